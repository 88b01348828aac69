/*
 * Form for entering one sales voucher: date, party, sales ledger, sales amount, two tax and two
 * less amounts each paired with a ledger, narration and grand total, saved as one row through
 * DBHandler.createSalesVoucher. Ledger fields are AutoCompleteTextViews filled from DBHandler
 * lists, and tapping one opens Utils.showSearcDialog on its adapter. The floats tax1, tax2, less1
 * and less2 cache the last parsed amounts and toatlSal holds the running total. Focus-change
 * listeners refresh these and rewrite the grand total as sales + tax1 + tax2 − less1 − less2.
 * Saving recomputes the total, validates in two stages, inserts, then clearForm resets fields and
 * cached values.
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

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SalesVoucherCreate extends Activity implements View.OnClickListener {


	EditText edtDate, edtSalesAmount, edtTax1, edtTax2,
			edtLess1, edtLess2, edtGrandTotle, edtNarration;

	AutoCompleteTextView spnSalesAC, spnLess1, spnLess2,
			spnParty, spnTAX1, spnTAX2;

	ArrayAdapter<String> less1Adapter, less2Adapter, salesAdapter, partyAdapter,
			tax1Adapter, tax2Adapter;

	/**
	 * Cached amounts; each changes only in its field's focus listener, on save for less2, or in
	 * clearForm, so the total uses the last value read from each field.
	 */
	float less1, less2, tax1, tax2, toatlSal;

	SimpleDateFormat dateFormatter;

	DatePickerDialog dateDialog;

	Button btnAddLedger, btnSaveSales;

	/**
	 * True when any validation check failed; set fresh on each save press.
	 */
	boolean isAnyEditTextEmpty = false;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salrcpt);

		// initialization only builds adapters and the date formatter, so it may run before the
		// views are looked up; setAdapters below needs the views.
		initialization();
		setWidgetReference();
		bindWidgetEvent();
		
		SharedPreferences prefs = getSharedPreferences("user_details",
				MODE_PRIVATE);
		// When the IS_RENEW flag is set in the "user_details" preferences, the date cannot be
		// picked and keeps the default set next.
		if (prefs.getBoolean(Constants.IS_RENEW, false)) {
			edtDate.setEnabled(false);
		}
		
		// The default date is the last stored sales date, converted from yyyy-MM-dd to the
		// dd/MM/yyyy the form and the picker use.
		edtDate.setText(Utils.formatDate(new DBHandler(this).getLastSalesDate(),  "yyyy-MM-dd", "dd/MM/yyyy"));
	
		setAdapters();
		setDatePickerDialog();

		edtSalesAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
				2) });
		edtTax1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtTax2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtLess1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtLess2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtGrandTotle
				.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });

	}

	@SuppressLint("SimpleDateFormat")
	private void initialization() {
		less2 = 0;
		less1 = 0;
		tax2 = 0;
		tax1 = 0;
		toatlSal = 0;
		
		createAdapters();
		dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

		
	}

	private void setAdapters() {
		spnParty.setAdapter(partyAdapter);
		spnLess1.setAdapter(less1Adapter);
		spnLess2.setAdapter(less2Adapter);
		spnTAX1.setAdapter(tax1Adapter);
		spnTAX2.setAdapter(tax2Adapter);
		spnSalesAC.setAdapter(salesAdapter);
	}

	/**
	 * Each list comes from a new DBHandler; tax 1 and tax 2 read the same list, as do less 1 and
	 * less 2, but each field gets its own adapter instance.
	 */
	private void createAdapters() {
		partyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, new DBHandler(
						this).getSalesParty());
		tax1Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, new DBHandler(
						this).getTaxParties());
		less1Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, new DBHandler(
						this).getSalesLessParties());
		tax2Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, new DBHandler(
						this).getTaxParties());
		less2Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, new DBHandler(
						this).getSalesLessParties());
		salesAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, new DBHandler(
						this).getSalesAccounts());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the adapter fields so ledgers created in CreateLedger appear; the search-dialog
		// click listeners read these fields each time they run.
		createAdapters();

	}

	private void setWidgetReference() {
		edtDate = (EditText) findViewById(R.id.edtDateSales);
		edtSalesAmount = (EditText) findViewById(R.id.edtSalAmountSales);
		edtTax1 = (EditText) findViewById(R.id.edt1AmountSales);
		edtTax2 = (EditText) findViewById(R.id.edtAmount2Sales);
		edtLess1 = (EditText) findViewById(R.id.edtLess1Sales);
		edtLess2 = (EditText) findViewById(R.id.edtLess2Sales);
		edtGrandTotle = (EditText) findViewById(R.id.edtGrandTotalSales);
		edtNarration = (EditText) findViewById(R.id.edtNarrationSales);

		spnSalesAC = (AutoCompleteTextView) findViewById(R.id.spnSalAccountSales);
		spnLess1 = (AutoCompleteTextView) findViewById(R.id.spnLess1Sales);
		spnLess2 = (AutoCompleteTextView) findViewById(R.id.spnLess2Sales);
		spnParty = (AutoCompleteTextView) findViewById(R.id.spnPartySales);
		spnTAX1 = (AutoCompleteTextView) findViewById(R.id.spnTax1Sales);
		spnTAX2 = (AutoCompleteTextView) findViewById(R.id.spnTax2Sales);

		btnAddLedger = (Button) findViewById(R.id.btnAddLedgerSales);
		btnSaveSales = (Button) findViewById(R.id.btnSaveSales);

	}

	private void bindWidgetEvent() {
		btnAddLedger.setOnClickListener(this);
		btnSaveSales.setOnClickListener(this);
		edtDate.setOnClickListener(this);

		edtSalesAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				// Sets the grand total to the sales amount with the taxes and deductions entered
				// so far.
				if (!isFocused && !edtSalesAmount.getText().toString().isEmpty()) {
					// Example: sales 1000 with tax1 180 and less1 50 cached gives 1000 + 180 + 0 −
					// 50 − 0 = 1130.0, and the float prints as "1130.0".
					toatlSal = Float.valueOf(edtSalesAmount.getText().toString());
					toatlSal += tax1 + tax2 - less1 - less2;
					edtGrandTotle.setText(toatlSal + "");
				}
			}
		});

		edtLess1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				// With no isFocused test, this runs both when the field gains focus and when it
				// loses it.
				if (!edtLess1.getText().toString().isEmpty()) {
					if (!edtSalesAmount.getText().toString().isEmpty())
						toatlSal = Float.valueOf(edtSalesAmount.getText().toString());
					less1 = Float.valueOf(edtLess1.getText().toString());
					toatlSal += tax1 + tax2 - less1 - less2;
					edtGrandTotle.setText("" + toatlSal);
				} else {
					// An emptied field counts as 0 and the total is recomputed from the sales
					// amount.
					less1 = 0;
					updateGrandTotal();
				}
			}
		});

		edtLess2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (!edtLess2.getText().toString().isEmpty()) {
					if (!edtSalesAmount.getText().toString().isEmpty())
						toatlSal = Float.valueOf(edtSalesAmount.getText().toString());
					less2 = Float.valueOf(edtLess2.getText().toString());
					toatlSal += tax1 + tax2 - less1 - less2;
					edtGrandTotle.setText("" + toatlSal);
				} else {
					less2 = 0;
					updateGrandTotal();
				}
			}
		});

		edtTax1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (!edtTax1.getText().toString().isEmpty()) {
					if (!edtSalesAmount.getText().toString().isEmpty())
						toatlSal = Float.valueOf(edtSalesAmount.getText().toString());
					tax1 = Float.valueOf(edtTax1.getText().toString());
					toatlSal += tax1 + tax2 - less1 - less2;
					edtGrandTotle.setText("" + toatlSal);
				} else {
					tax1 = 0;
					updateGrandTotal();
				}
			}
		});

		edtTax2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (!edtTax2.getText().toString().isEmpty()) {
					if (!edtSalesAmount.getText().toString().isEmpty())
						toatlSal = Float.valueOf(edtSalesAmount.getText().toString());
					tax2 = Float.valueOf(edtTax2.getText().toString());
					toatlSal += tax1 + tax2 - less1 - less2;
					edtGrandTotle.setText("" + toatlSal);
				} else {
					tax2 = 0;
					updateGrandTotal();
				}
			}
		});

		spnLess1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Utils.showSearcDialog(less1Adapter, spnLess1, SalesVoucherCreate.this);
			}
		});

		spnLess2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Utils.showSearcDialog(less2Adapter, spnLess2,SalesVoucherCreate.this);
			}
		});

		spnParty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Utils.showSearcDialog(partyAdapter, spnParty,SalesVoucherCreate.this);
			}
		});

		spnSalesAC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Utils.showSearcDialog(salesAdapter, spnSalesAC,SalesVoucherCreate.this);
			}
		});
		
		spnTAX1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Utils.showSearcDialog(tax1Adapter, spnTAX1,SalesVoucherCreate.this);
			}
		});
		
		spnTAX2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Utils.showSearcDialog(tax2Adapter, spnTAX2,SalesVoucherCreate.this);
			}
		});

	}

	@Override
	public void onClick(View view) {
		if (view == btnAddLedger) {
			startActivity(new Intent(this, CreateLedger.class));
		}

		if (view == btnSaveSales) {
			
			// Moving focus fires the focus listener of the field that had focus, so its amount is
			// cached before the total is recomputed.
			edtLess2.requestFocus();
			// No focus change occurs when less 2 already has focus, so it is read here as well.
			less2 = edtLess2.getText().toString().isEmpty() ? 0
					: Float.valueOf(edtLess2.getText().toString());
			// Example: sales 500, tax2 90, less2 20 gives 570.0, which is written to the grand
			// total before validation and later stored.
			updateGrandTotal();
		
			// Stops at the first mandatory field that is empty
			isAnyEditTextEmpty = checkEditText()
					|| Utils.isEmptyEditText(edtSalesAmount,
							"Please enter sales amount")
					|| Utils.isEmptyEditText(spnParty,
							"Please Select Ledger")
					|| Utils.isEmptyEditText(spnSalesAC,
							"Please select ledger");
			
			// Pair checks run only after date, sales amount, party and sales ledger are all
			// filled.
			if (!isAnyEditTextEmpty) {

				// A filled amount needs a ledger. Each filled amount is checked, in the order
				// less 1, less 2, tax 1, tax 2; |= keeps any earlier failure.
				if(!edtLess1.getText().toString().isEmpty())
					isAnyEditTextEmpty |= Utils.isEmptyEditText(spnLess1,
							"Please select ledger");
				if(!edtLess2.getText().toString().isEmpty())
					isAnyEditTextEmpty |= Utils.isEmptyEditText(spnLess2,
							"Please select ledger");

				if(!edtTax1.getText().toString().isEmpty())
					isAnyEditTextEmpty |= Utils.isEmptyEditText(spnTAX1,
							"Please select ledger");
				if(!edtTax2.getText().toString().isEmpty())
					isAnyEditTextEmpty |= Utils.isEmptyEditText(spnTAX2,
							"Please select ledger");
				

				// The reverse rule: a chosen ledger needs an amount. Again each chosen ledger is
				// checked, in the same order.
				if(!spnLess1.getText().toString().isEmpty())
					isAnyEditTextEmpty |= Utils.isEmptyEditText(edtLess1,
							"Please enter less 1 amount");
				if(!spnLess2.getText().toString().isEmpty())
					isAnyEditTextEmpty |= Utils.isEmptyEditText(edtLess2,
							"Please enter less 2 amount");

				if(!spnTAX1.getText().toString().isEmpty())
					isAnyEditTextEmpty |= Utils.isEmptyEditText(edtTax1,
							"Please enter tax 1 amount");
				if(!spnTAX2.getText().toString().isEmpty())
					isAnyEditTextEmpty |= Utils.isEmptyEditText(edtTax2,
							"Please enter tax 2 amount");
				

				// Nothing is written unless every check passed; on failure the entered values stay
				// on the form.
				if (!isAnyEditTextEmpty) {

					new DBHandler(this).createSalesVoucher(getContentValues());

					// The date and party are not cleared, so they carry over to the next voucher.
					clearForm();
				}
			}
		}

		if (view == edtDate) {
			dateDialog.show();
		}

	}

	private void clearForm() {
		edtGrandTotle.setText("");
		edtLess1.setText("");
		edtLess2.setText("");
		edtNarration.setText("");
		edtSalesAmount.setText("");
		edtTax1.setText("");
		edtTax2.setText("");
		spnLess1.setText("");
		spnLess2.setText("");
		spnTAX1.setText("");
		spnTAX2.setText("");
		spnSalesAC.setText("");
		
		toatlSal = 0;
		tax2 = 0;
		tax1 = 0;
		less2 = 0;
		less1 = 0;
	}

	/**
	 * Builds the insert row. Amounts are stored as the entered text, with an empty optional amount
	 * stored as "". The date is converted back to yyyy-MM-dd. is_negative parses the grand total
	 * set just before validation; sales 100 with less1 150 gives -50.0, so it is true.
	 */
	private ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("date",Utils.formatDate(edtDate.getText().toString(),"dd/MM/yyyy","yyyy-MM-dd"));
		values.put("party",spnParty.getText().toString());
		values.put("sales_ac",spnSalesAC.getText().toString());
		values.put("sales_amount",edtSalesAmount.getText().toString());
		values.put("tax1_name",spnTAX1.getText().toString());
		values.put("tax1_amount", edtTax1.getText().toString());
		values.put("tax2_name",spnTAX2.getText().toString());
		values.put("tax2_amount",edtTax2.getText().toString());
		values.put("less1_name",spnLess1.getText().toString());
		values.put("less1_amount",edtLess1.getText().toString());
		values.put("less2_name",spnLess2.getText().toString());
		values.put("less2_amount",edtLess2.getText().toString());
		values.put("grand_total",edtGrandTotle.getText().toString());
		values.put("narration",edtNarration.getText().toString());
		values.put("company_name",Constants.companyName);
		values.put("is_negative",Float.valueOf(edtGrandTotle.getText().toString()) < 0);

		return values;
	}

	/**
	 * Starts from the typed sales amount when there is one; otherwise the previous toatlSal is the
	 * base.
	 */
	private void updateGrandTotal() {
		if (!edtSalesAmount.getText().toString().isEmpty())
			toatlSal = Float.valueOf(edtSalesAmount.getText().toString());
		toatlSal += tax1 + tax2 - less1 - less2;
		edtGrandTotle.setText("" + toatlSal);
	}

	/**
	 * Returns true when the date is empty, so like the isEmptyEditText calls, true means a failed
	 * check.
	 */
	private boolean checkEditText() {
		boolean isCheckOK = false;
		if (Utils.isEmptyEditText(edtDate, "Please enter date")) {
			isCheckOK = true;
		}
		return isCheckOK;
	}

	

	@SuppressLint("NewApi")
	private void setDatePickerDialog() {

		Calendar newCalendar = Calendar.getInstance();

		// The picker opens on today's date.
		dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// monthOfYear is zero-based, as Calendar expects, so it is passed through
						// unchanged.
						newDate.set(year, monthOfYear, dayOfMonth);
						edtDate.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The books' beginning date, stored as yyyy-MM-dd, becomes the earliest date the
			// picker allows; if it fails to parse, the stack trace is printed and no minimum is
			// set.
			Date start = sdf.parse(new DBHandler(this).getBooksBeginingDate());

			dateDialog.getDatePicker().setMinDate(start.getTime());
			dateDialog.getDatePicker().setMinDate(start.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}// End of setDatePickerDialog

}
