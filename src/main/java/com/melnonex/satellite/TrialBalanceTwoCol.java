/*
 * Builds and shows a two-column trial balance. On each resume, onResume reads one closing balance
 * per ledger from the database and appends the closing-stock amounts. It drops zero entries unless
 * the zero_balance preference is set, then lists the rest with a footer row that holds any
 * debit/credit difference and the column totals. The lists allLedgers and amounts stay paired by
 * index and are shared by the adapter, the totals step and the exports. The popup menu and the
 * options menu can export the rendered rows to an .xls file with jxl or to a PDF with iText, then
 * open or mail the file through a FileProvider URI. A second group of methods computes closing
 * balances from voucher rows, with totalDebit and totalCredit as shared scratch fields.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.itextpdf.text.pdf.PdfPTable;
import com.melnonex.satellite.adapters.TrialBalanceTwoColAdapter;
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

public class TrialBalanceTwoCol extends Activity {
	/**
	 * tvParticulars, tvDebit and tvCredit live in the footer row view; the other text views belong
	 * to the activity layout.
	 */
	TextView tvTotalCredit,tvTotalDebit,tvParticulars,tvDebit,tvCredit,tvCompanyName,tvPeriod;
    HashMap<String, String> selectedCompanyDetails;
	/**
	 * Scratch totals shared by setOpeningData and the two closing-balance methods, which reset or
	 * add to them in turn.
	 */
	float totalDebit;
	ImageView ivOptionsMenuTrialBalTwoCol;
	float totalCredit;
	SimpleDateFormat sdf;
	/**
	 * Absolute column sums from the last calculateTotalCreditDebit run.
	 */
	float finalTotalCredit,finalTotalDebit;
	ListView lstTwoCol;
	float total;
	float position;
	/**
	 * Footer row view, removed and possibly re-added on each totals pass.
	 */
	View view;
	/**
	 * Row names paired by index with amounts; after getStock it also holds closing-stock names.
	 */
	ArrayList<String> allLedgers;
	/**
	 * Voucher entries that calculateByLedger loads for the ledger being computed.
	 */
	ArrayList<HashMap<String, String>> allLEdgerDetails;
	TrialBalanceTwoColAdapter adapter;
	/**
	 * Set by generatePdf and read by its callers right after it returns, to open or mail the PDF.
	 */
	File pdfFile;
	/**
	 * Signed balances: zero or positive counts as debit, negative as credit.
	 */
	ArrayList<Float> amounts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trbalrepo2);
		// Views must be looked up before bindWidgetReference attaches listeners to them.
		setWidgetReference();
		bindWidgetReference();
	}
	/**
	 * Rebuilds the whole report every time the activity comes to the foreground. Order matters:
	 * initialization creates a fresh amounts list, ledger balances and stock rows fill both lists
	 * in step, createAdapters filters them, calculateTotalCreditDebit sets the footer and totals,
	 * and setAdapters attaches the list last.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DBHandler db=new DBHandler(this);
		db.close();
		initialization();
		allLedgers=new DBHandler(this).getTwoColAccountMaster();
		
		for(int i=0;i<allLedgers.size();i++){
			// Each balance is appended at the same index as its ledger name;
			// calculateTotalCreditDebit later reads the sign, with negative meaning credit.
			float closingBalance=new LedgerReport().getClosingBalance(allLedgers.get(i),TrialBalanceTwoCol.this);
			amounts.add(closingBalance);
		}
		
		getStock();
		createAdapters();
		calculateTotalCreditDebit();
		setAdapters();
	}
	/**
	 * Writes the trial balance as an .xls workbook with jxl and returns its File. A timestamp in
	 * the name makes every export a new file. When writing fails, null is returned after an error
	 * toast.
	 */
	private File generateExcel(){
		
		// mkdir creates only the last path level; if the folder can't be made, createWorkbook
		// throws and the method returns null.
		File directory = new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
		if (!directory.isDirectory()) {
			directory.mkdir();
		}
		File file=new File(directory, "Trial Balance Two Col "+System.currentTimeMillis()+".xls");
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		WritableWorkbook workbook = null;
		try {
			workbook = Workbook.createWorkbook(file,wbSettings);
			WritableSheet ws=workbook.createSheet("Sheet 1",0);
			// Row 0 holds the company name, merged across columns 0 to 5.
			ws.mergeCells(0, 0, 5, 0);
			ws.addCell(new Label(0, 0, Constants.companyName));
			// l is the next free row. With the address preference off, the title is row 1, the
			// period row 2, the headers row 3, and ledger rows start at row 4; with it on, each of
			// these moves down one.
			int l=0;
			if(PreferenceManager.getDefaultSharedPreferences(TrialBalanceTwoCol.this).getBoolean("add_show",false)){
				ws.mergeCells(0, 1, 5, 1);
				String address="Company Address: "+new DBHandler(this).getCompanyAddress();
				ws.addCell(new Label(0, 1, address));
				l=l+2;}else{
				l=l+1;	
				}
			ws.mergeCells(0, l, 3, l);
			ws.addCell(new Label(0, l, "Trial Balance"));
			l=l+1;
			ws.mergeCells(0, l, 3, l);
			ws.addCell(new Label(0, l, tvPeriod.getText().toString()));
			l=l+1;
			ws.addCell(new Label(0, l, "Particulars"));
			ws.addCell(new Label(1, l, "Debit"));
			ws.addCell(new Label(2, l, "Credit"));
			l=l+1;
			// Values are read from the list's row views rather than from amounts, so the sheet
			// carries the same formatted text as the screen. A position for which
			// Utils.getViewByPosition returns null writes nothing, and l is not advanced, so no
			// gap is left.
			for(int i=0;i<allLedgers.size();i++){
				 
				 View v;
				 Log.d("j=", allLedgers.size()+" "+lstTwoCol.getLastVisiblePosition());
					v=Utils.getViewByPosition(i, lstTwoCol);
			    if(v!=null){
					TextView particulars=(TextView)v.findViewById(R.id.tvParticularsTBCA);
					TextView credit=(TextView)v.findViewById(R.id.tvCredit);
					TextView debit=(TextView)v.findViewById(R.id.tvDebit);
					// Leading whitespace is stripped so that a blank-looking cell becomes an empty
					// string and gets a text Label instead of a Number.
					String tdebit=debit.getText().toString().replaceAll("^\\s+", "");
					String tcredit=credit.getText().toString().replaceAll("^\\s+", "");
					ws.addCell(new Label(0, l, particulars.getText().toString()));
					// Non-empty amounts pass through Utils.formatMoneyToAmount and
					// Double.parseDouble to become numeric cells. A value that fails to parse
					// throws into the catch, and the whole export returns null.
					if(!tdebit.isEmpty())
						ws.addCell(new jxl.write.Number(1, l, Double.parseDouble(Utils.formatMoneyToAmount(tdebit))));
					else 
						ws.addCell(new Label(1, l, tdebit));
					if(!tcredit.isEmpty())
						ws.addCell(new jxl.write.Number(2, l, Double.parseDouble(Utils.formatMoneyToAmount(tcredit))));
					else 
						ws.addCell(new Label(2, l, tcredit));
					l=l+1;
					
				} 
			} 
			// The difference row is written from the footer views whether or not the footer is
			// currently attached to the list.
			String tdebit=tvDebit.getText().toString().replaceAll("^\\s+", "");;
			String tcredit=tvCredit.getText().toString().replaceAll("^\\s+", "");;
				ws.addCell(new Label(0, l, tvParticulars.getText().toString()));
				if(!tdebit.isEmpty())
					ws.addCell(new jxl.write.Number(1, l, Double.parseDouble(Utils.formatMoneyToAmount(tdebit))));
				else 
					ws.addCell(new Label(1, l, tdebit));
				if(!tcredit.isEmpty())
					ws.addCell(new jxl.write.Number(2, l, Double.parseDouble(Utils.formatMoneyToAmount(tcredit))));
				else 
					ws.addCell(new Label(2, l, tcredit));
			l=l+1;
			String tTotalcredit=tvTotalCredit.getText().toString().replaceAll("^\\s+", "");;
			String tTotaldebit=tvTotalDebit.getText().toString().replaceAll("^\\s+", "");;
				// Column 1 receives tvTotalCredit and column 2 receives tvTotalDebit.
				// calculateTotalCreditDebit always sets both views to the same formatted value, so
				// the two cells come out equal.
				ws.addCell(new Label(0, l, "Total"));
				if(!tTotalcredit.isEmpty())
					ws.addCell(new jxl.write.Number(1, l, Double.parseDouble(Utils.formatMoneyToAmount(tTotalcredit))));
				else 
					ws.addCell(new Label(1, l, tTotalcredit));
				if(!tTotaldebit.isEmpty())
					ws.addCell(new jxl.write.Number(2, l, Double.parseDouble(Utils.formatMoneyToAmount(tTotaldebit))));
				else 
					ws.addCell(new Label(2, l, tTotaldebit));
			// The file is complete only once write and then close have both run.
			workbook.write();
			workbook.close();
			Toast.makeText(this, "Excel sheet successfully generated", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			// The workbook goes to Utils.closeAfterError, and the null return tells callers that
			// no file exists to share.
			Utils.closeAfterError(workbook);
			Toast.makeText(this, "Error while creating excel sheet", Toast.LENGTH_LONG).show();
			return null;
		}
		return file; 
	}
	/**
	 * Appends each closing-stock row to both lists, amount and name together, so indexes stay
	 * paired; Float.valueOf throws NumberFormatException on an empty or non-numeric amount.
	 */
	private void getStock(){
		ArrayList<HashMap<String, String>> stocks=new DBHandler(this).getClosingStocks();
		for(int i=0;i<stocks.size();i++){
			amounts.add(Float.valueOf(stocks.get(i).get("amount")));
			allLedgers.add(stocks.get(i).get("particulars"));
		}
	}
	/**
	 * Wires the options icon to a popup carrying the same menu items as the options menu and, when
	 * allowed, makes list rows open their ledger report.
	 */
	private void bindWidgetReference() {
		ivOptionsMenuTrialBalTwoCol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, anchored to the tapped icon.
				PopupMenu popup = new PopupMenu(TrialBalanceTwoCol.this, v);
			    //Inflating the Popup using xml file
			    popup.inflate(R.menu.day_book_menu);
			    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					 
			        public boolean onMenuItemClick(MenuItem item) {
			        	switch (item.getItemId()) {

			    	    case R.id.exportAsExcel:
						    generateExcel();
			    	    	return true;
			    	    	
			    	    // From the popup, the PDF opens through Utils.openPdf; the options-menu
			    	    // path builds its own chooser instead.
			    	    case R.id.exportAsPdfMenu:
			    	    	try {
								generatePdf();
								Utils.openPdf(pdfFile, TrialBalanceTwoCol.this);
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(TrialBalanceTwoCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
							} catch (DocumentException e) {
								e.printStackTrace();
								Toast.makeText(TrialBalanceTwoCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
							}
			    	    	return true;
			    	    case R.id.mailExcel:
			    	        // A null file means generateExcel has already shown an error toast, so
			    	        // the handler only consumes the click.
			    	        File excelFile = generateExcel();
			    	        if (excelFile == null)
			    	        	return true;
			    	        // The authority string must match a FileProvider registered for the
			    	        // app, or getUriForFile fails.
			    	        Uri uri = FileProvider.getUriForFile(
			    	                TrialBalanceTwoCol.this,
			    	                "com.melnonex.satellite.provider",
			    	                excelFile);
			    	    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND,Uri.parse("mailto:"));
			    			// setType on an Intent clears any data Uri set earlier, so the mailto
			    			// Uri from the constructor does not remain and the file travels only
			    			// as EXTRA_STREAM.
			    			emailIntent.setType("text/plain");
			    			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
			    			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			    			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			    			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    			TrialBalanceTwoCol.this.startActivity(emailIntent);
			    	    	return true;	
			    	    	
			    	    case R.id.mailPdf:
			    	    	try {
								// pdfFile is read only after generatePdf has succeeded; on failure
								// the handler returns before building the URI.
								generatePdf();
							} catch (IOException | DocumentException e) {
								e.printStackTrace();
								Toast.makeText(TrialBalanceTwoCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
								return true;
							}
			    	    	Uri uri1 = FileProvider.getUriForFile(
			    	                TrialBalanceTwoCol.this,
			    	                "com.melnonex.satellite.provider",
			    	                pdfFile);
			    	    	Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND,Uri.parse("mailto:"));
			    	    	emailIntent1.setType("text/plain");
			    	    	emailIntent1.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
			    	    	emailIntent1.putExtra(Intent.EXTRA_TEXT, "");
			    	    	emailIntent1.putExtra(Intent.EXTRA_STREAM, uri1);
			    	    	emailIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    			TrialBalanceTwoCol.this.startActivity(emailIntent1);
			    	    	return true;	
							
			    	    // Returning false leaves unknown items unhandled by this listener.
			    	    default:
			    	    	return false;
			    	    }
					      
			        }
			    });
			      
			    popup.show();
			}
			
 
			});
		// Rows become clickable only when the add_edit preference is on (it defaults to true) and
		// Constants.isExpired is false.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("add_edit", true)){ 
			if(!Constants.isExpired) {
			lstTwoCol.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// The footer row has no ledger behind it
					if(position>=allLedgers.size())
						return;
					Intent intent=new Intent(TrialBalanceTwoCol.this, LedgerReport.class);
					// Positions index into allLedgers, which also holds the appended stock names,
					// so a stock row passes its particulars as ledger_name.
					intent.putExtra("ledger_name", allLedgers.get(position));
					startActivity(intent);
				}

			});
		}
		}
	}
	
	 
	/**
	 * Inflates the same menu resource that the popup uses.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.day_book_menu,menu);
		return true;
	}
	/**
	 * Handles the same four export actions as the popup. Here the PDF is opened through an
	 * ACTION_VIEW chooser with read access granted, and unknown items fall through to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {

	    case R.id.exportAsExcel:
		    generateExcel();
	    	return true;
	    	
	    case R.id.exportAsPdfMenu:
	    	try {
				generatePdf();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile), "application/pdf");
				// FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the content URI, and
				// NO_HISTORY keeps the viewer out of the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Intent intent1 = Intent.createChooser(intent, "Open File");
				try{
					startActivity(intent1);
				}catch(ActivityNotFoundException e){
					Toast.makeText(this, "Please install pdf reader to read pdf", Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(TrialBalanceTwoCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			} catch (DocumentException e) {
				e.printStackTrace();
				Toast.makeText(TrialBalanceTwoCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			}
	
			return true;
	    case R.id.mailExcel:
	    	// A null file means the error toast has already been shown, so no mail intent is
	    	// built.
	    	File excelFile = generateExcel();
	    	if (excelFile == null)
	    		return true;
	    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND,Uri.parse("mailto:"));
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", excelFile));
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(emailIntent);
			
	    	return true;	
	    	
	    case R.id.mailPdf:
	    	try {
				// On failure the handler returns before touching pdfFile.
				generatePdf();
			} catch (IOException | DocumentException e) {
				e.printStackTrace();
				Toast.makeText(TrialBalanceTwoCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
				return true;
			}
	    	Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND,Uri.parse("mailto:"));
	    	emailIntent1.setType("text/plain");
	    	emailIntent1.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
	    	emailIntent1.putExtra(Intent.EXTRA_TEXT, "");
	    	emailIntent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile));
	    	emailIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(emailIntent1);
	    	return true;	
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}
	/**
	 * Writes the trial balance as an A4 PDF with iText into pdfFile, using one fixed file name per
	 * company folder so that each export replaces the last. IOException and DocumentException
	 * propagate to the menu handlers, which show an error toast.
	 */
	private void generatePdf() throws IOException, DocumentException {
		File directory = new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
		if(!directory.exists()){
			directory.mkdir();
			}
		pdfFile= new File(directory, "Trial Balance Two Col.pdf");
		OutputStream output;
		if (pdfFile.exists()) {
			// FileOutputStream truncates an existing file, so an earlier PDF is overwritten rather
			// than appended to.
			output=new FileOutputStream(pdfFile);
		} else 
		{
			pdfFile.createNewFile();
			output=new FileOutputStream(pdfFile);
		}
		try {
			Font font1 = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
			Font font2 = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD);
			Font totalFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC);
			Font font4 = new Font(Font.FontFamily.TIMES_ROMAN, 12);
			Font font5 = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.ITALIC);
			Document document=new Document(PageSize.A4);
			// Three equal-width columns; cells fill row by row, so every row must add exactly
			// three cells to keep the columns aligned.
			PdfPTable table=new PdfPTable(3);
			// The writer must be bound to the document before open so that everything added later
			// reaches output.
			com.itextpdf.text.pdf.PdfWriter.getInstance(document, output);
			document.open();
			Paragraph para1=new Paragraph(Constants.companyName,font1);
			para1.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			document.add(para1);
			Paragraph para3;
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("add_show",false)){
				para3=new Paragraph("Address: "+new DBHandler(this).getCompanyAddress());
				para3.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
				document.add(para3);
			}
			Paragraph para2=new Paragraph("Trial Balance",font2);
			para2.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			document.add(para2);
			Paragraph	para4=new Paragraph(tvPeriod.getText().toString(), font5);
			para4.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			document.add(para4);
			table.setSpacingBefore(20f);
			table.setSpacingAfter(20f);
			table.setWidthPercentage(100f);
			float[] columnWidths1 = {1f,1f,1f};
			table.setWidths(columnWidths1);
			table.addCell(new Phrase("Particulars",font2));
			table.addCell(new Phrase("Debit",font2));
			table.addCell(new Phrase("Credit",font2)); 
			// As in the Excel export, rows come from the list's row views, and positions for which
			// Utils.getViewByPosition returns null add no cells.
			for(int i=0;i<allLedgers.size();i++){
			 
				 View v;
				 Log.d("j=", allLedgers.size()+" "+lstTwoCol.getLastVisiblePosition());
					v=Utils.getViewByPosition(i, lstTwoCol);
				    if(v!=null){
						TextView particulars=(TextView)v.findViewById(R.id.tvParticularsTBCA);
						TextView credit=(TextView)v.findViewById(R.id.tvCredit);
						TextView debit=(TextView)v.findViewById(R.id.tvDebit);
						table.addCell(new Phrase(particulars.getText().toString(),font4));
						table.addCell(new Phrase(debit.getText().toString(),font4));
						table.addCell(new Phrase(credit.getText().toString(),font4));
					} 
			 
				} 
			 	table.addCell(new Phrase(tvParticulars.getText().toString(),font4));
			 	table.addCell(new Phrase(tvDebit.getText().toString(),font4));
			 	table.addCell(new Phrase(tvCredit.getText().toString(),font4));
			 	// The total row leaves Particulars blank and puts tvTotalDebit under Debit and
			 	// tvTotalCredit under Credit.
			 	table.addCell(new Phrase("",totalFont));
			 	table.addCell(new Phrase(tvTotalDebit.getText().toString(),totalFont));
			 	table.addCell(new Phrase(tvTotalCredit.getText().toString(),totalFont));
			 document.add(table);
			 document.close();
		} finally {
			// The stream is closed even when building the document throws; on success
			// document.close runs first so iText finishes writing before the stream shuts.
			output.close();
		}
	}
	/**
	 * Loads the ledger's stored details into selectedCompanyDetails and sets
	 * totalDebit/totalCredit to its opening position for the report period.
	 */
	@SuppressLint("NewApi") private void setOpeningData(String ledgerName){
		
		selectedCompanyDetails=new DBHandler(this).selectedLedgerDetails(ledgerName);
		totalCredit=0;
		totalDebit=0;
		// When the report starts on the books' beginning date, only the stored opening amount
		// counts: it goes into totalDebit for type "1" and into totalCredit otherwise, and an
		// empty amount leaves both at zero.
		if(Constants.dateRangeStart.equals(new DBHandler(this).getBooksBeginingDate())){	
			if(selectedCompanyDetails.get("type").equals("1")){
				if(!selectedCompanyDetails.get("amount").isEmpty())
					totalDebit=totalDebit+Float.parseFloat(selectedCompanyDetails.get("amount"));
			}else
				if(!selectedCompanyDetails.get("amount").isEmpty())
					totalCredit=totalCredit+Float.parseFloat(selectedCompanyDetails.get("amount"));		
		}else {
			// For any later start, the period's entries are netted with the opening amount. A
			// ParseException is only logged, which leaves both totals at zero.
			try {
				calculateClosingBalanceForPeriodicReport(new DBHandler(this).getAllLedgerDetailsByNameForPeriod(ledgerName));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Log.d("less", "start "+totalCredit+" "+totalDebit);
	}
	/**
	 * Sums amounts into the two column totals. When they differ, it puts the balancing difference
	 * in the footer on the smaller side and shows the larger sum as both totals.
	 */
	private void calculateTotalCreditDebit(){
		 
			finalTotalDebit=0;
			finalTotalCredit=0;
			// Removing the footer and detaching the adapter lets the footer be re-added before
			// setAdapters reattaches the adapter, so repeated resumes never stack a second footer.
			lstTwoCol.removeFooterView(view);
			lstTwoCol.setAdapter(null);
			tvParticulars.setText("Diff. in opening balance");
			// Negative amounts count as credit by absolute value, zero and positive ones as debit;
			// for example, 120, -80 and 0 give debit 120 and credit 80.
			for(int i=0;i<amounts.size();i++){
				 if(amounts.get(i)<0){
					finalTotalCredit+=Math.abs(amounts.get(i));
				}
				else 
				{
					finalTotalDebit+=Math.abs(amounts.get(i));
				}
			}
			// Balanced totals need no difference row
			if(finalTotalCredit==finalTotalDebit){
				// This early return skips addFooterView, so a balanced report shows ledger rows
				// only.
				tvTotalCredit.setText(""+Utils.formatMoney(finalTotalCredit));
				tvTotalDebit.setText(""+Utils.formatMoney(finalTotalDebit));
				return;
			}else{
				// Example: credits of 500 and debits of 300 put 200 in the footer's debit cell and
				// 0 in its credit cell, and show 500 as both totals.
				if(finalTotalCredit>finalTotalDebit){
					tvDebit.setText(""+Utils.formatMoney(Math.abs(Math.abs(finalTotalCredit)-Math.abs(finalTotalDebit))));
					tvCredit.setText(""+0);
					tvTotalCredit.setText(""+Utils.formatMoney(finalTotalCredit));
					tvTotalDebit.setText(""+Utils.formatMoney(finalTotalCredit));
				}else{
					tvCredit.setText(""+Utils.formatMoney(Math.abs(Math.abs(finalTotalDebit)-Math.abs(finalTotalCredit))));
					tvDebit.setText(""+0);
					tvTotalDebit.setText(""+Utils.formatMoney(finalTotalDebit));
					tvTotalCredit.setText(""+Utils.formatMoney(finalTotalDebit));
				}
			}
			
		// Reached only when the totals differ.
		lstTwoCol.addFooterView(view);
	}
	/**
	 * Starts a fresh amounts list on each resume so balances are not appended to a previous pass,
	 * and fills the header with the company name and the report period, both dates converted from
	 * yyyy-MM-dd to dd/MM/yyyy.
	 */
	@SuppressLint("SimpleDateFormat") 
	private void initialization(){
		amounts=new ArrayList<>();
		tvCompanyName.setText(Constants.companyName);
		tvPeriod.setText("Curr. Period "+Utils.formatDate(Constants.dateRangeStart,"yyyy-MM-dd","dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText().toString()+" to "+Utils.formatDate(Constants.dateRangeFinish,"yyyy-MM-dd","dd/MM/yyyy"));
		}
	/**
	 * Attaches the adapter after calculateTotalCreditDebit has cleared it and possibly re-added
	 * the footer.
	 */
	private void setAdapters(){
		lstTwoCol.setAdapter(adapter);
			}
	private void createAdapters(){
		// Unless the zero_balance preference is on, entries whose amount is exactly zero are
		// removed from both lists.
		boolean zeroBalance=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("zero_balance", false);
		if(!zeroBalance){
			for(int i=0;i<allLedgers.size();i++){
				// Example: amounts 0, 0, 5 remove index 0 twice and keep 5; both lists shrink
				// together, so the names stay paired with their amounts.
				if(amounts.get(i)==0){
					allLedgers.remove(i);
					amounts.remove(i);
					// Recheck the entry that moved into this index
					i--;
				}
			}
		}
		adapter=new TrialBalanceTwoColAdapter(allLedgers, amounts, this);
	}
	/**
	 * Reloads the ledger names and appends one closing balance per ledger through
	 * calculateByLedger. amounts is not cleared here, so it must be empty beforehand for names and
	 * amounts to pair by index.
	 */
	private void calculateAmount(){
		     allLedgers=new DBHandler(this).getTwoColAccountMaster();
		     Log.d("tag", ""+allLedgers.size());
			 for(int i=0;i<allLedgers.size();i++){
				 calculateByLedger(allLedgers.get(i));
			 }
	}
	/**
	 * setOpeningData must run before calculateClosingBalance, which reads selectedCompanyDetails
	 * when the ledger has no entries.
	 */
	private void calculateByLedger(String ledgername){
		allLEdgerDetails=new DBHandler(this).getAllLedgerDetailsByName(ledgername);
		setOpeningData(ledgername);
		calculateClosingBalance(allLEdgerDetails, ledgername);
	}
	/**
	 * Appends one signed closing balance for ledgername to amounts: the net debit minus credit of
	 * every voucher entry, with the opening balance added for type 1 and subtracted otherwise.
	 */
	@SuppressLint("UseValueOf") private void calculateClosingBalance(ArrayList<HashMap<String, String>> allLEdgerDetails,String ledgername){
		// With no entries, the stored opening amount is used directly, positive for type "1" and
		// negated otherwise. It comes from selectedCompanyDetails for this ledger, and an empty
		// amount makes Float.valueOf throw.
		if(allLEdgerDetails.isEmpty()){
			Log.d("ledgname", selectedCompanyDetails.get("name"));
			if(selectedCompanyDetails.get("type").equals("1"))
			amounts.add(Float.valueOf(selectedCompanyDetails.get("amount")));
			else amounts.add(Float.valueOf(selectedCompanyDetails.get("amount"))*-1);
		}else{ 
			float totalDifference=0;;
	   		 for(int i=0;i<allLEdgerDetails.size();i++){
	   			 // The totals are reset for every entry, so each one contributes only its own
	   			 // debit minus credit, and whatever setOpeningData left in them is replaced.
	   			 totalDebit=0;
	   			 totalCredit=0;
	   	/*********************************Receipt Voucher********************************************************/	 
		   		 if(allLEdgerDetails.get(i).get("vtype").equals("receipt_vouchers")){
		   			 if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
		   			 totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("amount"));
		   			 else 
		   			 totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("amount"));
		   		 }
	     	/*******************************Payment voucher**********************************************************/	 
		   		 if(allLEdgerDetails.get(i).get("vtype").equals("payment_voucher")){
		   			 if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
		   			 totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("amount"));
		   			 else 
		   			 totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("amount"));
		   		 }
		   	/*******************************Journal Voucher********************************************************/	
		   		 if(allLEdgerDetails.get(i).get("vtype").equals("journal_voucher")){
		   			 if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
		   			 totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("amount"));
		   			 else 
		   			 totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("amount"));
		   		 }
		   	/*******************************Contra Voucher******************************************************/	
		   		 if(allLEdgerDetails.get(i).get("vtype").equals("contra_voucher")){
		   			 if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
		   			 totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("amount"));
		   			 else 
		   			 totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("amount"));
		   		 }
		   	/*******************************Sales Voucher****************************************************/	
		   		 if(allLEdgerDetails.get(i).get("vtype").equals("sales_voucher")){
		   		 // For sales rows, the "sales" key picks which amount field applies to this
		   		 // ledger: grand_total for the party, sales_amount for the sales account, or the
		   		 // matching tax or less amount.
		   		 if(allLEdgerDetails.get(i).get("sales").equals("party")){
					 if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					 totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("grand_total"));
					 else 
					 totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("grand_total"));
		   		 }  
		   		 if(allLEdgerDetails.get(i).get("sales").equals("sales_ac")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("sales_amount"));
					else 
					totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("sales_amount"));
		   		 }
		   		 if(allLEdgerDetails.get(i).get("sales").equals("tax1_name")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("tax1_amount"));
					else 
					totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("tax1_amount"));
		   		 }
		   		 if(allLEdgerDetails.get(i).get("sales").equals("tax2_name")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("tax2_amount"));
					else 
					totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("tax2_amount"));
		   		 }
		   		 if(allLEdgerDetails.get(i).get("sales").equals("less1_name")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("less1_amount")); 
					else totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("less1_amount"));
		   		 }
		   		 if(allLEdgerDetails.get(i).get("sales").equals("less2_name")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("less2_amount"));  
					else totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("less2_amount"));
		   		 }
		   		 }  
		   	/********************************Purchase Voucher***************************************************/
		   		if(allLEdgerDetails.get(i).get("vtype").equals("purchase_voucher")){
		   	 // Purchase rows work like sales rows, with the "purchase" key choosing grand_total,
		   	 // purchase_amount or a tax or less amount.
		   	 if(allLEdgerDetails.get(i).get("purchase").equals("party")){
				 if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
				 totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("grand_total"));
				 else 
				 totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("grand_total"));
			 }if(allLEdgerDetails.get(i).get("purchase").equals("purchase_ac")){
				 if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
				totalCredit+=Float.valueOf(allLEdgerDetails.get(i).get("purchase_amount"));
				else 
				totalDebit+=Float.valueOf(allLEdgerDetails.get(i).get("purchase_amount"));
		   		 }
		   		 if(allLEdgerDetails.get(i).get("purchase").equals("tax1_name")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("tax1_amount"));
					else 
					totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("tax1_amount"));
		   		 }
		   		 if(allLEdgerDetails.get(i).get("purchase").equals("tax2_name")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("tax2_amount"));
					else 
					totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("tax2_amount"));
		   		 }
		   		 if(allLEdgerDetails.get(i).get("purchase").equals("less1_name")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("less1_amount"));  
					else 
					totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("less1_amount"));
		   		 }
		   		 if(allLEdgerDetails.get(i).get("purchase").equals("less2_name")){
		   			if(allLEdgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
					totalCredit+=Float.parseFloat(allLEdgerDetails.get(i).get("less2_amount"));  
					else 
					totalDebit+=Float.parseFloat(allLEdgerDetails.get(i).get("less2_amount"));
		   		 } 
		   		 }
		   		 // Example: a debit entry of 100 and a credit entry of 40 leave totalDifference at
		   		 // 60.
		   		 totalDifference=totalDifference+(totalDebit-totalCredit);
	   		 } 
	   		 float closingBalance;
	   		 // Continuing the example: an opening balance of 50 of type 1 gives 110, and any other
	   		 // type gives 10.
	   		 if(new DBHandler(this).openingBalanceTypeByLedgerName(ledgername)==1){
	   			 closingBalance=totalDifference+new DBHandler(this).openingBalanceLedgerWise(ledgername);
	   		 }
	   		 else
	   		   closingBalance=totalDifference-new DBHandler(this).openingBalanceLedgerWise(ledgername);
		   		  Log.d("TC", ledgername+" "+closingBalance);
		 		  amounts.add(closingBalance);
		   		     	
		     }
       	} 
	
	/**
	 * Looks up the activity's views and builds the footer row that calculateTotalCreditDebit
	 * attaches to the list.
	 */
	@SuppressLint({ "InflateParams", "CutPasteId" })
	private void setWidgetReference() {
		ivOptionsMenuTrialBalTwoCol=(ImageView)findViewById(R.id.ivOptionsMenuTrialBalTwoCol);
		// The footer is inflated from the list row layout without a parent; tvParticulars,
		// tvCredit and tvDebit are found inside it rather than in the activity layout, so they
		// exist whether or not the footer is attached.
		view=LayoutInflater.from(this).inflate(R.layout.tplacc2_list_row_layout_even, null,false);
		tvParticulars=(TextView)view.findViewById(R.id.tvParticularsTBCA);
		tvCredit=(TextView)view.findViewById(R.id.tvCredit);
		tvDebit=(TextView)view.findViewById(R.id.tvDebit);
		tvTotalCredit=(TextView)findViewById(R.id.tvTotalCredit);
		tvTotalDebit=(TextView)findViewById(R.id.tvTotalDebit);
		tvCompanyName=(TextView)findViewById(R.id.tvCompanyNameTrialBalTwoCol);
		tvPeriod=(TextView)findViewById(R.id.tvPeriodTrialBalTwoCol);
		lstTwoCol=(ListView)findViewById(R.id.lstTwoColumnTrialBalance);

	}
	/**
	 * Adds the ledger's opening amount and every period entry into totalDebit/totalCredit, then
	 * nets them so that only one side holds the balance.
	 */
	private void calculateClosingBalanceForPeriodicReport(ArrayList<HashMap<String, String>> allLEdgerDetails2) {
	       	// Opening type "1" goes to debit; any other type goes to credit as an absolute value,
	       	// so a stored negative amount still raises the credit. Empty amounts are skipped.
	       	if(selectedCompanyDetails.get("type").equals("1")){
	       		if(!selectedCompanyDetails.get("amount").isEmpty())
					totalDebit=totalDebit+Float.parseFloat(selectedCompanyDetails.get("amount"));
	       	}else
				if(!selectedCompanyDetails.get("amount").isEmpty())
					totalCredit=totalCredit+Float.parseFloat(""+Math.abs(Float.valueOf(selectedCompanyDetails.get("amount"))));
	       	// Unlike calculateClosingBalance, the totals are not reset per entry, so they
	       	// accumulate on top of the opening amount.
	       	for(int i=0;i<allLEdgerDetails2.size();i++){
				 
	   	/*********************************Receipt Voucher********************************************************/	 
	 		 if(allLEdgerDetails2.get(i).get("vtype").equals("receipt_vouchers")){
	   			 if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   			 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   		     Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 }else {
					Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			
	   			 }
	   		 }
	   		 Log.d("less", totalCredit+" "+"Receipt "+totalDebit);
	     	/*******************************Payment voucher**********************************************************/	 
	   		 if(allLEdgerDetails2.get(i).get("vtype").equals("payment_voucher")){
	   			 if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 }
	   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 }
	   		 }
	   		Log.d("less", totalCredit+" "+"Payment "+totalDebit);
	   	/*******************************Journal Voucher********************************************************/	
	   		 if(allLEdgerDetails2.get(i).get("vtype").equals("journal_voucher")){
	   			 if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 }
	   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 }
	   		}
	   		Log.d("less", totalCredit+" "+"JOurnal "+totalDebit);
	   	/*******************************Contra Voucher******************************************************/	
	   		 if(allLEdgerDetails2.get(i).get("vtype").equals("contra_voucher")){
	   			 if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 }
	   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("amount"));
	   			 }
	   		 }
	   		Log.d("less", totalCredit+" "+"Contra "+totalDebit);
	   	/*******************************Sales Voucher****************************************************/	
	   		 if(allLEdgerDetails2.get(i).get("vtype").equals("sales_voucher")){
	   		 if(allLEdgerDetails2.get(i).get("sales").equals("party")){
				 if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
					 Float f1= Float.parseFloat(allLEdgerDetails2.get(i).get("grand_total"));
					 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("grand_total"));
				 }
				 else {
					 Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("grand_total"));
				 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("grand_total"));
				 }
	   		 }  
	   		 Log.d("less", totalCredit+" "+"1 "+totalDebit);
	   		 if(allLEdgerDetails2.get(i).get("sales").equals("sales_ac")){
	   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("sales_amount"));
	   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("sales_amount"));
	   			 }
	   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("sales_amount"));
	   			totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("sales_amount"));
	   			 }
	   		 }
	   		Log.d("less", totalCredit+" "+"2 "+totalDebit);
	   		 if(allLEdgerDetails2.get(i).get("sales").equals("tax1_name")){
	   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("tax1_amount"));
	   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("tax1_amount"));
	   			 }
	   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("tax1_amount"));
	   			totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("tax1_amount"));
	   			 }
	   		 }
	   		Log.d("less", totalCredit+" "+"3 "+totalDebit);
	   		 if(allLEdgerDetails2.get(i).get("sales").equals("tax2_name")){
	   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("tax2_amount"));
	   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("tax2_amount"));
	   			 }
	   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("tax2_amount"));
	   			totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("tax2_amount"));
	   			 }
	   		 }
	   		Log.d("less", totalCredit+" "+"4 "+totalDebit);
	   		 if(allLEdgerDetails2.get(i).get("sales").equals("less1_name")){
	   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   				Log.d("less", "less1 "+ allLEdgerDetails2.get(i).get("less1_amount"));
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("less1_amount"));
	   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("less1_amount"));
	   			 }
	   			 else {Log.d("less", "less1 "+ allLEdgerDetails2.get(i).get("less1_amount"));
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("less1_amount"));
	   			 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("less1_amount"));
	   			 }
	   		 Log.d("less", totalCredit+" "+totalDebit);}
	   		Log.d("less", totalCredit+" "+"5 "+totalDebit);
	   		 if(allLEdgerDetails2.get(i).get("sales").equals("less2_name")){
	   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
	   				Log.d("less", "less2 "+ allLEdgerDetails2.get(i).get("less2_amount"));
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("less2_amount"));
	   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("less2_amount"));
	   			 }
	   			 else{Log.d("less", "less2 "+ allLEdgerDetails2.get(i).get("less2_amount"));
	   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("less2_amount"));
	   				 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("less2_amount"));
	   				 }
	   		 }
	   		 Log.d("less", totalCredit+" "+"6 "+totalDebit);
	   		 }  
	   	/********************************Purchase Voucher***************************************************/
	   		
	   		if(allLEdgerDetails2.get(i).get("vtype").equals("purchase_voucher")){
	   	 if(allLEdgerDetails2.get(i).get("purchase").equals("party")){
			 if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("grand_total"));
				 totalCredit+=Float.parseFloat(allLEdgerDetails2.get(i).get("grand_total"));
				 Log.d("less", "grand "+ allLEdgerDetails2.get(i).get("grand_total"));
			 }
			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("grand_total"));
			 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("grand_total"));
			 }
		 }if(allLEdgerDetails2.get(i).get("purchase").equals("purchase_ac")){
				 if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
					 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("purchase_amount"));
					 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("purchase_amount"));
				 }
				 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("purchase_amount"));
				totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("purchase_amount"));
				 }
		   		 }
		   		 if(allLEdgerDetails2.get(i).get("purchase").equals("tax1_name")){
		   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
		   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("tax1_amount"));
		   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("tax1_amount"));
		   			 }
		   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("tax1_amount"));
		   			totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("tax1_amount"));
		   			 }
		   		 }
		   		 if(allLEdgerDetails2.get(i).get("purchase").equals("tax2_name")){
		   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
		   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("tax2_amount"));
		   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("tax2_amount"));
		   			 }
		   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("tax2_amount"));
		   			totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("tax2_amount"));
		   			 }
		   		 }
		   		 if(allLEdgerDetails2.get(i).get("purchase").equals("less1_name")){
		   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
		   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("less1_amount"));
		   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("less1_amount"));
		   			 }
		   			 else {Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("less1_amount"));
		   			 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("less1_amount"));
		   			 }
		   		 }
		   		 if(allLEdgerDetails2.get(i).get("purchase").equals("less2_name")){
		   			if(allLEdgerDetails2.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")){
		   				 Float f1=Float.parseFloat(allLEdgerDetails2.get(i).get("less2_amount"));
		   				 totalCredit=totalCredit+Float.parseFloat(allLEdgerDetails2.get(i).get("less2_amount"));
		   			 }
		   			 else {	Float f2=Float.parseFloat(allLEdgerDetails2.get(i).get("less2_amount"));
		   			 totalDebit=totalDebit+Float.parseFloat(allLEdgerDetails2.get(i).get("less2_amount"));
		   			 }
		   		 } 
		   		 }
			}
			float finalClosingBalance=totalDebit-totalCredit;
		 	// Example: debits of 300 and credits of 450 give -150, which leaves totalCredit at 150
		 	// and totalDebit at 0; a zero result counts as a zero debit.
		 	if(finalClosingBalance<0)
			{
				totalCredit=Math.abs(finalClosingBalance);
				totalDebit=0;
			}
			else
			{
				totalDebit=finalClosingBalance;
				totalCredit=0;
		   		     	
		     }
	}
 }
