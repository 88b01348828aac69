/*
 * Shows the current company's name and a button labelled with that company's count of account
 * master entries, read through DBHandler; tapping the button opens AccountMasters. The count is
 * read in onCreate and read again in onResume, so returning from the opened screen shows entries
 * added or removed there.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

public class Master extends Activity {
	Button btnAccountMasters;
	TextView tvCompanyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master);
		// Widget references must be set before bindWidgetEvent and the label update below, since
		// both dereference these fields.
		setWidgetReference();
		bindWidgetEvent();

		btnAccountMasters.setText("Account Masters ("
				+ new DBHandler(this).getTotalAcountMasterEntries(Constants.companyName) + ")");
		tvCompanyName.setText(Constants.companyName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check skips the refresh only if the button was not found in the layout.
		if (btnAccountMasters != null) {
			btnAccountMasters.setText("Account Masters ("
					+ new DBHandler(this).getTotalAcountMasterEntries(Constants.companyName) + ")");
		}
	}

	private void bindWidgetEvent() {
		btnAccountMasters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Master.this, AccountMasters.class));
			}
		});
	}

	private void setWidgetReference() {
		btnAccountMasters = (Button) findViewById(R.id.btnAccountMaster);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameMaster);
	}
}
