/*
 * Shows the ledgers of the company named by Constants.companyName. From this screen the user can
 * search, sort, open and add ledgers, delete ledgers that have no transactions, and export every
 * group and ledger as one XML import document on storage. onCreate finds the views, loads the list
 * from DBHandler into AccountMastersAdapter, attaches the listeners and then adjusts the screen
 * for the "is_acc" extra. onResume reloads the list every time the screen comes to the front. Two
 * fields share the list state: temp holds the full loaded list, and data holds the list on screen,
 * which is either temp itself or the latest search result. Every delete, item click and export
 * reads from data by position, and every delete removes the database row before it changes the
 * lists and refreshes the adapter.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.AccountMastersAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

/**
 * The fields below are filled in during onCreate. The list fields are then reassigned whenever the
 * user searches, sorts, deletes or comes back to the screen, so listeners must read them when they
 * fire rather than capture them early.
 */
public class AccountMasters extends Activity {

    /**
     * Set during the latest onCreate and handed out by getInstance. It stays null until the first
     * onCreate has run.
     */
    private static AccountMasters instance;
    /**
     * The extras key that carries the tapped ledger's map to EditLedger in the item click handler.
     */
    public static final String SELECTED_COMPANY_DATA = "data";

    /**
     * Shows whatever list the adapter last received through updateResult.
     */
    private ListView lstAccountMastersList;
    /**
     * Opens CreateLedger. It is hidden when the screen is started with the "is_acc" extra.
     */
    private Button btnAdd;
    /**
     * Every text change here rebuilds the search result from temp.
     */
    private EditText edtSearch;

    /**
     * The list on screen, and the list that deletes, item clicks and the export read by position.
     * It is either the same object as temp or the latest searchResults list, and the identity test
     * data != temp is how the delete handlers tell the two apart.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * The full list as last loaded. It is pointed at the new list after each load in onCreate, in
     * either sort item and in onResume, and the TextWatcher always searches it. Deletes made
     * during a search also remove the matching map from it, so it keeps following the database.
     */
    private ArrayList<HashMap<String, String>> temp;
    /**
     * A new list is built on each text change. Once the text is non-empty, data points at it until
     * the next change.
     */
    private ArrayList<HashMap<String, String>> searchResults;

    /**
     * Created once in initialization around the first loaded list. After that it only receives
     * other lists through updateResult.
     */
    private AccountMastersAdapter adapter;

    /**
     * Filled with Constants.companyName in initialization.
     */
    private TextView tvCompanyName;
    /**
     * Heading that is hidden in "is_acc" mode.
     */
    private TextView tvAccountMaster;
    /**
     * Stays visible only in "is_acc" mode; without that extra it is hidden at the end of onCreate.
     */
    private TextView tvSerialNumber;

    /**
     * In "is_acc" mode this container is given layout params that fill its parent with no margins.
     */
    private LinearLayout llBottom;

    /**
     * Anchors the popup menu that holds the two sort items and the export item.
     */
    private ImageView ivOptionsMenuAccountMaster;

    /**
     * The private "user_details" store. Only the export menu item reads it, for the "lic_type"
     * key.
     */
    private SharedPreferences preferences;

    /**
     * Returns the activity stored by the latest onCreate, or null if none has run yet.
     */
    public static AccountMasters getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base Activity must be initialised before the layout is set or any view is looked up.
        super.onCreate(savedInstanceState);
        // Has to come before setWidgetReference, because findViewById searches this layout.
        setContentView(R.layout.activity_account_masters);
        // Runs first because initialization sets the adapter and company name on these views, and
        // bindWidgetEvent attaches listeners to them.
        setWidgetReference();
        // Loads data from DBHandler and builds the adapter around it. It must run before temp is
        // copied from data below.
        initialization();
        // The listeners read data, temp and adapter only when an event fires, so the temp
        // assignment after this still reaches them.
        bindWidgetEvent();

        // data and temp start as the same object, so data != temp stays false until the first
        // non-empty search. temp has to be set before any text change reaches the TextWatcher,
        // which calls temp.size().
        temp = data;
        // Stored here, so getInstance returns null for anything that runs before this point in
        // onCreate.
        instance = this;

        // Must be set before the popup menu can be used, because the export item reads "lic_type"
        // from it.
        preferences = getSharedPreferences("user_details", MODE_PRIVATE);

        // Only the presence of the "is_acc" extra is tested, not its value. With it, adding is
        // hidden, the heading goes away, llBottom fills its parent and a long-click handler is
        // set. Without it, only the serial number label is hidden.
        if (getIntent().hasExtra("is_acc")) {
            // GONE also frees the button's space in the layout, which INVISIBLE would not.
            btnAdd.setVisibility(View.GONE);
            // Hides the heading so that the list area can take its place.
            tvAccountMaster.setVisibility(View.GONE);
            // -1 is MATCH_PARENT for both width and height, so llBottom takes all the room its
            // parent gives it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            // Clears any margins from the layout so that the container reaches every edge.
            layoutParams.setMargins(0, 0, 0, 0);
            // The new params take effect on the next layout pass.
            llBottom.setLayoutParams(layoutParams);

            // A ListView keeps a single long-click listener, so this one replaces the one
            // bindWidgetEvent set; the two bodies carry the same steps. position is final so the
            // nested dialog handlers can use it after the long press has ended.
            lstAccountMastersList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    // The chooser is a ListView built in code, holding one row for each entry of
                    // R.array.delete_options.
                    ListView listView = new ListView(AccountMasters.this);
                    // The chooser's own dialog. The nested handlers close it through this variable
                    // once an action has started.
                    final Dialog dialog = new Dialog(AccountMasters.this);

                    // simple_list_item_1 shows one line of text for each array entry.
                    listView.setAdapter(new ArrayAdapter<String>(AccountMasters.this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.delete_options)));
                    // Handles the row picked in the chooser. Index 0 deletes the long-pressed
                    // ledger, and any other index runs the bulk delete.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                            // i is the chooser row and position is the long-pressed ledger row;
                            // the two are independent.
                            if (i == 0) {
                                // The name goes to checkTransections exactly as stored, which quotes it.
                                if (!new DBHandler(AccountMasters.this).checkTransections(data.get(position).get("name"))) {
                                    // Declared inside this block, it hides the chooser dialog only
                                    // here, so the dismiss after this if/else still reaches the
                                    // chooser.
                                    final MaterialDialog dialog = new MaterialDialog(AccountMasters.this);
                                    // The raw stored name is shown, with a line break before it.
                                    dialog.setMessage("Are you sure to delete \n" + data.get(position).get("name") + "?");
                                    // The ledger is removed only when Yes is tapped. Until then
                                    // both lists and the database are unchanged.
                                    dialog.setPositiveButton("Yes", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The database row goes first, found by ledger_id
                                            // parsed as an int. A ledger_id that is not a plain
                                            // integer throws NumberFormatException here, before
                                            // either list is touched.
                                            new DBHandler(AccountMasters.this).deleteLedger(Integer.parseInt(data.get(position).get("ledger_id")));
                                            // position indexes data, the list on screen, and
                                            // remove hands back the map that held it. For example,
                                            // if the search shows [Cash, Petty Cash] and row 1 is
                                            // deleted, removed is the Petty Cash map.
                                            HashMap<String, String> removed = data.remove(position);
                                            // During a search data is a separate list, so the same
                                            // map must also leave temp, or clearing the search
                                            // would bring the deleted ledger back.
                                            // ArrayList.remove(Object) compares HashMaps by their
                                            // keys and values and drops the first equal one. When
                                            // data is temp, the single remove above already covers
                                            // both.
                                            if (data != temp) {
                                                temp.remove(removed);
                                            }
                                            // Hands the shortened list to the adapter so that the
                                            // removed row disappears.
                                            adapter.updateResult(data);
                                            // Closes the confirmation. The chooser was already
                                            // closed when this dialog opened.
                                            dialog.dismiss();
                                        }
                                    });
                                    // No leaves the database and both lists as they were.
                                    dialog.setNegativeButton("No", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The confirmation opens over the chooser, which is closed
                                    // right after.
                                    dialog.show();
                                } else {
                                    // checkTransections returned true, so the ledger stays and
                                    // only this message is shown.
                                    final MaterialDialog wDialog = new MaterialDialog(AccountMasters.this);
                                    wDialog.setTitle("Error");
                                    // The message is shown as written, with no ledger name in it.
                                    wDialog.setMessage("You can't delete any ledger that contains transaction,Please remove old transection and try again.");
                                    wDialog.setPositiveButton("Ok", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wDialog.dismiss();
                                        }
                                    });
                                    // Shown in place of the confirmation. The chooser is still
                                    // closed below.
                                    wDialog.show();
                                }
                                // dialog is the chooser again here, so it closes as soon as the
                                // confirmation or the error is on screen, before the user answers
                                // either.
                                dialog.dismiss();
                            } else {
                                // Bulk path. Unlike the single delete, the chooser stays open
                                // behind this prompt. Yes closes it, while No closes only the
                                // prompt.
                                MaterialDialog informDialog = new MaterialDialog(AccountMasters.this);

                                // The prompt names no count; ledgers are checked only after Yes.
                                informDialog.setMessage("All Ledgers without transaction will be deleted. \n Do you want to continue?");
                                // Both the checks and the deletes run inside this click, on the UI
                                // thread, with one DBHandler query per ledger plus one per delete.
                                informDialog.setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Walks data, so during a search only the ledgers on
                                        // screen are considered. Trace for [A no transactions, B
                                        // no transactions, C with transactions]: at ii 0, A is
                                        // removed and ii returns to 0, then B is removed the same
                                        // way, then C is kept and ii reaches 1, which is the size,
                                        // so [C] remains.
                                        for (int ii = 0; ii < data.size(); ii++) {
                                            // The check is made again for each ledger, by name as
                                            // stored.
                                            if (!new DBHandler(AccountMasters.this).checkTransections(data.get(ii).get("name"))) {
                                                // Deletes by ledger_id. A ledger_id that is not an
                                                // integer throws here and stops the loop part way
                                                // through, after earlier ledgers are already gone.
                                                new DBHandler(AccountMasters.this).deleteLedger(Integer.parseInt(data.get(ii).get("ledger_id")));
                                                // Removing by index shifts every later entry one
                                                // place left, which is why the index steps back
                                                // afterwards.
                                                HashMap<String, String> removed = data.remove(ii);
                                                // Keeps temp in step during a search, just as the
                                                // single delete does.
                                                if (data != temp) {
                                                    temp.remove(removed);
                                                }
                                                // The next ledger has moved into this index
                                                ii--;
                                            }
                                        }

                                        // One refresh after the loop covers every removal.
                                        adapter.updateResult(data);

                                        // Shown after the loop whether any ledger was removed or
                                        // none.
                                        final MaterialDialog infoDialog = new MaterialDialog(AccountMasters.this);
                                        infoDialog.setTitle("Information");
                                        // The text is the same however many ledgers were removed.
                                        infoDialog.setMessage("Ledgers without any transactions are deleted.");
                                        infoDialog.setPositiveButton("Ok", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                infoDialog.dismiss();
                                            }
                                        });
                                        // Opens over the prompt, which closes itself when a button
                                        // is tapped.
                                        infoDialog.show();

                                        // Only now does the chooser close, after the deletes and
                                        // the information dialog.
                                        dialog.dismiss();
                                    }
                                });

                                // No closes the prompt and leaves the chooser open for another
                                // choice.
                                informDialog.setNegativeButton("No", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        informDialog.dismiss();
                                    }
                                });
                                // The prompt opens on top of the chooser.
                                informDialog.show();
                            }
                        }
                    });

                    // The code-built list becomes the whole content of the chooser dialog.
                    dialog.setContentView(listView);
                    // The title is set before show, so it is visible as soon as the dialog opens.
                    dialog.setTitle("Please select one of the option");
                    // Shows the chooser. Everything after this happens in the row click handler.
                    dialog.show();
                    // Returning true consumes the long press, so no item click follows it to open
                    // EditLedger.
                    return true;
                }
            });


        } else {
            // Without "is_acc", the add button and heading stay and only this label is hidden.
            tvSerialNumber.setVisibility(View.GONE);
        }

    }

    /**
     * Reached from the export item when "lic_type" is anything other than "active". It only shows
     * a message and changes nothing.
     */
    private void showLicenseExpireyDialog() {
        final MaterialDialog dialog = new MaterialDialog(this);
        // The escaped quotes put the words License Version in quotation marks in the message.
        dialog.setMessage("Available in \"License Version\".");
        dialog.setPositiveButton("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog closes only through its Ok button.
        dialog.show();
    }

    /**
     * Builds the whole import document in memory as one string and writes it to ac_master.xml, in
     * a folder named after the company under Constants.TOMPA_LOCATION. The order is fixed:
     * built-in groups and the profit and loss ledger, then groups from getAllNewGroups, then one
     * LEDGER for each entry of data. It runs on the UI thread from the menu click, and a dialog
     * reports the result.
     */
    private void generateXML() {
        // Create a directory if not exists
        File dir = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);
        // Constants.companyName is used as the folder name exactly as it is.
        if (!dir.exists()) {
            // mkdir creates only the last folder level, so TOMPA_LOCATION itself has to exist for
            // this call to succeed.
            dir.mkdir();
        }

        // The file name is fixed, so each export replaces the previous file for that company.
        File file = new File(dir, "ac_master.xml");


        // One handler serves the group query. The ledgers come from data, which is already loaded.
        DBHandler handler = new DBHandler(this);
        // Each row is read for its "group_name" and "parent" keys.
        ArrayList<HashMap<String, String>> newGroups = handler.getAllNewGroups();

        // Logs how many rows the group query returned.
        Log.d("errorHere", newGroups.size() + " abc");

        // Primary groups (empty PARENT) come before the sub-groups that name them in PARENT. Every
        // group and the profit and loss ledger use names with "&" already written as "&amp;".
        // SVCURRENTCOMPANY carries Constants.companyName with "&" escaped.
        String xmlString = "<ENVELOPE>\n" +
                " <HEADER>\n" +
                "  <TALLYREQUEST>Import Data</TALLYREQUEST>\n" +
                " </HEADER>\n" +
                " <BODY>\n" +
                "  <IMPORTDATA>\n" +
                "   <REQUESTDESC>\n" +
                "    <REPORTNAME>All Masters</REPORTNAME>\n" +
                "    <STATICVARIABLES>\n" +
                "     <SVCURRENTCOMPANY>" + Constants.companyName.replace("&", "&amp;") + "</SVCURRENTCOMPANY>\n" +
                "    </STATICVARIABLES>\n" +
                "   </REQUESTDESC>\n" +
                "   <REQUESTDATA>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Branch / Divisions\" RESERVEDNAME=\"Branch / Divisions\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 70</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Branch / Divisions</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Capital Account\" RESERVEDNAME=\"Capital Account\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 10</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Capital Account</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Current Assets\" RESERVEDNAME=\"Current Assets\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 60</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Current Assets</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Current Liabilities\" RESERVEDNAME=\"Current Liabilities\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 30</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Current Liabilities</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Direct Expenses\" RESERVEDNAME=\"Direct Expenses\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>Yes</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>Yes</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>Yes</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 260</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Direct Expenses</NAME>\n" +
                "        <NAME>Expenses (Direct)</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Direct Incomes\" RESERVEDNAME=\"Direct Incomes\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>Yes</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>Yes</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>Yes</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 250</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Direct Incomes</NAME>\n" +
                "        <NAME>Income (Direct)</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Fixed Assets\" RESERVEDNAME=\"Fixed Assets\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 40</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Fixed Assets</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Indirect Expenses\" RESERVEDNAME=\"Indirect Expenses\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>Yes</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>Yes</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 280</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Indirect Expenses</NAME>\n" +
                "        <NAME>Expenses (Indirect)</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Indirect Incomes\" RESERVEDNAME=\"Indirect Incomes\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>Yes</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>Yes</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 270</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Indirect Incomes</NAME>\n" +
                "        <NAME>Income (Indirect)</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Investments\" RESERVEDNAME=\"Investments\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 50</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Investments</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Loans (Liability)\" RESERVEDNAME=\"Loans (Liability)\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 20</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Loans (Liability)</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Misc. Expenses (ASSET)\" RESERVEDNAME=\"Misc. Expenses (ASSET)\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 80</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Misc. Expenses (ASSET)</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Purchase Accounts\" RESERVEDNAME=\"Purchase Accounts\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>Yes</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>Yes</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>Yes</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>Yes</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 240</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Purchase Accounts</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Sales Accounts\" RESERVEDNAME=\"Sales Accounts\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>Yes</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>Yes</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>Yes</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>Yes</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 230</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Sales Accounts</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Suspense A/c\" RESERVEDNAME=\"Suspense A/c\">\n" +
                "      <PARENT/>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 90</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Suspense A/c</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Bank Accounts\" RESERVEDNAME=\"Bank Accounts\">\n" +
                "      <PARENT>Current Assets</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>Yes</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 220</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Bank Accounts</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Bank OD A/c\" RESERVEDNAME=\"Bank OD A/c\">\n" +
                "      <PARENT>Loans (Liability)</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 110</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Bank OD A/c</NAME>\n" +
                "        <NAME>Bank OCC A/c</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Cash-in-hand\" RESERVEDNAME=\"Cash-in-hand\">\n" +
                "      <PARENT>Current Assets</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>Yes</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 210</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Cash-in-hand</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Deposits (Asset)\" RESERVEDNAME=\"Deposits (Asset)\">\n" +
                "      <PARENT>Current Assets</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 180</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Deposits (Asset)</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Duties &amp; Taxes\" RESERVEDNAME=\"Duties &amp; Taxes\">\n" +
                "      <PARENT>Current Liabilities</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 140</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Duties &amp; Taxes</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Loans &amp; Advances (Asset)\" RESERVEDNAME=\"Loans &amp; Advances (Asset)\">\n" +
                "      <PARENT>Current Assets</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 190</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Loans &amp; Advances (Asset)</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Provisions\" RESERVEDNAME=\"Provisions\">\n" +
                "      <PARENT>Current Liabilities</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 150</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Provisions</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Reserves &amp; Surplus\" RESERVEDNAME=\"Reserves &amp; Surplus\">\n" +
                "      <PARENT>Capital Account</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 100</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Reserves &amp; Surplus</NAME>\n" +
                "        <NAME>Retained Earnings</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Secured Loans\" RESERVEDNAME=\"Secured Loans\">\n" +
                "      <PARENT>Loans (Liability)</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 120</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Secured Loans</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Stock-in-hand\" RESERVEDNAME=\"Stock-in-hand\">\n" +
                "      <PARENT>Current Assets</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 170</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Stock-in-hand</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Sundry Creditors\" RESERVEDNAME=\"Sundry Creditors\">\n" +
                "      <PARENT>Current Liabilities</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>Yes</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>Yes</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 160</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Sundry Creditors</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Sundry Debtors\" RESERVEDNAME=\"Sundry Debtors\">\n" +
                "      <PARENT>Current Assets</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>Yes</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>Yes</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 200</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Sundry Debtors</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <GROUP NAME=\"Unsecured Loans\" RESERVEDNAME=\"Unsecured Loans\">\n" +
                "      <PARENT>Loans (Liability)</PARENT>\n" +
                "      <GRPDEBITPARENT/>\n" +
                "      <GRPCREDITPARENT/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISADDABLE>No</ISADDABLE>\n" +
                "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                "      <ISREVENUE>No</ISREVENUE>\n" +
                "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                "      <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                "      <TRACKNEGATIVEBALANCES>No</TRACKNEGATIVEBALANCES>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                "      <SORTPOSITION> 130</SORTPOSITION>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Unsecured Loans</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "     </GROUP>\n" +
                "    </TALLYMESSAGE>\n" +
                "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                "     <LEDGER NAME=\"Profit &amp; Loss A/c\" RESERVEDNAME=\"Profit &amp; Loss A/c\">\n" +
                "      <PARENT/>\n" +
                "      <TAXCLASSIFICATIONNAME/>\n" +
                "      <TAXTYPE>Others</TAXTYPE>\n" +
                "      <GSTTYPE/>\n" +
                "      <APPROPRIATEFOR/>\n" +
                "      <SERVICECATEGORY/>\n" +
                "      <EXCISELEDGERCLASSIFICATION/>\n" +
                "      <EXCISEDUTYTYPE/>\n" +
                "      <EXCISENATUREOFPURCHASE/>\n" +
                "      <LEDGERFBTCATEGORY/>\n" +
                "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                "      <ISINTERESTON>No</ISINTERESTON>\n" +
                "      <ALLOWINMOBILE>No</ALLOWINMOBILE>\n" +
                "      <ISCOSTTRACKINGON>No</ISCOSTTRACKINGON>\n" +
                "      <ISCONDENSED>No</ISCONDENSED>\n" +
                "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                "      <FORPAYROLL>No</FORPAYROLL>\n" +
                "      <ISABCENABLED>No</ISABCENABLED>\n" +
                "      <INTERESTONBILLWISE>No</INTERESTONBILLWISE>\n" +
                "      <OVERRIDEINTEREST>No</OVERRIDEINTEREST>\n" +
                "      <OVERRIDEADVINTEREST>No</OVERRIDEADVINTEREST>\n" +
                "      <USEFORVAT>No</USEFORVAT>\n" +
                "      <IGNORETDSEXEMPT>No</IGNORETDSEXEMPT>\n" +
                "      <ISTCSAPPLICABLE>No</ISTCSAPPLICABLE>\n" +
                "      <ISTDSAPPLICABLE>No</ISTDSAPPLICABLE>\n" +
                "      <ISFBTAPPLICABLE>No</ISFBTAPPLICABLE>\n" +
                "      <ISGSTAPPLICABLE>No</ISGSTAPPLICABLE>\n" +
                "      <ISEXCISEAPPLICABLE>No</ISEXCISEAPPLICABLE>\n" +
                "      <ISTDSEXPENSE>No</ISTDSEXPENSE>\n" +
                "      <ISEDLIAPPLICABLE>No</ISEDLIAPPLICABLE>\n" +
                "      <ISRELATEDPARTY>No</ISRELATEDPARTY>\n" +
                "      <USEFORESIELIGIBILITY>No</USEFORESIELIGIBILITY>\n" +
                "      <SHOWINPAYSLIP>No</SHOWINPAYSLIP>\n" +
                "      <USEFORGRATUITY>No</USEFORGRATUITY>\n" +
                "      <ISTDSPROJECTED>No</ISTDSPROJECTED>\n" +
                "      <FORSERVICETAX>No</FORSERVICETAX>\n" +
                "      <ISINPUTCREDIT>No</ISINPUTCREDIT>\n" +
                "      <ISEXEMPTED>No</ISEXEMPTED>\n" +
                "      <ISABATEMENTAPPLICABLE>No</ISABATEMENTAPPLICABLE>\n" +
                "      <ISSTXPARTY>No</ISSTXPARTY>\n" +
                "      <ISSTXNONREALIZEDTYPE>No</ISSTXNONREALIZEDTYPE>\n" +
                "      <TDSDEDUCTEEISSPECIALRATE>No</TDSDEDUCTEEISSPECIALRATE>\n" +
                "      <ISECHEQUESUPPORTED>No</ISECHEQUESUPPORTED>\n" +
                "      <ISEDDSUPPORTED>No</ISEDDSUPPORTED>\n" +
                "      <HASECHEQUEDELIVERYMODE>No</HASECHEQUEDELIVERYMODE>\n" +
                "      <HASECHEQUEDELIVERYTO>No</HASECHEQUEDELIVERYTO>\n" +
                "      <HASECHEQUEPRINTLOCATION>No</HASECHEQUEPRINTLOCATION>\n" +
                "      <HASECHEQUEPAYABLELOCATION>No</HASECHEQUEPAYABLELOCATION>\n" +
                "      <HASECHEQUEBANKLOCATION>No</HASECHEQUEBANKLOCATION>\n" +
                "      <HASEDDDELIVERYMODE>No</HASEDDDELIVERYMODE>\n" +
                "      <HASEDDDELIVERYTO>No</HASEDDDELIVERYTO>\n" +
                "      <HASEDDPRINTLOCATION>No</HASEDDPRINTLOCATION>\n" +
                "      <HASEDDPAYABLELOCATION>No</HASEDDPAYABLELOCATION>\n" +
                "      <HASEDDBANKLOCATION>No</HASEDDBANKLOCATION>\n" +
                "      <ISEBANKINGENABLED>No</ISEBANKINGENABLED>\n" +
                "      <ISEXPORTFILEENCRYPTED>No</ISEXPORTFILEENCRYPTED>\n" +
                "      <ISBATCHENABLED>No</ISBATCHENABLED>\n" +
                "      <ISPRODUCTCODEBASED>No</ISPRODUCTCODEBASED>\n" +
                "      <HASEDDCITY>No</HASEDDCITY>\n" +
                "      <HASECHEQUECITY>No</HASECHEQUECITY>\n" +
                "      <ISFILENAMEFORMATSUPPORTED>No</ISFILENAMEFORMATSUPPORTED>\n" +
                "      <HASCLIENTCODE>No</HASCLIENTCODE>\n" +
                "      <PAYINSISBATCHAPPLICABLE>No</PAYINSISBATCHAPPLICABLE>\n" +
                "      <PAYINSISFILENUMAPP>No</PAYINSISFILENUMAPP>\n" +
                "      <ISSALARYTRANSGROUPEDFORBRS>No</ISSALARYTRANSGROUPEDFORBRS>\n" +
                "      <ISEBANKINGSUPPORTED>No</ISEBANKINGSUPPORTED>\n" +
                "      <ISSCBUAE>No</ISSCBUAE>\n" +
                "      <ISBANKSTATUSAPP>No</ISBANKSTATUSAPP>\n" +
                "      <ISSALARYGROUPED>No</ISSALARYGROUPED>\n" +
                "      <AUDITED>No</AUDITED>\n" +
                "      <SORTPOSITION> 1000</SORTPOSITION>\n" +
                "      <LBTREGNDETAILS.LIST>      </LBTREGNDETAILS.LIST>\n" +
                "      <LANGUAGENAME.LIST>\n" +
                "       <NAME.LIST TYPE=\"String\">\n" +
                "        <NAME>Profit &amp; Loss A/c</NAME>\n" +
                "       </NAME.LIST>\n" +
                "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                "      </LANGUAGENAME.LIST>\n" +
                "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                "      <SLABPERIOD.LIST>      </SLABPERIOD.LIST>\n" +
                "      <GRATUITYPERIOD.LIST>      </GRATUITYPERIOD.LIST>\n" +
                "      <ADDITIONALCOMPUTATIONS.LIST>      </ADDITIONALCOMPUTATIONS.LIST>\n" +
                "      <BANKALLOCATIONS.LIST>      </BANKALLOCATIONS.LIST>\n" +
                "      <PAYMENTDETAILS.LIST>      </PAYMENTDETAILS.LIST>\n" +
                "      <BANKEXPORTFORMATS.LIST>      </BANKEXPORTFORMATS.LIST>\n" +
                "      <BILLALLOCATIONS.LIST>      </BILLALLOCATIONS.LIST>\n" +
                "      <INTERESTCOLLECTION.LIST>      </INTERESTCOLLECTION.LIST>\n" +
                "      <LEDGERCLOSINGVALUES.LIST>      </LEDGERCLOSINGVALUES.LIST>\n" +
                "      <LEDGERAUDITCLASS.LIST>      </LEDGERAUDITCLASS.LIST>\n" +
                "      <OLDAUDITENTRIES.LIST>      </OLDAUDITENTRIES.LIST>\n" +
                "      <TDSEXEMPTIONRULES.LIST>      </TDSEXEMPTIONRULES.LIST>\n" +
                "      <DEDUCTINSAMEVCHRULES.LIST>      </DEDUCTINSAMEVCHRULES.LIST>\n" +
                "      <LOWERDEDUCTION.LIST>      </LOWERDEDUCTION.LIST>\n" +
                "      <STXABATEMENTDETAILS.LIST>      </STXABATEMENTDETAILS.LIST>\n" +
                "      <LEDMULTIADDRESSLIST.LIST>      </LEDMULTIADDRESSLIST.LIST>\n" +
                "      <STXTAXDETAILS.LIST>      </STXTAXDETAILS.LIST>\n" +
                "      <CHEQUERANGE.LIST>      </CHEQUERANGE.LIST>\n" +
                "      <DEFAULTVCHCHEQUEDETAILS.LIST>      </DEFAULTVCHCHEQUEDETAILS.LIST>\n" +
                "      <ACCOUNTAUDITENTRIES.LIST>      </ACCOUNTAUDITENTRIES.LIST>\n" +
                "      <AUDITENTRIES.LIST>      </AUDITENTRIES.LIST>\n" +
                "      <BRSIMPORTEDINFO.LIST>      </BRSIMPORTEDINFO.LIST>\n" +
                "      <AUTOBRSCONFIGS.LIST>      </AUTOBRSCONFIGS.LIST>\n" +
                "      <BANKURENTRIES.LIST>      </BANKURENTRIES.LIST>\n" +
                "      <DEFAULTCHEQUEDETAILS.LIST>      </DEFAULTCHEQUEDETAILS.LIST>\n" +
                "      <DEFAULTOPENINGCHEQUEDETAILS.LIST>      </DEFAULTOPENINGCHEQUEDETAILS.LIST>\n" +
                "      <CANCELLEDPAYALLOCATIONS.LIST>      </CANCELLEDPAYALLOCATIONS.LIST>\n" +
                "      <ECHEQUEPRINTLOCATION.LIST>      </ECHEQUEPRINTLOCATION.LIST>\n" +
                "      <ECHEQUEPAYABLELOCATION.LIST>      </ECHEQUEPAYABLELOCATION.LIST>\n" +
                "      <EDDPRINTLOCATION.LIST>      </EDDPRINTLOCATION.LIST>\n" +
                "      <EDDPAYABLELOCATION.LIST>      </EDDPAYABLELOCATION.LIST>\n" +
                "      <AVAILABLETRANSACTIONTYPES.LIST>      </AVAILABLETRANSACTIONTYPES.LIST>\n" +
                "      <LEDPAYINSCONFIGS.LIST>      </LEDPAYINSCONFIGS.LIST>\n" +
                "      <TYPECODEDETAILS.LIST>      </TYPECODEDETAILS.LIST>\n" +
                "      <FIELDVALIDATIONDETAILS.LIST>      </FIELDVALIDATIONDETAILS.LIST>\n" +
                "      <VOUCHERTYPEPRODUCTCODES.LIST>      </VOUCHERTYPEPRODUCTCODES.LIST>\n" +
                "     </LEDGER>\n" +
                "    </TALLYMESSAGE>\n";

        // Adds one GROUP for each row, in the order getAllNewGroups returns them, after all the
        // built-in groups. Only the name and parent change between rows; every flag is fixed,
        // including deemed positive, tracked negative balances and sort position 210.
        for(int ii = 0; ii < newGroups.size(); ii++){
            // Logs each group name as it is added.
            Log.d("errorHere",newGroups.get(ii).get("group_name"));

            // group_name fills NAME, RESERVEDNAME and the language NAME entry, and parent fills
            // PARENT, each inserted exactly as stored.
            xmlString += "<TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                    "     <GROUP NAME=\""+newGroups.get(ii).get("group_name")+"\" RESERVEDNAME=\""+newGroups.get(ii).get("group_name")+"\">\n" +
                    "      <PARENT>"+newGroups.get(ii).get("parent")+"</PARENT>\n" +
                    "      <GRPDEBITPARENT/>\n" +
                    "      <GRPCREDITPARENT/>\n" +
                    "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                    "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                    "      <ISADDABLE>No</ISADDABLE>\n" +
                    "      <ISSUBLEDGER>No</ISSUBLEDGER>\n" +
                    "      <ISREVENUE>No</ISREVENUE>\n" +
                    "      <AFFECTSGROSSPROFIT>No</AFFECTSGROSSPROFIT>\n" +
                    "      <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                    "      <TRACKNEGATIVEBALANCES>Yes</TRACKNEGATIVEBALANCES>\n" +
                    "      <ISCONDENSED>No</ISCONDENSED>\n" +
                    "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                    "      <ISGROUPFORLOANRCPT>No</ISGROUPFORLOANRCPT>\n" +
                    "      <ISGROUPFORLOANPYMNT>No</ISGROUPFORLOANPYMNT>\n" +
                    "      <SORTPOSITION> 210</SORTPOSITION>\n" +
                    "      <LANGUAGENAME.LIST>\n" +
                    "       <NAME.LIST TYPE=\"String\">\n" +
                    "        <NAME>"+newGroups.get(ii).get("group_name")+"</NAME>\n" +
                    "       </NAME.LIST>\n" +
                    "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                    "      </LANGUAGENAME.LIST>\n" +
                    "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                    "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                    "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                    "     </GROUP>\n" +
                    "    </TALLYMESSAGE>";
        }

        // Adds one LEDGER for each entry of data. Because data is the list on screen, the export
        // follows the sort chosen from the menu, and during a search it holds only the matching
        // ledgers.
        for (int i = 0; i < data.size(); i++) {
            // under_group picks the block. Stock-in-hand, compared ignoring case, gets the short
            // block and anything else gets the full one. Both blocks parse amounts with BigDecimal
            // after trim, so an empty or non-numeric amount throws NumberFormatException, which
            // leaves generateXML before the file is written.
            if (!data.get(i).get("under_group").equalsIgnoreCase("Stock-in-hand")) {
                // Only "&" is escaped in the name and parent. Every occurrence of "Indirect
                // Income" in the parent becomes "Indirect Incomes", so a ledger stored under
                // "Indirect Income" points at the fixed group of that name above. OPENINGBALANCE
                // is negated only when "type" is "1", for example amount "250.5" gives -250.5 with
                // type "1" and 250.5 otherwise. The value is written in plain decimal form, so
                // "1234567.89" stays 1234567.89 and "12000000" stays 12000000.
                xmlString += "    <TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                        "     <LEDGER NAME=\"" + data.get(i).get("name").replace("&", "&amp;") + "\" RESERVEDNAME=\"\">\n" +
                        "      <MAILINGNAME.LIST TYPE=\"String\">\n" +
                        "       <MAILINGNAME>" + data.get(i).get("name").replace("&", "&amp;") + "</MAILINGNAME>\n" +
                        "      </MAILINGNAME.LIST>\n" +
                        "      <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                        "       <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                        "      </OLDAUDITENTRYIDS.LIST>\n" +
                        "      <PARENT>" + data.get(i).get("under_group").replace("&", "&amp;").replace("Indirect Income", "Indirect Incomes") + "</PARENT>\n" +
                        "      <TAXCLASSIFICATIONNAME/>\n" +
                        "      <TAXTYPE>Others</TAXTYPE>\n" +
                        "      <GSTTYPE/>\n" +
                        "      <APPROPRIATEFOR/>\n" +
                        "      <SERVICECATEGORY/>\n" +
                        "      <EXCISELEDGERCLASSIFICATION/>\n" +
                        "      <EXCISEDUTYTYPE/>\n" +
                        "      <EXCISENATUREOFPURCHASE/>\n" +
                        "      <LEDGERFBTCATEGORY/>\n" +
                        "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                        "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                        "      <ISINTERESTON>No</ISINTERESTON>\n" +
                        "      <ALLOWINMOBILE>No</ALLOWINMOBILE>\n" +
                        "      <ISCOSTTRACKINGON>No</ISCOSTTRACKINGON>\n" +
                        "      <ISCONDENSED>No</ISCONDENSED>\n" +
                        "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                        "      <FORPAYROLL>No</FORPAYROLL>\n" +
                        "      <ISABCENABLED>No</ISABCENABLED>\n" +
                        "      <INTERESTONBILLWISE>No</INTERESTONBILLWISE>\n" +
                        "      <OVERRIDEINTEREST>No</OVERRIDEINTEREST>\n" +
                        "      <OVERRIDEADVINTEREST>No</OVERRIDEADVINTEREST>\n" +
                        "      <USEFORVAT>No</USEFORVAT>\n" +
                        "      <IGNORETDSEXEMPT>No</IGNORETDSEXEMPT>\n" +
                        "      <ISTCSAPPLICABLE>No</ISTCSAPPLICABLE>\n" +
                        "      <ISTDSAPPLICABLE>No</ISTDSAPPLICABLE>\n" +
                        "      <ISFBTAPPLICABLE>No</ISFBTAPPLICABLE>\n" +
                        "      <ISGSTAPPLICABLE>No</ISGSTAPPLICABLE>\n" +
                        "      <ISEXCISEAPPLICABLE>No</ISEXCISEAPPLICABLE>\n" +
                        "      <ISTDSEXPENSE>No</ISTDSEXPENSE>\n" +
                        "      <ISEDLIAPPLICABLE>No</ISEDLIAPPLICABLE>\n" +
                        "      <ISRELATEDPARTY>No</ISRELATEDPARTY>\n" +
                        "      <USEFORESIELIGIBILITY>No</USEFORESIELIGIBILITY>\n" +
                        "      <SHOWINPAYSLIP>No</SHOWINPAYSLIP>\n" +
                        "      <USEFORGRATUITY>No</USEFORGRATUITY>\n" +
                        "      <ISTDSPROJECTED>No</ISTDSPROJECTED>\n" +
                        "      <FORSERVICETAX>No</FORSERVICETAX>\n" +
                        "      <ISINPUTCREDIT>No</ISINPUTCREDIT>\n" +
                        "      <ISEXEMPTED>No</ISEXEMPTED>\n" +
                        "      <ISABATEMENTAPPLICABLE>No</ISABATEMENTAPPLICABLE>\n" +
                        "      <ISSTXPARTY>No</ISSTXPARTY>\n" +
                        "      <ISSTXNONREALIZEDTYPE>No</ISSTXNONREALIZEDTYPE>\n" +
                        "      <TDSDEDUCTEEISSPECIALRATE>No</TDSDEDUCTEEISSPECIALRATE>\n" +
                        "      <ISECHEQUESUPPORTED>No</ISECHEQUESUPPORTED>\n" +
                        "      <ISEDDSUPPORTED>No</ISEDDSUPPORTED>\n" +
                        "      <HASECHEQUEDELIVERYMODE>No</HASECHEQUEDELIVERYMODE>\n" +
                        "      <HASECHEQUEDELIVERYTO>No</HASECHEQUEDELIVERYTO>\n" +
                        "      <HASECHEQUEPRINTLOCATION>No</HASECHEQUEPRINTLOCATION>\n" +
                        "      <HASECHEQUEPAYABLELOCATION>No</HASECHEQUEPAYABLELOCATION>\n" +
                        "      <HASECHEQUEBANKLOCATION>No</HASECHEQUEBANKLOCATION>\n" +
                        "      <HASEDDDELIVERYMODE>No</HASEDDDELIVERYMODE>\n" +
                        "      <HASEDDDELIVERYTO>No</HASEDDDELIVERYTO>\n" +
                        "      <HASEDDPRINTLOCATION>No</HASEDDPRINTLOCATION>\n" +
                        "      <HASEDDPAYABLELOCATION>No</HASEDDPAYABLELOCATION>\n" +
                        "      <HASEDDBANKLOCATION>No</HASEDDBANKLOCATION>\n" +
                        "      <ISEBANKINGENABLED>No</ISEBANKINGENABLED>\n" +
                        "      <ISEXPORTFILEENCRYPTED>No</ISEXPORTFILEENCRYPTED>\n" +
                        "      <ISBATCHENABLED>No</ISBATCHENABLED>\n" +
                        "      <ISPRODUCTCODEBASED>No</ISPRODUCTCODEBASED>\n" +
                        "      <HASEDDCITY>No</HASEDDCITY>\n" +
                        "      <HASECHEQUECITY>No</HASECHEQUECITY>\n" +
                        "      <ISFILENAMEFORMATSUPPORTED>No</ISFILENAMEFORMATSUPPORTED>\n" +
                        "      <HASCLIENTCODE>No</HASCLIENTCODE>\n" +
                        "      <PAYINSISBATCHAPPLICABLE>No</PAYINSISBATCHAPPLICABLE>\n" +
                        "      <PAYINSISFILENUMAPP>No</PAYINSISFILENUMAPP>\n" +
                        "      <ISSALARYTRANSGROUPEDFORBRS>No</ISSALARYTRANSGROUPEDFORBRS>\n" +
                        "      <ISEBANKINGSUPPORTED>No</ISEBANKINGSUPPORTED>\n" +
                        "      <ISSCBUAE>No</ISSCBUAE>\n" +
                        "      <ISBANKSTATUSAPP>No</ISBANKSTATUSAPP>\n" +
                        "      <ISSALARYGROUPED>No</ISSALARYGROUPED>\n" +
                        "      <AUDITED>No</AUDITED>\n" +
                        "      <SORTPOSITION> 1000</SORTPOSITION>\n" +
                        "      <OPENINGBALANCE>" + (data.get(i).get("type").equalsIgnoreCase("1") ? new BigDecimal(data.get(i).get("amount").trim()).negate() : new BigDecimal(data.get(i).get("amount").trim())).toPlainString() + "</OPENINGBALANCE>\n" +
                        "      <LBTREGNDETAILS.LIST>      </LBTREGNDETAILS.LIST>\n" +
                        "      <LANGUAGENAME.LIST>\n" +
                        "       <NAME.LIST TYPE=\"String\">\n" +
                        "        <NAME>" + data.get(i).get("name").replace("&", "&amp;") + "</NAME>\n" +
                        "       </NAME.LIST>\n" +
                        "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                        "      </LANGUAGENAME.LIST>\n" +
                        "      <XBRLDETAIL.LIST>      </XBRLDETAIL.LIST>\n" +
                        "      <AUDITDETAILS.LIST>      </AUDITDETAILS.LIST>\n" +
                        "      <SCHVIDETAILS.LIST>      </SCHVIDETAILS.LIST>\n" +
                        "      <SLABPERIOD.LIST>      </SLABPERIOD.LIST>\n" +
                        "      <GRATUITYPERIOD.LIST>      </GRATUITYPERIOD.LIST>\n" +
                        "      <ADDITIONALCOMPUTATIONS.LIST>      </ADDITIONALCOMPUTATIONS.LIST>\n" +
                        "      <BANKALLOCATIONS.LIST>      </BANKALLOCATIONS.LIST>\n" +
                        "      <PAYMENTDETAILS.LIST>      </PAYMENTDETAILS.LIST>\n" +
                        "      <BANKEXPORTFORMATS.LIST>      </BANKEXPORTFORMATS.LIST>\n" +
                        "      <BILLALLOCATIONS.LIST>      </BILLALLOCATIONS.LIST>\n" +
                        "      <INTERESTCOLLECTION.LIST>      </INTERESTCOLLECTION.LIST>\n" +
                        "      <LEDGERCLOSINGVALUES.LIST>      </LEDGERCLOSINGVALUES.LIST>\n" +
                        "      <LEDGERAUDITCLASS.LIST>      </LEDGERAUDITCLASS.LIST>\n" +
                        "      <OLDAUDITENTRIES.LIST>      </OLDAUDITENTRIES.LIST>\n" +
                        "      <TDSEXEMPTIONRULES.LIST>      </TDSEXEMPTIONRULES.LIST>\n" +
                        "      <DEDUCTINSAMEVCHRULES.LIST>      </DEDUCTINSAMEVCHRULES.LIST>\n" +
                        "      <LOWERDEDUCTION.LIST>      </LOWERDEDUCTION.LIST>\n" +
                        "      <STXABATEMENTDETAILS.LIST>      </STXABATEMENTDETAILS.LIST>\n" +
                        "      <LEDMULTIADDRESSLIST.LIST>      </LEDMULTIADDRESSLIST.LIST>\n" +
                        "      <STXTAXDETAILS.LIST>      </STXTAXDETAILS.LIST>\n" +
                        "      <CHEQUERANGE.LIST>      </CHEQUERANGE.LIST>\n" +
                        "      <DEFAULTVCHCHEQUEDETAILS.LIST>      </DEFAULTVCHCHEQUEDETAILS.LIST>\n" +
                        "      <ACCOUNTAUDITENTRIES.LIST>      </ACCOUNTAUDITENTRIES.LIST>\n" +
                        "      <AUDITENTRIES.LIST>      </AUDITENTRIES.LIST>\n" +
                        "      <BRSIMPORTEDINFO.LIST>      </BRSIMPORTEDINFO.LIST>\n" +
                        "      <AUTOBRSCONFIGS.LIST>      </AUTOBRSCONFIGS.LIST>\n" +
                        "      <BANKURENTRIES.LIST>      </BANKURENTRIES.LIST>\n" +
                        "      <DEFAULTCHEQUEDETAILS.LIST>      </DEFAULTCHEQUEDETAILS.LIST>\n" +
                        "      <DEFAULTOPENINGCHEQUEDETAILS.LIST>      </DEFAULTOPENINGCHEQUEDETAILS.LIST>\n" +
                        "      <CANCELLEDPAYALLOCATIONS.LIST>      </CANCELLEDPAYALLOCATIONS.LIST>\n" +
                        "      <ECHEQUEPRINTLOCATION.LIST>      </ECHEQUEPRINTLOCATION.LIST>\n" +
                        "      <ECHEQUEPAYABLELOCATION.LIST>      </ECHEQUEPAYABLELOCATION.LIST>\n" +
                        "      <EDDPRINTLOCATION.LIST>      </EDDPRINTLOCATION.LIST>\n" +
                        "      <EDDPAYABLELOCATION.LIST>      </EDDPAYABLELOCATION.LIST>\n" +
                        "      <AVAILABLETRANSACTIONTYPES.LIST>      </AVAILABLETRANSACTIONTYPES.LIST>\n" +
                        "      <LEDPAYINSCONFIGS.LIST>      </LEDPAYINSCONFIGS.LIST>\n" +
                        "      <TYPECODEDETAILS.LIST>      </TYPECODEDETAILS.LIST>\n" +
                        "      <FIELDVALIDATIONDETAILS.LIST>      </FIELDVALIDATIONDETAILS.LIST>\n" +
                        "      <VOUCHERTYPEPRODUCTCODES.LIST>      </VOUCHERTYPEPRODUCTCODES.LIST>\n" +
                        "     </LEDGER>\n" +
                        "    </TALLYMESSAGE>\n";
            } else {
                // Stock-in-hand ledgers use a shorter block with PARENT fixed to "Stock-in-hand".
                // Their name has "&" escaped as well. Pieces are added only when amounts
                // are present, and the block is closed at the end.
                xmlString += "<TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                        "     <LEDGER NAME=\"" + data.get(i).get("name").replace("&", "&amp;") + "\" RESERVEDNAME=\"\">\n" +
                        "      <PARENT>Stock-in-hand</PARENT>\n" +
                        "      <TAXCLASSIFICATIONNAME/>\n" +
                        "      <TAXTYPE>Others</TAXTYPE>\n" +
                        "      <GSTTYPE/>\n" +
                        "      <SERVICECATEGORY/>\n" +
                        "      <EXCISELEDGERCLASSIFICATION>Default</EXCISELEDGERCLASSIFICATION>\n" +
                        "      <EXCISEDUTYTYPE/>\n" +
                        "      <EXCISENATUREOFPURCHASE/>\n" +
                        "      <LEDGERFBTCATEGORY/>\n" +
                        "      <ISBILLWISEON>No</ISBILLWISEON>\n" +
                        "      <ISCOSTCENTRESON>No</ISCOSTCENTRESON>\n" +
                        "      <ISINTERESTON>No</ISINTERESTON>\n" +
                        "      <ALLOWINMOBILE>No</ALLOWINMOBILE>\n" +
                        "      <ISCONDENSED>No</ISCONDENSED>\n" +
                        "      <AFFECTSSTOCK>No</AFFECTSSTOCK>\n" +
                        "      <FORPAYROLL>No</FORPAYROLL>\n" +
                        "      <INTERESTONBILLWISE>No</INTERESTONBILLWISE>\n" +
                        "      <OVERRIDEINTEREST>No</OVERRIDEINTEREST>\n" +
                        "      <OVERRIDEADVINTEREST>No</OVERRIDEADVINTEREST>\n" +
                        "      <USEFORVAT>No</USEFORVAT>\n" +
                        "      <IGNORETDSEXEMPT>No</IGNORETDSEXEMPT>\n" +
                        "      <ISTCSAPPLICABLE>No</ISTCSAPPLICABLE>\n" +
                        "      <ISTDSAPPLICABLE>No</ISTDSAPPLICABLE>\n" +
                        "      <ISFBTAPPLICABLE>No</ISFBTAPPLICABLE>\n" +
                        "      <ISGSTAPPLICABLE>No</ISGSTAPPLICABLE>\n" +
                        "      <ISEXCISEAPPLICABLE>No</ISEXCISEAPPLICABLE>\n" +
                        "      <SHOWINPAYSLIP>No</SHOWINPAYSLIP>\n" +
                        "      <USEFORGRATUITY>No</USEFORGRATUITY>\n" +
                        "      <FORSERVICETAX>No</FORSERVICETAX>\n" +
                        "      <ISINPUTCREDIT>No</ISINPUTCREDIT>\n" +
                        "      <ISEXEMPTED>No</ISEXEMPTED>\n" +
                        "      <ISABATEMENTAPPLICABLE>No</ISABATEMENTAPPLICABLE>\n" +
                        "      <TDSDEDUCTEEISSPECIALRATE>No</TDSDEDUCTEEISSPECIALRATE>\n" +
                        "      <AUDITED>No</AUDITED>\n" +
                        "      <SORTPOSITION> 1000</SORTPOSITION>\n";

                // An empty "opening_amount" omits both OPENINGBALANCE and the LANGUAGENAME list. A
                // non-empty value is always negated and written in plain decimal form, for example
                // "500" gives -500 and "12000000" gives -12000000.
                if (!data.get(i).get("opening_amount").isEmpty()) {
                    // trim removes surrounding spaces before parsing, so " 500 " gives -500, while
                    // text that is not a decimal number throws here. LANGUAGENAME is written only
                    // in this branch.
                    xmlString += "      <OPENINGBALANCE>" + new BigDecimal(data.get(i).get("opening_amount").trim()).negate().toPlainString() + "</OPENINGBALANCE>\n" +
                            "      <LANGUAGENAME.LIST>\n" +
                            "       <NAME.LIST TYPE=\"String\">\n" +
                            "        <NAME>" + data.get(i).get("name").replace("&", "&amp;") + "</NAME>\n" +
                            "       </NAME.LIST>\n" +
                            "       <LANGUAGEID> 1033</LANGUAGEID>\n" +
                            "      </LANGUAGENAME.LIST>\n";
                }

                // Tested separately from the opening amount, so a stock ledger may carry an
                // opening value, a closing value, both or neither. An empty closing_amount leaves
                // out the LEDGERCLOSINGVALUES list.
                if (!data.get(i).get("closing_amount").isEmpty()) {
                    // closing_date is read only when a closing amount exists. It is passed with
                    // the source pattern yyyy-MM-dd and the target pattern yyyyMMdd.
                    String formattedClosingDate = Utils.formatDate(data.get(i).get("closing_date"), "yyyy-MM-dd", "yyyyMMdd");
                    // The closing amount is negated and written in plain form like the opening
                    // one, for example "750.25" gives -750.25 and "3000000" gives -3000000.
                    xmlString += "      <LEDGERCLOSINGVALUES.LIST>\n" +
                            "       <DATE>" + formattedClosingDate + "</DATE>\n" +
                            "       <AMOUNT>" + new BigDecimal(data.get(i).get("closing_amount").trim()).negate().toPlainString() + "</AMOUNT>\n" +
                            "      </LEDGERCLOSINGVALUES.LIST>\n";
                }

                // Always appended, so each stock block is closed whichever optional parts were
                // added before it.
                xmlString += "      <LEDGERAUDITCLASS.LIST>\n" +
                        "       <LEDAUDITPERIOD.LIST>       </LEDAUDITPERIOD.LIST>\n" +
                        "      </LEDGERAUDITCLASS.LIST>\n" +
                        "      <AUDITENTRIES.LIST>      </AUDITENTRIES.LIST>\n" +
                        "      <TDSEXEMPTIONRULES.LIST>      </TDSEXEMPTIONRULES.LIST>\n" +
                        "      <DEDUCTINSAMEVCHRULES.LIST>      </DEDUCTINSAMEVCHRULES.LIST>\n" +
                        "      <LOWERDEDUCTION.LIST>\n" +
                        "       <LOWERDEDUCTIONDETAILS.LIST>       </LOWERDEDUCTIONDETAILS.LIST>\n" +
                        "      </LOWERDEDUCTION.LIST>\n" +
                        "     </LEDGER>\n" +
                        "    </TALLYMESSAGE>";
            }
        }

        // Closes REQUESTDATA, IMPORTDATA, BODY and ENVELOPE opened in the header. It must stay
        // after every group and ledger block.
        xmlString += "   </REQUESTDATA>\n" +
                "  </IMPORTDATA>\n" +
                " </BODY>\n" +
                "</ENVELOPE>\n";

        // Starts true and becomes false only when the write throws.
        boolean stored = true;
        // Everything up to here only builds the string, so a failure before this point leaves any
        // earlier file in place.
        try {
            // This overload uses the platform default charset. A failed write is printed, and
            // the dialog below reports that the file could not be stored.
            FileUtils.writeStringToFile(file, xmlString);
        } catch (Exception e) {
            // The stack trace goes to the log, and the user sees only the failure wording below.
            e.printStackTrace();
            // The dialog reads this flag to choose its message.
            stored = false;
        }

        // Shown after every export attempt, with the outcome of the write.
        final MaterialDialog dialog = new MaterialDialog(this);
        // The file path is shown whether the write succeeded or failed, and only the leading words
        // change, for example "XML File stored at: " followed by the path.
        dialog.setMessage((stored ? "XML File stored at: " : "XML File could not be stored at: ") + file.getPath());
        dialog.setPositiveButton("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown once per export attempt, on top of the screen.
        dialog.show();

    }

    /**
     * Attaches every listener once, from onCreate. Each handler reads data, temp and adapter when
     * it fires, so later reassignments of these fields are always seen.
     */
    private void bindWidgetEvent() {
        // The new ledger appears on return, because onResume reloads the list from DBHandler.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so CreateLedger starts empty.
                startActivity(new Intent(AccountMasters.this, CreateLedger.class));
            }
        });

        // A new popup is built on each tap, so the menu resource is inflated every time.
        ivOptionsMenuAccountMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the options icon so the menu opens next to it.
                PopupMenu popup = new PopupMenu(AccountMasters.this, ivOptionsMenuAccountMaster);
                // account_master_menu supplies the ids the switch below handles.
                popup.inflate(R.menu.account_master_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Matches the tapped menu id. Ids not listed fall through with no action.
                        switch (item.getItemId()) {
                            // Both sort items replace data with a fresh list from DBHandler. temp
                            // is pointed at it, so a later search filters the sorted list.
                            case R.id.sortByLedgerGroup:
                                // Sort Ledgers by Ledger Group
                                data = new DBHandler(AccountMasters.this).getAllMastersSortByLedgerGroup();
                                temp = data;
                                // The adapter now shows the sorted list from the database.
                                adapter.updateResult(data);
                                break;
                            // Same steps as the group sort, with the list ordered by ledger name.
                            case R.id.sortByLedgerName:
                                // Sort Ledgers by Ledger Name
                                data = new DBHandler(AccountMasters.this).getAllMastersSortByLedgerName();
                                temp = data;
                                // The adapter shows the list sorted by name.
                                adapter.updateResult(data);
                                break;
                            // Export is gated on the stored licence state.
                            case R.id.exportAsXML:
                                // Export All Ledgers as XML
                                if(preferences.getString("lic_type", "Demo").equalsIgnoreCase("active")){
                                    // Runs only when "lic_type" equals "active" ignoring case. A
                                    // missing key falls back to "Demo" and so leads to the message
                                    // instead.
                                    generateXML();
                                }else{
                                    // Any other licence value shows the message and writes no
                                    // file.
                                    showLicenseExpireyDialog();
                                }
                                break;
                        }
                        // Every item, including unknown ones, is reported as handled.
                        return true;
                    }
                });
                // The popup stays open until an item is picked or it is dismissed.
                popup.show();
            }
        });

        // Opens the tapped ledger for editing.
        lstAccountMastersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data. During a search that is the filtered list. After the text
                // is cleared, data is temp while the adapter shows a list of the same maps in the
                // same order, so the row tapped and the map read still match.
                HashMap<String, String> map = data.get(position);
                // The bundle carries the whole row map rather than just an id.
                Bundle b = new Bundle();
                // HashMap is Serializable, so putSerializable can carry the whole row, with all
                // its string keys, under SELECTED_COMPANY_DATA.
                b.putSerializable(SELECTED_COMPANY_DATA, map);

                // Any change made in EditLedger shows up when onResume reloads the list.
                Intent i = new Intent(AccountMasters.this, EditLedger.class);
                // The bundle's single entry becomes the intent's extras.
                i.putExtras(b);

                startActivity(i);
            }
        });

        // The long-press chooser used when "is_acc" is absent. With the extra, onCreate sets a
        // handler with the same steps over this one.
        lstAccountMastersList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Chooser rows come from R.array.delete_options, built fresh on each long press.
                ListView listView = new ListView(AccountMasters.this);
                // Nested handlers close this chooser when an action starts.
                final Dialog dialog = new Dialog(AccountMasters.this);

                // One text row for each array entry.
                listView.setAdapter(new ArrayAdapter<String>(AccountMasters.this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.delete_options)));
                // Handles the row picked in the chooser.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                       // Row 0 deletes only the long-pressed ledger, and any other row deletes
                       // every ledger on screen that has no transactions.
                       if(i == 0){
                           // A true result from checkTransections blocks the delete and shows the
                           // error instead.
                           if (!new DBHandler(AccountMasters.this).checkTransections(data.get(position).get("name"))) {
                               // This confirmation hides the chooser variable only inside this
                               // block.
                               final MaterialDialog dialog = new MaterialDialog(AccountMasters.this);
                               // The raw stored name is shown in the question.
                               dialog.setMessage("Are you sure to delete \n" + data.get(position).get("name") + "?");
                               // Nothing changes until Yes is tapped.
                               dialog.setPositiveButton("Yes", new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       // Database first. A ledger_id that is not an integer throws
                                       // before either list changes.
                                       new DBHandler(AccountMasters.this).deleteLedger(Integer.parseInt(data.get(position).get("ledger_id")));
                                       // Removes the row at the long-pressed position from the
                                       // list on screen.
                                       HashMap<String, String> removed = data.remove(position);
                                       // During a search, drops the equal map from temp too, so
                                       // clearing the search does not bring the ledger back.
                                       if (data != temp) {
                                           temp.remove(removed);
                                       }
                                       // One refresh shows the list without the deleted row.
                                       adapter.updateResult(data);
                                       // Closes the confirmation. The chooser closed when it
                                       // opened.
                                       dialog.dismiss();
                                   }
                               });
                               // No leaves everything unchanged.
                               dialog.setNegativeButton("No", new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       dialog.dismiss();
                                   }
                               });
                               // Opens over the chooser, which is closed right after.
                               dialog.show();
                           } else {
                               // Shown instead of the confirmation when the ledger has
                               // transactions.
                               final MaterialDialog wDialog = new MaterialDialog(AccountMasters.this);
                               wDialog.setTitle("Error");
                               // The message names no ledger.
                               wDialog.setMessage("You can't delete any ledger that contains transaction,Please remove old transection and try again.");
                               wDialog.setPositiveButton("Ok", new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       wDialog.dismiss();
                                   }
                               });
                               // The chooser still closes right after this.
                               wDialog.show();
                           }
                           // Here dialog means the chooser, closed at once in the single-delete
                           // path.
                           dialog.dismiss();
                       }else{
                           // Bulk prompt. The chooser stays open behind it until Yes.
                           MaterialDialog informDialog = new MaterialDialog(AccountMasters.this);

                           // No count is given until the ledgers have been checked.
                           informDialog.setMessage("All Ledgers without transaction will be deleted. \n Do you want to continue?");
                           // Checks and deletes run synchronously inside this click.
                           informDialog.setPositiveButton("Yes", new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   // Only ledgers in data, the list on screen, are checked. The
                                   // index steps back after each removal, so the entry that moves
                                   // into the freed place is checked next.
                                   for(int ii =0; ii < data.size(); ii++){
                                       // One query for each ledger, by its stored name.
                                       if (!new DBHandler(AccountMasters.this).checkTransections(data.get(ii).get("name"))) {
                                           // Deletes the database row before the list entry. An
                                           // unparsable ledger_id stops the loop with earlier
                                           // deletions already done.
                                           new DBHandler(AccountMasters.this).deleteLedger(Integer.parseInt(data.get(ii).get("ledger_id")));
                                           // Later entries shift down one index.
                                           HashMap<String, String> removed = data.remove(ii);
                                           // Keeps temp matching the database during a search.
                                           if (data != temp) {
                                               temp.remove(removed);
                                           }
                                           // The next ledger has moved into this index
                                           ii--;
                                       }
                                   }

                                   // A single refresh after every removal.
                                   adapter.updateResult(data);

                                   // Shown whether or not anything was deleted.
                                   final MaterialDialog infoDialog = new MaterialDialog(AccountMasters.this);
                                   infoDialog.setTitle("Information");
                                   infoDialog.setMessage("Ledgers without any transactions are deleted.");
                                   infoDialog.setPositiveButton("Ok", new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           infoDialog.dismiss();
                                       }
                                   });
                                   // Appears over the prompt, which has already closed.
                                   infoDialog.show();

                                   // The chooser closes only after the bulk delete.
                                   dialog.dismiss();
                               }
                           });

                           // No keeps the chooser open for another choice.
                           informDialog.setNegativeButton("No", new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   informDialog.dismiss();
                               }
                           });
                           // The prompt opens on top of the chooser.
                           informDialog.show();
                       }
                    }
                });

                // The list is the whole body of the chooser.
                dialog.setContentView(listView);
                dialog.setTitle("Please select one of the option");
                // Everything after this happens in the row click handler.
                dialog.show();
                // Consumes the long press so no item click fires.
                return true;
            }
        });

        // Live filter by ledger name. It always searches temp, so each keystroke starts again from
        // the full list.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // A new list on each change, so earlier results and temp are never modified.
                searchResults = new ArrayList<HashMap<String, String>>();
                // The full current text is read from the field, so the arguments of onTextChanged
                // are not needed.
                String searchString = edtSearch.getText().toString();

                // Only used to detect the empty case below.
                int textLength = searchString.length();

                // A case-insensitive substring test over temp: "cash" matches "Petty Cash" and
                // "CASHBACK" but not "Bank". Deleting characters widens the result again because
                // the search restarts from temp.
                for (int j = 0; j < temp.size(); j++) {
                    // Both sides are lower-cased with the default locale before the contains test.
                    if (temp.get(j).get("name").toString().toLowerCase().contains(searchString.toLowerCase())) {
                        searchResults.add(temp.get(j));
                    }
                }

                // Shows the matches in the same order as temp.
                adapter.updateResult(searchResults);
                // Points data at the matches, so deletes, clicks and the export work on what is on
                // screen.
                data = searchResults;

                // Empty text matches every entry, because every string contains "", so
                // searchResults already holds all of temp in order.
                if (textLength == 0) {
                    // At this point data is still the full copy in searchResults, which the
                    // adapter displays.
                    adapter.updateResult(data);
                    // Points data back at temp, so deletes hit the full list directly and the temp
                    // removal is skipped.
                    data = temp;
                }
            }

            // Required by TextWatcher; the filter needs only onTextChanged.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Required by TextWatcher; no work is done after the change.
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Runs once from onCreate, after the views are found.
     */
    private void initialization() {
        // The first load, in the order getAllMasters returns.
        data = new DBHandler(this).getAllMasters();
        // The adapter starts on the same list object as data, which onCreate also assigns to temp.
        adapter = new AccountMastersAdapter(data, this);
        // Rows appear as soon as the adapter is attached.
        lstAccountMastersList.setAdapter(adapter);

        // The same static name also names the export folder in generateXML.
        tvCompanyName.setText(Constants.companyName);
    }

    /**
     * Must run after setContentView. An id missing from activity_account_masters leaves its field
     * null, and the first use of that field throws NullPointerException.
     */
    private void setWidgetReference() {
        lstAccountMastersList = (ListView) findViewById(R.id.lstAccountMaster);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameAccountMaster);
        btnAdd = (Button) findViewById(R.id.btnAddAccountMaster);
        edtSearch = (EditText) findViewById(R.id.edtSearchMaster);
        tvAccountMaster = (TextView) findViewById(R.id.tvAccountMaster);
        // linearLayout6 is the container resized in "is_acc" mode.
        llBottom = (LinearLayout) findViewById(R.id.linearLayout6);
        ivOptionsMenuAccountMaster = (ImageView) findViewById(R.id.ivOptionsMenuAccountMaster);
        // Hidden in onCreate unless "is_acc" is present.
        tvSerialNumber = (TextView) findViewById(R.id.tvSerialNumberAccountMaster);
    }

    /**
     * This runs after onCreate on first start, so the list is loaded twice at launch. On return
     * from CreateLedger or EditLedger it picks up the changes. temp is pointed at the new list,
     * and any search text still entered is applied to it again.
     */
    @Override
    protected void onResume() {
        // The base class must run first.
        super.onResume();
        // Guards the reload on the list field, which setWidgetReference fills during onCreate.
        if (lstAccountMastersList != null) {
            // A fresh load each time, so changes made in CreateLedger or EditLedger appear. The
            // order returns to the getAllMasters order, whatever sort was picked.
            data = new DBHandler(this).getAllMasters();
            // temp follows the new list, so searches and temp removals use current rows.
            temp = data;
            // Shows the reloaded list before any search is applied again.
            adapter.updateResult(data);
            // Only a non-empty search box needs the filter applied again.
            if (edtSearch.length() > 0) {
                // setText with the same text still fires onTextChanged, which filters the new temp
                // and points data at the result.
                edtSearch.setText(edtSearch.getText().toString());
                // setText moves the cursor, so it is put back after the last character for further
                // typing.
                edtSearch.setSelection(edtSearch.length());
            }
        }
    }
}
