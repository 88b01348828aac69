package com.melnonex.satellite;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;

import com.melnonex.satellite.db.DBHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives a push message as the String extra "message" and stores it in gcm_msg with today's
 * date (yyyy-MM-dd), where GCMMessage lists it.
 */
public class GCMIntentService extends IntentService {

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String message = intent.getStringExtra("message");
		if (message == null)
			return;
		ContentValues contentValues = new ContentValues();
		contentValues.put("msg", message);
		contentValues.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		new DBHandler(this).insertGCM(contentValues);
	}
}
