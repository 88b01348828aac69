/*
 * Loads an existing sales voucher passed in through the launching intent, lets the user edit its
 * date, party, sales account, two tax lines, two less lines and narration, and writes the changes
 * back through DBHandler.updateSalesVoucher. onCreate wires the views, fills six
 * AutoCompleteTextViews from ledger lists read from the database, prepares a date picker bounded
 * below by the books' beginning date, then copies the stored values in. The floats toatlSal, tax1,
 * tax2, less1 and less2 are shared state that the focus listeners and updateAllAmount refresh from
 * the text fields. On save, the grand total is recomputed from them as sales plus taxes minus
 * lesses, the form is validated, and the activity finishes once the row is updated.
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
@SuppressWarnings("deprecation")
public class EditSalesVoucher extends Activity implements View.OnClickListener
{
    // Built once in setDatePickerDialog and shown each time the date field is clicked.
    DatePickerDialog dateDialog;
    EditText edtSalesAmount,edtTax1,edtTax2,edtLess1,edtLess2,edtGrandTotle,edtNarration,edtDate;
    AutoCompleteTextView spnParty,spnTAX1,spnTAX2,spnLess1,spnSalesAC,spnLess2;
    Button btnAddLedger,btnSaveSales;
    boolean isAnyEditTextEmpty=false;
    SimpleDateFormat dateFormatter;
    // Working copies of the amounts. setData seeds them, the listeners and updateAllAmount
    // overwrite them, and the save click adds them into toatlSal, so right after a save click
    // toatlSal holds the grand total rather than the sales amount.
    float toatlSal=0,tax1=0,tax2=0,less1=0,less2=0;
    // The stored voucher keyed by column name. Its s_id value identifies the row that is updated
    // on save.
    HashMap<String, String> data;
    // The tax pair share one source list and the less pair share another, but each field has its
    // own adapter instance.
    ArrayAdapter<String> partyAdapter,tax1Adapter,tax2Adapter,less1Adapter,less2Adapter,salesAdapter;
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salrcpt);
        // Order matters. initialization creates the adapters that setAdapters and setData read,
        // and setWidgetReference must run before bindWidgetEvent, setAdapters and setData touch
        // the views.
        initialization();
        setWidgetReference();
        bindWidgetEvent();
        setAdapters();
        setDatePickerDialog();
        setData();

        // Each amount field gets its own DecimalDigitsInputFilter with argument 2. setFilters
        // replaces the field's whole filter array.
        edtSalesAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
        edtTax1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
        edtTax2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
        edtLess1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
        edtLess2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
        edtGrandTotle.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
    }

    // Requires the "edit_key" extra. "sales_amount" must hold a number, since Float.parseFloat
    // throws on null or non-numeric text. Dates are stored as yyyy-MM-dd and shown as dd/MM/yyyy.
    private void setData() {
        data = (HashMap<String, String>) this.getIntent().getExtras().getSerializable("edit_key");
        edtDate.setText(Utils.formatDate(data.get("date"),"yyyy-MM-dd","dd/MM/yyyy"));
        edtGrandTotle.setText(data.get("grand_total"));
        // Seeded from the stored sales_amount, not from grand_total.
        toatlSal=Float.parseFloat(data.get("sales_amount"));
        edtLess1.setText(data.get("less1_amount"));
        edtLess2.setText(data.get("less2_amount"));
        edtTax1.setText(data.get("tax1_amount"));
        edtTax2.setText(data.get("tax2_amount"));
        edtNarration.setText(data.get("narration"));
        edtSalesAmount.setText(data.get("sales_amount"));

        // getPosition returns -1 for a name not in the adapter's list, so a stored ledger that is
        // no longer listed leaves its field blank. For the tax and less lines, the float is loaded
        // only when the name matches. An amount whose ledger is missing is still shown in its
        // field but stays 0 in memory until a listener or updateAllAmount reads it.
        if (partyAdapter.getPosition(data.get("party"))>=0){
            spnParty.setText(partyAdapter.getItem(partyAdapter.getPosition(data.get("party"))));
        }
        if (salesAdapter.getPosition(data.get("sales_ac"))>=0){
            spnSalesAC.setText(salesAdapter.getItem(salesAdapter.getPosition(data.get("sales_ac"))));
        }
        if (less1Adapter.getPosition(data.get("less1_name"))>=0){
            spnLess1.setText(less1Adapter.getItem(less1Adapter.getPosition(data.get("less1_name"))));
            less1=Float.parseFloat(data.get("less1_amount"));
        }
        if (less2Adapter.getPosition(data.get("less2_name"))>=0){
            spnLess2.setText(less2Adapter.getItem(less2Adapter.getPosition(data.get("less2_name"))));
            less2=Float.parseFloat(data.get("less2_amount"));
        }
        if (tax1Adapter.getPosition(data.get("tax1_name"))>=0){
            spnTAX1.setText(tax1Adapter.getItem(tax1Adapter.getPosition(data.get("tax1_name"))));
            tax1=Float.parseFloat(data.get("tax1_amount"));
        }
        if (tax2Adapter.getPosition(data.get("tax2_name"))>=0){
            spnTAX2.setText(tax2Adapter.getItem(tax2Adapter.getPosition(data.get("tax2_name"))));
            tax2=Float.parseFloat(data.get("tax2_amount"));
        }
    }

    // Zeroes the five amounts before setData fills them and builds the adapters that later steps
    // depend on.
    private void initialization() {
        less2=less1=tax2=tax1=toatlSal=0;
        createAdapters();
        dateFormatter=new SimpleDateFormat("dd/MM/yyyy");
    }

    private void setAdapters() {
        spnParty.setAdapter(partyAdapter);
        spnLess1.setAdapter(less1Adapter);
        spnLess2.setAdapter(less2Adapter);
        spnTAX1.setAdapter(tax1Adapter);
        spnTAX2.setAdapter(tax2Adapter);
        spnSalesAC.setAdapter(salesAdapter);
    }

    // Each list comes from a fresh DBHandler query. This runs from initialization and again from
    // onResume, replacing every adapter each time.
    private void createAdapters() {
        partyAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,new DBHandler(this).getSalesParty());
        tax1Adapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,new DBHandler(this).getTaxParties());
        tax2Adapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,new DBHandler(this).getTaxParties());
        less1Adapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,new DBHandler(this).getSalesLessParties());
        less2Adapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,new DBHandler(this).getSalesLessParties());
        salesAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,new DBHandler(this).getSalesAccounts());

    }

    // Reloads the lists so a ledger added through CreateLedger shows up on return. The fields keep
    // whatever the user has typed.
    @Override
    protected void onResume() {
        super.onResume();
        createAdapters();
        setAdapters();
    }

    // Every view field is null until this runs, so it must come before any code that reads or
    // binds them.
    private void setWidgetReference()
    {
        edtDate=(EditText)findViewById(R.id.edtDateSales);
        edtSalesAmount=(EditText)findViewById(R.id.edtSalAmountSales);
        edtTax1=(EditText)findViewById(R.id.edt1AmountSales);
        edtTax2=(EditText)findViewById(R.id.edtAmount2Sales);
        edtLess1=(EditText)findViewById(R.id.edtLess1Sales);
        edtLess2=(EditText)findViewById(R.id.edtLess2Sales);
        edtGrandTotle=(EditText)findViewById(R.id.edtGrandTotalSales);
        edtNarration=(EditText)findViewById(R.id.edtNarrationSales);

        spnSalesAC=(AutoCompleteTextView)findViewById(R.id.spnSalAccountSales);
        spnLess1=(AutoCompleteTextView)findViewById(R.id.spnLess1Sales);
        spnLess2=(AutoCompleteTextView)findViewById(R.id.spnLess2Sales);
        spnParty=(AutoCompleteTextView)findViewById(R.id.spnPartySales);
        spnTAX1=(AutoCompleteTextView)findViewById(R.id.spnTax1Sales);
        spnTAX2=(AutoCompleteTextView)findViewById(R.id.spnTax2Sales);

        btnAddLedger=(Button)findViewById(R.id.btnAddLedgerSales);
        btnSaveSales=(Button)findViewById(R.id.btnSaveSales);
    }

    private void bindWidgetEvent()
    {
        btnAddLedger.setOnClickListener(this);
        btnSaveSales.setOnClickListener(this);
        edtDate.setOnClickListener(this);

        // Focus listeners fire both when a field gains focus and when it loses it. Each copies its
        // field into the matching float only when the field has text, so a cleared field keeps its
        // old value until updateAllAmount runs. Float.valueOf throws NumberFormatException on text
        // that does not parse as a float.
        edtSalesAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!edtSalesAmount.getText().toString().isEmpty())
                {
                    toatlSal=Float.valueOf(edtSalesAmount.getText().toString());
                }
            }
        });
        edtLess1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!edtLess1.getText().toString().isEmpty())
                {
                    less1=Float.valueOf(edtLess1.getText().toString());
                }
            }
        });

        // This is the only listener that also calls updateAllAmount, so a focus change on this
        // field refreshes all five amounts at once.
        edtLess2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!edtLess2.getText().toString().isEmpty())
                {
                    less2=Float.valueOf(edtLess2.getText().toString());
                    updateAllAmount();
                }
            }
        });

        // Besides reading tax1, this listener also refreshes toatlSal from the sales field when
        // that field has text.
        edtTax1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!edtTax1.getText().toString().isEmpty())
                {
                    if (!edtSalesAmount.getText().toString().isEmpty())
                    {
                        toatlSal=Float.valueOf(edtSalesAmount.getText().toString());
                    }
                    tax1=Float.valueOf(edtTax1.getText().toString());
                }
            }
        });

        edtTax2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!edtTax2.getText().toString().isEmpty())
                {
                    tax2=Float.valueOf(edtTax2.getText().toString());
                }
            }
        });

        // Tapping any ledger field opens Utils.showSearcDialog with that field's own adapter and
        // the field as target.
        spnLess1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.showSearcDialog(less1Adapter, spnLess1, EditSalesVoucher.this);
            }
        });
        spnLess2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.showSearcDialog(less2Adapter, spnLess2, EditSalesVoucher.this);
            }
        });
        spnParty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.showSearcDialog(partyAdapter, spnParty, EditSalesVoucher.this);
            }
        });
        spnSalesAC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.showSearcDialog(salesAdapter, spnSalesAC, EditSalesVoucher.this);
            }
        });
        spnTAX1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.showSearcDialog(tax1Adapter, spnTAX1, EditSalesVoucher.this);
            }
        });
        spnTAX2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.showSearcDialog(tax2Adapter, spnTAX2, EditSalesVoucher.this);
            }
        });
    }

    // Re-reads all five amounts from their fields. Empty tax and less fields become zero; an empty
    // sales field keeps its last value.
    private void updateAllAmount()
    {
        if (!edtLess1.getText().toString().isEmpty())
        {
            less1=Float.parseFloat(edtLess1.getText().toString());
        }
        else
        {
            less1=0;
        }
        if (!edtLess2.getText().toString().isEmpty())
        {
            less2=Float.parseFloat(edtLess2.getText().toString());
        }
        else
        {
            less2=0;
        }
        if (!edtTax1.getText().toString().isEmpty())
        {
            tax1=Float.parseFloat(edtTax1.getText().toString());
        }
        else
        {
            tax1=0;
        }
        if (!edtTax2.getText().toString().isEmpty())
        {
            tax2=Float.parseFloat(edtTax2.getText().toString());
        }
        else
        {
            tax2=0;
        }
        // Leaving toatlSal unchanged here is harmless on save, because an empty sales field is
        // rejected before anything is written.
        if (!edtSalesAmount.getText().toString().isEmpty())
        {
            toatlSal=Float.parseFloat(edtSalesAmount.getText().toString());
        }
    }

    // Handles three sources. The add-ledger button opens CreateLedger, the save button validates
    // and updates, and the date field opens the picker.
    @Override
    public void onClick(View v)
    {
        if (v==btnAddLedger)
        {
            startActivity(new Intent(EditSalesVoucher.this,CreateLedger.class));
        }
        if (v==btnSaveSales)
        {
            int errorSum=0;
            // Moving focus to edtLess2 fires the focus listeners. Every amount is then reloaded
            // before the total below is computed.
            edtLess2.requestFocus();
            updateAllAmount();
            Log.d("errorPurchase",""+tax1);
            // Example: sales 1000, tax1 50, tax2 0, less1 20, less2 10 gives 1000 + 50 + 0 - 20 -
            // 10 = 1020. The total is written into the grand total field before validation, so it
            // is updated even when a later check fails.
            toatlSal+=tax1+tax2-less1-less2;
            edtGrandTotle.setText(""+toatlSal);
            // checkEditText returns true when the date is empty. The nested checks stop at the
            // first required field that is empty: date, then sales amount, party and sales
            // account.
            if (!checkEditText())
            {
                if (!Utils.isEmptyEditText(edtSalesAmount, "Please enter sales amount")) {
                    if (!Utils.isEmptyEditText(spnParty, "Please Select Ledger")) {
                        if (!Utils.isEmptyEditText(spnSalesAC, "Please select ledger")) {
                            // Every filled amount needs its ledger checked
                            boolean ledgerMissing=false;
                            // The compound assignment calls isEmptyEditText for every filled
                            // amount rather than stopping at the first missing ledger, so each
                            // pair is checked.
                            if (!edtLess1.getText().toString().isEmpty()) {
                                ledgerMissing|=Utils.isEmptyEditText(spnLess1, "Please select ledger");
                            }
                            if (!edtLess2.getText().toString().isEmpty()) {
                                ledgerMissing|=Utils.isEmptyEditText(spnLess2, "Please select ledger");
                            }
                            if (!edtTax1.getText().toString().isEmpty()) {
                                ledgerMissing|=Utils.isEmptyEditText(spnTAX1, "Please select ledger");
                            }
                            if (!edtTax2.getText().toString().isEmpty()) {
                                ledgerMissing|=Utils.isEmptyEditText(spnTAX2, "Please select ledger");
                            }
                            if (ledgerMissing) {
                                errorSum=1;
                            }
                            // Every selected ledger needs its amount checked
                            boolean amountPresent=true;
                            if (!spnLess1.getText().toString().isEmpty()) {
                                amountPresent&=!Utils.isEmptyEditText(edtLess1, "Please enter less 1 amount");
                            }
                            if (!spnLess2.getText().toString().isEmpty()) {
                                amountPresent&=!Utils.isEmptyEditText(edtLess2, "Please enter less 2 amount");
                            }
                            if (!spnTAX1.getText().toString().isEmpty()) {
                                amountPresent&=!Utils.isEmptyEditText(edtTax1, "Please enter tax 1 amount");
                            }
                            if (!spnTAX2.getText().toString().isEmpty()) {
                                amountPresent&=!Utils.isEmptyEditText(edtTax2, "Please enter tax 2 amount");
                            }
                            if (!amountPresent) {
                                errorSum=1;
                            }

                            // Saves only when both cross-checks pass. s_id is parsed with
                            // Integer.parseInt, which throws on a missing or non-numeric id.
                            // finish then returns to the previous screen without a result.
                            if (errorSum==0){
                                new DBHandler(this).updateSalesVoucher(getContentValues(),Integer.parseInt(data.get("s_id")));
                                finish();
                            }
                        }
                    }
                }
            }
        }
        if (v==edtDate)
        {
            dateDialog.show();
        }
    }

    // Builds the update row. The date is converted back to yyyy-MM-dd, amounts and names are
    // stored as the raw field text (an empty string when blank), and company_name comes from
    // Constants.companyName.
    private ContentValues getContentValues() {
        ContentValues values=new ContentValues();
        values.put("date", Utils.formatDate(edtDate.getText().toString(),"dd/MM/yyyy","yyyy-MM-dd"));
        values.put("party", spnParty.getText().toString());
        values.put("sales_ac", spnSalesAC.getText().toString());
        values.put("sales_amount", edtSalesAmount.getText().toString());
        values.put("tax1_name", spnTAX1.getText().toString());
        values.put("tax1_amount", edtTax1.getText().toString());
        values.put("tax2_name", spnTAX2.getText().toString());
        values.put("tax2_amount", edtTax2.getText().toString());
        values.put("less1_name", spnLess1.getText().toString());
        values.put("less1_amount", edtLess1.getText().toString());
        values.put("less2_name", spnLess2.getText().toString());
        values.put("less2_amount", edtLess2.getText().toString());
        Log.d("errorPurchase",""+edtLess2.getText().toString());
        values.put("grand_total", edtGrandTotle.getText().toString());
        values.put("narration", edtNarration.getText().toString());
        values.put("company_name", Constants.companyName);
        // Example: sales 100 with less1 150 gives a grand total of -50, so is_negative is true.
        // The grand total text is set in the save path just before this is called.
        values.put("is_negative",Float.valueOf(edtGrandTotle.getText().toString())<0f);
        return values;
    }

    // Returns true when the form is invalid, which here means only an empty date.
    private boolean checkEditText() {

        if (Utils.isEmptyEditText(edtDate, "Please enter date")) {
            return true;
        }
        return false;
    }

    // The picker opens on today's date. A chosen date is written to the field as dd/MM/yyyy
    // through dateFormatter.
    private void setDatePickerDialog() {
        Calendar newCalendar = Calendar.getInstance();
        dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar months are zero-based, as is monthOfYear from the picker, so the value
                // passes through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                edtDate.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The books' beginning date is expected as yyyy-MM-dd. If it cannot be parsed, the
            // ParseException is caught and the picker keeps no lower bound.
            Date minDate=sdf.parse(new DBHandler(this).getBooksBeginingDate());
            dateDialog.getDatePicker().setMinDate(minDate.getTime());
            dateDialog.getDatePicker().setMinDate(minDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
