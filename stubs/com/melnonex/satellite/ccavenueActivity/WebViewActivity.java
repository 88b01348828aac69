// Stand-in for the payment page of the payment gateway's kit: the billing gateway is not rebuilt.
// No payment can be made here, so it answers unpaid: MainActivity runs its failure branch.
package com.melnonex.satellite.ccavenueActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnonex.satellite.MainActivity;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("transStatus", "Transaction Declined!");
        startActivity(intent);
        finish();
    }
}
