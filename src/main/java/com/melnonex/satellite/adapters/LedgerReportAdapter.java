/*
 * Renders a ledger report for one named ledger. Each row is a map of strings whose "vtype" picks
 * how the date, particulars, voucher type label, voucher number and debit or credit columns are
 * filled. The ledger name given to the constructor is compared with each row's "dr_by" so that the
 * particulars show the other account of the entry. A running balance is shown as an absolute
 * amount with a Cr. or Dr. suffix. Rows are recycled through a Holder in the view tag, and
 * updateAdapter swaps the list and redraws.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnonex.satellite.R;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LedgerReportAdapter extends BaseAdapter {
	
	LayoutInflater infalter;
	Context mContext;
	ArrayList<HashMap<String, String>> data;
	/**
	 * Compared with each row's "dr_by" to decide which account the particulars column names.
	 */
	String ledgerName;
	
	public LedgerReportAdapter(Context context,ArrayList<HashMap<String, String>> list, String LedgerName) {
		data = list;
		mContext=context;
        infalter=LayoutInflater.from(mContext);
        this.ledgerName=LedgerName;
	}
	
	/**
	 * Stores the given list by reference and notifies, so that the next getCount and getView calls
	 * read it.
	 */
	public void updateAdapter(ArrayList<HashMap<String, String>> list){
		data=list;
		notifyDataSetChanged();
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
	public View getView(final int position, View rowView, ViewGroup arg2) {
		final Holder holder;
		
		// Views are looked up only when a row is first inflated. Recycled rows reuse the Holder
		// stored in their tag.
		if(rowView==null){
			rowView=infalter.inflate(R.layout.xrledge_list_row_layout_even, arg2,false);
			
			holder = new Holder();
			setWidgetReference(holder, rowView);
			rowView.setTag(holder);
		}else{
			holder = (Holder) rowView.getTag();
		}
		// The colour is reapplied on every bind because recycled rows keep their last background.
		// Even positions are green and odd positions are white.
		if(position%2==0){
			rowView.setBackgroundColor(Color.parseColor("#d6f3d6"));
		}else{
			rowView.setBackgroundColor(Color.WHITE);
		}
		
		// A row without "is_running_balance" always shows its balance. A row with the key shows it
		// only when the value is "true" in any case, and hides the view otherwise. For example,
		// runningBalance "-250.5" shows the formatted 250.5 plus " Cr.", while "0" or "120" gets "
		// Dr." because only negatives count as credit.
		if(data.get(position).containsKey("is_running_balance")){
			if(data.get(position).get("is_running_balance").equalsIgnoreCase("true")){
		String newValue = Utils.formatMoney(Math.abs(Float.parseFloat(data.get(position).get("runningBalance"))))+" "+(Float.parseFloat(data.get(position).get("runningBalance"))<0?"Cr.":"Dr.");
		holder.tvRunningBalance.setText(newValue);
		holder.tvRunningBalance.setVisibility(View.VISIBLE);
		}
		else {
			holder.tvRunningBalance.setVisibility(View.GONE);
		}
		}else {
			String newValue = Utils.formatMoney(Math.abs(Float.parseFloat(data.get(position).get("runningBalance"))))+" "+(Float.parseFloat(data.get(position).get("runningBalance"))<0?"Cr.":"Dr.");
			holder.tvRunningBalance.setText(newValue);
			holder.tvRunningBalance.setVisibility(View.VISIBLE);
		}
		// The vtype checks below are separate ifs, and a row's single vtype value matches at most
		// one of them. If a vtype matches none, the date, particulars, number and amount views
		// keep whatever a recycled row last showed. Every branch reads its keys with get, so a
		// missing key yields null and the call on it throws.
		if(data.get(position).get("vtype").equals("receipt_vouchers")){
			// Receipts take their date from "r_date", while every other voucher type uses "date".
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("r_date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			// When this ledger is the debit side, the counterpart is "cr_to"; otherwise it is
			// "dr_by". The three leading spaces indent the particulars text.
			if(data.get(position).get("dr_by").equals(ledgerName)){
				holder.tvParticualrs.setText("   "+data.get(position).get("cr_to"));
			}
			else{
			holder.tvParticualrs.setText("   "+data.get(position).get("dr_by"));
			}
			// The narration is appended on a new line only when the flag is "true" and the text is
			// non-empty. The non-empty check also guards against a blank extra line.
			if(data.get(position).get("is_narration").equalsIgnoreCase("true") && !data.get(position).get("narration").isEmpty()){
				holder.tvParticualrs.setText(holder.tvParticualrs.getText().toString()+"\n   "+data.get(position).get("narration"));
			}
			holder.tvVTYper.setText("Receipt");
			holder.tvVNo.setText(data.get(position).get("r_id"));
			// Only "credit", in any case, puts the amount in the credit column. Any other value
			// puts it in debit. The unused column is blanked so that a recycled row does not keep
			// an old figure.
			if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
				holder.tvDebit.setText("");
				holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
				
			}else{
				holder.tvCredit.setText("");
				holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
			}
		}
		
		// Payments use "cr_by" as the counterpart key and "p_id" as the voucher number.
		if(data.get(position).get("vtype").equals("payment_voucher")){
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			if(data.get(position).get("dr_by").equals(ledgerName)){
			holder.tvParticualrs.setText("   "+data.get(position).get("cr_by"));
		}
		else{
		holder.tvParticualrs.setText("   "+data.get(position).get("dr_by"));
		}
		    holder.tvVTYper.setText("Payment");
			holder.tvVNo.setText(data.get(position).get("p_id"));
			if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
				holder.tvDebit.setText("");
				holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
				
			}else{
				holder.tvCredit.setText("");
				holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
			}
		// Here the narration is appended after the amounts are set, which gives the same text as
		// in the receipt branch.
		if(data.get(position).get("is_narration").equalsIgnoreCase("true")  && !data.get(position).get("narration").isEmpty()){
			holder.tvParticualrs.setText(holder.tvParticualrs.getText().toString()+"\n   "+data.get(position).get("narration"));
		}
			
		}
		
		
			// Journal rows follow the payment layout, with "cr_by" as the counterpart and "j_id"
			// as the number.
			if(data.get(position).get("vtype").equals("journal_voucher")){
			holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
			if(data.get(position).get("dr_by").equals(ledgerName)){
			holder.tvParticualrs.setText("   "+data.get(position).get("cr_by"));
		}
		else{
		holder.tvParticualrs.setText("   "+data.get(position).get("dr_by"));
		}
		    holder.tvVTYper.setText("Journal");
			holder.tvVNo.setText(data.get(position).get("j_id"));
			if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
				holder.tvDebit.setText("");
				holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));			
			}else{
				holder.tvCredit.setText("");
				holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
			}
		
		if(data.get(position).get("is_narration").equalsIgnoreCase("true") && !data.get(position).get("narration").isEmpty()){
			holder.tvParticualrs.setText(holder.tvParticualrs.getText().toString()+"\n   "+data.get(position).get("narration"));
		}
			
		}
			// Contra rows use "cr_to" as the counterpart, like receipts, and "c_id" as the number.
			if(data.get(position).get("vtype").equals("contra_voucher")){
				holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
				if(data.get(position).get("dr_by").equals(ledgerName)){
				holder.tvParticualrs.setText("   "+data.get(position).get("cr_to"));
			}
			else{
			holder.tvParticualrs.setText("   "+data.get(position).get("dr_by"));
			}
			    holder.tvVTYper.setText("Contra");
				holder.tvVNo.setText(data.get(position).get("c_id"));
				if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
					holder.tvDebit.setText("");
					holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
					
				}else{
					holder.tvCredit.setText("");
					holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("amount"))));
				}
			if(data.get(position).get("is_narration").equalsIgnoreCase("true")  && !data.get(position).get("narration").isEmpty()){
				holder.tvParticualrs.setText(holder.tvParticualrs.getText().toString()+"\n   "+data.get(position).get("narration"));
			}
				
			}
			// A sales voucher is split across several rows. The "sales" key names which leg a row
			// shows, and each leg picks its own particulars and amount field.
			if(data.get(position).get("vtype").equals("sales_voucher")){
				holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
				holder.tvVTYper.setText("Sales");
				holder.tvVNo.setText(data.get(position).get("s_id"));
				// The "party" leg lists the sales account, tax 1 and tax 2 with their raw,
				// unformatted amounts, and shows "grand_total" parsed as a Double. For example,
				// sales_ac "Sales", sales_amount "100", tax1 "VAT" "5" and tax2 "CESS" "1" give
				// four lines under "(AS PER DETAILS)".
				if(data.get(position).get("sales").equals("party")){
					String str="(AS PER DETAILS) \n"+
				      data.get(position).get("sales_ac")+" "+data.get(position).get("sales_amount")+"\n"+
				      data.get(position).get("tax1_name")+" "+data.get(position).get("tax1_amount")+"\n"+
				      data.get(position).get("tax2_name")+" "+data.get(position).get("tax2_amount")+"\n";
				
					holder.tvParticualrs.setText("   "+str);
					if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
						holder.tvDebit.setText("");
						holder.tvCredit.setText(Utils.formatMoney(Double.valueOf(data.get(position).get("grand_total"))));
						
					}else{
						holder.tvCredit.setText("");
						holder.tvDebit.setText(Utils.formatMoney(Double.valueOf(data.get(position).get("grand_total"))));
					}
				}
				
				
				
				// The sales account leg names the party as its particulars and shows
				// "sales_amount".
				if(data.get(position).get("sales").equals("sales_ac")){
					String str = data.get(position).get("party");
					holder.tvParticualrs.setText("   "+str);
					if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
						holder.tvDebit.setText("");
						holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("sales_amount"))));
						
					}else{
						holder.tvCredit.setText("");
						holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("sales_amount"))));
					}
				}
				
				
				// The tax and discount legs below all name the party and differ only in the amount
				// key they read.
				if(data.get(position).get("sales").equals("tax1_name")){
					String str = data.get(position).get("party");
					holder.tvParticualrs.setText("   "+str);
					if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
						holder.tvDebit.setText("");
						holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax1_amount"))));
						
					}else{
						holder.tvCredit.setText("");
						holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax1_amount"))));
					}
				}
				
				
				if(data.get(position).get("sales").equals("tax2_name")){
					String str = data.get(position).get("party");
					holder.tvParticualrs.setText("   "+str);
					if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
						holder.tvDebit.setText("");
						holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax2_amount"))));
						
					}else{
						holder.tvCredit.setText("");
						holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax2_amount"))));
					}
				}
				
				
				if(data.get(position).get("sales").equals("less1_name")){
					String str=data.get(position).get("party");
					holder.tvParticualrs.setText("   "+str);		
					if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
						holder.tvDebit.setText("");
						holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less1_amount"))));
						
					}else{
						holder.tvCredit.setText("");
						holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less1_amount"))));
					}
				}
				
				
				if(data.get(position).get("sales").equals("less2_name")){
					String str=data.get(position).get("party");
					holder.tvParticualrs.setText("   "+str);		
					if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
						holder.tvDebit.setText("");
						holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less2_amount"))));
						
					}else{
						holder.tvCredit.setText("");
						holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less2_amount"))));
					}
				}
				
				
				// The narration is appended once, after whichever sales leg matched. A "sales"
				// value that matches no leg still sets the date, type and number.
				if(data.get(position).get("is_narration").equalsIgnoreCase("true")  && !data.get(position).get("narration").isEmpty()){
					holder.tvParticualrs.setText(holder.tvParticualrs.getText().toString()+"\n   "+data.get(position).get("narration"));
				}
			}
			
			
			
			// Purchase rows read their number from "p_id", the same key that payment rows use.
			if(data.get(position).get("vtype").equals("purchase_voucher")){
				holder.tvDate.setText(Utils.formatDate(data.get(position).get("date"), "yyyy-MM-dd", "dd/MM/yyyy"));
				holder.tvVTYper.setText("Purchase");
				holder.tvVNo.setText(data.get(position).get("p_id"));
				
				// As with sales, the "party" leg summarises the accounts and taxes and shows
				// "grand_total".
				if(data.get(position).get("purchase").equals("party")){
					String str="(AS PER DETAILS) \n"+
				      data.get(position).get("purchase_ac")+" "+data.get(position).get("purchase_amount")+"\n"+
				      data.get(position).get("tax1_name")+" "+data.get(position).get("tax1_amount")+"\n"+
				      data.get(position).get("tax2_name")+" "+data.get(position).get("tax2_amount")+"\n";
					
					holder.tvParticualrs.setText("   "+str);
					if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
						holder.tvDebit.setText("");
						holder.tvCredit.setText(Utils.formatMoney(Double.valueOf(data.get(position).get("grand_total"))));
						
					}else{
						holder.tvCredit.setText("");
						holder.tvDebit.setText(Utils.formatMoney(Double.valueOf(data.get(position).get("grand_total"))));
					}
				
				}
				
				
				
				
					// Unlike the sales branch, the purchase account leg names the purchase account
					// itself rather than the party.
					if(data.get(position).get("purchase").equals("purchase_ac")){
						String str=data.get(position).get("purchase_ac");
						holder.tvParticualrs.setText("   "+str);		
						if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							holder.tvDebit.setText("");
							holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("purchase_amount"))));
							
						}else{
							holder.tvCredit.setText("");
							holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("purchase_amount"))));
						}
					}
					
					
					if(data.get(position).get("purchase").equals("tax1_name")){
						String str=data.get(position).get("party");
						holder.tvParticualrs.setText("   "+str);			
						if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							holder.tvDebit.setText("");
							holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax1_amount"))));
							
						}else{
							holder.tvCredit.setText("");
							holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax1_amount"))));
						}
					}
					
					
					if(data.get(position).get("purchase").equals("tax2_name")){
						String str=data.get(position).get("party");
						holder.tvParticualrs.setText("   "+str);		
						if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							holder.tvDebit.setText("");
							holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax2_amount"))));
							
						}else{
							holder.tvCredit.setText("");
							holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("tax2_amount"))));
						}
					}
					
					
					// The discount legs name their own "less1_name" or "less2_name" value, whereas
					// the tax legs above name the party.
					if(data.get(position).get("purchase").equals("less1_name")){
						String str=data.get(position).get("less1_name");
						holder.tvParticualrs.setText("   "+str);		
						if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							holder.tvDebit.setText("");
							holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less1_amount"))));
							
						}else{
							holder.tvCredit.setText("");
							holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less1_amount"))));
						}
					}
					
					
					if(data.get(position).get("purchase").equals("less2_name")){
						String str=data.get(position).get("less2_name");
						holder.tvParticualrs.setText("   "+str);		
						if(data.get(position).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							holder.tvDebit.setText("");
							holder.tvCredit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less2_amount"))));
							
						}else{
							holder.tvCredit.setText("");
							holder.tvDebit.setText(Utils.formatMoney(Float.valueOf(data.get(position).get("less2_amount"))));
						}
					}
					
				if(data.get(position).get("is_narration").equalsIgnoreCase("true")  && !data.get(position).get("narration").isEmpty()){
					holder.tvParticualrs.setText(holder.tvParticualrs.getText().toString()+"\n   "+data.get(position).get("narration"));
				}
	
			}
			
			
			
			
		// The edit icon is hidden on every row. While Constants.isExpired is set, the row's
		// llClick layout is made non-clickable.
		holder.ivEdit.setVisibility(View.GONE);
		if(Constants.isExpired){
			holder.llClick.setClickable(false);
		}
		
		return rowView;
	}
	
	/**
	 * Fills all nine Holder fields from the inflated row. It is called once per new inflation,
	 * before the Holder is stored in the tag.
	 */
	private void setWidgetReference(Holder holder,View rowView) {
		holder.llClick = (LinearLayout)rowView.findViewById(R.id.llClick);
		holder.tvCredit=(TextView)rowView.findViewById(R.id.tvCreditLedgerReport);
		holder.tvDate=(TextView)rowView.findViewById(R.id.tvDateLedgerReport);
		holder.tvDebit=(TextView)rowView.findViewById(R.id.tvDebitLedgerReport);
		holder.tvParticualrs=(TextView)rowView.findViewById(R.id.tvParticularLedgerReport);
		holder.tvVNo=(TextView)rowView.findViewById(R.id.tvVoucherNumberLedgerReport);
		holder.tvVTYper=(TextView)rowView.findViewById(R.id.tvVoucherTypeLedgerReport);
		holder.ivEdit=(ImageView)rowView.findViewById(R.id.btnEditLedger);
		holder.tvRunningBalance = (TextView)rowView.findViewById(R.id.tvRunningBalance);
		
	}

	class Holder{
		LinearLayout llClick;
		TextView tvDate;
		TextView tvParticualrs;
		TextView tvVNo;
		TextView tvVTYper;
		TextView tvDebit;
		TextView tvCredit;
		ImageView ivEdit;
		TextView tvRunningBalance;
	}
	
}
