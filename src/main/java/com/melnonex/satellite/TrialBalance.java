/*
 * Menu screen for the trial balance. It shows the current company name from Constants and opens
 * the two-column or four-column trial balance screen when the matching button is tapped. onCreate
 * must find the widgets first, because initialization and bindWidgetEvent both use the button and
 * text fields.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnonex.satellite.utils.Constants;

public class TrialBalance extends Activity implements View.OnClickListener {

	Button btnTwoCol, btnFourCol;

	TextView tvCompanyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_balance);

		setWidgetReference();

		initialization();

		bindWidgetEvent();

	}

	private void bindWidgetEvent() {
		btnTwoCol.setOnClickListener(this);
		btnFourCol.setOnClickListener(this);
	}

	private void initialization() {

		// The four-column button is forced visible here, whatever visibility the layout gives it.
		btnFourCol.setVisibility(View.VISIBLE);

		tvCompanyName.setText(Constants.companyName);
	}

	private void setWidgetReference() {
		btnFourCol = (Button) findViewById(R.id.btnFourColTrialBal);
		btnTwoCol = (Button) findViewById(R.id.btnTwoColTrialBal);

		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameTwoColTrial);

	}

	@Override
	public void onClick(View v) {
		if (v == btnTwoCol) {
			Intent intent = new Intent(this, TrialBalanceTwoCol.class);
			startActivity(intent);
		}

		if (v == btnFourCol) {
			Intent intent = new Intent(this, TrialBalanceFourCol.class);
			startActivity(intent);
		}

	}

}
