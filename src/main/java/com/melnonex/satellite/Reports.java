/*
 * Menu of the report screens, in which each button starts one activity and the list-of-accounts
 * button also passes the extra "is_acc" set to true. After the widgets are found and wired,
 * setAccessibility reads licence flags from Constants. It may disable the cash/bank book, ledger,
 * trial balance and final reports buttons and show a notice. The other buttons stay usable in
 * every case.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

public class Reports extends Activity implements OnClickListener {

    Button btnDayBook, btnLedger, btnCashBankBook, btnRegisters,
            btnTrialBalance, btnFinalReports, btnListOfAccounts, btnGroupSummary, btnAddressBook;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // Opens the private "user_details" preferences; the "gtr" flag below is read through
        // Utils.getSharedPreference instead.
        preferences = this.getSharedPreferences("user_details", Context.MODE_PRIVATE);
        setWidgetReference();
        bindWidgetEvent();
        // Runs after bindWidgetEvent, so buttons that are disabled here keep their listener but a
        // disabled view does not deliver clicks.
        setAccessibility();
    }

    private void setAccessibility() {

        // An expired licence restricts reports only when the "gtr" preference is true; when it is
        // missing, it is read as false.
        if(Constants.isExpired){
            boolean isCallAgain = Utils.getSharedPreference(Reports.this)
                    .getBoolean("gtr", false);
            if (isCallAgain) {
                btnCashBankBook.setEnabled(false);
                btnFinalReports.setEnabled(false);
                btnLedger.setEnabled(false);
                btnTrialBalance.setEnabled(false);
                showLicenseExpireyDialog();
            }
        }
        // Checked separately from the expiry case, so when both conditions hold the same buttons
        // are disabled again and the notice is shown twice.
        if (Constants.isArtificialGTR){
            btnCashBankBook.setEnabled(false);
            btnFinalReports.setEnabled(false);
            btnLedger.setEnabled(false);
            btnTrialBalance.setEnabled(false);
            btnFinalReports.setEnabled(false);
            showLicenseExpireyDialog();
        }
    }
    /**
     * A single-button notice; "Ok" only closes it and changes no state.
     */
    private void showLicenseExpireyDialog() {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog
                .setMessage("Due to \"Limited license\"\nit will allow report operations with restrictions. !");
        materialDialog.setPositiveButton("Ok", new OnClickListener() {

            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });

        materialDialog.show();
    }
    private void bindWidgetEvent() {
        btnDayBook.setOnClickListener(this);
        btnLedger.setOnClickListener(this);
        btnCashBankBook.setOnClickListener(this);
        btnRegisters.setOnClickListener(this);
        btnTrialBalance.setOnClickListener(this);
        btnFinalReports.setOnClickListener(this);
        btnListOfAccounts.setOnClickListener(this);
        btnAddressBook.setOnClickListener(this);
        btnGroupSummary.setOnClickListener(this);
    }

    private void setWidgetReference() {
        btnDayBook = (Button) findViewById(R.id.btnDayBook);
        btnLedger = (Button) findViewById(R.id.btnLedger);
        btnCashBankBook = (Button) findViewById(R.id.btnCashBankBook);
        btnRegisters = (Button) findViewById(R.id.btnRegisters);
        btnTrialBalance = (Button) findViewById(R.id.btnTrialBalance);
        btnFinalReports = (Button) findViewById(R.id.btnFinalReports);
        btnListOfAccounts = (Button) findViewById(R.id.btnListOfAccounts);
        btnAddressBook = (Button) findViewById(R.id.btnAddressBook);
        btnGroupSummary = (Button)findViewById(R.id.btnGroupSummary);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the tapped view with one button by identity; only one can match, so
        // exactly one screen starts per tap.
        if (v == btnDayBook)
            startActivity(new Intent(Reports.this, DayBook.class));
        if (v == btnLedger)
            startActivity(new Intent(Reports.this, Ledger.class));
        if (v == btnCashBankBook)
            startActivity(new Intent(Reports.this, CashBankBook.class));
        if (v == btnRegisters)
            startActivity(new Intent(Reports.this, Registers.class));
        if (v == btnTrialBalance) {
            startActivity(new Intent(Reports.this, TrialBalance.class));
        }
        if (v == btnFinalReports)
            startActivity(new Intent(Reports.this, FinalReports.class));
        if (v == btnAddressBook)
            startActivity(new Intent(Reports.this, AddressBookActivity.class));
        if (v == btnListOfAccounts) {
            Intent intent = new Intent(Reports.this, AccountMasters.class);
            // The extra "is_acc" = true is the only thing that sets this launch of AccountMasters
            // apart from any other.
            intent.putExtra("is_acc", true);
            startActivity(intent);
        }
        if (v == btnGroupSummary)
            startActivity(new Intent(Reports.this,GroupListActivity.class));
    }

}
