/*
 * Builds a two-sided balance sheet for the current company and period, shows it on screen and can
 * export it as a PDF. On every resume the two side lists start empty and are refilled from ledger
 * data fetched through DBHandler. Each ledger's closing balance is derived from its vouchers and
 * its opening balance, and the ledger is placed on the left or right list by the sign of that
 * balance, or by its type when it has no transactions. Closing stock becomes a footer on the right
 * list and the net profit or loss comes from ProfitAndLoss. Both sides are then summed to fill the
 * equal totals and the opening-balance difference row. The PDF export reads back the text already
 * placed in the views, so it mirrors whatever the last resume computed.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.melnonex.satellite.adapters.ProfitAndLossAdapter;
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

/*
 * This is for showing the balance sheet report table.
 * 
 */

@SuppressLint({ "InflateParams", "NewApi" }) public class BalanceSheet extends Activity{

	// Wrap the left and right row lists; they are rebuilt on each resume after both lists are
	// filled.
	ProfitAndLossAdapter adapterSideOne, adapterSideTwo;
	ListView lstLeftSideBalanceSheet, lstRightSideBalanceSheet;
	// clsoingStock is added to the right-side total; diference holds the ProfitAndLoss result,
	// where a negative value is shown as net profit and a positive one as net loss.
	float openingStockInHand, clsoingStock, diference;
	// Detached rows inflated from the list-row layout; bottomViewSales becomes the Closing Stock
	// footer of the right list.
	View bottomViewPurchase, bottomViewSales,netLossProfit;
	TextView tvParticulars, tvAmount, tvParticualrSales, tvAmountSalse, tvPeriod, tvCompanyName,
	tvNetLoss, tvNetProfit, tvPurchaseTotal, tvSalesTotal, tvDiffleftSide, tvDiffRightSide, tvReportName;
	ImageView ivOptionsMenuProfitAndLoss;
	HorizontalScrollView hsvNetLoss, hsvNetProfit, hsvContainer,hsvLeftDiff, hsvRightDiff;
	// Left and right rows of the sheet, each a map keyed by PARTICULARS and AMOUNT; initialization
	// replaces both with empty lists on each resume.
	ArrayList<HashMap<String, String>> sideOnePurchase,sideTwoSales;
	SimpleDateFormat sdf;
	ArrayList<String> allLedgers;
	// Scratch totals that calculateClosingBalance resets for every transaction it reads.
	float totalDebit, totalCredit;

	ArrayList<Integer> amounts;

	// Keys of every row map in the two side lists; setOpeningBalanceDifference reads AMOUNT back
	// to sum each side.
	public static final String PARTICULARS="particulars";
	public static final String AMOUNT="amount";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbsheet);
		setWidgetReference();
		// The menu icon in the layout opens the options menu, so PDF export is reachable from it.
		findViewById(R.id.ivOptionsMenuProfitAndLoss).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order matters: the lists are emptied before calculateAmount refills them, and
		// adapters are made only after both sides are filled. setOpeningBalanceDifference needs
		// clsoingStock from setBottomViews and diference from calculateTotal.
		initialization();
		calculateAmount(0);
		calculateAmount(1);
		setBottomViews();
		createAdapters();
		setAdapters();
		calculateTotal();
		setOpeningBalanceDifference();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.day_book_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only the export item is handled here; every other item goes to the superclass.
		case R.id.exportAsPdfMenu:
			try {
				generatePdf();
			} catch (IOException | DocumentException e) {
				e.printStackTrace();
				Toast.makeText(BalanceSheet.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	private void generatePdf() throws IOException, DocumentException{
		// One folder per company under TOMPA_LOCATION; mkdir creates only the last folder level.
		File myDir=new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
		Log.d("path",myDir.getAbsolutePath());
		if(!myDir.exists()){
			myDir.mkdir();
		}

		File myFile = new File(myDir, "Balance Sheet_simple"+".pdf");
		Log.d("path",myFile.getAbsolutePath());
		OutputStream output;
		// FileOutputStream truncates an existing file, so each export replaces the previous one;
		// both branches end with a stream on the same file.
		if (myFile.exists()) {
			output = new FileOutputStream(myFile);
		} else {
			myFile.createNewFile();
			output = new FileOutputStream(myFile);
		}

		try {
			Font companyFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
			Font heading_font = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD);
			Font total_bold_font = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC);
			Font other_font = new Font(Font.FontFamily.TIMES_ROMAN, 12);
			Font period_font = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.ITALIC);
			Document document = new Document(PageSize.A4);
			// Four columns of equal width: particulars and amount for the left side, then
			// particulars and amount for the right.
			PdfPTable pdfTable = new PdfPTable(4);
			PdfWriter.getInstance(document, output);
			document.open();
			Paragraph p=new Paragraph(Constants.companyName, companyFont);
			p.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(p);

			// The company address line is added only when the "add_show" preference is true; it
			// defaults to false.
			SharedPreferences show_address_pref= PreferenceManager.getDefaultSharedPreferences(this);
			if(show_address_pref.getBoolean("add_show", false)){
				Paragraph addressParagraph=new Paragraph("Address: "+ new DBHandler(this).getCompanyAddress());
				addressParagraph.setAlignment(Paragraph.ALIGN_CENTER);
				document.add(addressParagraph);
			}

			Paragraph p2=new Paragraph("Balance Sheet",heading_font);
			p2.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(p2);

			Paragraph p3=new Paragraph(tvPeriod.getText().toString(),period_font);
			p3.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(p3);

			pdfTable.setSpacingBefore(20);
			pdfTable.setSpacingAfter(20);
			pdfTable.setWidthPercentage(100);
			pdfTable.setWidths(new float[] {1,1,1,1});

			pdfTable.addCell(new Phrase("Particulars",heading_font));
			pdfTable.addCell(new Phrase("Amount",heading_font));
			pdfTable.addCell(new Phrase("Particulars",heading_font));
			pdfTable.addCell(new Phrase("Amount",heading_font));

			// One table row per index up to the longer list. For example, 3 left rows and 5 right
			// rows give 5 rows.
			int max=sideOnePurchase.size()>sideTwoSales.size()?sideOnePurchase.size():sideTwoSales.size();

			for (int i = 0; i < max; i++) {
				View view = null;
				try {
					// Text is read from the list's row views rather than from the maps. When a
					// view is null, or the lookup throws one of the caught exceptions, two empty
					// cells keep the four columns aligned.
					view = Utils.getViewByPosition(i, lstLeftSideBalanceSheet);
					if(view!=null){
						TextView amount=(TextView)view.findViewById(R.id.tvAmountProfitAndLoss);
						TextView particualrs=(TextView)view.findViewById(R.id.tvParticularsProfitAndLoss);

						pdfTable.addCell(new Phrase(particualrs.getText().toString(),other_font));
						pdfTable.addCell(new Phrase(amount.getText().toString(),other_font));
					}else{
						pdfTable.addCell(new Phrase("",other_font));
						pdfTable.addCell(new Phrase("",other_font));
					}
				} catch (NullPointerException | IndexOutOfBoundsException npe) {
					pdfTable.addCell(new Phrase("",other_font));
					pdfTable.addCell(new Phrase("",other_font));
				}
				try {
					view = Utils.getViewByPosition(i, lstRightSideBalanceSheet);
					if(view!=null){
						TextView amount=(TextView)view.findViewById(R.id.tvAmountProfitAndLoss);
						TextView particualrs=(TextView)view.findViewById(R.id.tvParticularsProfitAndLoss);

						pdfTable.addCell(new Phrase(particualrs.getText().toString(),other_font));
						pdfTable.addCell(new Phrase(amount.getText().toString(),other_font));
					}else{
						pdfTable.addCell(new Phrase("",other_font));
						pdfTable.addCell(new Phrase("",other_font));
					}
				}catch (NullPointerException | IndexOutOfBoundsException npe) {
					pdfTable.addCell(new Phrase("",other_font));
					pdfTable.addCell(new Phrase("",other_font));
				}

			}

			// An empty net-loss text means profit or zero. The Net Profit row then fills the left
			// pair and the right pair stays blank; when diference is zero, the label appears with
			// an empty amount.
			if(tvNetLoss.getText().toString().isEmpty()){
				pdfTable.addCell(new Phrase("Net Profit",other_font));
				pdfTable.addCell(new Phrase(tvNetProfit.getText().toString(),other_font));

				pdfTable.addCell(new Phrase("",other_font));
				pdfTable.addCell(new Phrase("",other_font));
			}else{
				pdfTable.addCell(new Phrase("",other_font));
				pdfTable.addCell(new Phrase("",other_font));

				pdfTable.addCell(new Phrase("Net Loss",other_font));
				pdfTable.addCell(new Phrase(tvNetLoss.getText().toString(),other_font));
			}

			// setOpeningBalanceDifference writes the gap into only one difference text. When the
			// left one is empty, the label moves to the right pair beside the right amount.
			if(tvDiffleftSide.getText().toString().isEmpty()){
				pdfTable.addCell(new Phrase("",other_font));
				pdfTable.addCell(new Phrase(tvDiffleftSide.getText().toString(),other_font));

				pdfTable.addCell(new Phrase("Diff. In Opening Balance",other_font));
				pdfTable.addCell(new Phrase(tvDiffRightSide.getText().toString(),other_font));
			}else{
				pdfTable.addCell(new Phrase("Diff. In Opening Balance",other_font));
				pdfTable.addCell(new Phrase(tvDiffleftSide.getText().toString(),other_font));

				pdfTable.addCell(new Phrase("",other_font));
				pdfTable.addCell(new Phrase(tvDiffRightSide.getText().toString(),other_font));
			}

			// Both totals hold the same figure, because setOpeningBalanceDifference writes the
			// larger side's sum into both.
			pdfTable.addCell(new Phrase("Total",total_bold_font));
			pdfTable.addCell(new Phrase(tvPurchaseTotal.getText().toString(),total_bold_font));
			pdfTable.addCell(new Phrase("Total",total_bold_font));
			pdfTable.addCell(new Phrase(tvSalesTotal.getText().toString(),total_bold_font));

			document.add(pdfTable);

			// The document must be closed before the stream closes in the finally block, so the
			// PDF is completed in the file.
			document.close();
		} finally {
			output.close();
		}
	}

	private void setOpeningBalanceDifference() {
		// The sums are ints, so each compound addition of a float is truncated: 0 plus 12.7 gives
		// 12. Absolute values are used because left-side balances are stored as negative numbers.
		int sum=0,sum2=0;
		for (int i = 0; i < sideOnePurchase.size(); i++) {
			sum+=Math.abs(Float.valueOf(sideOnePurchase.get(i).get(AMOUNT)));
		}
		for (int i = 0; i < sideTwoSales.size(); i++) {
			sum2+=Math.abs(Float.valueOf(sideTwoSales.get(i).get(AMOUNT)));
		}
		// Closing stock counts toward the right side. A negative diference (profit) is added to
		// the left and a positive one (loss) to the right.
		sum2+=clsoingStock;
		if(diference<0){
			sum+=Math.abs(diference);
		}else{
			sum2+=Math.abs(diference);
		}
		Log.d("left",sum+"");
		Log.d("left",sum2+"");
		// Example: left 1000 against right 700 plus stock 200 plus loss 50, which is 950. Both
		// totals show 1000 and the right difference shows 50. Equal sums take the else branch and
		// show a left difference of 0.
		if(sum>sum2){
			tvPurchaseTotal.setText(sum+"");
			tvSalesTotal.setText(sum+"");
			hsvLeftDiff.setVisibility(View.GONE);
			tvDiffRightSide.setText(sum-sum2+"");
		}else{
			tvPurchaseTotal.setText(sum2+"");
			tvSalesTotal.setText(sum2+"");
			hsvRightDiff.setVisibility(View.GONE);
			tvDiffleftSide.setText(sum2-sum+"");
		}
	}

	private void calculateTotal() {
		try {
			ProfitAndLoss pl=new ProfitAndLoss();
			// On a ParseException diference keeps its earlier value, which is 0 on the first run.
			diference=pl.getLossOrProfit(this);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The sign picks which row is shown; a zero result hides both rows but keeps their space
		// with INVISIBLE.
		if(diference<0){
			tvNetProfit.setText(""+Math.abs(diference));
			tvNetLoss.setText("");
			hsvNetProfit.setVisibility(View.VISIBLE);
			hsvNetLoss.setVisibility(View.GONE);
		}else if(diference>0){
			tvNetLoss.setText(""+Math.abs(diference));
			tvNetProfit.setText("");
			hsvNetLoss.setVisibility(View.VISIBLE);
			hsvNetProfit.setVisibility(View.GONE);
		}else{
			tvNetLoss.setText("");
			tvNetProfit.setText("");
			hsvNetLoss.setVisibility(View.INVISIBLE);
			hsvNetProfit.setVisibility(View.INVISIBLE);
		}

	}

	private void setBottomViews() {
		openingStockInHand=new DBHandler(this).getTotalOpeningStockInHand();
		clsoingStock=new DBHandler(this).getTotalClosingStockInHand();
		tvParticualrSales.setText("Closing Stock");
		tvAmountSalse.setText(clsoingStock+"");
		// This runs before setAdapters in onResume; on older Android versions a footer can only be
		// added before the adapter is set.
		lstRightSideBalanceSheet.addFooterView(bottomViewSales);
	}


	private void setAdapters() {
		lstLeftSideBalanceSheet.setAdapter(adapterSideOne);
		lstRightSideBalanceSheet.setAdapter(adapterSideTwo);
	}

	private void createAdapters() {
		adapterSideOne=new ProfitAndLossAdapter(sideOnePurchase, BalanceSheet.this);
		adapterSideTwo=new ProfitAndLossAdapter(sideTwoSales, BalanceSheet.this);
	}

	/*
	 * this method is called to calculate all the amount.
	 */
	private void calculateAmount(int oneForside2AndZeroForSide1) {
		// A 0 argument loads the left ledger names and anything else loads the right. The side a
		// ledger lands on is decided later in calculateClosingBalance by its balance or type, not
		// by this list.
		if(oneForside2AndZeroForSide1==0){
			allLedgers=new DBHandler(this).getLeftBalanceSheetSimpleLedgers();
		}else{
			allLedgers=new DBHandler(this).getRightBalanceSheetSimpleLedgers();
		}

		for (int i = 0; i < allLedgers.size(); i++) {
			calculateByLedger(allLedgers.get(i),oneForside2AndZeroForSide1);
		}
	}

	/*
	 * this method is called to calculate selected ledger
	 */
	private void calculateByLedger(String ledgerName,int para){
		// Fetches every transaction row of the named ledger and hands them on, along with the
		// name, for the closing-balance calculation.
		calculateClosingBalance(new DBHandler(this).getAllLedgerDetailsByName(ledgerName), ledgerName,para);
	}

	/*
	 * this method is called to calculate closing balance for the ledger which is called.
	 */
	@SuppressLint("UseValueOf")
	private void calculateClosingBalance(ArrayList<HashMap<String, String>> allTransactionsOfThatLedger, String ledgerName, int para) {
		HashMap<String, String> calculatePurchaseMap=new HashMap<String, String>();
		try {
			HashMap<String, String> ledgerDetails = new DBHandler(this).selectedLedgerDetails(ledgerName);

			// Without transactions the ledger's stored amount is used as-is. Type "1" goes to the
			// right side; any other type goes to the left.
			if(allTransactionsOfThatLedger.isEmpty()){
				if(ledgerDetails.get("type").equals("1")){
					calculatePurchaseMap.put(AMOUNT, Float.parseFloat(ledgerDetails.get("amount"))+"");
					calculatePurchaseMap.put(PARTICULARS, ledgerName);
					sideTwoSales.add(calculatePurchaseMap);
				}else{
					// Here the amount is parsed as an integer, so it must be a whole-number
					// string; "250" becomes "-250" on the left.
					calculatePurchaseMap.put(AMOUNT, Integer.parseInt(ledgerDetails.get("amount"))*-1+"");
					calculatePurchaseMap.put(PARTICULARS, ledgerName);
					sideOnePurchase.add(calculatePurchaseMap);
				}

			}else{

				// totalAmount accumulates debit minus credit over all transactions; diffAtRunTime
				// is one transaction's share.
				float totalAmount=0f,diffAtRunTime;

				for (int j = 0; j < allTransactionsOfThatLedger.size(); j++) {
					// Resetting here makes each pass contribute only its own row. A debit of 500
					// then a credit of 200 give 500 and -200, so totalAmount is 300.
					totalDebit=0;
					totalCredit=0;
					// Receipt, payment, journal and contra rows all use the plain amount column; a
					// vtype matching no branch contributes 0.
					if(allTransactionsOfThatLedger.get(j).get("vtype").equals("receipt_vouchers")){
						if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("amount"));
						}else{
							totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("amount"));
						}
					}
					if(allTransactionsOfThatLedger.get(j).get("vtype").equals("payment_voucher")){
						if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("amount"));
						}else{
							totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("amount"));
						}		
					}
					if(allTransactionsOfThatLedger.get(j).get("vtype").equals("journal_voucher")){
						if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("amount"));
						}else{
							totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("amount"));
						}		
					}
					if(allTransactionsOfThatLedger.get(j).get("vtype").equals("contra_voucher")){
						if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
							totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("amount"));
						}else{
							totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("amount"));
						}		
					}
					// For sales rows the "sales" field says which part of the voucher this ledger
					// holds, and that picks the column read: grand_total, sales_amount, a tax
					// amount or a less amount.
					if(allTransactionsOfThatLedger.get(j).get("vtype").equals("sales_voucher")){
						if(allTransactionsOfThatLedger.get(j).get("sales").equals("party")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("grand_total"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("grand_total"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("sales").equals("sales_ac")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("sales_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("sales_amount"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("sales").equals("tax1_name")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("tax1_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("tax1_amount"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("sales").equals("tax2_name")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("tax2_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("tax2_amount"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("sales").equals("less1_name")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("less1_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("less1_amount"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("sales").equals("less2_name")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("less2_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("less2_amount"));
							}
						}
					}


					// Purchase rows follow the same pattern, keyed by the "purchase" field.
					if(allTransactionsOfThatLedger.get(j).get("vtype").equals("purchase_voucher")){
						if(allTransactionsOfThatLedger.get(j).get("purchase").equals("party")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("grand_total"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("grand_total"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("purchase").equals("purchase_ac")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								// purchase_amount is parsed as an integer, so it must be a
								// whole-number string.
								totalCredit+=Integer.parseInt(allTransactionsOfThatLedger.get(j).get("purchase_amount"));
							}else{
								totalDebit+=Integer.parseInt(allTransactionsOfThatLedger.get(j).get("purchase_amount"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("purchase").equals("tax1_name")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("tax1_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("tax1_amount"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("purchase").equals("tax2_name")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("tax2_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("tax2_amount"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("purchase").equals("less1_name")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("less1_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("less1_amount"));
							}
						}
						if(allTransactionsOfThatLedger.get(j).get("purchase").equals("less2_name")){
							if(allTransactionsOfThatLedger.get(j).get("isCreditIsDebit").equalsIgnoreCase("credit")){
								totalCredit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("less2_amount"));
							}else{
								totalDebit+=Float.parseFloat(allTransactionsOfThatLedger.get(j).get("less2_amount"));
							}
						}
					}
					diffAtRunTime=totalDebit-totalCredit;
					totalAmount+=diffAtRunTime;
				}

				float closingBalance;

				// An opening type of 1 adds the opening balance and any other type subtracts it.
				// With totalAmount 300 and an opening balance of 100, that gives 400 or 200.
				if(new DBHandler(this).openingBalanceTypeByLedgerName(ledgerName)==1){
					closingBalance=totalAmount+new DBHandler(this).openingBalanceLedgerWise(ledgerName);
				}else{
					closingBalance=totalAmount-new DBHandler(this).openingBalanceLedgerWise(ledgerName);
				}

				// A positive balance goes to the right side; zero or negative goes to the left,
				// with its sign kept in the stored text.
				if (closingBalance>0) {
					calculatePurchaseMap.put(PARTICULARS, ledgerName);
					calculatePurchaseMap.put(AMOUNT, closingBalance+"");
					sideTwoSales.add(calculatePurchaseMap);
				}else{
					calculatePurchaseMap.put(PARTICULARS, ledgerName);
					calculatePurchaseMap.put(AMOUNT, closingBalance+"");
					sideOnePurchase.add(calculatePurchaseMap);
				}
			}
		} catch (NullPointerException e) {
			// ledgers with missing data are left out of the report
		}
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private void initialization() {
		// New empty lists on each resume keep rows from piling up across repeated resumes.
		tvReportName.setText("Balance Sheet");
		sideOnePurchase=new ArrayList<>();
		sideTwoSales=new ArrayList<>();
		tvCompanyName.setText(Constants.companyName);
		// Both range bounds are converted from year-month-day text to day/month/year and joined
		// with "to".
		tvPeriod.setText("Curr. Period "+Utils.formatDate(Constants.dateRangeStart,"yyyy-MM-dd","dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText().toString()+" to "+Utils.formatDate(Constants.dateRangeFinish,"yyyy-MM-dd","dd/MM/yyyy"));
	}

	private void setWidgetReference() {
		// Built with a null parent so they can be attached later as list footers; their TextViews
		// share the ids used by ordinary list rows.
		bottomViewPurchase= LayoutInflater.from(this).inflate(R.layout.tbsheet_list_row_layout_even, null, false);
		bottomViewSales= LayoutInflater.from(this).inflate(R.layout.tbsheet_list_row_layout_even, null, false);
		
		tvCompanyName=(TextView) findViewById(R.id.tvCompanyNameProfitAndLoss);
		tvPeriod=(TextView) findViewById(R.id.tvPeriodProfitAndLoss);
		lstLeftSideBalanceSheet=(ListView) findViewById(R.id.lstProfitAndLosssPurchase);
		lstRightSideBalanceSheet=(ListView) findViewById(R.id.lstProfitAndLosssSales);
		tvParticulars=(TextView) bottomViewPurchase.findViewById(R.id.tvParticularsProfitAndLoss);
		tvAmount=(TextView) bottomViewPurchase.findViewById(R.id.tvAmountProfitAndLoss);
		tvParticualrSales=(TextView) bottomViewSales.findViewById(R.id.tvParticularsProfitAndLoss);
		tvAmountSalse=(TextView) bottomViewSales.findViewById(R.id.tvAmountProfitAndLoss);
		tvPurchaseTotal=(TextView) findViewById(R.id.tvPurchaseTotalProfitAndLoss);
		tvSalesTotal=(TextView) findViewById(R.id.tvSalesTotalProfitAndLoss);
		hsvNetLoss=(HorizontalScrollView) findViewById(R.id.hsvNetLoss);
		hsvNetProfit=(HorizontalScrollView) findViewById(R.id.hsvNetProfit);
		tvNetLoss=(TextView) findViewById(R.id.tvAmountNetLoss);
		tvNetProfit=(TextView) findViewById(R.id.tvAmountNetProfit);
		hsvContainer=(HorizontalScrollView)findViewById(R.id.container);
		hsvLeftDiff=(HorizontalScrollView)findViewById(R.id.hsvDifferenceInOpeningBalanceLeftSide);
		hsvRightDiff=(HorizontalScrollView)findViewById(R.id.hsvDifferenceInOpeningBalanceRightSide);
		tvDiffleftSide=(TextView) findViewById(R.id.tvAmountLedftSide);
		tvDiffRightSide=(TextView) findViewById(R.id.tvAmountRightSide);
		tvReportName=(TextView) findViewById(R.id.tvReportNameTBsheet);
		
	}


}
