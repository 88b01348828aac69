/*
 * Edits an existing journal voucher passed in through the intent extra edit_key. Both ledger
 * fields choose from the full account master list, which onResume rebuilds after ledgers are added
 * through CreateLedger. Saving validates the fields, computes the credit ledger's remaining cash
 * into the neg field through isCashAccountDebit, then updates the voucher by its j_id and closes
 * the screen. When neg is negative, a MaterialDialog first lets the user proceed or cancel. The
 * credit ledger is read and written under the cr_by key.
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
public class EditJournalVoucher extends Activity implements
 View.OnClickListener {

	EditText edtDate, edtAmount, edtNarration, spnCRTO,spnDRBY;
	Button btnAdd, btnSave;
	DatePickerDialog dateDialog;
	SimpleDateFormat dateFormatter;
	ArrayAdapter<String> crtoAdapter, drbyAdapter;

	// Values keyed by column name; this screen reads cr_by, dr_by, amount, date, narration and
	// j_id from it.
	HashMap<String, String> data;
	// neg is the balance left by the latest isCashAccountDebit call; oldValue is the amount the
	// voucher was loaded with.
	float neg=0.00f,oldValue = 0.00f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_journal_voucher);
		setWidgetReference();
		setDatePickerDialog();
		bindWidgetEvent();
		// Runs after setWidgetReference because setData fills the widgets it finds.
		initialization();
		edtAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2)});

	}

	@SuppressWarnings("unchecked")
	private void initialization() {

		dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		crtoAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(EditJournalVoucher.this).getAllAccountMaster());
		drbyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(EditJournalVoucher.this).getAllAccountMaster());
		// The starting intent must carry a HashMap under edit_key, or this cast and lookup fail.
		data = (HashMap<String, String>) getIntent().getExtras().getSerializable("edit_key");
		setData();

	}

	private void setData() {

		try {
			// If the stored cr_by name is not in the list, getPosition gives -1 and getItem(-1)
			// throws; the catch shows a toast and leaves the field empty rather than closing the
			// screen.
			spnCRTO.setText(crtoAdapter.getItem(crtoAdapter.getPosition(data.get("cr_by"))));
		} catch (Exception e) {
			Toast.makeText(EditJournalVoucher.this, "Error in voucher entry", Toast.LENGTH_SHORT).show();
		}
		try {
			spnDRBY.setText(drbyAdapter.getItem(drbyAdapter.getPosition(data .get("dr_by"))));
		} catch (Exception e) {
			Toast.makeText(EditJournalVoucher.this, "Error in voucher entry", Toast.LENGTH_SHORT).show();
		}
		// This parse is not guarded, so an amount that is not a number throws here.
		oldValue = Float.valueOf(data.get("amount"));
		edtAmount.setText(data.get("amount"));
		// The stored year-month-day date is shown as day/month/year for the picker's formatter and
		// for getContentValues.
		edtDate.setText(Utils.formatDate(data.get("date"),
				"yyyy-MM-dd", "dd/MM/yyyy"));

		edtNarration.setText(data.get("narration"));

	}
	//function to check cash account
	public  boolean isCashAccountDebit(){

		// neg starts at 0 on each check and changes only when the credit ledger is a cash account.
		neg = 0.00f;
		// Only a credit ledger that DBHandler reports as a cash account is checked; any other
		// ledger keeps neg at 0.
		if(new DBHandler(EditJournalVoucher.this).isCashAccount(spnCRTO.getText().toString())){

			LedgerReport report = new LedgerReport();
			if (report.getIsDebit(EditJournalVoucher.this, spnCRTO.getText().toString())) {

				// Final balance minus the new amount plus oldValue: balance 200, new amount 250,
				// old amount 100 gives 200 − 250 + 100 = 50, so the save is direct; a new amount
				// of 350 gives −50 and the warning appears.
				neg = report.getFinalBalance() - Float.valueOf(edtAmount.getText().toString())+oldValue;
			}
			else {
				// Uses the same formula and also logs the result under the isdebit tag.
				neg = report.getFinalBalance() - Float.valueOf(edtAmount.getText().toString())+oldValue;
				Log.d("isdebit", neg +" credit");

			}
		}
		// The return value mirrors neg; the save path tests neg itself.
		if (neg < 0) {
			return false;
		}
		else {
			return true;
		}

	}



	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		if (crtoAdapter != null && drbyAdapter != null) {
			crtoAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					new DBHandler(EditJournalVoucher.this).getAllAccountMaster());
			drbyAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					new DBHandler(EditJournalVoucher.this).getAllAccountMaster());
			// The fields keep whatever the user has typed, including after returning from
			// CreateLedger; only the ledger lists are refreshed.
		}
	}

	@SuppressLint("NewApi")
	private void setDatePickerDialog() {
		Calendar newCalendar = Calendar.getInstance();
		dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// monthOfYear is 0-based like Calendar's month, so it passes through
						// unchanged.
						newDate.set(year, monthOfYear, dayOfMonth);
						edtDate.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR), newCalendar
						.get(Calendar.MONTH), newCalendar
						.get(Calendar.DAY_OF_MONTH));
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = formatter.parse(new DBHandler(EditJournalVoucher.this)
					.getBooksBeginingDate());
			// Dates before the books' beginning date cannot be picked; if that date fails to
			// parse, the picker keeps no minimum.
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
		// The ledger fields read crtoAdapter and drbyAdapter when clicked, so the lists rebuilt in
		// onResume are the ones searched.
		spnCRTO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(crtoAdapter,spnCRTO, EditJournalVoucher.this);

			}
		});
		spnDRBY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(drbyAdapter,spnDRBY, EditJournalVoucher.this);

			}
		});
	}

	private void setWidgetReference() {
		edtDate = (EditText) findViewById(R.id.edtDateJournal);
		spnCRTO = (EditText) findViewById(R.id.spnCRTOJournal);
		spnDRBY = (EditText) findViewById(R.id.spnDRBYJournal);
		btnAdd = (Button) findViewById(R.id.btnAddLedgerJournal);
		edtAmount = (EditText) findViewById(R.id.edtAmountJournal);
		edtNarration = (EditText) findViewById(R.id.edtNarrationJournal);
		btnSave = (Button) findViewById(R.id.btnSaveJournal);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == edtDate) {
			dateDialog.show();
		}
		if (v == btnAdd) {
			Intent i = new Intent(EditJournalVoucher.this, CreateLedger.class);
			startActivity(i);
		}
		if (v == btnSave) {

			if (!Utils.isEmptyEditText(edtAmount, "Please enter amount")
					&& !Utils.isEmptyEditText(edtDate, "Please enter date")
					&& !Utils.isEmptyEditText(spnCRTO, "Please Select Ledger")
					&& !Utils.isEmptyEditText(spnDRBY, "Please Select Ledger")) {
				// Must run before the neg test below, since it resets and recomputes that field.
				isCashAccountDebit();
				// Zero counts as non-negative, so a balance of exactly 0 saves without a warning.
				if (neg >= 0) {
					new DBHandler(EditJournalVoucher.this).updateJournalVoucher(Integer.parseInt(data.get("j_id")), getContentValues());
					finish();
				} else{		
					final MaterialDialog dialog = new MaterialDialog(EditJournalVoucher.this);
					dialog.setTitle("Warning!!!");
					dialog.setMessage("Negative Cash\n"+neg);
					// Proceed does the same update as the direct path; Cancel only dismisses the
					// dialog and keeps the form for changes.
					dialog.setPositiveButton("Proceed",new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new DBHandler(EditJournalVoucher.this).updateJournalVoucher(Integer.parseInt(data.get("j_id")), getContentValues());
							dialog.dismiss();
							finish();
						}
					});
					dialog.setNegativeButton("Cancel", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();
				}
			}
		}
	}

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// v_no is always 0 here, and the credit ledger goes under cr_by, the same key setData
		// reads.
		values.put("v_no", 0);
		values.put("date", Utils.formatDate(edtDate.getText().toString(),
				"dd/MM/yyyy", "yyyy-MM-dd"));
		values.put("dr_by", spnDRBY.getText().toString());
		values.put("cr_by", spnCRTO.getText().toString());
		values.put("amount", edtAmount.getText().toString());
		values.put("narration", edtNarration.getText().toString());
		values.put("company_name", Constants.companyName);

		return values;
	}
}
