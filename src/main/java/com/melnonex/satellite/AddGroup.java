/*
 * Screen for creating a new account group from a name field and a parent-group field, both stored
 * through DBHandler. Taps on the save button and on the parent field all go to the one onClick
 * method, which tells them apart by comparing the clicked view with the stored widgets. Saving
 * first checks both fields, then asks the database whether the name already exists, and only then
 * inserts the row built by getContentValues and clears the form.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Utils;

public class AddGroup extends Activity implements View.OnClickListener {

	private EditText edtGroupNameCreateGroup, edtUnderGroupCreateGroup;
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group);
		setWidgetReference();
		bindWidgetEvents();
	}

	/**
	 * The activity itself is the listener for all three widgets, so a new clickable widget also
	 * needs a branch in onClick.
	 */
	private void bindWidgetEvents() {
		btnSave.setOnClickListener(this);
		edtGroupNameCreateGroup.setOnClickListener(this);
		edtUnderGroupCreateGroup.setOnClickListener(this);
	}

	private void setWidgetReference() {
		edtGroupNameCreateGroup = (EditText) findViewById(R.id.edtGroupNameCreateGroup);
		edtUnderGroupCreateGroup = (EditText) findViewById(R.id.edtUnderGroupCreateGroup);
		btnSave = (Button) findViewById(R.id.btnSaveCreateLedger);
	}

	@Override
	public void onClick(View v) {
		// The && short-circuits, so the parent field is checked only after the name check returns
		// false.
		if (v == btnSave) {
			if (!Utils.isEmptyEditText(edtGroupNameCreateGroup,
					"Please enter group name")
					&& !Utils.isEmptyEditText(edtUnderGroupCreateGroup,
							"Please select group")) {
				// The name text is passed as typed, so the duplicate check sees it exactly as
				// entered.
				boolean isGroupExist = new DBHandler(this)
						.isGroupExist(edtGroupNameCreateGroup.getText()
								.toString());
				if (isGroupExist) {
					Toast.makeText(this, "Group already exists",
							Toast.LENGTH_LONG).show();
				} else {
					new DBHandler(this).createGroup(getContentValues());
					clearForm();
					Toast.makeText(this, "New group created", Toast.LENGTH_LONG)
							.show();
				}

			}
		}
		// The parent field is filled by picking from a search dialog over every group name from
		// the database, not by typing.
		if (v == edtUnderGroupCreateGroup) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					new DBHandler(this).getAllGroups());
			Utils.showSearcDialog(adapter, edtUnderGroupCreateGroup, this);
		}
	}

	private void clearForm() {
		edtGroupNameCreateGroup.setText("");
		edtUnderGroupCreateGroup.setText("");
	}

	/**
	 * Keys group_name and parent are the column names that createGroup receives.
	 */
	private ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("group_name", edtGroupNameCreateGroup.getText().toString());
		values.put("parent", edtUnderGroupCreateGroup.getText().toString());
		return values;
	}
}
