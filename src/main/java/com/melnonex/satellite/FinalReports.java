/*
 * Shows two buttons that open the profit and loss report or the balance sheet. Which activity
 * opens depends on the default shared preference show_final: when it is true or unset, the PartTwo
 * variants open; otherwise the plain ones do.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

public class FinalReports extends Activity implements View.OnClickListener
{
    Button btnProfitAndLoss,btnBalanceSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_reports);
        setWidgetReference();bindWidgetEvent();
    }

    private void bindWidgetEvent() {
        btnProfitAndLoss.setOnClickListener(this);
        btnBalanceSheet.setOnClickListener(this);
    }

    private void setWidgetReference() {
        btnBalanceSheet = (Button)findViewById(R.id.btnBalanceSheetFinalReports);
        btnProfitAndLoss = (Button)findViewById(R.id.btnProfitAndLossFinalReports);
    }

    @Override
    public void onClick(View v) {
        if (v==btnProfitAndLoss){
            // The preference is read again on every click, so a change takes effect without
            // recreating this screen.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_final",true)){
                startActivity(new Intent(this,ProfitAndLossPartTwo.class));
            }else {
                startActivity(new Intent(this,ProfitAndLoss.class));
            }
        }
        if (v==btnBalanceSheet){
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_final",true)){
                startActivity(new Intent(this,BalanceSheetPartTwo.class));
            }else {
                startActivity(new Intent(this,BalanceSheet.class));
            }
        }
    }
}
