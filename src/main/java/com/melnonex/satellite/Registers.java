/*
 * Menu of the four registers: sales, purchase, and one more of each, each button opening its own
 * register screen.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class Registers extends Activity implements OnClickListener {

	Button btnSalesRegister, btnPurchaseRegister, btnSalesRegisterCol,
			btnPurchaseREgisterCol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registers);
		setWidgetReference();
		// The buttons must be found before listeners can be attached to them.
		bindWidgetEvvent();
	}

	private void bindWidgetEvvent() {
		btnSalesRegister.setOnClickListener(this);
		btnPurchaseRegister.setOnClickListener(this);
		btnSalesRegisterCol.setOnClickListener(this);
		btnPurchaseREgisterCol.setOnClickListener(this);
	}

	private void setWidgetReference() {
		btnSalesRegister = (Button) findViewById(R.id.btnSalesRegister);
		btnPurchaseRegister = (Button) findViewById(R.id.btnPurchaseRegister);
		btnSalesRegisterCol = (Button) findViewById(R.id.btnSalesRegisterCol);
		btnPurchaseREgisterCol = (Button) findViewById(R.id.btnPurchaseRegisterCOl);
	}

	@Override
	public void onClick(View v) {
		// All four buttons share this listener, and the tapped view is matched by identity; the
		// checks are separate ifs, but a single view can match only one of them.
		if (v == btnSalesRegister)
			startActivity(new Intent(Registers.this, SalesRegister.class));
		if (v == btnPurchaseRegister)
			startActivity(new Intent(Registers.this, PurchaseRegister.class));
		if (v == btnSalesRegisterCol)
			startActivity(new Intent(Registers.this, SalesRegisterCol.class));
		if (v == btnPurchaseREgisterCol)
			startActivity(new Intent(Registers.this, PurchaseRegisterCol.class));
	}
}
