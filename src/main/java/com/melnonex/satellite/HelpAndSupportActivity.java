/*
 * A menu of three buttons, each starting one screen: ContactUs, VisitWebsiteActivity, or
 * GCMMessage with the stored push messages. The activity itself is the click listener for all
 * three.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Help menu: contact details, the website and the received messages.
 */
public class HelpAndSupportActivity extends Activity implements View.OnClickListener {

	Button btnContactUs, btnVisitWebsite, btnMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_and_support);
		setWidgetReference();
		bindWidgetEvent();
	}

	private void bindWidgetEvent() {
		btnContactUs.setOnClickListener(this);
		btnVisitWebsite.setOnClickListener(this);
		btnMessages.setOnClickListener(this);
	}

	private void setWidgetReference() {
		btnContactUs = (Button) findViewById(R.id.btnContactUs);
		btnVisitWebsite = (Button) findViewById(R.id.btnVisitWebsite);
		btnMessages = (Button) findViewById(R.id.btnMessages);
	}

	/**
	 * The checks compare object references, so only the three buttons found in setWidgetReference
	 * match. A click from any other view starts nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnContactUs)
			startActivity(new Intent(this, ContactUs.class));
		if (v == btnVisitWebsite)
			startActivity(new Intent(this, VisitWebsiteActivity.class));
		if (v == btnMessages)
			startActivity(new Intent(this, GCMMessage.class));
	}
}
