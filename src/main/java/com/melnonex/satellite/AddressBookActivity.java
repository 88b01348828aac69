/*
 * Lists the address-book contacts from the database and can export them as a four-column PDF
 * table. onCreate loads the contact rows into data, shows them through AddressBookAdapter and
 * wires a popup menu whose one handled item runs generatePdf and then opens the result.
 * generatePdf writes pdfFile, and the menu handler reads that field afterwards, so the export must
 * run before the file is opened. Both methods also use Constants.companyName, for the heading and
 * for the folder the file is written to.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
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
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.melnonex.satellite.adapters.AddressBookAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AddressBookActivity extends Activity {

	ImageView ivOptionsMenuDaybook;
	TextView tvCompanyNameAddressBook;
	ListView lstContactList;
	/**
	 * Each map is one contact, read by generatePdf through the keys name, ledger_address,
	 * ledger_email_address and ledger_contact_no.
	 */
	ArrayList<HashMap<String, String>> data;
	/**
	 * Null until the first export, then reused by every later export.
	 */
	private File pdfFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_book);
		setWidgetReference();
		// get all the contacts
		data = new DBHandler(this).getAddressBook();
		// set adapter to the view
		lstContactList.setAdapter(new AddressBookAdapter(data, this));
		tvCompanyNameAddressBook.setText(Constants.companyName);
		ivOptionsMenuDaybook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PopupMenu popupMenu = new PopupMenu(AddressBookActivity.this,
						view);
				popupMenu.inflate(R.menu.address_book_menu);
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.exportAsPdfMenu:
									// Export errors are printed and shown to the user. The PDF is opened only when
									// generatePdf returns without throwing.
									try {
										generatePdf();
										Utils.openPdf(pdfFile,
												AddressBookActivity.this);
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(AddressBookActivity.this,
												"Error while creating pdf",
												Toast.LENGTH_LONG).show();
									} catch (DocumentException e) {
										e.printStackTrace();
										Toast.makeText(AddressBookActivity.this,
												"Error while creating pdf",
												Toast.LENGTH_LONG).show();
									}
									break;

								default:
									return false;
								}
								return true;
							}
						});
				popupMenu.show();
			}
		});
	}

	/**
	 * The target is always daybook.pdf under TOMPA_LOCATION/companyName, so each export replaces
	 * the previous file for the same company.
	 */
	private void generatePdf() throws IOException, DocumentException {
		// create the directory for the pdf file
		File dir = new File(Constants.TOMPA_LOCATION + "/"
				+ Constants.companyName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		pdfFile = new File(dir, "daybook.pdf");
		// check if file already exists or not
		FileOutputStream fOut;
		// Both branches open a FileOutputStream, which truncates an existing file, so old content
		// never survives into the new PDF.
		if (pdfFile.exists()) {
			fOut = new FileOutputStream(pdfFile);
		} else {
			pdfFile.createNewFile();
			fOut = new FileOutputStream(pdfFile);
		}
		// The finally block closes the stream even when building the document throws, and the
		// exception still reaches the menu handler.
		try {
			// pdf file stuff
			Font f = new Font(Font.FontFamily.TIMES_ROMAN, 18.0f, Font.BOLD);
			Font f1 = new Font(Font.FontFamily.TIMES_ROMAN, 13.0f, Font.BOLD);
			Font f2 = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f);
			@SuppressWarnings("unused")
			Font f3 = new Font(Font.FontFamily.TIMES_ROMAN, 13.0f, Font.ITALIC);
			Document document = new Document(PageSize.A4);
			// Cells fill the table row by row, four per row, so the four header cells form the
			// first row and each contact adds one more.
			PdfPTable table = new PdfPTable(4);
			@SuppressWarnings("unused")
			PdfWriter writer = PdfWriter.getInstance(document, fOut);
			document.open();
			Paragraph p1 = new Paragraph(Constants.companyName, f);
			p1.setAlignment(Element.ALIGN_CENTER);
			document.add(p1);
			// retrieve from preferences whether to show the company address in the
			// document or not
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The address line appears only when the add_show preference has been set to true;
			// with no saved value it is left out.
			if (pref.getBoolean("add_show", false)) {
				// add company address to the document
				Paragraph pAddress = new Paragraph("Address: "
						+ new DBHandler(this).getCompanyAddress());
				pAddress.setAlignment(Element.ALIGN_CENTER);
				document.add(pAddress);	
			}
			Paragraph p2 = new Paragraph("Address Book", f1);
			p2.setAlignment(Element.ALIGN_CENTER);
			document.add(p2);
			table.setSpacingBefore(20);
			table.setSpacingAfter(20);
			table.setWidthPercentage(100);
			// Four equal weights give each column a quarter of the full page width set just above.
			float[] columnWidth = { 1, 1, 1, 1 };
			table.setWidths(columnWidth);
			table.addCell(new Phrase("Name",f1));
			table.addCell(new Phrase("Address",f1));
			table.addCell(new Phrase("Email Address",f1));
			table.addCell(new Phrase("Number",f1));
			// For each index, the row view from the list gets the values from data written into
			// its four TextViews, and those texts are then read back into the table, so a list
			// with 3 contacts produces 3 data rows after the header.
			for(int index =0;index<data.size();index++){
				//get view from the adapter
				View view = Utils.getViewByPosition(index, lstContactList);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
				TextView tvEmailAddress = (TextView) view.findViewById(R.id.tvEmailAddress);
				TextView tvContactNumber = (TextView) view.findViewById(R.id.tvContactNumber);
				tvName.setText(data.get(index).get("name"));
				tvAddress.setText(data.get(index).get("ledger_address"));
				tvEmailAddress.setText(data.get(index).get("ledger_email_address"));
				tvContactNumber.setText(data.get(index).get("ledger_contact_no"));
				//add values to the table
				table.addCell(new Phrase(tvName.getText().toString(),f2));
				table.addCell(new Phrase(tvAddress.getText().toString(),f2));
				table.addCell(new Phrase(tvEmailAddress.getText().toString(),f2));
				table.addCell(new Phrase(tvContactNumber.getText().toString(),f2));
			}
			// The table is added only after every row is filled, and close() finishes the PDF
			// before the stream is closed.
			document.add(table);
			document.close();
		} finally {
			fOut.close();
		}
	}

	private void setWidgetReference() {
		ivOptionsMenuDaybook = (ImageView) findViewById(R.id.ivOptionsMenuDaybook);
		tvCompanyNameAddressBook = (TextView) findViewById(R.id.tvCompanyNameDayBook);
		lstContactList = (ListView) findViewById(R.id.lstContactList);
	}
}
