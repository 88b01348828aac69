/*
 * Shows the static contact screen from the cont layout, with no behaviour of its own.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.os.Bundle;

public class ContactUs extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cont);
	}
}
