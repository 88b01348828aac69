/*
 * Binds contra voucher rows, each a string map, into a list. Each row shows a reformatted date,
 * the "dr_by" name and the amount, striped by position; updateResult swaps in a new list and
 * redraws.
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

public class ContraVouchersAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	
	public ContraVouchersAdapter(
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
		
		Holder holder;
		// New rows are inflated from the receipt vouchers item layout and their three text views
		// are cached in a Holder tag; recycled views reuse that Holder.
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.receipt_vouchers_list_item, parent, false);
			
			holder = new Holder();
			
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvNameReceiptVouchersEven);
			holder.tvParticulars = (TextView) convertView.findViewById(R.id.tvUnderReceiptVouchersEven);
			holder.tvBalance = (TextView) convertView.findViewById(R.id.tvAmountReceiptVouchersEven);

			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		// recycled rows need the stripe of their current position
		if(position % 2 == 0)
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		else
			convertView.setBackgroundColor(Color.WHITE);

		// The stored yyyy-MM-dd text is rewritten as dd/MM/yyyy through Utils.formatDate, while
		// the amount is shown as stored, with no money formatting.
		holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
		holder.tvParticulars.setText(data.get(position).get("dr_by"));
		holder.tvBalance.setText(data.get(position).get("amount"));		
		
		return convertView;
	}

	/**
	 * Replaces the list reference with the given one, then notifyDataSetChanged makes the list
	 * view call getCount and getView again against it.
	 */
	public void updateResult(ArrayList<HashMap<String, String>> results) {           
        
        this.data = results;
        notifyDataSetChanged();
    }
	
	class Holder {

		TextView tvDate;
		TextView tvParticulars;
		TextView tvBalance;
	}

}
