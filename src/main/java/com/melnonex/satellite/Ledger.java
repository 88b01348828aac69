/*
 * Shows the open company's name and a list of ledger names; tapping a row starts LedgerReport with
 * that name as the "ledger_name" extra. The list comes from getLedgerNames, which subclasses such
 * as CashBankBook override to narrow it. Layout, view lookup and click handling stay shared here.
 * onCreate must find the views before initialization fills them and before the listener is bound.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

import java.util.ArrayList;

/**
 * Lists the ledgers of the selected company; a tap opens that ledger's LedgerReport.
 */
public class Ledger extends Activity {

	ListView lstLedger;
	TextView tvCompanyName;
	ArrayList<String> ledgers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ledger);
		setWidgetReference();
		initialization();
		bindWidgetEvent();
	}

	private void initialization() {
		tvCompanyName.setText(Constants.companyName);
		// The list is kept in a field so the click handler maps a tapped position to the same name
		// the adapter shows.
		ledgers = getLedgerNames();
		lstLedger.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, ledgers));
	}

	/** The ledgers listed; CashBankBook lists only the cash and bank ones. */
	ArrayList<String> getLedgerNames() {
		return new DBHandler(this).getAllLedgerNames();
	}

	private void bindWidgetEvent() {
		lstLedger.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Ledger.this, LedgerReport.class);
				// position indexes ledgers directly because the ArrayAdapter wraps that list as
				// given, without sorting or filtering it.
				intent.putExtra("ledger_name", ledgers.get(position));
				startActivity(intent);
			}
		});
	}

	private void setWidgetReference() {
		lstLedger = (ListView) findViewById(R.id.lstLedger);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameLedger);
	}
}
