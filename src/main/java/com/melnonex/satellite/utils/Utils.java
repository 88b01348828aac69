package com.melnonex.satellite.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.melnonex.satellite.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jxl.write.WritableWorkbook;

public class Utils {

    private static final ThreadLocal<StrictMode.ThreadPolicy> savedPolicy = new ThreadLocal<>();

    private static boolean left;

    /**
     * Converts a date between two SimpleDateFormat patterns. Returns "" when the date is empty or
     * does not parse.
     */
    public static String formatDate(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /** Two decimals and no thousands separators, so the shown text parses back as a double. */
    public static String formatMoney(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** Keeps the digits, the '.' and a leading '-', for Double.parseDouble. */
    public static String formatMoneyToAmount(String money) {
        String amount = money.replaceAll("[^0-9.]", "");
        return money.trim().startsWith("-") ? "-" + amount : amount;
    }

    /** True when the field is empty; the message is then shown on the field. */
    public static boolean isEmptyEditText(EditText editText, String msg) {
        if (editText.getText().toString().isEmpty()) {
            editText.setError(msg);
            return true;
        }
        return false;
    }

    /** Closes the workbook of an Excel export that failed; null (nothing opened) is left alone. */
    public static void closeAfterError(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
    }

    /** True when the finish date (dd/MM/yyyy) lies before the start date; the message is then shown. */
    public static boolean isFinishBeforeStart(Context context, EditText start, EditText finish) {
        // yyyy-MM-dd strings order the same way as the dates they hold.
        if (formatDate(start.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd").compareTo(
                formatDate(finish.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd")) > 0) {
            Toast.makeText(context, "Finish date cannot be earlier than starting date", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /** True when the field holds a whole number; otherwise the message is shown on the field. */
    public static boolean isNumberEditText(EditText editText, String msg) {
        try {
            Long.parseLong(editText.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            editText.setError(msg);
            return false;
        }
    }

    /** The search dialog that CreateLedger builds inline: the picked item goes into editText. */
    public static void showSearcDialog(final ArrayAdapter<String> adapter, final EditText editText, Context context) {
        View searchLayout = LayoutInflater.from(context).inflate(R.layout.search_ledger, null, false);
        final EditText edtSearch = (EditText) searchLayout.findViewById(R.id.edtSearchFromList);
        final Dialog d = new Dialog(context);
        ListView listView = (ListView) searchLayout.findViewById(R.id.lstSearchOptions);
        adapter.getFilter().filter("");
        listView.setAdapter(adapter);
        d.setContentView(searchLayout);
        d.setTitle("Please select from below options");
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(edtSearch.getText().toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                editText.setText(adapter.getItem(position));
                d.dismiss();
            }
        });
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences("user_details", Context.MODE_PRIVATE);
    }

    /** The row view at pos: the shown child, or one the adapter builds when it is off screen. */
    public static View getViewByPosition(int pos, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (pos < first || pos > last) {
            return listView.getAdapter().getView(pos, null, listView);
        }
        return listView.getChildAt(pos - first);
    }

    public static void openPdf(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.melnonex.satellite.provider", file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Allows disk and network work on this thread until resetThreadPolicy. */
    public static void setPermissiveThreadPolicy() {
        savedPolicy.set(StrictMode.getThreadPolicy());
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    public static void resetThreadPolicy() {
        StrictMode.ThreadPolicy policy = savedPolicy.get();
        if (policy != null) {
            StrictMode.setThreadPolicy(policy);
            savedPolicy.remove();
        }
    }

    /** The first device account that is an email address, else "". */
    public static String getEmail(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return "";
    }

    public static void dialNumber(String number, Context context) {
        openUri("tel:" + number, Intent.ACTION_DIAL, context);
    }

    public static void setLeft(boolean isLeft) {
        left = isLeft;
    }

    public static void rateThisApp(Context context) {
        openUri("market://details?id=" + context.getPackageName(), Intent.ACTION_VIEW, context);
    }

    /** The successor's package is not known here, so the store is searched for it by name. */
    public static void openTompa9(Context context) {
        openUri("market://search?q=" + Uri.encode(context.getString(R.string.app_name) + " 9"), Intent.ACTION_VIEW, context);
    }

    private static void openUri(String uri, String action, Context context) {
        try {
            context.startActivity(new Intent(action, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
