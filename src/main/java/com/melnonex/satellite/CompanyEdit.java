/*
 * Edits an existing company record that arrives in the launching Intent as a serialized map under
 * the key "CompanyEdit". onCreate looks up the views first, then loads the map into them, locks
 * four fields, and only then attaches the save and checkbox listeners. On save it validates the
 * password and contact number, then the TIN/GST field. It then renames the company across tables,
 * updates the row found by its c_id, and closes the screen.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class CompanyEdit extends Activity implements View.OnClickListener {

    /**
     * Address, contact number, financial year and books-beginning are locked in this screen, but
     * createContanValue still reads all seven fields, so the loaded values are written back
     * unchanged.
     */
    EditText edtAddress, edtBookBeginingFrom, edtContactNo, edtFinYearFrom,
            edtName, edtPassword, edtTinGst;
    CheckBox chkSecurity;
    Button btnSave;
    LinearLayout llPassword;
    /**
     * The record being edited, keyed by column name. Save reads the original company name and c_id
     * from it, so it is not changed after getData fills it.
     */
    HashMap<String, String> companyData;
    SharedPreferences preference;
    Spinner spnState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crcomp);

        // setWidgetReference must run first, because setData writes into the view fields it
        // assigns.
        setWidgetReference();
        initialization();
        bindWidgetEvent();
    }

    private void initialization() {
        getData();
        setData();
        disableUnwantedEditWidgets();
    }

    /**
     * The disabled fields keep their loaded text, which createContanValue saves back as it stands.
     */
    private void disableUnwantedEditWidgets() {
        edtAddress.setEnabled(false);
        edtContactNo.setEnabled(false);
        edtFinYearFrom.setEnabled(false);
        edtBookBeginingFrom.setEnabled(false);
    }

    private void setData() {
        ArrayList<String> arrayList = new DBHandler(CompanyEdit.this)
                .getAllSates();
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(
                CompanyEdit.this, android.R.layout.simple_list_item_1,
                android.R.id.text1, arrayList);
        spnState.setAdapter(stateAdapter);
        // indexOf returns -1 when the stored state is not in the list, so the first state is
        // selected instead. For example, with the list [A, B, C], a stored "B" selects 1 and a
        // stored "Z" selects 0.
        spnState.setSelection(arrayList.indexOf(companyData.get("state")) < 0 ? 0
                : arrayList.indexOf(companyData.get("state")));
        edtAddress.setText(companyData.get("address"));
        edtBookBeginingFrom.setText(companyData.get("books_beginning_from"));
        edtFinYearFrom.setText(companyData.get("fin_year_from"));
        edtContactNo.setText(companyData.get("contac_no"));
        edtName.setText(companyData.get("copany_name"));
        edtTinGst.setText(companyData.get("tin_gst_no"));
        // The map must hold a "security" value, since equalsIgnoreCase is called on it directly.
        // Only "1", in either case, turns security on and shows the password row.
        if (companyData.get("security").equalsIgnoreCase("1")) {
            chkSecurity.setChecked(true);
            llPassword.setVisibility(View.VISIBLE);
        } else {
            chkSecurity.setChecked(false);
            llPassword.setVisibility(View.GONE);
        }


    }

    private void getData() {
        // The extras must exist and carry a HashMap under this key. The cast to the map type is
        // unchecked.
        companyData = (HashMap<String, String>) getIntent().getExtras()
                .getSerializable("CompanyEdit");
    }

    private void bindWidgetEvent() {
        btnSave.setOnClickListener(this);
        // Keeps the password row visible only while the checkbox is ticked, matching the state
        // setData set at load.
        chkSecurity
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            llPassword.setVisibility(View.VISIBLE);
                        } else {
                            llPassword.setVisibility(View.GONE);
                        }

                    }
                });

    }

    private void setWidgetReference() {
        edtAddress = (EditText) findViewById(R.id.edtCompanyAddress);
        edtBookBeginingFrom = (EditText) findViewById(R.id.edtBokbefr);
        edtContactNo = (EditText) findViewById(R.id.edtContactNo);
        edtFinYearFrom = (EditText) findViewById(R.id.edtFinFromYr);
        edtName = (EditText) findViewById(R.id.edtCompanyName);
        btnSave = (Button) findViewById(R.id.btnCreateCompanyCrComp);
        chkSecurity = (CheckBox) findViewById(R.id.chkSecurity);
        llPassword = (LinearLayout) findViewById(R.id.llpws);
        edtPassword = (EditText) findViewById(R.id.edtPasswordCrCompany);
        edtTinGst = (EditText) findViewById(R.id.edtTinGst);
        spnState = (Spinner) findViewById(R.id.spnState);
    }

    @Override
    public void onClick(View view) {
        if (view == btnSave) {

            // With security on, an empty password stops the save, and isEmptyEditText shows the
            // message. So does a contact number that is not a whole number.
            if ((chkSecurity.isChecked() && Utils.isEmptyEditText(edtPassword,
                    "Please enter password"))
                    || !Utils.isNumberEditText(edtContactNo, "Please enter valid contact number")) {
                return;
            }

            else if (edtTinGst.getText().toString().isEmpty()) {
                // The old name comes from the loaded map and the new one from the name field. The
                // row itself is then updated by its c_id with every column from createContanValue.
                new DBHandler(CompanyEdit.this).updateCompanyToAllTables(companyData.get("copany_name"),edtName.getText().toString());
                new DBHandler(CompanyEdit.this).updateCompany(
                        Integer.valueOf(companyData.get("c_id")),
                        createContanValue());
                finish();

            } else if(edtTinGst.getText().toString().length()>=11) {

                new DBHandler(CompanyEdit.this).updateCompanyToAllTables(companyData.get("copany_name"),edtName.getText().toString());
                new DBHandler(CompanyEdit.this).updateCompany(
                        Integer.valueOf(companyData.get("c_id")),
                        createContanValue());
                finish();

            }
            else
                edtTinGst.setError("Please enter valid TIN/GST No.");

        }

    }

    /**
     * Builds the column values for the update. contac_no is parsed as a long, which relies on
     * isNumberEditText having passed in onClick. Dates are written as the fields show them,
     * without reformatting.
     */
    private ContentValues createContanValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("copany_name", edtName.getText().toString());
        contentValues.put("address", edtAddress.getText().toString());
        contentValues.put("contac_no",
                Long.parseLong(edtContactNo.getText().toString()));
        contentValues.put("security", chkSecurity.isChecked() ? 1 : 0);
        // The password is written from its field whatever the checkbox state.
        contentValues.put("password", edtPassword.getText().toString());
        contentValues.put("fin_year_from", edtFinYearFrom.getText().toString());
        contentValues.put("books_beginning_from", edtBookBeginingFrom.getText()
                .toString());
        contentValues.put("tin_gst_no", edtTinGst.getText().toString());
        // The state comes from the spinner's current selection, which setData set to the stored
        // state or the first entry.
        contentValues.put("state", (String) spnState.getSelectedItem());
        return contentValues;
    }

}
