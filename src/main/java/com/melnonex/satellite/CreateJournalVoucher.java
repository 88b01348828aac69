/*
 * Records a journal voucher with the same form and save flow as the contra screen: a date, credit
 * and debit ledgers chosen in search dialogs, an amount and a narration, saved through
 * DBHandler.createJournal. The ledger lists come from getAllAccountMaster. The two ledger fields
 * have their own click listeners, so the activity's onClick handles only the date field and the
 * two buttons. Before saving, isCashAccountDebit stores the projected cash balance in neg, and
 * onClick saves directly when it is zero or more and otherwise asks for confirmation.
 * getContentValues builds the row, and clearForm empties every field except the date.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.DecimalDigitsInputFilter;
import com.melnonex.satellite.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat") 
public class CreateJournalVoucher extends Activity implements OnClickListener {

	EditText edtDate, spnCRTO, spnDRBY, edtAmount, edtNarration;
	Button btnAdd, btnSave;
	DatePickerDialog dateDialog;
	SimpleDateFormat dateFormatter;
	ArrayAdapter<String> crtoAdapter, drbyAdapter;
	/**
	 * Shared between isCashAccountDebit, which writes it, and onClick, which reads it straight
	 * after for the decision and the warning message.
	 */
	float neg=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_journal_voucher);
		setWidgetReference();
		setDatePickerDialog();
		bindWidgetEvent();

		// When the renew flag is set, the date field is disabled, which blocks clicks on it, so
		// the date picker cannot be opened.
		SharedPreferences pref = getSharedPreferences("user_details", 0);
		boolean isRenew = pref.getBoolean(Constants.IS_RENEW, false);
		if (isRenew) {
			edtDate.setEnabled(false);
		}
		
		dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		// Starts from the date of the last stored journal voucher, turning yyyy-MM-dd from the
		// database into the dd/MM/yyyy shown on screen.
		edtDate.setText(Utils.formatDate(new DBHandler(this).getLastJournalDate(), "yyyy-MM-dd", "dd/MM/yyyy"));
		
		// Both fields choose from the full list of account masters, each through its own adapter.
		crtoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(this).getAllAccountMaster());
		drbyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(this).getAllAccountMaster());
		
		edtAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Always true after onCreate, so each resume reloads the account names; the ledger
		// listeners read the fields when clicked, so they see the new adapters.
		if(crtoAdapter != null && drbyAdapter != null){
			crtoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(this).getAllAccountMaster());
			drbyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(this).getAllAccountMaster());
			
		}
	}
	@SuppressLint("NewApi")
	private void setDatePickerDialog() {
		Calendar newCalendar = Calendar.getInstance();
		dateDialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						edtDate.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		// The earliest pickable day is the books' beginning date; a ParseException leaves the
		// picker unbounded.
		DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = dFormat.parse(new DBHandler(this).getBooksBeginingDate());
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
		// These listeners handle the ledger fields directly, which is why onClick has no branches
		// for spnCRTO or spnDRBY.
		spnCRTO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSearcDialog(crtoAdapter, spnCRTO, CreateJournalVoucher.this);
            }
        });
        spnDRBY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSearcDialog(drbyAdapter, spnDRBY, CreateJournalVoucher.this);
            }
        });

	}


	private void setWidgetReference() {
		edtDate = (EditText)findViewById(R.id.edtDateJournal);
		spnCRTO = (EditText)findViewById(R.id.spnCRTOJournal);
		spnDRBY = (EditText)findViewById(R.id.spnDRBYJournal);
		btnAdd = (Button)findViewById(R.id.btnAddLedgerJournal);
		edtAmount = (EditText)findViewById(R.id.edtAmountJournal);
		edtNarration = (EditText)findViewById(R.id.edtNarrationJournal);
		btnSave= (Button)findViewById(R.id.btnSaveJournal);
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		if(v == edtDate)
			dateDialog.show();
		if(v == btnAdd){
			Intent intent = new Intent(this, CreateLedger.class);
			startActivity(intent);
			
		}
		
		if(v == btnSave){
			// The checks stop at the first empty field, in the order amount, date, credit ledger,
			// debit ledger, and show that field's message.
			if(!Utils.isEmptyEditText(edtAmount, "Please enter amount")
					&& !Utils.isEmptyEditText(edtDate, "Please enter date")
					&& !Utils.isEmptyEditText(spnCRTO, "Please Select Ledger")
					&& !Utils.isEmptyEditText(spnDRBY, "Please Select Ledger")) {
				
					
					// The result is not used; neg carries the outcome, and it stays 0 when the
					// credited ledger is not a cash account, so such vouchers save without a
					// prompt.
					isCashAccountDebit();
					if(neg >= 0){
						new DBHandler(this).createJournal(getContentValues());
						clearForm();
					}
					else{
						
						// Shown only for a negative projection, for example -200.0 when 700 is
						// drawn from a cash balance of 500; Cancel just closes it and nothing is
						// saved.
						final MaterialDialog dialog=new MaterialDialog(this);
						dialog.setTitle("Warning!!!");
						dialog.setMessage("Negative Cash\n"+neg);
						dialog.setPositiveButton("Proceed", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The values are built when Proceed is tapped, so they reflect the
								// fields at that moment.
								new DBHandler(CreateJournalVoucher.this).createJournal(getContentValues());
								clearForm();
								dialog.dismiss();
							}
						});
						
						dialog.setNegativeButton("Cancel", new OnClickListener() {
							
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
	// Computes the cash balance left after this voucher when the credited ledger is a cash account
	public boolean isCashAccountDebit(){
		// Cleared first so the result from a previous save attempt cannot carry over.
		neg = 0;
		if (new DBHandler(this).isCashAccount(spnCRTO.getText().toString())) {
				
				LedgerReport report =new LedgerReport();
				
				Log.d("isdebit", ""+report.getIsDebit(this,spnCRTO.getText().toString()));
				if(report.getIsDebit(this,spnCRTO.getText().toString()))
					{
					 // The balance comes from the report after getIsDebit has filled it for the
					 // credited ledger; a balance of 1000 and an amount of 250 give neg 750.
					 neg = (report.getFinalBalance()-Float.valueOf(edtAmount.getText().toString()));
						
					}
				else{
					 neg = (report.getFinalBalance()-Float.valueOf(edtAmount.getText().toString()));
					Log.d("isdebit", neg+" credit");
					
				}
		}
				
		return neg<0?false:true;
		
	}
	private void clearForm() {
		// The date stays as it was so the next voucher defaults to the same day.
		edtAmount.setText("");
		spnCRTO.setText("");
		spnDRBY.setText("");
		edtNarration.setText("");
		edtDate.requestFocus();
		
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// v_no is always 0 and the amount is stored as its typed text.
		values.put("v_no", 0);
		values.put("date", Utils.formatDate(edtDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
		values.put("dr_by", spnDRBY.getText().toString());
		// The credited ledger is stored under cr_by here.
		values.put("cr_by", spnCRTO.getText().toString());
		values.put("amount", edtAmount.getText().toString());
		values.put("narration", edtNarration.getText().toString());
		values.put("company_name", Constants.companyName);
		return values;
	}

}
