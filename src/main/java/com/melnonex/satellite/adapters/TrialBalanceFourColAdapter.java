/*
 * Shows trial-balance rows with the opening balance, total debit, total credit and closing
 * balance, each as an absolute amount formatted by Utils.formatMoney. The opening side comes from
 * the row's "type" field, and the closing side from the sign of "closingBalance". Rows reuse their
 * views through a Holder kept in the tag. Tapping a row's clickable area opens LedgerReport for
 * that ledger when the "add_edit" preference allows it.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnonex.satellite.LedgerReport;
import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TrialBalanceFourColAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * One map per ledger with "particular", "type", "openingBal", "totalDebit", "totalCredit" and
	 * "closingBalance"; every numeric field must parse as a float and "type" must be present, or
	 * getView throws.
	 */
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;

	public TrialBalanceFourColAdapter(ArrayList<HashMap<String, String>> data,
			Context c) {
		this.mContext = c;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);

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
	public View getView(final int position, View convertView, ViewGroup arg2) {

		Holder holder;
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.trbal_list_row_layout_even, arg2, false);
			holder = new Holder();
			setWidgetReference(holder, convertView);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}
		// The stripe follows the position, also on a recycled row: even positions are light green
		// and odd positions are white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		holder.tvParticualrs.setText(data.get(position).get("particular"));

		// Only "1" marks the opening balance as a debit; any other type is shown as a credit. The
		// sign of openingBal is dropped either way, so "-500" with type "1" shows the formatted
		// 500 followed by Dr.
		if (data.get(position).get("type").equals("1")) {
			holder.tvOpeningBalance.setText(""
					+ Utils.formatMoney(Math.abs(Float.valueOf(data.get(
							position).get("openingBal")))) + "Dr");
		} else {
			holder.tvOpeningBalance.setText(""
					+ Utils.formatMoney(Math.abs(Float.valueOf(data.get(
							position).get("openingBal")))) + "Cr");
		}

		holder.tvCredit.setText(""
				+ Utils.formatMoney(Math.abs(Float.valueOf((data.get(position)
						.get("totalCredit"))))));
		holder.tvDebit.setText(""
				+ Utils.formatMoney(Math.abs(Float.valueOf((data.get(position)
						.get("totalDebit"))))));
		// A negative closing balance is shown as a credit: "-250" becomes the formatted 250
		// followed by Cr, while "0" and above keep their value and end in Dr.
		if (Float.valueOf(data.get(position).get("closingBalance")) < 0) {
			holder.tvClosingBalance.setText(""
					+ Utils.formatMoney(Math.abs(Float.valueOf(data.get(
							position).get("closingBalance")))) + "Cr");

		} else {
			holder.tvClosingBalance.setText(""
					+ Utils.formatMoney(Float.parseFloat(data.get(position)
							.get("closingBalance"))) + "Dr");
		}
		// On expiry the clickable area is hidden; the listener is still attached below, but an
		// invisible view receives no taps.
		if(Constants.isExpired){
			holder.llClick.setVisibility(View.INVISIBLE);
		}

		holder.llClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The preference is read on every tap and defaults to true when unset, so taps
				// open the report unless "add_edit" was saved as false.
				if(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("add_edit", true)){
					Intent intent = new Intent(mContext, LedgerReport.class);

					// LedgerReport receives the ledger by its display name under the key
					// "ledger_name".
					intent.putExtra("ledger_name", data.get(
							position).get("particular"));
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class Holder {
		TextView tvParticualrs, tvOpeningBalance, tvClosingBalance, tvCredit,
				tvDebit;
		ImageView ivEdit;
		LinearLayout llClick;
	}

	private void setWidgetReference(Holder holder, View view) {
		holder.ivEdit = (ImageView) view.findViewById(R.id.btnEdit);
		holder.tvParticualrs = (TextView) view
				.findViewById(R.id.tvParticularsFourColAdapter);
		holder.tvOpeningBalance = (TextView) view
				.findViewById(R.id.tvOpeningBalanceFourColAdapter);
		holder.tvClosingBalance = (TextView) view
				.findViewById(R.id.tvClosingBalanceFourColAdapter);
		holder.tvCredit = (TextView) view
				.findViewById(R.id.tvCreditFourColAdapter);
		holder.tvDebit = (TextView) view
				.findViewById(R.id.tvDebitFourColAdapter);
		holder.llClick = (LinearLayout) view.findViewById(R.id.llFourCol);

	}
}
