/*
 * Builds and shows a two-sided profit and loss statement, with debit-balance groups in the left
 * ExpandableListView and credit-balance groups in the right, and exports the same rows to a PDF or
 * an .xls sheet. On every resume, onResume resets the header arrays and setBottomViews runs
 * calculateAmount for each side. calculateAmount asks DBHandler for each group's ledgers, and
 * calculateClosingBalance turns each ledger's vouchers into one signed balance row; a group whose
 * total has the wrong sign for its side is moved to the other side. calculateGross then inserts
 * gross profit or gross loss rows into both adapters, and setOpeningBalanceDifference adds the net
 * result and the footer totals. The header arrays, the amount and data lists and the two running
 * totals are fields shared by all these steps, so the order of calls in onResume matters. Both
 * exports read back the text the adapters render rather than the computed numbers.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.melnonex.satellite.adapters.BalanceSheetAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.lang.ArrayUtils;

@SuppressLint({"InflateParams","NewApi"})
public class ProfitAndLossPartTwo extends Activity {

    // Key under which ledger and stock rows keep their amount as a string; calculateHeaderAmount
    // and the zero-balance filters read the same key through the literal "amount".
    public static final String AMOUNT = "amount";

    /**
     * Referencing all the widgets of the layout.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    TextView tvCompanyName, tvPeriod, tvPurchaseTotal, tvSalesTotal, tvNetLoss, tvNetProfit, tvReportName;
    // The left list shows the debit-side groups and the right list the credit-side ones; both
    // exports also pass these lists as parents when they inflate rows from the adapters.
    @SuppressWarnings({"WeakerAccess", "unused"})
    ExpandableListView lstLeftSideBalanceSheet, lstRightSideBalanceSheet;
    // Group names queried for the left side; onResume reassigns the same three names on each pass
    // because calculateAmount, setBottomViews and calculateGross insert and remove entries in this
    // array.
    String[] leftHeaders = {"Purchase Accounts", "Direct Expenses", "Indirect Expenses"};// String array for side one headers.
    // Ledger names of the group being processed, refilled by calculateAmount for each header and
    // walked one by one through calculateByLedger.
    ArrayList<String> allLedgers;// Arraylist for ledger names.
    // sideOnePurchase and sideTwoSales collect every left-side and right-side ledger row that
    // calculateClosingBalance makes, and initialization recreates them; temp holds only the rows
    // of the group calculateAmount is summing at the moment, and calculateClosingBalance appends
    // to it.
    ArrayList<HashMap<String, String>> sideOnePurchase, sideTwoSales,temp; // Arraylist for storing values of details of side one ledger.
    // totalDebit and totalCredit are reset for each voucher entry; totalLeft and totalRight are
    // the footer sums, built in setBottomViews, zeroed again by calculateGross and finished by
    // setOpeningBalanceDifference; the two stock fields hold the summed stock rows from the
    // database.
    float totalDebit, totalCredit, totalLeft, totalRight, openingStockInHand, clsoingStock; // Variables for total credit, total debit, side totals and stocks.
    // adapterSideOne is created before the right side is computed, because a right group that
    // moves left starts a nested left pass that writes back into it.
    BalanceSheetAdapter adapterSideOne, adapterSideTwo;// BalanceSheetAdapter's objects.
    // amounts holds one total per group, in the same order as the header array and leftData of the
    // side being built; tempAmounts holds the right side's totals while calculateAmount re-runs
    // the left side.
    ArrayList<Float> amounts, tempAmounts; // Array list for storing amounts.
    // Despite the name, leftData serves whichever side calculateAmount is building: entry i is the
    // list of child rows of header i. tempLeftData holds the right side's rows during a
    // recalculation.
    ArrayList<ArrayList<HashMap<String, String>>> leftData, tempLeftData;// multidimentional arraylist for ledger report details.
    // Reassigned with these three names in onResume; Closing Stock, groups moved over from the
    // left and the gross rows are added to it later.
    String rightHeaders[] = {"Sales Accounts", "Direct Incomes", "Indirect Income"};// String array for side two headers.
    // hsvNetLoss and hsvNetProfit wrap the two net rows and are shown or hidden by
    // setOpeningBalanceDifference.
    HorizontalScrollView hsvContainer, hsvLeftDiff, hsvRightDiff, hsvNetLoss, hsvNetProfit;
    TextView tvDiffleftSide, tvDiffRightSide; // Variables for holding the values of difference amount account.
    // Assigned by generatePdf before it writes, and read by its callers after it returns to build
    // the share or view Uri.
    File pdfFile; // Variable for pdf file.
    // diference is the net result from ProfitAndLoss.getLossOrProfit, shown as a net profit when
    // negative and a net loss when positive; gross is set by calculateGross, negative for a gross
    // profit row and positive for a gross loss row.
    float diference, gross;// Variable for difference.
    SimpleDateFormat sdf;
    // Static handle to the live activity, set at the end of onCreate and cleared in onDestroy;
    // getInstance returns it.
    static ProfitAndLossPartTwo instance;
    // True when calculateAmount(1) moved at least one right group to the left, which means amounts
    // and leftData were overwritten by a nested left pass and must be taken back from tempAmounts
    // and tempLeftData.
    boolean isRecalculationNeeded;

    // setBottomViews and calculateGross zero these fields again, so the values set here only
    // matter before the first resume.
    public ProfitAndLossPartTwo() {
        isRecalculationNeeded = false;
        gross = 0;
        totalLeft = 0;
        totalRight = 0;
    }

    // Returns the most recently created activity, or null before any onCreate has finished or
    // once that activity is destroyed.
    public static ProfitAndLossPartTwo getInstance() {
        return instance;
    }

    public ExpandableListView getLstLeftSideBalanceSheet() {
        return lstLeftSideBalanceSheet;
    }

    public ExpandableListView getLstRightSideBalanceSheet() {
        return lstRightSideBalanceSheet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_and_loss_part_two);
        setWidgetReference();
        findViewById(R.id.ivOptionsMenuProfitAndLossPartTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh PopupMenu from the menu resource, so nothing from the
                // previous popup carries over except what the item field holds.
                PopupMenu popup = new PopupMenu(ProfitAndLossPartTwo.this, v);
                popup.inflate(R.menu.balancesheet);
                // The saved expand/collapse title is copied onto the item at position 2 of the new
                // popup, keeping its label in step with the lists' current state.
                if (item != null)
                    popup.getMenu().getItem(2).setTitle(item.getTitle().toString());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mailExcel:
                                // generateExcel has already shown an error toast when it returns
                                // null, so the mail step is simply skipped.
                                File excelFile = generateExcel();
                                if (excelFile == null)
                                    return true;
                                // The authority string has to match the FileProvider declared for
                                // the app, otherwise getUriForFile throws
                                // IllegalArgumentException.
                                Uri data1 = FileProvider.getUriForFile(ProfitAndLossPartTwo.this, "com.melnonex.satellite.provider", excelFile);
                                // Intent.setType on the next line clears the "mailto:" data set
                                // here; the attachment travels as EXTRA_STREAM.
                                Intent excelIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                excelIntent.setType("text/plain");
                                excelIntent.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
                                excelIntent.putExtra(Intent.EXTRA_TEXT, "");
                                excelIntent.putExtra(Intent.EXTRA_STREAM, data1);
                                excelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(excelIntent);
                                return true;
                            case R.id.expandBalance:
                                // Stored so that the next popup and retainExpandableListViewState
                                // know whether the lists are currently expanded.
                                ProfitAndLossPartTwo.this.item = item;
                                // The title names the action on offer: "Detailed" means the lists
                                // are collapsed, so every group is expanded and the title becomes
                                // "Summarized " (with its trailing space, which still differs from
                                // "Detailed" on the next tap). The loops use the current header
                                // arrays, which include Opening Stock, Closing Stock and the gross
                                // rows added during onResume.
                                if (item.getTitle().toString().equalsIgnoreCase("Detailed")) {
                                    for (int i = 0; i < rightHeaders.length; i++) {
                                        lstRightSideBalanceSheet.expandGroup(i);
                                    }
                                    for (int i = 0; i < leftHeaders.length; i++) {
                                        lstLeftSideBalanceSheet.expandGroup(i);
                                    }
                                    item.setTitle("Summarized ");
                                } else {
                                    for (int i = 0; i < rightHeaders.length; i++) {
                                        lstRightSideBalanceSheet.collapseGroup(i);
                                    }
                                    for (int i = 0; i < leftHeaders.length; i++) {
                                        lstLeftSideBalanceSheet.collapseGroup(i);
                                    }
                                    item.setTitle("Detailed");
                                }
                                return true;
                            case R.id.exportAsPdfAndMailMenuBalance:
                                // On failure a toast is shown and the handler returns before the
                                // Uri is built, since pdfFile may not hold a finished document.
                                try {
                                    generatePdf();
                                } catch (IOException | DocumentException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ProfitAndLossPartTwo.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                Uri data = FileProvider.getUriForFile(ProfitAndLossPartTwo.this, "com.melnonex.satellite.provider", pdfFile);
                                Intent mailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                mailIntent.setType("text/plain");
                                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
                                mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                                mailIntent.putExtra(Intent.EXTRA_STREAM, data);
                                mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mailIntent);
                                return true;
                            case R.id.exportAsPdfMenuBalance:
                                try {
                                    generatePdf();
                                    // Opening goes through Utils.openPdf here, whereas the action
                                    // bar path builds its own chooser.
                                    Utils.openPdf(pdfFile,ProfitAndLossPartTwo.this);
                                } catch (IOException | DocumentException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ProfitAndLossPartTwo.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.exportAsExcel:
                                // Only writes the sheet; the returned File is not shared.
                                generateExcel();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });
        // Assigned after the widgets are bound, so code reaching this activity through getInstance
        // finds them set.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the handle only if it still points here, so an instance created before this one
        // is destroyed keeps its registration.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBHandler dbHandler = new DBHandler(this);
        dbHandler.close();
        // Reset because the previous pass left Opening Stock, Closing Stock, moved groups and
        // gross rows in these arrays; reusing them would stack a second copy of each.
        leftHeaders = new String[]{"Purchase Accounts", "Direct Expenses", "Indirect Expenses"};
        rightHeaders = new String[]{"Sales Accounts", "Direct Incomes", "Indirect Income"};
        initialization();
        Log.d("stuck", "hanged1");
        try {
            Log.d("stuck", "hanged2");
            // A ParseException is only logged, and the remaining steps run on whatever
            // setBottomViews had built by then.
            setBottomViews();
        } catch (ParseException e) {
            Log.d("stuck", "hanged3");
            e.printStackTrace();
        }
        Log.d("stuck", "hanged4");
        // The adapters are attached before calculateGross, which edits their headers, amounts and
        // data in place and then calls updateResults.
        setAdapters();
        Log.d("stuck", "hanged5");
        // calculateGross zeroes totalLeft and totalRight, so the footer is built only from what
        // calculateGross and setOpeningBalanceDifference add after this point.
        calculateGross();
        Log.d("stuck", "hanged6");
        // Runs after calculateGross because it adds the net result to the totals that
        // calculateGross left.
        setOpeningBalanceDifference();
        // Runs last, because the group counts are only final once the gross rows are in.
        retainExpandableListViewState();
    }

    // Computes the gross result from the first three groups of each side, then inserts a labelled
    // gross row and a blank balancing row into both adapters. In the default layout the left
    // positions 0 to 2 are Opening Stock, Purchase Accounts and Direct Expenses, and the right
    // ones Sales Accounts, Direct Incomes and Closing Stock. Both sums go by position, not name,
    // so moved groups change what is counted.
    private void calculateGross() {
        totalRight = 0;
        totalLeft = 0;
        float grossAmount=0;
        // Adds left positions 0, 1 and 2, e.g. opening stock 100, purchases 500 and direct
        // expenses 50 give 650.
        for(int i=0;i<3;i++){
            grossAmount+= adapterSideOne.getAmounts().get(i);
        }
        float grossLeftWithPurchase = 0;
        // Right groups are stored as non-positive balances, so adding positions 0 and 1 and
        // subtracting position 2 (Closing Stock by default) drives the sum further below zero by
        // the stock value. Example: sales −800, direct incomes −20 and closing stock 150 give
        // −970, whose size 970 is the credit-side total.
        for (int i = 0; i < 3; i++) {
            if(i==2)
                grossLeftWithPurchase-= adapterSideTwo.getAmounts().get(i);
            else
                grossLeftWithPurchase+= adapterSideTwo.getAmounts().get(i);
        }
        // With the numbers above, gross = 650 − 970 = −320, a gross profit of 320; a left total of
        // 1050 instead would give +80, a gross loss. Exactly zero adds no rows at all.
        gross = Math.abs(grossAmount) - Math.abs(grossLeftWithPurchase);
        Log.d("groosl",""+grossAmount);
        Log.d("groosl", ""+grossLeftWithPurchase);
        Log.d("groosl", ""+gross);
        // Gross profit: "Gross Profit" and a blank row go on the left, and a blank row followed by
        // "Gross Profit b/f " goes on the right, just after Closing Stock.
        if (gross < 0) {
            // When Indirect Expenses is still last, both rows go just before it: {Opening Stock,
            // Purchase Accounts, Direct Expenses, Indirect Expenses} becomes {…, Direct Expenses,
            // Gross Profit, " ", Indirect Expenses}. Otherwise they are appended.
            if (leftHeaders[leftHeaders.length - 1].equalsIgnoreCase("Indirect Expenses")) {
                leftHeaders = (String[]) ArrayUtils.add(leftHeaders, leftHeaders.length - 1, "Gross Profit");
                leftHeaders = (String[]) ArrayUtils.add(leftHeaders, leftHeaders.length - 1, " ");
            } else {
                leftHeaders = (String[]) ArrayUtils.add(leftHeaders, leftHeaders.length, "Gross Profit");
                leftHeaders = (String[]) ArrayUtils.add(leftHeaders, leftHeaders.length, " ");
            }
            for (int i = 0; i < leftHeaders.length; i++) {
                Log.d("leftHeaderList", leftHeaders[i]);
            }
            // Each insert looks up Closing Stock again, so the blank lands right after it and the
            // b/f row right after the blank.
            rightHeaders = (String[]) ArrayUtils.add(rightHeaders, ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 1, " ");
            rightHeaders = (String[]) ArrayUtils.add(rightHeaders, ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 2, "Gross Profit b/f ");
            for (int i = 0; i < rightHeaders.length; i++) {
                Log.d("leftHeaderList", rightHeaders[i]);
            }
            // The adapter's amounts and data lists must get an entry at every inserted header
            // index, or each row after the gross block would show its neighbour's figures.
            // Positions are taken from the local array, which already holds the new rows. The data
            // entries are empty lists, so the new groups have no children.
            adapterSideOne.setHeaders(leftHeaders);
            // The Gross Profit row shows |gross| and the blank row under it shows the credit-side
            // total, 320 and 970 in the example.
            adapterSideOne.getAmounts().add(ArrayUtils.indexOf(leftHeaders, "Gross Profit"), Math.abs(gross));
            adapterSideOne.getData().add(ArrayUtils.indexOf(leftHeaders, "Gross Profit"), new ArrayList<HashMap<String, String>>());
            adapterSideOne.getAmounts().add(ArrayUtils.indexOf(leftHeaders, "Gross Profit")+1, Math.abs(grossLeftWithPurchase));
            adapterSideOne.getData().add(ArrayUtils.indexOf(leftHeaders, "Gross Profit")+1, new ArrayList<HashMap<String, String>>());
            adapterSideOne.updateResults();
            // The adapter's last amount is counted only when its last header is not the blank
            // spacer, that is when Indirect Expenses stayed after the gross block.
            if(!adapterSideOne.getHeaders()[adapterSideOne.getHeaders().length-1].equalsIgnoreCase(" "))
                totalLeft += adapterSideOne.getAmounts().get(adapterSideOne.getAmounts().size()-1);
            Log.d("totalLeftDigital",""+totalLeft);

            adapterSideTwo.setHeaders(rightHeaders);
            for (int i = 0; i < rightHeaders.length; i++) {
                Log.d("rightHeaderList",rightHeaders[i]);
            }
            // On the right the blank row carries the credit-side total and the b/f row carries
            // |gross|, mirroring the left side.
            adapterSideTwo.getAmounts().add(ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 1, Math.abs(grossLeftWithPurchase));
            adapterSideTwo.getData().add(ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 1, new ArrayList<HashMap<String, String>>());
            adapterSideTwo.getAmounts().add(ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 2, Math.abs(gross));
            adapterSideTwo.getData().add(ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 2, new ArrayList<HashMap<String, String>>());
            adapterSideTwo.updateResults();
            // totalRight starts from zero in this method and gets only the gross profit here;
            // setOpeningBalanceDifference adds the net result later.
            totalRight+=Math.abs(gross);
            Log.d("totalLeftDigital",""+totalRight);
        }

        // Gross loss mirrors the profit case with the sides swapped: "Gross Loss c/o" and a blank
        // row go on the right, a blank row and "Gross Loss b/f" on the left.
        if (gross > 0) {
            // If Indirect Income is still last, both rows go before it; otherwise they are
            // appended.
            if (rightHeaders[rightHeaders.length - 1].equalsIgnoreCase("Indirect Income")) {
                rightHeaders = (String[]) ArrayUtils.add(rightHeaders, rightHeaders.length - 1, "Gross Loss c/o");
                rightHeaders = (String[]) ArrayUtils.add(rightHeaders, rightHeaders.length - 1, " ");
            } else {
                rightHeaders = (String[]) ArrayUtils.add(rightHeaders, rightHeaders.length, "Gross Loss c/o");
                rightHeaders = (String[]) ArrayUtils.add(rightHeaders, rightHeaders.length, " ");
            }
            for (int i = 0; i < rightHeaders.length; i++) {
                Log.d("leftHeaderList", rightHeaders[i]);
            }
            Log.d("leftHeaderList", rightHeaders.length +" length right" );
            for (int i = 0; i < rightHeaders.length; i++) {
                Log.d("leftHeaderList", rightHeaders[i]);
            }
            Log.d("leftHeaderList", rightHeaders.length +" length right" );

            // These two go before the last left header whatever it is: {Opening Stock, Purchase
            // Accounts, Direct Expenses, Indirect Expenses} becomes {…, Direct Expenses, " ",
            // Gross Loss b/f, Indirect Expenses}.
            leftHeaders = (String[]) ArrayUtils.add(leftHeaders, leftHeaders.length - 1, " ");
            leftHeaders = (String[]) ArrayUtils.add(leftHeaders, leftHeaders.length - 1, "Gross Loss b/f");
            for (int i = 0; i < leftHeaders.length; i++) {
                Log.d("leftHeaderList", leftHeaders[i]);
            }
            Log.d("leftHeaderList", leftHeaders.length +" length left "+leftData.size() );

            adapterSideTwo.setHeaders(rightHeaders);
            // In the default layout the right headers are {Sales Accounts, Direct Incomes, Closing
            // Stock, Gross Loss c/o, " ", Indirect Income}: Closing Stock + 1 is the c/o row,
            // given |gross|, and + 2 is the blank row, given the debit-side total |grossAmount|,
            // e.g. 80 and 1050.
            adapterSideTwo.getAmounts().add(ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 1, Math.abs(gross));
            adapterSideTwo.getData().add(ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 1, new ArrayList<HashMap<String, String>>());
            for (int i = 0; i < rightHeaders.length; i++) {
                Log.d("leftHeaderList",rightHeaders[i]);
            }
            Log.d("leftHeaderList", rightHeaders.length +" length right "+leftData.size() );
            adapterSideTwo.getAmounts().add(ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 2, Math.abs(grossAmount));
            adapterSideTwo.getData().add(ArrayUtils.indexOf(rightHeaders, "Closing Stock") + 2, new ArrayList<HashMap<String, String>>());
            // Same rule as the left side in the profit case: the last amount counts only when the
            // last header is not the blank spacer.
            if(!adapterSideTwo.getHeaders()[adapterSideTwo.getHeaders().length-1].equalsIgnoreCase(" "))
                totalRight += adapterSideTwo.getAmounts().get(adapterSideTwo.getAmounts().size()-1);

            // Amounts are placed at the positions of the headers inserted above, so they stay
            // aligned with them.
            adapterSideOne.getAmounts().add(ArrayUtils.indexOf(leftHeaders, " "), Math.abs(grossAmount));
            adapterSideOne.getData().add(ArrayUtils.indexOf(leftHeaders, " "), new ArrayList<HashMap<String, String>>());
            adapterSideOne.setHeaders(leftHeaders);
            // Looked up after the blank row's amount went in, so Gross Loss b/f, one position
            // after the blank, gets |gross|.
            adapterSideOne.getAmounts().add(ArrayUtils.indexOf(leftHeaders, "Gross Loss b/f"), Math.abs(gross));
            adapterSideOne.getData().add(ArrayUtils.indexOf(leftHeaders, "Gross Loss b/f"), new ArrayList<HashMap<String, String>>());
            for (int i = 0; i < leftHeaders.length; i++) {
                Log.d("leftHeaderList", leftHeaders[i]);
            }
            Log.d("leftHeaderList", leftHeaders.length +" length left "+leftData.size() );
            adapterSideOne.updateResults();

            // totalLeft gets only the gross loss here, just as totalRight gets only the gross
            // profit in the other case.
            totalLeft+=Math.abs(gross);
        }

        Log.d("answer",totalLeft+" "+totalRight);
    }

    // Applies the saved toggle state to the adapters attached on this resume: a title other than
    // "Detailed" means the lists were last expanded, so every group is expanded again, while
    // "Detailed" collapses them. Before the first toggle, item is null and nothing is changed.
    private void retainExpandableListViewState() {
        if (item != null) {
            Log.d("item","" + item.getTitle());
            if (!item.getTitle().toString().equalsIgnoreCase("Detailed")) {
                for (int i = 0; i < rightHeaders.length; i++) {
                    lstRightSideBalanceSheet.expandGroup(i);
                }
                for (int i = 0; i < leftHeaders.length; i++) {
                    lstLeftSideBalanceSheet.expandGroup(i);
                }
            } else {
                for (int i = 0; i < rightHeaders.length; i++) {
                    lstRightSideBalanceSheet.collapseGroup(i);
                }
                for (int i = 0; i < leftHeaders.length; i++) {
                    lstLeftSideBalanceSheet.collapseGroup(i);
                }
            }
        }
    }

    // Last menu item used for the expand/collapse toggle, from the popup or the action bar; only
    // its title serves as state, "Detailed" meaning collapsed and "Summarized " meaning expanded.
    @SuppressWarnings("ConstantConditions")
    MenuItem item;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.balancesheet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Unlike the popup, this builds a view intent that grants read permission to the
            // chosen PDF app and wraps it in a chooser; if no app can open it, a toast is shown
            // instead.
            case R.id.exportAsPdfMenuBalance:
                try {
                    generatePdf();
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile),"application/pdf");
                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent intent = Intent.createChooser(target, "Open File");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ProfitAndLossPartTwo.this, "Please install pdf reader to read pdf", Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(ProfitAndLossPartTwo.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.expandBalance:
                // The action bar item has its own title, so the stored title from the popup is
                // copied onto it first; the toggle then decides from the shared state rather than
                // from this item's own label.
                if (this.item != null)
                    item.setTitle(this.item.getTitle().toString());
                this.item = item;
                if (item.getTitle().toString().equalsIgnoreCase("Detailed")) {
                    for (int i = 0; i < rightHeaders.length; i++) {
                        lstRightSideBalanceSheet.expandGroup(i);
                    }
                    for (int i = 0; i < leftHeaders.length; i++) {
                        lstLeftSideBalanceSheet.expandGroup(i);
                    }
                    item.setTitle("Summarized ");
                } else {
                    for (int i = 0; i < rightHeaders.length; i++) {
                        lstRightSideBalanceSheet.collapseGroup(i);
                    }
                    for (int i = 0; i < leftHeaders.length; i++) {
                        lstLeftSideBalanceSheet.collapseGroup(i);
                    }
                    item.setTitle("Detailed");
                }
                return true;
            case R.id.exportAsPdfAndMailMenuBalance:
                try {
                    generatePdf();
                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(ProfitAndLossPartTwo.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                    return true;
                }
                // Same mail flow as the popup's, with the PDF attached through the FileProvider
                // Uri.
                Intent mailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                mailIntent.setType("text/plain");
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
                mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                mailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile));
                mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mailIntent);
                return true;
            case R.id.exportAsExcel:
                generateExcel();
                return true;
            case R.id.mailExcel:
                // As in the popup, a null file means generateExcel already reported the failure.
                File excelFile = generateExcel();
                if (excelFile == null)
                    return true;
                Intent excelIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                excelIntent.setType("text/plain");
                excelIntent.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
                excelIntent.putExtra(Intent.EXTRA_TEXT, "");
                excelIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", excelFile));
                excelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(excelIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Writes the report to a new .xls file per call, named with the current millis, under the
    // company folder. Rows are: company name, optional address, title, period, then each group row
    // followed by its child rows, then the net row and totals. The left side uses columns 0–1 and
    // the right side 2–3. Any exception shows a toast, and null is returned.
    private File generateExcel(){
        @SuppressWarnings("all")
        File folder = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);
        if (!folder.isDirectory()) {
            folder.mkdir();
        }
        // The millis suffix gives each export its own file, whereas the PDF reuses one name.
        File file = new File(folder, "Profit And Loss" + System.currentTimeMillis() + ".xls");
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        // i is the sheet row being written; it moves past the title block and then down through
        // groups and children.
        int i;
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Sheet 1", 0);
            // The title rows are merged across columns 0 to 4.
            sheet.mergeCells(0, 0, 4, 0);
            sheet.addCell(new Label(0, 0, Constants.companyName));
            i = 1;
            SharedPreferences datePrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The "add_show" preference adds the company address row and pushes everything below
            // it down one row.
            if (datePrefs.getBoolean("add_show", false)) {
                sheet.mergeCells(0, 1, 4, 1);
                sheet.addCell(new Label(0, 1, "Company Address: " + new DBHandler(this).getCompanyAddress()));
                i = 2;
            }
            sheet.mergeCells(0, i, 4, i);
            sheet.addCell(new Label(0, i, "Profit And Loss"));
            sheet.mergeCells(0, i + 1, 4, i + 1);
            i++;
            sheet.addCell(new Label(0, i, tvPeriod.getText().toString()));
            i++;
            // Loops over the longer header array with j as the group index on both sides and i as
            // the row, so left group j and right group j share a row. For the side that has no
            // group j, the catch writes blank cells.
            for (int j = 0; j < Math.max(leftHeaders.length, rightHeaders.length);j++,++i) {
                try {
                    // The group view is inflated with no convertView and read back, so the sheet
                    // shows the same titles and amounts as the screen.
                    View view = adapterSideOne.getGroupView(j, true, null, lstLeftSideBalanceSheet);
                    TextView tvTitleBalanceSheetHeader = (TextView) view.findViewById(R.id.tvTitleBalanceSheetHeader);
                    TextView tvAmountBalanceSheetHeader = (TextView) view.findViewById(R.id.tvAmountBalanceSheetHeader);
                    sheet.addCell(new Label(0, i, tvTitleBalanceSheetHeader.getText().toString()));
                    // Leading whitespace is stripped and Utils.formatMoneyToAmount turns the
                    // displayed money text back into a plain number; a NumberFormatException is
                    // not caught here and ends the whole export through the outer catch.
                    String tmp = tvAmountBalanceSheetHeader.getText().toString().replaceAll("^\\s+", "");
                    sheet.addCell(new jxl.write.Number(1, i, Double.parseDouble(Utils.formatMoneyToAmount(tmp))));
                } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                    sheet.addCell(new Label(0, i, ""));
                    sheet.addCell(new Label(1, i, ""));
                }
                try {
                    View view = adapterSideTwo.getGroupView(j, true, null, lstRightSideBalanceSheet);
                    TextView tvTitleBalanceSheetHeader = (TextView) view.findViewById(R.id.tvTitleBalanceSheetHeader);
                    TextView tvAmountBalanceSheetHeader = (TextView) view.findViewById(R.id.tvAmountBalanceSheetHeader);
                    sheet.addCell(new Label(2, i, tvTitleBalanceSheetHeader.getText().toString()));
                    String tmp = tvAmountBalanceSheetHeader.getText().toString().replaceAll("^\\s+", "");
                    sheet.addCell(new jxl.write.Number(3, i, Double.parseDouble(Utils.formatMoneyToAmount(tmp))));
                } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                    sheet.addCell(new Label(2, i, ""));
                    sheet.addCell(new Label(3, i, ""));
                }
                // -1 means both sides have this group; otherwise the count of the side that has it.
                int childrenSize = -1;
                // The return values are discarded: each call only tests whether that side has
                // group j. If the left side throws, the right side's count is used, and the other
                // way round.
                try {
                    adapterSideOne.getChildrenCount(j);
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    childrenSize = adapterSideTwo.getChildrenCount(j);
                }
                try {
                    adapterSideTwo.getChildrenCount(j);
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    childrenSize = adapterSideOne.getChildrenCount(j);
                }

                // Both sides have the group, so the larger child count is used and the shorter
                // side gets blank cells for its missing children.
                if (childrenSize == -1)
                    childrenSize = adapterSideOne.getChildrenCount(j) > adapterSideTwo.getChildrenCount(j) ? adapterSideOne.getChildrenCount(j) : adapterSideTwo.getChildrenCount(j);

                // i is advanced before each child, so children fill the rows under their group
                // row; the loop's own ++i then moves past the last child to the next group's row.
                for (int k = 0; k < childrenSize; k++) {
                    ++i;
                    try {
                        // Computed per side, since the two sides can have different child counts
                        // for the same j.
                        boolean isLastChild = (k == adapterSideOne.getChildrenCount(j) - 1);
                        View view = adapterSideOne.getChildView(j, k, isLastChild, null, lstLeftSideBalanceSheet);
                        // A null child view also gets blank cells, keeping both sides of the row
                        // filled.
                        if (view != null) {
                            TextView tvAmountProfitAndLoss = (TextView) view
                                    .findViewById(R.id.tvAmountProfitAndLoss);
                            TextView tvParticularsProfitAndLoss = (TextView) view
                                    .findViewById(R.id.tvParticularsProfitAndLoss);
                            sheet.addCell(new Label(0,i,tvParticularsProfitAndLoss.getText().toString()));
                            String tmp = tvAmountProfitAndLoss.getText().toString().replaceAll("^\\s+","");
                            sheet.addCell(new jxl.write.Number(1,i,Double.parseDouble(Utils.formatMoneyToAmount(tmp))));
                        } else {
                            sheet.addCell(new Label(0, i, ""));
                            sheet.addCell(new Label(1, i, ""));
                        }
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        sheet.addCell(new Label(0, i, ""));
                        sheet.addCell(new Label(1, i, ""));
                    }

                    try {
                        boolean isLastChild = (k == adapterSideTwo.getChildrenCount(j) - 1);
                        View view = adapterSideTwo.getChildView(j, k, isLastChild, null, lstRightSideBalanceSheet);
                        if (view != null) {
                            TextView tvAmountProfitAndLoss = (TextView) view
                                    .findViewById(R.id.tvAmountProfitAndLoss);
                            TextView tvParticularsProfitAndLoss = (TextView) view
                                    .findViewById(R.id.tvParticularsProfitAndLoss);
                            sheet.addCell(new Label(2,i,tvParticularsProfitAndLoss.getText().toString()));
                            String tmp = tvAmountProfitAndLoss.getText().toString().replaceAll("^\\s+","");
                            sheet.addCell(new jxl.write.Number(3,i,Double.parseDouble(Utils.formatMoneyToAmount(tmp))));
                        } else {
                            sheet.addCell(new Label(2, i, ""));
                            sheet.addCell(new Label(3, i, ""));
                        }
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        sheet.addCell(new Label(2, i, ""));
                        sheet.addCell(new Label(3, i, ""));
                    }
                }
            }

            // An empty net loss text covers both a net profit and a zero result; the net row then
            // goes in the left columns, while a net loss goes in the right columns.
            if(tvNetLoss.getText().toString().isEmpty()){
                sheet.addCell(new Label(0,i,"Net Profit"));
                String tmp = tvNetProfit.getText().toString().replaceAll("^\\s+","");
                sheet.addCell(new jxl.write.Number(1,i,Double.parseDouble(Utils.formatMoneyToAmount(tmp))));
                sheet.addCell(new Label(2,i,""));
                sheet.addCell(new Label(3, i, ""));
            }else {
                sheet.addCell(new Label(0,i,""));
                sheet.addCell(new Label(1,i,""));
                sheet.addCell(new Label(2,i,"Net Loss"));
                String tmp = tvNetLoss.getText().toString().replaceAll("^\\s+","");
                sheet.addCell(new jxl.write.Number(3,i,Double.parseDouble(Utils.formatMoneyToAmount(tmp))));
            }
            // The totals go on the row after the net row; both come from the footer texts, which
            // setOpeningBalanceDifference sets to the same value.
            ++i;
            String otmp = tvPurchaseTotal.getText().toString().replaceAll("^\\s+","");
            sheet.addCell(new Label(0,i,"Total"));
            sheet.addCell(new jxl.write.Number(1,i,Double.parseDouble(Utils.formatMoneyToAmount(otmp))));
            sheet.addCell(new Label(2,i,"Total"));
            String otmp1 = tvSalesTotal.getText().toString().replaceAll("^\\s+","");
            sheet.addCell(new jxl.write.Number(3,i,Double.parseDouble(Utils.formatMoneyToAmount(otmp1))));
            // write has to come before close for the cells to reach the file; on any failure
            // above, Utils.closeAfterError gets the workbook, which is still null if
            // createWorkbook itself threw.
            workbook.write();
            workbook.close();
            Toast.makeText(this,"Excel sheet successfully generated",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Utils.closeAfterError(workbook);
            Toast.makeText(this,"Error while creating excel sheet",Toast.LENGTH_LONG).show();
            return null;
        }
        return file;
    }

    // Builds the same report as generateExcel as a four-column iText table, and overwrites one
    // fixed file named ProfitAndLoss.pdf in the company folder on every call. Exceptions go to the
    // caller, which shows the toast.
    private void generatePdf() throws IOException, DocumentException {
        @SuppressWarnings("all")
        File folder = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);
        Log.d("path",folder.getAbsolutePath());
        if (!folder.exists()) {
            folder.mkdir();
        }
        // pdfFile is assigned before writing so the caller can build its Uri from it; it stays
        // assigned even when the write then fails.
        pdfFile = new File(folder,"ProfitAndLoss.pdf");
        Log.d("path", pdfFile.getAbsolutePath());
        OutputStream output;
        // FileOutputStream truncates an existing file, so the previous report is replaced rather
        // than appended to.
        if (pdfFile.exists()) {
            output = new FileOutputStream(pdfFile);
        } else {
            pdfFile.createNewFile();
            output = new FileOutputStream(pdfFile);
        }
        try {
            // titleFont is for the company name, smallBold for column headers and group rows,
            // normal for children and the net row, totalFont for totals and plBold for the period
            // line.
            com.itextpdf.text.Font titleFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 18, com.itextpdf.text.Font.BOLD);
            com.itextpdf.text.Font smallBold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 13, com.itextpdf.text.Font.BOLD);
            com.itextpdf.text.Font totalFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 12, com.itextpdf.text.Font.ITALIC);
            com.itextpdf.text.Font normal = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 12);
            com.itextpdf.text.Font plBold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 13, com.itextpdf.text.Font.ITALIC);
            Document document = new Document(PageSize.A4);
            // Columns are left particulars, left amount, right particulars and right amount.
            // PdfPTable fills cells left to right and starts a new row after every fourth cell, so
            // each side of each row must add exactly two cells, blank or not, or every later row
            // shifts.
            PdfPTable table = new PdfPTable(4);
            // The writer is bound before document.open so that everything added to the document is
            // written to output.
            PdfWriter.getInstance(document, output);
            document.open();
            Paragraph paragraph = new Paragraph(Constants.companyName, titleFont);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);
            SharedPreferences datePrefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (datePrefs.getBoolean("add_show", false)) {
                paragraph = new Paragraph("Address: " + new DBHandler(this).getCompanyAddress());
                paragraph.setAlignment(Element.ALIGN_CENTER);
                document.add(paragraph);
            }

            paragraph = new Paragraph("Profit & Loss", smallBold);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);
            paragraph = new Paragraph(tvPeriod.getText().toString(), plBold);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);
            table.setSpacingBefore(20f);
            table.setSpacingAfter(20f);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{1, 1, 1, 1});
            table.addCell(new Phrase("Particulars", smallBold));
            table.addCell(new Phrase("Amount", smallBold));
            table.addCell(new Phrase("Particulars", smallBold));
            table.addCell(new Phrase("Amount", smallBold));
            PdfPCell pdfPCell;
            // Same pairing as in the sheet: group j of each side shares a row and the missing side
            // gets blank cells through the catch. No row counter is kept because the table flows
            // by cell count.
            for (int j = 0; j < Math.max(leftHeaders.length, rightHeaders.length); j++) {
                try {
                    View view = adapterSideOne.getGroupView(j, true, null, lstLeftSideBalanceSheet);
                    TextView tvTitleBalanceSheetHeader = (TextView) view.findViewById(R.id.tvTitleBalanceSheetHeader);
                    TextView tvAmountBalanceSheetHeader = (TextView) view.findViewById(R.id.tvAmountBalanceSheetHeader);
                    table.addCell(new Phrase(tvTitleBalanceSheetHeader.getText().toString(), smallBold));
                    // Amounts are copied as the displayed text, not parsed, and right-aligned.
                    pdfPCell = new PdfPCell(new Phrase(tvAmountBalanceSheetHeader.getText().toString(), smallBold));
                    pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(pdfPCell);
                } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                    table.addCell(new Phrase("", normal));
                    table.addCell(new Phrase("", normal));
                }
                try {
                    View view = adapterSideTwo.getGroupView(j, true, null, lstRightSideBalanceSheet);
                    TextView tvTitleBalanceSheetHeader = (TextView) view.findViewById(R.id.tvTitleBalanceSheetHeader);
                    TextView tvAmountBalanceSheetHeader = (TextView) view.findViewById(R.id.tvAmountBalanceSheetHeader);
                    table.addCell(new Phrase(tvTitleBalanceSheetHeader.getText().toString(), smallBold));
                    pdfPCell = new PdfPCell(new Phrase(tvAmountBalanceSheetHeader.getText().toString(), smallBold));
                    pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(pdfPCell);
                } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                    table.addCell(new Phrase("", normal));
                    table.addCell(new Phrase("", normal));
                }

                // -1 means both sides have this group; otherwise the count of the side that has it.
                int childrenSize = -1;
                // Same probing as in generateExcel: a throw means that side has no group j, and
                // the other side's child count is used.
                try {
                    adapterSideOne.getChildrenCount(j);
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    childrenSize = adapterSideTwo.getChildrenCount(j);
                }
                try {
                    adapterSideTwo.getChildrenCount(j);
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    childrenSize = adapterSideOne.getChildrenCount(j);
                }

                if (childrenSize == -1)
                    childrenSize = adapterSideOne.getChildrenCount(j) > adapterSideTwo.getChildrenCount(j) ? adapterSideOne.getChildrenCount(j) : adapterSideTwo.getChildrenCount(j);

                // Each iteration adds exactly four cells, which is one table row per child index.
                for (int k = 0; k < childrenSize; k++) {
                    try {
                        boolean isLastChild = (k == adapterSideOne.getChildrenCount(j) - 1);
                        View view = adapterSideOne.getChildView(j, k, isLastChild, null, lstLeftSideBalanceSheet);
                        if (view != null) {
                            TextView tvAmountProfitAndLoss = (TextView) view
                                    .findViewById(R.id.tvAmountProfitAndLoss);
                            TextView tvParticularsProfitAndLoss = (TextView) view
                                    .findViewById(R.id.tvParticularsProfitAndLoss);
                            table.addCell(new Phrase(tvParticularsProfitAndLoss.getText().toString(), normal));
                            pdfPCell = new PdfPCell(new Phrase(tvAmountProfitAndLoss.getText().toString(), normal));
                            pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            table.addCell(pdfPCell);
                        } else {
                            table.addCell(new Phrase("", normal));
                            table.addCell(new Phrase("", normal));
                        }
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        table.addCell(new Phrase("", normal));
                        table.addCell(new Phrase("", normal));
                    }
                    try {
                        boolean isLastChild = (k == adapterSideTwo.getChildrenCount(j) - 1);
                        View view = adapterSideTwo.getChildView(j, k, isLastChild, null, lstRightSideBalanceSheet);
                        if (view != null) {
                            TextView tvAmountProfitAndLoss = (TextView) view
                                    .findViewById(R.id.tvAmountProfitAndLoss);
                            TextView tvParticularsProfitAndLoss = (TextView) view
                                    .findViewById(R.id.tvParticularsProfitAndLoss);
                            table.addCell(new Phrase(tvParticularsProfitAndLoss.getText().toString(), normal));
                            pdfPCell = new PdfPCell(new Phrase(tvAmountProfitAndLoss.getText().toString(), normal));
                            pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            table.addCell(pdfPCell);
                        } else {
                            table.addCell(new Phrase("", normal));
                            table.addCell(new Phrase("", normal));
                        }
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        table.addCell(new Phrase("", normal));
                        table.addCell(new Phrase("", normal));
                    }
                }
            }

            // An empty net loss text puts the net row on the left as Net Profit; otherwise Net
            // Loss goes on the right.
            if(tvNetLoss.getText().toString().isEmpty()){
                table.addCell(new Phrase("Net Profit", normal));
                pdfPCell = new PdfPCell(new Phrase(tvNetProfit.getText().toString(), normal));
                pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(pdfPCell);
                table.addCell(new Phrase("", normal));
                table.addCell(new Phrase("", normal));
            }else {
                table.addCell(new Phrase("", normal));
                table.addCell(new Phrase("", normal));
                table.addCell(new Phrase("Net Loss", normal));
                pdfPCell = new PdfPCell(new Phrase(tvNetLoss.getText().toString(), normal));
                pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(pdfPCell);
            }
            pdfPCell = new PdfPCell(new Phrase(tvPurchaseTotal.getText().toString(), totalFont));
            pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(new Phrase("Total", totalFont));
            table.addCell(pdfPCell);
            pdfPCell = new PdfPCell(new Phrase(tvSalesTotal.getText().toString(), totalFont));
            pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(new Phrase("Total", totalFont));
            table.addCell(pdfPCell);
            // The table is added only at the end; document.close flushes it, and the finally
            // closes the stream even when a step above threw.
            document.add(table);
            document.close();
        } finally {
            output.close();
        }
    }

    // Shows the net profit or loss row and the footer totals. The net figure comes from
    // ProfitAndLoss.getLossOrProfit rather than from this screen's rows; a ParseException leaves
    // diference at its previous value, which is 0 before the first successful call.
    private void setOpeningBalanceDifference() {
        float leftAmount = 0.0f;
        for (int i = 0; i < adapterSideOne.getAmounts().size(); i++) {
            leftAmount += (Float) (adapterSideOne.getAmounts().get(i));
            Log.d("leftside", "" + String.valueOf(adapterSideOne.getAmounts().get(i)));
        }
        float rightAmount = 0.0f;
        for (int i = 0; i < adapterSideTwo.getAmounts().size(); i++) {
            if (i == 2)
                rightAmount -= (Float) (adapterSideTwo.getAmounts().get(i));
            else
                rightAmount += (Float) (adapterSideTwo.getAmounts().get(i));
            Log.d("leftside", "" + String.valueOf(adapterSideTwo.getAmounts().get(i)));
        }
        try {
            diference = new ProfitAndLoss().getLossOrProfit(this);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Negative means a net profit: it is shown on the left and its size added to totalLeft.
        // Example: diference −290 with totalLeft 30 gives totalLeft 320.
        if (diference < 0) {
            totalLeft -= diference;
            tvNetProfit.setText("" + Utils.formatMoney(Math.abs(diference)));
            tvNetLoss.setText("");
            hsvNetProfit.setVisibility(View.VISIBLE);
            hsvNetLoss.setVisibility(View.GONE);
        } else if (diference > 0) {
            totalRight += diference;
            tvNetLoss.setText("" + Utils.formatMoney(Math.abs(diference)));
            tvNetProfit.setText("");
            hsvNetLoss.setVisibility(View.VISIBLE);
            hsvNetProfit.setVisibility(View.GONE);
        }else{
            tvNetLoss.setText("");
            tvNetProfit.setText("");
            hsvNetLoss.setVisibility(View.GONE);
            hsvNetProfit.setVisibility(View.GONE);
        }

        // Both footers show the larger of the two sums, so the sides print equal totals: 300
        // against 320 shows 320 on both.
        if (totalLeft > totalRight) {
            tvPurchaseTotal.setText("" + Utils.formatMoney(totalLeft));
            tvSalesTotal.setText("" + Utils.formatMoney(totalLeft));
        } else {
            tvPurchaseTotal.setText("" + Utils.formatMoney(totalRight));
            tvSalesTotal.setText("" + Utils.formatMoney(totalRight));
        }
    }

    // Builds both adapters. It resets stock and totals, loads the opening and closing stock rows,
    // runs calculateAmount(0) for the left side, adds Opening Stock as left group 0 and creates
    // adapterSideOne; then it runs calculateAmount(1) for the right side, adds Closing Stock and
    // creates adapterSideTwo. adapterSideOne must exist before the right pass, because a right
    // group that moves left starts a nested left pass that writes into it.
    private void setBottomViews() throws ParseException {
        openingStockInHand = 0;
        clsoingStock = 0;
        isRecalculationNeeded = false;
        totalLeft = 0;
        totalRight = 0;
        Log.d("stuck", "hanged11");
        ArrayList<HashMap<String, String>> openingProfitAndLossStocks = new DBHandler(this).getOpeningProfitAndLossStocks();
        ArrayList<HashMap<String, String>> closingProfitAndLossStocks = new DBHandler(this).getClosingProfitAndLossStocks();
        Log.d("stuck", "hanged12");
        // Each stock row's amount string is summed and the row is tagged for its side; these lists
        // become the children of the two stock groups.
        for (int i = 0; i < openingProfitAndLossStocks.size(); i++) {
            openingStockInHand += Float.valueOf(openingProfitAndLossStocks.get(i).get(AMOUNT));
            openingProfitAndLossStocks.get(i).put("creditDebit", "left");
        }
        Log.d("stuck", "" + closingProfitAndLossStocks.size());
        for (int i = 0; i < closingProfitAndLossStocks.size(); i++) {
            clsoingStock += Float.valueOf(closingProfitAndLossStocks.get(i).get(AMOUNT));
            closingProfitAndLossStocks.get(i).put("creditDebit", "right");
        }
        Log.d("stuck", "hanged14");
        Log.d("stuck", "hanged");
        // Left pass over the three left names; it may move groups into rightHeaders before the
        // right pass reads that array.
        calculateAmount(0);
        // Opening Stock is inserted at position 0 of headers, amounts and data alike, so the three
        // stay aligned.
        leftHeaders = (String[]) ArrayUtils.add(leftHeaders, 0, "Opening Stock");
        amounts.add(ArrayUtils.indexOf(leftHeaders, "Opening Stock"), openingStockInHand);
        leftData.add(ArrayUtils.indexOf(leftHeaders, "Opening Stock"), openingProfitAndLossStocks);
        // Both branches add the amount; at j = 0 the running total is just the opening stock, so
        // taking its absolute value there counts a stock of −50 as 50.
        for (int j = 0; j < amounts.size(); j++) {
                if(j!=0){
                    totalLeft += amounts.get(j);
                }else{
                    totalLeft+=amounts.get(j);
                    totalLeft=Math.abs(totalLeft);
                }
        }
        adapterSideOne = new BalanceSheetAdapter(leftHeaders, amounts, leftData, this);
        // The right pass starts from new lists; calculateAmount also replaces them at its start.
        amounts = new ArrayList<>();
        leftData = new ArrayList<>();
        calculateAmount(1);
        // If the right pass moved a group left, its nested left pass overwrote amounts and
        // leftData, so the right side's lists are taken back from where calculateAmount stored
        // them.
        if (isRecalculationNeeded) {
            amounts = tempAmounts;
            leftData = tempLeftData;
        }
        // Closing Stock goes just before the last right header, Indirect Income by default, which
        // puts it at position 2 in the default layout.
        rightHeaders = (String[]) ArrayUtils.add(rightHeaders, rightHeaders.length - 1, "Closing Stock");
        amounts.add(ArrayUtils.indexOf(rightHeaders, "Closing Stock"), clsoingStock);
        leftData.add(ArrayUtils.indexOf(rightHeaders, "Closing Stock"), closingProfitAndLossStocks);
        // Position 2 is subtracted as a magnitude and the rest added; with Closing Stock at
        // position 2, amounts −800, −20, 150 and −30 give −1000.
        for (int j = 0; j < amounts.size(); j++) {

            if(j==2) {
                totalRight-=Math.abs(amounts.get(j));
            }else{
                totalRight+=amounts.get(j);
            }
            Log.d("amounts",""+String.valueOf(amounts.get(j)));
        }
        Log.d("leftright",totalLeft+" "+totalRight);
        // Built from the restored right lists; calculateGross later inserts the gross rows into
        // this adapter.
        adapterSideTwo = new BalanceSheetAdapter(rightHeaders, amounts, leftData, this);
    }

    // Attaching the adapters is what makes the lists show the groups computed in setBottomViews.
    private void setAdapters() {
        lstLeftSideBalanceSheet.setAdapter(adapterSideOne);
        lstRightSideBalanceSheet.setAdapter(adapterSideTwo);
    }

    // Fills amounts and leftData for one side: isRight 0 builds the left side, any other value the
    // right. For each header it loads that group's ledgers, computes each ledger's balance into
    // temp and keeps the group only when its total has that side's sign. Otherwise the name moves
    // to the other side's header array and its rows are dropped, to be computed again when that
    // side is processed.
    private void calculateAmount(int isRight) {
        leftData = new ArrayList<>();
        amounts = new ArrayList<>();
        if (isRight == 0) {
            // Removals go into a copy so the loop over leftHeaders keeps its indices; the copy
            // becomes the header array after the loop.
            String[] tempLeftHeaders = leftHeaders;
            for (int i = 0; i < leftHeaders.length; i++) {
                allLedgers = new DBHandler(ProfitAndLossPartTwo.this).profitAndLossLedgers(leftHeaders[i]);
                temp = new ArrayList<>();
                for (int j = 0; j < allLedgers.size(); j++) {
                    calculateByLedger(allLedgers.get(j), isRight);
                }
                Log.d("digitalIndiaInformation",calculateHeaderAmount(temp)+" "+leftHeaders[i]);
                // A non-negative total (a debit balance or an empty group) keeps the group on the
                // left, adding one entry each to leftData and amounts in header order.
                if (calculateHeaderAmount(temp) >= 0){
                    leftData.add(temp);
                    amounts.add(calculateHeaderAmount(temp));
                    Log.d("digitalIndiaSize", leftHeaders[i]+" "+calculateHeaderAmount(temp) + " amounts " + amounts.size());
                }else {
                    Log.d("digitalIndiaSize", leftHeaders[i] + " removed " + leftData.size());
                    // A credit-balance left group goes to the front of the right side, except
                    // Indirect Expenses, which goes to the end.
                    if(!leftHeaders[i].equalsIgnoreCase("Indirect Expenses"))
                        rightHeaders = (String[]) ArrayUtils.add(rightHeaders, 0, leftHeaders[i]);
                    else
                        rightHeaders = (String[]) ArrayUtils.add(rightHeaders, leftHeaders[i]);

                    tempLeftHeaders = (String[]) ArrayUtils.remove(tempLeftHeaders, ArrayUtils.indexOf(tempLeftHeaders, leftHeaders[i]));
                }
            }
            leftHeaders = tempLeftHeaders;
            SharedPreferences datePrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Unless the "zero_balance" preference is on, child rows with amount 0 are removed,
            // and j-- rechecks the row that slid into the freed slot. Group totals stay as they
            // were, since they were summed before. This relies on leftData holding one entry per
            // remaining header.
            if (!datePrefs.getBoolean("zero_balance", false)) {
                for (int i = 0; i < leftHeaders.length; i++)
                    for (int j = 0; j < leftData.get(i).size(); j++)
                        if (Float.valueOf(leftData.get(i).get(j).get("amount")) == 0)
                            leftData.get(i).remove(j--);
            }

            // Only true in the nested pass started by the right side. Opening Stock is already in
            // leftHeaders then, so its recomputed entry is replaced with the stock total and the
            // stock rows held by adapterSideOne, and the whole rebuilt left side is pushed into
            // adapterSideOne.
            if (isRecalculationNeeded) {

                for (int i = 0; i < rightHeaders.length; i++) {
                    Log.d("trackRight", leftHeaders[i] + " left " + String.valueOf(amounts.get(i)));
                }
                int stockIndex = ArrayUtils.indexOf(leftHeaders, "Opening Stock");
                if (stockIndex >= 0) {
                    amounts.set(stockIndex, openingStockInHand);
                    leftData.set(stockIndex, adapterSideOne.getData().get(ArrayUtils.indexOf(adapterSideOne.getHeaders(), "Opening Stock")));
                }
                adapterSideOne.setAmounts(amounts);
                adapterSideOne.setHeaders(leftHeaders);
                adapterSideOne.setData(leftData);
                adapterSideOne.updateResults();
            }
        } else {
            // The right side works the same way with the opposite sign test.
            String[] tempRightHeaders = rightHeaders;
            for (int i = 0; i < rightHeaders.length; i++) {
                allLedgers = new DBHandler(ProfitAndLossPartTwo.this).profitAndLossLedgers(rightHeaders[i]);
                temp = new ArrayList<>();
                for (int j = 0; j < allLedgers.size(); j++) {
                    calculateByLedger(allLedgers.get(j), isRight);
                }

                // A non-positive total (a credit balance or an empty group) keeps the group on the
                // right.
                if (calculateHeaderAmount(temp) <= 0){
                    leftData.add(temp);
                    amounts.add(calculateHeaderAmount(temp));
                    Log.d("digitalIndiaTry",rightHeaders[i]+" "+calculateHeaderAmount(temp) + " amounts " + amounts.size());
                } else {
                    Log.d("digitalIndiaTry", rightHeaders[i] + " removed 123 "+calculateHeaderAmount(temp));
                    // A debit-balance right group is inserted at position 1 of leftHeaders, after
                    // Opening Stock, except Indirect Income, which is appended.
                    if(!rightHeaders[i].equalsIgnoreCase("Indirect Income"))
                        leftHeaders = (String[]) ArrayUtils.add(leftHeaders, 1, rightHeaders[i]);
                    else
                        leftHeaders = (String[]) ArrayUtils.add(leftHeaders, rightHeaders[i]);
                    tempRightHeaders = (String[]) ArrayUtils.remove(tempRightHeaders, ArrayUtils.indexOf(tempRightHeaders, rightHeaders[i]));
                    // Cleared at the start of setBottomViews. setBottomViews reads it to know the right
                    // lists were parked in tempAmounts and tempLeftData.
                    isRecalculationNeeded =true;
                }
            }
            rightHeaders = tempRightHeaders;
            for (int i = 0; i < rightHeaders.length; i++) {
                Log.d("trackRight",rightHeaders[i]+String.valueOf(amounts.get(i)));
            }
            SharedPreferences datePrefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (!datePrefs.getBoolean("zero_balance", false)) {
                for (int i = 0; i < rightHeaders.length; i++) {

                    for (int j = 0; j < leftData.get(i).size(); j++) {
                        if (Float.valueOf(leftData.get(i).get(j).get("amount")) == 0) {
                            leftData.get(i).remove(j--);
                        }
                    }
                }
            }


            // The right lists are stored in tempAmounts and tempLeftData, then the left side is
            // rebuilt so the moved groups get computed there; setBottomViews restores the stored
            // lists afterwards.
            if (isRecalculationNeeded) {
                for (int i = 0; i < rightHeaders.length; i++) {
                    Log.d("trackRight",rightHeaders[i]+" "+String.valueOf(amounts.get(i)));
                }
                tempAmounts = amounts;
                tempLeftData = leftData;
                calculateAmount(0);
            }
        }
    }

    // Sums the "amount" strings of a group's rows; an empty group gives 0, which passes both the
    // left test (>= 0) and the right test (<= 0), so it stays on its starting side.
    private float calculateHeaderAmount(ArrayList<HashMap<String, String>> hashMapArrayList) {
        float amount = 0.0f;
        for (int i = 0; i < hashMapArrayList.size(); i++) {
            amount += Float.valueOf(hashMapArrayList.get(i).get("amount"));
        }
        return amount;
    }


    // Loads every voucher entry for the ledger and hands them on; calculateClosingBalance appends
    // the resulting row to temp.
    private void calculateByLedger(String ledgerName, int isRight) {
        DBHandler dbHandler = new DBHandler(this);
        ArrayList<HashMap<String, String>> hashMapArrayList = dbHandler.getAllLedgerDetailsByName(ledgerName);
        calculateClosingBalance(hashMapArrayList, ledgerName, isRight);
    }

    @SuppressLint("UseValueOf")
    private void calculateClosingBalance(ArrayList<HashMap<String, String>> hashMapArrayList, String ledgerName, int isRight) {
        HashMap<String, String> ledgerDetailList;
        float closingBalance = 0, balance = 0;
        HashMap<String, String> tempMap = new HashMap<>();
        ledgerDetailList = new DBHandler(this).selectedLedgerDetails(ledgerName);
        try {
            if (hashMapArrayList.isEmpty()) {
                int sign;
                if (ledgerDetailList.get("type").equals("1"))
                    sign = 1;
                else
                    sign = -1;

                if (isRight == 1) {

                    // Rows for the right side are tagged "left" and rows for the left side
                    // "right", here and in the branch below.
                    tempMap.put(AMOUNT, "" + sign * Float.parseFloat(ledgerDetailList.get(AMOUNT)));
                    tempMap.put("particulars", ledgerName);
                    tempMap.put("creditDebit", "left");
                    sideTwoSales.add(tempMap);
                    temp.add(tempMap);
                } else {
                    tempMap.put(AMOUNT, "" + sign * Float.parseFloat(ledgerDetailList.get(AMOUNT)));
                    tempMap.put("particulars", ledgerName);
                    tempMap.put("creditDebit", "right");
                    sideOnePurchase.add(tempMap);
                    temp.add(tempMap);
                }
            } else {
                // Both totals are reset for each entry, so each entry adds its own debit minus
                // credit to balance.
                for (int k = 0; k < hashMapArrayList.size(); k++) {
                    totalDebit = 0.0f;
                    totalCredit = 0.0f;
                    // Receipt, payment, journal and contra entries all read the "amount" column;
                    // isCreditIsDebit picks the side, and any value other than "credit" counts as
                    // debit.
                    if (hashMapArrayList.get(k).get("vtype").equals("receipt_vouchers")) {
                        if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                            totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("amount"));
                        else
                            totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("amount"));
                    }
                    if (hashMapArrayList.get(k).get("vtype").equals("payment_voucher")) {
                        if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                            totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("amount"));
                        else
                            totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("amount"));
                    }
                    if (hashMapArrayList.get(k).get("vtype").equals("journal_voucher")) {
                        if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                            totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("amount"));
                        else
                            totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("amount"));
                    }
                    if (hashMapArrayList.get(k).get("vtype").equals("contra_voucher")) {
                        if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                            totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("amount"));
                        else
                            totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("amount"));
                    }
                    // Sales and purchase entries hold several amounts per row; the "sales" or
                    // "purchase" field says which part this ledger plays (party, account, tax or
                    // less line) and so which column is read: grand_total, sales_amount or
                    // purchase_amount, tax1_amount, tax2_amount, less1_amount or less2_amount.
                    if (hashMapArrayList.get(k).get("vtype").equals("sales_voucher")) {
                        if (hashMapArrayList.get(k).get("sales").equals("party")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("grand_total"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("grand_total"));
                        }
                        if (hashMapArrayList.get(k).get("sales").equals("sales_ac")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("sales_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("sales_amount"));
                        }
                        if (hashMapArrayList.get(k).get("sales").equals("tax1_name")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("tax1_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("tax1_amount"));
                        }
                        if (hashMapArrayList.get(k).get("sales").equals("tax2_name")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("tax2_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("tax2_amount"));
                        }
                        if (hashMapArrayList.get(k).get("sales").equals("less1_name")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("less1_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("less1_amount"));
                        }
                        if (hashMapArrayList.get(k).get("sales").equals("less2_name")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("less2_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("less2_amount"));
                        }
                    }
                    if (hashMapArrayList.get(k).get("vtype").equals("purchase_voucher")) {
                        if (hashMapArrayList.get(k).get("purchase").equals("party")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("grand_total"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("grand_total"));
                        }
                        if (hashMapArrayList.get(k).get("purchase").equals("purchase_ac")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("purchase_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("purchase_amount"));
                        }
                        if (hashMapArrayList.get(k).get("purchase").equals("tax1_name")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("tax1_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("tax1_amount"));
                        }
                        if (hashMapArrayList.get(k).get("purchase").equals("tax2_name")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("tax2_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("tax2_amount"));
                        }
                        if (hashMapArrayList.get(k).get("purchase").equals("less1_name")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("less1_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("less1_amount"));
                        }
                        if (hashMapArrayList.get(k).get("purchase").equals("less2_name")) {
                            if (hashMapArrayList.get(k).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                                totalCredit += Float.parseFloat(hashMapArrayList.get(k).get("less2_amount"));
                            else
                                totalDebit += Float.parseFloat(hashMapArrayList.get(k).get("less2_amount"));
                        }
                    }
                    // An entry whose vtype matches none of the six adds 0 here.
                    balance += totalDebit - totalCredit;

                }
                // Example: debits of 500 and credits of 200 give a balance of 300; an opening
                // balance of 100 then gives 400 when its type is 1 and 200 for any other type.
                if (new DBHandler(this).openingBalanceTypeByLedgerName(ledgerName) == 1)
                    closingBalance = balance + new DBHandler(this).openingBalanceLedgerWise(ledgerName);
                else
                    closingBalance = balance - new DBHandler(this).openingBalanceLedgerWise(ledgerName);
                Log.d("error",closingBalance+" "+ledgerName);
                if (isRight == 1) {
                    tempMap.put("particulars", ledgerName);
                    tempMap.put(AMOUNT, "" + closingBalance);
                    tempMap.put("creditDebit", "left");
                    sideTwoSales.add(tempMap);
                    temp.add(tempMap);
                } else {
                    tempMap.put("particulars", ledgerName);
                    tempMap.put(AMOUNT, "" + closingBalance);
                    tempMap.put("creditDebit", "right");
                    sideOnePurchase.add(tempMap);
                    temp.add(tempMap);
                }
            }
        } catch (NullPointerException e) {
        }
    }

    @SuppressWarnings("NullableProblems")
    @SuppressLint({"SimpleDateFormat", "InflateParams"})
    private void initialization() {

        tvReportName.setText("Profit And Loss ");
        // Must happen before setBottomViews, since calculateClosingBalance adds to these lists
        // before it adds to temp.
        sideOnePurchase = new ArrayList<>();
        sideTwoSales = new ArrayList<>();
        tvCompanyName.setText(Constants.companyName);// setting title  of company name.
        tvPeriod.setText("Curr. Period " + Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
        tvPeriod.setText(tvPeriod.getText().toString() + " to " + Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    // Looks up each widget in the inflated layout; it runs after setContentView, since
    // findViewById returns null for views not in the content view.
    private void setWidgetReference() {
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameProfitAndLossPartTwo);
        tvPeriod = (TextView) findViewById(R.id.tvPeriodProfitAndLossPartTwo);
        lstLeftSideBalanceSheet = (ExpandableListView) findViewById(R.id.lstProfitAndLossPartTwosPurchase);
        lstRightSideBalanceSheet = (ExpandableListView) findViewById(R.id.lstProfitAndLossPartTwosSales);
        tvPurchaseTotal = (TextView) findViewById(R.id.tvPurchaseTotalProfitAndLossPartTwo);
        tvSalesTotal = (TextView) findViewById(R.id.tvSalesTotalProfitAndLossPartTwo);
        hsvNetLoss  =(HorizontalScrollView)findViewById(R.id.hsvNetLoss);
        hsvNetProfit  =(HorizontalScrollView)findViewById(R.id.hsvNetProfit);
        tvNetLoss  =(TextView)findViewById(R.id.tvAmountNetLoss);
        tvNetProfit  =(TextView)findViewById(R.id.tvAmountNetProfit);
        hsvContainer = (HorizontalScrollView) findViewById(R.id.container);
        hsvLeftDiff = (HorizontalScrollView) findViewById(R.id.hsvDifferenceInOpeningBalanceLeftSide);
        hsvRightDiff = (HorizontalScrollView) findViewById(R.id.hsvDifferenceInOpeningBalanceRightSide);
        tvDiffleftSide = (TextView) findViewById(R.id.tvAmountLedftSide);
        tvDiffRightSide = (TextView) findViewById(R.id.tvAmountRightSide);
        tvReportName  =(TextView) findViewById(R.id.tvReportNameTBsheet);
    }
}
