/*
 * Shows every account group in a list and handles adding and deleting groups. onCreate finds the
 * widgets, loads the group rows into data and GroupMasterAdapter, and stores this activity in the
 * static instance field. A long press opens a one-item Delete dialog. Deletion goes ahead only for
 * rows past the built-in groups that have no ledger in them, and it ends by reloading data from
 * the database and passing it to adapter.updateResult. The add button opens AddGroup, and onResume
 * reloads the list, so a newly created group shows up when the user comes back.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.GroupMasterAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class AllGroups extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so an
	 * older screen being destroyed never clears a newer one.
	 */
	static AllGroups instance;
	ListView lstAllGroupsList;
	Button btnAdd;
	TextView tvCompanyName, tvAccountMaster, tvSerialNumber;
	LinearLayout llBottom;
	EditText edtSearch;
	public static final String SELECTED_COMPANY_DATA = "data";
	/**
	 * data is replaced on every reload, so temp, which is set once in onCreate, keeps pointing at
	 * the first list loaded.
	 */
	ArrayList<HashMap<String, String>> data, searchResults, temp;
	GroupMasterAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_master);
		setWidgetReference();
		initialization();
		bindWidgetEvent();
		temp = data;
		instance = this;
		// The search box from the shared layout is hidden on this screen.
		edtSearch.setVisibility(View.GONE);

	}

	private void bindWidgetEvent() {
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(AllGroups.this, AddGroup.class);
				startActivity(i);
			}
		});
		lstAllGroupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
			}
		});

		lstAllGroupsList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// The long-press menu is a plain Dialog holding a one-row list, so the
						// only possible choice is index 0, Delete.
						final ListView listView = new ListView(AllGroups.this);
						final Dialog dialog = new Dialog(AllGroups.this);
						listView.setAdapter(new ArrayAdapter<String>(
								AllGroups.this,
								android.R.layout.simple_list_item_1,
								new String[] { "Delete" }));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int postion1, long id) {
								dialog.dismiss();
								if (postion1 == 0) {
									// groups after position 27 are not
									// default groups, so the user may
									// delete them
									if (position > 27) {
										// if the group does not contain
										// ledger then allow to delete
										// else show a dialog saying group
										// has ledger.
										if (!new DBHandler(AllGroups.this)
												.checkGroupInUse(data.get(
														position)
														.get("group_name"))) {
											showDeleteDialog(position);
										} else {
											showGroupHasLedgerDialog();
										}
									} else {
										showDefaultDeletionViolationDialog();
									}
								}
							}
						});
						dialog.setContentView(listView);
						dialog.setTitle("Please select one of the option");
						dialog.show();
						return true;
					}
				});
	}

	private void showDefaultDeletionViolationDialog() {
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle("Error");
		dialog.setMessage("You cannot delete any default group.");
		dialog.setPositiveButton("Ok", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showGroupHasLedgerDialog() {
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle("Error");
		dialog.setMessage("This group contains ledger.\nPlease remove ledger and try again.");
		dialog.setPositiveButton("Ok", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Nothing is deleted until Yes is tapped; the row is then removed by its group_name and the
	 * whole list is reloaded, so the positions used by later long presses match the new data.
	 */
	private void showDeleteDialog(final int postions) {
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setMessage("Are you sure to delete "
				+ data.get(postions).get("group_name")
				+ " ?");
		dialog.setNegativeButton("No", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("Yes", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DBHandler(AllGroups.this).deleteGroup(data.get(postions)
						.get("group_name"));
				dialog.dismiss();
				data = new DBHandler(AllGroups.this).getGroupData();
				adapter.updateResult(data);
				Toast.makeText(AllGroups.this, "Group deleted successfully",
						Toast.LENGTH_LONG).show();
			}
		});
		dialog.show();
	}

	// set all the initial values to the view
	private void initialization() {
		// Runs before bindWidgetEvent, so data and adapter already exist when the listeners can
		// first fire.
		data = new DBHandler(AllGroups.this).getGroupData();
		adapter = new GroupMasterAdapter(data, this);
		lstAllGroupsList.setAdapter(adapter);
		tvCompanyName.setText(Constants.companyName);
	}

	private void setWidgetReference() {
		lstAllGroupsList = (ListView) findViewById(R.id.lstAccountMaster);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameAccountMaster);
		btnAdd = (Button) findViewById(R.id.btnAddAccountMaster);
		edtSearch = (EditText) findViewById(R.id.edtSearchMaster);
		tvAccountMaster = (TextView) findViewById(R.id.tvAccountMaster);
		llBottom = (LinearLayout) findViewById(R.id.linearLayout6);
		tvSerialNumber = (TextView) findViewById(R.id.tvSerialNumberAccountMaster);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the list is queried twice on first launch;
		// the later calls pick up groups added in AddGroup.
		if (lstAllGroupsList != null) {
			data = new DBHandler(AllGroups.this).getGroupData();
			adapter.updateResult(data);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
