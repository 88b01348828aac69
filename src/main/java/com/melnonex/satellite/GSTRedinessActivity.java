package com.melnonex.satellite;

import android.app.Activity;
import android.os.Bundle;

/**
 * A static screen about GST readiness; it only inflates its layout.
 */
public class GSTRedinessActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gst_rediness);
	}
}
