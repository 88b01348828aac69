/*
 * Shows the purchase register: on every resume it reloads all purchase vouchers from DBHandler
 * into a list bound to a PurchaseColRegister adapter, and sums six amount columns into footer
 * TextViews. Both exporters read back what is on screen, taking row text from the list's row views
 * and totals from the footer, and write either an .xls workbook with jxl or an A4 PDF table with
 * iText. Exports can be opened or attached to a send intent through a FileProvider content URI.
 * When a preference allows and the licence has not expired, rows can be opened for editing or
 * deleted after a confirmation dialog. The shared state is the data list, the footer views and
 * pdfFile, which generatePdf sets and its callers then read.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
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
import com.melnonex.satellite.adapters.PurchaseColRegister;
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
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class PurchaseRegisterCol extends Activity {

	ListView lvSalesCOlRegister;
	TextView tvCompanyName, tvSalesAc, tvSalPur, tvReportName;
	ImageView ivOptionsMenuSalesCOlRegister;
	TextView tvGross, tvTax1, tvTax2, tvLess1, tvLess2, tvPeriod;
	PurchaseColRegister adapter;
	/**
	 * One map per voucher, in the same order as the list rows, so a list position indexes straight
	 * into it. It is replaced on each resume. The edit and delete handlers and both exporters
	 * depend on that position match.
	 */
	ArrayList<HashMap<String, String>> data;

	/**
	 * Running sums that calculateTotalAmounts fills. They are zeroed in initialzation first, so
	 * each resume starts again from zero. totalSales holds the purchase_amount sum shown in
	 * tvSalesAc.
	 */
	float totalSales, totalGross, totalLess1, totalLess2, totalTax1, totalTax2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csaledg);
		setWidgetReference();
		bindWidgetEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order matters: initialzation reloads data and zeroes the totals before
		// calculateTotalAmounts adds to them. Calling the sum step alone would stack this resume's
		// totals on top of the previous ones.
		initialzation();
		calculateTotalAmounts();
	}

	/**
	 * Writes the register as an .xls file from the rendered rows and footer and shows a toast for
	 * the outcome. It returns the file, or null after any exception, so the mail paths can stop
	 * early.
	 */
	private File generateExcel() {
		File folder = new File(Constants.TOMPA_LOCATION + "/"
				+ Constants.companyName);
		// File.mkdir creates only the last directory level, so TOMPA_LOCATION must already exist
		// or createWorkbook fails and the catch returns null.
		if (!folder.isDirectory())
			folder.mkdir();

		// The millisecond timestamp gives each export its own file name, so earlier sheets are
		// kept rather than overwritten.
		File xlsfile = new File(folder, "Purchase Register"
				+ System.currentTimeMillis() + ".xls");

		WorkbookSettings myWorkbookSettings = new WorkbookSettings();
		myWorkbookSettings.setLocale(new Locale("en", "EN"));
		WritableWorkbook workbook = null;
		try {
			workbook = Workbook.createWorkbook(xlsfile,
					myWorkbookSettings);
			WritableSheet mySheet = workbook.createSheet("Sheet 1", 0);

			// Layout by row index: 0 is the company name across columns 0-9, then an optional
			// address row, then title, period, column header, one row per voucher, and totals.
			// With the address shown and three vouchers, the header lands on row 4, the vouchers
			// on rows 5-7 and the totals on row 8. Without the address, each of these moves up one
			// row.
			mySheet.mergeCells(0, 0, 9, 0);
			mySheet.addCell(new Label(0, 0, Constants.companyName));

			int row = 1;
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(PurchaseRegisterCol.this);
			// The add_show preference defaults to false. When it is set, the address takes row 1
			// and pushes every later row down by one.
			boolean isExcelAddress = sp.getBoolean("add_show", false);
			if (isExcelAddress) {
				mySheet.mergeCells(0, 1, 5, 1);
				String comAdd = new DBHandler(this).getCompanyAddress();
				mySheet.addCell(new Label(0, 1, "Company Address: " + comAdd));
				++row;
			}

			mySheet.mergeCells(0, row, 9, row);
			mySheet.addCell(new Label(0, row, "Purchase Register"));
			++row;

			mySheet.mergeCells(0, row, 9, row);
			mySheet.addCell(new Label(0, row, tvPeriod.getText().toString()));
			++row;

			mySheet.addCell(new Label(0, row, "Date"));
			mySheet.addCell(new Label(1, row, "Particulars"));
			mySheet.addCell(new Label(2, row, "Voucher Type"));
			mySheet.addCell(new Label(3, row, "Voucher No"));
			mySheet.addCell(new Label(4, row, "Gross"));
			mySheet.addCell(new Label(5, row, "Purchase A/C"));
			mySheet.addCell(new Label(6, row, "Add. Tax 1"));
			mySheet.addCell(new Label(7, row, "Add. Tax 2"));
			mySheet.addCell(new Label(8, row, "Less Tax 1"));
			mySheet.addCell(new Label(9, row, "Less Tax 2"));
			++row;

			// Cell values come from the TextViews of the row view that Utils.getViewByPosition
			// returns for each position, not from data. The sheet therefore holds the same
			// formatted text the list shows.
			for (int i = 0; i < data.size(); i++) {
				View view = Utils.getViewByPosition(i, lvSalesCOlRegister);

				// These locals shadow the footer fields of the same names, but only inside this
				// loop. After it ends, the same names refer to the footer totals again.
				TextView tvDate = (TextView) view
						.findViewById(R.id.tvDateSalesCOlRegister);
				TextView tvParticular = (TextView) view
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

				mySheet.addCell(new Label(0, row, tvDate.getText().toString()));
				mySheet.addCell(new Label(1, row, tvParticular.getText()
						.toString()));
				mySheet.addCell(new Label(2, row, tvType.getText().toString()));
				mySheet.addCell(new Label(3, row, tvNo.getText().toString()));

				String a = tvGross.getText().toString();
				String b = tvAc.getText().toString();
				String c = tvTax1.getText().toString();
				String d = tvTax2.getText().toString();
				String e = tvLess1.getText().toString();
				String f = tvLess2.getText().toString();

				// Leading whitespace is stripped only to test for an empty cell. If the text is
				// blank, its original form is written as a text Label. Otherwise it is converted
				// with Utils.formatMoneyToAmount and parsed as a double, which gives a numeric
				// cell.
				a = a.replaceAll("^\\s+", "");
				b = b.replaceAll("^\\s+", "");
				c = c.replaceAll("^\\s+", "");
				d = d.replaceAll("^\\s+", "");
				e = e.replaceAll("^\\s+", "");
				f = f.replaceAll("^\\s+", "");

				// If that conversion or Double.parseDouble throws, the outer catch ends the whole
				// export and returns null, so the sheet is never written.
				if (a.isEmpty()) {
					mySheet.addCell(new Label(4, row, tvGross.getText()
							.toString()));
				} else {
					mySheet.addCell(new jxl.write.Number(4, row, Double
							.parseDouble(Utils.formatMoneyToAmount(a))));
				}

				if (b.isEmpty()) {
					mySheet.addCell(new Label(5, row, tvAc.getText().toString()));
				} else {
					mySheet.addCell(new jxl.write.Number(5, row, Double
							.parseDouble(Utils.formatMoneyToAmount(b))));
				}

				if (c.isEmpty()) {
					mySheet.addCell(new Label(6, row, tvTax1.getText()
							.toString()));
				} else {
					mySheet.addCell(new jxl.write.Number(6, row, Double
							.parseDouble(Utils.formatMoneyToAmount(c))));
				}

				if (d.isEmpty()) {
					mySheet.addCell(new Label(7, row, tvTax2.getText()
							.toString()));
				} else {
					mySheet.addCell(new jxl.write.Number(7, row, Double
							.parseDouble(Utils.formatMoneyToAmount(d))));
				}

				if (e.isEmpty()) {
					mySheet.addCell(new Label(8, row, tvLess1.getText()
							.toString()));
				} else {
					mySheet.addCell(new jxl.write.Number(8, row, Double
							.parseDouble(Utils.formatMoneyToAmount(e))));
				}

				if (f.isEmpty()) {
					mySheet.addCell(new Label(9, row, tvLess2.getText()
							.toString()));
				} else {
					mySheet.addCell(new jxl.write.Number(9, row, Double
							.parseDouble(Utils.formatMoneyToAmount(f))));
				}

				++row;

			}

			// In the totals row, columns 0-3 are merged and left blank so the six sums line up
			// under Gross through Less Tax 2.
			mySheet.mergeCells(0, row, 3, row);

			// The loop locals are out of scope here, so these names are the footer TextViews set
			// by calculateTotalAmounts. Column 5 reads tvSalesAc, where the rows read each row's
			// tvAc.
			String a = tvGross.getText().toString();
			String b = tvSalesAc.getText().toString();
			String c = tvTax1.getText().toString();
			String d = tvTax2.getText().toString();
			String e = tvLess1.getText().toString();
			String f = tvLess2.getText().toString();

			a = a.replaceAll("^\\s+", "");
			b = b.replaceAll("^\\s+", "");
			c = c.replaceAll("^\\s+", "");
			d = d.replaceAll("^\\s+", "");
			e = e.replaceAll("^\\s+", "");
			f = f.replaceAll("^\\s+", "");

			if (a.isEmpty()) {
				mySheet.addCell(new Label(4, row, tvGross.getText().toString()));
			} else {
				mySheet.addCell(new jxl.write.Number(4, row, Double
						.parseDouble(Utils.formatMoneyToAmount(a))));
			}

			if (b.isEmpty()) {
				mySheet.addCell(new Label(5, row, tvSalesAc.getText()
						.toString()));
			} else {
				mySheet.addCell(new jxl.write.Number(5, row, Double
						.parseDouble(Utils.formatMoneyToAmount(b))));
			}

			if (c.isEmpty()) {
				mySheet.addCell(new Label(6, row, tvTax1.getText().toString()));
			} else {
				mySheet.addCell(new jxl.write.Number(6, row, Double
						.parseDouble(Utils.formatMoneyToAmount(c))));
			}

			if (d.isEmpty()) {
				mySheet.addCell(new Label(7, row, tvTax2.getText().toString()));
			} else {
				mySheet.addCell(new jxl.write.Number(7, row, Double
						.parseDouble(Utils.formatMoneyToAmount(d))));
			}

			if (e.isEmpty()) {
				mySheet.addCell(new Label(8, row, tvLess1.getText().toString()));
			} else {
				mySheet.addCell(new jxl.write.Number(8, row, Double
						.parseDouble(Utils.formatMoneyToAmount(e))));
			}

			if (f.isEmpty()) {
				mySheet.addCell(new Label(9, row, tvLess2.getText().toString()));
			} else {
				mySheet.addCell(new jxl.write.Number(9, row, Double
						.parseDouble(Utils.formatMoneyToAmount(f))));
			}

			// jxl builds cells in memory and writes them only on write(). close() then releases
			// the file, and it runs only on success.
			workbook.write();
			workbook.close();
			Toast.makeText(PurchaseRegisterCol.this,
					"Excel sheet generated successfully", Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			// Any failure comes here, whether from I/O, jxl or number parsing. The user sees a
			// toast, and the null return makes the mail-Excel paths do nothing further.
			Utils.closeAfterError(workbook);
			Toast.makeText(PurchaseRegisterCol.this,
					"Error while creating excel sheet", Toast.LENGTH_LONG)
					.show();
			return null;
		}

		// Callers get this file only when the export succeeded.
		return xlsfile;
	}

	/**
	 * Wires the options icon to a popup that copies the options-menu actions. Edit and delete
	 * listeners are added to the rows only when permitted.
	 */
	private void bindWidgetEvent() {
		ivOptionsMenuSalesCOlRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup inflates day_book_menu, the same menu as onCreateOptionsMenu, so both
				// entry points share item IDs. Each case here repeats the matching case in
				// onOptionsItemSelected.
				PopupMenu popupMenu = new PopupMenu(PurchaseRegisterCol.this, v);
				popupMenu.inflate(R.menu.day_book_menu);
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.exportAsExcel:
									generateExcel();
									return true;
								case R.id.exportAsPdfMenu:
									try {
										generatePdf(); // GENERATE PDF
										// This runs only when generatePdf returned without
										// throwing, so pdfFile points at the file just written.
										Utils.openPdf(pdfFile,
												PurchaseRegisterCol.this);
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(PurchaseRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
									} catch (DocumentException e) {
										e.printStackTrace();
										Toast.makeText(PurchaseRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
									}
									return true;
								case R.id.mailExcel:

									// A null return means generateExcel already showed its error
									// toast, so the item is consumed without building an intent.
									File excelFile = generateExcel();
									if (excelFile == null)
										return true;
									// The attachment goes out as a content URI from the app's
									// FileProvider authority rather than a raw file path.
									Uri uri = FileProvider.getUriForFile(
											PurchaseRegisterCol.this,
											"com.melnonex.satellite.provider",
											excelFile);

									Intent intent = new Intent(
											Intent.ACTION_SEND,
											Uri.parse("mailto:"));
									intent.setType("text/plain");
									intent.putExtra(Intent.EXTRA_SUBJECT,
											"Excel Report");
									intent.putExtra(Intent.EXTRA_TEXT, "");
									intent.putExtra(Intent.EXTRA_STREAM, uri);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);

									return true;
								case R.id.mailPdf:
									try {
										// When generation throws, no mail is sent.
										generatePdf();
									} catch (IOException | DocumentException e) {
										e.printStackTrace();
										Toast.makeText(PurchaseRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
										return true;
									}

									Uri uri1 = FileProvider.getUriForFile(
											PurchaseRegisterCol.this,
											"com.melnonex.satellite.provider",
											pdfFile);

									Intent intent2 = new Intent(
											Intent.ACTION_SEND,
											Uri.parse("mailto:"));
									intent2.setType("text/plain");
									intent2.putExtra(Intent.EXTRA_SUBJECT,
											"PDF Report");
									intent2.putExtra(Intent.EXTRA_TEXT, "");
									intent2.putExtra(Intent.EXTRA_STREAM, uri1);
									intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent2);

									return true;
								}
								return false;
							}
						});

				popupMenu.show();
			}
		});

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(PurchaseRegisterCol.this);
		// This is checked once, from onCreate. The add_edit preference defaults to true, and
		// Constants.isExpired blocks editing. If the check fails, row clicks and long clicks do
		// nothing.
		if (sp.getBoolean("add_edit", true) && !Constants.isExpired){

			// ---------------------------------ITEM CLICK FOR EDITING
			// VOUCHER---------------------------
			lvSalesCOlRegister.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle b = new Bundle();
					Intent i = new Intent(PurchaseRegisterCol.this,
							EditPurchaseVoucher.class);
					// The whole voucher map for the tapped row goes to EditPurchaseVoucher under
					// edit_key. When that screen returns, onResume reloads the list.
					b.putSerializable("edit_key", data.get(position));
					i.putExtras(b);
					startActivity(i);
				}
			});

			// ---------------------------------ITEM CLICK FOR
			// DELETION----------------------------
			lvSalesCOlRegister
					.setOnItemLongClickListener(new OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// Shows a one-entry "Delete" list in a dialog. Picking it opens a
							// second Yes/No dialog, and both dialogs are dismissed whichever
							// answer is chosen.
							final ListView lv = new ListView(
									PurchaseRegisterCol.this);
							final MaterialDialog dialog = new MaterialDialog(
									PurchaseRegisterCol.this);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									PurchaseRegisterCol.this,
									android.R.layout.simple_list_item_1,
									new String[] { "Delete" });
							lv.setAdapter(adapter);
							dialog.setContentView(lv);
							lv.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int pos, long id) {
									// The voucher id is read from the row's p_id entry when Delete
									// is chosen, using the position captured from the long click.
									final int finalId = Integer
											.valueOf(data.get(position).get(
													"p_id"));
									final MaterialDialog dialog1 = new MaterialDialog(
											PurchaseRegisterCol.this);
									dialog1.setMessage("Are you sure to delete selected voucher?");
									dialog1.setPositiveButton("Yes",
											new OnClickListener() {
												@Override
												public void onClick(View view) {
													new DBHandler(
															PurchaseRegisterCol.this)
															.deleteVoucherFromName(
																	finalId,
																	"purchase_voucher");
													Toast.makeText(
															PurchaseRegisterCol.this,
															"Voucher Deleted Successfully",
															Toast.LENGTH_LONG)
															.show();
													dialog.dismiss();
													dialog1.dismiss();
													// Calling onResume directly reloads data, rebuilds
													// the adapter and recomputes the totals, so the
													// deleted voucher disappears from the list and the
													// footer.
													onResume();
												}
											});
									dialog1.setNegativeButton("No",
											new OnClickListener() {
												@Override
												public void onClick(View view) {
													dialog1.dismiss();
													dialog.dismiss();
												}
											});
									dialog1.show();
								}
							});
							dialog.show();
							// Returning true consumes the long press, so the edit listener does
							// not also fire for the same touch.
							return true;
						}
					});
		
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.day_book_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// These are the same four actions as the popup menu. Here, though, the PDF export opens a
		// chooser directly instead of calling Utils.openPdf.
		switch (item.getItemId()) {
		case R.id.exportAsExcel:
			generateExcel();
			return true;
		case R.id.exportAsPdfMenu:
			try {
				generatePdf();

				Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
				pdfIntent.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile),
						"application/pdf");
				// FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the content URI. If
				// no app can handle the chooser, ActivityNotFoundException becomes the
				// install-a-reader toast.
				pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				Intent intent = Intent.createChooser(pdfIntent, "Open File");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(PurchaseRegisterCol.this,
							"Please install pdf reader to read pdf",
							Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(PurchaseRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			} catch (DocumentException e) {
				e.printStackTrace();
				Toast.makeText(PurchaseRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.mailExcel:
			File excelFile = generateExcel();
			if (excelFile == null)
				return true;
			Intent intent = new Intent(Intent.ACTION_SEND, Uri
					.parse("mailto:"));
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", excelFile));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			return true;
		case R.id.mailPdf:
			try {
				generatePdf();
			} catch (IOException | DocumentException e) {
				e.printStackTrace();
				Toast.makeText(PurchaseRegisterCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
				return true;
			}

			Intent intent1 = new Intent(Intent.ACTION_SEND, Uri
					.parse("mailto:"));
			intent1.setType("text/plain");
			intent1.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
			intent1.putExtra(Intent.EXTRA_TEXT, "");
			intent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile));
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);

			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Set by generatePdf and read right after it returns by the open and mail paths. It only
	 * points at a finished file when generatePdf did not throw.
	 */
	File pdfFile;

	/**
	 * Builds an A4 PDF with a centred heading block and one 10-column table: a header row, one row
	 * per rendered list row, and a totals row. Exceptions propagate to the caller, which shows the
	 * error toast.
	 */
	private void generatePdf() throws IOException, DocumentException {
		File folder = new File(Constants.TOMPA_LOCATION + "/"
				+ Constants.companyName);
		if (!folder.exists())
			folder.mkdir();
		// The PDF name is fixed, so each export overwrites the previous file in the company
		// folder.
		pdfFile = new File(folder, "Purchase Register Col.pdf");
		OutputStream output;
		// Both branches open a FileOutputStream on the same file, and the stream truncates any
		// existing content.
		if (pdfFile.exists()) {
			output = new FileOutputStream(pdfFile);
		} else {
			pdfFile.createNewFile();
			output = new FileOutputStream(pdfFile);
		}
		try {
			Font f18 = new Font(Font.FontFamily.TIMES_ROMAN, 18.0f, Font.BOLD);
			Font f13 = new Font(Font.FontFamily.TIMES_ROMAN, 13.0f, Font.BOLD);
			Font f12 = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f, Font.ITALIC);
			Font f12_reg = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f);
			Font f13_G = new Font(Font.FontFamily.TIMES_ROMAN, 13.0f, Font.ITALIC);

			Document pdf = new Document(PageSize.A4);
			PdfPTable table = new PdfPTable(10);

			// The writer must be bound to the document before open(); otherwise nothing added
			// later reaches the output stream.
			PdfWriter.getInstance(pdf, output);
			pdf.open();

			Paragraph p = new Paragraph(Constants.companyName, f18);
			// In iText, alignment value 1 means centred.
			p.setAlignment(1);
			pdf.add(p);

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(PurchaseRegisterCol.this);
			boolean isExcelAddress = sp.getBoolean("add_show", false);
			if (isExcelAddress) {
				Paragraph pp = new Paragraph(
						"Address: "
								+ (new DBHandler(PurchaseRegisterCol.this))
										.getCompanyAddress());
				pp.setAlignment(1);
				pdf.add(pp);
			}

			Paragraph p2 = new Paragraph("Purchase Register", f13);
			p2.setAlignment(1);
			pdf.add(p2);

			Paragraph p3 = new Paragraph(tvPeriod.getText().toString(), f13_G);
			p3.setAlignment(1);
			pdf.add(p3);

			table.setSpacingBefore(20);
			table.setSpacingAfter(20);
			table.setWidthPercentage(100);
			// There is one width per column, ten in total to match the table. They are relative,
			// so Particulars gets a 1.1 share against 1 for every other column.
			float[] columnWidths = new float[] { 1f, 1.1f, 1f, 1f, 1f, 1f, 1f, 1f,
					1f, 1f };
			table.setWidths(columnWidths);
			table.addCell(new Phrase("Date", f13));
			table.addCell(new Phrase("Particulars", f13));
			table.addCell(new Phrase("Voucher Type", f13));
			table.addCell(new Phrase("Voucher No", f13));
			table.addCell(new Phrase("Gross", f13));
			table.addCell(new Phrase("Sales A/c", f13));
			table.addCell(new Phrase("Add. Tax 1", f13));
			table.addCell(new Phrase("Add. Tax 2", f13));
			table.addCell(new Phrase("Less Tax 1", f13));
			table.addCell(new Phrase("Less Tax 2", f13));

			// As in the Excel export, the text comes from the rendered row views, so it keeps the
			// list's formatting rather than raw numbers.
			for (int i = 0; i < data.size(); i++) {
				View view = Utils.getViewByPosition(i, lvSalesCOlRegister);
				TextView tvDate = (TextView) view
						.findViewById(R.id.tvDateSalesCOlRegister);
				TextView tvParticular = (TextView) view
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

				table.addCell(new Phrase(tvDate.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvParticular.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvType.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvNo.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvGross.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvAc.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvTax1.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvTax2.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvLess1.getText().toString(), f12_reg));
				table.addCell(new Phrase(tvLess2.getText().toString(), f12_reg));
			}
			// A blank cell spanning four columns fills Date through Voucher No, so the six footer
			// totals that follow complete the 10-column totals row.
			PdfPCell cell = new PdfPCell(new Phrase("", f12));
			cell.setColspan(4);

			table.addCell(cell);
			table.addCell(new Phrase(tvGross.getText().toString(), f12));
			table.addCell(new Phrase(tvSalesAc.getText().toString(), f12));
			table.addCell(new Phrase(tvTax1.getText().toString(), f12));
			table.addCell(new Phrase(tvTax2.getText().toString(), f12));
			table.addCell(new Phrase(tvLess1.getText().toString(), f12));
			table.addCell(new Phrase(tvLess2.getText().toString(), f12));

			pdf.add(table);

			// Closing the document flushes the table into the stream. The finally block closes the
			// stream even if building the document threw.
			pdf.close();
		} finally {
			output.close();
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void initialzation() {
		
		tvReportName.setText("Purchase Register");

		tvSalPur.setText("Purchase A/C");
		
		tvCompanyName.setText(Constants.companyName);
		// The period label is built in two steps: start date, then " to " and the end date. Both
		// are converted from yyyy-MM-dd into dd/MM/yyyy.
		tvPeriod.setText("Curr. Period "
				+ Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd",
						"dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText()
				+ " to "
				+ Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd",
						"dd/MM/yyyy"));

		data = new DBHandler(this).getAllPurchaseVouchers();

		totalSales = totalTax2 = totalTax1 = totalLess2 = totalLess1 = totalGross = 0;
		createAdapters();
		// Each call replaces the list's adapter with a new one built over the freshly loaded data.
		setAdapters();
	}

	private void setAdapters() {
		lvSalesCOlRegister.setAdapter(adapter);
	}

	private void createAdapters() {
		adapter = new PurchaseColRegister(data, this);
	}

	/**
	 * Adds up six numeric fields across every voucher and writes the sums to the footer through
	 * Utils.formatMoney.
	 */
	private void calculateTotalAmounts() {
		for (HashMap<String, String> item : data) {
			try {
				// A value that throws NumberFormatException, such as an empty string, adds
				// nothing. For example, grand_total values "100.5" and "" give totalGross 100.5.
				totalGross += Float.parseFloat(item.get("grand_total"));
			} catch (NumberFormatException e) {
			}
			try {
				totalLess1 += Float.parseFloat(item.get("less1_amount"));
			} catch (NumberFormatException e) {
			}
			try {
				totalLess2 += Float.parseFloat(item.get("less2_amount"));
			} catch (NumberFormatException e) {
			}
			try {
				totalTax1 += Float.parseFloat(item.get("tax1_amount"));
			} catch (NumberFormatException e) {
			}
			try {
				totalTax2 += Float.parseFloat(item.get("tax2_amount"));
			} catch (NumberFormatException e) {
			}

			try {
				totalSales += Float.parseFloat(item.get("purchase_amount"));
			} catch (NumberFormatException e) {
			}
		}
		tvGross.setText(Utils.formatMoney(totalGross) + "");
		tvLess1.setText(Utils.formatMoney(totalLess1) + "");
		tvLess2.setText(Utils.formatMoney(totalLess2) + "");
		tvTax1.setText(Utils.formatMoney(totalTax1) + "");
		tvTax2.setText(Utils.formatMoney(totalTax2) + "");
		// The purchase_amount sum is shown in tvSalesAc. Both exporters read this view for their
		// Purchase/Sales A/C total.
		tvSalesAc.setText(Utils.formatMoney(totalSales) + "");
	}

	/**
	 * Binds the header, the footer total views and the list. The row-level TextViews are looked up
	 * separately inside each row view during export, and that lookup searches only within the row.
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
		tvSalPur = (TextView) findViewById(R.id.tvSalPur);
		tvReportName = (TextView) findViewById(R.id.tvReportName);
	}
}
