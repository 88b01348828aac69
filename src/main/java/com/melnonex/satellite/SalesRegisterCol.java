/*
 * Shows the sales vouchers returned by DBHandler.getAllSalesVouchers in a list with column totals
 * beneath it, and exports that register as an Excel sheet or a PDF that is saved, opened or
 * attached to a send intent. onCreate looks up the views and wires the popup menu and list
 * listeners once. Each onResume then reloads the vouchers into data, resets the totals, attaches a
 * fresh adapter and recomputes the footer totals, in that order. Both exporters read each row's
 * text back from the list's row views through Utils.getViewByPosition and read the totals from the
 * footer TextViews, so the files mirror the screen. generatePdf hands its output back through the
 * pdfFile field, which callers read after it returns.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.SalesCOlRegisterAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class SalesRegisterCol extends Activity {

	/**
	 * Voucher rows, one map per voucher. List positions index straight into this list, and the
	 * s_id key is read when a voucher is deleted.
	 */
	ArrayList<HashMap<String, String>> data;
	SalesCOlRegisterAdapter adapter;
	TextView tvCompanyName, tvGross, tvLess1, tvLess2, tvTax1, tvTax2,
			tvPeriod, tvSalesAc;
	/**
	 * Running sums built by calculateTotalAmounts. initialzation zeroes them first, so repeated
	 * onResume calls don't add onto the old sums.
	 */
	float totalGross, totalLess1, totalLess2, totalTax1, totalTax2, totalSales;
	ListView lvSalesCOlRegister;
	ImageView ivOptionsMenuSalesCOlRegister;
	/**
	 * Set by generatePdf and read by its callers once it returns. os is the stream generatePdf
	 * writes through and closes.
	 */
	File pdfFile;
	OutputStream os;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csaledg);

		// Views must be looked up before bindWidgetEvent attaches listeners to them.
		setWidgetReference();
		bindWidgetEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload, then total: calculateTotalAmounts iterates the data just loaded and adds onto
		// the totals that initialzation has just reset.
		initialzation();
		calculateTotalAmounts();
	}

	/**
	 * Writes the register to a new .xls file and returns it. On any exception, including a
	 * NumberFormatException from a money cell, it returns null instead; a toast is shown in both
	 * cases. Row 0 holds the company name, and an optional address row pushes the title, period,
	 * header and data down by one. Money text that is not blank is written as number cells, and
	 * blank text as raw labels.
	 */
	private File generateExcel() {

		File folderFile = new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
		// mkdir creates only the last level of the path. If it fails, createWorkbook below throws
		// and the catch returns null.
		if (!folderFile.isDirectory()) {
			folderFile.mkdir();
		}
		// The millisecond timestamp gives each export its own file name, so earlier sheets are
		// kept.
		File excelFile = new File(folderFile, "Sales Register"
				+ System.currentTimeMillis() + ".xls");
		WorkbookSettings ws = new WorkbookSettings();
		ws.setLocale(new Locale("en", "EN"));
		WritableWorkbook workbook = null;
		try {
			workbook = Workbook.createWorkbook(excelFile, ws);
			WritableSheet sheet = workbook.createSheet("Sheet 1", 0);

			// Next free row. Without the address row, the title lands on row 1, the period on 2,
			// the header on 3 and the data from 4. With the address row, each of these shifts down
			// by one and the data starts at row 5.
			int row = 1;

			sheet.mergeCells(0, 0, 9, 0);
			sheet.addCell(new Label(0, 0, Constants.companyName));

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SalesRegisterCol.this);
			boolean addressShow = preferences.getBoolean("add_show", false);

			if(addressShow)
			{
				// Only this row merges six columns (0 to 5); the title rows span all ten.
				sheet.mergeCells(0, 1, 5, 1);
				sheet.addCell(new Label(0, 1, "Company Address: " + new DBHandler(SalesRegisterCol.this).getCompanyAddress()));
				row = 2;
			}

			sheet.mergeCells(0, row, 9, row);
			// Post-increment writes at the current row and then moves on, so each title line takes
			// exactly one row.
			sheet.addCell(new Label(0, row++, "Sales Register"));

			sheet.mergeCells(0, row, 9, row);
			sheet.addCell(new Label(0, row++, tvPeriod.getText().toString()));
			sheet.addCell(new Label(0, row, "Date"));
			sheet.addCell(new Label(1, row, "Particulars"));
			sheet.addCell(new Label(2, row, "Voucher Type"));
			sheet.addCell(new Label(3, row, "Voucher No"));
			sheet.addCell(new Label(4, row, "Gross"));
			sheet.addCell(new Label(5, row, "Sales A/C"));
			sheet.addCell(new Label(6, row, "Add. Tax 1"));
			sheet.addCell(new Label(7, row, "Add. Tax 2"));
			sheet.addCell(new Label(8, row, "Less Tax 1"));
			sheet.addCell(new Label(9, row++, "Less Tax 2"));

			// One sheet row per voucher, read from the row view rather than from data, so the
			// values match what the adapter displays.
			for (int i = 0; i < data.size(); i++) {

				// These locals shadow the footer TextView fields of the same names until the loop
				// ends.
				View view = Utils.getViewByPosition(i, lvSalesCOlRegister);
				TextView tvDate = (TextView) view
						.findViewById(R.id.tvDateSalesCOlRegister);
				TextView tvParticulars = (TextView) view
						.findViewById(R.id.tvParticularSalesCOlRegister);
				TextView tvGross = (TextView) view
						.findViewById(R.id.tvGrossSalesCOlRegister);
				TextView tvType = (TextView) view
						.findViewById(R.id.tvTypeSalesCOlRegister);
				TextView tvNo = (TextView) view
						.findViewById(R.id.tvNoSalesCOlRegister);
				TextView tvAc = (TextView) view
						.findViewById(R.id.tvAcSalesCOlRegister);
				TextView tvLess1 = (TextView) view
						.findViewById(R.id.tvLess1SalesCOlRegisterAdapter);
				TextView tvLess2 = (TextView) view
						.findViewById(R.id.tvLess2SalesCOlRegisterAdapter);
				TextView tvTax1 = (TextView) view
						.findViewById(R.id.tvTax1SalesCOlRegisterAdapter);
				TextView tvTax2 = (TextView) view
						.findViewById(R.id.tvTax2SalesCOlRegisterAdapter);

				sheet.addCell(new Label(0, row, tvDate.getText().toString()));
				sheet.addCell(new Label(1, row, tvParticulars.getText()
						.toString()));
				sheet.addCell(new Label(2, row, tvType.getText().toString()));
				sheet.addCell(new Label(3, row, tvNo.getText().toString()));
				// Leading whitespace is stripped to test for emptiness. A non-empty value goes
				// through Utils.formatMoneyToAmount and is then parsed as a double.
				String gross = tvGross.getText().toString()
						.replaceAll("^\\s+", "");
				String sales = tvAc.getText().toString().replaceAll("^\\s+", "");
				String tax1 = tvTax1.getText().toString().replaceAll("^\\s+",
						"");
				String tax2 = tvTax2.getText().toString().replaceAll("^\\s+",
						"");
				String less1 = tvLess1.getText().toString()
						.replaceAll("^\\s+", "");
				String less2 = tvLess2.getText().toString()
						.replaceAll("^\\s+", "");
				// Blank or whitespace-only text is written unchanged as a text cell. Anything else
				// must parse as a double, or the whole export drops into the catch block.
				if (gross.isEmpty()) {
					sheet.addCell(new Label(4, row, tvGross.getText()
							.toString()));
				} else {
					sheet.addCell(new Number(4, row, Double.parseDouble(Utils
							.formatMoneyToAmount(gross))));
				}
				if (sales.isEmpty()) {
					sheet.addCell(new Label(5, row, tvAc.getText().toString()));
				} else {
					sheet.addCell(new Number(5, row, Double.parseDouble(Utils
							.formatMoneyToAmount(sales))));
				}
				if (tax1.isEmpty()) {
					sheet.addCell(new Label(6, row, tvTax1.getText().toString()));
				} else {
					sheet.addCell(new Number(6, row, Double.parseDouble(Utils
							.formatMoneyToAmount(tax1))));
				}
				if (tax2.isEmpty()) {
					sheet.addCell(new Label(7, row, tvTax2.getText().toString()));
				} else {
					sheet.addCell(new Number(7, row, Double.parseDouble(Utils
							.formatMoneyToAmount(tax2))));
				}
				if (less1.isEmpty()) {
					sheet.addCell(new Label(8, row,
							tvLess1.getText().toString()));
				} else {
					sheet.addCell(new Number(8, row, Double.parseDouble(Utils
							.formatMoneyToAmount(less1))));
				}
				if (less2.isEmpty()) {
					sheet.addCell(new Label(9, row,
							tvLess2.getText().toString()));
				} else {
					sheet.addCell(new Number(9, row, Double.parseDouble(Utils
							.formatMoneyToAmount(less2))));
				}

				// Advance only after all ten columns of this voucher are written.
				row++;
			}

			// Totals row: columns 0 to 3 are merged into one empty cell, leaving columns 4 to 9
			// for the six footer totals in header order.
			sheet.mergeCells(0, row, 3, row);

			// Outside the loop these names refer to the footer fields again, so the totals come
			// from the screen footer, with the Sales A/C column taken from tvSalesAc.
			String gross = tvGross.getText().toString().replaceAll("^\\s+", "");
			String sales = tvSalesAc.getText().toString()
					.replaceAll("^\\s+", "");
			String tax1 = tvTax1.getText().toString().replaceAll("^\\s+", "");
			String tax2 = tvTax2.getText().toString().replaceAll("^\\s+", "");
			String less1 = tvLess1.getText().toString().replaceAll("^\\s+", "");
			String less2 = tvLess2.getText().toString().replaceAll("^\\s+", "");
			if (gross.isEmpty()) {
				sheet.addCell(new Label(4, row, tvGross.getText().toString()));
			} else {
				sheet.addCell(new Number(4, row, Double.parseDouble(Utils
						.formatMoneyToAmount(gross))));
			}
			if (sales.isEmpty()) {
				sheet.addCell(new Label(5, row, tvSalesAc.getText().toString()));
			} else {
				sheet.addCell(new Number(5, row, Double.parseDouble(Utils
						.formatMoneyToAmount(sales))));
			}
			if (tax1.isEmpty()) {
				sheet.addCell(new Label(6, row, tvTax1.getText().toString()));
			} else {
				sheet.addCell(new Number(6, row, Double.parseDouble(Utils
						.formatMoneyToAmount(tax1))));
			}
			if (tax2.isEmpty()) {
				sheet.addCell(new Label(7, row, tvTax2.getText().toString()));
			} else {
				sheet.addCell(new Number(7, row, Double.parseDouble(Utils
						.formatMoneyToAmount(tax2))));
			}
			if (less1.isEmpty()) {
				sheet.addCell(new Label(8, row, tvLess1.getText().toString()));
			} else {
				sheet.addCell(new Number(8, row, Double.parseDouble(Utils
						.formatMoneyToAmount(less1))));
			}
			if (less2.isEmpty()) {
				sheet.addCell(new Label(9, row, tvLess2.getText().toString()));
			} else {
				sheet.addCell(new Number(9, row, Double.parseDouble(Utils
						.formatMoneyToAmount(less2))));
			}

			// The workbook is written out and closed only after every cell is added. An exception
			// before this point goes to closeAfterError instead.
			workbook.write();
			workbook.close();
			Toast.makeText(SalesRegisterCol.this,
					"Excel sheet generated successfully", Toast.LENGTH_LONG)
					.show();
		} catch (Exception ex) {
			// workbook is still null here if createWorkbook itself threw.
			Utils.closeAfterError(workbook);
			Toast.makeText(SalesRegisterCol.this,
					"Error while creating excel sheet", Toast.LENGTH_LONG)
					.show();
			return null;
		}
		return excelFile;
	}

	/**
	 * Attaches the popup export menu and, when editing is enabled, the list's tap-to-edit and
	 * long-press-to-delete handlers. This runs once from onCreate, so the add_edit preference and
	 * Constants.isExpired are read only when the activity is created.
	 */
	private void bindWidgetEvent() {

		ivOptionsMenuSalesCOlRegister
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final PopupMenu popupMenu = new PopupMenu(
								SalesRegisterCol.this, v);
						// Same menu resource and item ids as onOptionsItemSelected, so both paths
						// offer the same four exports.
						popupMenu.inflate(R.menu.day_book_menu);
						popupMenu
								.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

									@Override
									public boolean onMenuItemClick(MenuItem item) {
										switch (item.getItemId()) {
										case R.id.exportAsExcel:
											// The returned file is ignored here because
											// generateExcel already reports success or failure by
											// toast.
											generateExcel();
											return true;
										case R.id.exportAsPdfMenu:
											try {
												// generatePdf leaves its file in pdfFile, which is
												// passed to Utils.openPdf only if no exception was
												// thrown.
												generatePdf();
												Utils.openPdf(pdfFile,
														SalesRegisterCol.this);

											} catch (IOException e) {
												e.printStackTrace();
												Toast.makeText(SalesRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
											} catch (DocumentException e) {
												e.printStackTrace();
												Toast.makeText(SalesRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
											}
											return true;
										case R.id.mailExcel:
											File mailExcelFile = generateExcel();
											// A null file means generateExcel already showed its
											// error toast, so nothing is sent.
											if (mailExcelFile == null)
												return true;
											// FileProvider.getUriForFile throws
											// IllegalArgumentException unless this authority and
											// the file's folder match a provider configured for
											// the app.
											Uri mailExcelUri = FileProvider.getUriForFile(SalesRegisterCol.this, "com.melnonex.satellite.provider", mailExcelFile);
											Intent mailExcelIntent = new Intent(
													Intent.ACTION_SEND,
													Uri.parse("mailto:"));
											mailExcelIntent.setType("text/plain");
											mailExcelIntent.putExtra(
													Intent.EXTRA_SUBJECT, "Excel Report");
											mailExcelIntent.putExtra(Intent.EXTRA_TEXT,
													"");
											mailExcelIntent.putExtra(Intent.EXTRA_STREAM,
													mailExcelUri);
											mailExcelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(mailExcelIntent);
											return true;
										case R.id.mailPdf:
											try {
												// On failure the toast is shown and the method
												// returns before any intent is built.
												generatePdf();
											} catch (IOException | DocumentException e1) {
												e1.printStackTrace();
												Toast.makeText(SalesRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
												return true;
											}

											// pdfFile was set by the generatePdf call just above.
											Uri mailPdfUri = FileProvider.getUriForFile(SalesRegisterCol.this, "com.melnonex.satellite.provider", pdfFile);
											Intent mailPdfIntent = new Intent(
													Intent.ACTION_SEND,
													Uri.parse("mailto:"));
											mailPdfIntent.setType("text/plain");
											mailPdfIntent.putExtra(
													Intent.EXTRA_SUBJECT, "PDF Report");
											mailPdfIntent.putExtra(Intent.EXTRA_TEXT,
													"");
											mailPdfIntent.putExtra(Intent.EXTRA_STREAM,
													mailPdfUri);
											mailPdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(mailPdfIntent);
											return true;
										default:
											// Unknown ids return false, so the popup does not
											// treat them as handled.
											return false;
										}

									}
								});
						popupMenu.show();

					}
				});

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// add_edit defaults to true, so editing is on unless the preference was saved as false.
		boolean isAddEdit = pref.getBoolean("add_edit",true);
		// Both list handlers stay unset while Constants.isExpired is true, which makes the list
		// read-only.
		if(isAddEdit && (!Constants.isExpired)) {
			lvSalesCOlRegister
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							Log.d("itemclicked", "clicked");

							Bundle args = new Bundle();

							Intent editIntent = new Intent(
									SalesRegisterCol.this,
									EditSalesVoucher.class);
							// The whole voucher map is passed to the editor. The list position
							// maps directly to a data index because the adapter was built from the
							// same list.
							args.putSerializable("edit_key", data.get(position));
							editIntent.putExtras(args);

							startActivity(editIntent);

						}
					});

			lvSalesCOlRegister.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
					// A one-entry list ("Delete") inside a MaterialDialog serves as the long-press
					// menu; picking that entry opens a second dialog to confirm.
					ListView listView = new ListView(SalesRegisterCol.this);
					final MaterialDialog dialog = new MaterialDialog(
							SalesRegisterCol.this);

					String tItems = "Delete";

					ArrayAdapter<?> delAdapter = new ArrayAdapter<Object>(
							SalesRegisterCol.this,
							android.R.layout.simple_list_item_1, new String[]{tItems});
					listView.setAdapter(delAdapter);
					dialog.setContentView(listView);
					listView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int pos, long id) {
									// position is the long-pressed row, captured as final. pos is
									// the tapped dialog entry and is always 0 because the list has
									// one item. s_id must be an integer string, or Integer.valueOf
									// throws NumberFormatException.
									final int finalId1 = Integer.valueOf(data.get(position).get("s_id"));

									final MaterialDialog dialog1 = new MaterialDialog(
											SalesRegisterCol.this);
									dialog1.setMessage("Are you sure to delete selected voucher?");
									dialog1.setPositiveButton("Yes",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													DBHandler handler = new DBHandler(
															SalesRegisterCol.this);
													// Deletes from the sales_voucher table using the
													// s_id read above.
													handler.deleteVoucherFromName(
															finalId1, "sales_voucher");
													Toast.makeText(
															SalesRegisterCol.this,
															"Voucher Deleted Successfully",
															Toast.LENGTH_LONG).show();
													dialog1.dismiss();
													dialog.dismiss();
													// Calling onResume directly re-runs initialzation
													// and calculateTotalAmounts, so the list and totals
													// show the deletion at once.
													onResume();
												}
											});
									dialog1.setNegativeButton("No",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// "No" closes both dialogs without deleting
													// anything.
													dialog1.dismiss();
													dialog.dismiss();
												}
											});
									dialog1.show();
								}
							});
					dialog.show();
					// Returning true consumes the long press, so the tap-to-edit handler does not
					// also fire.
					return true;
				}
			});
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void initialzation() {
		tvCompanyName.setText(Constants.companyName);
		// The period line is built in two setText steps: the start date first, then " to " and the
		// end date appended to the text already set.
		tvPeriod.setText("Curr. Period "
				+ Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd",
						"dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText().toString()
				+ " to "
				+ Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd",
						"dd/MM/yyyy"));

		// data is replaced rather than merged, so deleted vouchers disappear from the list.
		DBHandler dbHandler = new DBHandler(this);
		data = dbHandler.getAllSalesVouchers();
		totalSales = 0;
		totalTax2 = 0;
		totalTax1 = 0;
		totalLess2 = 0;
		totalLess1 = 0;
		totalGross = 0;

		createAdapters();
		setAdapters();

	}

	private void setAdapters() {
		lvSalesCOlRegister.setAdapter(adapter);
	}

	private void createAdapters() {
		// A new adapter each time, so it wraps the list object just loaded into data.
		adapter = new SalesCOlRegisterAdapter(data, this);
	}

	/**
	 * Adds each voucher's six amount strings into the float totals and shows them in the footer. A
	 * value that fails Float.parseFloat is skipped without stopping the others. For example,
	 * grand_total values "100.5", "abc" and "20" give a totalGross of 120.5.
	 */
	private void calculateTotalAmounts() {
		for (HashMap<String, String> map : data) {
			try {
				totalGross = totalGross
						+ Float.parseFloat(map.get("grand_total"));
			} catch (NumberFormatException e) {

			}
			try {
				totalLess1 = totalLess1
						+ Float.parseFloat(map.get("less1_amount"));
			} catch (NumberFormatException e) {

			}
			try {
				totalLess2 = totalLess2
						+ Float.parseFloat(map.get("less2_amount"));
			} catch (NumberFormatException e) {

			}
			try {
				totalTax1 = totalTax1 + Float.parseFloat(map.get("tax1_amount"));
			} catch (NumberFormatException e) {

			}
			try {
				totalTax2 = totalTax2 + Float.parseFloat(map.get("tax2_amount"));
			} catch (NumberFormatException e) {

			}
			try {
				totalSales = totalSales
						+ Float.parseFloat(map.get("sales_amount"));
			} catch (NumberFormatException e) {

			}

		}
		// The "" + converts the formatted amount to a String for setText.
		tvGross.setText("" + Utils.formatMoney(totalGross));
		tvLess1.setText("" + Utils.formatMoney(totalLess1));
		tvLess2.setText("" + Utils.formatMoney(totalLess2));
		tvTax1.setText("" + Utils.formatMoney(totalTax1));
		tvTax2.setText("" + Utils.formatMoney(totalTax2));
		tvSalesAc.setText("" + Utils.formatMoney(totalSales));
	}

	/**
	 * Runs from onCreate, before onResume attaches any adapter, so no list rows exist yet and
	 * these ids resolve against the activity layout only. This matters because the gross footer
	 * shares its id with the row layout's gross cell.
	 */
	private void setWidgetReference() {
		ivOptionsMenuSalesCOlRegister = (ImageView) findViewById(R.id.ivOptionsMenuSalesCOlRegister);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameSalesCOlRegister);
		tvGross = (TextView) findViewById(R.id.tvGrossSalesCOlRegister);
		tvLess1 = (TextView) findViewById(R.id.tvLess1SalesCOlRegister);
		tvLess2 = (TextView) findViewById(R.id.tvLess2SalesCOlRegister);
		tvPeriod = (TextView) findViewById(R.id.tvPeriodSalesCOlRegister);
		tvTax1 = (TextView) findViewById(R.id.tvTax1SalesCOlRegister);
		tvTax2 = (TextView) findViewById(R.id.tvTax2SalesCOlRegister);
		lvSalesCOlRegister = (ListView) findViewById(R.id.lstSalesCOlRegister);
		tvSalesAc = (TextView) findViewById(R.id.tvSalesACSalesCOlRegister);
	}

	/**
	 * Writes the register as an A4 PDF to a fixed file name inside the company folder, replacing
	 * any earlier one, and leaves the file in pdfFile. IO and iText errors propagate to the
	 * caller, and the finally block closes the stream once it has been opened.
	 */
	private void generatePdf() throws IOException, DocumentException {
		File folderFile = new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
		// Unlike generateExcel, this checks exists rather than isDirectory; mkdir still creates
		// only the last level of the path.
		if (!folderFile.exists()) {
			folderFile.mkdir();
		}

		// The name is the same every time, so each export overwrites the previous PDF;
		// FileOutputStream truncates an existing file.
		pdfFile = new File(folderFile,"Sales Register Col.pdf");
		if(pdfFile.exists())
			os = new FileOutputStream(pdfFile);
		else
		{
			pdfFile.createNewFile();
			os = new FileOutputStream(pdfFile);
		}

		try {
			Font companyNameFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
			Font sectionFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD);
			Font totalFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC);
			Font rowFont = new Font(Font.FontFamily.TIMES_ROMAN, 12);
			Font periodFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.ITALIC);

			// Create PDF Print Document
			Document document = new Document(PageSize.A4);

			PdfPCell cellSpanned = null;

			// Ten columns, matching the ten header cells and the ten cells written per voucher.
			// Cells fill the table left to right, so each row must add exactly ten.
			PdfPTable table = new PdfPTable(10);

			// The writer is attached to the document before document.open, so everything added
			// afterwards is written to os.
			PdfWriter.getInstance(document, os);
	        document.open();

			Paragraph companyName = new Paragraph(Constants.companyName,
					companyNameFont);
			companyName.setAlignment(Element.ALIGN_CENTER);
			document.add(companyName);

	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SalesRegisterCol.this);
	        boolean addressShow = preferences.getBoolean("add_show", false);

	        if(addressShow)
	        {
	            Paragraph address = new Paragraph("Address: "+new DBHandler(this).getCompanyAddress());
	            address.setAlignment(Element.ALIGN_CENTER);
	            document.add(address);
	        }

			Paragraph gstReport = new Paragraph("Sales Register", sectionFont);
			gstReport.setAlignment(Element.ALIGN_CENTER);
			document.add(gstReport);

			Paragraph period = new Paragraph(tvPeriod.getText().toString(),
					periodFont);
			period.setAlignment(Element.ALIGN_CENTER);
			document.add(period);

			table.setSpacingBefore(20f);
			table.setSpacingAfter(20f);
			table.setWidthPercentage(100f);
			// Relative widths summing to 10.1: Particulars gets 1.1/10.1, about 10.9% of the table
			// width, and the other nine columns about 9.9% each.
			table.setWidths(new float[] { 1f, 1.1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f });

			table.addCell(new Phrase("Date", sectionFont));
			table.addCell(new Phrase("Particulars", sectionFont));
			table.addCell(new Phrase("Voucher Type", sectionFont));
			table.addCell(new Phrase("Voucher No", sectionFont));
			table.addCell(new Phrase("Gross", sectionFont));
			table.addCell(new Phrase("Sales A/c", sectionFont));
			table.addCell(new Phrase("Add. Tax 1", sectionFont));
			table.addCell(new Phrase("Add. Tax 2", sectionFont));
			table.addCell(new Phrase("Less Tax 1", sectionFont));
			table.addCell(new Phrase("Less Tax 2", sectionFont));

			for (int i = 0; i < data.size(); i++) {

				// Row text is taken from the list's row views, as in generateExcel, but written as
				// plain text without number parsing.
				View view = Utils.getViewByPosition(i, lvSalesCOlRegister);
				TextView tvDate = (TextView) view
						.findViewById(R.id.tvDateSalesCOlRegister);
				TextView tvParticulars = (TextView) view
						.findViewById(R.id.tvParticularSalesCOlRegister);
				TextView tvGross = (TextView) view
						.findViewById(R.id.tvGrossSalesCOlRegister);
				TextView tvType = (TextView) view
						.findViewById(R.id.tvTypeSalesCOlRegister);
				TextView tvNo = (TextView) view
						.findViewById(R.id.tvNoSalesCOlRegister);
				TextView tvAc = (TextView) view
						.findViewById(R.id.tvAcSalesCOlRegister);
				TextView tvLess1 = (TextView) view
						.findViewById(R.id.tvLess1SalesCOlRegisterAdapter);
				TextView tvLess2 = (TextView) view
						.findViewById(R.id.tvLess2SalesCOlRegisterAdapter);
				TextView tvTax1 = (TextView) view
						.findViewById(R.id.tvTax1SalesCOlRegisterAdapter);
				TextView tvTax2 = (TextView) view
						.findViewById(R.id.tvTax2SalesCOlRegisterAdapter);

				table.addCell(new Phrase(tvDate.getText().toString(), rowFont));
				table.addCell(new Phrase(tvParticulars.getText().toString(),
						rowFont));
				table.addCell(new Phrase(tvType.getText().toString(), rowFont));
				table.addCell(new Phrase(tvNo.getText().toString(), rowFont));
				table.addCell(new Phrase(tvGross.getText().toString(), rowFont));
				table.addCell(new Phrase(tvAc.getText().toString(), rowFont));
				table.addCell(new Phrase(tvTax1.getText().toString(), rowFont));
				table.addCell(new Phrase(tvTax2.getText().toString(), rowFont));
				table.addCell(new Phrase(tvLess1.getText().toString(), rowFont));
				table.addCell(new Phrase(tvLess2.getText().toString(), rowFont));

			}

			// One empty cell spanning four columns plus six totals fills exactly one ten-column
			// row; any other count would leave the row incomplete.
			cellSpanned = new PdfPCell(new Phrase("", totalFont));
			cellSpanned.setColspan(4);
			table.addCell(cellSpanned);
			table.addCell(new Phrase(tvGross.getText().toString(), totalFont));
			table.addCell(new Phrase(tvSalesAc.getText().toString(), totalFont));
			table.addCell(new Phrase(tvTax1.getText().toString(), totalFont));
			table.addCell(new Phrase(tvTax2.getText().toString(), totalFont));
			table.addCell(new Phrase(tvLess1.getText().toString(), totalFont));
			table.addCell(new Phrase(tvLess2.getText().toString(), totalFont));

			document.add(table);

			// Closing the document finishes the PDF, and os is closed afterwards in finally even
			// if adding content throws.
			document.close();
		} finally {
			os.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar menu reuses the popup's menu resource.
		this.getMenuInflater().inflate(R.menu.day_book_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same four actions as the popup, except that PDF export opens the file itself through a
		// chooser instead of handing pdfFile to Utils.openPdf.
		switch (item.getItemId()) {
		case R.id.exportAsExcel:
			generateExcel();
			return true;
		case R.id.exportAsPdfMenu:
			try {
				generatePdf();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile),
						"application/pdf");
				// GRANT_READ_URI_PERMISSION lets the viewer read the content URI, and NO_HISTORY
				// keeps the viewer activity out of the back stack once the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				Intent openInChoser = Intent.createChooser(intent,
						"Open File");

				// An ActivityNotFoundException is answered with a toast asking the user to install
				// a PDF reader.
				try {
					startActivity(openInChoser);
				} catch (ActivityNotFoundException e) {
					// No PDF reader installed
					Toast.makeText(this,"Please install pdf reader to read pdf",Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(SalesRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			} catch (DocumentException e) {
				e.printStackTrace();
				Toast.makeText(SalesRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.mailExcel:
			File mailExcelFile = generateExcel();
			// null means the Excel export failed and already showed its toast.
			if (mailExcelFile == null)
				return true;
			Intent mailExcelIntent = new Intent(Intent.ACTION_SEND,
					Uri.parse("mailto:"));
			mailExcelIntent.setType("text/plain");
			mailExcelIntent.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
			mailExcelIntent.putExtra(Intent.EXTRA_TEXT, "");
			mailExcelIntent.putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", mailExcelFile));
			mailExcelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mailExcelIntent);
			return true;
		case R.id.mailPdf:
			try {
				generatePdf();
			} catch (IOException | DocumentException e1) {
				e1.printStackTrace();
				Toast.makeText(SalesRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
				return true;
			}

			// Reached only when generatePdf succeeded, so pdfFile names the file just written.
			Intent mailPdfIntent = new Intent(Intent.ACTION_SEND,
					Uri.parse("mailto:"));
			mailPdfIntent.setType("text/plain");
			mailPdfIntent.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
			mailPdfIntent.putExtra(Intent.EXTRA_TEXT, "");
			mailPdfIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile));
			mailPdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mailPdfIntent);
			return true;
		default:
			// Unhandled items fall through to the Activity's default handling.
			return super.onOptionsItemSelected(item);
		}
	}
}
