/*
 * Voucher menu for the current company. Six buttons open the receipt, payment, journal, contra,
 * sales and purchase voucher screens, and each is labelled with its stored voucher count, with a
 * grand total beneath. onCreate finds the widgets, sets the company name, binds clicks, fills the
 * counts and then disables buttons according to the Constants flags. onResume refreshes the
 * counts, so vouchers added on the opened screens show on return.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

public class VouchersOptions extends Activity implements View.OnClickListener {

	Button btnReceipt, btnPayment, btnJournal, btnContra, btnSales,
			btnPurchase;

	TextView tvCompanyName, tvTotalVochers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vouchers_options);

		setWidgetReference();
		initialization();
		bindWidgetEvent();

		setNumberOfVouchers();

		disableButtons();

	}

	private void disableButtons() {
		// Each flag that is set disables a group of buttons, and the groups overlap, so the same
		// button may be disabled more than once. With is100VCH only, Receipt and Sales are off.
		// With is200VCH, Receipt, Sales, Payment, Journal and Purchase are off. Contra is left
		// enabled in every case.
		if (Constants.is100VCH) {
			btnReceipt.setEnabled(false);

			btnSales.setEnabled(false);
		}

		if (Constants.is200VCH) {
			btnReceipt.setEnabled(false);

			btnSales.setEnabled(false);

			btnPayment.setEnabled(false);

		}

		if (Constants.is200VCH) {
			btnReceipt.setEnabled(false);

			btnSales.setEnabled(false);

			btnPayment.setEnabled(false);

			btnJournal.setEnabled(false);

			btnPurchase.setEnabled(false);
		}
	}

	private void bindWidgetEvent() {
		btnReceipt.setOnClickListener(this);
		btnPayment.setOnClickListener(this);
		btnJournal.setOnClickListener(this);
		btnContra.setOnClickListener(this);
		btnSales.setOnClickListener(this);
		btnPurchase.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNumberOfVouchers();
	}

	private void initialization() {
		tvCompanyName.setText(Constants.companyName);
	}

	private void setNumberOfVouchers() {

		// Each count comes from a separate DBHandler instance, and the same six counts are queried
		// again below for the total, so every refresh runs twelve queries.
		btnContra.setText("Contra (" + new DBHandler(this)
				.getTotalContraVouchers() + ")");
		btnJournal.setText("Journal (" + new DBHandler(this)
				.getTotalJournalVouchers() + ")");
		btnPayment.setText("Payment (" + new DBHandler(this)
				.getTotalPaymentVouchers() + ")");
		btnReceipt.setText("Receipt (" + new DBHandler(this)
				.getTotalReceiptVouchers() + ")");
		btnSales.setText("Sales (" + new DBHandler(this)
				.getTotalSalesVouchers() + ")");
		btnPurchase.setText("Purchase ("
				+ new DBHandler(this).getTotalPurhcaseVoucher() + ")");

		// The total is the sum of the six counts; for example, 3 contra, 2 journal and 5 sales
		// with none else gives Total Vouchers : 10.
		int totalNoVouchers = new DBHandler(this).getTotalContraVouchers()
				+ new DBHandler(this).getTotalJournalVouchers()
				+ new DBHandler(this).getTotalPaymentVouchers()
				+ new DBHandler(this).getTotalReceiptVouchers()
				+ new DBHandler(this).getTotalSalesVouchers()
				+ new DBHandler(this).getTotalPurhcaseVoucher();

		tvTotalVochers.setText("Total Vouchers : " + totalNoVouchers);

	}

	private void setWidgetReference() {
		btnReceipt = (Button) findViewById(R.id.btnReceipt);

		btnContra = (Button) findViewById(R.id.btnContra);

		btnJournal = (Button) findViewById(R.id.btnJournal);

		btnPayment = (Button) findViewById(R.id.btnPayment);

		btnPurchase = (Button) findViewById(R.id.btnPurchase);

		btnSales = (Button) findViewById(R.id.btnSales);

		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameVoucherOption1);

		tvTotalVochers = (TextView) findViewById(R.id.txtTotalVoucher);
	}

	@Override
	public void onClick(View v) {
		// These are separate if checks rather than else-if, but v can equal at most one button, so
		// one tap opens one screen.
		if (v == btnReceipt) {
			Intent intent = new Intent(this, ReceiptVouchers.class);
			startActivity(intent);
		}

		if (v == btnPayment) {
			Intent intent = new Intent(this, PaymentVouchers.class);
			startActivity(intent);
		}

		if (v == btnJournal) {
			Intent intent = new Intent(this, JournalVoucher.class);
			startActivity(intent);
		}

		if (v == btnContra) {
			Intent intent = new Intent(this, ContraVouchers.class);
			startActivity(intent);
		}

		if (v == btnSales) {
			Intent intent = new Intent(this, SalesVoucher.class);
			startActivity(intent);
		}

		if (v == btnPurchase) {
			Intent intent = new Intent(this, PurchaseVoucher.class);
			startActivity(intent);
		}

	}

}
