/*
 * Collects a new company's details and inserts them with DBHandler.createCompany. The contact
 * number is prefilled from the "user_details" preferences, and the state spinner is filled from
 * getAllSates. Touching the financial-year field opens a date picker. Picking a date fills both
 * date fields, enables the books-beginning field, and attaches a listener that opens a second
 * picker which cannot go below that date. Save first rejects a name that already exists, then
 * validates the fields and TIN/GST. It converts both dates to yyyy-MM-dd before inserting.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
public class CreateCompany extends Activity implements View.OnClickListener {

	EditText edtAddress, edtBookBeginingFrom, edtContactNo, edtFinYearFrom,
			edtName, edtPassword, edtTinGst;
	CheckBox chkSecurity;
	Button btnSave;
	LinearLayout llPassword;

	// The "user_details" store. It supplies the default contact number, and save writes
	// is_extension_needed into it.
	SharedPreferences preference;
	Spinner spnState;

	// Both pickers are created in setDateTimeField during onCreate, and the touch listeners call
	// show on them.
	private DatePickerDialog finYearDateDialog, booksBeginingDialog;
	// Locale.US keeps the dd/MM/yyyy text in plain digits, which the later parse and formatDate
	// calls read back.
	private SimpleDateFormat dateFormatter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crcomp);

		preference = getSharedPreferences("user_details", MODE_PRIVATE);
		dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

		setWidgetReference();
		ArrayList<String> stateName = new DBHandler(this).getAllSates();
		ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				stateName);
		spnState.setAdapter(stateAdapter);
		// "1234567890" is used only when no mobile_number has been saved.
		edtContactNo.setText(preference.getString("mobile_number",
				"1234567890"));
		bindWidgetEvent();
		setDateTimeField();
		// Books-beginning stays disabled until a financial-year date is picked, which enables it.
		edtBookBeginingFrom.setEnabled(false);

	}

	private void bindWidgetEvent() {
		btnSave.setOnClickListener(this);
		chkSecurity
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							llPassword.setVisibility(View.VISIBLE);
						} else {
							llPassword.setVisibility(View.GONE);
						}

					}
				});
		// Returning false lets the EditText go on handling the touch after the picker is shown.
		edtFinYearFrom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				finYearDateDialog.show();
				return false;
			}
		});

	}

	private void setWidgetReference() {
		spnState = (Spinner) findViewById(R.id.spnState);
		edtAddress = (EditText) findViewById(R.id.edtCompanyAddress);
		edtBookBeginingFrom = (EditText) findViewById(R.id.edtBokbefr);
		edtContactNo = (EditText) findViewById(R.id.edtContactNo);
		edtFinYearFrom = (EditText) findViewById(R.id.edtFinFromYr);
		edtName = (EditText) findViewById(R.id.edtCompanyName);
		btnSave = (Button) findViewById(R.id.btnCreateCompanyCrComp);
		chkSecurity = (CheckBox) findViewById(R.id.chkSecurity);
		llPassword = (LinearLayout) findViewById(R.id.llpws);
		edtPassword = (EditText) findViewById(R.id.edtPasswordCrCompany);
		edtTinGst = (EditText) findViewById(R.id.edtTinGst);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View view) {
		if (view == btnSave) {

			// A name that already exists shows a toast, and nothing is saved or written to
			// preferences.
			if (!(new DBHandler(this).isCompanyAlereadyCreated(edtName.getText()
					.toString()))) {
				// The flag is written before validation, so it is set to false even when a later
				// check stops the save.
				preference.edit()
						.putBoolean("is_extension_needed", false)
						.apply();
				// With security on, an empty password stops the save, and isEmptyEditText shows
				// the message.
				if (chkSecurity.isChecked()
						&& Utils.isEmptyEditText(edtPassword,
								"Please enter password")) {
					return;
				}
				// Checks run in order and stop at the first empty or invalid field, which shows its
				// own message.
				if (!Utils.isEmptyEditText(edtName,
						"Please enter company name")
						&& !Utils.isEmptyEditText(edtAddress,
								"Please enter address")
						&& !Utils.isEmptyEditText(edtFinYearFrom,
								"Please enter financial year")
						&& !Utils.isEmptyEditText(edtBookBeginingFrom,
								"Please enter books beginning date")
						&& Utils.isNumberEditText(edtContactNo,
								"Please enter valid contact number")) {
					// An empty TIN/GST saves. Otherwise it needs more than 11 characters, so an
					// 11-character value shows the error and a 12-character value saves.
					if (edtTinGst.getText().toString().isEmpty()) {
						new DBHandler(this)
								.createCompany(createContanValue());
						finish();
					} else if(edtTinGst.getText().toString().length() > 11){
						new DBHandler(this)
							.createCompany(createContanValue());
						finish();
					}
					else
						edtTinGst.setError("Please enter valid TIN/GST No.");
					}
			} else {
				Toast.makeText(CreateCompany.this, "Company Already created",
						Toast.LENGTH_LONG).show();
			}
		}

		if (view == edtFinYearFrom) {
			finYearDateDialog.show();
			edtBookBeginingFrom.setClickable(true);
		}

	}

	// contac_no is parsed as a long, which relies on isNumberEditText having passed. Both dates
	// are converted from the displayed dd/MM/yyyy to yyyy-MM-dd for storage.
	private ContentValues createContanValue() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("copany_name", edtName.getText().toString());
		contentValues.put("address", edtAddress.getText().toString());
		contentValues.put("contac_no",
				Long.parseLong(edtContactNo.getText().toString()));
		contentValues.put("security", chkSecurity.isChecked() ? 1 : 0);
		contentValues.put("password", edtPassword.getText().toString());
		contentValues.put("fin_year_from", Utils.formatDate(edtFinYearFrom
				.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
		contentValues.put("books_beginning_from", Utils.formatDate(
				edtBookBeginingFrom.getText().toString(), "dd/MM/yyyy",
				"yyyy-MM-dd"));
		contentValues.put("tin_gst_no", edtTinGst.getText().toString());
		contentValues.put("state", (String) spnState.getSelectedItem());

		return contentValues;
	}

	private void setDateTimeField() {
		// Both pickers open on today's date.
		Calendar newCalendar = Calendar.getInstance();
		finYearDateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// monthOfYear is zero-based like Calendar.MONTH, so it is passed to set
						// unchanged.
						newDate.set(year, monthOfYear, dayOfMonth);
						edtFinYearFrom.setText(dateFormatter.format(newDate
								.getTime()));
						// Books-beginning defaults to the same day as the financial-year start.
						edtBookBeginingFrom.setText(dateFormatter
								.format(newDate.getTime()));
						edtBookBeginingFrom.setEnabled(true);

						// Books can't begin before the financial year start
						edtBookBeginingFrom
								.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v,
											MotionEvent event) {

										SimpleDateFormat dateFormat = new SimpleDateFormat(
												"dd/MM/yyyy");
										Date minimumDate;
										try {
											// The lower bound is parsed from the field's current
											// text, so picking a new financial-year date moves it.
											// If parsing fails, the earlier bound stays and the
											// picker still opens.
											minimumDate = dateFormat
													.parse(edtFinYearFrom
															.getText()
															.toString());

											booksBeginingDialog.getDatePicker()
													.setMinDate(
															minimumDate
																	.getTime());
											booksBeginingDialog.getDatePicker()
															.setMinDate(
																	minimumDate
																			.getTime());
										} catch (ParseException e) {
											e.printStackTrace();
										}

										booksBeginingDialog.show();
										return false;
									}
								});

					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		// The second picker writes only the books-beginning field and leaves the financial year
		// unchanged.
		booksBeginingDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						edtBookBeginingFrom.setText(dateFormatter.format(newDate
								.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

	}
}
