/*
 * Fills a list with one row per map of strings, showing a reformatted "date", the "dr_by" text and
 * a money-formatted "amount". Each row's views are found once and cached in a Holder kept in the
 * row's tag. updateResult swaps in a new list and redraws.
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

public class JournalVoucherAdapter extends BaseAdapter {
	
	Context mContext;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	
	public JournalVoucherAdapter(ArrayList<HashMap<String, String>> list, Context context) {
		mContext = context;
		data = list;
		inflater = LayoutInflater.from(mContext);
		
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup arg2) {
		final Holder holder;
		// A recycled row already carries its Holder in its tag, so only a fresh inflation needs
		// the lookups.
		if(rowView==null){
			
			rowView = inflater.inflate(R.layout.receipt_vouchers_list_item, arg2, false);
			holder=	new Holder();
			holder.tvDate=(TextView)rowView.findViewById(R.id.tvNameReceiptVouchersEven);
			holder.tvParticulars=(TextView)rowView.findViewById(R.id.tvUnderReceiptVouchersEven);
			holder.tvBalance=(TextView)rowView.findViewById(R.id.tvAmountReceiptVouchersEven);
			rowView.setTag(holder);
		}else{
			holder = (Holder)rowView.getTag();
		}
		// The colour is set on every bind because a recycled row may still have the other colour.
		// Even positions (0, 2, 4...) get the green tint.
		if(position%2==0){
			rowView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		}else {
			rowView.setBackgroundColor(Color.WHITE);
		}
			// The date is expected as yyyy-MM-dd and is shown as dd/MM/yyyy. For example,
			// 2020-03-07 becomes 07/03/2020.
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			holder.tvParticulars.setText(data.get(position).get("dr_by"));
			// Float.parseFloat throws if "amount" is missing or not numeric.
			holder.tvBalance.setText(Utils.formatMoney(Float.parseFloat(data.get(position).get("amount"))));
		return rowView;
	}
	
	
	/**
	 * Keeps the passed list by reference, then notifies so that getCount and getView read the new
	 * rows.
	 */
	public void updateResult(ArrayList<HashMap<String, String>> companyNameList) {
		data = companyNameList;
		notifyDataSetChanged();
	}
	
	class Holder{
		TextView tvDate;
		TextView tvParticulars;
		TextView tvBalance;
	}

}
