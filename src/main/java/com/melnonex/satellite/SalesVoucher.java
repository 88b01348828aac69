/*
 * Lists the stored sales vouchers, shown through SalesVoucherAdapter under a header with the
 * company name and the current period. The field data holds the rows on screen. It is reloaded
 * from DBHandler in onCreate, in onResume and after a single delete, and each reload is passed to
 * the adapter with updateResult, so a list position always indexes data directly. A tap opens
 * EditSalesVoucher with that row's map. A long press offers deleting that voucher or, after a
 * confirmation, all of them. The add button opens SalesVoucherCreate.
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
import com.melnonex.satellite.adapters.SalesVoucherAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SalesVoucher extends Activity implements View.OnClickListener {

	TextView tvCompanyName, tvPeriod;

	ListView lstSalesVouchers;

	SimpleDateFormat sdf;

	/**
	 * Rows currently shown, one map per voucher; the key "s_id" holds the voucher id as text.
	 */
	ArrayList<HashMap<String, String>> data;

	Button btnAdd;

	SalesVoucherAdapter adapter;

	/**
	 * Bundle key under which the tapped row's map is passed to EditSalesVoucher; that screen must
	 * read the same key.
	 */
	public static final String EDIT_KEY = "edit_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_account);
		setWidgetReference();
		initialization();
		bindWidgetEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the list is loaded twice on first show;
		// reloading here picks up vouchers added or edited in the screens this one starts.
		if (lstSalesVouchers != null) {
			data = new DBHandler(this).getAllSalesVouchers();
			adapter.updateResult(data);
		}
	}

	private void bindWidgetEvent() {
		btnAdd.setOnClickListener(this);

		lstSalesVouchers
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle b = new Bundle();
						// position is valid for data because the adapter was last given this same
						// list; a HashMap can go into the Bundle because it is Serializable.
						b.putSerializable(EDIT_KEY, data.get(position));

						Intent intent = new Intent(SalesVoucher.this,
								EditSalesVoucher.class);
						intent.putExtras(b);
						startActivity(intent);
					}
				});

		lstSalesVouchers
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(final AdapterView<?> parent,
							View view, final int position, long id) {

						final Dialog dialog = new Dialog(SalesVoucher.this);

						ListView lstOption = new ListView(SalesVoucher.this);

						lstOption
								.setAdapter(new ArrayAdapter<String>(
										SalesVoucher.this,
										android.R.layout.simple_list_item_1,
										getResources().getStringArray(
												R.array.delete_options)));

						lstOption
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											final int which, long id) {

										// Entry 0 of R.array.delete_options deletes only the
										// long-pressed voucher, using its "s_id" parsed as an int;
										// any other entry asks for confirmation before deleting
										// every sales voucher.
										if (which == 0) {
											new DBHandler(SalesVoucher.this)
													.deleteSalesVouhcer(Integer
															.parseInt(data.get(
																	position).get(
																	"s_id")));
											
											// Requerying instead of removing one entry keeps data
											// and the list positions in step.
											data = new DBHandler(
													SalesVoucher.this)
													.getAllSalesVouchers();
											adapter.updateResult(data);
											dialog.dismiss();
										} else {
											final MaterialDialog informDialog = new MaterialDialog(
													SalesVoucher.this);
											informDialog
													.setMessage("All Receipt Vouchers will be deleted. \n Do you want to continue?");
											informDialog.setPositiveButton(
													"Yes",
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															new DBHandler(
																	SalesVoucher.this)
																	.deleteAllSalesVoucher();
															// The table was just emptied, so the in-memory list
															// is cleared instead of requeried; both the option
															// dialog and the confirmation are then closed.
															data.clear();
															adapter.updateResult(data);
														
															dialog.dismiss();
															informDialog
																	.dismiss();
														}
													});
											informDialog.setNegativeButton(
													"No",
													new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															informDialog
																	.dismiss();
														}
													});

											informDialog.show();
										}

									}
								});

						dialog.setContentView(lstOption);
						dialog.setTitle("Please select one of the option");
						dialog.show();

						// Returning true consumes the long press, so the item click does not also
						// open the edit screen.
						return true;
					}
				});
	}

	@SuppressLint("SimpleDateFormat")
	private void initialization() {
		sdf = new SimpleDateFormat("dd/MM/yyyy");

		data = new DBHandler(this).getAllSalesVouchers();
		adapter = new SalesVoucherAdapter(data, this);
		// Needs lstSalesVouchers, so onCreate must call setWidgetReference first.
		lstSalesVouchers.setAdapter(adapter);

		tvCompanyName.setText(Constants.companyName);
		// The stored range dates are yyyy-MM-dd and are shown as dd/MM/yyyy, giving "Curr. Period
		// dd/MM/yyyy to dd/MM/yyyy" once the second setText appends the end date.
		tvPeriod.setText("Curr. Period "
				+ Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd",
						"dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText().toString()
				+ " to "
				+ Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd",
						"dd/MM/yyyy"));
	}

	private void setWidgetReference() {
		btnAdd = (Button) findViewById(R.id.btnAddSales);
		lstSalesVouchers = (ListView) findViewById(R.id.lstSalesVouchers);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameSales);
		tvPeriod = (TextView) findViewById(R.id.tvPeriodSalesVouchers);
	}

	@Override
	public void onClick(View view) {
		// Compares view identity, since this listener is only registered on btnAdd.
		if (view == btnAdd) {
			startActivity(new Intent(SalesVoucher.this, SalesVoucherCreate.class));
		}
	}
}
