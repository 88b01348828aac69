/*
 * Turns message rows into list items showing each message's text and its date converted from
 * yyyy-MM-dd to dd/MM/yyyy. Rows alternate light green and white backgrounds. Views are recycled:
 * a new row is inflated only when convertView is null, and its two TextViews are cached in a
 * Holder stored as the view's tag.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the gcm_msg table: each map needs "msg" and "date" (yyyy-MM-dd).
 */
public class GCMMessageAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;

	public GCMMessageAdapter(ArrayList<HashMap<String, String>> data,
			Context mContext) {
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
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

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gcm_message_row, parent,
					false);
			holder = new Holder();
			setWidgetReference(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The colour is set on every call, recycled or not, because a reused view keeps the colour
		// of the row it last showed. Even positions 0, 2, 4 get green; odd ones get white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		holder.tvMessage.setText(data.get(position).get("msg"));
		// formatDate returns an empty string when the stored date is missing or does not parse, so
		// such a row shows no date instead of failing.
		holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"),
				"yyyy-MM-dd", "dd/MM/yyyy"));

		return convertView;
	}

	class Holder {
		TextView tvMessage, tvDate;
	}

	private void setWidgetReference(Holder holder, View view) {
		holder.tvMessage = (TextView) view.findViewById(R.id.tvMessageGCM);
		holder.tvDate = (TextView) view.findViewById(R.id.tvDateGCM);
	}
}
