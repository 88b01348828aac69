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
 * Lists the cash and bank ledgers of the selected company; a tap opens that ledger's LedgerReport.
 */
public class CashBankBook extends Activity {

	ListView lstCashBankBook;
	TextView tvCompanyName;
	ArrayList<String> ledgers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_bank_book);
		setWidgetReference();
		initialization();
		bindWidgetEvent();
	}

	private void initialization() {
		tvCompanyName.setText(Constants.companyName);
		ledgers = new DBHandler(this).getCashBankLedgerNames();
		lstCashBankBook.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, ledgers));
	}

	private void bindWidgetEvent() {
		lstCashBankBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CashBankBook.this, LedgerReport.class);
				intent.putExtra("ledger_name", ledgers.get(position));
				startActivity(intent);
			}
		});
	}

	private void setWidgetReference() {
		lstCashBankBook = (ListView) findViewById(R.id.lstCashBankBook);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameCashBankBook);
	}
}
