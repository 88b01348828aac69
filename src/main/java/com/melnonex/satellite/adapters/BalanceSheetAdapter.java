/*
 * Shows balance sheet sections as an expandable list: each group is a header string with the total
 * from amounts at the same index, and its children are the ledger rows in data at that index.
 * Group views pick one of two header layouts and print absolute totals. Child rows print a signed
 * or absolute amount depending on their "creditDebit" entry and open LedgerReport for that ledger
 * when tapped.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnonex.satellite.LedgerReport;
import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class BalanceSheetAdapter extends BaseExpandableListAdapter {

	LayoutInflater inflater;
	String[] headers;
	Context mContext;

	ArrayList<Float> amounts;

	ArrayList<ArrayList<HashMap<String, String>>> data;

	public BalanceSheetAdapter(String[] headers, ArrayList<Float> amounts, ArrayList<ArrayList<HashMap<String, String>>> data, Context context) {
		this.headers = headers;
		this.amounts = amounts;
		this.data = data;
		mContext = context;

		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return headers.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Inflates a fresh header on each call without reusing convertView.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		Log.d("checkBal","abc");

		// blank headers with a non-zero amount use the highlighted header layout
		if((!headers[groupPosition].equals("") && !headers[groupPosition].equals(" ")) || amounts.get(groupPosition).equals(0.0f)){
			// This layout is used for any non-blank title or an exactly zero total; Float.equals
			// compares exact bits, so -0.0f counts as non-zero and takes the other layout.
			convertView = inflater.inflate(R.layout.head_view_balance_sheet,
					null);
		}else{
			convertView = inflater.inflate(R.layout.head_view_different,
					null);
		}

		TextView tvTitleProfitAndLossHeader = (TextView) convertView
				.findViewById(R.id.tvTitleBalanceSheetHeader);

		TextView tvAmountProfitAndLossHeader = (TextView) convertView
				.findViewById(R.id.tvAmountBalanceSheetHeader);

		if (headers[groupPosition].equals("")) {
			tvTitleProfitAndLossHeader.setText("");
			
			tvAmountProfitAndLossHeader.setText(Utils.formatMoney(Math.abs(amounts
					.get(groupPosition))));
		}

		// Example: header "" with amount -1250.5 shows no title and Utils.formatMoney(1250.5);
		// header "" with 0.0 leaves both texts blank; any other header shows its text with the
		// absolute total.
		if (headers[groupPosition].equals("") && amounts.get(groupPosition).equals(0.0f)) {
			tvTitleProfitAndLossHeader.setText("");
			tvAmountProfitAndLossHeader.setText("");
		} else {
			tvAmountProfitAndLossHeader.setText(Utils.formatMoney(Math.abs(amounts
					.get(groupPosition))));
			tvTitleProfitAndLossHeader.setText(headers[groupPosition]);
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Holder viewholder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.tbsheet_list_row_layout_even, parent, false);
			
			viewholder = new Holder();

			setWidgetReference(viewholder, convertView);

			convertView.setTag(viewholder);

		} else
			viewholder = (Holder) convertView.getTag();

		// Even rows get a light green background and odd rows white, set on every bind so recycled
		// rows match their new position.
		if(childPosition%2==0){
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
			
		}else{
			convertView.setBackgroundColor(Color.WHITE);
		}

		viewholder.tvParticulars.setText(data.get(groupPosition).get(childPosition).get("particulars"));
		
		try {
			// For "left" rows the sign is flipped for display: amount "500" shows
			// formatMoney(-500) and "-200" shows formatMoney(200). Other rows show the stored
			// value as it is.
			if (data.get(groupPosition).get(childPosition).get("creditDebit").equalsIgnoreCase("left")) {
				viewholder.tvAmount.setText(Utils
						.formatMoney(Math.abs(Float.valueOf(data
								.get(groupPosition).get(childPosition).get("amount")))));
				if(Float.valueOf(data.get(groupPosition).get(childPosition).get("amount"))>0){
					viewholder.tvAmount.setText(Utils
							.formatMoney(Math.abs(Float.valueOf(data
									.get(groupPosition).get(childPosition).get("amount"))) * -1));	
					}

			} else {
				viewholder.tvAmount.setText(Utils
						.formatMoney(Float.valueOf(data.get(groupPosition)
								.get(childPosition).get("amount"))));
			}
		} catch (NullPointerException e) {
			// A row with no "creditDebit" entry makes equalsIgnoreCase throw NullPointerException
			// and lands here, showing the absolute amount.
			viewholder.tvAmount.setText(Utils
					.formatMoney(Math.abs(Float.valueOf(data
							.get(groupPosition).get(childPosition).get("amount")))));
		}
		Log.d("isleft", "" + Float.valueOf(data
				.get(groupPosition).get(childPosition).get("amount")));
		
		viewholder.ivEdit.setVisibility(View.GONE);
		
		viewholder.llClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				// Defaults to true, so ledger rows open their report unless "add_edit" has been
				// turned off.
				boolean b = preferences.getBoolean("add_edit", true);

				if (b) {
					Intent i = new Intent(mContext, LedgerReport.class);
					i.putExtra("ledger_name", data
							.get(groupPosition).get(childPosition).get("particulars"));
					mContext.startActivity(i);

				}
			}
		});
		return convertView;
	}

	/**
	 * Rows are not selectable, so taps are handled by the llClick listener set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	private void setWidgetReference(Holder viewholder, View view) {
		viewholder.tvAmount = (TextView) view
				.findViewById(R.id.tvAmountProfitAndLoss);
		viewholder.tvParticulars = (TextView) view
				.findViewById(R.id.tvParticularsProfitAndLoss);
		viewholder.hsv = (HorizontalScrollView) view
				.findViewById(R.id.even_container);
		viewholder.ivEdit = (ImageView) view
				.findViewById(R.id.ivEditProfitAndLoss);
		viewholder.llClick = (LinearLayout) view
				.findViewById(R.id.llClickProfitAndLoss);
	}

	class Holder {
		TextView tvAmount, tvParticulars;
		HorizontalScrollView hsv;
		ImageView ivEdit;
		LinearLayout llClick;
	}

	class HeaderHolder {
		TextView tvHead, tvAmount;
	}

	public String[] getHeaders() {
		return headers;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public ArrayList<Float> getAmounts() {
		return amounts;
	}

	public void setAmounts(ArrayList<Float> amounts) {
		this.amounts = amounts;
	}

	// update results in list through adapter
	public void updateResults() {
		// The setters above only replace references, so calling this afterwards is what makes the
		// list redraw.
		notifyDataSetChanged();
	}

	public ArrayList<ArrayList<HashMap<String, String>>> getData() {
		return data;
	}

	public void setData(ArrayList<ArrayList<HashMap<String, String>>> data) {
		this.data = data;
	}
}
