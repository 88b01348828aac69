/*
 * Shows stored messages in a list. onCreate reads them once from DBHandler.getGCMMessages as a
 * list of column maps and hands that list to GCMMessageAdapter for the ListView.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.melnonex.satellite.adapters.GCMMessageAdapter;
import com.melnonex.satellite.db.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class GCMMessage extends Activity {
    GCMMessageAdapter adapter;
    ArrayList<HashMap<String, String>> data;
    ListView lstGCMMessages;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcmmessage);
        setWidgetReference();
        // Read only in onCreate, so messages stored while the screen is open appear only after it
        // is recreated.
        data=new DBHandler(this).getGCMMessages();
        adapter=new GCMMessageAdapter(data, this);
        lstGCMMessages.setAdapter(adapter);
    }

    private void setWidgetReference() {
        lstGCMMessages=(ListView)findViewById(R.id.lstGCMMessages);
    }
}
