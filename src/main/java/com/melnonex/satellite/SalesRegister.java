/*
 * Shows every sales voucher from the database in a list with a debit total, and exports that
 * register as an Excel sheet or a PDF, which it can open or attach to a mail. onCreate looks up
 * the widgets, loads the vouchers into data, wraps them in the adapter and sums the debit total;
 * onResume reloads data and recomputes the totals, so changes made elsewhere show on return. Both
 * exports read each row's text back from the list's row views through Utils.getViewByPosition,
 * with only the narration taken from data. generatePdf leaves the file it wrote in the shared
 * pdfFile field, which the menu handlers read right after the call. The popup menu and the options
 * menu use the same menu resource and handle the same four actions.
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
import android.widget.AdapterView;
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
import com.melnonex.satellite.adapters.SalesRegisterAdapter;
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

/**
 * Screen for the sales register; editing and deleting by tapping rows is enabled only when the
 * "add_edit" preference is on and Constants.isExpired is false.
 */
public class SalesRegister extends Activity {

	/* Widget variable */
	TextView tvCreditTotal;
	/**
	 * Shows Utils.formatMoney(totalDebit); the credit total beside it is set to "0.00" on every
	 * calculation, and both texts are copied into the last row of each export.
	 */
	TextView tvDebitTotal;
	TextView tvCompanyName;
	/**
	 * Filled once in initialization with the formatted date range, then reused as the period line
	 * in both the Excel sheet and the PDF.
	 */
	TextView tvPeriod;
	ListView lstSalesRegister;
	ImageView ivOptionsMenuSalesRegister;
	
	/* List and Adapter */
	SalesRegisterAdapter adapter;
	
	/* Basic Value */
	float totalCredit;
	/**
	 * Running sum of grand_total; calculateTotalCreditDebit adds onto it, so every caller must
	 * reset it to 0 first or the total doubles. totalCredit is reset but never summed.
	 */
	float totalDebit;
	
	/**
	 * Order matters: widgets must be looked up before events are bound or texts set, and
	 * initialization must fill data before createAdapters wraps it. The lifecycle then calls
	 * onResume, which reloads data and recomputes the totals again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_register);
		setWidgetReference();
		bindWidgetEvent();
		initialization();
		createAdapters();
		setAdapter();
		calculateTotalCreditDebit();
	}

	
	/* Block of pdf variable */
	OutputStream os;
	/**
	 * Set by generatePdf before anything is written and read by the menu handlers after it
	 * returns; os is the stream generatePdf opens and closes in its finally block.
	 */
	File pdfFile;
	/* Block of excel variable */
	private File generateExcel()
	{
		// Writes the register to a new .xls file and returns the File, or null when writing
		// failed. mkdir creates only the last directory, so
		// TOMPA_LOCATION must already exist.
		File dir= new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
		if(!dir.isDirectory())
			dir.mkdir();

		// The millisecond timestamp gives each export its own name, so earlier sheets are kept,
		// unlike the PDF, which reuses one fixed name.
		File file = new File(dir, "Sales Register" + System.currentTimeMillis() + ".xls");
		int rowCounter=0;
		
		WorkbookSettings wbSettings = new WorkbookSettings();
		
        wbSettings.setLocale(new Locale("en", "EN"));
 
        WritableWorkbook workbook = null;
        try {
             workbook = Workbook.createWorkbook(file, wbSettings);
             WritableSheet sheet = workbook.createSheet("Sheet 1", 0);
             
             // Title rows merge columns 0 to 5 so they span the table; at this point rowCounter is
             // 0, matching the literal row of the label below.
             sheet.mergeCells(0, rowCounter, 5, rowCounter);
             sheet.addCell(new Label(0, 0, Constants.companyName));
             rowCounter++;// company name
             
             SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        	 boolean isShowAddress = preferences.getBoolean("add_show", false);
        	 
        	 // The address row is optional, so every later row shifts by one; rowCounter keeps
        	 // them in step. Without the address the column header lands on row 3 and data starts
        	 // on row 4; with it, rows 4 and 5.
        	 if(isShowAddress)
        	 {
        		 DBHandler db=new DBHandler(this);
        		 sheet.mergeCells(0, rowCounter, 5, rowCounter);
 	    		 sheet.addCell(new Label(0, rowCounter, "Company Address: "+db.getCompanyAddress()));
 	    		 rowCounter++;// company address
        	 }
        	 
        	 sheet.mergeCells(0, rowCounter, 5, rowCounter);
    		 sheet.addCell(new Label(0, rowCounter, "Sales Register"));
    		 rowCounter++;// sales register
    		 
    		 sheet.mergeCells(0, rowCounter, 5, rowCounter);
             sheet.addCell(new Label(0, rowCounter, this.tvPeriod.getText().toString()));
             rowCounter++;// period
             
             // Seven header columns, one more than the PDF, because Narration is exported only
             // here.
             sheet.addCell(new Label(0, rowCounter, "Date"));
             sheet.addCell(new Label(1, rowCounter, "Particulars"));
             sheet.addCell(new Label(2, rowCounter, "Voucher Type"));
             sheet.addCell(new Label(3, rowCounter, "Voucher No"));
             sheet.addCell(new Label(4, rowCounter, "Debit"));
             sheet.addCell(new Label(5, rowCounter, "Credit"));
             sheet.addCell(new Label(6, rowCounter, "Narration"));

             rowCounter++;
             
             // Cells come from the row views for position i, so the sheet holds the text the
             // adapter displayed; only the narration comes straight from the data map.
             for(int i=0;i<data.size();i++)
             {
            	 View row=Utils.getViewByPosition(i, lstSalesRegister);
            	 
            	 TextView tvDate=(TextView)row.findViewById(R.id.tvDateSalesRegister);
            	 TextView tvParticulars=(TextView)row.findViewById(R.id.tvParticularsSalesRegister);
            	 TextView tvDebit=(TextView)row.findViewById(R.id.tvDebitSalesRegister);
            	 TextView tvVoucherType=(TextView)row.findViewById(R.id.tvVoucherTypeSalesRegister);
            	 TextView tvVoucherNo=(TextView)row.findViewById(R.id.tvVoucherNoSalesRegister);
            	 TextView tvCredit=(TextView)row.findViewById(R.id.tvCreditSalesRegister);
            	 
            	 sheet.addCell(new Label(0, rowCounter, tvDate.getText().toString()));
            	 sheet.addCell(new Label(1, rowCounter, tvParticulars.getText().toString()));
            	 sheet.addCell(new Label(2, rowCounter, tvVoucherType.getText().toString()));
            	 sheet.addCell(new Label(3, rowCounter, tvVoucherNo.getText().toString()));
            	 
            	 // amounts are written as numbers, empty ones as labels
            	 String debit=tvDebit.getText().toString().replaceAll("^\\s+","");
            	 String credit=tvCredit.getText().toString().replaceAll("^\\s+","");

            	 if(!debit.isEmpty())
            		 sheet.addCell(new jxl.write.Number(4, rowCounter, Double.parseDouble(Utils.formatMoneyToAmount(debit))));
            	 else
            		 sheet.addCell(new Label(4, rowCounter, debit));
            	 
            	 
            	 if(!credit.isEmpty())
            		 sheet.addCell(new jxl.write.Number(5, rowCounter, Double.parseDouble(Utils.formatMoneyToAmount(credit))));
            	 else
            		 sheet.addCell(new Label(5, rowCounter, credit));

            	 // Column 6 reads the "narration" key of the same voucher map that backs row i.
            	 sheet.addCell(new Label(6, rowCounter, data.get(i).get("narration")));
            	 
            	 rowCounter++;
             }
             
             // Merging columns 0 to 3 of the totals row leaves a blank label area, so the two
             // totals sit under Debit and Credit.
             sheet.mergeCells(0, rowCounter, 3, rowCounter);
             
             String debitTotal=tvDebitTotal.getText().toString().replaceAll("^\\s+","");
        	 String creditTotal=tvCreditTotal.getText().toString().replaceAll("^\\s+","");
             
        	 if(!debitTotal.isEmpty())
        		 sheet.addCell(new jxl.write.Number(4, rowCounter, Double.parseDouble(Utils.formatMoneyToAmount(debitTotal))));
        	 else
        		 sheet.addCell(new Label(4, rowCounter, debitTotal));
        	 
        	 if(!creditTotal.isEmpty())
        		 sheet.addCell(new jxl.write.Number(5, rowCounter, Double.parseDouble(Utils.formatMoneyToAmount(creditTotal))));
        	 else
        		 sheet.addCell(new Label(5,rowCounter, creditTotal));

             // The workbook is written before it is closed; the success toast is reached only when
             // both succeed.
             workbook.write();
             workbook.close();
             
             Toast.makeText(SalesRegister.this, "Excel sheet successfully generated", Toast.LENGTH_LONG).show();
        }
        
        catch (Exception e) {
             // workbook is still null if createWorkbook itself threw, so closeAfterError may
             // receive null. The null return tells the mail handlers to stop without sending.
             Utils.closeAfterError(workbook);
             Toast.makeText(SalesRegister.this, "Error while creating excel sheet", Toast.LENGTH_LONG).show();
             return null;
        }
		
		return file;
	}
	
	private void bindWidgetEvent()
	{
		// Tapping the options icon opens a popup with the same actions as the action bar menu;
		// both copies of the handlers must be kept in step when one changes.
		ivOptionsMenuSalesRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu=new PopupMenu(SalesRegister.this, v);
				popupMenu.inflate(R.menu.day_book_menu);
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch(item.getItemId())
						{
							case R.id.exportAsExcel:
								// The returned File is ignored here; the toast inside
								// generateExcel reports the outcome.
								generateExcel();
								return true;
								
							case R.id.exportAsPdfMenu:
								
								try {
									generatePdf();
									// Runs only when generatePdf returned normally, so pdfFile
									// names a finished document.
									Utils.openPdf(pdfFile, SalesRegister.this);
									
								} catch (IOException e) {
									
									e.printStackTrace();
									Toast.makeText(SalesRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
								} catch (DocumentException e) {
									
									e.printStackTrace();
									Toast.makeText(SalesRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
								}
								return true;
								
							case R.id.mailExcel:
	                             // The mail intent is built first, but when generateExcel returns
	                             // null it is dropped and only the error toast shows.
	                             Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
	                             email.setType("text/plain");
	                             email.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
	                             email.putExtra(Intent.EXTRA_TEXT, "");
	                             
	                             File excelFile = generateExcel();
	                             if(excelFile == null)
	                                 return true;
	                             // The authority string must match the FileProvider configured for
	                             // the app; the same literal appears at all four call sites.
	                             Uri fileUri = FileProvider.getUriForFile(SalesRegister.this, "com.melnonex.satellite.provider", excelFile);
	                             email.putExtra(Intent.EXTRA_STREAM, fileUri);
	                             email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	                             startActivity(email);
								return true;
								
							case R.id.mailPdf:
								
								try {
									// pdfFile is assigned before any writing starts; when
									// generation throws, no mail goes out.
									generatePdf();
								} catch (IOException | DocumentException e1) {
									
									e1.printStackTrace();
									Toast.makeText(SalesRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
									return true;
								}
								
								Uri fileUri1 = FileProvider.getUriForFile(SalesRegister.this, "com.melnonex.satellite.provider", pdfFile);
								
								Intent emailPdf = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
								emailPdf.setType("text/plain");
								emailPdf.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
								emailPdf.putExtra(Intent.EXTRA_TEXT, "");
								emailPdf.putExtra(Intent.EXTRA_STREAM, fileUri1);
								emailPdf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
								startActivity(emailPdf);
	                             
								return true;
								
							default:
								return false;
						}
					}
				});
				popupMenu.show();
			}
		});
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isEdit = preferences.getBoolean("add_edit", true);
		
		// Decided once when the screen is created, so a change to "add_edit" or to the expiry flag
		// takes effect only the next time the screen is created.
		if(isEdit&&!Constants.isExpired)
		{
			lstSalesRegister.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent(SalesRegister.this, EditSalesVoucher.class);
					Bundle bundle=new Bundle();
					// The whole voucher map at this position is passed to EditSalesVoucher under
					// "edit_key"; HashMap is Serializable, which putSerializable needs.
					bundle.putSerializable("edit_key", data.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			lstSalesRegister.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					
					// The long-press dialog is a one-entry list holding only "Delete", so the
					// clicked option index is never checked.
					ListView listView=new ListView(SalesRegister.this);
					
					final MaterialDialog dialog=new MaterialDialog(SalesRegister.this);
					ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(
							SalesRegister.this, android.R.layout.simple_list_item_1, new String[]{"Delete"});
					listView.setAdapter(arrayAdapter);
					dialog.setContentView(listView);
					
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,View view, int option, long id) {
								
									// position is the long-pressed row captured by the outer
									// listener; its "s_id" value is parsed as the voucher id to
									// delete.
									final int finalId=Integer.valueOf(data.get(position).get("s_id"));
									
									final MaterialDialog confirmDialog=new MaterialDialog(SalesRegister.this);
									confirmDialog.setMessage("Are you sure to delete selected voucher?");
									confirmDialog.setPositiveButton("Yes", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
			
											DBHandler db=new DBHandler(SalesRegister.this);
											// Deletes by id from the table named "sales_voucher".
											db.deleteVoucherFromName(finalId, "sales_voucher");
			
											Toast.makeText(SalesRegister.this, "Voucher Deleted Successfully", Toast.LENGTH_LONG).show();
											dialog.dismiss();
											confirmDialog.dismiss();
											// Calling onResume directly reloads data, pushes it to
											// the adapter and resets and recomputes the totals, so
											// the deleted row and its amount disappear at once.
											onResume();
										}
									});
									
									confirmDialog.setNegativeButton("No", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Cancelling closes both the confirmation and the
											// one-entry list dialog.
											confirmDialog.dismiss();
											dialog.dismiss();
										}
									});
									
									confirmDialog.show();
								}
						});
					
					dialog.show();
					
					return true;
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.day_book_menu, menu);
		// Inflates the same menu resource as the popup, so the ids handled below are shared.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
	
			case R.id.exportAsExcel:
				generateExcel();
				return true;
				
			case R.id.exportAsPdfMenu:
				
				try {
					
					generatePdf();
					
					// Unlike the popup path, which calls Utils.openPdf, this path builds its own
					// ACTION_VIEW chooser; the read-permission flag lets the chosen viewer open
					// the content URI.
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile), "application/pdf");
				    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				    Intent intentChooser= Intent.createChooser(intent, "Open File");
				    try {
				        startActivity(intentChooser);
				    } catch (ActivityNotFoundException e) {
				        // Shown when no app can handle the chooser, for example when no PDF viewer
				        // is installed.
				        Toast.makeText(SalesRegister.this, "Please install pdf reader to read pdf", Toast.LENGTH_SHORT).show();
				    }
					
				} catch (IOException | DocumentException e2) {
				
					e2.printStackTrace();
					Toast.makeText(SalesRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
				}
				
				return true;
				
            case R.id.mailExcel:
                 Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                 email.setType("text/plain");
                 email.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
                 email.putExtra(Intent.EXTRA_TEXT, "");
                 
                 File excelFile = generateExcel();
                 if(excelFile == null)
                     return true;
                 Uri fileUri = FileProvider.getUriForFile(SalesRegister.this, "com.melnonex.satellite.provider", excelFile);
                 email.putExtra(Intent.EXTRA_STREAM, fileUri);
                 email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                 startActivity(email);
                 return true;
               
            case R.id.mailPdf:
					try {
						generatePdf();
					} catch (IOException | DocumentException e1) {
						
						e1.printStackTrace();
						Toast.makeText(SalesRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
						return true;
					}
					
					Uri fileUri1 = FileProvider.getUriForFile(SalesRegister.this, "com.melnonex.satellite.provider", pdfFile);
					
					Intent emailPdf = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
					emailPdf.setType("text/plain");
					emailPdf.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
					emailPdf.putExtra(Intent.EXTRA_TEXT, "");
					emailPdf.putExtra(Intent.EXTRA_STREAM, fileUri1);
					emailPdf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(emailPdf);
				    return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Voucher maps from getAllSalesVouchers; the keys read here are "grand_total", "narration" and
	 * "s_id". List positions index straight into this list, so it must stay in the adapter's
	 * order.
	 */
	ArrayList<HashMap<String, String>> data;
	
	private void calculateTotalCreditDebit()
	{
		// Each grand_total string is parsed as a float and added; with vouchers of "100" and
		// "250.5" the loop leaves totalDebit at 350.5, which formatMoney renders.
		for(HashMap<String, String> map: data)
		{
				totalDebit+=Float.parseFloat(map.get("grand_total"));
		}
			
		// Every voucher is counted on the debit side, so the credit total is fixed text.
		tvCreditTotal.setText("0.00");
		tvDebitTotal.setText(""+Utils.formatMoney(totalDebit));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		DBHandler db=new DBHandler(this);
		// Reloaded on every resume so edits made in EditSalesVoucher show on return; the adapter
		// receives the new list.
		data=db.getAllSalesVouchers();
		adapter.updateAdapter(data);
		
		// Both totals must be zeroed before recalculating, since the sum only adds.
		totalDebit=0;
		totalCredit=0;
		calculateTotalCreditDebit();
	}
	
	private void setAdapter()
	{
		lstSalesRegister.setAdapter(adapter);
	}

	@SuppressLint("SimpleDateFormat")
	private void initialization()
	{
		DBHandler db = new DBHandler(this);
		data=db.getAllSalesVouchers();
        totalDebit=0;
        totalCredit=0;
        
        tvCompanyName.setText(Constants.companyName);
        // The period text is built in two steps, start then " to " and finish, each converted from
        // yyyy-MM-dd to dd/MM/yyyy, giving "Curr. Period <start> to <finish>".
        tvPeriod.setText("Curr. Period "+Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText().toString()+" to "+Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy"));
	}

	private void createAdapters()
	{
		// The adapter starts with the list loaded by initialization; later reloads reach it
		// through updateAdapter.
		adapter=new SalesRegisterAdapter(data, SalesRegister.this);
	}

	private void setWidgetReference()
	{
		ivOptionsMenuSalesRegister=(ImageView)findViewById(R.id.ivOptionsMenuSalesRegister);
		tvCreditTotal=(TextView)findViewById(R.id.tvTotalCreditSalesRegister);
		tvDebitTotal=(TextView)findViewById(R.id.tvTotalDebitSalesRegister);
		lstSalesRegister=(ListView)findViewById(R.id.lstSalesRegister);
		tvCompanyName=(TextView)findViewById(R.id.tvCompanyNameSalesRegister);
		tvPeriod=(TextView)findViewById(R.id.tvPeriodSalesRegister);
	}
	
	/* Block of pdf generation */
	private void generatePdf() throws IOException, DocumentException
	{
		File dir = new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
		// A missing directory is created with mkdir, which makes only the last level, so
		// TOMPA_LOCATION must already exist.
		if(!dir.exists())
			dir.mkdir();
		// Fixed file name, so each PDF export replaces the previous one.
		pdfFile=new File(dir, "Sales Register.pdf");
		
		// Both branches open a new stream; opening an existing file truncates it, so no old
		// content remains.
		if(pdfFile.exists())
			os=new FileOutputStream(pdfFile);
		else
		{
			pdfFile.createNewFile();
			os=new FileOutputStream(pdfFile);
		}

		new Paragraph();
		
		try {
			Font fontH1=new Font(Font.FontFamily.TIMES_ROMAN, 18f, Font.BOLD);
			Font fontH2=new Font(Font.FontFamily.TIMES_ROMAN, 13f, Font.BOLD);
			Font fontBold=new Font(Font.FontFamily.TIMES_ROMAN, 12f, Font.ITALIC);
			Font fontPlain=new Font(Font.FontFamily.TIMES_ROMAN, 12f);
			Font fontPeriod=new Font(Font.FontFamily.TIMES_ROMAN, 13f, Font.ITALIC);
		
			Document document=new Document(PageSize.A4);
			// Six columns, without the Narration column the Excel sheet has.
			PdfPTable table=new PdfPTable(6);
			// The writer must be attached to the document before document.open, or nothing is
			// written to os.
			PdfWriter.getInstance(document, os);
		
			document.open();
		
			Paragraph title=new Paragraph(Constants.companyName, fontH1);
			title.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(title);
		
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	       	 boolean isShowAddress = preferences.getBoolean("add_show", false);
       	 
	       	 if(isShowAddress)
	       	 {
	       		 DBHandler db=new DBHandler(this);

	       		 Paragraph companyAddress=new Paragraph("Address: "+db.getCompanyAddress());
	       		 companyAddress.setAlignment(Paragraph.ALIGN_CENTER);
	       		 document.add(companyAddress);

	       	 }

	       	 Paragraph salesRegister=new Paragraph("Sales Register", fontH2);
	       	 salesRegister.setAlignment(Paragraph.ALIGN_CENTER);
	       	 document.add(salesRegister);
		
			Paragraph period=new Paragraph(tvPeriod.getText().toString(), fontPeriod);
			period.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(period);
		
		
			table.setSpacingBefore(20f);
			table.setSpacingAfter(20f);
			table.setWidthPercentage(100);
			// Relative widths: Particulars gets 1.1 of 6.1, about 18% of the page, and each other
			// column 1 of 6.1, about 16.4%.
			table.setWidths(new float[]{1, 1.1f, 1, 1, 1, 1});
		
			table.addCell(new Phrase("Date", fontH2));
			table.addCell(new Phrase("Particulars", fontH2));
			table.addCell(new Phrase("Voucher Type", fontH2));
			table.addCell(new Phrase("Voucher No", fontH2));
			table.addCell(new Phrase("Debit", fontH2));
			table.addCell(new Phrase("Credit", fontH2));
		
			// Rows are read from the list's row views, as in the Excel export, so the text matches
			// what the adapter displayed.
			for(int i=0;i<data.size();i++)
			{
				View view=Utils.getViewByPosition(i, lstSalesRegister);
			
				TextView tvCredit=(TextView)view.findViewById(R.id.tvCreditSalesRegister);
				TextView tvDate=(TextView)view.findViewById(R.id.tvDateSalesRegister);
				TextView tvDebit=(TextView)view.findViewById(R.id.tvDebitSalesRegister);
				TextView tvParticulars=(TextView)view.findViewById(R.id.tvParticularsSalesRegister);
				TextView tvVoucherNo=(TextView)view.findViewById(R.id.tvVoucherNoSalesRegister);
				TextView tvVoucherType=(TextView)view.findViewById(R.id.tvVoucherTypeSalesRegister);
			
				table.addCell(new Phrase(tvDate.getText().toString(), fontPlain));
				table.addCell(new Phrase(tvParticulars.getText().toString(), fontPlain));
				table.addCell(new Phrase(tvVoucherType.getText().toString(), fontPlain));
				table.addCell(new Phrase(tvVoucherNo.getText().toString(), fontPlain));
				// Amounts go in as displayed text, not parsed numbers, so no parse failure can
				// occur here.
				table.addCell(new Phrase(tvDebit.getText().toString(), fontPlain));
				table.addCell(new Phrase(tvCredit.getText().toString(), fontPlain));
			}
		
			// A blank cell spanning four columns fills the row up to Debit and Credit; 4 plus the
			// two total cells makes exactly the table's six columns.
			PdfPCell totalCell=new PdfPCell(new Phrase("", fontBold));
			totalCell.setColspan(4);
			table.addCell(totalCell);
			table.addCell(new Phrase(tvDebitTotal.getText().toString(), fontBold));
			table.addCell(new Phrase(tvCreditTotal.getText().toString(), fontBold));
		
			// The table is added only after all rows, and the document must be closed after it so
			// the PDF is complete.
			document.add(table);
			document.close();
		
		} finally {
			// Runs whether writing succeeded or threw, so the output stream is closed on both
			// paths.
			os.close();
		}
	}
}
