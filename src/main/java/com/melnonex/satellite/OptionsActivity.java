/*
 * Lets the user view and change the reporting period kept in Constants.dateRangeStart and
 * Constants.dateRangeFinish for the current company. The period is stored as yyyy-MM-dd and shown
 * as dd/MM/yyyy, and Utils.formatDate converts between the two. Tapping the edit button opens a
 * MaterialDialog with two date fields, each opening a DatePickerDialog. The start picker cannot go
 * below the books' beginning date from DBHandler, and the finish picker cannot go below the chosen
 * start. On Ok the new range goes to Constants, the label and the database, updating the company's
 * row if one exists or inserting one otherwise.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.OptionsAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class OptionsActivity extends Activity implements View.OnClickListener {
	TextView tvCompanyName;
	ListView lstOptions;
	OptionsAdapter adapter;
	TextView tvCurrentPeriod;
	Button btnEditDateRange;
	// Formats picked dates as dd/MM/yyyy text for the two edit fields; it is created in onCreate,
	// before any click can reach the pickers.
	SimpleDateFormat sdf;

	// Reset to the current time on every edit-button tap; it seeds the initial day shown by both
	// pickers.
	Calendar newCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repoopt);

		setWidgetReference();

		sdf = new SimpleDateFormat("dd/MM/yyyy");
		adapter = new OptionsAdapter(this);
		lstOptions.setAdapter(adapter);
		tvCompanyName.setText(Constants.companyName);

		// The label is built in two steps, with the second call appending the converted finish
		// date to the text set by the first.
		tvCurrentPeriod.setText("Curr. Period "
				+ Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
		tvCurrentPeriod.setText(tvCurrentPeriod.getText().toString()
				+ " to "
				+ Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy"));

		btnEditDateRange.setOnClickListener(this);
	}

	private void setWidgetReference() {
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		lstOptions = (ListView) findViewById(R.id.lstOptions);
		tvCurrentPeriod = (TextView) findViewById(R.id.tvCurrentPeriod);
		btnEditDateRange = (Button) findViewById(R.id.btnEditDateRange);

	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// In the shown code only the edit button is registered with this listener.
		if (v == btnEditDateRange) {
			newCalendar = Calendar.getInstance();

			// Inflated with a null parent because the MaterialDialog supplies the container it is
			// shown in.
			View materialContentView = LayoutInflater.from(OptionsActivity.this).inflate(
					R.layout.dtrng, null, false);
			final MaterialDialog materialDialog = new MaterialDialog(OptionsActivity.this);
			materialDialog.setContentView(materialContentView);
			materialDialog.setTitle("Select Date Range");

			final EditText
					edtStartDate =
					(EditText) materialContentView.findViewById(R.id.edtFinyrfrDatePicker),
					edtFinishDate =
							(EditText) materialContentView.findViewById(R.id.edtFinyrtoDatePicker);
			edtStartDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker opens on today's date from newCalendar; onDateSet delivers a
					// zero-based month, which Calendar.set also expects, so no offset is applied.
					DatePickerDialog datePickerDialog = new DatePickerDialog(OptionsActivity.this,
																						new DatePickerDialog.OnDateSetListener() {
																							public void onDateSet(
																									DatePicker view,
																									int year,
																									int monthOfYear,
																									int dayOfMonth) {
																								Calendar newDate = Calendar
																										.getInstance();
																								newDate.set(
																										year,
																										monthOfYear,
																										dayOfMonth);
																								edtStartDate
																										.setText((String) sdf
																												.format(newDate
																														.getTime()));
																							}
																						}, newCalendar
																		.get(Calendar.YEAR),
																		newCalendar
																				.get(Calendar.MONTH),
																		newCalendar
																				.get(Calendar.DAY_OF_MONTH));

					// The books' beginning date is stored as yyyy-MM-dd and, once parsed, becomes
					// the picker's minimum so the period cannot start before the books do. If
					// parsing fails, the trace is printed and the picker opens with no minimum.
					SimpleDateFormat forDatabase = new SimpleDateFormat("yyyy-MM-dd");
					Date today = null;
					try {
						today =
								forDatabase.parse((new DBHandler(OptionsActivity.this)
										.getBooksBeginingDate()));
						datePickerDialog.getDatePicker().setMinDate(today.getTime());
						datePickerDialog.getDatePicker().setMinDate(today.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					datePickerDialog.show();
				}
			});

			edtFinishDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DatePickerDialog datePickerDialog = new DatePickerDialog(OptionsActivity.this,
																						new DatePickerDialog.OnDateSetListener() {
																							public void onDateSet(
																									DatePicker view,
																									int year,
																									int monthOfYear,
																									int dayOfMonth) {
																								Calendar newDate = Calendar
																										.getInstance();
																								newDate.set(
																										year,
																										monthOfYear,
																										dayOfMonth);
																								edtFinishDate
																										.setText((String) sdf
																												.format(newDate
																														.getTime()));
																							}
																						}, newCalendar
																		.get(Calendar.YEAR),
																		newCalendar
																				.get(Calendar.MONTH),
																		newCalendar
																				.get(Calendar.DAY_OF_MONTH));
					// The start field holds dd/MM/yyyy text written through sdf, so it is parsed
					// with the same pattern. An empty field makes parse throw ParseException,
					// which is caught here, and the check below then shows a toast instead of the
					// picker.
					SimpleDateFormat forEdittext = new SimpleDateFormat("dd/MM/yyyy");
					Date today = null;
					try {
						today = forEdittext.parse((edtStartDate.getText().toString()));
						datePickerDialog.getDatePicker().setMinDate(today.getTime());
						datePickerDialog.getDatePicker().setMinDate(today.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (!edtStartDate.getText().toString().isEmpty())
						datePickerDialog.show();
					else
						Toast.makeText(OptionsActivity.this, "Please select starting date",
											   Toast.LENGTH_SHORT).show();
				}
			});
			materialDialog.setPositiveButton("Ok", new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Unless both fields are filled, Ok does nothing and the dialog stays open.
					if (!edtStartDate.getText().toString().isEmpty()
							&& !edtFinishDate.getText().toString().isEmpty()) {

						// When Utils.isFinishBeforeStart reports true, the handler returns before
						// Constants, the label or the database are touched, leaving the dialog
						// open.
						if (Utils.isFinishBeforeStart(OptionsActivity.this, edtStartDate, edtFinishDate)) {
							return;
						}

						// Both dates are converted back to yyyy-MM-dd before being stored,
						// matching the pattern this class uses whenever it reads them from
						// Constants.
						Constants.dateRangeStart =
								Utils.formatDate(edtStartDate.getText().toString(), "dd/MM/yyyy",
												 "yyyy-MM-dd");
						Constants.dateRangeFinish =
								Utils.formatDate(edtFinishDate.getText().toString(), "dd/MM/yyyy",
												 "yyyy-MM-dd");
						tvCurrentPeriod.setText("Curr. Period "
														+ Utils.formatDate(
																Constants.dateRangeStart,
																"yyyy-MM-dd", "dd/MM/yyyy"));
						tvCurrentPeriod.setText(tvCurrentPeriod.getText().toString()
														+ " to "
														+ Utils.formatDate(
																Constants.dateRangeFinish,
																"yyyy-MM-dd", "dd/MM/yyyy"));

						// Keeps one date-range row per company: an existing row is updated by
						// company name, otherwise a new one is inserted. Both branches take their
						// values from Constants, which were assigned just above.
						if (new DBHandler(OptionsActivity.this)
								.isDaterangeAvailable(Constants.companyName)) {
							new DBHandler(OptionsActivity.this).updateDateRange(
									getDateRangeContentValues(), Constants.companyName);
						} else {
							new DBHandler(OptionsActivity.this)
									.insertDateRange(getDateRangeContentValues());
						}
						materialDialog.dismiss();
					}
				}
			});
			materialDialog.show();
		}
	}

	// Builds the row from the current Constants values, so it must be called after dateRangeStart
	// and dateRangeFinish are assigned; the keys are the column names date_start, date_finish and
	// company_name.
	public ContentValues getDateRangeContentValues() {
		ContentValues
				contentValues =
				new ContentValues();

		contentValues.put("date_start", Constants.dateRangeStart);
		contentValues.put("date_finish", Constants.dateRangeFinish);
		contentValues.put("company_name", Constants.companyName);
		return contentValues;
	}
}
