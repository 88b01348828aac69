/*
 * Edits one existing ledger: the launching intent supplies its stored fields as a map, the form is
 * filled from them, and saving writes the form back through DBHandler.updateLedger. The chosen
 * group drives which table rows are shown, both when the screen loads and each time a group is
 * picked from the searchable dialog. Stock-in-hand swaps the amount and type rows for opening and
 * closing rows, while Sundry Creditors and Sundry Debtors add the state and TIN rows. The
 * isStockInHand flag and the group adapter are shared between loading, picking and saving.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("NewApi")
public class EditLedger extends Activity {

	/**
	 * actvFroup is a plain EditText that opens the group picker when tapped; its text is the group
	 * name that gets saved, and it must match an adapter entry exactly.
	 */
	EditText actvFroup, edtLedgerAmount, edtLedgerName, edtOpeningDate, edtOpeningAmount, edtClosingDate, edtClosingAmount, edtAddress,
	edtContactNo, edtEmailAddressLedgerCreate, edtTinGst, edtSearch;
	Spinner spnClosingType, spnOpeningType, spnType, spnState;
	Button btnSave;
	CheckBox cbIsBillByBill;
	/**
	 * Rows whose visibility is switched by the chosen group; the fields inside hidden rows are
	 * still read by getContentValues.
	 */
	TableRow trAmount, trType, trClosing1, trClosing2, trClosing3, trOpening1, trOpening2, trOpening3, trAdress, trContactNo, trEmailAddress,
	trBillByBill, trState, trTinGST;
	/**
	 * Holds every group name from the database; the save check, the picker dialog and the initial
	 * lookup of the stored group all use this one adapter.
	 */
	ArrayAdapter<String> adapter;
	/**
	 * Name the ledger had when the screen opened, captured after initialization fills the name
	 * field, so updateLedger still receives the old name if the user renames it.
	 */
	String currentName;
	/**
	 * Stored ledger fields from the intent, keyed by column names such as under_group, type and
	 * ledger_id.
	 */
	HashMap<String, String> data;
	/**
	 * Set on load and on every pick; a true value sends save down the path with no TIN check.
	 */
	boolean isStockInHand = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: widgets must be looked up before initialization fills them, and
		// currentName is read only after the name has been set.
		setContentView(R.layout.nledge);
		setWidgetReference();
		initialization();
		currentName = edtLedgerName.getText().toString();
		bindWidgetEvent();
	}

	/**
	 * Compares against nine group names with case-sensitive equals, so "Sundry Debtors" returns
	 * true but "sundry debtors" returns false, unlike the equalsIgnoreCase checks elsewhere.
	 */
	private boolean isAddressContactNeeded(String group) {
		if (group.equals("Capital Account") || group.equals("Bank Accounts") || group.equals("Bank OD A/c")
		|| group.equals("Branch / Division") || group.equals("Loans & Advances (Asset)") || group.equals("Loans (Liability)")
		|| group.equals("Reserves & Surplus") || group.equals("Sundry Creditors") || group.equals("Sundry Debtors")) {
			return true;
		} else
			return false;
	}

	private void bindWidgetEvent() {
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ArrayAdapter.getPosition returns -1 unless the text equals an entry, so a blank
				// or mistyped group stops the save and shows an error.
				if (adapter.getPosition(actvFroup.getText().toString()) >= 0) {
					// A true result means the name is empty, and the click then ends without
					// saving.
					if (Utils.isEmptyEditText(edtLedgerName, "please enter ledger name"))
						return;
					else {
						if (isStockInHand) {
							DBHandler dbHandler = new DBHandler(EditLedger.this);
							// Every save path passes 1 as isOpeningStock; parseInt throws if
							// ledger_id is missing or not numeric.
							dbHandler.updateLedger(getContentValues(1), Integer.parseInt(data.get("ledger_id")), currentName);
							finish();
						} else {
							if (actvFroup.getText().toString().equalsIgnoreCase("Sundry Creditors") || actvFroup.getText().toString().equalsIgnoreCase("Sundry Debtors")) {
								// A TIN is accepted if blank or at least 11 characters long; for
								// example, 10 characters are rejected and the screen stays open.
								if (!edtTinGst.getText().toString().isEmpty() && edtTinGst.getText().toString().length() < 11) {
									edtTinGst.setError("Please enter correct TIN/GST No.");
								} else {
									DBHandler dbHandler = new DBHandler(EditLedger.this);
									dbHandler.updateLedger(getContentValues(1), Integer.parseInt(data.get("ledger_id")), currentName);
									finish();
								}
							} else {
								DBHandler dbHandler = new DBHandler(EditLedger.this);
								dbHandler.updateLedger(getContentValues(1), Integer.parseInt(data.get("ledger_id")), currentName);
								finish();
							}
						}
					}
				} else {
					actvFroup.setError("Please select group from dropdown menu");
				}
			}
		});

		actvFroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on each tap; this local edtSearch shadows the field of the
				// same name.
				View view = LayoutInflater.from(EditLedger.this).inflate(R.layout.search_ledger, null, false);
				EditText edtSearch = (EditText) view.findViewById(R.id.edtSearchFromList);
				Dialog dialog = new Dialog(EditLedger.this);
				ListView listView = (ListView) view.findViewById(R.id.lstSearchOptions);
				// Clears any filter left from an earlier search so the list starts with every
				// group.
				adapter.getFilter().filter("");
				listView.setAdapter(adapter);
				dialog.setContentView(view);
				dialog.setTitle("Please select from below options");

				edtSearch.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Refilters the shared adapter as the user types; the list then shows only
						// the groups matching the search text.
						adapter.getFilter().filter(edtSearch.getText().toString());
						adapter.notifyDataSetChanged();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						actvFroup.setText(adapter.getItem(position));
						// Choosing Stock-in-hand shows the six opening and closing rows and fills
						// the opening date from the books' beginning date.
						if (adapter.getItem(position).equalsIgnoreCase("Stock-in-hand")) {
							trAmount.setVisibility(View.GONE);
							trType.setVisibility(View.GONE);

							trOpening1.setVisibility(View.VISIBLE);
							trOpening2.setVisibility(View.VISIBLE);
							trOpening3.setVisibility(View.VISIBLE);
							trClosing1.setVisibility(View.VISIBLE);
							trClosing2.setVisibility(View.VISIBLE);
							trClosing3.setVisibility(View.VISIBLE);

							edtOpeningDate.setText(Utils.formatDate(new DBHandler(EditLedger.this).getBooksBeginingDate(), "yyyy-MM-dd", "dd/MM/yyy"));
							isStockInHand = true;
						} else {
							trAmount.setVisibility(View.VISIBLE);
							trType.setVisibility(View.VISIBLE);
							trOpening1.setVisibility(View.GONE);
							trOpening2.setVisibility(View.GONE);
							trOpening3.setVisibility(View.GONE);
							trClosing1.setVisibility(View.GONE);
							trClosing2.setVisibility(View.GONE);
							trClosing3.setVisibility(View.GONE);
							isStockInHand = false;
						}
						// The address, contact and email rows follow the picked group here, and so
						// do the state and TIN rows.
						if (isAddressContactNeeded(adapter.getItem(position))) {
							trEmailAddress.setVisibility(View.VISIBLE);
							trAdress.setVisibility(View.VISIBLE);
							trContactNo.setVisibility(View.VISIBLE);
						} else {
							trEmailAddress.setVisibility(View.GONE);
							trAdress.setVisibility(View.GONE);
							trContactNo.setVisibility(View.GONE);
						}
						if (adapter.getItem(position).equalsIgnoreCase("Sundry Creditors") || adapter.getItem(position).equalsIgnoreCase("Sundry Debtors")) {
							trState.setVisibility(View.VISIBLE);
							trTinGST.setVisibility(View.VISIBLE);
						} else {
							trState.setVisibility(View.GONE);
							trTinGST.setVisibility(View.GONE);
						}
						dialog.dismiss();
					}
				});
				// Touching outside does not close the dialog, so a row is normally picked to leave
				// it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		edtClosingDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on today's date.
				Calendar c = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(EditLedger.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// DatePicker months are zero-based, as are Calendar's, so they pass
						// through unchanged.
						c.set(year, monthOfYear, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						edtClosingDate.setText(sdf.format(c.getTime()));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				// The books' beginning date, stored as yyyy-MM-dd, becomes the earliest selectable
				// day; if parsing fails, the picker still opens with no minimum.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date mindate;
				try {
					mindate = format.parse(new DBHandler(EditLedger.this).getBooksBeginingDate());
					datePickerDialog.getDatePicker().setMinDate(mindate.getTime());
					datePickerDialog.getDatePicker().setMinDate(mindate.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				datePickerDialog.show();
			}
		});
	}

	private void initialization() {
		// The group list is loaded once per screen; picks and saves only ever match names in this
		// list.
		adapter = new ArrayAdapter<>(EditLedger.this, android.R.layout.simple_dropdown_item_1line, new DBHandler(EditLedger.this).getAllGroups());
		ArrayList<String> list = new DBHandler(EditLedger.this).getAllSates();
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(EditLedger.this, android.R.layout.simple_list_item_1, android.R.id.text1, list);
		spnState.setAdapter(adapter1);

		// Requires a serializable "data" extra; if the extras or the map are absent, the lookups
		// below throw.
		data = (HashMap<String, String>) getIntent().getExtras().getSerializable("data");
		edtLedgerName.setText(data.get("name"));

		// The group-dependent rows are set only when the stored group is in the list; otherwise
		// they keep their layout defaults.
		if (adapter.getPosition(data.get("under_group")) >= 0) {
			actvFroup.setText(adapter.getItem(adapter.getPosition(data.get("under_group"))));
			if (isAddressContactNeeded(adapter.getItem(adapter.getPosition(data.get("under_group"))))) {
				trAdress.setVisibility(View.VISIBLE);
				trContactNo.setVisibility(View.VISIBLE);
				trEmailAddress.setVisibility(View.VISIBLE);
				edtAddress.setText(data.get("ledger_address"));
				edtContactNo.setText(data.get("ledger_contact_no"));
				edtEmailAddressLedgerCreate.setText(data.get("ledger_email_address"));
			}
			if (adapter.getItem(adapter.getPosition(data.get("under_group"))).equalsIgnoreCase("Sundry Creditors") || adapter.getItem(adapter.getPosition(data.get("under_group")))
			.equalsIgnoreCase("Sundry Debtors")) {
				trState.setVisibility(View.VISIBLE);
				trTinGST.setVisibility(View.VISIBLE);
				edtTinGst.setText(data.get("tin_gst_no"));
				// A stored state missing from the list falls back to the first spinner entry.
				spnState.setSelection(list.indexOf(data.get("state")) < 0 ? 0 : list.indexOf(data.get("state")));
			} else {
				trState.setVisibility(View.GONE);
				trTinGST.setVisibility(View.GONE);
			}
		}

		// A null under_group would throw here. Ledgers other than stock-in-hand restore their
		// amount and type.
		if (!data.get("under_group").equalsIgnoreCase("Stock-in-hand")) {
			edtLedgerAmount.setText(data.get("amount"));
			// The stored type is a spinner position, matching what getContentValues writes from
			// getSelectedItemPosition.
			spnType.setSelection(Integer.parseInt(data.get("type")));
		} else {
			trAmount.setVisibility(View.GONE);
			trType.setVisibility(View.GONE);

			trOpening1.setVisibility(View.VISIBLE);
			trOpening2.setVisibility(View.VISIBLE);
			trOpening3.setVisibility(View.VISIBLE);
			trClosing1.setVisibility(View.VISIBLE);
			trClosing2.setVisibility(View.VISIBLE);
			trClosing3.setVisibility(View.VISIBLE);

			isStockInHand = true;

			edtClosingAmount.setText(data.get("closing_amount"));
			// Stored dates are yyyy-MM-dd but are shown as dd/MM/yyyy; getContentValues converts
			// them back before saving.
			edtClosingDate.setText(Utils.formatDate(data.get("closing_date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			// Both type spinners are reset to their first entry instead of being read from the
			// stored values.
			spnClosingType.setSelection(0);
			edtOpeningAmount.setText(data.get("opening_amount"));
			edtOpeningDate.setText(Utils.formatDate(new DBHandler(EditLedger.this).getBooksBeginingDate(), "yyyy-MM-dd",
			"dd/MM/yyyy"));
			spnOpeningType.setSelection(0);
		}
	}

	/**
	 * Must run first; every other method reads the fields assigned here.
	 */
	private void setWidgetReference() {
		trBillByBill = (TableRow) findViewById(R.id.trBillByBill);
		trTinGST = (TableRow) findViewById(R.id.trTinGST);
		edtTinGst = (EditText) findViewById(R.id.edtTinGst);
		edtLedgerAmount = (EditText) findViewById(R.id.edtLedgerAmountLedgerCreate);
		edtLedgerName = (EditText) findViewById(R.id.edtLedgerNameLedgerCreate);
		spnType = (Spinner) findViewById(R.id.edtLedgerTypeLedgerCreate);
		actvFroup = (EditText) findViewById(R.id.actvLedgerGroupLedgerCreate);
		btnSave = (Button) findViewById(R.id.btnSaveNledge);
		edtOpeningDate = (EditText) findViewById(R.id.edtLedgerOpeningStockDate);
		edtOpeningAmount = (EditText) findViewById(R.id.edtLedgerOpeningStock);
		spnOpeningType = (Spinner) findViewById(R.id.edtLedgerOpeningStockType);
		edtClosingDate = (EditText) findViewById(R.id.edtLedgerClosingStockDate);
		edtClosingAmount = (EditText) findViewById(R.id.edtLedgerClosingStock);
		spnClosingType = (Spinner) findViewById(R.id.edtLedgerClosingStockType);
		trAmount = (TableRow) findViewById(R.id.trAmount);
		trType = (TableRow) findViewById(R.id.trType);
		trClosing1 = (TableRow) findViewById(R.id.trClosing1);
		trClosing2 = (TableRow) findViewById(R.id.trClosing2);
		trClosing3 = (TableRow) findViewById(R.id.trClosing3);
		trOpening1 = (TableRow) findViewById(R.id.trOpening1);
		trOpening2 = (TableRow) findViewById(R.id.trOpening2);
		trOpening3 = (TableRow) findViewById(R.id.trOpening3);
		trAdress = (TableRow) findViewById(R.id.trAddress);
		trContactNo = (TableRow) findViewById(R.id.trContact);
		trEmailAddress = (TableRow) findViewById(R.id.trEmailAddress);
		edtAddress = (EditText) findViewById(R.id.edtAddressLedgerCreate);
		edtContactNo = (EditText) findViewById(R.id.edtContactNoLedgerCreate);
		edtEmailAddressLedgerCreate = (EditText) findViewById(R.id.edtEmailAddressLedgerCreate);
		trState = (TableRow) findViewById(R.id.trState);
		spnState = (Spinner) findViewById(R.id.spnState);
		cbIsBillByBill = (CheckBox) findViewById(R.id.cbIsBillByBill);
	}

	/**
	 * Builds the column values for the update from the form. An empty amount becomes "0", and
	 * dates are turned from dd/MM/yyyy back to yyyy-MM-dd, or "" when blank.
	 */
	protected ContentValues getContentValues(int isOpeningStock) {
		ContentValues values = new ContentValues();
		values.put("name", edtLedgerName.getText().toString());
		values.put("under_group", actvFroup.getText().toString());
		values.put("amount", !edtLedgerAmount.getText().toString().isEmpty() ? edtLedgerAmount.getText().toString() : "0");
		// Type is saved as the spinner's position, not its label.
		values.put("type", spnType.getSelectedItemPosition());
		values.put("company_name", Constants.companyName);
		values.put("isOpeningStock", isOpeningStock);
		values.put("opening_date", !edtOpeningDate.getText().toString().isEmpty() ? Utils.formatDate(
		edtOpeningDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd") : "");
		values.put("closing_date", !edtClosingDate.getText().toString().isEmpty() ? Utils.formatDate(
		edtClosingDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd") : "");
		values.put("opening_amount", edtOpeningAmount.getText().toString());
		values.put("closing_amount", edtClosingAmount.getText().toString());
		// Both opening_type and closing_type are always written as 1, whatever the spinners show.
		values.put("opening_type", 1);
		values.put("closing_type", 1);
		values.put("ledger_contact_no", edtContactNo.getText().toString());
		values.put("ledger_address", edtAddress.getText().toString());
		values.put("ledger_email_address", edtEmailAddressLedgerCreate.getText().toString());
		// State and TIN are kept only for Sundry Creditors or Sundry Debtors and are otherwise "".
		// A TIN shorter than 11 characters is also stored as "", matching the blank case that save
		// allows.
		values.put("state", actvFroup.getText().toString().equalsIgnoreCase("Sundry Creditors") || actvFroup.getText().toString()
		.equalsIgnoreCase("Sundry Debtors") ? (String) spnState.getSelectedItem() : "");
		values.put("tin_gst_no", (actvFroup.getText().toString().equalsIgnoreCase("Sundry Creditors") || actvFroup.getText().toString()
		.equalsIgnoreCase("Sundry Debtors")) && edtTinGst.getText().toString().length() >= 11 ? edtTinGst.getText().toString() : "");
		return values;
	}
}
