/*
 * Edits an existing contra voucher passed in through the intent extra edit_key. The stored values
 * fill the form, and saving overwrites the voucher through DBHandler.updateContraVoucher by its
 * c_id, then closes the screen. Before saving, isCashAccountDebit computes the credit ledger's
 * remaining cash into the neg field, and onClick reads that field, asking for confirmation in a
 * MaterialDialog when it is negative. Every widget click, including the two ledger fields, goes
 * through the one onClick method. Both ledger lists come from getDRTOForReceipt and are rebuilt in
 * onResume.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.DecimalDigitsInputFilter;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class EditContraVoucher extends Activity implements	View.OnClickListener {
	EditText edtDate, edtAmount, edtNarration,spnCRTO,spnDRBY;
	Button btnAdd, btnSave;
	DatePickerDialog dateDialog;
	SimpleDateFormat dateFormatter;
	ArrayAdapter<String> crtoAdapter, drbyAdapter;
	// neg holds the result of the latest isCashAccountDebit call; oldValue holds the amount the
	// voucher was loaded with, parsed in setData.
	float neg =0.00f,oldValue = 0.00f;

	// Values keyed by column name; this screen reads cr_to, dr_by, amount, date, narration and
	// c_id from it.
	HashMap<String, String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_contra_voucher);
		setWidgetReference();
		setDatePickerDialog();
		bindWidgetEvent();
		// initialization comes after setWidgetReference because setData writes into the widgets.
		initialization();
		edtAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2)});

	}

	@SuppressWarnings("unchecked")
	private void initialization() {

		dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		crtoAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(EditContraVoucher.this).getDRTOForReceipt());
		drbyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(EditContraVoucher.this).getDRTOForReceipt());
		// The starting intent must carry a HashMap under edit_key; with no extras at all,
		// getExtras returns null and this line throws.
		data = (HashMap<String, String>) getIntent().getExtras().getSerializable("edit_key");
		setData();

	}

	private void setData() {

		try {
			// ArrayAdapter.getPosition returns -1 when the stored ledger name is not in the list,
			// and getItem(-1) then throws, so a missing ledger leaves the field empty and shows a
			// toast instead of stopping the screen.
			spnCRTO.setText(crtoAdapter.getItem(crtoAdapter.getPosition(data.get("cr_to"))));
		} catch (Exception e) {
			Toast.makeText(EditContraVoucher.this, "Error in voucher entry", Toast.LENGTH_SHORT).show();
		}
		try {
			spnDRBY.setText(drbyAdapter.getItem(drbyAdapter.getPosition(data .get("dr_by"))));
		} catch (Exception e) {
			Toast.makeText(EditContraVoucher.this, "Error in voucher entry", Toast.LENGTH_SHORT).show();
		}
		// Unlike the ledger lookups, this parse is outside any try block, so an amount that is not
		// a number throws here.
		oldValue = Float.valueOf(data.get("amount"));
		edtAmount.setText(data.get("amount"));
		// The stored year-month-day date is shown as day/month/year; getContentValues converts it
		// back.
		edtDate.setText(Utils.formatDate(data.get("date"),
				"yyyy-MM-dd", "dd/MM/yyyy"));

		edtNarration.setText(data.get("narration"));

	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		if (crtoAdapter != null && drbyAdapter != null) {
			crtoAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					new DBHandler(EditContraVoucher.this).getDRTOForReceipt());
			// A ledger created through CreateLedger becomes available here, because the click
			// handlers read these fields when the search dialog opens.
			drbyAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					new DBHandler(EditContraVoucher.this).getDRTOForReceipt());
			// The fields keep whatever the user has typed; only the ledger lists are refreshed.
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
						// monthOfYear is 0-based, the same as Calendar's month field, so no
						// adjustment is needed.
						newDate.set(year, monthOfYear, dayOfMonth);
						edtDate.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR), newCalendar
						.get(Calendar.MONTH), newCalendar
						.get(Calendar.DAY_OF_MONTH));
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = formatter.parse(new DBHandler(EditContraVoucher.this)
					.getBooksBeginingDate());
			// Dates before the books' beginning date cannot be picked; a parse failure leaves the
			// picker without a minimum.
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
		// The ledger fields also go to onClick, where they open the search dialog over the current
		// adapters.
		spnCRTO.setOnClickListener(this);
		spnDRBY.setOnClickListener(this);

	}

	private void setWidgetReference() {
		edtDate = (EditText) findViewById(R.id.edtDateContra);
		spnCRTO = (EditText) findViewById(R.id.spnCRTOContra);
		spnDRBY = (EditText) findViewById(R.id.spnDRBYContra);
		btnAdd = (Button) findViewById(R.id.btnAddLedgerContra);
		edtAmount = (EditText) findViewById(R.id.edtAmountContra);
		edtNarration = (EditText) findViewById(R.id.edtNarrationContra);
		btnSave = (Button) findViewById(R.id.btnSaveContra);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == edtDate) {
			dateDialog.show();
		}
		if (v == btnAdd) {
			Intent i = new Intent(EditContraVoucher.this, CreateLedger.class);
			startActivity(i);
		}
		if (v == btnSave) {

			if (!Utils.isEmptyEditText(edtAmount, "Please enter amount")
					&& !Utils.isEmptyEditText(edtDate, "Please enter date")
					&& !Utils.isEmptyEditText(spnCRTO, "Please Select Ledger")
					&& !Utils.isEmptyEditText(spnDRBY, "Please Select Ledger")) {
				// Must run before the test below, which reads the neg field it sets.
				isCashAccountDebit();
				// A negative balance does not block the save: the update and finish happen only
				// from Proceed, while Cancel closes the dialog and leaves the form open for
				// changes.
				if (neg < 0) {
					//creating Custom Dialog 
					final MaterialDialog dialog = new MaterialDialog(EditContraVoucher.this);
					dialog.setTitle("Warning!!!");
					dialog.setMessage("Negative Cash\n"+neg);
					dialog.setPositiveButton("Proceed",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// c_id from the intent data names the row to overwrite with the
							// current form values.
							new DBHandler(EditContraVoucher.this).updateContraVoucher(Integer.parseInt(data.get("c_id")), getContentValues());
							dialog.dismiss();
							finish();
						}
					});
					dialog.setNegativeButton("Cancel",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
						});
					dialog.show();


				}else {
					new DBHandler(EditContraVoucher.this).updateContraVoucher(Integer.parseInt(data.get("c_id")), getContentValues());
					finish();
				}			
			}
		}
		if (spnCRTO == v) {
			Utils.showSearcDialog(crtoAdapter, spnCRTO, EditContraVoucher.this);
		}
		if (v == spnDRBY) {
			Utils.showSearcDialog(drbyAdapter,spnDRBY, EditContraVoucher.this);
		}

	}
	

	//function to check cash account
	public  boolean isCashAccountDebit(){

		// neg is reset to 0 and changes only when the credit ledger is a cash account.
		neg = 0.00f;
		// Only a credit ledger that DBHandler reports as a cash account is checked; for any other
		// ledger neg stays 0 and the save goes ahead with no warning.
		if(new DBHandler(EditContraVoucher.this).isCashAccount(spnCRTO.getText().toString())){

			LedgerReport report = new LedgerReport();
			if (report.getIsDebit(EditContraVoucher.this, spnCRTO.getText().toString())) {

				// Final balance minus the new amount plus oldValue: balance 500, new amount 700,
				// old amount 300 gives 500 − 700 + 300 = 100, so no warning; a new amount of 900
				// gives −100 and the dialog appears.
				neg = report.getFinalBalance() - Float.valueOf(edtAmount.getText().toString())+oldValue;
			}
			else {
				neg = report.getFinalBalance() - Float.valueOf(edtAmount.getText().toString())+oldValue;
				// Uses the same formula and also logs the result under the isdebit tag.
				Log.d("isdebit", neg +" credit");
			}

		}
		// True when the balance stays at or above 0, including exactly 0.
		if (neg < 0) {
			return false;
		}
		else {
			return true;
		}

	}
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// v_no is always written as 0 here, and the date goes back to year-month-day before the
		// update.
		values.put("v_no", 0);
		values.put("date", Utils.formatDate(edtDate.getText().toString(),
				"dd/MM/yyyy", "yyyy-MM-dd"));
		values.put("dr_by", spnDRBY.getText().toString());
		values.put("cr_to", spnCRTO.getText().toString());
		values.put("amount", edtAmount.getText().toString());
		values.put("narration", edtNarration.getText().toString());
		values.put("company_name", Constants.companyName);

		return values;
	}
}
