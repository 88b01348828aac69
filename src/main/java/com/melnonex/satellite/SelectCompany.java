/*
 * Shows the companies from DBHandler.getCompanies in a list through CompanyListAdapter. When there
 * are none, a plain message TextView replaces the layout.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonex.satellite.adapters.CompanyListAdapter;
import com.melnonex.satellite.db.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCompany extends Activity {

	ArrayList<HashMap<String, String>> companyNames;
	ListView lstCompanyList;
	CompanyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		companyNames = new DBHandler(this).getCompanies();
		// The views are looked up only in the else branch, because layout compl is inflated only
		// there; in the empty case lstCompanyList and adapter stay null.
		if (companyNames.isEmpty()) {
			TextView tvMsg = new TextView(this);
			tvMsg.setText("No Companies Created Yet!!");
			setContentView(tvMsg);
		} else {
			setContentView(R.layout.compl);
			setWidgetReference();
			setAdapter();
			bindWidgetEvent();
		}

	}

	private void setAdapter() {
		adapter = new CompanyListAdapter(this, companyNames);
		lstCompanyList.setAdapter(adapter);
	}

	private void bindWidgetEvent() {

	}

	private void setWidgetReference() {

		lstCompanyList = (ListView) findViewById(R.id.lstComplist);
	}

}
