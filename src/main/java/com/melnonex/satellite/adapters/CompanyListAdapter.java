/*
 * Turns a list of company rows, each a string map, into buttons labelled with the row's
 * "copany_name". Tapping a button selects that company. A row whose "security" value is "1" first
 * asks for a password in a dialog and goes on only when the entry matches the row's "password"
 * value; other rows go on at once. Selecting fills the static company name and date range fields
 * of Constants from DBHandler, then starts OptionsActivity.
 */
package com.melnonex.satellite.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnonex.satellite.OptionsActivity;
import com.melnonex.satellite.R;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CompanyListAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;

	public CompanyListAdapter(Context mContext,
			ArrayList<HashMap<String, String>> data) {
		super();
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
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
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.complist_row_layout_even, parent, false);

			holder = new Holder();
			holder.btnCompany = (Button) convertView.findViewById(R.id.btnCompanyName);

			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}
		holder.btnCompany.setText(data.get(position).get("copany_name"));
		// The listener is replaced on every bind, so a recycled button acts on its current
		// position; the row is read from data only when the button is tapped.
		holder.btnCompany.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check is equalsIgnoreCase against "1", so any other value skips the password
				// step; a row with no "security" entry throws here.
				if(data.get(position).get("security").equalsIgnoreCase("1")){
					final EditText edt=new EditText(mContext);
					edt.setHint("Password");
					edt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setView(edt);
					builder.setTitle("Password");
					builder.setMessage("Please enter password for "+data.get(position).get("copany_name"));
					 
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					    // Runs on the positive button. The typed text must equal the row's
					    // "password" value exactly, case included; otherwise a toast is shown and
					    // no Constants field changes.
					    public void onClick(DialogInterface dialog, int id) {
					        // User clicked yes button
					    	if(edt.getText().toString().equals(data.get(position).get("password"))){
					    		// The name is stored first because the DBHandler range lookups
					    		// below are keyed on Constants.companyName. With no recorded
					    		// range, the finish becomes 31 March of the year after the current
					    		// one, so a current year Y gives "(Y+1)-03-31".
					    		Constants.companyName=data.get(position).get("copany_name");
								//getting begining date from db
								Constants.dateRangeStart=new DBHandler(mContext).getBooksBeginingDate();
								//getting current range of date
								if(!new DBHandler(mContext).isDaterangeAvailable(Constants.companyName))
									{
									//if date range is not available then set date of beging
									Constants.dateRangeStart=new DBHandler(mContext).getBooksBeginingDate();
									//and the finish of the start-up period, not the last company's
									Constants.dateRangeFinish=(Calendar.getInstance().get(Calendar.YEAR)+1)+"-03-31";
									}
								else
									{
									
									// When a range is recorded but no date_range table exists, the
									// start stays at the books' beginning date and dateRangeFinish
									// keeps the value it held before this tap.
									if(new DBHandler(mContext).isTableExist("date_range"))
										{
										//if the date range table exists
										Constants.dateRangeStart=new DBHandler(mContext).getStartingDate(Constants.companyName);
										Constants.dateRangeFinish=new DBHandler(mContext).getFinishDate(Constants.companyName);	
										}	
									}
								mContext.startActivity(new Intent(mContext,OptionsActivity.class));
					    	}else{
					    		Toast.makeText(mContext, "Sorry you are not authenticated", Toast.LENGTH_SHORT).show();
					    	}
					    	
					    }
					});
					 
					builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					        // User cancelled the dialog
					    	dialog.cancel();
					    }
					});
					 
					// Show the dialog
					builder.show();	
				}
				else{
					// Unprotected rows run the same selection steps as the password branch, with
					// no dialog, so a change to one copy needs the same change in the other.
					Constants.companyName=data.get(position).get("copany_name");
					//getting begining date from db
					Constants.dateRangeStart=new DBHandler(mContext).getBooksBeginingDate();
					//getting current range of date
					if(!new DBHandler(mContext).isDaterangeAvailable(Constants.companyName))
						{
						//if date range is not available then set date of beging
						Constants.dateRangeStart=new DBHandler(mContext).getBooksBeginingDate();
						//and the finish of the start-up period, not the last company's
						Constants.dateRangeFinish=(Calendar.getInstance().get(Calendar.YEAR)+1)+"-03-31";
						}
					else
						{
						
						if(new DBHandler(mContext).isTableExist("date_range"))
							{
							//if the date range table exists
							Constants.dateRangeStart=new DBHandler(mContext).getStartingDate(Constants.companyName);
							Constants.dateRangeFinish=new DBHandler(mContext).getFinishDate(Constants.companyName);	
							}	
						}
					mContext.startActivity(new Intent(mContext,OptionsActivity.class));
				}
			}
		});
		 
		
		return convertView;
	}

	/**
	 * Caches the row's button in the view tag, so findViewById runs once per inflated row.
	 */
	class Holder {

		Button btnCompany;
	}

}
