/*
 * Lists the stored companies for editing, or shows a plain text message when there are none.
 * onCreate loads the rows through DBHandler and, only when some exist, sets up the ListView with
 * an EditCompanyListAdapter. onResume re-reads the companies and builds a fresh adapter, so
 * changes made elsewhere show on return.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonex.satellite.adapters.EditCompanyListAdapter;
import com.melnonex.satellite.db.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCompanyToEdit extends Activity {
	ListView lstCompanyList;

	public static final String COMPANY_EDIT = "CompanyEdit";

	EditCompanyListAdapter adapter;

	ArrayList<HashMap<String, String>> companyNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		companyNames = new DBHandler(this).getCompanies();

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

	@Override
	protected void onResume() {
		super.onResume();
		// The list exists only when companies were found in onCreate
		if (lstCompanyList == null) {
			return;
		}
		// onResume also runs just after onCreate, so the first showing queries the companies
		// twice, and a new adapter replaces the old one each time.
		companyNames = new DBHandler(this).getCompanies();
		setAdapter();
	}

	private void setAdapter() {
		adapter = new EditCompanyListAdapter(SelectCompanyToEdit.this,
				companyNames);
		lstCompanyList.setAdapter(adapter);
	}

	private void setWidgetReference() {
		lstCompanyList = (ListView) findViewById(R.id.lstComplist);
	}

	private void bindWidgetEvent() {
	}

}
