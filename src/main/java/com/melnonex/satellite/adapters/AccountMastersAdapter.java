/*
 * Adapts a list of account master rows, each a map from column name to string, giving one list row
 * per map. getView reuses recycled row views through a Holder, stripes rows by position, formats
 * the balance through Utils.formatMoney and picks the Dr. or Cr. label. It hides the serial number
 * unless the current AccountMasters intent carries the is_acc extra. updateResult swaps in a new
 * list and redraws.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnonex.satellite.AccountMasters;
import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountMastersAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;

	public AccountMastersAdapter(
			ArrayList<HashMap<String, String>> companyAccountMaster,
			Context applicationContect) {
		mContext = applicationContect;
		data = companyAccountMaster;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; row data is read only inside getView, by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.account_master_list_even,
					parent, false);

			holder = new Holder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvNameAccountMasterEven);
			holder.tvUnder = (TextView) convertView
					.findViewById(R.id.tvUnderAccountMasterEven);
			holder.tvBalance = (TextView) convertView
					.findViewById(R.id.tvAmountAccountMasterEven);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.tvStateAccountMasterEven);

			holder.tvSerialNumber = (TextView) convertView
					.findViewById(R.id.tvSerialNumber);

			holder.tvAccountMasterTinNumber = (TextView) convertView
					.findViewById(R.id.tvAccountMasterTinNumber);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// Alternate row colours, also on recycled rows
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		holder.tvName.setText(data.get(position).get("name"));
		holder.tvUnder.setText(data.get(position).get("under_group"));

		holder.tvAccountMasterTinNumber.setText(data.get(position).get(
				"tin_gst_no"));

		// Stock-in-hand rows show opening_amount as a debit, and a missing or unparsable value
		// blanks the balance but keeps Dr. Other rows show amount, with type 1 labelled Dr. and
		// any other integer Cr.
		if (data.get(position).get("under_group").equalsIgnoreCase(
				"Stock-in-hand")) {

			try {
				holder.tvBalance.setText(Utils.formatMoney(Float
						.parseFloat(data.get(position).get("opening_amount"))));

				holder.tvType.setText("Dr.");
			} catch (Exception e) {
				holder.tvBalance.setText("");
				holder.tvType.setText("Dr.");
			}

		} else {
			holder.tvBalance.setText(Utils.formatMoney(Float
					.parseFloat(data.get(position).get("amount"))));

			if (Integer.parseInt(data.get(position).get("type")) == 1) {
				holder.tvType.setText("Dr.");
			} else {
				holder.tvType.setText("Cr.");
			}
		}

		// Serial numbers start at 1, so position 0 shows 1.
		holder.tvSerialNumber.setText(String.valueOf(position + 1));

		// This is checked on every bind against the intent of the instance returned by
		// AccountMasters.getInstance().
		if (!AccountMasters.getInstance().getIntent().hasExtra("is_acc")) {
			holder.tvSerialNumber.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Keeps the given list reference rather than copying it, then notifies the ListView so every
	 * visible row is bound again.
	 */
	public void updateResult(ArrayList<HashMap<String, String>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class Holder {
		TextView tvName, tvUnder, tvBalance, tvType, tvSerialNumber,
				tvAccountMasterTinNumber;
	}

}
