/*
 * Builds a menu list with one button per entry of the R.array.options string array. A tap is
 * routed by position: 0 opens Master, 1 opens VouchersOptions and 2 opens Reports, while any other
 * position does nothing. When Constants.isArtificialGTR is set, the button at position 1 is
 * disabled.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.melnonex.satellite.Master;
import com.melnonex.satellite.R;
import com.melnonex.satellite.Reports;
import com.melnonex.satellite.VouchersOptions;
import com.melnonex.satellite.utils.Constants;

public class OptionsAdapter extends BaseAdapter{

	String[] options ;
	LayoutInflater inflater;
	Context mContext;
	public OptionsAdapter(Context context) {
		options  =context.getResources().getStringArray(R.array.options);
		inflater = LayoutInflater.from(context);
		mContext = context;
	}
	@Override
	public int getCount() {
		return options.length;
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
	public View getView(final int position, View rowView, ViewGroup arg2) {
		Holder holder;
		if(rowView==null){
			rowView = inflater.inflate(R.layout.complist_row_layout_even, arg2, false);
			holder = new Holder();
			holder.btnOptions = (Button)rowView.findViewById(R.id.btnCompanyName);
			rowView.setTag(holder);
		}else{
			holder = (Holder)rowView.getTag();
		}
		
		// The button label comes from the resource array at the same position.
		holder.btnOptions.setText(options[position]);
		
		// Buttons are re-enabled first because a recycled button may have been disabled while
		// bound at position 1.
		holder.btnOptions.setEnabled(true);
		if(Constants.isArtificialGTR){
			if(position==1){
				holder.btnOptions.setEnabled(false);
			}
		}
		
		// A new listener is set on each bind so that it captures this row's position instead of
		// the one a recycled button last held.
		holder.btnOptions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position==0){
					mContext.startActivity(new Intent(mContext, Master.class));
				}
				if(position==1){
					mContext.startActivity(new Intent(mContext,VouchersOptions.class));
				}
				if(position==2){
					mContext.startActivity(new Intent(mContext,Reports.class));
				}
			}
		});
		return rowView;
	}

	class Holder{
		Button btnOptions;
	}
}
