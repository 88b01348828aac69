/*
 * Binds day book rows, mixed voucher records held as string maps, into a list. Each row's "vtype"
 * value picks which keys supply the date, particulars, voucher number and amount, and whether the
 * amount goes in the debit or the credit column. Rows are striped by position. The edit icon on
 * each row opens the edit screen for the voucher's type and hands over the whole row map.
 * updateAdapter swaps in a new list and redraws.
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

import com.melnonex.satellite.EditContraVoucher;
import com.melnonex.satellite.EditJournalVoucher;
import com.melnonex.satellite.EditPaymentVoucher;
import com.melnonex.satellite.EditPurchaseVoucher;
import com.melnonex.satellite.EditReceiptVoucher;
import com.melnonex.satellite.EditSalesVoucher;
import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class DayBookAdapter extends BaseAdapter{
	
	Context mContext;
	/**
	 * Each map needs at least "vtype" and "is_narration", since both are dereferenced for every
	 * row; the other keys read depend on the voucher type.
	 */
	ArrayList<HashMap<String, String>> data;
	LayoutInflater infalter;
	public DayBookAdapter(Context mContext,ArrayList<HashMap<String, String>> data) {
		super();
		this.data=data;
		this.mContext=mContext;
		infalter=LayoutInflater.from(this.mContext);
		
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// mView is the row returned: either a fresh inflation or the recycled convertView, whose
		// Holder sits in its tag.
		View mView;
		if(convertView==null){
			
			mView=infalter.inflate(R.layout.day_book_list_item, parent, false);
			
			holder=new Holder();		
			setWidgetReference(holder, mView);
			
			mView.setTag(holder);
		}
		else
		{
			holder=(Holder)convertView.getTag();
			mView=convertView;
		}
		
		// recycled rows need the stripe of their current position
		if(position % 2 == 0)
			mView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		else
			mView.setBackgroundColor(Color.WHITE);
		
		// The six type checks are separate ifs, not else-ifs; one string can equal only one type
		// name, so at most one block runs per row.
		if(data.get(position).get("vtype").equals("receipt_vouchers")){
			// Receipt rows read their date from "r_date" and their number from "r_id", while the
			// other types use "date".
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("r_date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			// Particulars are indented by three spaces. When "is_narration" is "true" in any case,
			// the narration follows on a second, equally indented line, and the text is set only
			// if that narration is non-empty.
			if(!data.get(position).get("is_narration").equalsIgnoreCase("true"))
				holder.tvParticualrs.setText("   "+data.get(position).get("cr_to"));
			else{
				if(!data.get(position).get("narration").isEmpty()){
					holder.tvParticualrs.setText("   "+data.get(position).get("cr_to")+"\n"+"   "+data.get(position).get("narration"));
				}
			}
			
			holder.tvVTYper.setText("Receipt");
			holder.tvVNo.setText(data.get(position).get("r_id"));
			holder.tvDebit.setText("");
			// Receipts put the amount in the credit column and blank the debit one; the amount
			// string is parsed as a Float, so non-numeric text throws NumberFormatException.
			holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));				
		}
		
		if(data.get(position).get("vtype").equals("payment_voucher")){
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			if(!data.get(position).get("is_narration").equalsIgnoreCase("true"))
				holder.tvParticualrs.setText("   "+data.get(position).get("dr_by"));
			else{
				if(!data.get(position).get("narration").isEmpty()){
					holder.tvParticualrs.setText("   "+data.get(position).get("dr_by")+"\n"+"   "+data.get(position).get("narration"));
				}
			}
			
			holder.tvVTYper.setText("Payment");
			// Payment and purchase rows both read their number from "p_id".
			holder.tvVNo.setText(data.get(position).get("p_id"));
			// Payments and journals fill the debit column; contras, like receipts, fill credit.
			holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
			holder.tvCredit.setText("");
			
		}
		
		if(data.get(position).get("vtype").equals("journal_voucher")){
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			if(!data.get(position).get("is_narration").equalsIgnoreCase("true"))
				holder.tvParticualrs.setText("   "+data.get(position).get("dr_by"));
			else{
				if(!data.get(position).get("narration").isEmpty()){
					holder.tvParticualrs.setText("   "+data.get(position).get("dr_by")+"\n"+"   "+data.get(position).get("narration"));
				}
			}
			
			holder.tvVTYper.setText("Journal");
			holder.tvVNo.setText(data.get(position).get("j_id"));
			holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
			holder.tvCredit.setText("");
			
		}
		
		if(data.get(position).get("vtype").equals("contra_voucher")){
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			if(!data.get(position).get("is_narration").equalsIgnoreCase("true"))
				holder.tvParticualrs.setText("   "+data.get(position).get("cr_to"));
			else{
				if(!data.get(position).get("narration").isEmpty()){
					holder.tvParticualrs.setText("   "+data.get(position).get("cr_to")+"\n"+"   "+data.get(position).get("narration"));
				}
			}
			
			holder.tvVTYper.setText("Contra");
			holder.tvVNo.setText(data.get(position).get("c_id"));
			holder.tvDebit.setText("");
			holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
			
		}
		
		if(data.get(position).get("vtype").equals("sales_voucher")){
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			if(!data.get(position).get("is_narration").equalsIgnoreCase("true"))
				holder.tvParticualrs.setText("   "+data.get(position).get("party"));
			else{
				if(!data.get(position).get("narration").isEmpty()){
					holder.tvParticualrs.setText("   "+data.get(position).get("party")+"\n"+"   "+data.get(position).get("narration"));
				}
			}
			
			holder.tvVTYper.setText("Sales");
			holder.tvVNo.setText(data.get(position).get("s_id"));
			// Sales and purchases show "grand_total" parsed as a Double instead of "amount"; sales
			// go to debit and purchases to credit.
			holder.tvDebit.setText(Utils.formatMoney(Double.valueOf(data.get(position).get("grand_total"))));
			holder.tvCredit.setText("");
			
		}
		
		if(data.get(position).get("vtype").equals("purchase_voucher")){
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			if(!data.get(position).get("is_narration").equalsIgnoreCase("true"))
				holder.tvParticualrs.setText("   "+data.get(position).get("party"));
			else{
				if(!data.get(position).get("narration").isEmpty()){
					holder.tvParticualrs.setText("   "+data.get(position).get("party")+"\n"+"   "+data.get(position).get("narration"));
				}
			}
			
			holder.tvVTYper.setText("Purchase");
			holder.tvVNo.setText(data.get(position).get("p_id"));
			holder.tvDebit.setText("");
			holder.tvCredit.setText(Utils.formatMoney(Double.valueOf(data.get(position).get("grand_total"))));
			
		}
		
		// The edit icon is made invisible on every row; INVISIBLE keeps its space in the layout,
		// and the listener below is still attached.
		holder.ivEdit.setVisibility(View.INVISIBLE);
	
		
		// The listener is set again on every bind, so a recycled row edits the voucher at its
		// current position, read from data when tapped.
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The row map itself goes into the bundle as a Serializable under "edit_key",
				// which HashMap allows, and each type name opens its own edit activity.
				HashMap<String, String> TempData = data.get(position);
				Intent i;
				Bundle bundle = new Bundle();
				
				if(data.get(position).get("vtype").equals("receipt_vouchers")){
				    i=new Intent(mContext, EditReceiptVoucher.class);
				    bundle.putSerializable("edit_key", TempData);
				    i.putExtras(bundle);
				    mContext.startActivity(i);
				}
				if(data.get(position).get("vtype").equals("payment_voucher")){
				    i=new Intent(mContext, EditPaymentVoucher.class);
				    bundle.putSerializable("edit_key", TempData);
				    i.putExtras(bundle);
				    mContext.startActivity(i);
				}
				if(data.get(position).get("vtype").equals("sales_voucher")){
				    i=new Intent(mContext, EditSalesVoucher.class);
				    bundle.putSerializable("edit_key", TempData);
				    i.putExtras(bundle);
				    mContext.startActivity(i);
				}
				if(data.get(position).get("vtype").equals("purchase_voucher")){
				    i=new Intent(mContext, EditPurchaseVoucher.class);
				    bundle.putSerializable("edit_key", TempData);
				    i.putExtras(bundle);
				    mContext.startActivity(i);
				}
				if(data.get(position).get("vtype").equals("contra_voucher")){
				    i=new Intent(mContext, EditContraVoucher.class);
				    bundle.putSerializable("edit_key", TempData);
				    i.putExtras(bundle);
				    mContext.startActivity(i);
				}
				if(data.get(position).get("vtype").equals("journal_voucher")){
				    i=new Intent(mContext, EditJournalVoucher.class);
				    bundle.putSerializable("edit_key", TempData);
				    i.putExtras(bundle);
				    mContext.startActivity(i);
				}
			}
		});
		
		// setOnClickListener above makes the view clickable again on every bind, so this must come
		// after it; while Constants.isExpired is set, the icon ends up not clickable.
		if(Constants.isExpired){
			holder.ivEdit.setClickable(false);
		}
		
		
		return mView;
	}
	
	/**
	 * Looks up all seven row views once, right after inflation, and stores them in the Holder that
	 * is then kept in the view's tag.
	 */
	private void setWidgetReference(Holder holder, View mView) {
		
		holder.tvCredit=(TextView) mView.findViewById(R.id.tvCreditAmountDayBook);
		holder.tvDate=(TextView) mView.findViewById(R.id.tvDateDayBook);
		holder.tvDebit=(TextView) mView.findViewById(R.id.tvDebitAmountDayBook);
		holder.tvParticualrs=(TextView) mView.findViewById(R.id.tvParticularsDayBook);
		holder.tvVNo=(TextView) mView.findViewById(R.id.tvVNODayBook);
		holder.tvVTYper=(TextView) mView.findViewById(R.id.tvVTypeDayBook);
		holder.ivEdit=(ImageView) mView.findViewById(R.id.ivEditVoucherDayBook);
	}

	/**
	 * Replaces the list reference and asks the list view to redraw; earlier click listeners read
	 * data when tapped, so their positions now index the new list.
	 */
	public void updateAdapter(ArrayList<HashMap<String, String>> data)
	{
		this.data=data;
		notifyDataSetChanged();
	}
	
	/**
	 * Per-row cache of the views filled in by getView, so recycled rows skip findViewById.
	 */
	class Holder{
		TextView tvDate,tvParticualrs,tvVNo,tvVTYper,tvDebit,tvCredit;
		ImageView ivEdit;
	}

}
