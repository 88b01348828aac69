/*
 * Renders a column-style sales register: one row per sale map with date, party, sale id, a fixed
 * "Sales" label and six amount columns. getView inflates and wires a row through
 * setWidgetReference only when no recycled view is offered, then recolours it and rebinds every
 * cell from the map at that position. Each amount is parsed in its own try block, so one field
 * that does not parse blanks only its own cell. updateAdapter replaces the backing list and asks
 * the list view to redraw.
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

public class SalesCOlRegisterAdapter extends BaseAdapter{

	ArrayList<HashMap<String, String>> data;
	Context mContext;
	LayoutInflater inflater;


	public SalesCOlRegisterAdapter(ArrayList<HashMap<String, String>> data, Context mContext) 
	{
		this.data = data;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}


	@Override
	public int getCount()
	{
		return data.size();
	}


	@Override
	public Object getItem(int location)
	{
		return null;
	}


	@Override
	public long getItemId(int position) 
	{
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows at positions 0, 2 and 4 get the tinted background below, rows 1 and 3 white; the
		// Holder tag spares recycled rows the ten lookups.
		Holder holder;
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.csaledg_list_row_layout_even, parent, false);

			holder = new Holder();
			setWidgetReference(holder, convertView);
			convertView.setTag(holder);

		}
		else
			holder = (Holder) convertView.getTag();

		// recycled rows must be recoloured for their current position
		if(position%2==0)
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		else
			convertView.setBackgroundColor(Color.WHITE);


		holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
		holder.tvParticulars.setText(data.get(position).get("party"));
		// The voucher number comes from s_id, where PurchaseColRegister reads p_id from the same
		// layout.
		holder.tvVNO.setText(data.get(position).get("s_id"));
		// The type cell is the same constant for every row, since this adapter only lists sales.
		holder.tvVType.setText("Sales");
		
		// A string that is not a number makes valueOf throw NumberFormatException; writing an
		// empty string in the catch keeps a recycled row from showing an amount left over from its
		// previous position.
		try {
			holder.tvSalesAc.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("sales_amount"))));
		} catch (NumberFormatException e) {
			holder.tvSalesAc.setText("");
		}
		try {
			// grand_total alone is parsed as a double; the other five amounts use Float.valueOf,
			// which keeps about seven significant digits.
			holder.tvGross.setText(Utils.formatMoney(Double.valueOf(data.get(position).get("grand_total"))));
		} catch (NumberFormatException e) {
			holder.tvGross.setText("");
		}
		try {
			holder.tvLess1.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less1_amount"))));
		} catch (NumberFormatException e) {
			holder.tvLess1.setText("");
		}
		try {
			holder.tvLess2.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less2_amount"))));
		} catch (NumberFormatException e) {
			holder.tvLess2.setText("");

		}
		try {
			holder.tvTax1.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax1_amount"))));
		} catch (NumberFormatException e) {
			holder.tvTax1.setText("");
		}
		try {
			holder.tvTax2.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax2_amount"))));
		} catch (NumberFormatException e) {
			holder.tvTax2.setText("");
		}
		return convertView;
	}

	/**
	 * Runs once per inflated row and caches the ten cells of csaledg_list_row_layout_even in the
	 * Holder.
	 */
	private void setWidgetReference(Holder holder, View convertView) 
	{
		holder.tvDate = (TextView) convertView.findViewById(R.id.tvDateSalesCOlRegister);
		holder.tvParticulars = (TextView) convertView.findViewById(R.id.tvParticularSalesCOlRegister);
		holder.tvGross = (TextView) convertView.findViewById(R.id.tvGrossSalesCOlRegister);
		holder.tvVType = (TextView) convertView.findViewById(R.id.tvTypeSalesCOlRegister);
		holder.tvVNO = (TextView) convertView.findViewById(R.id.tvNoSalesCOlRegister);
		holder.tvSalesAc = (TextView) convertView.findViewById(R.id.tvAcSalesCOlRegister);
		holder.tvLess1 = (TextView) convertView.findViewById(R.id.tvLess1SalesCOlRegisterAdapter);
		holder.tvLess2 = (TextView) convertView.findViewById(R.id.tvLess2SalesCOlRegisterAdapter);
		holder.tvTax1 = (TextView) convertView.findViewById(R.id.tvTax1SalesCOlRegisterAdapter);
		holder.tvTax2 = (TextView) convertView.findViewById(R.id.tvTax2SalesCOlRegisterAdapter);
	}

	class Holder
	{
		TextView tvDate, tvParticulars, tvVNO, tvVType, tvGross, tvSalesAc, tvLess1, tvLess2, tvTax1,tvTax2;
	}

	/**
	 * Keeps the given list itself; notifyDataSetChanged then makes the ListView re-read getCount
	 * and rebind the visible rows.
	 */
	public void updateAdapter(ArrayList<HashMap<String, String>> data) 
	{
		this.data = data;
		notifyDataSetChanged();
	}

}
