/*
 * Shows one ledger's vouchers as a list, with opening, current and closing debit/credit totals and
 * a running balance on each row, and exports, mails or shares that report. onResume drives the
 * load in a fixed order. initialization puts a database list into data and builds the adapter.
 * setOpeningData turns the ledger's opening amount, plus the period-query rows when the range does
 * not start at the books' beginning, into totalDebit/totalCredit. calculateClosingBalance then
 * adds every displayed row on top. These fields are shared by every step, so each step needs the
 * previous one to have run; the public getters compute the same totals without touching widgets.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.LedgerReportAdapter;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Suppresses lint's API-level warnings for every method of this activity.
 */
@SuppressLint("NewApi")
public class LedgerReport extends Activity {
	/**
	 * The search icon opens the search dialog; the options icon opens the popup menu with export,
	 * mail, share and period actions.
	 */
	ImageView ivSearchMenuLedger, ivOptionsMenuLedger;
	/**
	 * After calculateClosingBalance exactly one of the two closing fields holds text, because
	 * onResume clears both and only the field for the sign is written; shareOnWhatsApp and sendSms
	 * depend on that to pick "Cr." or "Dr.".
	 */
	TextView tvCurrentBalanceCredit, tvCurrentDebit, tvCompanyName, tvPeriod,
			tvLedgerName, tvOpeningBalanceCredit, tvOpeningBalanceDebit,
			tvClosingBalanceCredit, tvClosingBalanceDebit, tvRunningBalance;
	/**
	 * Read from the "ledger_name" extra in onResume or set by the public getters; every DBHandler
	 * lookup in this class is keyed on it.
	 */
	String ledgerName;
	ListView lstLedgerReport;
	/**
	 * True when the last computed closing balance (debit minus credit) was zero or positive;
	 * written by the three summing methods and read by getIsDebit and getFinalBalance.
	 */
	boolean isDebit = true;
	/**
	 * credit keeps the last negative closing balance, still negative, and debit the last
	 * non-negative one; each calculation writes only the field matching the sign, so the other
	 * keeps whatever it held before.
	 */
	float credit = 0;
	float debit = 0;
	/**
	 * Accumulators that setOpeningData or the getters seed with the opening balance; the summing
	 * methods only add to them and never reset them, so a summation must follow a fresh seeding.
	 */
	float totalCredit;
	float totalDebit;
	/**
	 * The ledger's own record from selectedLedgerDetails; only "type" ("1" means a debit opening,
	 * anything else credit) and "amount" (may be empty) are read here.
	 */
	HashMap<String, String> selectedCompanyDetails;
	/**
	 * Rows the screen currently works on, each a map with "vtype", "isCreditIsDebit" and amount
	 * keys; it is the same list object handed to the adapter, and initialization writes
	 * "runningBalance" into each row.
	 */
	ArrayList<HashMap<String, String>> data;
	LedgerReportAdapter adapter;
	/**
	 * Set to totalDebit minus totalCredit after a summation, so a positive value is a debit
	 * balance and a negative one a credit balance.
	 */
	float finalClosingBalance;
	/**
	 * Result of the last search; the search dialog passes it to initialization so it becomes data.
	 */
	ArrayList<HashMap<String, String>> temp;
	SimpleDateFormat sdf;
	/**
	 * File written by the latest generatePdf; callers read it right after to open or attach it. os
	 * is that file's stream and is closed in generatePdf's finally block.
	 */
	File pdfFile;
	OutputStream os;
	/**
	 * Global date range captured in onCreate and written back in onDestroy.
	 */
	private String tempStartDate;
	private String tempEndDate;
	/**
	 * item is the narration menu entry last toggled from either menu; its title tells the popup
	 * and onResume which narration state is active.
	 */
	MenuItem showRunningBalance, item;

	/**
	 * Recomputes the ledger's balance from scratch through initializaeTotalVariables, using the
	 * ledger's opening amount plus every row of getAllLedgerDetailsByName regardless of the date
	 * range, and reports its side. It replaces ledgerName, data, selectedCompanyDetails and the
	 * totals of this instance.
	 */
	public boolean getIsDebit(Context context, String ledgerName) {
		initializaeTotalVariables(context, ledgerName);
		return isDebit;
	}

	/**
	 * Returns the stored value without recomputing, so a calculation such as getIsDebit must run
	 * first. A credit balance comes back negative: a closing balance of -250 returns -250.0, one
	 * of 400 returns 400.0.
	 */
	public float getFinalBalance() {
		if (isDebit) {
			return debit;
		} else {
			return credit;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xrledge);
		setWidgetReference();
		// Constants keeps dates as yyyy-MM-dd; the label shows them as dd/MM/yyyy, built in two
		// setText calls as "Curr. Period <start> to <finish>".
		tvPeriod.setText("Curr. Period "
				+ Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd",
						"dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText().toString()
				+ " to "
				+ Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd",
						"dd/MM/yyyy"));

		// Saved so onDestroy can restore the global range after showDateRangeDialog changes it for
		// this screen.
		tempStartDate = Constants.dateRangeStart;
		tempEndDate = Constants.dateRangeFinish;
		// Only listeners are bound here; the data is loaded in onResume, which runs after onCreate
		// and again on each return, so voucher edits made in other screens show up when the user
		// comes back.
		bindWidgetEvent();
	}

	private void bindWidgetEvent() {
		ivSearchMenuLedger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSearchDialog();
			}
		});

		ivOptionsMenuLedger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh popup is inflated on every tap, so any title change must be copied onto
				// it again.
				PopupMenu popup = new PopupMenu(LedgerReport.this, v);
				popup.inflate(R.menu.ledger_menu);
				// Copies the remembered narration title onto the popup's second entry, which
				// assumes that entry in ledger_menu is the narration toggle; without it each new
				// popup would show the inflated title and the toggle would flip the wrong way.
				if (item != null)
					popup.getMenu().getItem(1)
							.setTitle(item.getTitle().toString());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.addNewVoucher:
							startActivity(new Intent(LedgerReport.this,
									VouchersOptions.class));
							return true;

						// The title itself holds the state: tapping "Report With Narration" turns
						// narration on and relabels the entry to offer the opposite.
						case R.id.narration:
							if (item.getTitle().toString()
									.equalsIgnoreCase("Report With Narration")) {
								item.setTitle("Report Without Narration");
								changeReportNarrationType("true");
							} else {
								item.setTitle("Report With Narration");
								changeReportNarrationType("false");
							}

							// Kept so the next popup and onResume can reapply the current
							// narration state.
							LedgerReport.this.item = item;
							return true;

						case R.id.exportAsExcel:
							generateExcel();
							return true;

						// generatePdf sets pdfFile and Utils.openPdf then opens it; openPdf is
						// skipped when generation throws.
						case R.id.exportAsPdfMenu:
							try {
								generatePdf();
								Utils.openPdf(pdfFile, LedgerReport.this);
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(LedgerReport.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
							} catch (DocumentException e) {
								Toast.makeText(LedgerReport.this, "errorhere2",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}

							return true;

						case R.id.mailExcel:
							// A null file means generateExcel failed and has already shown its
							// error toast.
							File excelSheet = generateExcel();
							if (excelSheet == null)
								return true;
							// The authority string must match a FileProvider declared in the
							// manifest whose paths cover the file, or getUriForFile throws
							// IllegalArgumentException.
							Uri outputFileUriForSharingExcel = FileProvider
									.getUriForFile(
											LedgerReport.this,
											"com.melnonex.satellite.provider",
											excelSheet);

							// Intent.setType clears the data URI set in the constructor, so the
							// "mailto:" is dropped and the intent resolves by the text/plain type,
							// with the file in EXTRA_STREAM.
							Intent excelIntent = new Intent(Intent.ACTION_SEND,
									Uri.parse("mailto:"));
							excelIntent.setType("text/plain");
							excelIntent.putExtra(Intent.EXTRA_SUBJECT,
									"Excel Report");
							excelIntent.putExtra(Intent.EXTRA_TEXT, "");
							excelIntent.putExtra(Intent.EXTRA_STREAM,
									outputFileUriForSharingExcel);
							excelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(excelIntent);
							return true;

						// On a failed PDF the handler returns before building the intent, so no
						// attachment pointing at a missing or partial file is sent.
						case R.id.mailPdf:
							try {
								generatePdf();
							} catch (IOException e1) {
								e1.printStackTrace();
								Toast.makeText(LedgerReport.this,
										"Error while creating pdf", Toast.LENGTH_LONG)
										.show();
								return true;
							} catch (DocumentException e1) {
								e1.printStackTrace();
								Toast.makeText(LedgerReport.this,
										"Error while creating pdf", Toast.LENGTH_LONG)
										.show();
								return true;
							}
							Uri outputFileUriForPdf = FileProvider.getUriForFile(
									LedgerReport.this,
									"com.melnonex.satellite.provider",
									pdfFile);

							final Intent pdf = new Intent(
									Intent.ACTION_SEND, Uri.parse("mailto:"));
							pdf.setType("text/plain");
							pdf.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
							pdf.putExtra(Intent.EXTRA_TEXT, "");
							pdf.putExtra(Intent.EXTRA_STREAM,
									outputFileUriForPdf);
							pdf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// A stored address for the ledger triggers a prompt; with none the
							// mail app opens with no recipient.
							final String email = new DBHandler(LedgerReport.this)
									.getLedgerEmail(ledgerName);
							if(email != null) {
								final MaterialDialog  dialog = new MaterialDialog(
										LedgerReport.this);
								dialog.setMessage("Default mail address for "+ledgerName + " is " +email+" ?");
								// "Send" adds that single address as EXTRA_EMAIL before starting
								// the same intent.
								dialog.setPositiveButton("Send", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										pdf.putExtra(Intent.EXTRA_EMAIL,
												new String[]{email});
										startActivity(pdf);
									}
								});

								// "Change and send" starts the intent without a recipient so the
								// address can be typed in the mail app.
								dialog.setNegativeButton("Change and send", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										startActivity(pdf);
									}
								});
								dialog.show();
							}else {
								startActivity(pdf);
							}


							return true;
						case R.id.shareWhatsapp:
							shareOnWhatsApp();
							return true;

						case R.id.sendSms:
							sendSms();
							return true;

						case R.id.periodicReport:
							showDateRangeDialog();
							return true;

						// onResume reloads everything from the database, which discards any search
						// filter and recomputes the totals.
						case R.id.clearSearch:
							onResume();
							return true;
						}

						return false;
					}
				});
				popup.show();
			}
		});

		// Row taps and long presses are bound only when the "add_edit" preference (default true)
		// is on and Constants.isExpired is false; otherwise the list stays read-only. Both are
		// read once here, so a change takes effect the next time the activity is created.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"add_edit", true)
				&& !Constants.isExpired == true) {
			lstLedgerReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					// position indexes data, which initialization set to the very list given to
					// the adapter, so positions line up with the shown rows even after a search.
					HashMap<String, String> singleItem = data.get(position);
					Bundle extras = new Bundle();

					// Each vtype opens its own edit screen with the whole row map passed as a
					// Serializable under "edit_key"; the receipt type string is the plural
					// "receipt_vouchers", and a row with any other vtype does nothing.
					if (data.get(position).get("vtype")
							.equals("receipt_vouchers")) {
						Intent intent = new Intent(LedgerReport.this,
								EditReceiptVoucher.class);
						extras.putSerializable("edit_key", singleItem);
						intent.putExtras(extras);
						startActivity(intent);
					}
					if (data.get(position).get("vtype")
							.equals("payment_voucher")) {
						Intent intent = new Intent(LedgerReport.this,
								EditPaymentVoucher.class);
						extras.putSerializable("edit_key", singleItem);
						intent.putExtras(extras);
						startActivity(intent);
					}
					if (data.get(position).get("vtype")
							.equals("contra_voucher")) {
						Intent intent = new Intent(LedgerReport.this,
								EditContraVoucher.class);
						extras.putSerializable("edit_key", singleItem);
						intent.putExtras(extras);
						startActivity(intent);
					}
					if (data.get(position).get("vtype")
							.equals("journal_voucher")) {
						Intent intent = new Intent(LedgerReport.this,
								EditJournalVoucher.class);
						extras.putSerializable("edit_key", singleItem);
						intent.putExtras(extras);
						startActivity(intent);
					}
					if (data.get(position).get("vtype")
							.equals("sales_voucher")) {
						Intent intent = new Intent(LedgerReport.this,
								EditSalesVoucher.class);
						extras.putSerializable("edit_key", singleItem);
						intent.putExtras(extras);
						startActivity(intent);
					}
					if (data.get(position).get("vtype")
							    .equals("purchase_voucher")) {
						Intent intent = new Intent(LedgerReport.this,
								EditPurchaseVoucher.class);
						extras.putSerializable("edit_key", singleItem);
						intent.putExtras(extras);
						startActivity(intent);
					}
				}
			});

			lstLedgerReport
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, final int position, long arg3) {
							// A long press offers a single "Delete" entry in a MaterialDialog
							// list, then asks for confirmation.
							String[] array = { "Delete" };
							final ListView listView = new ListView(LedgerReport.this);
							final MaterialDialog dialog = new MaterialDialog(
									LedgerReport.this);
							listView.setAdapter(new ArrayAdapter(LedgerReport.this,
									android.R.layout.simple_list_item_1, array));
							dialog.setContentView(listView);

							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, final int arg2, long arg3) {
									// The id key depends on the voucher type: r_id for receipts,
									// p_id for both payments and purchases, s_id for sales, c_id
									// for contra and j_id for journals; an unknown vtype leaves
									// the id at 0, and Integer.valueOf throws
									// NumberFormatException when the value is missing or not
									// numeric.
									int v_id = 0;
									if (data.get(position).get("vtype")
											.equals("receipt_vouchers")) {
										v_id = Integer.valueOf(data.get(position)
												.get("r_id"));
									}

									if (data.get(position).get("vtype")
											.equals("payment_voucher")) {
										v_id = Integer.valueOf(data.get(position)
												.get("p_id"));
									}
									if (data.get(position).get("vtype")
											.equals("sales_voucher")) {
										v_id = Integer.valueOf(data.get(position)
												.get("s_id"));
									}
									if (data.get(position).get("vtype")
											.equals("purchase_voucher")) {
										v_id = Integer.valueOf(data.get(position)
												.get("p_id"));
									}
									if (data.get(position).get("vtype")
											.equals("contra_voucher")) {
										v_id = Integer.valueOf(data.get(position)
												.get("c_id"));
									}
									if (data.get(position).get("vtype")
											.equals("journal_voucher")) {
										v_id = Integer.valueOf(data.get(position)
												.get("j_id"));
									}
									final MaterialDialog alertDialog = new MaterialDialog(
											LedgerReport.this);
									alertDialog
											.setMessage("Are you sure to delete selected voucher?");

									final int id = v_id;
									alertDialog.setPositiveButton("Yes",
											new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													// The row is deleted in the database by id and
													// vtype, so both values must come from the same row.
													new DBHandler(
															LedgerReport.this)
															.deleteVoucherFromName(
																	id,
																	data.get(
																			position)
																			.get("vtype"));
													Toast.makeText(
															LedgerReport.this,
															"Voucher Deleted Successfully",
															Toast.LENGTH_LONG)
															.show();
													// Removing the row shows the change at once;
													// onResume then reloads the list and recomputes
													// every total from the database, which also drops
													// any active search filter.
													data.remove(position);
													dialog.dismiss();
													alertDialog.dismiss();
													onResume();
												}
											});
									alertDialog
											.setNegativeButton(
													"No",
													new android.view.View.OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															// "No" closes both the confirmation and the "Delete"
															// list dialog.
															alertDialog
																	.dismiss();
															dialog.dismiss();
														}
													});
									alertDialog.show();
								}
							});

							dialog.show();
							return true;
						}
					});
		}

	}

	/**
	 * Builds a text message with the closing balance and lets the user pick any app that accepts
	 * text/plain.
	 */
	private void shareOnWhatsApp() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String balance = "";
		// The credit closing field wins when it holds text, so a credit balance shown as 300 reads
		// "300 Cr." (as formatted on screen), and otherwise the debit field's text gets " Dr.".
		if (!tvClosingBalanceCredit.getText().toString().isEmpty()) {
			balance = tvClosingBalanceCredit.getText().toString() + " Cr.";
		} else {
			balance = tvClosingBalanceDebit.getText().toString() + " Dr.";
		}

		String msg = "Please note that Ledger balance for : "+ ledgerName + " Is Rs. " + balance +
				"  as per our books." + "\n-Sent using Tally On Mobile";
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Tally On Mobile");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				msg);
		shareIntent.putExtra(
				Intent.EXTRA_STREAM,
				Uri.parse("android.resource://" + this.getPackageName()
						+ "/2131165295"));
		// createChooser always shows the app picker instead of reusing a default handler.
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	/**
	 * Sends the same balance message as shareOnWhatsApp, but through an ACTION_VIEW intent with
	 * the "vnd.android-dir/mms-sms" type, which opens a messaging app with "sms_body" prefilled
	 * and no recipient.
	 */
	private void sendSms() {
		String balance = "";
		if (!tvClosingBalanceCredit.getText().toString().isEmpty()) {
			balance = tvClosingBalanceCredit.getText().toString() + " Cr.";
		} else {
			balance = tvClosingBalanceDebit.getText().toString() + " Dr.";
		}
		String msg = "Please note that Ledger balance for : "+ ledgerName + " Is Rs. " + balance +
				"  as per our books." + "\n-Sent using Tally On Mobile";
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", msg);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.day_book_ledger_menu, menu);
		return true;
	}

	/**
	 * Action bar versions of the popup actions. Attachments go through the FileProvider, as in the
	 * popup.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// These actions match the popup's, except that mailPdf here skips the stored-address
		// prompt and showRunningBalance only exists here.
		switch (item.getItemId()) {
		case R.id.exportAsExcel:
			generateExcel();
			return true;

		case R.id.exportAsPdfMenu:
			try {
				generatePdf();
				Utils.openPdf(pdfFile, LedgerReport.this);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(LedgerReport.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			} catch (DocumentException e) {
				e.printStackTrace();
				Toast.makeText(LedgerReport.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			}
			return true;

		case R.id.mailExcel:
			File excelSheet = generateExcel();
			if (excelSheet == null)
				return true;
			Intent excelIntent = new Intent(Intent.ACTION_SEND,
					Uri.parse("mailto:"));
			excelIntent.setType("text/plain");
			excelIntent.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
			excelIntent.putExtra(Intent.EXTRA_TEXT, "");
			excelIntent
					.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", excelSheet));
			excelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(excelIntent);
			return true;

		case R.id.mailPdf:
			try {
				generatePdf();
			} catch (IOException e1) {
				e1.printStackTrace();
				Toast.makeText(LedgerReport.this,
						"Error while creating pdf", Toast.LENGTH_LONG)
						.show();
				return true;
			} catch (DocumentException e1) {
				e1.printStackTrace();
				Toast.makeText(LedgerReport.this,
						"Error while creating pdf", Toast.LENGTH_LONG)
						.show();
				return true;
			}
			Intent pdfIntent = new Intent(Intent.ACTION_SEND,
					Uri.parse("mailto:"));
			pdfIntent.setType("text/plain");
			pdfIntent.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
			pdfIntent.putExtra(Intent.EXTRA_TEXT, "");
			pdfIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile));
			pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(pdfIntent);

			return true;

		// Only the title changes and the menu is invalidated; neither the running-balance
		// preference nor the rows are touched.
		case R.id.showRunningBalance:

			item.setTitle("Hide Running Balance");
			invalidateOptionsMenu();
			return true;

		case R.id.narration:
			if (item.getTitle().toString()
					.equalsIgnoreCase("Report With Narration")) {
				item.setTitle("Report Without Narration");
				changeReportNarrationType("true");
			} else {
				item.setTitle("Report With Narration");
				changeReportNarrationType("false");
			}
			// Stored in the same field the popup uses, so both menus share one narration state.
			this.item = item;
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes the list as shown into a new .xls under TOMPA_LOCATION/companyName and returns that
	 * File. On any exception an error toast is shown and null is returned.
	 */
	private File generateExcel() {
		// Same folder as the PDF export, one folder per company name; the .xls name carries the
		// current milliseconds so each export creates a new file.
		File locationToPlaceExcelSheet = new File(Constants.TOMPA_LOCATION + "/"
				+ Constants.companyName);

		if (locationToPlaceExcelSheet.isDirectory() == false) {
			locationToPlaceExcelSheet.mkdirs();
		}
		File excelSheet = new File(locationToPlaceExcelSheet, "ledger_"
				+ System.currentTimeMillis() + ".xls");

		WorkbookSettings wbSettings = new WorkbookSettings();
		// Locale handed to jxl for writing the workbook.
		wbSettings.setLocale(new Locale("en", "EN"));

		WritableWorkbook workbook = null;
		try {
			workbook = Workbook.createWorkbook(excelSheet,
					wbSettings);

			WritableSheet sheet = workbook.createSheet("Sheet 1", 0);
			int rowToAddHeader = 0;

			Label labelCompanyName;
			// Each header line is merged across columns 0 to 5, and rowToAddHeader++ inside the
			// Label constructor places the cell first and then moves to the next row.
			sheet.mergeCells(0, rowToAddHeader, 5, rowToAddHeader);
			labelCompanyName = new Label(0, rowToAddHeader++,
					Constants.companyName);
			sheet.addCell(labelCompanyName);

			Label labelCompanyAddress;
			sheet.mergeCells(0, rowToAddHeader, 5, rowToAddHeader);
			labelCompanyAddress = new Label(
					0,
					rowToAddHeader++,
					"Company Address: "
							+ new DBHandler(LedgerReport.this)
									.getCompanyAddress());
			sheet.addCell(labelCompanyAddress);

			Label labelLedgerName;
			sheet.mergeCells(0, rowToAddHeader, 5, rowToAddHeader);
			labelLedgerName = new Label(0, rowToAddHeader++, tvLedgerName
					.getText().toString());
			sheet.addCell(labelLedgerName);

			// The three lookups run even when ledger details are turned off; their results are
			// only used inside the block below.
			String ledgerEmail = new DBHandler(LedgerReport.this)
					.getLedgerEmail(ledgerName);
			String ledgerAdress = new DBHandler(LedgerReport.this)
					.getLedgerAddress(ledgerName);
			String ledgerNumber = new DBHandler(LedgerReport.this)
					.getLedgerContactNo(ledgerName);
			// Ledger lines appear only when add_ledger_details is on (the default), each one only
			// when non-null and non-empty.
			if (PreferenceManager.getDefaultSharedPreferences(
					LedgerReport.this).getBoolean("add_ledger_details", true)) {

				Label labelAddress;

				if (ledgerAdress != null && !ledgerAdress.isEmpty()) {
					sheet.mergeCells(0, rowToAddHeader, 5, rowToAddHeader);
					labelAddress = new Label(0, rowToAddHeader++, "Address: "
							+ ledgerAdress);
					sheet.addCell(labelAddress);
				}

				Label labelEmail;

				if (ledgerEmail != null && !ledgerEmail.isEmpty()) {
					sheet.mergeCells(0, rowToAddHeader, 5, rowToAddHeader);
					labelEmail = new Label(0, rowToAddHeader++, "Email Address: "
							+ ledgerEmail);
					sheet.addCell(labelEmail);
				}

				Label labelNumber;

				if (ledgerNumber != null && !ledgerNumber.isEmpty()) {
					sheet.mergeCells(0, rowToAddHeader, 5, rowToAddHeader);
					labelNumber = new Label(0, rowToAddHeader++, "Contact No: "
							+ ledgerNumber);
					sheet.addCell(labelNumber);
				}
			}

			// The column header row follows the title lines, three fixed plus up to three ledger
			// details, so it lands on sheet row 3 to 6.
			Label cell = new Label(0, rowToAddHeader, "Date");
			sheet.addCell(cell);

			cell = new Label(1, rowToAddHeader, "Particulars");
			sheet.addCell(cell);

			cell = new Label(2, rowToAddHeader, "Voucher Type");
			sheet.addCell(cell);

			cell = new Label(3, rowToAddHeader, "Voucher No");
			sheet.addCell(cell);

			cell = new Label(4, rowToAddHeader, "Debit");
			sheet.addCell(cell);

			cell = new Label(5, rowToAddHeader, "Credit");
			sheet.addCell(cell);

			int i = rowToAddHeader + 1;
			cell = new Label(6, rowToAddHeader, "Narration");
			sheet.addCell(cell);

			for (int j = 0; j < data.size(); j++) {
				// Cell text is read from the row views built by the adapter, so the sheet holds
				// what the list renders for data.get(j), including any search filter, rather than
				// the raw map values.
				View view = Utils.getViewByPosition(j, lstLedgerReport);

				TextView tvCredit = (TextView) view
						.findViewById(R.id.tvCreditLedgerReport);
				TextView tvDate = (TextView) view
						.findViewById(R.id.tvDateLedgerReport);
				TextView tvDebit = (TextView) view
						.findViewById(R.id.tvDebitLedgerReport);
				TextView tvPartculer = (TextView) view
						.findViewById(R.id.tvParticularLedgerReport);
				TextView tvVocherNo = (TextView) view
						.findViewById(R.id.tvVoucherNumberLedgerReport);
				TextView tvVoucherType = (TextView) view
						.findViewById(R.id.tvVoucherTypeLedgerReport);

				cell = new Label(0, i, tvDate.getText().toString());
				sheet.addCell(cell);

				cell = new Label(1, i, tvPartculer.getText().toString());
				sheet.addCell(cell);

				cell = new Label(2, i, tvVoucherType.getText().toString());
				sheet.addCell(cell);

				cell = new Label(3, i, tvVocherNo.getText().toString());
				sheet.addCell(cell);

				// Only leading whitespace is stripped; a non-empty amount goes through
				// Utils.formatMoneyToAmount into a numeric cell, and an empty one stays an empty
				// text cell. Text that does not parse throws NumberFormatException, which the
				// catch below turns into a null result.
				String passedAmountDebit = tvDebit.getText().toString()
						.replaceAll("^\\s+", "");
				String passedAmountCredit = tvCredit.getText().toString()
						.replaceAll("^\\s+", "");
				if (!passedAmountDebit.isEmpty()) {

					jxl.write.Number n = new jxl.write.Number(4, i,
							Double.parseDouble(Utils
									.formatMoneyToAmount(passedAmountDebit)));
					sheet.addCell(n);
				} else {
					Label label = new Label(4, i, passedAmountDebit);
					sheet.addCell(label);
				}

				if (!passedAmountCredit.isEmpty()) {
					jxl.write.Number n = new jxl.write.Number(5, i,
							Double.parseDouble(Utils
									.formatMoneyToAmount(passedAmountCredit)));
					sheet.addCell(n);
				} else {
					Label label = new Label(5, i, passedAmountCredit);
					sheet.addCell(label);
				}

				// Narration comes from the row map, not the view. i advances twice per entry, once
				// inside the Label call and once after, so with headers on row 3 the entries land
				// on rows 4, 6 and 8 with a blank row between them.
				cell = new Label(6, i++, data.get(j).get("narration"));
				sheet.addCell(cell);
				i++;

			}

			// Totals begin where the loop stopped: with headers on row 3 and two entries, i is 8,
			// so Opening, Current and Closing fill rows 8, 9 and 10. Each label is merged across
			// columns 0 to 3, debit goes in column 4 and credit in 5, and i advances only on the
			// credit cell so both amounts share a row.
			sheet.mergeCells(0, i, 3, i);
			cell = new Label(0, i, "Opening Balance");
			sheet.addCell(cell);

			String passedAmountDebit = tvOpeningBalanceDebit.getText()
					.toString().replaceAll("^\\s+", "");
			String passedAmountCredit = tvOpeningBalanceCredit.getText()
					.toString().replaceAll("^\\s+", "");
			if (!passedAmountDebit.isEmpty()) {
				jxl.write.Number n = new jxl.write.Number(4, i,
						Double.parseDouble(Utils
								.formatMoneyToAmount(passedAmountDebit)));
				sheet.addCell(n);
			} else {
				Label label = new Label(4, i, passedAmountDebit);
				sheet.addCell(label);
			}

			if (!passedAmountCredit.isEmpty()) {
				jxl.write.Number n = new jxl.write.Number(5, i++,
						Double.parseDouble(Utils
								.formatMoneyToAmount(passedAmountCredit)));
				sheet.addCell(n);
			} else {
				Label label = new Label(5, i++, passedAmountCredit);
				sheet.addCell(label);
			}

			passedAmountDebit = tvCurrentDebit.getText().toString()
					.replaceAll("^\\s+", "");
			passedAmountCredit = tvCurrentBalanceCredit.getText()
					.toString().replaceAll("^\\s+", "");

			sheet.mergeCells(0, i, 3, i);
			cell = new Label(0, i, "Current Total");
			sheet.addCell(cell);

			if (!passedAmountDebit.isEmpty()) {
				jxl.write.Number n = new jxl.write.Number(4, i,
						Double.parseDouble(Utils
								.formatMoneyToAmount(passedAmountDebit)));
				sheet.addCell(n);
			} else {
				Label label = new Label(4, i, passedAmountDebit);
				sheet.addCell(label);
			}

			if (!passedAmountCredit.isEmpty()) {
				jxl.write.Number n = new jxl.write.Number(5, i++,
						Double.parseDouble(Utils
								.formatMoneyToAmount(passedAmountCredit)));
				sheet.addCell(n);
			} else {
				Label label = new Label(5, i++, passedAmountCredit);
				sheet.addCell(label);
			}

			passedAmountDebit = tvClosingBalanceDebit.getText().toString()
					.replaceAll("^\\s+", "");
			passedAmountCredit = tvClosingBalanceCredit.getText()
					.toString().replaceAll("^\\s+", "");

			sheet.mergeCells(0, i, 3, i);
			cell = new Label(0, i, "Closing Balance");
			sheet.addCell(cell);

			if (!passedAmountDebit.isEmpty()) {
				jxl.write.Number n = new jxl.write.Number(4, i,
						Double.parseDouble(Utils
								.formatMoneyToAmount(passedAmountDebit)));
				sheet.addCell(n);
			} else {
				Label label = new Label(4, i, passedAmountDebit);
				sheet.addCell(label);
			}

			if (!passedAmountCredit.isEmpty()) {
				jxl.write.Number n = new jxl.write.Number(5, i,
						Double.parseDouble(Utils
								.formatMoneyToAmount(passedAmountCredit)));
				sheet.addCell(n);
			} else {
				Label label = new Label(5, i, passedAmountCredit);
				sheet.addCell(label);
			}

			// write() puts the cells into the file and must come before close().
			Toast.makeText(LedgerReport.this,
					"Excel sheet generated successfully", Toast.LENGTH_LONG)
					.show();

			workbook.write();
			workbook.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(LedgerReport.this,
					"Error while creating excel sheet", Toast.LENGTH_LONG)
					.show();
			// workbook is still null here if createWorkbook itself threw.
			Utils.closeAfterError(workbook);
			return null;
		}

		return excelSheet;
	}

	/**
	 * Writes the shown report to a new PDF in the company folder and leaves it in pdfFile.
	 * IOException and DocumentException reach the callers, which show a toast, and the finally
	 * block closes os whether or not the document finished.
	 */
	private void generatePdf() throws IOException, DocumentException {
		File companyFolder = new File(Constants.TOMPA_LOCATION + "/"
				+ Constants.companyName);

		if (!companyFolder.exists()) {
			companyFolder.mkdirs();
		}

		pdfFile = new File(companyFolder, "ledger_" + System.currentTimeMillis()
				+ ".pdf");

		// The millisecond name is new on each call, so the createNewFile branch is the usual one;
		// either way a FileOutputStream opens on the file.
		if (pdfFile.exists() == true)
			os = new FileOutputStream(pdfFile);
		else {
			pdfFile.createNewFile();
			os = new FileOutputStream(pdfFile);
		}

		try {
			final Font heading18Bold = new Font(Font.FontFamily.TIMES_ROMAN, 18,
					Font.BOLD);
			final Font heading13Bold = new Font(Font.FontFamily.TIMES_ROMAN, 13,
					Font.BOLD);
			final Font heading13BoldHelvetica = new Font(Font.FontFamily.HELVETICA,
					13, Font.BOLD);
			final Font heading12Italics = new Font(Font.FontFamily.TIMES_ROMAN,
					12, Font.ITALIC);
			final Font heading13 = new Font(Font.FontFamily.TIMES_ROMAN, 12);
			final Font heading13Italics = new Font(Font.FontFamily.TIMES_ROMAN,
					13, Font.ITALIC);

			Document document = new Document(PageSize.A4);
			PdfPTable table = null;
			float[] columnWidths = null;
			// The column count follows "show_hide_running_balance" (default true): 7 columns with
			// the running balance, otherwise 6, and Particulars is 1.1 times as wide as the rest.
			// setWidths must get exactly as many widths as the table has columns, or iText throws
			// DocumentException.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"show_hide_running_balance", true)) {
				table = new PdfPTable(7);
				columnWidths = new float[] { 1f, 1.1f, 1f, 1f, 1f, 1f, 1f };
			} else {
				table = new PdfPTable(6);
				columnWidths = new float[] { 1f, 1.1f, 1f, 1f, 1f, 1f };
			}

			// The writer must be attached to the document before open() so that everything added
			// afterwards reaches os.
			PdfWriter.getInstance(document, os);
			document.open();

			Paragraph p11 = new Paragraph(Constants.companyName, heading18Bold);
			p11.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(p11);

			// The company address appears only when "add_show" is on (default off), whereas the
			// Excel export always writes it.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"add_show", false)) {
				Paragraph p12 = new Paragraph("Company Address: "
						+ new DBHandler(LedgerReport.this).getCompanyAddress());
				p12.setAlignment(Paragraph.ALIGN_CENTER);
				document.add(p12);
			}
			Paragraph p13 = new Paragraph(tvLedgerName.getText().toString(),
					heading13BoldHelvetica);
			p13.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(p13);

			String ledgerEmail = new DBHandler(LedgerReport.this)
					.getLedgerEmail(ledgerName);
			String ledgerAdress = new DBHandler(LedgerReport.this)
					.getLedgerAddress(ledgerName);
			String ledgerNumber = new DBHandler(LedgerReport.this)
					.getLedgerContactNo(ledgerName);

			// Each detail line is added when the value is non-null, even if empty, while the Excel
			// export also skips empty strings.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"add_ledger_details", true)) {
				if (ledgerAdress != null) {
					Paragraph paragraphAdress = new Paragraph("Address: "
							+ ledgerAdress, heading13Bold);
					paragraphAdress.setAlignment(Paragraph.ALIGN_CENTER);
					document.add(paragraphAdress);
				}

				if (ledgerEmail != null) {
					Paragraph paragraphEmail = new Paragraph("Email Address: "
							+ ledgerEmail, heading13Bold);
					paragraphEmail.setAlignment(Paragraph.ALIGN_CENTER);
					document.add(paragraphEmail);
				}

				if (ledgerNumber != null) {
					Paragraph paragraphNumber = new Paragraph("Contact No: "
							+ ledgerNumber, heading13Bold);
					paragraphNumber.setAlignment(Paragraph.ALIGN_CENTER);
					document.add(paragraphNumber);
				}
			}

			Paragraph p14 = new Paragraph(tvPeriod.getText().toString(),
					heading13Italics);

			p14.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(p14);
			table.setSpacingBefore(20);
			table.setSpacingAfter(20);
			table.setWidthPercentage(100);
			table.setWidths(columnWidths);
			// PdfPTable fills cells left to right and starts a new row after every 6 or 7 cells,
			// so header, entry and totals cells must each add up to exactly the column count.
			Phrase phrase = new Phrase("Date", heading13Bold);

			table.addCell(phrase);

			phrase = new Phrase("Particulars", heading13Bold);

			table.addCell(phrase);

			phrase = new Phrase("Voucher Type", heading13Bold);

			table.addCell(phrase);

			phrase = new Phrase("Voucher No", heading13Bold);

			table.addCell(phrase);

			phrase = new Phrase("Debit", heading13Bold);

			table.addCell(phrase);
			phrase = new Phrase("Credit", heading13Bold);

			table.addCell(phrase);
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"show_hide_running_balance", true)) {
				phrase = new Phrase("Running Balance", heading13Bold);

				table.addCell(phrase);
			}

			// Rows are read from the rendered list views as in the Excel export; the local
			// tvRunningBalance is the row's own view, not the header field, and is read only when
			// the running-balance column exists.
			for (int j = 0; j < data.size(); j++) {
				View view = Utils.getViewByPosition(j, lstLedgerReport);

				TextView tvCredit = (TextView) view
						.findViewById(R.id.tvCreditLedgerReport);
				TextView tvDate = (TextView) view
						.findViewById(R.id.tvDateLedgerReport);
				TextView tvDebit = (TextView) view
						.findViewById(R.id.tvDebitLedgerReport);
				TextView tvPartculer = (TextView) view
						.findViewById(R.id.tvParticularLedgerReport);
				TextView tvVocherNo = (TextView) view
						.findViewById(R.id.tvVoucherNumberLedgerReport);
				TextView tvVoucherType = (TextView) view
						.findViewById(R.id.tvVoucherTypeLedgerReport);
				TextView tvRunningBalance = (TextView) view
						.findViewById(R.id.tvRunningBalance);

				phrase = new Phrase(tvDate.getText().toString(), heading13);
				table.addCell(phrase);

				phrase = new Phrase(tvPartculer.getText().toString(), heading13);

				table.addCell(phrase);

				phrase = new Phrase(tvVoucherType.getText().toString(), heading13);

				table.addCell(phrase);

				phrase = new Phrase(tvVocherNo.getText().toString(), heading13);

				table.addCell(phrase);

				phrase = new Phrase(tvDebit.getText().toString(), heading13);

				table.addCell(phrase);
				phrase = new Phrase(tvCredit.getText().toString(), heading13);

				table.addCell(phrase);
				if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
						"show_hide_running_balance", true)) {
					phrase = new Phrase(tvRunningBalance.getText().toString(),
							heading13);
					table.addCell(phrase);
				}

			}
			// The same blank cell spanning 3 columns starts each totals row, followed by label,
			// debit, credit and a " " filler when the running-balance column exists: 3+1+1+1 = 6
			// or 3+1+1+1+1 = 7 cells, so each totals row fills exactly one table row.
			PdfPCell cell = new PdfPCell(new Phrase("", heading12Italics));
			cell.setColspan(3);

			table.addCell(cell);

			table.addCell(new Phrase("Opening Balance", heading12Italics));

			table.addCell(new Phrase(tvOpeningBalanceDebit.getText().toString(),
					heading12Italics));
			table.addCell(new Phrase(tvOpeningBalanceCredit.getText().toString(),
					heading12Italics));
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"show_hide_running_balance", true)) {
				table.addCell(new Phrase(" ", heading12Italics));
			}

			table.addCell(cell);

			table.addCell(new Phrase("Current Total", heading12Italics));

			table.addCell(new Phrase(tvCurrentDebit.getText().toString(),
					heading12Italics));
			table.addCell(new Phrase(tvCurrentBalanceCredit.getText().toString(),
					heading12Italics));
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"show_hide_running_balance", true)) {
				table.addCell(new Phrase(" ", heading12Italics));
			}
			table.addCell(cell);

			table.addCell(new Phrase("Closing Balance", heading12Italics));

			table.addCell(new Phrase(tvClosingBalanceDebit.getText().toString(),
					heading12Italics));
			table.addCell(new Phrase(tvClosingBalanceCredit.getText().toString(),
					heading12Italics));
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"show_hide_running_balance", true)) {
				table.addCell(new Phrase(" ", heading12Italics));
			}

			// The table is added once complete, and close() finishes the PDF; if anything before
			// it throws, document.close is skipped and only os is closed.
			document.add(table);
			document.close();
		} finally {
			os.close();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both closing fields are cleared because calculateClosingBalance writes only one of them;
		// a value left in the other would be read by share and SMS as the balance.
		tvClosingBalanceCredit.setText("");
		tvClosingBalanceDebit.setText("");
		// The activity must be started with a "ledger_name" extra.
		ledgerName = getIntent().getExtras()
				.getString("ledger_name");
		try {
			// This first pass loads the period-query rows into data and the ledger record into
			// selectedCompanyDetails, which setOpeningData needs; its adapter is replaced a moment
			// later. A ParseException is only logged, and setOpeningData then works with whatever
			// data held.
			initialization(
					LedgerReport.this,
					new DBHandler(LedgerReport.this)
							.getAllLedgerDetailsByNameForPeriod(ledgerName));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Seeds totalDebit/totalCredit with the opening balance and fills the opening fields.
		setOpeningData();
		// The second pass switches data to the ledger's full voucher list and rebuilds the adapter
		// with running balances.
		initialization(
				LedgerReport.this,
				new DBHandler(LedgerReport.this)
						.getAllLedgerDetailsByName(ledgerName));

		// Adds the displayed rows onto the opening totals and fills the current and closing
		// fields.
		calculateClosingBalance();
		// The rows were just rebuilt, so the narration flag is reapplied; a title of "Report With
		// Narration" means narration is currently off.
		if (this.item != null)
			if (item.getTitle().toString()
					.equalsIgnoreCase("Report With Narration"))
				changeReportNarrationType("false");
			else
				changeReportNarrationType("true");

	}

	/**
	 * Computes the opening balance for the current Constants range without touching widgets and
	 * returns it signed, positive for debit and negative for credit; a ParseException from the
	 * query returns 0. It replaces ledgerName, data, selectedCompanyDetails and the totals of this
	 * instance.
	 */
	public float getOpeningBalance(String ledgerName, Context context) {
		try {

			this.ledgerName = ledgerName;
			initializationClsoingBalanceVariables(context, new DBHandler(
					context).getAllLedgerDetailsByNameForPeriod(ledgerName
					));

			// initializationClsoingBalanceVariables leaves the totals alone, so they are reset
			// here before seeding.
			totalCredit = 0;
			totalDebit = 0;
			// When the range starts on the books' beginning date the opening is the ledger amount
			// alone, and finalClosingBalance is set here because no summation runs; an empty
			// amount leaves it at the 0 set while loading.
			if (Constants.dateRangeStart
					.equals(new DBHandler(context).getBooksBeginingDate())) {
				if (selectedCompanyDetails.get("type").equals("1")) {
					if (!selectedCompanyDetails.get("amount").isEmpty()) {

						totalDebit += Float.parseFloat(selectedCompanyDetails
								.get("amount"));
						finalClosingBalance = totalDebit;
					}

				} else {

					if (!selectedCompanyDetails.get("amount").isEmpty()) {
						// The credit amount is taken as an absolute value, so a stored "-500" or
						// "500" both give totalCredit 500 and a returned -500.
						totalCredit += Float
								.parseFloat(""
										+ Math.abs(Float
										.valueOf(selectedCompanyDetails
												.get("amount"))));
						finalClosingBalance = -1 * totalCredit;

					}
				}

			} else {
				if (selectedCompanyDetails.get("type").equals("1")) {
					if (selectedCompanyDetails.get("amount").isEmpty() == false)
						totalDebit += Float.parseFloat(selectedCompanyDetails
								.get("amount"));
				} else {
					if (selectedCompanyDetails.get("amount").isEmpty() == false)
						totalCredit += Float
								.parseFloat(""
										+ Math.abs(Float
										.valueOf(selectedCompanyDetails
												.get("amount"))));
				}
				// Otherwise the period-query rows are added onto the ledger amount. A debit
				// opening of 1000 with 1500 of credit rows gives finalClosingBalance -500, then
				// totalCredit 500 and totalDebit 0.
				calculateClosingBalanceForPeriodicReport();

				Log.d("checkStartDate", finalClosingBalance + "");

				// The totals are collapsed to one side so that a summation that follows starts
				// from a clean one-sided opening; the returned value is unchanged by this.
				if (finalClosingBalance < 0) {
					totalCredit = Math.abs(finalClosingBalance);
					totalDebit = 0;
				} else {
					totalDebit = finalClosingBalance;
					totalCredit = 0;
				}
			}
			return finalClosingBalance;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Starts from the same opening as getOpeningBalance, then adds every row of
	 * getAllLedgerDetailsByName and returns debit minus credit, also storing it in credit or debit
	 * but leaving isDebit as it was. A debit opening of 1000 plus a 200 debit payment and a 300
	 * credit receipt returns 900.
	 */
	public float getClosingBalance(String ledgerName, Context context) {
		try {

			this.ledgerName = ledgerName;
			initializationClsoingBalanceVariables(context, new DBHandler(
					context).getAllLedgerDetailsByNameForPeriod(ledgerName
					));

			totalCredit = 0;
			totalDebit = 0;
			// Unlike getOpeningBalance, this branch does not set finalClosingBalance; the totals
			// alone carry the opening into the loop below.
			if (Constants.dateRangeStart
					.equals(new DBHandler(context).getBooksBeginingDate())) {
				if (selectedCompanyDetails.get("type").equals("1")) {
					if (!selectedCompanyDetails.get("amount").isEmpty()) {

						totalDebit += Float.parseFloat(selectedCompanyDetails
								.get("amount"));
					}

				} else {

					if (!selectedCompanyDetails.get("amount").isEmpty()) {
						totalCredit += Float
								.parseFloat(""
										+ Math.abs(Float
										.valueOf(selectedCompanyDetails
												.get("amount"))));

					}
				}

				Log.d("less", "start" + " " + totalCredit + " " + totalDebit);
			} else {
				if (selectedCompanyDetails.get("type").equals("1")) {
					if (selectedCompanyDetails.get("amount").isEmpty() == false)
						totalDebit += Float.parseFloat(selectedCompanyDetails
								.get("amount"));
				} else {
					if (selectedCompanyDetails.get("amount").isEmpty() == false)
						totalCredit += Float
								.parseFloat(""
										+ Math.abs(Float
										.valueOf(selectedCompanyDetails
												.get("amount"))));
				}
				calculateClosingBalanceForPeriodicReport();

				Log.d("checkStartDate", finalClosingBalance + "");

				if (finalClosingBalance < 0) {
					totalCredit = Math.abs(finalClosingBalance);
					totalDebit = 0;
				} else {
					totalDebit = finalClosingBalance;
					totalCredit = 0;
				}

			}

			// data switches to the full voucher list while the seeded totals are kept.
			initializationClsoingBalanceVariables(context, new DBHandler(
					context).getAllLedgerDetailsByName(ledgerName));
			Log.d("totalCreditDebit", totalCredit + " " + totalDebit);
			// Receipt, payment, journal and contra rows add their "amount"; "isCreditIsDebit"
			// equal to "credit" in any case goes to totalCredit, and any other value to
			// totalDebit.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).get("vtype").equals("receipt_vouchers")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						totalCredit += Float.parseFloat(data.get(i).get(
								"amount"));
						Float.parseFloat(data.get(i).get("amount"));
					} else {
						Float.parseFloat(data.get(i).get("amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"amount"));
					}
				}
				Log.d("less", totalCredit + " Receipt " + totalDebit);
				if (data.get(i).get("vtype").equals("payment_voucher")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"amount"));
					} else {
						Float.parseFloat(data.get(i).get("amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"amount"));
					}
				}
				Log.d("less", totalCredit + " Payment " + totalDebit);
				if (data.get(i).get("vtype").equals("journal_voucher")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"amount"));
					} else {
						Float.parseFloat(data.get(i).get("amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"amount"));
					}
				}
				Log.d("less", totalCredit + " JOurnal " + totalDebit);
				if (data.get(i).get("vtype").equals("contra_voucher")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"amount"));
					} else {
						Float.parseFloat(data.get(i).get("amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"amount"));
					}
				}
				Log.d("less", totalCredit + " Contra " + totalDebit);
				// A sales row's "sales" value says which part of the voucher it is and so which
				// amount key counts: party→grand_total, sales_ac→sales_amount,
				// tax1_name→tax1_amount, tax2_name→tax2_amount, less1_name→less1_amount,
				// less2_name→less2_amount; any other value adds nothing.
				if (data.get(i).get("vtype").equals("sales_voucher")) {
					if (data.get(i).get("sales").equals("party")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("grand_total"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"grand_total"));
						} else {
							Float.parseFloat(data.get(i).get("grand_total"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"grand_total"));
						}
					}
					Log.d("less", totalCredit + " 1 " + totalDebit);
					if (data.get(i).get("sales").equals("sales_ac")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("sales_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"sales_amount"));

						} else {
							Float.parseFloat(data.get(i).get("sales_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"sales_amount"));
						}
					}
					Log.d("less", totalCredit + " 2 " + totalDebit);
					if (data.get(i).get("sales").equals("tax1_name")) {
						Log.d("errorHereDigital", ledgerName);
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("tax1_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"tax1_amount"));
						} else {
							Float.parseFloat(data.get(i).get("tax1_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"tax1_amount"));
						}
					}
					Log.d("less", totalCredit + " 3 " + totalDebit);
					if (data.get(i).get("sales").equals("tax2_name")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("tax2_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"tax2_amount"));
						} else {
							Float.parseFloat(data.get(i).get("tax2_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"tax2_amount"));
						}
					}
					Log.d("less", totalCredit + " 4 " + totalDebit);
					if (data.get(i).get("sales").equals("less1_name")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Log.d("less",
									"less1 "
											+ (String) data.get(i).get(
											"less1_amount"));
							Float.parseFloat(data.get(i).get("less1_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"less1_amount"));
						} else {
							Log.d("less",
									"less1 "
											+ (String) data.get(i).get(
											"less1_amount"));
							Float.parseFloat(data.get(i).get("less1_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"less1_amount"));
						}
						Log.d("less", totalCredit + " " + totalDebit);
					}
					Log.d("less", totalCredit + " 5 " + totalDebit);
					if (data.get(i).get("sales").equals("less2_name")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Log.d("less",
									"less2 "
											+ (String) data.get(i).get(
											"less2_amount"));
							Float.parseFloat(data.get(i).get("less2_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"less2_amount"));
						} else {
							Log.d("less",
									"less2 "
											+ (String) data.get(i).get(
											"less2_amount"));
							Float.parseFloat(data.get(i).get("less2_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"less2_amount"));
						}
					}
					Log.d("less", totalCredit + " 6 " + totalDebit);
				}
				// Purchase rows follow the same mapping through their "purchase" value, with
				// purchase_ac reading purchase_amount.
				if (data.get(i).get("vtype").equals("purchase_voucher")) {
					if (data.get(i).get("purchase").equals("party")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("grand_total"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"grand_total"));
							Log.d("less",
									"grand "
											+ (String) data.get(i).get(
											"grand_total"));
						} else {
							Float.parseFloat(data.get(i).get("grand_total"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"grand_total"));
						}
					}
					if (data.get(i).get("purchase").equals("purchase_ac")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i)
									.get("purchase_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"purchase_amount"));
						} else {
							Float.parseFloat(data.get(i)
									.get("purchase_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"purchase_amount"));
						}
					}
					if (data.get(i).get("purchase").equals("tax1_name")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("tax1_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"tax1_amount"));
						} else {
							Float.parseFloat(data.get(i).get("tax1_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"tax1_amount"));
						}
					}
					if (data.get(i).get("purchase").equals("tax2_name")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("tax2_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"tax2_amount"));
						} else {
							Float.parseFloat(data.get(i).get("tax2_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"tax2_amount"));
						}
					}
					if (data.get(i).get("purchase").equals("less1_name")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("less1_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"less1_amount"));
						} else {
							Float.parseFloat(data.get(i).get("less1_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"less1_amount"));
						}
					}
					if (data.get(i).get("purchase").equals("less2_name")) {
						if (data.get(i).get("isCreditIsDebit")
								.equalsIgnoreCase("credit")) {
							Float.parseFloat(data.get(i).get("less2_amount"));
							totalCredit += Float.parseFloat(data.get(i).get(
									"less2_amount"));
						} else {
							Float.parseFloat(data.get(i).get("less2_amount"));
							totalDebit += Float.parseFloat(data.get(i).get(
									"less2_amount"));
						}
					}
				}
			}
			Log.d("totalCreditDebit", totalCredit + " " + totalDebit);

			// Only the field matching the sign is written; a negative result is stored as is in
			// credit.
			finalClosingBalance = totalDebit - totalCredit;
			if (finalClosingBalance < 0) {
				credit = finalClosingBalance;
			} else {
				debit = finalClosingBalance;
			}
			return finalClosingBalance;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Adds every row of data onto whatever the totals hold, using the same amount mapping as the
	 * other loops, then sets finalClosingBalance, isDebit and credit or debit without touching
	 * widgets. initializaeTotalVariables seeds the totals first: a credit opening of 500 plus 200
	 * of debit rows gives -300, isDebit false and credit -300.
	 */
	private void calculateClosingBalanceValidation() {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("vtype").equals("receipt_vouchers")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
					Float.parseFloat(data.get(i).get("amount"));
				} else {
					Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Receipt " + totalDebit);
			if (data.get(i).get("vtype").equals("payment_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Payment " + totalDebit);
			if (data.get(i).get("vtype").equals("journal_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " JOurnal " + totalDebit);
			if (data.get(i).get("vtype").equals("contra_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Contra " + totalDebit);
			if (data.get(i).get("vtype").equals("sales_voucher")) {
				if (data.get(i).get("sales").equals("party")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("grand_total"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					} else {
						Float.parseFloat(data.get(i).get("grand_total"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					}
				}
				Log.d("less", totalCredit + " 1 " + totalDebit);
				if (data.get(i).get("sales").equals("sales_ac")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("sales_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"sales_amount"));

					} else {
						Float.parseFloat(data.get(i).get("sales_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"sales_amount"));
					}
				}
				Log.d("less", totalCredit + " 2 " + totalDebit);
				if (data.get(i).get("sales").equals("tax1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("tax1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					} else {
						Float.parseFloat(data.get(i).get("tax1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					}
				}
				Log.d("less", totalCredit + " 3 " + totalDebit);
				if (data.get(i).get("sales").equals("tax2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("tax2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					} else {
						Float.parseFloat(data.get(i).get("tax2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					}
				}
				Log.d("less", totalCredit + " 4 " + totalDebit);
				if (data.get(i).get("sales").equals("less1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Log.d("less",
								"less1 "
										+ (String) data.get(i).get("less1_amount"));
						Float.parseFloat(data.get(i).get("less1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					} else {
						Log.d("less",
								"less1 "
										+ (String) data.get(i).get("less1_amount"));
						Float.parseFloat(data.get(i).get("less1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					}
					Log.d("less", totalCredit + " " + totalDebit);
				}
				Log.d("less", totalCredit + " 5 " + totalDebit);
				if (data.get(i).get("sales").equals("less2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Log.d("less",
								"less2 "
										+ (String) data.get(i).get("less2_amount"));
						Float.parseFloat(data.get(i).get("less2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					} else {
						Log.d("less",
								"less2 "
										+ (String) data.get(i).get("less2_amount"));
						Float.parseFloat(data.get(i).get("less2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					}
				}
				Log.d("less", totalCredit + " 6 " + totalDebit);
			}
			if (data.get(i).get("vtype").equals("purchase_voucher")) {
				if (data.get(i).get("purchase").equals("party")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("grand_total"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"grand_total"));
						Log.d("less",
								"grand "
										+ (String) data.get(i).get("grand_total"));
					} else {
						Float.parseFloat(data.get(i).get("grand_total"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					}
				}
				if (data.get(i).get("purchase").equals("purchase_ac")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("purchase_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
					} else {
						Float.parseFloat(data.get(i).get("purchase_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("tax1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("tax1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					} else {
						Float.parseFloat(data.get(i).get("tax1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("tax2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("tax2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					} else {
						Float.parseFloat(data.get(i).get("tax2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("less1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("less1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					} else {
						Float.parseFloat(data.get(i).get("less1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("less2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("less2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					} else {
						Float.parseFloat(data.get(i).get("less2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					}
				}
			}

		}
		// Zero counts as debit, so an evenly balanced ledger reports isDebit true with debit 0.
		finalClosingBalance = totalDebit - totalCredit;
		if (finalClosingBalance < 0) {
			isDebit = false;
			credit = finalClosingBalance;
		} else {
			isDebit = true;
			debit = finalClosingBalance;
		}
	}

	/**
	 * Same summation as calculateClosingBalanceValidation; setOpeningData and the getters use it
	 * to roll the period-query rows into the opening after seeding the ledger amount. It also
	 * writes isDebit and credit or debit, which calculateClosingBalance overwrites later during
	 * onResume.
	 */
	private void calculateClosingBalanceForPeriodicReport() {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("vtype").equals("receipt_vouchers")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
					Float.parseFloat(data.get(i).get("amount"));
				} else {
					Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Receipt " + totalDebit);
			if (data.get(i).get("vtype").equals("payment_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Payment " + totalDebit);
			if (data.get(i).get("vtype").equals("journal_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " JOurnal " + totalDebit);
			if (data.get(i).get("vtype").equals("contra_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Contra " + totalDebit);
			if (data.get(i).get("vtype").equals("sales_voucher")) {
				if (data.get(i).get("sales").equals("party")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("grand_total"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					} else {
						Float.parseFloat(data.get(i).get("grand_total"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					}
				}
				Log.d("less", totalCredit + " 1 " + totalDebit);
				if (data.get(i).get("sales").equals("sales_ac")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("sales_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"sales_amount"));

					} else {
						Float.parseFloat(data.get(i).get("sales_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"sales_amount"));
					}
				}
				Log.d("less", totalCredit + " 2 " + totalDebit);
				if (data.get(i).get("sales").equals("tax1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("tax1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					} else {
						Float.parseFloat(data.get(i).get("tax1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					}
				}
				Log.d("less", totalCredit + " 3 " + totalDebit);
				if (data.get(i).get("sales").equals("tax2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("tax2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					} else {
						Float.parseFloat(data.get(i).get("tax2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					}
				}
				Log.d("less", totalCredit + " 4 " + totalDebit);
				if (data.get(i).get("sales").equals("less1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Log.d("less",
								"less1 "
										+ (String) data.get(i).get("less1_amount"));
						Float.parseFloat(data.get(i).get("less1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					} else {
						Log.d("less",
								"less1 "
										+ (String) data.get(i).get("less1_amount"));
						Float.parseFloat(data.get(i).get("less1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					}
					Log.d("less", totalCredit + " " + totalDebit);
				}
				Log.d("less", totalCredit + " 5 " + totalDebit);
				if (data.get(i).get("sales").equals("less2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Log.d("less",
								"less2 "
										+ (String) data.get(i).get("less2_amount"));
						Float.parseFloat(data.get(i).get("less2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					} else {
						Log.d("less",
								"less2 "
										+ (String) data.get(i).get("less2_amount"));
						Float.parseFloat(data.get(i).get("less2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					}
				}
				Log.d("less", totalCredit + " 6 " + totalDebit);
			}
			if (data.get(i).get("vtype").equals("purchase_voucher")) {
				if (data.get(i).get("purchase").equals("party")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("grand_total"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"grand_total"));
						Log.d("less",
								"grand "
										+ (String) data.get(i).get("grand_total"));
					} else {
						Float.parseFloat(data.get(i).get("grand_total"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					}
				}
				if (data.get(i).get("purchase").equals("purchase_ac")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("purchase_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
					} else {
						Float.parseFloat(data.get(i).get("purchase_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("tax1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("tax1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					} else {
						Float.parseFloat(data.get(i).get("tax1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("tax2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("tax2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					} else {
						Float.parseFloat(data.get(i).get("tax2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("less1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("less1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					} else {
						Float.parseFloat(data.get(i).get("less1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("less2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Float.parseFloat(data.get(i).get("less2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					} else {
						Float.parseFloat(data.get(i).get("less2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					}
				}
			}
		}

		// Callers read finalClosingBalance right after this to decide which side the opening lands
		// on.
		finalClosingBalance = totalDebit - totalCredit;
		if (finalClosingBalance < 0) {
			isDebit = false;
			credit = finalClosingBalance;
		} else {
			isDebit = true;
			debit = finalClosingBalance;
		}
	}

	/**
	 * Adds each displayed row both to local current totals, which start at 0, and to
	 * totalDebit/totalCredit, which already hold the opening from setOpeningData. A debit opening
	 * of 1000 with a 300 credit receipt and a 200 debit payment gives current credit 300, current
	 * debit 200 and a closing debit of 900.
	 */
	private void calculateClosingBalance() {
		float currentCredit = 0;
		float currentDebit = 0;
		Log.d("totalCreditDebit", totalCredit + " " + totalDebit);
		for (int i = 0; i < data.size(); i++) {
			Log.d("debit", currentDebit + " " + i);
			if (data.get(i).get("vtype").equals("receipt_vouchers")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
					currentCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					currentDebit += Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Receipt " + totalDebit);
			Log.d("debit", currentDebit + " " + i);
			if (data.get(i).get("vtype").equals("payment_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					currentCredit += Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					currentDebit += Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Payment " + totalDebit);
			Log.d("debit", currentDebit + " " + i);
			if (data.get(i).get("vtype").equals("journal_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					currentCredit += Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					currentDebit += Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " JOurnal " + totalDebit);
			Log.d("debit", currentDebit + " " + i);
			if (data.get(i).get("vtype").equals("contra_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit")) {
					currentCredit += Float.parseFloat(data.get(i).get("amount"));
					totalCredit += Float.parseFloat(data.get(i).get("amount"));
				} else {
					currentDebit += Float.parseFloat(data.get(i).get("amount"));
					totalDebit += Float.parseFloat(data.get(i).get("amount"));
				}
			}
			Log.d("less", totalCredit + " Contra " + totalDebit);
			Log.d("debit", currentDebit + " " + i);
			if (data.get(i).get("vtype").equals("sales_voucher")) {
				if (data.get(i).get("sales").equals("party")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"grand_total"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"grand_total"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					}
				}
				Log.d("less", totalCredit + " 1 " + totalDebit);
				if (data.get(i).get("sales").equals("sales_ac")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"sales_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"sales_amount"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"sales_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"sales_amount"));
					}
				}
				Log.d("less", totalCredit + " 2 " + totalDebit);
				if (data.get(i).get("sales").equals("tax1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					}
				}
				Log.d("less", totalCredit + " 3 " + totalDebit);
				if (data.get(i).get("sales").equals("tax2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					}
				}
				Log.d("less", totalCredit + " 4 " + totalDebit);
				if (data.get(i).get("sales").equals("less1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Log.d("less",
								"less1 "
										+ (String) data.get(i).get("less1_amount"));
						currentCredit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					} else {
						Log.d("less",
								"less1 "
										+ (String) data.get(i).get("less1_amount"));
						currentDebit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					}
					Log.d("less", totalCredit + " " + totalDebit);
				}
				Log.d("less", totalCredit + " 5 " + totalDebit);
				if (data.get(i).get("sales").equals("less2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						Log.d("less",
								"less2 "
										+ (String) data.get(i).get("less2_amount"));
						currentCredit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					} else {
						Log.d("less",
								"less2 "
										+ (String) data.get(i).get("less2_amount"));
						currentDebit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					}
				}
				Log.d("less", totalCredit + " 6 " + totalDebit);
			}
			Log.d("debit", currentDebit + " " + i);
			if (data.get(i).get("vtype").equals("purchase_voucher")) {
				if (data.get(i).get("purchase").equals("party")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"grand_total"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"grand_total"));
						Log.d("less",
								"grand "
										+ (String) data.get(i).get("grand_total"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"grand_total"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"grand_total"));
					}
				}
				if (data.get(i).get("purchase").equals("purchase_ac")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("tax1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("tax2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("less1_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less1_amount"));
					}
				}
				if (data.get(i).get("purchase").equals("less2_name")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit")) {
						currentCredit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
						totalCredit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					} else {
						currentDebit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
						totalDebit += Float.parseFloat(data.get(i).get(
								"less2_amount"));
					}
				}
			}
			Log.d("debit", currentDebit + " " + i);
		}
		// The current fields show only the movement of the listed rows, without the opening.
		tvCurrentBalanceCredit.setText(""
				+ Utils.formatMoney(Float.valueOf(currentCredit)));
		tvCurrentDebit.setText(""
				+ Utils.formatMoney(Float.valueOf(currentDebit)));
		Log.d("debit", currentDebit + "");

		Log.d("totalCreditDebit", totalCredit + " " + totalDebit);

		// A negative result goes to the credit field as an absolute value: totalDebit 100 and
		// totalCredit 400 give -300, shown as 300 credit, with isDebit false and credit -300.
		finalClosingBalance = totalDebit - totalCredit;
		if (finalClosingBalance < 0) {
			tvClosingBalanceCredit.setText(""
					+ Utils.formatMoney(Math.abs(finalClosingBalance)));
			isDebit = false;
			credit = finalClosingBalance;
		} else {
			tvClosingBalanceDebit.setText(""
					+ Utils.formatMoney(finalClosingBalance));
			isDebit = true;
			debit = finalClosingBalance;
		}
	}

	/**
	 * Resets the totals and both opening fields, then reseeds them. It reads
	 * selectedCompanyDetails, and data when the range does not start on the books' beginning date,
	 * so initialization must have loaded the period-query list first.
	 */
	private void setOpeningData() {

		totalCredit = 0;
		totalDebit = 0;
		tvOpeningBalanceCredit.setText("");
		tvOpeningBalanceDebit.setText("");
		// When the range starts on the books' beginning date, the opening is the ledger's own
		// amount: type "1" fills the debit field, anything else the credit field with the absolute
		// value.
		if (Constants.dateRangeStart
				.equals(new DBHandler(LedgerReport.this).getBooksBeginingDate())) {
			if (selectedCompanyDetails.get("type").equals("1")) {
				// An empty amount leaves both opening fields empty and the totals at zero.
				if (!selectedCompanyDetails.get("amount").isEmpty()) {

					totalDebit += Float.parseFloat(selectedCompanyDetails
							.get("amount"));
					tvOpeningBalanceDebit.setText(Utils.formatMoney(Math
							.abs(Float.valueOf(selectedCompanyDetails
									.get("amount")))));
				}

			} else {
				if (!selectedCompanyDetails.get("amount").isEmpty()) {
					tvOpeningBalanceCredit.setText(Utils.formatMoney(Math
							.abs(Float.valueOf(selectedCompanyDetails
									.get("amount")))));
					totalCredit += Float
							.parseFloat(""
									+ Math.abs(Float
									.valueOf(selectedCompanyDetails
											.get("amount"))));
				}
			}
			Log.d("less", "start" + " " + totalCredit + " " + totalDebit);
		} else {
			// Otherwise the ledger amount is seeded and the period-query rows are summed onto it,
			// and the result lands on one side. A credit opening of 200 with 500 of debit rows
			// gives 300, so totalDebit is 300, totalCredit 0 and the debit field shows 300.
			if (selectedCompanyDetails.get("type").equals("1")) {
				if (selectedCompanyDetails.get("amount").isEmpty() == false)
					totalDebit += Float.parseFloat(selectedCompanyDetails
							.get("amount"));
			} else {
				if (selectedCompanyDetails.get("amount").isEmpty() == false)

					totalCredit += Float
							.parseFloat(""
									+ Math.abs(Float
									.valueOf(selectedCompanyDetails
											.get("amount"))));
			}
			calculateClosingBalanceForPeriodicReport();

			Log.d("checkStartDate", finalClosingBalance + "");
			if (finalClosingBalance < 0) {
				totalCredit = Math.abs(finalClosingBalance);
				totalDebit = 0;
				tvOpeningBalanceCredit
						.setText(""
								+ Utils.formatMoney(Math
										.abs(totalCredit)));
			} else {
				totalDebit = finalClosingBalance;
				totalCredit = 0;
				tvOpeningBalanceDebit.setText(""
						+ Utils.formatMoney(Math.abs(totalDebit)));
			}
		}
	}

	/**
	 * Opens the same dialog as the search icon.
	 */
	private void searchDaybook() {
		showSearchDialog();

	}

	/**
	 * type 3 matches the debit column and 4 the credit column, which are the dialog's spinner
	 * positions for the two amount searches. The value is read from the rendered row view through
	 * Utils.formatMoneyToAmount and must equal amount exactly, so 150 matches a converted 150.0
	 * but not 150.01.
	 */
	private void searchByAmount(int type, double amount) {

		temp = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < data.size(); i++) {
			if (type == 3) {

				View view = Utils.getViewByPosition(i, lstLedgerReport);
				TextView tvDebit = (TextView) view
						.findViewById(R.id.tvDebitLedgerReport);
				if (!tvDebit.getText().toString().isEmpty()) {
					// This local debit shadows the field, which stays untouched.
					double debit = Double.parseDouble(Utils.formatMoneyToAmount(tvDebit.getText()
							.toString()));
					if (debit == amount)
						temp.add(data.get(i));
				}
			}

			if (type == 4) {
				View view = Utils.getViewByPosition(i, lstLedgerReport);
				TextView tvDebit = (TextView) view
						.findViewById(R.id.tvCreditLedgerReport);
				if (!tvDebit.getText().toString().isEmpty()) {
					double debit = Double.parseDouble(Utils.formatMoneyToAmount(tvDebit.getText()
							.toString()));
					if (debit == amount)
						temp.add(data.get(i));
				}
			}
		}
		adapter.updateAdapter(temp);
	}

	/**
	 * Spinner positions map to types in this order: 0 receipt, 1 payment, 2 journal, 3 contra, 4
	 * sales, 5 purchase, which must match the order of the spinner entries; any other position
	 * gives an empty list.
	 */
	private void searchByVCHTyp(int type) {

		temp = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < data.size(); i++) {

			switch (type) {


				case 0: {
					if (data.get(i).get("vtype").equals("receipt_vouchers"))
						temp.add(data.get(i));
				}
				break;
				case 1: {
					if (data.get(i).get("vtype").equals("payment_voucher"))
						temp.add(data.get(i));
				}
				break;
				case 2: {

					if (data.get(i).get("vtype").equals("journal_voucher"))
						temp.add(data.get(i));

				}
				break;
				case 3: {

					if (data.get(i).get("vtype").equals("contra_voucher"))
						temp.add(data.get(i));

				}
				break;
				case 4: {

					if (data.get(i).get("vtype").equals("sales_voucher"))
						temp.add(data.get(i));

				}
				break;
				case 5: {

					if (data.get(i).get("vtype").equals("purchase_voucher"))
						temp.add(data.get(i));

				}
				break;


			}
		}
		adapter.updateAdapter(temp);

	}

	/**
	 * date must be yyyy-MM-dd, as the caller converts it. Receipt rows compare "r_date" and every
	 * other type "date", ignoring case.
	 */
	private void searchByDate(String date) {

		temp = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("vtype").equals("receipt_vouchers")) {
				if (data.get(i).get("r_date").equalsIgnoreCase(date))
					temp.add(data.get(i));
			}

			if (data.get(i).get("vtype").equals("payment_voucher")) {
				if (data.get(i).get("date").equalsIgnoreCase(date))
					temp.add(data.get(i));
			}

			if (data.get(i).get("vtype").equals("sales_voucher")) {
				if (data.get(i).get("date").equalsIgnoreCase(date))
					temp.add(data.get(i));
			}
			if (data.get(i).get("vtype").equals("purchase_voucher")) {
				if (data.get(i).get("date").equalsIgnoreCase(date))
					temp.add(data.get(i));
			}

			if (data.get(i).get("vtype").equals("contra_voucher")) {
				if (data.get(i).get("date").equalsIgnoreCase(date))
					temp.add(data.get(i));
			}

			if (data.get(i).get("vtype").equals("journal_voucher")) {
				if (data.get(i).get("date").equalsIgnoreCase(date))
					temp.add(data.get(i));
			}
		}

		adapter.updateAdapter(temp);
	}

	/**
	 * Only fills edtDate with the picked day as dd/MM/yyyy; the search itself runs from the
	 * dialog's Ok button. The picker opens at today and cannot go before the books' beginning
	 * date.
	 */
	private void showDateDialogAndSearch(final EditText edtDate) {
		Calendar newCalendar = Calendar.getInstance();
		final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						edtDate.setText(dateFormatter.format(newDate.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

		// The books' beginning date is stored as yyyy-MM-dd; if it fails to parse, the picker
		// keeps no minimum.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date minimumDate = null;
		try {
			minimumDate = sdf.parse(new DBHandler(LedgerReport.this)
					.getBooksBeginingDate());
			fromDatePickerDialog.getDatePicker().setMinDate(
					minimumDate.getTime());
			fromDatePickerDialog.getDatePicker().setMinDate(
					minimumDate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		fromDatePickerDialog.show();
	}

	/**
	 * having 0 is a case-insensitive contains test and 1 a whole-value match ignoring case, so
	 * with 0 "cash" matches "Petty Cash". Receipts and contra compare "cr_to", payments and
	 * journals "dr_by", sales and purchases "party". An empty name with having 0 matches every
	 * row, and any other having value gives an empty list.
	 */
	private void searchByParticulars(int having, String name) {

		temp = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < data.size(); i++) {

			if (having == 0) {
				if (data.get(i).get("vtype").equals("receipt_vouchers"))
					if (findInString(name.toLowerCase(), data.get(i).get("cr_to")
							.toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("payment_voucher"))
					if (findInString(name.toLowerCase(), data.get(i).get("dr_by")
							.toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("sales_voucher"))
					if (findInString(name.toLowerCase(), data.get(i).get("party")
							.toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("purchase_voucher"))
					if (findInString(name.toLowerCase(), data.get(i).get("party")
							.toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("contra_voucher"))
					if (findInString(name.toLowerCase(), data.get(i).get("cr_to")
							.toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("journal_voucher"))
					if (findInString(name.toLowerCase(), data.get(i).get("dr_by")
							.toLowerCase()))
						temp.add(data.get(i));
			}
			if (having == 1) {
				if (data.get(i).get("vtype").equals("receipt_vouchers"))
					if (data.get(i).get("cr_to").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("payment_voucher"))
					if (data.get(i).get("dr_by").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("sales_voucher"))
					if (data.get(i).get("party").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("purchase_voucher"))
					if (data.get(i).get("party").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("contra_voucher"))
					if (data.get(i).get("cr_to").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("journal_voucher"))
					if (data.get(i).get("dr_by").equalsIgnoreCase(name))
						temp.add(data.get(i));
			}
		}
		Log.d("sizeOfData", data.size() + " " + temp.size());
		adapter.updateAdapter(temp);
	}

	/**
	 * Plain case-sensitive substring test; callers lowercase both sides, and an empty needle
	 * matches any string because indexOf("") returns 0.
	 */
	boolean findInString(String needle, String string) {

		return string.indexOf(needle) > -1;
	}

	/**
	 * Builds the search dialog. spnTypeOfItem positions mean: 0 date, 1 particulars, 2 voucher
	 * type, 3 debit amount, 4 credit amount, 5 narration.
	 */
	private void showSearchDialog() {

		temp = new ArrayList<HashMap<String, String>>();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.search_dialog, null, false);
		final LinearLayout llHaveing = (LinearLayout) view
				.findViewById(R.id.llHaveing);
		final LinearLayout llSelectDate = (LinearLayout) view
				.findViewById(R.id.llSelectDate);
		final LinearLayout llValue = (LinearLayout) view
				.findViewById(R.id.llValue);
		final LinearLayout llVCHType = (LinearLayout) view
				.findViewById(R.id.llVCHType);
		final Spinner spnTypeOfItem = (Spinner) view
				.findViewById(R.id.spnTypeOfIndo);
		final Spinner spnHaving = (Spinner) view
				.findViewById(R.id.spnHavingInfo);

		final Spinner spnVCHType = (Spinner) view.findViewById(R.id.spnVCHType);
		final EditText edtValue = (EditText) view.findViewById(R.id.edtValue);
		final EditText edtDate = (EditText) view.findViewById(R.id.edtDate);

		spnTypeOfItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				// Date shows only the date field, particulars and narration share the "having" and
				// value fields, voucher type shows its own spinner, and every other position shows
				// the value field with signed decimal number input.
				if (arg2 == 0) {

					llVCHType.setVisibility(View.GONE);
					llHaveing.setVisibility(View.GONE);
					llValue.setVisibility(View.GONE);
					llSelectDate.setVisibility(View.VISIBLE);
				} else if (arg2 == 1 || arg2 == 5) {
					llVCHType.setVisibility(View.GONE);
					llHaveing.setVisibility(View.VISIBLE);
					llValue.setVisibility(View.VISIBLE);
					llSelectDate.setVisibility(View.GONE);
				} else if (arg2 == 2) {
					llVCHType.setVisibility(View.VISIBLE);
					llHaveing.setVisibility(View.GONE);
					llValue.setVisibility(View.GONE);
					llSelectDate.setVisibility(View.GONE);
				} else {
					llVCHType.setVisibility(View.GONE);
					llHaveing.setVisibility(View.GONE);
					llValue.setVisibility(View.VISIBLE);
					llSelectDate.setVisibility(View.GONE);
					edtValue.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		edtDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDateDialogAndSearch(edtDate);

			}
		});

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each search reads data, which after an earlier search already holds that earlier
				// result, so searches narrow step by step until "clearSearch" reloads through
				// onResume. The amount searches call Double.parseDouble on the value text, which
				// throws NumberFormatException when it is empty.
				if (spnTypeOfItem.getSelectedItemPosition() == 0) {
					searchByDate(Utils.formatDate(edtDate.getText().toString(),
							"dd/MM/yyyy", "yyyy-MM-dd"));
				}

				if (spnTypeOfItem.getSelectedItemPosition() == 1) {
					searchByParticulars(spnHaving.getSelectedItemPosition(),
							edtValue.getText().toString());
				}

				if (spnTypeOfItem.getSelectedItemPosition() == 2) {
					searchByVCHTyp(spnVCHType.getSelectedItemPosition());
				}

				if (spnTypeOfItem.getSelectedItemPosition() == 3
						|| spnTypeOfItem.getSelectedItemPosition() == 4) {
					searchByAmount(spnTypeOfItem.getSelectedItemPosition(),
							Double.parseDouble(edtValue.getText().toString()));
				}
				if (spnTypeOfItem.getSelectedItemPosition() == 5) {

					searchByNarration(spnHaving.getSelectedItemPosition(),
							edtValue.getText().toString());
				}

				// Recomputes the totals for the filtered rows. setOpeningData reads the period
				// list, and only then does initialization replace data with temp before
				// calculateClosingBalance runs.
				tvClosingBalanceCredit.setText("");
				tvClosingBalanceDebit.setText("");
				try {
					data = new DBHandler(LedgerReport.this)
							.getAllLedgerDetailsByNameForPeriod(ledgerName);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				setOpeningData();
				initialization(LedgerReport.this, temp);
				calculateClosingBalance();

				// The dialog is closed only after the list and totals are rebuilt.
				dialog.dismiss();

			}
		});

		builder.setView(view);
		builder.create().show();
	}

	/**
	 * Same matching rules as searchByParticulars, applied to each row's "narration" for all six
	 * voucher types.
	 */
	private void searchByNarration(int having, String name) {

		temp = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < data.size(); i++) {

			if (having == 0) {
				if (data.get(i).get("vtype").equals("receipt_vouchers"))
					if (findInString(name.toLowerCase(), data.get(i)
							.get("narration").toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("payment_voucher"))
					if (findInString(name.toLowerCase(), data.get(i)
							.get("narration").toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("sales_voucher"))
					if (findInString(name.toLowerCase(), data.get(i)
							.get("narration").toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("purchase_voucher"))
					if (findInString(name.toLowerCase(), data.get(i)
							.get("narration").toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("contra_voucher"))
					if (findInString(name.toLowerCase(), data.get(i)
							.get("narration").toLowerCase()))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("journal_voucher"))
					if (findInString(name.toLowerCase(), data.get(i)
							.get("narration").toLowerCase()))
						temp.add(data.get(i));
			}
			if (having == 1) {
				if (data.get(i).get("vtype").equals("receipt_vouchers"))
					if (data.get(i).get("narration").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("payment_voucher"))
					if (data.get(i).get("narration").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("sales_voucher"))
					if (data.get(i).get("narration").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("purchase_voucher"))
					if (data.get(i).get("narration").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("contra_voucher"))
					if (data.get(i).get("narration").equalsIgnoreCase(name))
						temp.add(data.get(i));

				if (data.get(i).get("vtype").equals("journal_voucher"))
					if (data.get(i).get("narration").equalsIgnoreCase(name))
						temp.add(data.get(i));
			}
		}
		Log.d("sizeOfData", data.size() + " " + temp.size());
		adapter.updateAdapter(temp);

	}

	/**
	 * Makes the given list the screen's data, writes a running balance into every row, builds a
	 * fresh adapter on it, applies the running-balance preference and sets the ledger and company
	 * labels. onResume calls it twice and the search dialog once.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initialization(Context context,
								ArrayList<HashMap<String, String>> temp) {

		// Cash ledgers get a red credit closing field; nothing here sets the colour back.
		if (new DBHandler(LedgerReport.this).isCashAccount(ledgerName))
			tvClosingBalanceCredit.setTextColor(Color.RED);

		// The running balance starts from the ledger's stored opening, positive when
		// openingBalanceTypeByLedgerName is 1 and negated otherwise.
		float openingBalance = 0;
		if (new DBHandler(LedgerReport.this)
				.openingBalanceTypeByLedgerName(ledgerName) == 1)
			openingBalance = new DBHandler(LedgerReport.this)
					.openingBalanceLedgerWise(ledgerName);
		else
			openingBalance = -new DBHandler(LedgerReport.this)
					.openingBalanceLedgerWise(ledgerName);

		finalClosingBalance = 0;
		selectedCompanyDetails = new DBHandler(context)
				.selectedLedgerDetails(ledgerName);
		data = temp;

		// Running balance per row, starting from the ledger's opening balance
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("vtype").equals("receipt_vouchers")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit"))
					openingBalance -= Float.parseFloat(data.get(i).get("amount"));
				else
					openingBalance += Float.parseFloat(data.get(i).get("amount"));
			}
			if (data.get(i).get("vtype").equals("payment_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit"))
					openingBalance -= Float.parseFloat(data.get(i).get("amount"));
				else
					openingBalance += Float.parseFloat(data.get(i).get("amount"));
			}
			if (data.get(i).get("vtype").equals("journal_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit"))
					openingBalance -= Float.parseFloat(data.get(i).get("amount"));
				else
					openingBalance += Float.parseFloat(data.get(i).get("amount"));
			}
			if (data.get(i).get("vtype").equals("contra_voucher")) {
				if (data.get(i).get("isCreditIsDebit")
						.equalsIgnoreCase("credit"))
					openingBalance -= Float.parseFloat(data.get(i).get("amount"));
				else
					openingBalance += Float.parseFloat(data.get(i).get("amount"));
			}
			if (data.get(i).get("vtype").equals("sales_voucher")) {
				if (data.get(i).get("sales").equals("party")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"grand_total"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"grand_total"));
				}

				if (data.get(i).get("sales").equals("sales_ac")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"sales_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"sales_amount"));
				}
				if (data.get(i).get("sales").equals("tax1_name")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
				}

				if (data.get(i).get("sales").equals("tax2_name")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
				}

				if (data.get(i).get("sales").equals("less1_name")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"less1_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"less1_amount"));
				}

				if (data.get(i).get("sales").equals("less2_name")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"less2_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"less2_amount"));
				}

			}

			if (data.get(i).get("vtype").equals("purchase_voucher")) {
				if (data.get(i).get("purchase").equals("party")) {
					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"grand_total"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"grand_total"));
				}

				if (data.get(i).get("purchase").equals("purchase_ac")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"purchase_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"purchase_amount"));
				}
				if (data.get(i).get("purchase").equals("tax1_name")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"tax1_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"tax1_amount"));
				}

				if (data.get(i).get("purchase").equals("tax2_name")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"tax2_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"tax2_amount"));
				}

				if (data.get(i).get("purchase").equals("less1_name")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"less1_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"less1_amount"));
				}

				if (data.get(i).get("purchase").equals("less2_name")) {

					if (data.get(i).get("isCreditIsDebit")
							.equalsIgnoreCase("credit"))
						openingBalance -= Float.parseFloat(data.get(i).get(
								"less2_amount"));
					else
						openingBalance += Float.parseFloat(data.get(i).get(
								"less2_amount"));
				}

			}
			// Credit rows subtract and debit rows add, and the value is stored as a float string:
			// a debit opening of 1000, then a 300 credit and a 200 debit, give "700.0" and
			// "900.0".
			data.get(i).put("runningBalance", openingBalance + "");

		}

		// A new adapter is built on the same data list on every call, replacing the old one.
		adapter = new LedgerReportAdapter(LedgerReport.this, data, ledgerName);
		lstLedgerReport.setAdapter(adapter);

		// The preference is passed on as the string "true" or "false".
		changeReportRunningBalanceType(PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						"show_hide_running_balance", true)
				+ "");

		tvLedgerName.setText("Ledger: " + ledgerName);
		tvCompanyName.setText(Constants.companyName);

	}

	/**
	 * The widget-free part of initialization: it loads the ledger record and sets data, without
	 * running balances or an adapter, and leaves the totals as they were.
	 */
	private void initializationClsoingBalanceVariables(Context context,
													   ArrayList<HashMap<String, String>> temp) {
		finalClosingBalance = 0;
		selectedCompanyDetails = new DBHandler(context)
				.selectedLedgerDetails(ledgerName);
		data = temp;

	}

	/**
	 * Seeds the totals from the ledger's own opening amount with no date-range check, then sums
	 * every row of getAllLedgerDetailsByName through calculateClosingBalanceValidation, which sets
	 * isDebit and credit or debit.
	 */
	public void initializaeTotalVariables(Context context, String ledgerName) {
		totalDebit = 0;
		totalCredit = 0;
		this.ledgerName = ledgerName;
		selectedCompanyDetails = new DBHandler(context)
				.selectedLedgerDetails(this.ledgerName);
		data = new DBHandler(context).getAllLedgerDetailsByName(this.ledgerName);

		totalCredit = 0;
		totalDebit = 0;
		if (selectedCompanyDetails.get("type").equals("1")) {
			if (!selectedCompanyDetails.get("amount").isEmpty())
				totalDebit += Float.parseFloat(selectedCompanyDetails
						.get("amount"));
		} else {

			// A non-"1" type counts the absolute amount as credit, the same as setOpeningData.
			if (!selectedCompanyDetails.get("amount").isEmpty())
				totalCredit += Float.parseFloat(Float.toString(Math.abs(Float
						.valueOf(selectedCompanyDetails.get("amount")))));
		}

		calculateClosingBalanceValidation();

	}

	/**
	 * Must run after setContentView. tvRunningBalance here is the header column label in the
	 * activity layout, separate from the per-row views with the same id.
	 */
	private void setWidgetReference() {
		tvCurrentBalanceCredit = (TextView) findViewById(R.id.tvCurrentBalanceCredit);
		tvCurrentDebit = (TextView) findViewById(R.id.tvCurrentBalanceDebit);
		lstLedgerReport = (ListView) findViewById(R.id.lstLedgerReport);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameLedger);
		tvPeriod = (TextView) findViewById(R.id.tvPeriodLedger);
		tvLedgerName = (TextView) findViewById(R.id.tvLedgerName);
		tvOpeningBalanceCredit = (TextView) findViewById(R.id.tvOpeningBalanceCredit);
		tvOpeningBalanceDebit = (TextView) findViewById(R.id.tvOpeningBalanceDebit);
		tvClosingBalanceCredit = (TextView) findViewById(R.id.tvCLosingBalanceCredit);
		tvClosingBalanceDebit = (TextView) findViewById(R.id.tvClosingBalanceDebit);

		ivOptionsMenuLedger = (ImageView) findViewById(R.id.ivOptionsMenuLedger);
		ivSearchMenuLedger = (ImageView) findViewById(R.id.ivSearchMenuLedger);

		tvRunningBalance = (TextView) findViewById(R.id.tvRunningBalance);

	}

	/**
	 * Sets "is_narration" to "true" or "false" only on rows whose narration is non-empty; other
	 * rows keep whatever they had. The same list is then pushed to the adapter.
	 */
	private void changeReportNarrationType(String type) {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("narration") != null
					&& !data.get(i).get("narration").isEmpty()) {
				data.get(i).put("is_narration", type);
			}
		}
		adapter.updateAdapter(data);

	}

	/**
	 * Only rows that already carry a non-empty "is_running_balance" are updated; rows without the
	 * key never get it here. The header label is visible only when type parses as true.
	 */
	private void changeReportRunningBalanceType(String type) {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("is_running_balance") != null
					&& !data.get(i).get("is_running_balance").isEmpty()) {
				data.get(i).put("is_running_balance", type);
			}
		}
		adapter.updateAdapter(data);
		tvRunningBalance
				.setVisibility(Boolean.parseBoolean(type) == true ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Lets the user pick a new start and finish date, writes them to the global Constants range
	 * and reloads the report for that range.
	 */
	public void showDateRangeDialog() {
		final Calendar newCalendar = Calendar.getInstance();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dtrng, null, false);

		final MaterialDialog dialog = new MaterialDialog(LedgerReport.this);
		dialog.setContentView(view);
		dialog.setTitle("Select Date Range");
		final EditText edtStartDate = (EditText) view
				.findViewById(R.id.edtFinyrfrDatePicker);
		final EditText edtFinishDate = (EditText) view
				.findViewById(R.id.edtFinyrtoDatePicker);

		// Both pickers write dd/MM/yyyy, which the Ok handler converts to yyyy-MM-dd.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		edtStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The start date cannot go before the books' beginning date.
				DatePickerDialog startDate = new DatePickerDialog(
						LedgerReport.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						edtStartDate.setText(sdf.format(newDate.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR),
						newCalendar.get(Calendar.MONTH),
						newCalendar.get(Calendar.DAY_OF_MONTH));

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date minimumDate = null;
				try {
					minimumDate = format.parse(new DBHandler(LedgerReport.this)
							.getBooksBeginingDate());
					startDate.getDatePicker().setMinDate(minimumDate.getTime());
					startDate.getDatePicker().setMinDate(minimumDate.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				startDate.show();
			}
		});

		edtFinishDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The finish picker's minimum is the chosen start date. When the start is still
				// empty, parsing throws, which is caught, and a toast shows instead of the picker.
				DatePickerDialog startDate = new DatePickerDialog(
						LedgerReport.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						edtFinishDate.setText(sdf.format(newDate.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR),
						newCalendar.get(Calendar.MONTH),
						newCalendar.get(Calendar.DAY_OF_MONTH));

				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				Date minimumDate = null;
				try {
					minimumDate = format.parse(edtStartDate.getText().toString());
					startDate.getDatePicker().setMinDate(minimumDate.getTime());
					startDate.getDatePicker().setMinDate(minimumDate.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (!edtStartDate.getText().toString().isEmpty())
					startDate.show();
				else
					Toast.makeText(LedgerReport.this,
							"Please select starting date", Toast.LENGTH_SHORT)
							.show();
			}
		});

		dialog.setPositiveButton("Ok", new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				// Both dates are required; with either empty, Ok does nothing and the dialog stays
				// open.
				if (!edtStartDate.getText().toString().isEmpty()
						&& !edtFinishDate.getText().toString().isEmpty()) {
					// The dialog also stays open when Utils.isFinishBeforeStart reports the finish
					// as earlier than the start.
					if (Utils.isFinishBeforeStart(LedgerReport.this, edtStartDate, edtFinishDate)) {
						return;
					}
					// The range is static and global, so other screens see it until onDestroy
					// restores the saved values.
					Constants.dateRangeStart = Utils.formatDate(edtStartDate
									.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd");
					Constants.dateRangeFinish = Utils.formatDate(edtFinishDate
									.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd");

					tvPeriod.setText("Curr. Period "
							+ Utils.formatDate(Constants.dateRangeStart,
							"yyyy-MM-dd", "dd/MM/yyyy"));

					tvPeriod.setText(tvPeriod.getText().toString()
							+ " to "
							+ Utils.formatDate(Constants.dateRangeFinish,
							"yyyy-MM-dd", "dd/MM/yyyy"));

					dialog.dismiss();
					// onResume reloads the rows and recomputes the opening for the new range.
					onResume();
				}

			}
		});

		dialog.show();

	}

	/**
	 * Puts back the range captured in onCreate, so a period picked on this screen does not outlive
	 * it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.dateRangeStart = tempStartDate;
		Constants.dateRangeFinish = tempEndDate;

	}
}
