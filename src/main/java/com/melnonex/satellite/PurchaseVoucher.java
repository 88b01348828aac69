/*
 * Lists the stored purchase vouchers under a header with the company name and current period, and
 * lets the user add a voucher, open one for editing, or delete one or all of them. onCreate finds
 * the widgets, loads every voucher through DBHandler into the data list, hands that list to a
 * PurchaseVoucherAdapter, and then wires the listeners. The listeners read data only at click
 * time, and they use the clicked list position as an index into it. Every change to data, from
 * onResume, a single delete or delete-all, is passed on through adapter.updateResult.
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
import com.melnonex.satellite.adapters.PurchaseVoucherAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PurchaseVoucher extends Activity implements OnClickListener {
    Button btnAdd;
    ListView lstPurchaseVouchers;
    PurchaseVoucherAdapter adapter;
    TextView tvCompanyName, tvPeriod;
    /**
     * Bundle key under which the tapped voucher's whole row map goes to EditPurchaseVoucher;
     * ReceiptVouchers uses the same string for its own edit screen.
     */
    public static final String EDIT_KEY = "edit_key";
    /**
     * One map per voucher from getAllPurchaseVouchers, keyed by column; its "p_id" entry is parsed
     * as the integer id when a single voucher is deleted.
     */
    ArrayList<HashMap<String, String>> data;

    SimpleDateFormat sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_voucher);
        // Widgets must be looked up first, because initialization sets the adapter and header text
        // on them and bindWidgetEvent attaches listeners to them.
        setWidgetReference();
        initialization();
        bindWidgetEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs straight after onCreate, so on first start the vouchers are queried
        // twice. Later it reloads vouchers that were created or edited in the screens started from
        // here. The check only skips the reload when the list view was not found in the layout.
        if (lstPurchaseVouchers != null) {
            data = new DBHandler(PurchaseVoucher.this).getAllPurchaseVouchers();
            adapter.updateResult(data);
        }
    }

    private void bindWidgetEvent() {
        btnAdd.setOnClickListener(this);

        lstPurchaseVouchers
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        Bundle bundle = new Bundle();
                        // HashMap is Serializable, so the row map can go into the Bundle as is;
                        // pos is taken as the index into data.
                        bundle.putSerializable(EDIT_KEY,
                                data.get(pos));
                        Intent i = new Intent(PurchaseVoucher.this,
                                EditPurchaseVoucher.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                });
        lstPurchaseVouchers
                .setOnItemLongClickListener(new OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int pos, long id) {
                        // Builds a plain Dialog whose only content is a list of the delete_options
                        // string array; the chosen row's position picks the action below.
                        ListView lst = new ListView(PurchaseVoucher.this);
                        final Dialog dialog = new Dialog(PurchaseVoucher.this);
                        lst.setAdapter(new ArrayAdapter<String>(PurchaseVoucher.this, android.R.layout.simple_list_item_1,
                                getResources().getStringArray(R.array.delete_options)));
                        lst.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> listParent,
                                                    View itemView, int option, long itemId) {
                                // Position 0 deletes just the long-pressed voucher; any other
                                // position goes on to the delete-all confirmation.
                                switch (option) {
                                    case 0:
                                        DBHandler handler = new DBHandler(PurchaseVoucher.this);
                                        // parseInt throws NumberFormatException when "p_id" is not
                                        // a whole number, and then nothing is deleted and the
                                        // option dialog stays open.
                                        handler.deletePurchaseVoucher(Integer
                                                .parseInt(data.get(pos).get(
                                                        "p_id")));
                                        // Re-queries after the delete instead of removing the
                                        // entry from data, so the list is rebuilt from what the
                                        // database now holds.
                                        data = new DBHandler(PurchaseVoucher.this)
                                                .getAllPurchaseVouchers();
                                        adapter.updateResult(data);
                                        dialog.dismiss();
                                        break;

                                    default:

                                        // Delete-all needs a second confirmation; "No" closes only
                                        // this confirmation and leaves the option dialog showing.
                                        final MaterialDialog md = new MaterialDialog(
                                                PurchaseVoucher.this);
                                        md.setMessage("All Purchase Vouchers will be deleted. \n Do you want to continue?");
                                        md.setPositiveButton("Yes",
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        DBHandler handler = new DBHandler(
                                                                PurchaseVoucher.this);
                                                        handler.deleteAllPurchaseVoucher();
                                                        // After a delete-all there is nothing left to query,
                                                        // so the in-memory list is just emptied.
                                                        data.clear();
                                                        adapter.updateResult(data);

                                                        // Both the option dialog and the confirmation are
                                                        // closed, since each was shown separately.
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
                        // Returning true marks the long press as consumed, so the short-click
                        // handler that opens the edit screen does not also run.
                        return true;
                    }
                });
    }

    @SuppressLint("SimpleDateFormat")
    private void initialization() {
        sdf = new SimpleDateFormat("dd/MM/yyyy");
        data = new DBHandler(PurchaseVoucher.this).getAllPurchaseVouchers();
        adapter = new PurchaseVoucherAdapter(data, this);
        lstPurchaseVouchers.setAdapter(adapter);
        tvCompanyName.setText(Constants.companyName);
        // The header is built in two steps: start date, then the end date appended to the text
        // already set. Both dates are passed with the source pattern yyyy-MM-dd and the target
        // pattern dd/MM/yyyy, giving "Curr. Period <start> to <finish>". The second setText reads
        // the first one's result, so their order matters.
        tvPeriod.setText("Curr. Period "
                + Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd",
                "dd/MM/yyyy"));
        tvPeriod.setText(tvPeriod.getText().toString()
                + " to "
                + Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd",
                "dd/MM/yyyy"));
    }

    private void setWidgetReference() {
        btnAdd = (Button) findViewById(R.id.btnAddPurchase);
        lstPurchaseVouchers = (ListView) findViewById(R.id.lstPurchaseVouchers);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNamePurchase);
        tvPeriod = (TextView) findViewById(R.id.tvPeriodPurchaseVouchers);
    }

    @Override
    public void onClick(View v) {
        // Only btnAdd is given this listener, and a tap on it opens CreatePurchaseVoucher.
        if (v == btnAdd)
            startActivity(new Intent(PurchaseVoucher.this,
                    CreatePurchaseVoucher.class));
    }

}
