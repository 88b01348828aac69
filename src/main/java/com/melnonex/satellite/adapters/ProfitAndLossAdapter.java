/*
 * Binds profit-and-loss lines, maps keyed by particulars and amount, to list rows and makes each
 * row open that account's ledger. getView reuses recycled rows through a Holder filled by
 * setWidgetReference, sets the background by position parity, and writes the name and the unsigned
 * amount. It also attaches a click listener that starts LedgerReport with the row's particulars as
 * ledger_name. When Constants.isExpired is set, clicks are switched off after the listener is
 * attached.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnonex.satellite.LedgerReport;
import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfitAndLossAdapter extends BaseAdapter
{
	ArrayList<HashMap<String, String>> data;
	Context mContext;
	LayoutInflater inflater;
	
	public ProfitAndLossAdapter(ArrayList<HashMap<String, String>> data, Context mContext) 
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
		// Only freshly inflated rows go through setWidgetReference; recycled ones already carry
		// their Holder as a tag.
		Holder holder;
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.tbsheet_list_row_layout_even, parent, false);
			holder = new Holder();
			setWidgetReference(holder,convertView);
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

		holder.tvParticulars.setText("   "+data.get(position).get("particulars"));
		float f = Float.valueOf(data.get(position).get("amount"));
		// Math.abs drops the sign, so "-250.5" shows as "   250.5"; the float becomes text through
		// string concatenation.
		holder.tvAmount.setText("   "+Math.abs(f)+"");
		
		// A new listener replaces the old one on every bind, so a recycled row opens the ledger
		// for its current position; position is final so the anonymous class can capture it.
		holder.llClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, LedgerReport.class);
				i.putExtra("ledger_name", data.get(position).get("particulars"));
				mContext.startActivity(i);
			}
		});
		// setOnClickListener turns clickability back on, so this check has to come after it; rows
		// bound while isExpired is false stay clickable because of that call.
		if(Constants.isExpired)
		holder.llClick.setClickable(false);
		
		return convertView;
	}

	class Holder
	{
		TextView tvAmount, tvParticulars;
		HorizontalScrollView hsv;
		LinearLayout llClick;
		ImageView ivEdit;
	}
	/**
	 * Runs once per inflated row, caching all five widgets of the tbsheet_list_row_layout_even
	 * layout in the Holder.
	 */
	private void setWidgetReference(Holder holder, View convertView) 
	{	
		holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmountProfitAndLoss);
		holder.tvParticulars = (TextView) convertView.findViewById(R.id.tvParticularsProfitAndLoss);
		holder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.even_container);
		holder.llClick = (LinearLayout) convertView.findViewById(R.id.llClickProfitAndLoss);
		holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEditProfitAndLoss);
	}
}
