/*
 * Adapts a list of contact rows, each a map from column name to string, into striped list rows
 * showing name, address, email and contact number. getCount reports the list size, and getView
 * builds each row by position. The list reference is kept as given and is never replaced.
 */
package com.melnonex.satellite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnonex.satellite.AddressBookActivity;
import com.melnonex.satellite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressBookAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;

    public AddressBookAdapter(ArrayList<HashMap<String, String>> contactList, AddressBookActivity applicationContect) {
        data = contactList;
        mContext = applicationContect;
        inflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so views are not reused
        // and no holder is needed.
        convertView = inflater.inflate(R.layout.address_book_row, parent,
                false);

        // Even positions get the light green background and odd ones white, so positions 0, 2 and
        // 4 are green.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#d6f3d6"));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
        TextView tvEmailAddress = (TextView) convertView.findViewById(R.id.tvEmailAddress);
        TextView tvContactNumber = (TextView) convertView.findViewById(R.id.tvContactNumber);


        tvName.setText(data.get(position).get("name"));
        tvAddress.setText(data.get(position).get("ledger_address"));

        tvEmailAddress.setText(data.get(position).get("ledger_email_address"));
        tvContactNumber.setText(data.get(position).get("ledger_contact_no"));

        return convertView;
    }
}
