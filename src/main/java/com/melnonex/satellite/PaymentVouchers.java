/*
 * Lists all payment vouchers from DBHandler, each a map of string fields, and lets the user add,
 * edit or delete them. The data field backs the adapter, and every click handler indexes into it
 * by list position, so it is replaced whenever the list is reloaded. onResume reloads it to show
 * changes made in CreatePaymentVoucher or EditPaymentVoucher. A long press opens a two-option
 * dialog: delete the pressed voucher by its p_id, or, after a confirmation, delete every voucher.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.PaymentVoucherAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PaymentVouchers extends Activity {
	Button btnAdd;
	ListView lstPaymentVouchers;
	TextView tvCompanyName;
	ArrayList<HashMap<String, String>> data;
	PaymentVoucherAdapter adapter;
	TextView tvPeriod;
	SimpleDateFormat sdf;
	/**
	 * Extras key under which a tapped voucher's map is handed to EditPaymentVoucher.
	 */
	public static final String EDIT_KEY = "edit_key";

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_vouchers);

		setWidgetReference();
		bindWidgetEvent();

		data = new DBHandler(PaymentVouchers.this).getAllPaymentVouchers();
		adapter = new PaymentVoucherAdapter(data, PaymentVouchers.this);
		lstPaymentVouchers.setAdapter(adapter);

		tvCompanyName.setText(Constants.companyName);
		tvPeriod.setText("Curr. Period "
				+ Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText().toString()
				+ " to "
				+ Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lstPaymentVouchers != null) {
			// Both data and the adapter are refreshed, because the click handlers read rows from
			// data by the position the adapter shows.
			data = new DBHandler(PaymentVouchers.this).getAllPaymentVouchers();
			adapter.updateResult(data);
		}
	}

	private void setWidgetReference() {
		btnAdd = (Button) findViewById(R.id.btnAddPayment);
		lstPaymentVouchers = (ListView) findViewById(R.id.lstPaymentVouchers);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNamePayment);
		tvPeriod = (TextView) findViewById(R.id.tvPeriodPaymentVouchers);

	}

	private void bindWidgetEvent() {
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PaymentVouchers.this, CreatePaymentVoucher.class));
			}
		});

		lstPaymentVouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// HashMap is Serializable, so the whole row travels in the bundle; position
				// matches the index in data because the adapter was built from the same list.
				bundle.putSerializable(EDIT_KEY, data.get(position));
				Intent intent = new Intent(PaymentVouchers.this, EditPaymentVoucher.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		lstPaymentVouchers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
										   long id) {
				// Options come from R.array.delete_options: position 0 deletes the pressed
				// voucher, and any other position goes to the delete-all confirmation.
				ListView options = new ListView(PaymentVouchers.this);
				final Dialog dialog = new Dialog(PaymentVouchers.this);
				options.setAdapter(new ArrayAdapter<String>(PaymentVouchers.this, android.R.layout.simple_list_item_1,
																   getResources().getStringArray(
																		   R.array.delete_options)));
				options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> optionParent, View optionView, int optionPosition, long optionId) {
						if (optionPosition == 0) {
							// p_id is held as a string, so it is parsed to an int for the delete;
							// the list is then reloaded from the database so positions stay
							// aligned.
							new DBHandler(PaymentVouchers.this).deletePaymentVoucher(Integer
																						.parseInt(data
																								.get(position)
																								.get("p_id")));
							data =
									new DBHandler(PaymentVouchers.this).getAllPaymentVouchers();
							adapter.updateResult(data);

							dialog.dismiss();
						} else {
							final MaterialDialog materialDialog = new MaterialDialog(PaymentVouchers.this);
							materialDialog.setMessage("All Receipt Vouchers will be deleted. \n Do you want to continue?");
							materialDialog.setPositiveButton("Yes", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new DBHandler(PaymentVouchers.this).deleteAllPaymentVouchers();
									// The table was just emptied, so clearing the list in place
									// matches the database without another query.
									data.clear();
									adapter.updateResult(data);
									// Both dialogs are closed, so the user returns straight to the
									// emptied list.
									dialog.dismiss();
									materialDialog.dismiss();
								}
							});
							materialDialog.setNegativeButton("No", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									materialDialog.dismiss();
								}
							});
							materialDialog.show();
						}
					}
				});
				dialog.setContentView(options);
				dialog.setTitle("Please select one of the option");
				dialog.show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the edit screen.
				return true;
			}

		});
	}
}
