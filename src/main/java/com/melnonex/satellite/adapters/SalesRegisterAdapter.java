/*
 * Binds a list of sales rows, each a map of string fields, to a striped list layout. getView
 * reuses a row through the Holder stored in its tag, then fills in the date, party, voucher
 * number, the fixed type "Sales" and the grand total as a debit with an empty credit. The edit
 * icon on each row is made invisible, yet it still carries a listener that opens EditSalesVoucher
 * with that row's whole map. updateAdapter swaps in a new list and asks the list view to redraw.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnonex.satellite.EditSalesVoucher;
import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesRegisterAdapter extends BaseAdapter {


	LayoutInflater inflater;
	/**
	 * Rows are keyed by "date", "party", "s_id" and "grand_total", and the list passed in is kept
	 * by reference, not copied.
	 */
	ArrayList<HashMap<String, String>> data;
	Context mContext;

	public SalesRegisterAdapter(
			ArrayList<HashMap<String, String>> salesRegistr, Context c) {
		this.data = salesRegistr;
		this.mContext = c;
		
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
  
	/**
	 * Each row's map must hold a numeric "grand_total", or Double.valueOf throws
	 * NumberFormatException. "date" is expected as yyyy-MM-dd and shown as dd/MM/yyyy.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.sales_register_item, arg2,
					false);
			holder = new Holder();
			// The view lookups run only when a row is inflated; recycled rows take the cached
			// views from the tag instead.
			setWidgetReference(holder, convertView);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}
		// The stripe colour is set for each position, also on a recycled row: even positions are
		// light green and odd positions are white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"),
				"yyyy-MM-dd",
				"dd/MM/yyyy"));
		holder.tvParticulars.setText(data.get(position).get("party"));

		holder.tvVNO.setText(data.get(position).get("s_id"));
		holder.tvVType.setText("Sales");

		holder.tvDebit.setText(Utils.formatMoney(Double.valueOf(data.get(
				position).get("grand_total"))));
		holder.tvCredit.setText("");
		holder.ivEdit.setVisibility(View.INVISIBLE);
		// The listener reads data.get(position) at click time, so after updateAdapter it sends
		// whatever row now sits at that position.
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			
				
				Intent editVoucher = new Intent(mContext,
						EditSalesVoucher.class);
				Bundle editKey = new Bundle();
				editKey.putSerializable("edit_key", data.get(position));
				editVoucher.putExtras(editKey);

				mContext.startActivity(editVoucher);

			}
		});
		// This check must come after setOnClickListener, which makes the view clickable again; a
		// recycled row is re-enabled that way on each bind until this check runs.
		if(Constants.isExpired){
			holder.ivEdit.setClickable(false);
		}

		return convertView;
	}

	private void setWidgetReference(Holder holder, View view) {
		holder.ivEdit = (ImageView) view.findViewById(R.id.ivEditSalesRegister);
		holder.tvDate = (TextView) view.findViewById(R.id.tvDateSalesRegister);
		holder.tvParticulars = (TextView) view
				.findViewById(R.id.tvParticularsSalesRegister);
		holder.tvDebit = (TextView) view.findViewById(R.id.tvDebitSalesRegister);
		holder.tvVType = (TextView) view
				.findViewById(R.id.tvVoucherTypeSalesRegister);
		holder.tvVNO = (TextView) view.findViewById(R.id.tvVoucherNoSalesRegister);
		holder.tvCredit = (TextView) view
				.findViewById(R.id.tvCreditSalesRegister);

	}

	class Holder {
		ImageView ivEdit;
		TextView tvDate, tvParticulars, tvDebit, tvVType, tvVNO, tvCredit;
	}

	public void updateAdapter(ArrayList<HashMap<String, String>> catIsLevel) {
		// Only the reference held by the adapter is replaced; notifyDataSetChanged then makes the
		// list call getCount and getView again over the new rows.
		this.data = catIsLevel;
		notifyDataSetChanged();

	}
}
