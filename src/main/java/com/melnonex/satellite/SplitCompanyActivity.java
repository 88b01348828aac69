/*
 * Shows every stored company in a list backed by SplitCompanyAdapter. onCreate inflates the
 * layout, finds the ListView, loads the company rows once through DBHandler and attaches the
 * adapter. The list is never reloaded, and an empty result still shows the list layout rather than
 * a message.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.melnonex.satellite.adapters.SplitCompanyAdapter;
import com.melnonex.satellite.db.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class SplitCompanyActivity extends Activity {

	ListView lstComplist;

	ArrayList<HashMap<String, String>> data;

	SplitCompanyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_company);

		setWidgetReference();

		data = new DBHandler(this).getCompanies();

		adapter = new SplitCompanyAdapter(data, this);

		lstComplist.setAdapter(adapter);

		bindWidgetEvent();
	}

	private void setWidgetReference() {
		lstComplist = (ListView) findViewById(R.id.lstComplist);
	}

	private void bindWidgetEvent() {
	}

}
