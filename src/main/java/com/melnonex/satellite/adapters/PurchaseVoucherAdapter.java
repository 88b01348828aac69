/*
 * Shows purchase vouchers in the receipt voucher row layout, with three cells per row from the
 * keys date, party and grand_total. getView builds a Holder for a newly inflated row and reuses
 * the tagged one otherwise. It then alternates backgrounds by position parity and fills the cells.
 * updateResult swaps the list and redraws.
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

public class PurchaseVoucherAdapter extends BaseAdapter 
{
	ArrayList<HashMap<String, String>> data;
	Context mContext;
	LayoutInflater inflater;
	
	public PurchaseVoucherAdapter(ArrayList<HashMap<String, String>> data, Context mContext) 
	{
		this.mContext = mContext;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() 
	{
		return data.size();
	}

	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// The cast in the else branch relies on every convertView having been inflated here and
		// tagged with a Holder.
		Holder holder;
		if(convertView==null)
		{
			// Uses the receipt voucher layout and its ids, so its date, name and amount cells
			// carry purchase data here.
			convertView = inflater.inflate(R.layout.receipt_vouchers_list_item, parent, false);
				
			holder = new Holder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvNameReceiptVouchersEven);
			holder.tvParticulars = (TextView) convertView.findViewById(R.id.tvUnderReceiptVouchersEven);
			holder.tvBalance = (TextView) convertView.findViewById(R.id.tvAmountReceiptVouchersEven);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		// recycled rows must be recoloured for their current position
		if(position%2==0)
		convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		else
		convertView.setBackgroundColor(Color.WHITE);
		
		holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
		holder.tvParticulars.setText(data.get(position).get("party"));
		// grand_total is parsed with Double.parseDouble, so a value such as "1500.75" reaches
		// Utils.formatMoney at full double precision.
		holder.tvBalance.setText(Utils.formatMoney(Double.parseDouble(data.get(position).get("grand_total"))));
		return convertView;
	}
	
	/**
	 * Holds the caller's list itself; notifyDataSetChanged makes the ListView call getCount and
	 * getView again for the new entries.
	 */
	public void updateResult(ArrayList<HashMap<String, String>> data)
	{
		this.data = data;
		notifyDataSetChanged();
	}

	class Holder
	{
		TextView tvDate, tvParticulars, tvBalance;
	}
}
