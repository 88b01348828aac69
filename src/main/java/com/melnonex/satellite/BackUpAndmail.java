/*
 * Lists every company from the database for backup and mail actions. When there are no companies,
 * the screen is just a text message and none of the list setup runs, so lstCompanyList and adapter
 * stay null. Otherwise the compl layout is loaded and BackupAndMailAdapter gets the company rows.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonex.satellite.adapters.BackupAndMailAdapter;
import com.melnonex.satellite.db.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class BackUpAndmail extends Activity {
	public static final String COMPANY_EDIT = "CompanyEdit";

	ListView lstCompanyList;
	ArrayList<HashMap<String, String>> companyNames;
	BackupAndMailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retrieve company names
		companyNames = new DBHandler(this).getCompanies();
		// check if companyNames are empty
		if (companyNames.isEmpty()) {
			TextView emptyView = new TextView(this);
			emptyView.setText("No Companies Created Yet!!");
			setContentView(emptyView);
		} else {
			setContentView(R.layout.compl);
			setWidgetReference();
			// set adapter to the list view
			setAdapter();
			// bind widget events
			bindWidgetEvent();
		}

	}

	private void bindWidgetEvent() {
		// Tapping a company row does nothing here; any actions come from the adapter's own row
		// views.
		lstCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	private void setAdapter() {
		adapter = new BackupAndMailAdapter(this, companyNames);
		lstCompanyList.setAdapter(adapter);
	}

	private void setWidgetReference() {
		lstCompanyList = (ListView) findViewById(R.id.lstComplist);
	}
}
