/*
 * Lets the user edit an existing receipt voucher and write it back to the database. onCreate finds
 * the widgets, builds the date picker, wires the clicks, then loads the ledger lists and the
 * voucher row passed in the launching Intent and fills the form from it. The two ledger fields
 * open a search dialog over their adapter, the date field opens the picker, and the add button
 * starts CreateLedger, with onResume rebuilding the adapters so new ledgers appear. Save checks
 * four fields, turns the form into ContentValues and updates the row by its r_id before closing.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.DecimalDigitsInputFilter;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
@TargetApi(9)
public class EditReceiptVoucher extends Activity implements OnClickListener {

	EditText edtDate;
	EditText spnCRTO;
	EditText spnDRBY;
	EditText edtAmount;
	EditText edtNarration;
	Button btnAdd;
	Button btnSave;
	ArrayAdapter<String> crtoAdapter;
	ArrayAdapter<String> drbyAdapter;
	// The voucher row being edited, keyed by column name; its r_id picks the row that save
	// updates.
	HashMap<String, String> data;
	DatePickerDialog dateDialog;
	SimpleDateFormat dateFormatter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcpt);
		setWidgetReference();
		setDatePickerDialog();
		bindWidgetEvent();
		// Runs after setWidgetReference because setData writes into the widgets; dateFormatter,
		// created here, is needed by the picker callback only once a date is chosen.
		initialization();

		edtAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
				2) });
	}

	private void initialization() {
		dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		crtoAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(this).getCRTOForReceipt());
		drbyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(this).getDRTOForReceipt());
		// The launching Intent must carry this map under edit_key with r_id, r_date, cr_to, dr_by,
		// amount and narration; an Intent with no extras makes getExtras return null and this line
		// throw.
		data = (HashMap<String, String>) getIntent().getExtras().get("edit_key");
		setData();
	}

	private void setData() {
		try{
			// A ledger name not in the list makes getPosition return -1 and getItem throw, so the
			// toast shows and the field stays empty.
			spnCRTO.setText(crtoAdapter.getItem(crtoAdapter
					.getPosition(data.get("cr_to"))));
		}catch(Exception e){
			Toast.makeText(this, "Error in voucher entry", Toast.LENGTH_SHORT).show();
		}
		try{
			spnDRBY.setText(drbyAdapter.getItem(drbyAdapter
					.getPosition(data.get("dr_by"))));
		}catch(Exception e){
			Toast.makeText(this, "Error in voucher entry", Toast.LENGTH_SHORT).show();
		}
		
		edtAmount.setText(data.get("amount"));
		// The database holds yyyy-MM-dd while the form shows dd/MM/yyyy; getContentValues converts
		// the text back the other way before saving.
		edtDate.setText(Utils.formatDate(data.get("r_date"), "yyyy-MM-dd","dd/MM/yyyy"));
		edtNarration.setText(data.get("narration"));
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
	protected void onResume() {
		super.onResume();
		// The adapters are null only before onCreate has run. The lists are rebuilt here so a
		// ledger added through btnAdd becomes searchable. The fields keep whatever the user has
		// typed.
		if (crtoAdapter != null && drbyAdapter != null) {
			crtoAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					new DBHandler(this).getCRTOForReceipt());
			drbyAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					new DBHandler(this).getDRTOForReceipt());
		}
	}

	private void setDatePickerDialog() {
		Calendar newCalendar = Calendar.getInstance();
		dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// The picker reports a zero-based month, the same as Calendar.set expects,
						// so it passes through unchanged.
						newDate.set(year, monthOfYear, dayOfMonth);
						edtDate.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Stops the picker from offering dates before the books' beginning date; if that date
		// fails to parse, the stack trace is printed and no minimum is set.
		try {
			Date date = formatter
					.parse(new DBHandler(this).getBooksBeginingDate());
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
		// These listeners read the adapter fields at click time, so the adapters replaced in
		// onResume are the ones searched.
		spnCRTO.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(crtoAdapter, spnCRTO,
						EditReceiptVoucher.this);
			}
		});

		spnDRBY.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(drbyAdapter, spnDRBY,
						EditReceiptVoucher.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == edtDate) {
			dateDialog.show();
		}
		if (v == btnAdd) {
			startActivity(new Intent(this, CreateLedger.class));
		}
		if (v == btnSave) {
			// The && chain stops at the first field that reports empty, so the update runs only
			// when all four are filled.
			if (!Utils.isEmptyEditText(edtAmount, "Please enter amount")
					&& !Utils.isEmptyEditText(edtDate, "Please enter date")
					&& !Utils
							.isEmptyEditText(spnCRTO, "Please select ledger")
					&& !Utils
							.isEmptyEditText(spnDRBY, "Please select ledger")) {
				// Integer.valueOf throws NumberFormatException if r_id is not an integer string.
				new DBHandler(this).updateReceiptVoucher(Integer.valueOf(data
						.get("r_id")), getContentValues());
				finish();
			}
		}
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("r_date", Utils.formatDate(edtDate.getText().toString(),
				"dd/MM/yyyy", "yyyy-MM-dd"));
		values.put("cr_to", spnCRTO.getText().toString());
		values.put("dr_by", spnDRBY.getText().toString());
		values.put("amount", edtAmount.getText().toString());
		values.put("narration", edtNarration.getText().toString());
		// company_name comes from the shared Constants value, not from the edited row.
		values.put("company_name", Constants.companyName);
		return values;
	}

}
