/*
 * Lets the user edit an existing purchase voucher, received as a string map under the "edit_key"
 * extra, and writes the changed row back through DBHandler. onCreate finds the widgets, builds six
 * ledger lists from the database, fills the form from the map and attaches the listeners, and
 * onResume rebuilds the lists. Amount fields feed the shared floats toatlSal, tax1, tax2, less1
 * and less2, which the save button reads again and combines into the grand total. Saving checks
 * the date, the required ledgers and each ledger/amount pair. It then checks the cash balance of
 * the party and asks for confirmation before saving a result that would leave it negative.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class EditPurchaseVoucher extends Activity implements
		android.view.View.OnClickListener {
	EditText edtDate, edtPurchaseVoucher, edtTax1, edtTax2, edtLess1, edtLess2,
			edtGrandTotle, edtNarration;
	AutoCompleteTextView spnPurchaseAC, spnLess1, spnLess2, spnParty, spnTAX1,
			spnTAX2;
	ArrayAdapter<String> partyAdapter, purchaseAdapter,
			less1Adapter, tax1Adapter, less2Adapter, tax2Adapter;
	Button btnAddLedger, btnSavePurchase;
	DatePickerDialog dateDialog;
	// Display format for the date field; setData and getContentValues convert between it and the
	// yyyy-MM-dd form used by the map and the database.
	SimpleDateFormat dateFormatter;
	boolean isAnyEditTextEmpty = false;
	// Working amounts for the form; the save handler reloads them from their fields and computes
	// the grand total as toatlSal + tax1 + tax2 - less1 - less2.
	float less2, less1, tax2, tax1, toatlSal;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialization must run before setData, because setData looks names up in the adapters
		// it builds; setWidgetReference must run before bindWidgetEvent, setAdapters and setData,
		// which all use the fields it assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_purchase_voucher);
		initialization();
		setWidgetReference();
		bindWidgetEvent();
		setAdapters();
		setDatePickerDialog();
		setData();
		edtPurchaseVoucher
				.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtTax1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtTax2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtLess1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtLess2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		edtGrandTotle
				.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });

	}

	// The voucher row loaded from the intent; it is kept after loading so the save can use its
	// p_id entry to select the row to update.
	HashMap<String, String> data;

	private void setData() {
		data = (HashMap<String, String>) getIntent().getExtras()
				.getSerializable("edit_key");

		edtDate.setText(Utils.formatDate(data.get("date"), "yyyy-MM-dd",
				"dd/MM/yyyy"));
		// Float.parseFloat on a missing or non-numeric purchase_amount throws here, outside the
		// try block, so that case is not turned into a toast.
		toatlSal = Float.parseFloat(data.get("purchase_amount"));
		edtGrandTotle.setText(data.get("grand_total"));
		edtLess1.setText(data.get("less1_amount"));
		edtLess2.setText(data.get("less2_amount"));
		edtTax1.setText(data.get("tax1_amount"));
		edtTax2.setText(data.get("tax2_amount"));
		edtNarration.setText(data.get("narration"));
		// ArrayAdapter.getPosition returns -1 for a name not in the list, so a ledger name that is
		// not found leaves its box empty, and the matching float is loaded only together with its
		// ledger name.
		try {
			edtPurchaseVoucher.setText(data.get("purchase_amount"));

			if (partyAdapter.getPosition(data.get("party")) >= 0)
				spnParty.setText(partyAdapter.getItem(partyAdapter
						.getPosition(data.get("party"))));
			if (purchaseAdapter.getPosition(data.get("purchase_ac")) >= 0)
				spnPurchaseAC
						.setText(purchaseAdapter.getItem(purchaseAdapter
								.getPosition(data.get("purchase_ac"))));
			if (less1Adapter.getPosition(data.get("less1_name")) >= 0) {
				spnLess1.setText(less1Adapter.getItem(less1Adapter
						.getPosition(data.get("less1_name"))));
				less1 = Float.parseFloat(data.get("less1_amount"));
			}
			if (less2Adapter.getPosition(data.get("less2_name")) >= 0) {
				spnLess2.setText(less2Adapter.getItem(less2Adapter
						.getPosition(data.get("less2_name"))));
				less2 = Float.parseFloat(data.get("less2_amount"));
			}
			if (tax1Adapter.getPosition(data.get("tax1_name")) >= 0) {
				spnTAX1.setText(tax1Adapter.getItem(tax1Adapter
						.getPosition(data.get("tax1_name"))));
				tax1 = Float.parseFloat(data.get("tax1_amount"));
			}
			if (tax2Adapter.getPosition(data.get("tax2_name")) >= 0) {
				spnTAX2.setText(tax2Adapter.getItem(tax2Adapter
						.getPosition(data.get("tax2_name"))));
				tax2 = Float.parseFloat(data.get("tax2_amount"));
			}
		} catch (Exception e) {
			Toast.makeText(EditPurchaseVoucher.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void initialization() {
		// Starting every amount at 0 means an amount that setData does not load adds nothing to
		// the total.
		less2 = less1 = tax2 = tax1 = toatlSal = 0;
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

	private void createAdapters() {
		// Each query opens its own DBHandler; tax 1 and tax 2 draw from the same list, as do less
		// 1 and less 2, but every box gets its own adapter.
		partyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(this).getSalesParty());
		tax1Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(this).getTaxParties());
		less1Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(this).getSalesLessParties());
		tax2Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(this).getTaxParties());
		less2Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(this).getSalesLessParties());
		purchaseAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				new DBHandler(this).getAllPurchaseAccount());

	}

	// Runs after onCreate as well, and again on returning from CreateLedger. Rebuilding the
	// adapters picks up ledgers added there; the fields keep whatever the user has typed.
	@Override
	protected void onResume() {
		super.onResume();
		createAdapters();
		setAdapters();
	}

	private void setWidgetReference() {
		edtDate = (EditText) findViewById(R.id.edtDatePurchase);
		edtPurchaseVoucher = (EditText) findViewById(R.id.edtSalAmountPurchase);
		edtTax1 = (EditText) findViewById(R.id.edt1AmountPurchase);
		edtTax2 = (EditText) findViewById(R.id.edtAmount2Purchase);
		edtLess1 = (EditText) findViewById(R.id.edtLess1Purchase);
		edtLess2 = (EditText) findViewById(R.id.edtLess2Purchase);
		edtGrandTotle = (EditText) findViewById(R.id.edtGrandTotalPurchase);
		edtNarration = (EditText) findViewById(R.id.edtNarrationPurchase);
		spnPurchaseAC = (AutoCompleteTextView) findViewById(R.id.spnSalAccountPurchase);
		spnLess1 = (AutoCompleteTextView) findViewById(R.id.spnLess1Purchase);
		spnLess2 = (AutoCompleteTextView) findViewById(R.id.spnLess2Purchase);
		spnParty = (AutoCompleteTextView) findViewById(R.id.spnPartyPurchase);
		spnTAX1 = (AutoCompleteTextView) findViewById(R.id.spnTax1Purchase);
		spnTAX2 = (AutoCompleteTextView) findViewById(R.id.spnTax2Purchase);
		btnAddLedger = (Button) findViewById(R.id.btnAddLedgerPurchase);
		btnSavePurchase = (Button) findViewById(R.id.btnSavePurchase);
	}

	private void bindWidgetEvent() {
		btnAddLedger.setOnClickListener(this);
		btnSavePurchase.setOnClickListener(this);
		edtDate.setOnClickListener(this);
		// Leaving the purchase field replaces the grand total with the bare purchase amount; taxes
		// and deductions are added back only when the user saves.
		edtPurchaseVoucher.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!edtPurchaseVoucher.getText().toString().isEmpty()) {
						toatlSal = Float.valueOf(edtPurchaseVoucher.getText()
								.toString());
						edtGrandTotle.setText("" + toatlSal);
					}
				}

			}
		});
		// This listener runs on focus gain and loss alike; an empty field keeps the previous less1
		// value, which updateAllAmount overwrites at save time.
		edtLess1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!edtLess1.getText().toString().isEmpty()) {
					if (!edtPurchaseVoucher.getText().toString().isEmpty())
						toatlSal = Float.valueOf(edtPurchaseVoucher.getText()
								.toString());
					less1 = Float.valueOf(edtLess1.getText().toString());
				}

			}
		});
		edtLess2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!edtLess2.getText().toString().isEmpty()) {
					if (!edtPurchaseVoucher.getText().toString().isEmpty())
						toatlSal = Float.valueOf(edtPurchaseVoucher.getText()
								.toString());
					less2 = Float.valueOf(edtLess2.getText().toString());
				}

			}
		});
		edtTax1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!edtTax1.getText().toString().isEmpty()) {
					if (!edtPurchaseVoucher.getText().toString().isEmpty())
						toatlSal = Float.valueOf(edtPurchaseVoucher.getText()
								.toString());
					tax1 = Float.valueOf(edtTax1.getText().toString());
				}

			}
		});
		edtTax2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!edtTax2.getText().toString().isEmpty()) {
					if (!edtPurchaseVoucher.getText().toString().isEmpty())
						toatlSal = Float.valueOf(edtPurchaseVoucher.getText()
								.toString());
					tax2 = Float.valueOf(edtTax2.getText().toString());
				}

			}
		});
		// Tapping a ledger box opens Utils.showSearcDialog with that box's adapter, with the box
		// itself as the target.
		spnLess1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(less1Adapter, spnLess1,
						EditPurchaseVoucher.this);
			}
		});
		spnLess2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(less2Adapter, spnLess2,
						EditPurchaseVoucher.this);
			}
		});

		spnParty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(partyAdapter, spnParty,
						EditPurchaseVoucher.this);
			}
		});

		spnPurchaseAC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(purchaseAdapter, spnPurchaseAC,
						EditPurchaseVoucher.this);
			}
		});
		spnTAX1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(tax1Adapter, spnTAX1,
						EditPurchaseVoucher.this);
			}
		});
		spnTAX2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSearcDialog(tax2Adapter, spnTAX2,
						EditPurchaseVoucher.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity against the stored references, so at most one branch
		// matches a click.
		if (v == btnAddLedger) {
			startActivity(new Intent(EditPurchaseVoucher.this,
					CreateLedger.class));
		}
		if (v == btnSavePurchase) {
			// Moving focus fires the focus listener of the field being left. Every amount is then
			// read again from its field before the sum below, so a cleared field counts as zero
			// and a repeated save does not add the taxes twice.
			edtLess2.requestFocus();
			updateAllAmount();
			Log.d("errorPurchase", tax1 + "");
			// Example: purchase 1000, tax1 50, tax2 0, less1 20 and less2 0 give 1000 + 50 + 0 -
			// 20 - 0 = 1030. That total is written to the grand total field before validation
			// because isCashAccountDebit and getContentValues read it from there.
			toatlSal += tax1 + tax2 - less1 - less2;
			edtGrandTotle.setText("" + toatlSal);
			// A true result from checkEditText blocks the whole save; the purchase amount, party
			// and purchase account checks that follow stop at the first failure because &&
			// short-circuits.
			if (!checkEditText()) {

				if (!Utils.isEmptyEditText(edtPurchaseVoucher,
						"Please enter purchase amount")
						&& !Utils.isEmptyEditText(spnParty,
								"Please Select Ledger")
						&& !Utils.isEmptyEditText(spnPurchaseAC,
								"Please select ledger")) {
					// Every filled amount field has its ledger checked
					boolean isLedgerMissing = false;
					// The |= operator evaluates every check instead of stopping at the first, so
					// each filled amount field with a blank ledger is tested.
					if (!edtLess1.getText().toString().isEmpty())
						isLedgerMissing |= Utils.isEmptyEditText(spnLess1,
								"Please select ledger");
					if (!edtLess2.getText().toString().isEmpty())
						isLedgerMissing |= Utils.isEmptyEditText(spnLess2,
								"Please select ledger");
					if (!edtTax1.getText().toString().isEmpty())
						isLedgerMissing |= Utils.isEmptyEditText(spnTAX1,
								"Please select ledger");
					if (!edtTax2.getText().toString().isEmpty())
						isLedgerMissing |= Utils.isEmptyEditText(spnTAX2,
								"Please select ledger");
					// Every selected ledger has its amount checked
					boolean isAmountPresent = true;
					// The &= operator likewise evaluates every right-hand check, so each selected
					// ledger with an empty amount is tested.
					if (!spnLess1.getText().toString().isEmpty())
						isAmountPresent &= !Utils.isEmptyEditText(edtLess1,
								"Please enter less 1 amount");
					if (!spnLess2.getText().toString().isEmpty())
						isAmountPresent &= !Utils.isEmptyEditText(edtLess2,
								"Please enter less 2 amount");
					if (!spnTAX1.getText().toString().isEmpty())
						isAmountPresent &= !Utils.isEmptyEditText(edtTax1,
								"Please enter tax 1 amount");
					if (!spnTAX2.getText().toString().isEmpty())
						isAmountPresent &= !Utils.isEmptyEditText(edtTax2,
								"Please enter tax 2 amount");
					if (isAmountPresent && !isLedgerMissing) {
						isCashAccountDebit();
						// A negative neg means the cash party would go negative. The dialog shows
						// that figure: Proceed saves anyway, and Cancel leaves the form open for
						// changes.
						if (neg >= 0) {
							// The row to update is chosen by the p_id entry of the map loaded in
							// setData.
							new DBHandler(this).updatePurchaseVoucher(
									getContentValues(),
									Integer.valueOf(data.get("p_id")));
							finish();
						} else {
							final MaterialDialog dialog = new MaterialDialog(this);
							dialog.setTitle("Warning!!!");
							dialog.setMessage("Negative Cash\n" + neg);
							dialog.setPositiveButton("Proceed",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											new DBHandler(
													EditPurchaseVoucher.this)
													.updatePurchaseVoucher(
															getContentValues(),
															Integer.valueOf(data.get("p_id")));
											dialog.dismiss();
											finish();
										}
									});
							dialog.setNegativeButton("Cancel",
									new View.OnClickListener() {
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
		}
		// Tapping the date field opens the picker built in setDatePickerDialog.
		if (v == edtDate) {
			dateDialog.show();
		}

	}

	// neg is set again on every check; a party that is not a cash account leaves it at 0.
	float neg = 0;
	float oldValue = 0;

	// Example: a cash party with a final balance of 500 and a grand total of 1030 gives neg = 500
	// - 1030 + 0 = -530, so the method returns false. The caller in onClick reads neg rather than
	// the return value.
	public boolean isCashAccountDebit() {
		neg = 0;
		if (new DBHandler(this).isCashAccount(spnParty.getText().toString())) {
			LedgerReport report = new LedgerReport();
			// getFinalBalance is read only after getIsDebit has run for the same party name on
			// this report object.
			if (report.getIsDebit(this, spnParty.getText().toString())) {
				neg = report.getFinalBalance()
						- Float.valueOf(edtGrandTotle.getText().toString())
						+ oldValue;
			} else {
				neg = (report.getFinalBalance() - Float.valueOf(edtGrandTotle
						.getText().toString())) + oldValue;
				Log.d("isdebit", neg + " credit");
			}
		}
		if (neg >= 0)
			return true;
		else
			return false;
	}

	private ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		// Converts the display date back to yyyy-MM-dd, reversing the conversion done in setData.
		contentValues.put("date", Utils.formatDate(edtDate.getText()
				.toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
		contentValues.put("party", spnParty.getText().toString());
		contentValues.put("purchase_ac", spnPurchaseAC.getText().toString());
		// Amounts are stored as the raw field text, so an empty tax or less field is saved as an
		// empty string, not as 0.
		contentValues.put("purchase_amount", edtPurchaseVoucher.getText()
				.toString());
		contentValues.put("tax1_name", spnTAX1.getText().toString());
		contentValues.put("tax1_amount", edtTax1.getText().toString());
		contentValues.put("tax2_name", spnTAX2.getText().toString());
		contentValues.put("tax2_amount", edtTax2.getText().toString());
		contentValues.put("less1_name", spnLess1.getText().toString());
		contentValues.put("less1_amount", edtLess1.getText().toString());
		contentValues.put("less2_name", spnLess2.getText().toString());
		contentValues.put("less2_amount", edtLess2.getText().toString());
		contentValues.put("grand_total", edtGrandTotle.getText().toString());
		contentValues.put("narration", edtNarration.getText().toString());
		contentValues.put("company_name", Constants.companyName);
		// The save handler wrote a float into the grand total field just before, so it parses
		// here, and is_negative is true only when that total is below zero.
		contentValues
				.put("is_negative", Float
						.valueOf(edtGrandTotle.getText().toString()) < 0);
		return contentValues;
	}

	// Returns true when the date field is empty; only the date is checked here.
	// Reads all five amounts again from their fields; an empty tax or less field counts as zero.
	private void updateAllAmount() {
		less1 = edtLess1.getText().toString().isEmpty() ? 0 : Float.valueOf(edtLess1.getText().toString());
		less2 = edtLess2.getText().toString().isEmpty() ? 0 : Float.valueOf(edtLess2.getText().toString());
		tax1 = edtTax1.getText().toString().isEmpty() ? 0 : Float.valueOf(edtTax1.getText().toString());
		tax2 = edtTax2.getText().toString().isEmpty() ? 0 : Float.valueOf(edtTax2.getText().toString());
		// An empty purchase field leaves toatlSal at its previous value rather than zero; the save
		// is then stopped by the purchase amount check.
		if (!edtPurchaseVoucher.getText().toString().isEmpty())
			toatlSal = Float.valueOf(edtPurchaseVoucher.getText().toString());
	}

	private boolean checkEditText() {
		// onClick treats a true result as a missing date and saves nothing.
		boolean isDate = Utils.isEmptyEditText(edtDate, "Please enter date");
		return isDate;
	}

	@SuppressLint("NewApi")
	private void setDatePickerDialog() {
		// The picker opens on today's date, not on the voucher's date.
		Calendar newCalendar = Calendar.getInstance();
		dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// DatePicker months are zero-based like Calendar's, so monthOfYear passes
						// through unchanged before being written in dd/MM/yyyy form.
						newDate.set(year, monthOfYear, dayOfMonth);
						edtDate.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		// The earliest pickable date is the books beginning date, read as yyyy-MM-dd; if it does
		// not parse, the stack trace is printed and the picker has no lower bound.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = format.parse(new DBHandler(EditPurchaseVoucher.this)
					.getBooksBeginingDate());
			dateDialog.getDatePicker().setMinDate(d.getTime());
			dateDialog.getDatePicker().setMinDate(d.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
}
