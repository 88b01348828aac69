/*
 * Lists all contra vouchers from the database under a header with the company name and the current
 * period. The add button opens CreateContraVoucher. Tapping a row opens EditContraVoucher with
 * that row's map. A long press offers deleting that voucher or deleting all of them. The data
 * field is shared by the adapter and every click handler, so list positions index the same rows on
 * screen. onResume reloads it so changes made in the other screens show on return.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.ContraVouchersAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ContraVouchers extends Activity {
    ListView lstContraVouchers;
    Button btnAdd;
    /**
     * Extras key under which the tapped row's map is put into the Intent for the edit screen.
     */
    public static final String EDIT_KEY = "edit_key";
    /**
     * The rows currently shown. It is replaced on every reload and handed to adapter.updateResult,
     * so a click position always maps to the displayed row.
     */
    ArrayList<HashMap<String, String>> data;
    ContraVouchersAdapter adapter;
    TextView tvCompanyName, tvPeriod;
    SimpleDateFormat sdf;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contra_vouchers);
        setWidgetReference();
        bindWidgetEvent();
        data = new DBHandler(ContraVouchers.this).getAllContraVouchers();
        adapter = new ContraVouchersAdapter(data, ContraVouchers.this);
        lstContraVouchers.setAdapter(adapter);
        tvCompanyName.setText(Constants.companyName);
        // The period is built in two steps: the start date here, then " to " and the end date
        // appended below. Both are converted from stored yyyy-MM-dd to displayed dd/MM/yyyy.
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
        // onResume also runs right after onCreate, so the list is loaded twice on first start. On
        // later returns this reload picks up vouchers added or edited elsewhere.
        if (lstContraVouchers != null) {
            data = new DBHandler(ContraVouchers.this).getAllContraVouchers();
            adapter.updateResult(data);
        }
    }

    private void setWidgetReference() {
        btnAdd = (Button) findViewById(R.id.btnAddContra);
        lstContraVouchers = (ListView) findViewById(R.id.lstContraVouchers);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameContra);
        tvPeriod = (TextView) findViewById(R.id.tvPeriodContraVouchers);
    }

    private void bindWidgetEvent() {
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContraVouchers.this,
                        CreateContraVoucher.class));
            }
        });
        lstContraVouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the whole row map, with position indexing data, which is the same list
                // the adapter shows.
                bundle.putSerializable(EDIT_KEY, data.get(position));
                Intent intent = new Intent(ContraVouchers.this,
                        EditContraVoucher.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lstContraVouchers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                // The long press builds a plain dialog whose list holds the delete_options
                // strings. Option 0 deletes the pressed voucher, and any other option asks to
                // delete every voucher.
                ListView listView = new ListView(ContraVouchers.this);

                final Dialog dialog = new Dialog(ContraVouchers.this);

                listView.setAdapter(new ArrayAdapter<String>(
                        ContraVouchers.this,
                        android.R.layout.simple_list_item_1, getResources()
                        .getStringArray(R.array.delete_options)));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> optionParent, View optionView,
                                            int optionPosition, long optionId) {
                        if (optionPosition == 0) {

                            // Deletes by the row's c_id, then reloads from the database rather
                            // than removing by index, so the list matches what is stored.
                            new DBHandler(ContraVouchers.this).deleteContraVoucher(Integer.parseInt(data.get(
                                    position).get("c_id")));
                            data = new DBHandler(ContraVouchers.this)
                                    .getAllContraVouchers();
                            adapter.updateResult(data);
                            dialog.dismiss();

                        } else {

                            // A second confirmation dialog is shown before the delete-all runs.
                            final MaterialDialog informDialog = new MaterialDialog(
                                    ContraVouchers.this);
                            informDialog
                                    .setMessage("All Contra Vouchers will be deleted. \n Do you want to continue?");
                            informDialog.setPositiveButton("Yes",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            new DBHandler(ContraVouchers.this)
                                                    .deleteAllContraVouchers();
                                            // The list is cleared in place instead of reloaded,
                                            // since no rows remain after deleteAllContraVouchers.
                                            data.clear();
                                            adapter.updateResult(data);
                                            // Yes closes both the options dialog and the
                                            // confirmation. No closes only the confirmation,
                                            // leaving the options open.
                                            dialog.dismiss();
                                            informDialog.dismiss();
                                        }
                                    });
                            informDialog.setNegativeButton("No",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            informDialog.dismiss();

                                        }
                                    });

                            informDialog.show();

                        }
                    }
                });

                dialog.setContentView(listView);
                dialog.setTitle("Please select one of the option");
                dialog.show();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }
}
