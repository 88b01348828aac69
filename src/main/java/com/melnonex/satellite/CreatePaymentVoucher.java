/*
 * Records a payment voucher made up of a date, a credit ledger, a debit ledger, an amount and a
 * narration, and writes it with DBHandler.createPayment. onCreate looks up the widgets, builds the
 * date picker with the books beginning date as its minimum, prefills the date from the last
 * payment and loads both ledger lists into adapters. The search dialogs read these adapters each
 * time they open, and onResume reloads them. On save, the required fields are checked, then
 * isCashAccountDebit puts the cash balance left after the payment into neg. A negative value asks
 * for confirmation before the voucher is written.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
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

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class CreatePaymentVoucher extends Activity implements
        View.OnClickListener {

    DatePickerDialog dateDialog;
    // spnDRBY and spnCRTO are EditTexts filled through Utils.showSearcDialog with the matching
    // adapter, and their text is saved as dr_by and cr_by.
    EditText edtDate, spnDRBY, spnCRTO, edtAmount, edtNarration;
    Button btnAdd, btnSave;
    SimpleDateFormat dateFormatter;
    ArrayAdapter<String> crtoAdapter, drbyAdapter;
    // Balance left after this payment; it stays 0 when the credit ledger is not a cash account, so
    // the save needs no confirmation.
    float neg = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_payment_voucher);
        setWidgetReference();
        setDatePickerDialog();
        bindWidgetEvent();
        // When IS_RENEW is set in the "user_details" preferences, the date cannot be changed and
        // stays at the prefilled last payment date.
        SharedPreferences shared = getSharedPreferences("user_details", Activity.MODE_PRIVATE);
        boolean isRenew = shared.getBoolean(Constants.IS_RENEW, false);
        if (isRenew) {
            edtDate.setEnabled(false);
        }
        // dateFormatter is assigned after setDatePickerDialog, but the picker's callback only
        // reads it once the user picks a date.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        edtDate.setText(Utils.formatDate(new DBHandler(CreatePaymentVoucher.this).getLastPaymentDate(), "yyyy-MM-dd", "dd/MM/yyyy"));
        // The credit-side field uses the list from getDRTOForReceipt and the debit-side field the
        // list from getCRTOForReceipt.
        crtoAdapter = new ArrayAdapter<String>(CreatePaymentVoucher.this,
                android.R.layout.simple_dropdown_item_1line,
                new DBHandler(CreatePaymentVoucher.this).getDRTOForReceipt());

        drbyAdapter = new ArrayAdapter<String>(CreatePaymentVoucher.this,
                android.R.layout.simple_dropdown_item_1line,
                new DBHandler(CreatePaymentVoucher.this).getCRTOForReceipt());

        edtAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (crtoAdapter!=null&&drbyAdapter!=null)
        {
            // Reloading on each resume picks up ledgers created in CreateLedger, which btnAdd
            // opens.
            crtoAdapter = new ArrayAdapter<String>(CreatePaymentVoucher.this,
                    android.R.layout.simple_dropdown_item_1line,
                    new DBHandler(CreatePaymentVoucher.this).getDRTOForReceipt());

            drbyAdapter = new ArrayAdapter<String>(CreatePaymentVoucher.this,
                    android.R.layout.simple_dropdown_item_1line,
                    new DBHandler(CreatePaymentVoucher.this).getCRTOForReceipt());
        }
    }

    private void setDatePickerDialog() {
        // The picker opens on today's date, and the minimum below limits how far back the user can
        // go.
        Calendar newCalendar = Calendar.getInstance();
        dateDialog = new DatePickerDialog(CreatePaymentVoucher.this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        edtDate.setText(dateFormatter.format(newDate.getTime()));

                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar
                .get(Calendar.MONTH), newCalendar
                .get(Calendar.DAY_OF_MONTH));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The books beginning date is read as yyyy-MM-dd; if parsing fails, the trace is
            // printed and the picker has no minimum.
            Date resultdate = new Date(dateFormat.parse(new DBHandler(CreatePaymentVoucher.this).getBooksBeginingDate()).getTime());
            dateDialog.getDatePicker().setMinDate(resultdate.getTime());
            dateDialog.getDatePicker().setMinDate(resultdate.getTime());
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

                Utils.showSearcDialog(crtoAdapter, spnCRTO,
                        CreatePaymentVoucher.this);

            }
        });
        spnDRBY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.showSearcDialog(drbyAdapter, spnDRBY,
                        CreatePaymentVoucher.this);

            }
        });
    }

    private void setWidgetReference() {
        edtDate = (EditText) findViewById(R.id.edtDatePayment);
        spnCRTO = (EditText) findViewById(R.id.spnCRTOPayment);
        spnDRBY = (EditText) findViewById(R.id.spnDRBYPayment);
        btnAdd = (Button) findViewById(R.id.btnAddLedgerPayment);
        edtAmount = (EditText) findViewById(R.id.edtAmountPayment);
        edtNarration = (EditText) findViewById(R.id.edtNarrationPayment);
        btnSave = (Button) findViewById(R.id.btnSavePayment);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in bindWidgetEvent.
        if (v == edtDate) {
            dateDialog.show();
        }
        if (v == btnAdd) {
            startActivity(new Intent(CreatePaymentVoucher.this,
                    CreateLedger.class));
        }
        if (v == btnSave) {
            // Each check passes a message, and a true result ends the save before the balance is
            // computed.
            if (Utils.isEmptyEditText(edtAmount, "Please enter amount")) {
                return;

            }
            if (Utils.isEmptyEditText(edtDate, "Please enter date")) {
                return;
            }

            if (Utils.isEmptyEditText(spnCRTO, "Please Select Ledger")) {
                return;
            }
            if (Utils.isEmptyEditText(spnDRBY, "Please Select Ledger")) {
                return;
            }
            // The boolean result is not used; the branch below reads neg, which this call has just
            // set.
            isCashAccountDebit();
            // Zero counts as allowed. For example, a balance of 500 and an amount of 500 give neg
            // 0, and the voucher is saved without a warning.
            if (neg >= 0) {
                new DBHandler(CreatePaymentVoucher.this)
                        .createPayment(getContentValues());
                clearForm();
            } else {
                final MaterialDialog dialog = new MaterialDialog(this);
                dialog.setTitle("Warning!!!");
                // Shows the computed balance, for example "Negative Cash -200.0" for a balance of
                // 1000 and a payment of 1200.
                dialog.setMessage("Negative Cash " + neg);
                dialog.setPositiveButton("Proceed", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The fields are read again when Proceed is pressed, so the saved voucher
                        // reflects the form at that moment.
                        new DBHandler(CreatePaymentVoucher.this)
                                .createPayment(getContentValues());
                        clearForm();
                        dialog.dismiss();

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

    // Only a credit ledger that DBHandler reports as a cash account is checked. neg becomes that
    // ledger's final balance minus the entered amount; both branches use the same formula, and the
    // debit flag only changes the log. For example, 1000 minus 1500 gives -500 and a false result.
    public boolean isCashAccountDebit() {
        // Balance from an earlier voucher must not carry over to this one
        neg = 0.0f;
        if (new DBHandler(this).isCashAccount(spnCRTO.getText().toString())) {
            LedgerReport report = new LedgerReport();
            if (report.getIsDebit(this, spnCRTO.getText().toString())) {
                neg = report.getFinalBalance() - Float.valueOf(edtAmount.getText().toString());

            } else {
                neg = report.getFinalBalance() - Float.valueOf(edtAmount.getText().toString());
                Log.d("isdebit", neg + " credit");
            }

        }
        return neg >= 0;
    }

    // The date is left as it is, so the next voucher keeps the same date.
    private void clearForm() {
        edtAmount.setText("");
        spnCRTO.setText("");
        spnDRBY.setText("");
        edtNarration.setText("");

    }

    // The date is converted from dd/MM/yyyy to yyyy-MM-dd, v_no is always 0, and the amount is
    // stored as typed.
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("date", Utils.formatDate(edtDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
        values.put("v_no", 0);
        values.put("dr_by", spnDRBY.getText().toString());
        values.put("cr_by", spnCRTO.getText().toString());
        values.put("amount", edtAmount.getText().toString());
        values.put("narration", edtNarration.getText().toString());
        values.put("company_name", Constants.companyName);
        return values;
    }
}
