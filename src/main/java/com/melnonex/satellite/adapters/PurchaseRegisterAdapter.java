/*
 * Lists purchases in the sales_register_item layout, one row per map. Each row shows date, party,
 * purchase id, a fixed "Purchase" label, grand_total in the credit column and an empty debit
 * column. getView recycles rows through a Holder set up by setWidgetReference, then rebinds every
 * cell. Each row's edit icon gets a click listener that packs the row's map into a Bundle and
 * starts EditPurchaseVoucher. updateAdapter swaps the list and redraws.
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

import com.melnonex.satellite.EditPurchaseVoucher;
import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class PurchaseRegisterAdapter extends BaseAdapter{

	ArrayList<HashMap<String, String>> data;
	Context mContext;
	LayoutInflater inflater;


	public PurchaseRegisterAdapter(ArrayList<HashMap<String, String>> data, Context mContext) 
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Rows at positions 0, 2 and 4 get the tinted background below, rows 1 and 3 white.
		Holder holder;
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.sales_register_item, parent, false);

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
		holder.tvVNO.setText(data.get(position).get("p_id"));
		holder.tvVType.setText("Purchase");
		// grand_total is parsed as a double, so a value such as "1500.75" keeps its full precision
		// before Utils.formatMoney.
		holder.tvCredit.setText(Utils.formatMoney(Double.valueOf(data.get(position).get("grand_total"))));
		// Debit is cleared on every bind so a recycled row never keeps text from an earlier
		// position.
		holder.tvDebit.setText("");
		// INVISIBLE, unlike GONE, keeps the icon's space in the row layout.
		holder.ivEdit.setVisibility(View.INVISIBLE);
		
			// The listener reads data at click time, so after updateAdapter it sends the map now
			// at that index. HashMap is Serializable, which lets putSerializable carry the whole
			// row under "edit_key".
			holder.ivEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, EditPurchaseVoucher.class);
				Bundle b = new Bundle();
				b.putSerializable("edit_key", data.get(position));
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});
			// Has to follow setOnClickListener, which makes the icon clickable again; rows bound
			// while isExpired is false are clickable because of that same call.
			if(Constants.isExpired)
			holder.ivEdit.setClickable(false);
		
		return convertView;
	}

	/**
	 * Called once per inflated row; the ids carry SalesRegister names because the layout is
	 * sales_register_item.
	 */
	private void setWidgetReference(Holder holder, View convertView) 
	{
		holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEditSalesRegister);
		holder.tvDate = (TextView) convertView.findViewById(R.id.tvDateSalesRegister);
		holder.tvParticulars = (TextView) convertView.findViewById(R.id.tvParticularsSalesRegister);
		holder.tvDebit = (TextView) convertView.findViewById(R.id.tvDebitSalesRegister);
		holder.tvVType = (TextView) convertView.findViewById(R.id.tvVoucherTypeSalesRegister);
		holder.tvVNO = (TextView) convertView.findViewById(R.id.tvVoucherNoSalesRegister);
		holder.tvCredit = (TextView) convertView.findViewById(R.id.tvCreditSalesRegister);
	}

	class Holder
	{
		ImageView ivEdit;
		TextView tvDate, tvParticulars, tvDebit, tvVNO, tvVType, tvCredit;
	}

	public void updateAdapter(ArrayList<HashMap<String, String>> data) 
	{
		this.data = data;
		notifyDataSetChanged();
	}

}
