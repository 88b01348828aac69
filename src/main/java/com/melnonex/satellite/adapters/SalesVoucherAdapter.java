/*
 * Shows sales vouchers read-only as striped rows of date, party and grand total. It reuses the
 * receipt-voucher row layout, whose view ids name a name, an under-group and an amount column. A
 * Holder kept in each row's tag caches the three views, and updateResult replaces the list and
 * triggers a redraw.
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

public class SalesVoucherAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * One map per voucher with "date", "party" and "grand_total", held by reference, not copied.
	 */
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;

	public SalesVoucherAdapter(ArrayList<HashMap<String, String>> data,
			Context c) {
		this.mContext = c;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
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

	/**
	 * Each row's "grand_total" must parse as a number, or Double.parseDouble throws. "date" is
	 * converted from yyyy-MM-dd to dd/MM/yyyy.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.receipt_vouchers_list_item, parent, false);
			holder = new Holder();

			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tvNameReceiptVouchersEven);
			holder.tvParticulars = (TextView) convertView
					.findViewById(R.id.tvUnderReceiptVouchersEven);
			// tvBalance is the layout's amount view, and it shows the grand total formatted by
			// Utils.formatMoney with no Dr or Cr suffix.
			holder.tvBalance = (TextView) convertView
					.findViewById(R.id.tvAmountReceiptVouchersEven);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}
		// Even positions get light green and odd positions white, also on a recycled view.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"),
				"yyyy-MM-dd",
				"dd/MM/yyyy"));
		holder.tvParticulars.setText(data.get(position).get("party"));
		holder.tvBalance.setText(Utils.formatMoney(Double.parseDouble(data.get(
				position).get("grand_total"))));
		return convertView;
	}

	class Holder {
		TextView tvDate, tvParticulars, tvBalance;
	}

	public void updateResult(ArrayList<HashMap<String, String>> results) {
		// After the swap, notifyDataSetChanged makes the list call getCount and getView again, so
		// the rows show the new list.
		this.data = results;
		notifyDataSetChanged();

	}

}
