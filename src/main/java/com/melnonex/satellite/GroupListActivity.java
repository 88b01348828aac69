/*
 * Shows the open company's name above a list of every group name, loaded once from
 * DBHandler.getAllGroups in onCreate. Tapping a row starts AccountSummaryGroupSummaryActivity with
 * that row's group name as the "group_name" extra.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

/**
 * Lists all groups; a tap opens the group summary of that group.
 */
public class GroupListActivity extends Activity {

	ListView lstGroupList;
	TextView tvCompanyName;
	String[] groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		// The views must be looked up first, because initialization and bindWidgetEvent
		// dereference the widget fields.
		setWidgetReference();
		initialization();
		bindWidgetEvent();
	}

	private void initialization() {
		tvCompanyName.setText(Constants.companyName);
		// groups is kept in a field because the click handler indexes it by the tapped position.
		// The adapter shows this same array, so position 2 opens groups[2].
		groups = new DBHandler(this).getAllGroups();
		lstGroupList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, groups));
	}

	private void bindWidgetEvent() {
		lstGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GroupListActivity.this,
						AccountSummaryGroupSummaryActivity.class);
				intent.putExtra("group_name", groups[position]);
				startActivity(intent);
			}
		});
	}

	private void setWidgetReference() {
		lstGroupList = (ListView) findViewById(R.id.lstGroupList);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameGroupList);
	}
}
