/*
 * Lists the stored companies for backup, or shows a plain text message when there are none.
 * onCreate loads the rows once through DBHandler and, only when some exist, inflates the list
 * layout, finds the ListView and attaches a BackupCompanyAdapter over them.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonex.satellite.adapters.BackupCompanyAdapter;
import com.melnonex.satellite.db.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCompanyToBackup extends Activity {
	ListView lstCompanyList;

	public static final String COMPANY_EDIT = "CompanyEdit";

	BackupCompanyAdapter adapter;

	ArrayList<HashMap<String, String>> companyNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		companyNames = new DBHandler(this).getCompanies();

		// Only this branch creates the list and the adapter; on an empty result both fields stay
		// null.
		if (!companyNames.isEmpty()) {
			setContentView(R.layout.compl);
			setWidgetReference();
			setAdapter();
			bindWidgetEvent();
		} else {
			TextView textView = new TextView(this);
			textView.setText("No Companies Created Yet!!");
			this.setContentView(textView);
		}

	}

	private void setAdapter() {
		adapter = new BackupCompanyAdapter(SelectCompanyToBackup.this,
				companyNames);
		lstCompanyList.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is passed on unchanged to the adapter after the framework's own handling.
		adapter.onActivityResult(requestCode, resultCode, data);

	}

	private void setWidgetReference() {
		lstCompanyList = (ListView) findViewById(R.id.lstComplist);
	}

	private void bindWidgetEvent() {
	}

}
