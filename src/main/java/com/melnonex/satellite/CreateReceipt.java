/*
 * Records a new receipt voucher. onCreate wires the form, prefills the date with the last receipt
 * date, and builds the credit and debit ledger lists from DBHandler; the ledger fields open a
 * search dialog over those lists. Saving checks the required fields, writes one row through
 * DBHandler.createReceipt and clears the form. onResume rebuilds the lists so that ledgers added
 * through CreateLedger appear. Dates stay day/month/year on screen and become year-month-day only
 * when stored.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.DecimalDigitsInputFilter;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "NewApi", "ClickableViewAccessibility" })
public class CreateReceipt extends Activity implements View.OnClickListener {

	EditText edtDate, edtAmount, edtNarration;
	AutoCompleteTextView spnCRTO, spnDRBY;
	Button btnAdd, btnSave;
	DatePickerDialog dateDialog;
	SimpleDateFormat dateFormatter;
	ArrayAdapter<String> crtoAdapter, drbyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcpt);
		// These calls must come first, because the lines below use edtDate and edtAmount; the date
		// listener only reads dateFormatter once a date is picked, so assigning it later still
		// works.
		setWidgetReference();
		setDatePickerDialog();
		bindWidgetEvent();
		SharedPreferences preferences = getSharedPreferences("user_details", 0);
		boolean isRenew = preferences.getBoolean(Constants.IS_RENEW, false);
		// When the renew flag in user_details is set, the date field is disabled; a disabled view
		// gets no clicks, so the picker cannot open and the prefilled last receipt date is kept.
		if (isRenew) {
			edtDate.setEnabled(false);
		}
		dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		// The last receipt date arrives as year-month-day and is rewritten to the day/month/year
		// form that dateFormatter and getContentValues expect.
		edtDate.setText(Utils.formatDate(new DBHandler(CreateReceipt.this)
				.getLastReceiptDate(), "yyyy-MM-dd", "dd/MM/yyyy"));

		crtoAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(CreateReceipt.this).getCRTOForReceipt());
		drbyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(CreateReceipt.this).getDRTOForReceipt());
		edtAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2)});

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		// The adapters exist once onCreate has run, so every return to the screen rebuilds both
		// lists; the search dialog listeners read these fields at click time and so use the fresh
		// lists.
		if (crtoAdapter != null && drbyAdapter != null) {
			crtoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(CreateReceipt.this).getCRTOForReceipt());
			drbyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(CreateReceipt.this).getDRTOForReceipt());
		}
	}

	private void setDatePickerDialog() {
		Calendar newCalendar = Calendar.getInstance();
		dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@SuppressLint("NewApi")
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// DatePicker months start at 0, as Calendar's do, so monthOfYear passes
						// straight through.
						newDate.set(year, monthOfYear, dayOfMonth);
						edtDate.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR), newCalendar
						.get(Calendar.MONTH), newCalendar
						.get(Calendar.DAY_OF_MONTH));
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = formatter.parse(new DBHandler(CreateReceipt.this)
					.getBooksBeginingDate());
			// No date before the books' beginning date can be picked; if that date fails to parse,
			// no minimum is set and only the stack trace is printed.
			dateDialog.getDatePicker().setMinDate(date.getTime());
			dateDialog.getDatePicker().setMinDate(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	private void bindWidgetEvent() {
		edtDate.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		spnCRTO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(crtoAdapter, spnCRTO, CreateReceipt.this);
			}
		});
		spnDRBY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(drbyAdapter,spnDRBY, CreateReceipt.this);
				
			}
		});
	}

	private void setWidgetReference() {
		edtDate = (EditText) findViewById(R.id.edtDateReceipt);
		spnCRTO = (AutoCompleteTextView) findViewById(R.id.spnCRTOReceipt);
		spnDRBY = (AutoCompleteTextView) findViewById(R.id.spnDRBYREceipt);
		btnAdd = (Button) findViewById(R.id.btnAddLedgerReceipt);
		edtAmount = (EditText) findViewById(R.id.edtAmountReceipt);
		edtNarration = (EditText) findViewById(R.id.edtNarrationReceipt);
		btnSave = (Button) findViewById(R.id.btnSaveReceipt);

	}

	@Override
	public void onClick(View v) {
		if (v == edtDate) {
			dateDialog.show();
		}
		if (v == btnAdd) {
			Intent i = new Intent(CreateReceipt.this, CreateLedger.class);
			startActivity(i);
		}
		if (v == btnSave) {

			// The && chain stops at the first empty field, so only that field is reported and
			// nothing is saved.
			if (!Utils.isEmptyEditText(edtAmount, "Please enter amount")
					&& !Utils.isEmptyEditText(edtDate, "Please enter date")
					&& !Utils.isEmptyEditText(spnCRTO, "Please select ledger")
					&& !Utils.isEmptyEditText(spnDRBY, "Please select ledger")) {
				new DBHandler(CreateReceipt.this).createReceipt(getContentValues());
				clearForm();

			}
	
		}
	}

	// The date is left in place, so the next receipt starts with the same date.
	private void clearForm() {
		edtAmount.setText("");
		spnCRTO.setText("");
		spnDRBY.setText("");
		edtNarration.setText("");
		
	}

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// The day/month/year text is converted to year-month-day under r_date; ledger names are
		// stored as the text shown in the fields.
		values.put("r_date", Utils.formatDate(edtDate.getText().toString(),"dd/MM/yyyy", "yyyy-MM-dd"));
		values.put("cr_to", spnCRTO.getText().toString());
		values.put("dr_by", spnDRBY.getText().toString());
		values.put("amount", edtAmount.getText().toString());
		values.put("narration", edtNarration.getText().toString());
		values.put("company_name", Constants.companyName);
		
		return values;
	}
}
