/*
 * Lets the user enter a new ledger, pick its group from a searchable dialog and store it through
 * DBHandler. onCreate looks up the widgets, loads the group and state lists into adapters, binds
 * the click handlers and then limits the amount fields to two decimals. The order matters because
 * each step uses fields the step before it set. Choosing a group switches which table rows are
 * visible and sets isStockInHand, which the save handler reads to pick its branch. Saving checks
 * the name and group, refuses a name that already exists, checks the TIN/GST length for Sundry
 * Creditors and Sundry Debtors, and then inserts the row that getContentValues builds.
 */
package com.melnonex.satellite;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.Toast;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.DecimalDigitsInputFilter;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The HONEYCOMB target covers DatePickerDialog.getDatePicker and DatePicker.setMinDate, which the
 * closing-date picker calls.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CreateLedger extends Activity {
    EditText edtLedgerName;
    /**
     * spnFroup is an EditText that acts as a picker: clicking it opens the group dialog, and its
     * text is both the saved under_group and the value compared against group names throughout.
     */
    EditText spnFroup, edtOpeningDate, edtOpeningAmount, edtClosingDate, edtClosingAmount, edtContactNo, edtAddress, edtEmailAddressLedgerCreate;

    Spinner spnType, spnState, spnOpeningType, spnClosingType;
    TableRow trBillByBill;
    CheckBox cbIsBillByBill;
    /**
     * data holds the group names from DBHandler.getAllGroups; adapter wraps it, and the search
     * dialog reads the adapter field each time it opens.
     */
    String[] data;
    ArrayAdapter<String> adapter;
    Button btnSave, btnAddGroup;

    EditText edtLedgerAmount, edtSearch, actv;
    TableRow trType, trAmount, trOpening1, trOpening2, trOpening3, trClosing1, trClosing2, trClosing3;
    TableRow trAdress, trContactNo, trEmailAddress, trState, trTinGST;
    EditText edtTinGst;
    /**
     * True only while the chosen group is "Stock-in-hand"; the dialog's item click sets it, and a
     * stock save or the choice of any other group clears it.
     */
    boolean isStockInHand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nledge);

        // The widgets must be looked up first, because initialization, bindWidgetEvent and the
        // filters all dereference those fields.
        setWidgetReference();
        initialization();
        bindWidgetEvent();
        setFilterToAmountEditText();
    }

    /**
     * setFilters replaces the whole filter array, so any filter set in the layout on these three
     * amount fields no longer applies.
     */
    public void setFilterToAmountEditText() {
        edtLedgerAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        edtOpeningAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        edtClosingAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
    }

    private void bindWidgetEvent() {
        btnAddGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateLedger.this, AllGroups.class));

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each check passes a message, and a true result ends the save before anything is
                // read from the database or written.
                if (Utils.isEmptyEditText(edtLedgerName, "please enter ledger name")) {
                    return;

                }
                if (Utils.isEmptyEditText(spnFroup, "please select group")) {
                    return;
                }


                // Names are matched through DBHandler before any branch runs, so every save path
                // refuses a duplicate name with the toast below.
                if (!new DBHandler(CreateLedger.this).isLedgerAlereadyCreated(edtLedgerName.getText().toString())) {
                    // The stock-in-hand path skips the TIN check and does not call clearForm; it
                    // only switches the rows back to the amount/type layout and resets the flag.
                    if (isStockInHand) {
                        // Every save path passes status 2, which getContentValues stores as
                        // isOpeningStock.
                        new DBHandler(CreateLedger.this).createLedger(getContentValues(2));
                        trAmount.setVisibility(View.VISIBLE);
                        trType.setVisibility(View.VISIBLE);
                        trOpening1.setVisibility(View.GONE);
                        trOpening2.setVisibility(View.GONE);
                        trOpening3.setVisibility(View.GONE);
                        trClosing1.setVisibility(View.GONE);
                        trClosing2.setVisibility(View.GONE);
                        trClosing3.setVisibility(View.GONE);
                        isStockInHand = false;
                    } else {
                        // For these two groups, a TIN/GST entry that is non-empty but shorter than
                        // 11 characters blocks the save with a field error. For example, "12345"
                        // is refused, while an empty field saves with tin_gst_no "".
                        if (spnFroup.getText().toString().equalsIgnoreCase("Sundry Creditors") || spnFroup.getText().toString().equalsIgnoreCase("Sundry Debtors")) {
                            if (!edtTinGst.getText().toString().isEmpty() && edtTinGst.getText().toString().length() < 11) {
                                edtTinGst.setError("Please enter correct TIN/GST No.");
                            } else {
                                new DBHandler(CreateLedger.this).createLedger(getContentValues(2));
                                clearForm();
                            }
                        } else {
                            new DBHandler(CreateLedger.this).createLedger(getContentValues(2));
                            clearForm();
                        }
                    }
                } else {
                    Toast.makeText(CreateLedger.this, "Ledger Already Exist!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        edtClosingDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on today's date; only the minimum date below is restricted.
                Calendar newCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        CreateLedger.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        // The field shows dd/MM/yyyy, which getContentValues converts back to
                        // yyyy-MM-dd before storing.
                        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                                "dd/MM/yyyy");
                        edtClosingDate.setText(dateFormatter.format(newDate
                                .getTime()));

                    }

                }, newCalendar.get(Calendar.YEAR),
                        newCalendar.get(Calendar.MONTH),
                        newCalendar.get(Calendar.DAY_OF_MONTH));

                // The books beginning date is read as yyyy-MM-dd and becomes the earliest date the
                // picker allows. If parsing fails, the stack trace is printed and the picker opens
                // with no minimum.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date resultdate = new Date(dateFormat.parse(new DBHandler(CreateLedger.this).getBooksBeginingDate()).getTime());
                    datePickerDialog.getDatePicker().setMinDate(resultdate.getTime());
                    datePickerDialog.getDatePicker().setMinDate(resultdate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                datePickerDialog.show();
            }
        });

        spnFroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each click inflates a new layout and Dialog but reuses the shared adapter.
                View searchLayout = LayoutInflater.from(CreateLedger.this).inflate(R.layout.search_ledger, null, false);
                final EditText edtSearch = (EditText) searchLayout.findViewById(R.id.edtSearchFromList);

                final Dialog d = new Dialog(CreateLedger.this);
                ListView listView = (ListView) searchLayout.findViewById(R.id.lstSearchOptions);
                // The filter is cleared first, so the list starts with every group even if a
                // search in an earlier dialog left the shared adapter filtered.
                adapter.getFilter().filter("");
                listView.setAdapter(adapter);
                d.setContentView(searchLayout);
                d.setTitle("Please select from below options");
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // After filtering, ArrayAdapter.getItem indexes the filtered list, so the
                        // position clicked below maps to the entry actually shown.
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
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {
                        spnFroup.setText(adapter.getItem(position));
                        // Stock-in-hand swaps the plain amount and type rows for the opening and
                        // closing rows, and fills the opening date from the books beginning date
                        // stored as yyyy-MM-dd.
                        if (adapter.getItem(position).equalsIgnoreCase("Stock-in-hand")) {
                            trAmount.setVisibility(View.GONE);
                            trType.setVisibility(View.GONE);
                            trOpening1.setVisibility(View.VISIBLE);
                            trOpening2.setVisibility(View.VISIBLE);
                            trOpening3.setVisibility(View.VISIBLE);
                            trClosing1.setVisibility(View.VISIBLE);
                            trClosing2.setVisibility(View.VISIBLE);
                            trClosing3.setVisibility(View.VISIBLE);
                            edtOpeningDate.setText(Utils.formatDate(new DBHandler(CreateLedger.this).getBooksBeginingDate(), "yyyy-MM-dd", "dd/MM/yyy"));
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
                        // Address, contact and email rows follow isAddressContactNeeded, which
                        // matches exact case, unlike the equalsIgnoreCase checks around it.
                        if (isAddressContactNeeded(adapter.getItem(position))) {
                            trEmailAddress.setVisibility(View.VISIBLE);
                            trAdress.setVisibility(View.VISIBLE);
                            trContactNo.setVisibility(View.VISIBLE);
                        } else {
                            trEmailAddress.setVisibility(View.GONE);
                            trAdress.setVisibility(View.GONE);
                            trContactNo.setVisibility(View.GONE);
                        }

                        // The state and TIN rows appear only for these two groups; the save
                        // handler and getContentValues repeat the same comparison on spnFroup's
                        // text.
                        if (adapter.getItem(position).equalsIgnoreCase("Sundry Creditors") ||
                                adapter.getItem(position).equalsIgnoreCase("Sundry Debtors")) {
                            trState.setVisibility(View.VISIBLE);
                            trTinGST.setVisibility(View.VISIBLE);
                        } else {
                            trState.setVisibility(View.GONE);
                            trTinGST.setVisibility(View.GONE);
                        }

                        d.dismiss();

                    }
                });

                // A touch outside the dialog does not close it, so it closes through an item
                // click, which also applies the row changes.
                d.setCanceledOnTouchOutside(false);
                d.show();

            }
        });
    }

    /**
     * Returns true only on a case-sensitive exact match with one of these nine group names. For
     * example, "Sundry Debtors" gives true, while "sundry debtors" gives false.
     */
    private boolean isAddressContactNeeded(String item) {

        if (item.equals("Capital Account") || item.equals("Bank Accounts") || item.equals("Bank OD A/c")
                || item.equals("Branch / Division") || item.equals("Loans & Advances (Asset)") || item.equals("Loans (Liability)")
                || item.equals("Reserves & Surplus") || item.equals("Sundry Creditors") || item.equals("Sundry Debtors")) {
            return true;
        }
        return false;
    }

    /**
     * Builds the ledger row from the current fields. An empty amount becomes "0", an empty date
     * becomes "" and a filled date is converted from dd/MM/yyyy to yyyy-MM-dd. Opening and closing
     * amounts are stored as typed, even when empty, and both opening_type and closing_type are
     * always 1.
     */
    protected ContentValues getContentValues(int status) {
        ContentValues values = new ContentValues();
        values.put("name", edtLedgerName.getText().toString());
        values.put("under_group", spnFroup.getText().toString());
        values.put("amount", edtLedgerAmount.getText().toString().isEmpty() ? "0" : edtLedgerAmount.getText().toString());
        // The spinner's position index is stored rather than its text, so the order of the spinner
        // entries defines the stored type code.
        values.put("type", spnType.getSelectedItemPosition());
        values.put("company_name", Constants.companyName);
        values.put("isOpeningStock", status);
        values.put("opening_date", !edtOpeningDate.getText().toString().isEmpty() ? Utils.formatDate(edtOpeningDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd") : "");
        values.put("closing_date", !edtClosingDate.getText().toString().isEmpty() ? Utils.formatDate(edtClosingDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd") : "");
        values.put("opening_amount", edtOpeningAmount.getText().toString());
        values.put("closing_amount", edtClosingAmount.getText().toString());
        values.put("opening_type", 1);
        values.put("closing_type", 1);

        values.put("ledger_contact_no", edtContactNo.getText().toString());
        values.put("ledger_address", edtAddress.getText().toString());
        values.put("ledger_email_address", edtEmailAddressLedgerCreate.getText().toString());
        // State is kept only for Sundry Creditors and Sundry Debtors; every other group stores "".
        values.put("state", spnFroup.getText().toString().equalsIgnoreCase("Sundry Creditors") ||
                spnFroup.getText().toString().equalsIgnoreCase("Sundry Debtors") ? (String) spnState.getSelectedItem() : "");
        // The TIN is stored only for those two groups and only at 11 or more characters. A
        // 10-character entry stores "", but the save handler has already refused it for these
        // groups.
        values.put("tin_gst_no", (spnFroup.getText().toString().equalsIgnoreCase("Sundry Creditors") || spnFroup.getText().toString().equalsIgnoreCase("Sundry Debtors"))
                && edtTinGst.getText().toString().length() >= 11 ? edtTinGst.getText().toString() : "");
        return values;
    }

    /**
     * Resets the name, amount, type and contact fields and hides the contact rows. State, TIN,
     * opening and closing fields keep their values and visibility. On the EditText spnFroup,
     * setSelection(0) moves the cursor and leaves the group text.
     */
    protected void clearForm() {
        edtLedgerAmount.setText("");
        edtLedgerName.setText("");
        spnType.setSelection(0);
        spnFroup.setSelection(0);
        trContactNo.setVisibility(View.GONE);
        trEmailAddress.setVisibility(View.GONE);
        trAdress.setVisibility(View.GONE);
        edtContactNo.setText("");
        edtAddress.setText("");
        edtEmailAddressLedgerCreate.setText("");
    }

    /**
     * spnState must already be looked up, which onCreate ensures by calling setWidgetReference
     * first.
     */
    private void initialization() {
        data = new DBHandler(this).getAllGroups();
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, data);
        ArrayAdapter<String> adapterState = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, new DBHandler(this).getAllSates());
        spnState.setAdapter(adapterState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when returning from AllGroups, so groups added there appear. The
        // click handler reads the adapter field when the dialog opens, so the next dialog uses
        // this new adapter.
        data = new DBHandler(this).getAllGroups();

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, data);
    }

    /**
     * Every widget field used elsewhere is assigned here; a missing id in the layout would leave
     * its field null.
     */
    private void setWidgetReference() {
        trTinGST = (TableRow) findViewById(R.id.trTinGST);
        edtTinGst = (EditText) findViewById(R.id.edtTinGst);
        edtLedgerAmount = (EditText) findViewById(R.id.edtLedgerAmountLedgerCreate);
        edtLedgerName = (EditText) findViewById(R.id.edtLedgerNameLedgerCreate);
        spnType = (Spinner) findViewById(R.id.edtLedgerTypeLedgerCreate);
        spnFroup = (EditText) findViewById(R.id.actvLedgerGroupLedgerCreate);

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
        trBillByBill = (TableRow) findViewById(R.id.trBillByBill);

        trAdress = (TableRow) findViewById(R.id.trAddress);
        trContactNo = (TableRow) findViewById(R.id.trContact);
        trEmailAddress = (TableRow) findViewById(R.id.trEmailAddress);

        edtAddress = (EditText) findViewById(R.id.edtAddressLedgerCreate);
        edtContactNo = (EditText) findViewById(R.id.edtContactNoLedgerCreate);
        edtEmailAddressLedgerCreate = (EditText) findViewById(R.id.edtEmailAddressLedgerCreate);
        btnAddGroup = (Button) findViewById(R.id.btnAddGroup);

        trState = (TableRow) findViewById(R.id.trState);
        spnState = (Spinner) findViewById(R.id.spnState);


        cbIsBillByBill = (CheckBox) findViewById(R.id.cbIsBillByBill);

    }
}
