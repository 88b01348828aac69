/*
 * Shows a two-column balance sheet in two expandable lists, with liability-type headers on the
 * left and asset headers on the right, and exports it to Excel or PDF or attaches either export to
 * a send intent. On each resume it resets both header arrays, then fills the groups from each
 * ledger's closing balance under its header, moving any header whose total has the wrong sign to
 * the other column, and builds one BalanceSheetAdapter per side. It then takes the net result from
 * ProfitAndLoss and balances the two column totals, showing the gap as a difference in opening
 * balance. Exports do not recompute anything: they read the adapters' group and child views and
 * the on-screen total texts, so they depend on onResume having run first. Both the popup menu and
 * the action bar handle the same menu ids and share the stored toggle item.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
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

@SuppressLint({ "InflateParams", "NewApi" })
public class BalanceSheetPartTwo extends Activity {
	// Index i of each list's adapter groups matches index i of the current leftHeaders or
	// rightHeaders array, which is what the expand and collapse loops rely on.
	ExpandableListView lstLeftSideBalanceSheet, lstRightSideBalanceSheet;
	TextView tvParticulars, tvAmount, tvParticualrSales, tvAmountSalse,
			tvNetLoss, tvNetProfit, tvDiffleftSide, tvDiffRightSide;
	// Starting left headers; calculateAmount moves any header whose total is positive to
	// rightHeaders and shrinks this array to match.
	String leftHeaders[] = { "Capital Account", "Loans (Liability)",
			"Current Liabilities", "Investments" };

	// Starting right headers; calculateAmount moves any header whose total is negative to
	// leftHeaders, and onResume restores both arrays each time.
	String rightHeaders[] = { "Fixed Assets", "Current Assets" };
	BalanceSheetAdapter adapterSideOne, adapterSideTwo;
	// Every ledger row built in calculateClosingBalance is also appended here by side; both lists
	// are replaced in initialization on each resume.
	ArrayList<HashMap<String, String>> sideOnePurchase, sideTwoSales;
	ArrayList<String> allLedgers;
	// Rows of the header being processed; calculateClosingBalance appends to whatever list this
	// field holds, so calculateAmount must replace it before each header.
	ArrayList<HashMap<String, String>> temp;
	float totalCredit, totalDebit;
	// Per-header row lists and totals for one side; calculateAmount replaces both, then hands them
	// to that side's new adapter, so each adapter keeps its own pair.
	ArrayList<ArrayList<HashMap<String, String>>> leftData;
	ArrayList<Float> amounts;
	SimpleDateFormat sdf;
	boolean isLeftSide = false;
	// Sum of every stock amount from setBottomViews, shown as the "Closing Stock" row under
	// "Current Assets".
	float tempClosing = 0;
	float openingStockInHand;
	float clsoingStock;
	// Net result from ProfitAndLoss: below zero is a profit, above zero a loss;
	// setOpeningBalanceDifference adds it to one column.
	float diference;
	// Keys of each row map; calculateHeaderAmount reads the literal "amount", which equals AMOUNT.
	public static final String PARTICULARS = "particulars";
	public static final String AMOUNT = "amount";
	ImageView ivOptionsMenuBalanceSheet;
	HorizontalScrollView hsvNetLoss, hsvNetProfit, hsvContainer,
			hsvLeftDiff, hsvRightDiff;
	View bottomViewPurchase, bottomViewSales, netLossProfit;
	TextView tvCompanyName, tvPeriod, tvReportName, tvPurchaseTotal,
			tvSalesTotal;
	
	// Last toggle item the user chose, shared by the popup and the action bar; its title names the
	// next action, so "Summarized " means the groups are expanded.
	MenuItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_sheet);
		// Must run before the listener below and before onResume, since every other method uses
		// the views found here.
		setWidgetReference();
		
		ivOptionsMenuBalanceSheet.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onClick(View view) {
				PopupMenu popup = new PopupMenu(BalanceSheetPartTwo.this,
						view);
				// set the menu
				popup.inflate(R.menu.balancesheet);
				// Each popup is inflated fresh, so the stored toggle title is copied onto the item
				// at index 2 to show the label last chosen.
				if(item != null)
					popup.getMenu().getItem(2).setTitle(item.getTitle().toString());
				// set on click listener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.expandBalance:
							
							// Kept so onResume can restore the expanded or collapsed state after
							// the adapters are rebuilt.
							BalanceSheetPartTwo.this.item = item;
							// "Summarized " carries a trailing space, but any title other than
							// "Detailed" takes the collapse branch, so the toggle still
							// alternates.
							if(item.getTitle().toString().equalsIgnoreCase("Detailed")){
								for (int i = 0; i < rightHeaders.length; i++) {
									lstRightSideBalanceSheet.expandGroup(i);
								}

								for (int i = 0; i < leftHeaders.length; i++) {
									lstLeftSideBalanceSheet.expandGroup(i);
								}
								item.setTitle("Summarized ");
							}else{
								for (int i = 0; i < rightHeaders.length; i++) {
									lstRightSideBalanceSheet.collapseGroup(i);
								}

								for (int i = 0; i < leftHeaders.length; i++) {
									lstLeftSideBalanceSheet.collapseGroup(i);
								}
								item.setTitle("Detailed");
							}
							
							return true;
						case R.id.exportAsPdfMenuBalance:
							try {
								generatePdf();
								// generatePdf sets pdfFile before it is opened here; a failure
								// skips opening and shows the error toast instead.
								Utils.openPdf(pdfFile, BalanceSheetPartTwo.this);
							} catch (IOException | DocumentException e) {
								e.printStackTrace();
								Toast.makeText(BalanceSheetPartTwo.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
							}
							
							return true;
						case R.id.exportAsExcel:
							generateExcel();
							return true;
						case R.id.mailExcel:
							// A null file means the export failed and already showed its own
							// toast, so no intent is sent.
							File excelFile = generateExcel();
							if (excelFile == null)
								return true;
							// getUriForFile needs this authority to match a FileProvider declared
							// for the app whose paths cover the file.
							Uri uri = FileProvider.getUriForFile(BalanceSheetPartTwo.this,
									"com.melnonex.satellite.provider", excelFile);
							Intent emailIntent1 = new Intent(
									Intent.ACTION_SEND,
									Uri.parse("mailto:"));
							// Intent.setType clears the mailto data given in the constructor, so
							// the intent is resolved by its text/plain type with the file in
							// EXTRA_STREAM.
							emailIntent1.setType("text/plain");

							emailIntent1.putExtra(Intent.EXTRA_SUBJECT,
									"Excel Report");
							emailIntent1.putExtra(Intent.EXTRA_TEXT, "");
							emailIntent1.putExtra(Intent.EXTRA_STREAM, uri);
							emailIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(emailIntent1);
							return true;
						// Unlike the action bar version, this path returns early when the PDF
						// cannot be written, so no intent is sent with an unwritten file.
						case R.id.exportAsPdfAndMailMenuBalance:
							try {
								
								generatePdf();
							} catch (IOException | DocumentException e) {
								e.printStackTrace();
								Toast.makeText(BalanceSheetPartTwo.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
								return true;
							}
							Uri uri1 = FileProvider.getUriForFile(BalanceSheetPartTwo.this,
									"com.melnonex.satellite.provider", pdfFile);
							Intent emailIntent = new Intent(
									Intent.ACTION_SEND,
									Uri.parse("mailto:"));
							emailIntent.setType("text/plain");

							emailIntent.putExtra(Intent.EXTRA_SUBJECT,
									"PDF Report");
							emailIntent.putExtra(Intent.EXTRA_TEXT, "");
							emailIntent.putExtra(Intent.EXTRA_STREAM, uri1);
							emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(emailIntent);
							return true;
						default:
							// nothing to do
						}

						return false;
					}
				});

				// show the menu
				popup.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is opened and closed at once; the methods below each open their own
		// DBHandler.
		DBHandler db = new DBHandler(this);
		db.close();
		// calculateAmount moves headers between these arrays by the sign of their totals. Resetting
		// both on each resume keeps headers moved on an earlier pass from being lost or added again.
		leftHeaders = new String[] { "Capital Account", "Loans (Liability)",
				"Current Liabilities", "Investments" };
		rightHeaders = new String[] { "Fixed Assets", "Current Assets" };
		// Order matters: stock totals come before calculateAmount(1), which reads tempClosing; the
		// left side is built before the right because it can push headers there; calculateTotal
		// sets diference before setOpeningBalanceDifference reads it.
		initialization();
		setBottomViews();
		calculateAmount(0);
		// This call can add headers to leftHeaders and then run calculateAmount(0) again,
		// replacing adapterSideOne.
		calculateAmount(1);
		setAdapters();
		// Runs after setAdapters so the totals below read the group amounts of the adapters now on
		// screen.
		calculateTotal();
		setOpeningBalanceDifference();
		// New adapters start collapsed, so the stored toggle state is applied again: a title other
		// than "Detailed" means the user had expanded the groups.
		if (item != null) {
			Log.d("item", item.getTitle() + "");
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.balancesheet, menu);
		return true;
	}
	
	// Handles the same ids as the popup; the toggle and the Excel paths behave alike, while the
	// PDF paths differ as noted below.
	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle presses on the action bar items
			switch (item.getItemId()) {
			case R.id.expandBalance:
				
				this.item = item;
				if(item.getTitle().toString().equalsIgnoreCase("Detailed")){
					for (int i = 0; i < rightHeaders.length; i++) {
						lstRightSideBalanceSheet.expandGroup(i);
					}

					for (int i = 0; i < leftHeaders.length; i++) {
						lstLeftSideBalanceSheet.expandGroup(i);
					}
					item.setTitle("Summarized ");
				}else{
					for (int i = 0; i < rightHeaders.length; i++) {
						lstRightSideBalanceSheet.collapseGroup(i);
					}

					for (int i = 0; i < leftHeaders.length; i++) {
						lstLeftSideBalanceSheet.collapseGroup(i);
					}
					item.setTitle("Detailed");
				}
				
			return true;
				
			case R.id.exportAsExcel:
				generateExcel();
				return true;
			// If generatePdf throws, this path still goes on to build the send intent with the
			// current pdfFile.
			case R.id.exportAsPdfAndMailMenuBalance:
				try {
					generatePdf();
				} catch (IOException | DocumentException e) {
					e.printStackTrace();
					Toast.makeText(BalanceSheetPartTwo.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
				}
				Intent emailIntent1 = new Intent(
						Intent.ACTION_SEND,
						Uri.parse("mailto:"));
				emailIntent1.setType("text/plain");

				emailIntent1.putExtra(Intent.EXTRA_SUBJECT,
						"PDF Report");
				emailIntent1.putExtra(Intent.EXTRA_TEXT, "");
				emailIntent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile));
				emailIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(emailIntent1);
				return true;
			case R.id.exportAsPdfMenuBalance:
				try {
					generatePdf();
					// Create intent to show chooser for the generated file
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the FileProvider
		            // URI; NO_HISTORY keeps the viewer out of the back stack.
		            intent.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile), "application/pdf");
		            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

		            Intent intent_chooser =  Intent.createChooser(intent, "Open File");

		            // Try to open the PDF, otherwise show an error

		            try {
		                // With no app able to show the PDF, the chooser launch throws
		                // ActivityNotFoundException and a toast replaces it.
		                startActivity(intent_chooser);
		            } catch (ActivityNotFoundException e) {
		                Toast.makeText(BalanceSheetPartTwo.this, "Please install pdf reader to read pdf", Toast.LENGTH_SHORT).show();
		            }
				} catch (IOException | DocumentException e) {
					e.printStackTrace();
					Toast.makeText(BalanceSheetPartTwo.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
				}
				
				return true;
			case R.id.mailExcel:
				File excelFile = generateExcel();
				if (excelFile == null)
					return true;
				Intent emailIntent = new Intent(
						Intent.ACTION_SEND,
						Uri.parse("mailto:"));
				emailIntent.setType("text/plain");

				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Excel Report");
				emailIntent.putExtra(Intent.EXTRA_TEXT, "");
				// generateExcel runs above, so each mail creates a new file.
				emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", excelFile));
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(emailIntent);
				return true; 
			default:
				
				return super.onOptionsItemSelected(item);
			}
		}
	
	
	// Writes the sheet to a new timestamped .xls under the company folder and returns that file,
	// or null when writing failed. Columns 0-1 hold the left side and 2-3 the right.
	private File generateExcel() {
		// mkdir creates only the last folder, so the base location must already exist for the
		// workbook to be written.
		File path = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);
		if (!path.isDirectory()) {
			path.mkdir();
		}
		// The timestamp gives each export a new file, so earlier exports are kept.
		final File dir = new File(path, "Balance Sheet" + " "
				+ System.currentTimeMillis() + ".xls");
		// Create a workbook settings instance
		WorkbookSettings ws = new WorkbookSettings();
		ws.setLocale(new Locale("en", "EN"));

		// Create the excelbook
		WritableWorkbook workbook = null;
		try {

			workbook = Workbook.createWorkbook(dir, ws);
			// A sheet
			WritableSheet sheet = workbook.createSheet("Sheet 1", 0);

			// Header
			sheet.mergeCells(0, 0, 4, 0);
			// The title rows span columns 0 to 4 of a four-column data layout; row depends on
			// whether the address line is shown.
			sheet.addCell(new Label(0, 0, Constants.companyName));

			int row = 1;
			// With "add_show" on, the address takes row 1 and the report title moves to row 2.
			if (PreferenceManager.getDefaultSharedPreferences(
					BalanceSheetPartTwo.this).getBoolean("add_show", false)) {
				row = 2;
				sheet.mergeCells(0, 1, 4, 1);
				sheet.addCell(new Label(0, 1, "Company Address: "
						+ new DBHandler(BalanceSheetPartTwo.this)
								.getCompanyAddress()));
			} else {
				row = 1;
			}
			sheet.mergeCells(0, row, 4, row);
			sheet.addCell(new Label(0, row, "Balance Sheet"));
			row++;
			sheet.mergeCells(0, row, 4, row);
			sheet.addCell(new Label(0, row, tvPeriod.getText().toString()));

			// Data starts on the row after the period line.
			row += 1;
			// Group j of each side is written on the same row. Indices run up to the longer
			// side's header count.
			for (int j = 0; j < Math.max(leftHeaders.length, rightHeaders.length); j++) {

				// Left side header
				try {
					// Group views are created on demand with a null convertView and are only read
					// for their title and amount text, never shown.
					View v = adapterSideOne.getGroupView(j, true, null,
							lstLeftSideBalanceSheet);
					TextView tv = (TextView) v
							.findViewById(R.id.tvTitleBalanceSheetHeader);
					TextView tvAm = (TextView) v
							.findViewById(R.id.tvAmountBalanceSheetHeader);
					sheet.addCell(new Label(0, row, tv.getText().toString()));
					// Leading whitespace is stripped before Utils.formatMoneyToAmount turns the
					// shown money text into a number string; any text that still fails to parse
					// throws into the outer catch, which returns null.
					String amt = tvAm.getText().toString()
							.replaceAll("^\\s+", "");
					sheet.addCell(new jxl.write.Number(1, row, Double
							.parseDouble(Utils.formatMoneyToAmount(amt))));

				} catch (NullPointerException | ArrayIndexOutOfBoundsException n) {
					// A NullPointerException or ArrayIndexOutOfBoundsException from this side's
					// group writes two blank cells, keeping the right side in columns 2 and 3 on
					// this row.
					sheet.addCell(new Label(0, row, ""));
					sheet.addCell(new Label(1, row, ""));
				}

				// Right side header
				try {
					View v = adapterSideTwo.getGroupView(j, true, null,
							lstRightSideBalanceSheet);
					TextView tv = (TextView) v
							.findViewById(R.id.tvTitleBalanceSheetHeader);
					TextView tvAm = (TextView) v
							.findViewById(R.id.tvAmountBalanceSheetHeader);
					sheet.addCell(new Label(2, row, tv.getText().toString()));
					String amt = tvAm.getText().toString()
							.replaceAll("^\\s+", "");
					sheet.addCell(new jxl.write.Number(3, row, Double
							.parseDouble(Utils.formatMoneyToAmount(amt))));

				} catch (NullPointerException | ArrayIndexOutOfBoundsException n) {
					sheet.addCell(new Label(2, row, ""));
					sheet.addCell(new Label(3, row, ""));
				}
				// If one side has no such group, use the other side's child count
				int length = -1;
				// The return values are discarded; these calls only test whether each side's group
				// j can be read.
				try {
					adapterSideOne.getChildrenCount(j);
				} catch (NullPointerException | IndexOutOfBoundsException n) {
					length = adapterSideTwo.getChildrenCount(j);
				}
				try {
					adapterSideTwo.getChildrenCount(j);
				} catch (NullPointerException | IndexOutOfBoundsException n) {
					length = adapterSideOne.getChildrenCount(j);
				}
				// When both sides answer, the larger count wins; for example 3 left rows and 5
				// right rows give 5 rows, with the left cells of the last two coming from the
				// blank branches.
				if (length == -1) {
					if (adapterSideOne.getChildrenCount(j) > adapterSideTwo
							.getChildrenCount(j)) {
						length = adapterSideOne.getChildrenCount(j);
					} else {
						length = adapterSideTwo.getChildrenCount(j);
					}
				}
				row += 1;
				// Each k writes one row holding child k of both sides, so the two columns share
				// row numbers.
				for (int k = 0; k < length; k++) {
					try {
						// The isLastChild argument is true only for the last child of this side's
						// group.
						View v = adapterSideOne.getChildView(
								j,
								k,
								k == adapterSideOne.getChildrenCount(j) - 1,
								null, lstLeftSideBalanceSheet);
						if (v != null) {
							TextView amount = (TextView) v
									.findViewById(R.id.tvAmountProfitAndLoss);
							TextView paraticulars = (TextView) v
									.findViewById(R.id.tvParticularsProfitAndLoss);
							sheet.addCell(new Label(0, row, paraticulars
									.getText().toString()));
							// Like the right column below, only whitespace is stripped.
							String amt = amount.getText().toString()
									.replaceAll("^\\s+", "")
									.replaceAll("\\s", "");
							sheet.addCell(new jxl.write.Number(1, row, Double
									.parseDouble(Utils.formatMoneyToAmount(amt))));
						} else {
							sheet.addCell(new Label(0, row, ""));
							sheet.addCell(new Label(1, row, ""));
						}
					} catch (NullPointerException | IndexOutOfBoundsException n) {
						sheet.addCell(new Label(0, row, ""));
						sheet.addCell(new Label(1, row, ""));
					}

					try {
						View v = adapterSideTwo.getChildView(
								j,
								k,
								k == adapterSideTwo.getChildrenCount(j) - 1,
								null, lstRightSideBalanceSheet);
						if (v != null) {
							TextView amount = (TextView) v
									.findViewById(R.id.tvAmountProfitAndLoss);
							TextView paraticulars = (TextView) v
									.findViewById(R.id.tvParticularsProfitAndLoss);
							sheet.addCell(new Label(2, row, paraticulars
									.getText().toString()));
							String amt = amount.getText().toString()
									.replaceAll("^\\s+", "")
									.replaceAll("\\s", "");
							sheet.addCell(new jxl.write.Number(3, row, Double
									.parseDouble(Utils.formatMoneyToAmount(amt))));
						} else {
							sheet.addCell(new Label(2, row, ""));
							sheet.addCell(new Label(3, row, ""));
						}
					} catch (NullPointerException | IndexOutOfBoundsException n) {
						sheet.addCell(new Label(2, row, ""));
						sheet.addCell(new Label(3, row, ""));
					}
					row += 1;

				}

			}

			// calculateTotal leaves tvNetLoss empty unless there is a loss, so profit goes in the
			// left pair and loss in the right pair.
			if (tvNetLoss.getText().toString().isEmpty()) {
				sheet.addCell(new Label(0, row, "Net Profit"));
				String amt = tvNetProfit.getText().toString()
						.replaceAll("^\\s+", "");
				sheet.addCell(new jxl.write.Number(1, row, Double
						.parseDouble(Utils.formatMoneyToAmount(amt))));
				sheet.addCell(new Label(2, row, ""));
				sheet.addCell(new Label(3, row, ""));
			} else {
				sheet.addCell(new Label(0, row, ""));
				sheet.addCell(new Label(1, row, ""));
				sheet.addCell(new Label(2, row, "Net Loss"));
				String amt = tvNetLoss.getText().toString()
						.replaceAll("^\\s+", "");
				sheet.addCell(new jxl.write.Number(3, row, Double
						.parseDouble(Utils.formatMoneyToAmount(amt))));
			}

			// diff
			row += 1;
			// setOpeningBalanceDifference fills only one difference text; the empty side gets its
			// raw text as a label and the filled side a number.
			if (tvDiffleftSide.getText().toString().isEmpty()) {
				sheet.addCell(new Label(0, row, ""));
				sheet.addCell(new Label(1, row, tvDiffleftSide.getText()
						.toString()));
				sheet.addCell(new Label(2, row, "Diff. In Opening Balance"));
				String amt = tvDiffRightSide.getText().toString()
						.replaceAll("^\\s+", "");
				sheet.addCell(new jxl.write.Number(3, row, Double
						.parseDouble(Utils.formatMoneyToAmount(amt))));
				row += 1;
			} else {
				String amt = tvDiffleftSide.getText().toString()
						.replaceAll("^\\s+", "");
				sheet.addCell(new Label(0, row, "Diff. In Opening Balance"));
				sheet.addCell(new jxl.write.Number(1, row, Double
						.parseDouble(Utils.formatMoneyToAmount(amt))));
				sheet.addCell(new Label(2, row, ""));
				sheet.addCell(new Label(3, row, tvDiffRightSide.getText()
						.toString()));
				row +=1;
			}

			// total row
			String pTotal = tvPurchaseTotal.getText().toString()
					.replaceAll("^\\s+", "");
			// Both totals are set to the same larger column sum by setOpeningBalanceDifference.
			sheet.addCell(new Label(0, row, "Total"));
			sheet.addCell(new jxl.write.Number(1, row, Double
					.parseDouble(Utils.formatMoneyToAmount(pTotal))));
			sheet.addCell(new Label(2, row, "Total"));

			String sTotal = tvSalesTotal.getText().toString()
					.replaceAll("^\\s+", "");
			sheet.addCell(new jxl.write.Number(3, row, Double
					.parseDouble(Utils.formatMoneyToAmount(sTotal))));

			// Nothing reaches the file until write; close then finishes the workbook.
			workbook.write();
			// Close the workbook
			workbook.close();

			Toast.makeText(this, "Excel sheet successfully generated",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// Any failure, including a parse error above, closes the partial workbook through
			// Utils and returns null so callers skip sending.
			e.printStackTrace();
			Utils.closeAfterError(workbook);
			Toast.makeText(this, "Error while creating excel sheet",
					Toast.LENGTH_LONG).show();
			return null;
		}
		// Returns the .xls file just written, which the mail paths pass to FileProvider.
		return dir;

	}

	// Set by generatePdf and read by every PDF open and send path, so generatePdf must have run
	// first.
	File pdfFile;

	// Writes the same layout as generateExcel into a four-column table, keeping the on-screen
	// money text as is instead of parsing it; IO and document errors reach the caller after the
	// stream is closed.
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void generatePdf() throws IOException, DocumentException {
		File path = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);
		Log.d("path", path.getAbsolutePath());
		if (!path.exists()) {
			path.mkdir();
		}

		// The name is fixed, so each export replaces the previous PDF in the company folder.
		pdfFile = new File(path, "Balance Sheet" + ".pdf");
		Log.d("path", pdfFile.getAbsolutePath());
		OutputStream output = null;
		// Both branches end with a new FileOutputStream, which truncates an existing file before
		// writing.
		if (pdfFile.exists()) // check if file exists
		{
			output = new FileOutputStream(pdfFile);
		} else {
			pdfFile.createNewFile();
			output = new FileOutputStream(pdfFile);
		}
		// Fonts by use: f1 company name, f2 column and group headings, f3 totals, f4 rows, f5
		// period line.
		try {
			Font f1 = new Font(Font.FontFamily.TIMES_ROMAN, 18.0f, Font.BOLD);
			Font f2 = new Font(Font.FontFamily.TIMES_ROMAN, 13f, Font.BOLD);
			Font f3 = new Font(Font.FontFamily.TIMES_ROMAN, 12f, Font.ITALIC);
			Font f4 = new Font(Font.FontFamily.TIMES_ROMAN, 12f);
			Font f5 = new Font(Font.FontFamily.TIMES_ROMAN, 13f, Font.ITALIC);
			Document document = new Document(PageSize.A4);

			// Cells fill the table row by row, four per row, so every branch below must add
			// exactly two cells per side or all later cells shift.
			PdfPTable table = new PdfPTable(4);

			// Bind pdf writer with document and pdf Document
			PdfWriter.getInstance(document, output);

			// Open Document to write
			document.open();

			Paragraph p1 = new Paragraph(Constants.companyName, f1);
			p1.setAlignment(Element.ALIGN_CENTER);
			document.add(p1);

			if (PreferenceManager.getDefaultSharedPreferences(
					BalanceSheetPartTwo.this).getBoolean("add_show", false)) {
				Paragraph p2 = new Paragraph("Address: "
						+ new DBHandler(BalanceSheetPartTwo.this)
								.getCompanyAddress());
				p2.setAlignment(Element.ALIGN_CENTER);
				document.add(p2);
			}
			Paragraph p3 = new Paragraph("Balance Sheet", f2);
			p3.setAlignment(Element.ALIGN_CENTER);
			document.add(p3);
			Paragraph p4 = new Paragraph(tvPeriod.getText().toString(), f5);
			p4.setAlignment(Element.ALIGN_CENTER);
			document.add(p4);

			table.setSpacingBefore(20);
			table.setSpacingAfter(20);
			table.setWidthPercentage(100);
			table.setWidths(new float[] { 1.0f, 1.0f, 1.0f, 1.0f });
			PdfPCell c;
			// Heading row for the two particulars and amount pairs.
			table.addCell(new Phrase("Particulars", f2));

			table.addCell(new Phrase("Amount", f2));

			table.addCell(new Phrase("Particulars", f2));

			table.addCell(new Phrase("Amount", f2));
			// Group i of both sides shares one table row, the same pairing as generateExcel.
			for (int i = 0; i < Math.max(leftHeaders.length, rightHeaders.length); i++) {
				try {
					View v = adapterSideOne.getGroupView(i, true, null,
							lstLeftSideBalanceSheet);
					TextView tv = (TextView) v
							.findViewById(R.id.tvTitleBalanceSheetHeader);
					TextView tvAm = (TextView) v
							.findViewById(R.id.tvAmountBalanceSheetHeader);
					table.addCell(new Phrase(tv.getText().toString(), f2));

					c = new PdfPCell(new Phrase(tvAm.getText().toString(), f2));
					c.setHorizontalAlignment(Element.ALIGN_RIGHT);
					table.addCell(c);
				} catch (NullPointerException | ArrayIndexOutOfBoundsException n) {
					// Two empty cells stand in for a side without group i, keeping the four-cell
					// rows aligned.
					table.addCell(new Phrase("", f4));

					table.addCell(new Phrase("", f4));
				}
				try {
					View v = adapterSideTwo.getGroupView(i, true, null,
							lstRightSideBalanceSheet);
					TextView tv = (TextView) v
							.findViewById(R.id.tvTitleBalanceSheetHeader);
					TextView tvAm = (TextView) v
							.findViewById(R.id.tvAmountBalanceSheetHeader);

					table.addCell(new Phrase(tv.getText().toString(), f2));

					c = new PdfPCell(new Phrase(tvAm.getText().toString(), f2));

					c.setHorizontalAlignment(Element.ALIGN_RIGHT);
					table.addCell(c);
				} catch (NullPointerException | ArrayIndexOutOfBoundsException n) {
					table.addCell(new Phrase("", f4));

					table.addCell(new Phrase("", f4));
				}
				// If one side has no such group, use the other side's child count
				int length = -1;
				// Same row count rule as in generateExcel: one side's count if the other fails,
				// else the larger of the two.
				try {
					adapterSideOne.getChildrenCount(i);
				} catch (NullPointerException | IndexOutOfBoundsException n) {
					length = adapterSideTwo.getChildrenCount(i);
				}
				try {
					adapterSideTwo.getChildrenCount(i);
				} catch (NullPointerException | IndexOutOfBoundsException n) {
					length = adapterSideOne.getChildrenCount(i);
				}
				if (length == -1) {
					if (adapterSideOne.getChildrenCount(i) > adapterSideTwo
							.getChildrenCount(i)) {
						length = adapterSideOne.getChildrenCount(i);
					} else {
						length = adapterSideTwo.getChildrenCount(i);
					}
				}

				// Each j adds a row with child j of each side, with blanks where a side returns
				// null or throws a caught exception.
				for (int j = 0; j < length; j++) {
					try {
						View v = adapterSideOne.getChildView(i, j,
								j == adapterSideOne.getChildrenCount(i) - 1, null,
								lstLeftSideBalanceSheet);
						if (v != null) {

							TextView amount = (TextView) v
									.findViewById(R.id.tvAmountProfitAndLoss);
							TextView paraticulars = (TextView) v
									.findViewById(R.id.tvParticularsProfitAndLoss);
							table.addCell(new Phrase(paraticulars.getText()
									.toString(), f4));
							c = new PdfPCell(new Phrase(amount.getText()
									.toString(), f4));
							c.setHorizontalAlignment(Element.ALIGN_RIGHT);
							table.addCell(c);
						} else {
							table.addCell(new Phrase("", f4));

							table.addCell(new Phrase("", f4));
						}
					} catch (NullPointerException | IndexOutOfBoundsException n) {
						table.addCell(new Phrase("", f4));

						table.addCell(new Phrase("", f4));
					}

					try {
						View v = adapterSideTwo.getChildView(i, j,
								j == adapterSideTwo.getChildrenCount(i) - 1, null,
								lstRightSideBalanceSheet);
						if (v != null) {
							TextView amount = (TextView) v
									.findViewById(R.id.tvAmountProfitAndLoss);
							TextView paraticulars = (TextView) v
									.findViewById(R.id.tvParticularsProfitAndLoss);
							table.addCell(new Phrase(paraticulars.getText()
									.toString(), f4));
							c = new PdfPCell(new Phrase(amount.getText()
									.toString(), f4));
							c.setHorizontalAlignment(Element.ALIGN_RIGHT);
							table.addCell(c);
						} else {
							table.addCell(new Phrase("", f4));

							table.addCell(new Phrase("", f4));
						}
					} catch (NullPointerException | IndexOutOfBoundsException n) {
						table.addCell(new Phrase("", f4));

						table.addCell(new Phrase("", f4));
					}
				}

			}

			// Empty tvNetLoss selects the profit row on the left; otherwise the loss goes in the
			// right pair.
			if (tvNetLoss.getText().toString().isEmpty()) {
				table.addCell(new Phrase("Net Profit", f4));
				c = new PdfPCell(new Phrase(tvNetProfit.getText().toString(), f4));
				c.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(c);

				table.addCell(new Phrase("", f4));
				table.addCell(new Phrase("", f4));
			} else {
				table.addCell(new Phrase("", f4));

				table.addCell(new Phrase("", f4));

				table.addCell(new Phrase("Net Loss", f4));

				c = new PdfPCell(new Phrase(tvNetLoss.getText().toString(), f4));
				c.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(c);
			}

			// The filled difference text decides which pair shows the "Diff. In Opening Balance"
			// label.
			if (tvDiffleftSide.getText().toString().isEmpty()) {
				table.addCell(new Phrase("", f4));

				table.addCell(new Phrase(tvDiffleftSide.getText().toString(), f4));

				table.addCell(new Phrase("Diff. In Opening Balance", f4));
				c = new PdfPCell(new Phrase(tvDiffRightSide.getText().toString(),
						f4));
				c.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(c);
			} else {
				c = new PdfPCell(new Phrase(tvDiffleftSide.getText().toString(), f4));
				c.setHorizontalAlignment(Element.ALIGN_RIGHT);

				// The amount cell c was built first but is added after its label, so label and
				// amount stay in table order.
				table.addCell(new Phrase("Diff. In Opening Balance", f4));
				table.addCell(c);

				table.addCell(new Phrase("", f4));
			
				table.addCell(new Phrase(tvDiffRightSide.getText().toString(), f4));
			}

			// Final row: each column's total, both right aligned.
			c = new PdfPCell(new Phrase(tvPurchaseTotal.getText().toString(), f3));
			c.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(new Phrase("Total", f3));
			table.addCell(c);

			c = new PdfPCell(new Phrase(tvSalesTotal.getText().toString(), f3));
			c.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(new Phrase("Total", f3));
			table.addCell(c);

			// The table is added only once complete; document.close then finishes the PDF.
			document.add(table);

			document.close();
		} finally {
			// Runs even when building the document throws, so the file stream is always released.
			output.close();
		}
	}

	// Balances the two columns and shows the gap as a difference in opening balance on the smaller
	// side.
	private void setOpeningBalanceDifference() {
		float leftSide = 0, rightSide = 0;
		// Left group totals are zero or below by the rule in calculateAmount, so this sum is zero
		// or negative.
		for (int i = 0; i < adapterSideOne.getAmounts().size(); i++) {
			leftSide = leftSide + adapterSideOne.getAmounts().get(i);
			Log.d("side", adapterSideOne.getAmounts().get(i) + "");
		}
		for (int i = 0; i < adapterSideTwo.getAmounts().size(); i++) {
			Log.d("side", adapterSideTwo.getAmounts().get(i) + " side two");
			// Right group totals are already zero or above, so taking the absolute value of index
			// 2 changes its sign only if that amount is negative.
			if (i != 2) {
				rightSide = rightSide + adapterSideTwo.getAmounts().get(i);
			} else {
				rightSide = rightSide
						+ Math.abs(adapterSideTwo.getAmounts().get(i));
			}
		}
		Log.d("side", diference + "");
		// A profit (negative) is added to the left sum, making its magnitude larger; a loss is
		// added to the right sum as a positive amount.
		if (diference < 0) {
			leftSide = leftSide + diference;
		} else {
			rightSide = rightSide + Math.abs(diference);
		}
		Log.d("left", leftSide + "");
		Log.d("left", rightSide + "");
		// Example: left -1000, right 800 and a profit of 100 give left -1100; 1100 beats 800, so
		// both totals show 1100 and the right difference shows 300.
		if (Math.abs(leftSide) > Math.abs(rightSide)) {
			tvPurchaseTotal.setText(Utils.formatMoney(Math.abs(leftSide)) + "");
			tvSalesTotal.setText(Utils.formatMoney(Math.abs(leftSide)) + "");
			hsvLeftDiff.setVisibility(View.GONE);
			tvDiffRightSide.setText(Utils.formatMoney(Math.abs(Math.abs(leftSide)
					- Math.abs(rightSide)))
					+ "");
		} else {
			tvPurchaseTotal
					.setText(Utils.formatMoney(Math.abs(rightSide) ) + "");
			tvSalesTotal.setText(Utils.formatMoney(Math.abs(rightSide))
					+ "");
			// On a tie this branch runs, so the left difference row shows zero.
			hsvRightDiff.setVisibility(View.GONE);
			tvDiffleftSide.setText(Utils.formatMoney(Math.abs(Math.abs(rightSide )
					- Math.abs(leftSide)))
					+ "");
		}
	}

	private void calculateTotal() {
		// If getLossOrProfit throws ParseException, diference keeps its earlier value (zero on the
		// first resume).
		try {
			diference = new ProfitAndLoss().getLossOrProfit(this);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Negative means net profit and positive means net loss. At zero both rows are hidden and
		// both texts are cleared. The exports test whether tvNetLoss is empty to choose which row
		// to write.
		if (diference < 0) {
			tvNetProfit.setText(Utils.formatMoney(Math.abs(diference))
					+ "");
			tvNetLoss.setText("");
			hsvNetProfit.setVisibility(View.VISIBLE);
			hsvNetLoss.setVisibility(View.GONE);
		} else if (diference > 0) {
			tvNetLoss.setText(Utils.formatMoney(Math.abs(diference))+ "");
			tvNetProfit.setText("");
			hsvNetLoss.setVisibility(View.VISIBLE);
			hsvNetProfit.setVisibility(View.GONE);
		} else {
			tvNetLoss.setText("");
			tvNetProfit.setText("");
			hsvNetLoss.setVisibility(View.GONE);
			hsvNetProfit.setVisibility(View.GONE);
		}
	}

	private void setBottomViews() {
		// Reset before summing so totals do not grow across repeated resumes.
		openingStockInHand = 0;
		clsoingStock = 0;
		tempClosing = 0;
		DBHandler db = new DBHandler(this);
		ArrayList<HashMap<String, String>> closingStocks = db
				.getClosingStocks();
		Log.d("sizeopen", "" + closingStocks.size());
		ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < closingStocks.size(); i++) {
			// Each record must carry an "open" key and a numeric "amount"; otherwise this throws.
			if (closingStocks.get(i).get("open").equalsIgnoreCase("1")) {
				openingStockInHand = openingStockInHand
						+ Float.valueOf(closingStocks.get(i).get("amount"));
			} else {
				clsoingStock = clsoingStock
						+ Float.valueOf(closingStocks.get(i).get("amount"));
			}
			// Every stock record counts toward tempClosing whatever its "open" flag, so opening
			// and closing stock are summed together.
			tempClosing = tempClosing
					+ Float.valueOf(closingStocks.get(i).get("amount"));
			// The local list holds the same map objects, so the "creditDebit" put also changes the
			// records returned by getClosingStocks.
			temp.add(closingStocks.get(i));
			temp.get(i).put("creditDebit", "debit");
		}

	}

	// Must run after both calculateAmount calls, which may replace adapterSideOne when the right
	// side sends headers back.
	private void setAdapters() {
		lstLeftSideBalanceSheet.setAdapter(adapterSideOne);
		lstRightSideBalanceSheet.setAdapter(adapterSideTwo);
	}

	/**
	 * Builds the groups of one side (0 = left, 1 = right). Headers whose total
	 * has the wrong sign are moved to the other side.
	 */
	private void calculateAmount(int side) {
		// Both sides reuse the leftData and amounts fields, so each call starts new lists and the
		// adapter built at the end keeps them.
		leftData = new ArrayList<ArrayList<HashMap<String, String>>>();
		amounts = new ArrayList<Float>();
		if (side == 0) {
			// Moves are applied to the copy temp1 so the loop can keep going over the original
			// array; leftHeaders is replaced only after the loop.
			String temp1[] = leftHeaders;
			for (String leftHeader : leftHeaders) {
				// Rows for each ledger of this header land in the fresh temp list through
				// calculateByLedger.
				allLedgers = new DBHandler(BalanceSheetPartTwo.this)
						.getLeftBalanceSheetLedgers(leftHeader);
				Log.d("sizeAll", allLedgers.size() + "Size of all ledgers left");
				temp = new ArrayList<HashMap<String, String>>();
				int i = 0;
				while (i < allLedgers.size()) {
					calculateByLedger(allLedgers.get(i), side);
					i++;
				}

				float amount = calculateHeaderAmount(temp);
				Log.d("digitalIndiaInformation", amount + " " + leftHeader);
				// Zero or negative totals stay left; for example, ledgers of 300 and -100 give
				// 200, so the header is added to rightHeaders and dropped from temp1 along with
				// its rows.
				if (amount <= 0) {
					leftData.add(temp);
					amounts.add(amount);
					Log.d("digitalIndiaSize", leftHeader + " " + amount + " amounts "
							+ amounts.size());
				}else{
					Log.d("digitalIndiaSize", leftHeader + " " + temp1.length + " removed "
							+ amounts.size() + " " + leftData.size() + " = " +  ArrayUtils.indexOf(temp1, leftHeader));
					rightHeaders = (String[]) ArrayUtils.add(rightHeaders, leftHeader);
					temp1 = (String[]) ArrayUtils.remove(temp1,
							ArrayUtils.indexOf(temp1, leftHeader));
					Log.d("digitalIndiaSize", temp1.length + " removed "
							+ amounts.size() + " " + leftData.size() + " = " + ArrayUtils.indexOf(temp1, leftHeader));
					
				}
				Log.d("digitalIndiaSize", leftHeaders.length + " " + leftData.size());


			}
			// leftHeaders now lists only kept headers, in the same order as leftData and amounts.
			leftHeaders = temp1;
			Log.d("digitalIndiaSize", leftHeaders.length + " " + leftData.size());
			// Unless "zero_balance" is on, rows whose amount is exactly zero are removed; amounts
			// keeps the full header totals.
			if (!PreferenceManager.getDefaultSharedPreferences(
					BalanceSheetPartTwo.this).getBoolean("zero_balance", false)) {
				for (int i = 0; i < leftHeaders.length; i++) {
					for (int j = 0; j < leftData.get(i).size(); j++) {
						if (Float.valueOf(leftData.get(i).get(j).get("amount")) == 0) {
							// j is stepped back because removal shifts the next row into index j.
							leftData.get(i).remove(j);
							j--;
						}

					}
				}
			}
			Utils.setLeft(true);

			// When called again from the right side, this replaces the earlier left adapter and
			// recomputes moved headers from fresh ledger rows.
			adapterSideOne = new BalanceSheetAdapter(leftHeaders, amounts,
					leftData, this);

		} else {
			// Only the copy temp1 shrinks, so rightHeaders[headerNumber] stays valid for the whole
			// loop.
			String temp1[] = rightHeaders;
			boolean isRemoved = false;
			for (int headerNumber = 0; headerNumber < rightHeaders.length; headerNumber++) {
				// The right side uses the same ledger lookup by header name as the left side.
				allLedgers = new DBHandler(BalanceSheetPartTwo.this)
						.getLeftBalanceSheetLedgers(rightHeaders[headerNumber]);
				temp = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < allLedgers.size(); i++) {
					calculateByLedger(allLedgers.get(i), side);
				}

				float amount = calculateHeaderAmount(temp);
				// Zero or positive totals stay right, the reverse of the left rule, so a zero
				// total stays on the side it started on.
				if (amount >= 0) {
					leftData.add(temp);
					amounts.add(amount);
					Log.d("temp", rightHeaders[headerNumber]);
				} else {
					// A negative header joins leftHeaders and its rows are dropped;
					// calculateAmount(0) rebuilds them below.
					leftHeaders = (String[]) ArrayUtils.add(leftHeaders,
							rightHeaders[headerNumber]);
					temp1 = (String[]) ArrayUtils.remove(temp1, ArrayUtils
							.indexOf(temp1, rightHeaders[headerNumber]));
					isRemoved = true;
				}
				// The closing stock row is appended after the header total is taken, so it appears
				// among the group's rows but not in the group's entry in amounts; a moved header
				// loses it with temp.
				if (rightHeaders[headerNumber].equalsIgnoreCase("Current Assets")) {
					@SuppressWarnings("rawtypes")
					HashMap temphash = new HashMap<>();
					temphash.put(PARTICULARS, "Closing Stock");
					temphash.put(AMOUNT, tempClosing + "");
					temphash.put("creditDebit", "right");
					sideTwoSales.add(temphash);
					temp.add(temphash);
				}
			}

			// rightHeaders now matches leftData and amounts index for index.
			rightHeaders = temp1;
			if (!PreferenceManager.getDefaultSharedPreferences(
					BalanceSheetPartTwo.this).getBoolean("zero_balance", false)) {
				for (int i = 0; i < rightHeaders.length; i++) {
					for (int j = 0; j < leftData.get(i).size(); j++) {
						if (Float.valueOf(leftData.get(i).get(j).get("amount")) == 0) {
							leftData.get(i).remove(j);
							j--;
						}

					}
				}
			}
			// Built before the left side is redone, so headers moved here do not appear twice.
			adapterSideTwo = new BalanceSheetAdapter(rightHeaders, amounts,
					leftData, this);
			// The left adapter must be rebuilt to include headers just moved over; that call does
			// not run this branch, so there is no further recursion.
			if(isRemoved){
				for(int i = 0; i < leftHeaders.length; i++){
					Log.d("digitalLeft", leftHeaders[i]);
				}
				calculateAmount(0);
			}
		}
	}

	// Sums the "amount" strings of one header's rows; an empty list gives 0 and a non-numeric
	// amount throws NumberFormatException.
	private float calculateHeaderAmount(
			ArrayList<HashMap<String, String>> overAllProductsLeft) {
		float total = 0;
		for (int i = 0; i < overAllProductsLeft.size(); i++) {
			total = total
					+ Float.valueOf(overAllProductsLeft.get(i).get("amount"));
			Log.d("temp", total + " " + overAllProductsLeft.get(i).get(PARTICULARS) + " " + overAllProductsLeft.get(i).get(AMOUNT));
		}
		Log.d("temp", total + "");
		return total;
	}

	/**
	 * Adds a row with the closing balance of the given ledger to the current
	 * header's rows.
	 * 
	 * @param itemName
	 * @param side
	 */
	private void calculateByLedger(String itemName, int side) {
		// The ledger details are loaded and passed on, but the row amount comes from LedgerReport
		// inside calculateClosingBalance.
		ArrayList<HashMap<String, String>> overAllProductsSales = new DBHandler(
				this).getAllLedgerDetailsByName(itemName);
		calculateClosingBalance(overAllProductsSales, itemName, side);
	}

	// Builds one row map for a ledger and appends it both to the current header's temp list and to
	// that side's full list, so temp must already be set.
	@SuppressLint("UseValueOf")
	private void calculateClosingBalance(
			ArrayList<HashMap<String, String>> overAllProductsSales, String itemName,
			int side) {
		@SuppressWarnings("rawtypes")
		HashMap hash = new HashMap();
		// Side 1 tags the row "right" and goes to sideTwoSales; any other side tags it "left" and
		// goes to sideOnePurchase.
		if (side == 1) {
			// The amount is stored as the float's string form, which the header sum and the zero
			// filter parse back.
			float closingBalance = new LedgerReport().getClosingBalance(itemName, this);
			hash.put(PARTICULARS, itemName);
			hash.put(AMOUNT, closingBalance + "");
			hash.put("creditDebit", "right");
			sideTwoSales.add(hash);
			temp.add(hash);

		} else {
			float closingBalance = new LedgerReport().getClosingBalance(itemName, this);
			hash.put(PARTICULARS, itemName);
			hash.put(AMOUNT, closingBalance + "" );
			hash.put("creditDebit", "left");
			sideOnePurchase.add(hash);
			temp.add(hash);
		}
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private void initialization() {
		tvReportName.setText("Balance Sheet");
		// Fresh lists each resume, so rows from earlier passes are not carried over.
		sideOnePurchase = new ArrayList<HashMap<String, String>>();
		sideTwoSales = new ArrayList<HashMap<String, String>>();
		tvCompanyName.setText(Constants.companyName);
		// Both range ends are turned from yyyy-MM-dd into dd/MM/yyyy, giving "Curr. Period <start>
		// to <end>", which both exports copy.
		String dateForDisplay = Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy");
		tvPeriod.setText("Curr. Period " + dateForDisplay);
		dateForDisplay = Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy");
		tvPeriod.setText(tvPeriod.getText().toString() + " to " + dateForDisplay);
	}

	// Finds every view the other methods use; it must run once before any of them.
	private void setWidgetReference() {
		ivOptionsMenuBalanceSheet = (ImageView) findViewById(R.id.ivOptionsMenuBalanceSheet);
		LayoutInflater inflater = LayoutInflater.from(this);
		// These rows are inflated with no parent; their text views are looked up below.
		bottomViewPurchase = inflater.inflate(
				R.layout.tbsheet_list_row_layout_even, null, false);
		bottomViewSales = inflater.inflate(
				R.layout.tbsheet_list_row_layout_even, null, false);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameBalanceSheet);
		tvPeriod = (TextView) findViewById(R.id.tvPeriodBalanceSheet);

		lstLeftSideBalanceSheet = (ExpandableListView) findViewById(R.id.lstBalanceSheetsPurchase);
		lstRightSideBalanceSheet = (ExpandableListView) findViewById(R.id.lstBalanceSheetsSales);

		tvParticulars = (TextView) bottomViewPurchase
				.findViewById(R.id.tvParticularsProfitAndLoss);
		tvAmount = (TextView) bottomViewPurchase
				.findViewById(R.id.tvAmountProfitAndLoss);

		tvParticualrSales = (TextView) bottomViewSales
				.findViewById(R.id.tvParticularsProfitAndLoss);
		tvAmountSalse = (TextView) bottomViewSales
				.findViewById(R.id.tvAmountProfitAndLoss);

		tvPurchaseTotal = (TextView) findViewById(R.id.tvPurchaseTotalBalanceSheet);
		tvSalesTotal = (TextView) findViewById(R.id.tvSalesTotalBalanceSheet);
		hsvNetLoss = (HorizontalScrollView) findViewById(R.id.hsvNetLoss);
		hsvNetProfit = (HorizontalScrollView) findViewById(R.id.hsvNetProfit);
		tvNetLoss = (TextView) findViewById(R.id.tvAmountNetLoss);
		tvNetProfit = (TextView) findViewById(R.id.tvAmountNetProfit);
		hsvContainer = (HorizontalScrollView) findViewById(R.id.container);

		hsvLeftDiff = (HorizontalScrollView) findViewById(R.id.hsvDifferenceInOpeningBalanceLeftSide);
		hsvRightDiff = (HorizontalScrollView) findViewById(R.id.hsvDifferenceInOpeningBalanceRightSide);
		tvDiffleftSide = (TextView) findViewById(R.id.tvAmountLedftSide);
		tvDiffRightSide = (TextView) findViewById(R.id.tvAmountRightSide);
		tvReportName = (TextView) findViewById(R.id.tvReportNameTBsheet);

	}

}
