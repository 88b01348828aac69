/*
 * Lists the stored receipt vouchers under a header with the company name and current period, and
 * lets the user add a receipt, open one for editing, or delete one or all of them. onCreate finds
 * the widgets and attaches the listeners before loading the vouchers. That order works because the
 * listeners index into data only when a click happens, by which time data and the adapter are set.
 * Each change to data, from onResume, a single delete or delete-all, is passed to
 * adapter.updateResult. Deletes use the row's "r_id" entry as the voucher id.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.ReceiptVouchersAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ReceiptVouchers extends Activity {
    Button btnAdd;
    ListView lstReceiptVouchers;
    ReceiptVouchersAdapter adapter;
    TextView tvCompanyName, tvPeriod;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_vouchers);
        // setWidgetReference has to come first, because the listeners and the adapter are attached
        // to the views it finds.
        setWidgetReference();
        bindWidgetEvent();

        // Loads every receipt voucher; a row's position in data is the list position that the
        // click handlers receive.
        data = new DBHandler(ReceiptVouchers.this).getAllReceiptVouchers();
        adapter = new ReceiptVouchersAdapter(data, ReceiptVouchers.this);
        lstReceiptVouchers.setAdapter(adapter);
        tvCompanyName.setText(Constants.companyName);
        // The period header comes from two setText calls: the start date, then " to " and the end
        // date appended to the existing text. Both go from yyyy-MM-dd to dd/MM/yyyy, so the second
        // call depends on the first having run.
        tvPeriod.setText("Curr. Period "
                + Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd",
                "dd/MM/yyyy"));
        tvPeriod.setText(tvPeriod.getText().toString()
                + " to "
                + Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd",
                "dd/MM/yyyy"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first start queries twice. Later it picks up
        // receipts added or edited in the screens started from here. The guard skips the reload
        // only when the list view is missing from the layout.
        if (lstReceiptVouchers != null) {
            data = new DBHandler(ReceiptVouchers.this)
                    .getAllReceiptVouchers();
            adapter.updateResult(data);
        }
    }

    /**
     * Extras key for the tapped receipt's row map; it is the same string PurchaseVoucher uses.
     */
    public static final String EDIT_KEY = "edit_key";
    /**
     * Rows from getAllReceiptVouchers, each a column-to-value map; the listeners read it by list
     * position.
     */
    ArrayList<HashMap<String, String>> data;
    SimpleDateFormat sdf;

    private void bindWidgetEvent() {
        // Unlike PurchaseVoucher, the add button gets its own anonymous listener instead of the
        // activity.
        btnAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReceiptVouchers.this,
                        CreateReceipt.class));
            }
        });
        lstReceiptVouchers.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                Bundle bundle = new Bundle();
                // The whole HashMap row, which is Serializable, goes to EditReceiptVoucher under
                // EDIT_KEY.
                bundle.putSerializable(EDIT_KEY,
                        data.get(pos));
                Intent i = new Intent(ReceiptVouchers.this,
                        EditReceiptVoucher.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        lstReceiptVouchers
                .setOnItemLongClickListener(new OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int pos, long id) {
                        // The long-press menu is a Dialog holding a list of the delete_options
                        // strings; pos is final so the nested handlers can read which voucher was
                        // pressed.
                        ListView lst = new ListView(ReceiptVouchers.this);
                        final Dialog dialog = new Dialog(ReceiptVouchers.this);
                        lst.setAdapter(new ArrayAdapter<String>(ReceiptVouchers.this, android.R.layout.simple_list_item_1,
                                getResources().getStringArray(R.array.delete_options)));
                        lst.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> listParent,
                                                    View itemView, int option, long itemId) {
                                // Option 0 removes just the pressed voucher; every other option
                                // opens the delete-all confirmation.
                                switch (option) {
                                    case 0:
                                        DBHandler handler = new DBHandler(ReceiptVouchers.this);
                                        // A non-numeric "r_id" makes parseInt throw
                                        // NumberFormatException before the delete runs.
                                        handler.deleteReceiptVoucher(Integer
                                                .parseInt(data.get(pos).get(
                                                        "r_id")));
                                        // Reloads from the database rather than editing data in
                                        // place, so the list reflects the stored rows after the
                                        // delete.
                                        data = new DBHandler(ReceiptVouchers.this)
                                                .getAllReceiptVouchers();
                                        adapter.updateResult(data);
                                        dialog.dismiss();
                                        break;
                                    default:
                                        final MaterialDialog md = new MaterialDialog(
                                                ReceiptVouchers.this);
                                        // "No" closes only this confirmation, leaving the option
                                        // dialog open for another choice.
                                        md.setMessage("All Receipt Vouchers will be deleted. \n Do you want to continue?");
                                        md.setPositiveButton("Yes",
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        DBHandler handler = new DBHandler(
                                                                ReceiptVouchers.this);
                                                        handler.deleteAllReceiptVouchers();

                                                        // Everything was deleted, so the list is emptied in
                                                        // memory instead of being queried again.
                                                        data.clear();
                                                        adapter.updateResult(data);
                                                        dialog.dismiss();
                                                        md.dismiss();
                                                    }
                                                });
                                        md.setNegativeButton("No",
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        md.dismiss();
                                                    }
                                                });
                                        md.show();
                                        break;
                                }
                            }
                        });
                        dialog.setContentView(lst);
                        dialog.setTitle("Please select one of the option");
                        dialog.show();

                        // Consuming the long press keeps the short-click edit handler from firing
                        // too.
                        return true;
                    }
                });
    }

    private void setWidgetReference() {
        btnAdd = (Button) findViewById(R.id.btnAddReceipt);
        lstReceiptVouchers = (ListView) findViewById(R.id.lstReceiptVouchers);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameReceipt);
        tvPeriod = (TextView) findViewById(R.id.tvPeriodReceiptVouchers);
    }

}
