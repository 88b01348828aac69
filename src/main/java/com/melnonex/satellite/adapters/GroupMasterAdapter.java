/*
 * Binds group rows, each a string map, into a list showing a serial number, the "group_name" and
 * the "parent" value, with alternate rows tinted; updateResult swaps in a new list and redraws.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnonex.satellite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupMasterAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	
	public GroupMasterAdapter(
			ArrayList<HashMap<String, String>> data, Context mContext) {
		super();

		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
	
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call without a parent, so nothing is recycled and each
		// row's color and texts are set on a fresh view.
		View v = inflater.inflate(R.layout.a,
				null, false);
		if(position % 2 == 0)
			v.setBackgroundColor(Color.parseColor("#d6f3d6"));
		else
			v.setBackgroundColor(Color.WHITE);
		TextView tvSerial = (TextView) v.findViewById(R.id.tvSerialNumberA);
		TextView tvGroupName = (TextView) v.findViewById(R.id.tvGroupNameA);
		TextView tvParent = (TextView) v.findViewById(R.id.tvParentA);
		
		// The serial is the zero-based position, so the first row shows 0 and the tenth shows 9.
		tvSerial.setText("" + position);
		tvGroupName.setText(data.get(position).get("group_name"));
		tvParent.setText(data.get(position).get("parent"));
		
		Log.d("dataSize", "" + data.size());

		return v;
	}

	public void updateResult(ArrayList<HashMap<String, String>> results) {           
        
        this.data = results;
        notifyDataSetChanged();
    }

}
