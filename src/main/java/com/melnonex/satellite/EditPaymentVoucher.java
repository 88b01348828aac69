/*
 * Edits an existing payment voucher whose row arrives in the intent as a map under "edit_key".
 * onCreate first finds the views, then builds the date picker limited to the books' beginning
 * date, binds clicks, and finally fills the fields from the map. On save, the required fields are
 * checked and isCashAccountDebit stores the projected cash balance in neg. The voucher row with
 * the map's p_id is then updated with getContentValues, either at once or after the user confirms
 * a negative-cash warning.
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

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class EditPaymentVoucher extends Activity implements View.OnClickListener {
	
	Button btnAdd, btnSave;
	EditText edtDate, edtAmount, edtNarration, spnCRTO, spnDRBY;
	ArrayAdapter<String> drbyAdapter, crtoAdapter;
	DatePickerDialog dateDialog;
	SimpleDateFormat dateFormatter;	
	// neg is the projected balance of the credit ledger after saving, and oldValue is the
	// voucher's amount before editing. For example, with a balance of 500, an old amount of 200
	// and a new amount of 300, neg is 500 - 300 + 200 = 400.
	float neg=0,oldValue=0;
	// Holds the voucher's columns keyed by name; setData reads it for display and both save paths
	// read "p_id" from it.
	HashMap<String, String> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_payment_voucher);

		// Must run first, since every later step dereferences the view fields it assigns.
		setWidgetReference();
		setDatePickerDialog();
		bindWidgetEvent();
		initialization();
		edtAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
	}


	private void initialization() {
		dateFormatter= new SimpleDateFormat("dd/MM/yyyy");
		crtoAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(this).getDRTOForReceipt());
		drbyAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(this).getCRTOForReceipt());
		// Fails if the intent has no extras, and the cast needs a HashMap to have been stored
		// under this key.
		data=(HashMap<String, String>) getIntent().getExtras().getSerializable("edit_key");
		setData();
	}
	private void setData() {
		try{
			// If the stored ledger is not in the list, getPosition gives -1 and getItem throws.
			// The catch then shows a toast and leaves the field empty.
			spnCRTO.setText(crtoAdapter.getItem(crtoAdapter.getPosition(data.get("cr_by"))));
		}catch(Exception exp){
			Toast.makeText(this,"Error in voucher entry",Toast.LENGTH_SHORT).show();
		}
		try{
			spnDRBY.setText(drbyAdapter.getItem(drbyAdapter.getPosition(data.get("dr_by"))));
		}catch(Exception exp){
			Toast.makeText(this,"Error in voucher entry",Toast.LENGTH_SHORT).show();
		}

		// Not guarded: a null or non-numeric stored amount throws here and ends onCreate.
		oldValue=Float.valueOf(data.get("amount"));
		edtAmount.setText(data.get("amount"));
		// Dates are stored as yyyy-MM-dd but shown as dd/MM/yyyy; getContentValues converts them
		// back.
		edtDate.setText(Utils.formatDate(data.get("date"),"yyyy-MM-dd","dd/MM/yyyy"));	
		edtNarration.setText(data.get("narration"));

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the lists so ledgers added through CreateLedger appear; the fields keep their
		// current values.
		if(crtoAdapter!=null && drbyAdapter!=null){
			// The click listeners read these fields when tapped, so the search dialogs use the new
			// adapters without being rebound.
			crtoAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(this).getDRTOForReceipt());
			drbyAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new DBHandler(this).getCRTOForReceipt());
		}

	}

	@SuppressLint("NewApi")
	private void setDatePickerDialog() {
		Calendar newCalendar = Calendar.getInstance();
		dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar expects, so it is passed through
				// unchanged.
				newDate.set(year, monthOfYear, dayOfMonth);
				edtDate.setText(dateFormatter.format(newDate.getTime()));
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date data = null;
		try {
			// If parsing fails, the error is only logged and the picker keeps no minimum date.
			data = sdf.parse(new DBHandler(this).getBooksBeginingDate());
			dateDialog.getDatePicker().setMinDate(data.getTime());
			dateDialog.getDatePicker().setMinDate(data.getTime());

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
				Utils.showSearcDialog(crtoAdapter,spnCRTO,EditPaymentVoucher.this);

			}
		});
		spnDRBY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(drbyAdapter,spnDRBY,EditPaymentVoucher.this);

			}
		});
	}
	
	private void setWidgetReference() {
		edtDate=(EditText)findViewById(R.id.edtDatePayment);
		spnCRTO=(EditText)findViewById(R.id.spnCRTOPayment);
		spnDRBY=(EditText)findViewById(R.id.spnDRBYPayment);
		btnAdd=(Button)findViewById(R.id.btnAddLedgerPayment);
		edtAmount=(EditText)findViewById(R.id.edtAmountPayment);
		edtNarration=(EditText)findViewById(R.id.edtNarrationPayment);
		btnSave=(Button)findViewById(R.id.btnSavePayment);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v==edtDate){
			dateDialog.show();
		}
		if(v==btnAdd){
			startActivity(new Intent(EditPaymentVoucher.this, CreateLedger.class));
		}
		if(v==btnSave){
			// The && chain stops at the first check that reports empty, in the order amount, date,
			// credit ledger, debit ledger.
			if(!Utils.isEmptyEditText(edtAmount,"Please enter amount") && !Utils.isEmptyEditText(edtDate,"Please enter date") && 
					!Utils.isEmptyEditText(spnCRTO,"Please Select Ledger") && !Utils.isEmptyEditText(spnDRBY,"Please Select Ledger")){
				// The returned flag is ignored; the branch below reads neg, which this call sets.
				isCashAccountDebit();

				if(neg>=0){
					// p_id must parse as an int; finish returns to the previous screen once the
					// row is updated.
					new DBHandler(EditPaymentVoucher.this).updatePaymentVoucher(Integer.parseInt(data.get("p_id")),getContentValues());
					finish();
				}
				else{
						// Cash balance would go negative: ask the user before saving
						final MaterialDialog dialog =new MaterialDialog(this);

						dialog.setTitle("Warning!!!");
						// Shows the projected balance, e.g. "Negative Cash -100.0" when a balance
						// of 200 meets an edit raising the amount from 100 to 400.
						dialog.setMessage("Negative Cash "+neg);
						dialog.setPositiveButton("Proceed", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								new DBHandler(EditPaymentVoucher.this).updatePaymentVoucher(Integer.parseInt(data.get("p_id")),getContentValues());
								dialog.dismiss();


								finish();
							}
						});
						dialog.setNegativeButton("Cancel", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						dialog.show();

				}

			}
		}
	}
	
	// neg is only recomputed when the credit ledger is a cash account; otherwise it is 0.
	public boolean isCashAccountDebit(){
		boolean flag=false;
		neg=0;
		// Only a cash credit ledger is checked; for any other ledger neg stays 0, so saving never
		// warns.
		if(new DBHandler(this).isCashAccount(spnCRTO.getText().toString())){
			LedgerReport ledger=new LedgerReport();
			if(ledger.getIsDebit(this, spnCRTO.getText().toString())){
				
				// getFinalBalance is read after getIsDebit on the same LedgerReport, and both
				// branches use the same projection.
				neg=ledger.getFinalBalance()-Float.valueOf(edtAmount.getText().toString())+oldValue;
			}
			else{
				neg=ledger.getFinalBalance()-Float.valueOf(edtAmount.getText().toString())+oldValue;
				Log.d("isdebit",neg+" credit");
			}
		}
		if(neg>=0){
			flag=true;		
		}
		return flag;
	}
	
	// Builds the row used by both update paths: the date goes back to yyyy-MM-dd, v_no is always
	// 0, the amount is stored as typed, and company_name comes from Constants.
	public ContentValues getContentValues(){
		ContentValues content=new ContentValues();
		content.put("date", Utils.formatDate(edtDate.getText().toString(),"dd/MM/yyyy","yyyy-MM-dd"));
		content.put("v_no",0);
		content.put("dr_by",spnDRBY.getText().toString());
		content.put("cr_by",spnCRTO.getText().toString());
		content.put("amount",edtAmount.getText().toString());
		content.put("narration",edtNarration.getText().toString());
		content.put("company_name", Constants.companyName);
		return content;
	}
}
