/*
 * Shows the journal vouchers read from DBHandler, with the company name and the current period
 * from Constants in a header. The list is loaded in onCreate and reloaded in onResume, so vouchers
 * added in CreateJournalVoucher or changed in EditJournalVoucher appear on return. A tap sends the
 * tapped row's map to EditJournalVoucher under EDIT_KEY. A long press opens a small option list to
 * delete that voucher or, after confirmation, all of them. The field data is shared by the adapter
 * and every listener, so row positions index into it directly.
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
import com.melnonex.satellite.adapters.JournalVoucherAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class JournalVoucher extends Activity {
    /**
     * Extras key under which the selected row's HashMap goes to EditJournalVoucher, which must
     * read it back with the same key.
     */
    public static final String EDIT_KEY = "edit_key";
    Button btnAdd;
    /**
     * One map per voucher, as returned by getAllJournalVouchers; click positions index straight
     * into this list, so it must be replaced together with adapter.updateResult to keep rows and
     * positions in step.
     */
    ArrayList<HashMap<String, String>> data;
    ListView lstJournalVouchers;
    TextView tvCompanyName, tvPeriod;
    JournalVoucherAdapter adapter;

    SimpleDateFormat sdf ;

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal_voucher);

        // Views must be looked up before listeners are bound and before the adapter is set, or
        // these calls would meet null fields.
        this.setWidgetReference();
        this.bindWidgetEvent();

        data = new DBHandler(JournalVoucher.this).getAllJournalVouchers();
        adapter = new JournalVoucherAdapter(data, JournalVoucher.this);
        lstJournalVouchers.setAdapter(adapter);
        tvCompanyName.setText(Constants.companyName);
        // The two lines build one label: the prefix, the start date, " to " and the finish date,
        // each reformatted from yyyy-MM-dd to dd/MM/yyyy.
        tvPeriod.setText("Curr. Period "+Utils.formatDate(Constants.dateRangeStart,"yyyy-MM-dd","dd/MM/yyyy"));
        tvPeriod.setText(tvPeriod.getText().toString() + " to "+Utils.formatDate(Constants.dateRangeFinish,"yyyy-MM-dd","dd/MM/yyyy"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard skips the reload until the views exist; the first resume after onCreate
        // reloads the list a second time.
        if(lstJournalVouchers != null){
            data = new DBHandler(JournalVoucher.this).getAllJournalVouchers();
            adapter.updateResult(data);
        }
    }

    private void setWidgetReference() {
        btnAdd = (Button) findViewById(R.id.btnAddJournal);
        lstJournalVouchers = (ListView) findViewById(R.id.lstJournalVouchers);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameJournal);
        tvPeriod = (TextView) findViewById(R.id.tvPeriodJournalVouchers);
    }

    private void bindWidgetEvent() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JournalVoucher.this, CreateJournalVoucher.class));
            }
        });

        lstJournalVouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The whole row map is passed, not just its id, so the editor gets every stored
                // field; i is the row position in data.
                bundle.putSerializable(EDIT_KEY, data.get(i));
                Intent intent = new Intent(JournalVoucher.this, EditJournalVoucher.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lstJournalVouchers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                ListView lst = new ListView(JournalVoucher.this);
                final Dialog dialog = new Dialog(JournalVoucher.this);
                // The order of R.array.delete_options matters: position 0 deletes the pressed
                // voucher, and any other position takes the delete-all path.
                lst.setAdapter(new ArrayAdapter<String>(JournalVoucher.this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.delete_options)));
                lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos == 0) {
                            // Deletes by the j_id column of the long-pressed row, then reloads
                            // from the database instead of removing the row locally, so the list
                            // matches the stored rows.
                            new DBHandler(JournalVoucher.this).deleteJournalVoucher(Integer.parseInt(data.get(i).get("j_id")));
                            data = new DBHandler(JournalVoucher.this).getAllJournalVouchers();
                            adapter.updateResult(data);
                            dialog.dismiss();
                        } else {
                            final MaterialDialog informDialog = new MaterialDialog(JournalVoucher.this);
                            informDialog.setMessage("All Receipt Vouchers will be deleted. \n Do you want to continue?");
                            informDialog.setPositiveButton("Yes", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clears the same list object in place after deleting every
                                    // row, then closes both the confirmation and the option
                                    // dialog.
                                    new DBHandler(JournalVoucher.this).deleteAllJournalVouchers();
                                    data.clear();
                                    adapter.updateResult(data);
                                    dialog.dismiss();
                                    informDialog.dismiss();
                                }
                            });

                            informDialog.setNegativeButton("No", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    informDialog.dismiss();
                                }
                            });

                            informDialog.show();
                        }
                    }
                });
                dialog.setContentView(lst);
                dialog.setTitle("Please select one of the option");
                dialog.show();

                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });
    }

}
