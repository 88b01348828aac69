/*
 * Activity form that records a purchase voucher: a party, a purchase account, a purchase amount,
 * up to two tax and two less lines with their ledgers, a narration and a date, saved through
 * DBHandler.createPurchaseVoucher. Focus listeners on the amount fields keep the grand total at
 * amount plus both taxes minus both lesses, sharing the float fields less1, less2, tax1, tax2 and
 * toatlSal as running state. Saving re-reads every amount, validates the required fields, pairs
 * each tax and less amount with its ledger in both directions, then uses the cash balance from
 * isCashAccountDebit to save at once or after a warning dialog. After a save, clearForm resets the
 * fields and the cached amounts.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.DecimalDigitsInputFilter;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CreatePurchaseVoucher extends Activity implements OnClickListener{
	Button btnAddLedger,btnSaveSales;
	EditText edtDate,edtPurchaseAmount,edtTax1,edtTax2,edtLess1,edtLess2,
	edtGrandTotle,edtNarration;
	AutoCompleteTextView spnPurchaseAC,spnLess1,spnLess2,spnParty,spnTAX1,spnTAX2;
	SimpleDateFormat dateFormatter;
	DatePickerDialog dateDialog;
	ArrayAdapter<String> purchaseAdapter,less1Adapter,less2Adapter,partyAdapter,tax1Adapter,tax2Adapter;
	/**
	 * Last parsed tax and less amounts and the running grand total; the focus listeners and
	 * updateAllAmount write them, and each stays 0 until its field has been parsed.
	 */
	float temp=0,less1,less2,tax2,tax1,toatlSal;
	boolean isAnyEditTextEmpty=false;
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_purchase_voucher);
		initialization();
		setWidgetReference();
		bindWidgetEvent();
		SharedPreferences sharedPreferences = getSharedPreferences("user_details", MODE_PRIVATE);
		// When the IS_RENEW flag is set in the "user_details" preferences, the date is locked to
		// the prefilled value below.
		if (sharedPreferences.getBoolean(Constants.IS_RENEW, false)) {
			edtDate.setEnabled(false);
		}
		// The last purchase date is stored as yyyy-MM-dd and shown as dd/MM/yyyy, the same pattern
		// dateFormatter and getContentValues use.
		edtDate.setText(Utils.formatDate(new DBHandler(CreatePurchaseVoucher.this).getLastPurchaseDate(),
				"yyyy-MM-dd","dd/MM/yyyy"));
		// Must run after setWidgetReference, because both the views and the adapters built in
		// initialization are needed here.
		setAdapters();
		setDatePickerDialog();
		// Every amount field, including the grand total, gets a DecimalDigitsInputFilter built
		// with 2.
		edtPurchaseAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtTax1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtTax2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtLess1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtLess2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtGrandTotle.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
	}


	/**
	 * Cash balance left after this purchase. It stays 0 unless the party is a cash account.
	 */
	float neg=0;
	@SuppressLint("SimpleDateFormat")
	private void initialization() {
		less2=0;
		less1=0;
		tax2=0;
		tax1=0;
		toatlSal=0;
		// Adapters are built here before the views exist; setAdapters attaches them later.
		createAdapters();
		dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
	}
	private void setAdapters() {
		spnParty.setAdapter(partyAdapter);
		spnLess1.setAdapter(less1Adapter);
		spnLess2.setAdapter(less2Adapter);
		spnTAX1.setAdapter(tax1Adapter);
		spnTAX2.setAdapter(tax2Adapter);
		spnPurchaseAC.setAdapter(purchaseAdapter);
	}
	/**
	 * Each dropdown gets its own adapter from a fresh DBHandler query, even where tax 1 and tax 2,
	 * or less 1 and less 2, load the same list.
	 */
	private void createAdapters() {
		partyAdapter =new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				new DBHandler(CreatePurchaseVoucher.this).getSalesParty());
		tax1Adapter =new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				new DBHandler(CreatePurchaseVoucher.this).getTaxParties());
		less1Adapter =new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				new DBHandler(CreatePurchaseVoucher.this).getSalesLessParties());

		tax2Adapter =new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				new DBHandler(CreatePurchaseVoucher.this).getTaxParties());
		less2Adapter =new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				new DBHandler(CreatePurchaseVoucher.this).getSalesLessParties());

		purchaseAdapter =new ArrayAdapter<String>(this, 
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(CreatePurchaseVoucher.this).getAllPurchaseAccount());
	}
	@Override
	protected void onResume() {
		// Rebuilding the adapters here makes ledgers added through CreateLedger appear on return;
		// since onResume also follows onCreate, the lists are queried twice on first launch.
		super.onResume();
		createAdapters();
		setAdapters();
	}

	private void setWidgetReference() {
		edtDate=(EditText)findViewById(R.id.edtDatePurchase);
		edtPurchaseAmount=(EditText)findViewById(R.id.edtSalAmountPurchase);
		edtTax1=(EditText)findViewById(R.id.edt1AmountPurchase);
		edtTax2=(EditText)findViewById(R.id.edtAmount2Purchase);
		edtLess1=(EditText)findViewById(R.id.edtLess1Purchase);
		edtLess2=(EditText)findViewById(R.id.edtLess2Purchase);
		edtGrandTotle=(EditText)findViewById(R.id.edtGrandTotalPurchase);
		edtNarration=(EditText)findViewById(R.id.edtNarrationPurchase);

		spnPurchaseAC=(AutoCompleteTextView)findViewById(R.id.spnSalAccountPurchase);
		spnLess1=(AutoCompleteTextView)findViewById(R.id.spnLess1Purchase);
		spnLess2=(AutoCompleteTextView)findViewById(R.id.spnLess2Purchase);
		spnParty=(AutoCompleteTextView)findViewById(R.id.spnPartyPurchase);
		spnTAX1=(AutoCompleteTextView)findViewById(R.id.spnTax1Purchase);
		spnTAX2=(AutoCompleteTextView)findViewById(R.id.spnTax2Purchase);

		btnAddLedger=(Button)findViewById(R.id.btnAddLedgerPurchase);
		btnSaveSales=(Button)findViewById(R.id.btnSavePurchase);

	}
	private void bindWidgetEvent() {
		btnAddLedger.setOnClickListener(this);
		btnSaveSales.setOnClickListener(this);
		edtDate.setOnClickListener(this);

		edtPurchaseAmount.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the amount field sets the total to the amount with the taxes and lesses
				// entered so far.
				if (!hasFocus) {
					// An empty amount leaves the total as it was; otherwise, with cached tax1 50,
					// tax2 20, less1 30 and less2 0, an amount of 1000 gives 1000 + 50 + 20 - 30 -
					// 0 = 1040.
					if (!edtPurchaseAmount.getText().toString().isEmpty()) {
						toatlSal= Float.valueOf(edtPurchaseAmount.getText().toString());
						toatlSal+= tax1+tax2-less1-less2;
						edtGrandTotle.setText(toatlSal+"");
					}
				}
			}
		});
		edtLess1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Unlike the amount listener, this runs on both gaining and losing focus; the
				// other adjustments come from the cached fields, so amount 1000, cached tax1 50
				// and less1 typed as 30 give 1020.
				if (!edtLess1.getText().toString().isEmpty()) {
					if (!edtPurchaseAmount.getText().toString().isEmpty()) {
						toatlSal= Float.valueOf(edtPurchaseAmount.getText().toString());}
					less1= Float.valueOf(edtLess1.getText().toString());
					toatlSal+= tax1+tax2-less1-less2;
					edtGrandTotle.setText(toatlSal+"");
				}
			}
		});
		edtLess2.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!edtLess2.getText().toString().isEmpty()) {
					if (!edtPurchaseAmount.getText().toString().isEmpty()) {
						toatlSal= Float.valueOf(edtPurchaseAmount.getText().toString());
					}
					less2= Float.valueOf(edtLess2.getText().toString());
					toatlSal+= tax1+tax2-less1-less2;
					edtGrandTotle.setText(toatlSal+"");
				}
			}
		});
		edtTax1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!edtTax1.getText().toString().isEmpty()) {
					if (!edtPurchaseAmount.getText().toString().isEmpty()) {
						toatlSal= Float.valueOf(edtPurchaseAmount.getText().toString());
					}
					tax1= Float.valueOf(edtTax1.getText().toString());
					toatlSal+= tax1+tax2-less1-less2;
					edtGrandTotle.setText(toatlSal+"");
				}
			}
		});
		edtTax2.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!edtTax2.getText().toString().isEmpty()) {
					if (!edtPurchaseAmount.getText().toString().isEmpty()) {
						toatlSal= Float.valueOf(edtPurchaseAmount.getText().toString());}
					tax2= Float.valueOf(edtTax2.getText().toString());
					toatlSal+= tax1+tax2-less1-less2;
					edtGrandTotle.setText(toatlSal+"");
				}
			}
		});

		// Tapping a ledger field opens Utils.showSearcDialog over that field's adapter to pick the
		// ledger text.
		spnLess1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(less1Adapter,spnLess1,CreatePurchaseVoucher.this);

			}
		});
		spnLess2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(less2Adapter,spnLess2,CreatePurchaseVoucher.this);

			}
		});
		spnParty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(partyAdapter,spnParty,CreatePurchaseVoucher.this);
			}
		});
		spnPurchaseAC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(purchaseAdapter,spnPurchaseAC,CreatePurchaseVoucher.this);
			}
		});
		spnTAX1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(tax1Adapter,spnTAX1,CreatePurchaseVoucher.this);

			}
		});
		spnTAX2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(tax2Adapter,spnTAX2,CreatePurchaseVoucher.this);

			}
		});
	}
	public void onClick(View v) {
		// Separate ifs rather than else branches; only one view matches per click.
		if (v==btnAddLedger) {
			Intent i=new Intent(this,CreateLedger.class);
			startActivity(i);
		}
		if (v==btnSaveSales) {
			// Moving focus fires the focus listeners. No focus change occurs when less 2 already
			// has focus, and a cleared field fires none, so every amount is read again here and
			// the grand total recomputed before any field is read.
			edtLess2.requestFocus();
			updateAllAmount();
			// updateAllAmount leaves toatlSal at the bare purchase amount, so the adjustments are
			// added once here: 1000 + 50 + 20 - 30 - 0 = 1040.
			toatlSal+= tax1+tax2-less1-less2;
			edtGrandTotle.setText(toatlSal+"");
			// The && chain stops at the first failing check, in the order date, amount, party,
			// purchase account, so later checks only run once earlier ones pass.
			if (!checkEditText()
					&&!Utils.isEmptyEditText(edtPurchaseAmount,"Please enter sales amount")
					&&!Utils.isEmptyEditText(spnParty	,"Please Select Ledger")
					&&!Utils.isEmptyEditText(spnPurchaseAC,"Please select ledger")) 
			{
				// an amount entered without its ledger
				boolean isLedgerMissing=false;
				// Each filled amount, in the order less 1, less 2, tax 1, tax 2, has its ledger
				// checked.
				if (!edtLess1.getText().toString().isEmpty()) {
					// |= does not short-circuit, so every filled amount still has its ledger
					// checked even after one is already found missing.
					isLedgerMissing|=Utils.isEmptyEditText(spnLess1,"Please select ledger");
				}
				if (!edtLess2.getText().toString().isEmpty()) {
					isLedgerMissing|=Utils.isEmptyEditText(spnLess2,"Please select ledger");
				}
				if (!edtTax1.getText().toString().isEmpty()) {
					isLedgerMissing|=Utils.isEmptyEditText(spnTAX1,"Please select ledger");
				}
				if (!edtTax2.getText().toString().isEmpty()) {
					isLedgerMissing|=Utils.isEmptyEditText(spnTAX2,"Please select ledger");
				}

				// a ledger selected without its amount
				boolean isAmountEntered=true;
				// Same rule in reverse: each chosen ledger, in the same order, has its amount
				// checked.
				if (!spnLess1.getText().toString().isEmpty()) {
					// &= likewise runs every check, so each chosen ledger without an amount is
					// flagged, not just the first.
					isAmountEntered&=!Utils.isEmptyEditText(edtLess1,"Please enter less 1 amount");
				}
				if (!spnLess2.getText().toString().isEmpty()) {
					isAmountEntered&=!Utils.isEmptyEditText(edtLess2,"Please enter less 2 amount");
				}
				if (!spnTAX1.getText().toString().isEmpty()) {
					isAmountEntered&=!Utils.isEmptyEditText(edtTax1,"Please enter tax 1 amount");
				}
				if (!spnTAX2.getText().toString().isEmpty()) {
					isAmountEntered&=!Utils.isEmptyEditText(edtTax2,"Please enter tax 2 amount");
				}
				// Both directions must hold: no amount without its ledger and no ledger without
				// its amount.
				if (isAmountEntered && !isLedgerMissing) {
					// The boolean result is ignored; the outcome is read from neg, which this call
					// sets.
					isCashAccountDebit();
					if (neg>=0) {
						new DBHandler(CreatePurchaseVoucher.this).createPurchaseVoucher(getContentValues());
						clearForm();
					}else{
						final MaterialDialog dialog=new MaterialDialog(this);
						dialog.setTitle("Warning!!!");
						// The message shows the resulting balance, for example -540.0 when a
						// balance of 500 meets a total of 1040.
						dialog.setMessage("Negative Cash\n"+neg);
						dialog.setPositiveButton("Proceed", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							// Same save as the direct path; choosing Proceed stores the voucher
							// even though the cash balance goes negative.
							new DBHandler(CreatePurchaseVoucher.this).createPurchaseVoucher(getContentValues());
								clearForm();
								dialog.dismiss();
							}
						});
						dialog.setNegativeButton("Cancel",new OnClickListener() {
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
		if (v==edtDate) {
			dateDialog.show();		
		}
	}
	/**
	 * neg is reset to 0 first, so a party that is not a cash account always passes. For a cash
	 * account, neg is LedgerReport's final balance minus the grand total parsed from
	 * edtGrandTotle, which onClick has just filled. A balance of 500 and a total of 1040 give -540
	 * and a false result.
	 */
	public boolean isCashAccountDebit() {
		neg = 0;
		if (new DBHandler(this).isCashAccount(spnParty.getText().toString())) {
			LedgerReport ledgerReport=new LedgerReport();
			// getIsDebit is called again for the branch below, so the ledger is queried once for
			// this log and once for the decision.
			Log.d("isdebit",ledgerReport.getIsDebit(this, spnParty.getText().toString())+"");
			
			if (ledgerReport.getIsDebit(this, spnParty.getText().toString())) {
				neg=ledgerReport.getFinalBalance()-Float.valueOf(edtGrandTotle.getText().toString());
				
			} else {
				neg=ledgerReport.getFinalBalance()-Float.valueOf(edtGrandTotle.getText().toString());
				Log.d("isdebit",neg+" credit");
			}
		}
		if (neg>=0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The party and the date stay; the ledger texts are emptied with the amounts.
	 */
	private void clearForm() {
		edtGrandTotle.setText("");
		edtLess1.setText("");
		edtLess2.setText("");
		edtNarration.setText("");
		edtPurchaseAmount.setText("");
		edtTax1.setText("");	
		edtTax2.setText("");
		spnLess1.setText("");
		spnLess2.setText("");
		spnTAX1.setText("");
		spnTAX2.setText("");
		spnPurchaseAC.setText("");
		less1 = less2 = tax1 = tax2 = toatlSal = 0;
	}

	/**
	 * Amounts go in as the text typed, so an unused tax or less field is stored as an empty
	 * string. The date is converted back to yyyy-MM-dd, and the company comes from
	 * Constants.companyName.
	 */
	private ContentValues getContentValues() {
		ContentValues values =new ContentValues();
		values.put("date",Utils.formatDate(edtDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
		values.put("party",spnParty.getText().toString());
		values.put("purchase_ac",spnPurchaseAC.getText().toString());
		values.put("purchase_amount",edtPurchaseAmount.getText().toString());
		values.put("tax1_name",spnTAX1.getText().toString());
		values.put("tax1_amount",edtTax1.getText().toString());
		values.put("tax2_name",spnTAX2.getText().toString());
		values.put("tax2_amount",edtTax2.getText().toString());
		values.put("less1_name",spnLess1.getText().toString());
		values.put("less1_amount",edtLess1.getText().toString());
		values.put("less2_name",spnLess2.getText().toString());
		values.put("less2_amount",edtLess2.getText().toString());
		values.put("grand_total",edtGrandTotle.getText().toString());
		values.put("narration",edtNarration.getText().toString());
		values.put("company_name",Constants.companyName);
		// True when the lesses exceed the amount plus taxes, for example amount 100 with less1 150
		// gives a total of -50.
		values.put("is_negative", Float.valueOf(edtGrandTotle.getText().toString())<0);
		return values;
	}

	/**
	 * Returns true when the date is empty, matching the other isEmptyEditText checks.
	 */
	// Reads all five amounts again from their fields; an empty tax or less field counts as zero.
	private void updateAllAmount() {
		// An empty tax or less field is read as 0 instead of being parsed, so clearing a field
		// drops its old cached value.
		less1 = edtLess1.getText().toString().isEmpty() ? 0 : Float.valueOf(edtLess1.getText().toString());
		less2 = edtLess2.getText().toString().isEmpty() ? 0 : Float.valueOf(edtLess2.getText().toString());
		tax1 = edtTax1.getText().toString().isEmpty() ? 0 : Float.valueOf(edtTax1.getText().toString());
		tax2 = edtTax2.getText().toString().isEmpty() ? 0 : Float.valueOf(edtTax2.getText().toString());
		// An empty purchase amount leaves toatlSal at its previous value instead of zeroing it.
		if (!edtPurchaseAmount.getText().toString().isEmpty())
			toatlSal = Float.valueOf(edtPurchaseAmount.getText().toString());
	}

	private boolean checkEditText() {
		// Returns the result of Utils.isEmptyEditText for the date field, passed the message shown
		// when it is empty.
		return Utils.isEmptyEditText(edtDate, "Please enter date");
	}

	private void setDatePickerDialog() {
		Calendar newCalendar = Calendar.getInstance();
		// The picker opens on today's date, and the chosen day is written back through
		// dateFormatter as dd/MM/yyyy.
		dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				edtDate.setText(dateFormatter.format(newDate.getTime()));
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The books beginning date, stored as yyyy-MM-dd, becomes the earliest selectable
			// date; if it fails to parse, the trace is printed and the picker keeps no minimum.
			Date date = simpleDateFormat.parse(new DBHandler(CreatePurchaseVoucher.this).getBooksBeginingDate());
			dateDialog.getDatePicker().setMinDate(date.getTime());
			dateDialog.getDatePicker().setMinDate(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
