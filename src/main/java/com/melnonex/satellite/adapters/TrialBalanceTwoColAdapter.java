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

/**
 * Two-column trial balance: one row per ledger, its balance in debit when >= 0 and in credit when
 * negative. ledgers and balances are parallel lists. Rows set no click listener, so the ListView
 * gets the clicks.
 */
public class TrialBalanceTwoColAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<String> ledgers;
	ArrayList<Float> balances;
	LayoutInflater inflater;

	public TrialBalanceTwoColAdapter(ArrayList<String> ledgers,
			ArrayList<Float> balances, Context c) {
		this.mContext = c;
		this.ledgers = ledgers;
		this.balances = balances;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return ledgers.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.tplacc2_list_row_layout_even, arg2, false);
			holder = new Holder();
			setWidgetReference(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		holder.tvParticulars.setText(ledgers.get(position));
		// Same rule as the callers' totals: negative is credit, zero or more is debit.
		float balance = balances.get(position);
		if (balance < 0) {
			holder.tvDebit.setText("");
			holder.tvCredit.setText(Utils.formatMoney(Math.abs(balance)));
		} else {
			holder.tvDebit.setText(Utils.formatMoney(Math.abs(balance)));
			holder.tvCredit.setText("");
		}

		return convertView;
	}

	class Holder {
		TextView tvParticulars, tvDebit, tvCredit;
	}

	private void setWidgetReference(Holder holder, View view) {
		holder.tvParticulars = (TextView) view
				.findViewById(R.id.tvParticularsTBCA);
		holder.tvDebit = (TextView) view.findViewById(R.id.tvDebit);
		holder.tvCredit = (TextView) view.findViewById(R.id.tvCredit);
	}
}
