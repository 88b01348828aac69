/*
 * Builds a two-sided profit and loss statement from ledger data read through DBHandler, shows the
 * gross and net result, and can export the shown statement as a PDF to open or email. onCreate
 * binds the widgets once. Each onResume then rebuilds everything: it resets the lists, collects
 * closing balances for purchase, sales, gross profit and gross loss ledgers, adds opening and
 * closing stock footers, filters zero rows, binds adapters and writes totals. All steps share
 * state through instance fields, so their order matters. getLossOrProfit runs the same purchase
 * and sales arithmetic against a given Context and returns only the difference.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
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

/**
 * Widget references and calculation lists are all instance fields, and most methods called from
 * onResume pass results to one another through these fields rather than through return values.
 */
@SuppressLint("InflateParams")
public class ProfitAndLoss extends Activity 
{
	 /**
	  * Two footer rows are inflated from the same layout, one for each list, because a single view
	  * can be attached to only one parent.
	  */
	 View bottomViewPurchase;
	 View bottomViewSales;
	 View netLossProfit;
	 TextView tvParticulars; 
	 TextView tvAmount; 
	 TextView tvParticualrSales; 
	 TextView tvAmountSalse;
	 TextView tvPurchaseTotal; 
	 TextView tvSalesTotal;
	 /**
	  * Set by generatePdf and then read by both menu handlers to build the content URI, so it is
	  * only valid after a successful generatePdf call.
	  */
	 File pdfFile;
	SimpleDateFormat sdf ;
	TextView tvCompanyName;
	TextView tvPeriod;
	ListView lstProfitAndLossPurchase;
	ListView lstProfitAndLossSales;
	ProfitAndLossAdapter adapterSideOne,adapterSideTwo;
	/**
	 * Each row maps PARTICULARS to a ledger name and AMOUNT to a signed balance string;
	 * calculateClosingBalance appends to both lists.
	 */
	ArrayList<HashMap<String, String>> sideOnePurchase;
	ArrayList<HashMap<String, String>> sideTwoSales;
	/**
	 * Overwritten by every calculateAmount call with the ledger names for the side being
	 * processed.
	 */
	ArrayList<String> allLedgers;
	ArrayList<Float> amounts;
	/**
	 * Overwritten for each ledger in calculateClosingBalance; its "type" and AMOUNT keys drive the
	 * sign and the fallback amount.
	 */
	HashMap<String, String> selectedCompanyDetails;
	/**
	 * The two stock sums feed both totals methods; totalDebit and totalCredit are scratch
	 * accumulators for one ledger entry at a time.
	 */
	float openingStockInHand,clsoingStock,totalDebit,totalCredit;
	TextView tvNetLoss;
	TextView tvNetProfit;
	HorizontalScrollView hsvNetProfit,hsvNetLoss,hsvRightDiff,hsvLeftDiff,hsvGrossProfit,hsvGrossLoss;
	TextView tvGrossProfit,tvGrossLoss;
	HorizontalScrollView hsvContainer;
	public static final String PARTICULARS = "particulars";
	public static final String AMOUNT = "amount";
	/**
	 * Rows carry "name", AMOUNT and a "type" of "2" or "3", copied from the side that produced
	 * them.
	 */
	ArrayList<HashMap<String, String>> grossProfitLoss;
	TextView tvDiffleftSide,tvDiffRightSide;
	
	/**
	 * The options icon calls openOptionsMenu so that the export and mail items can be reached
	 * without a hardware menu key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbsheet);
		setWidgetReference();
		findViewById(R.id.ivOptionsMenuProfitAndLoss).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openOptionsMenu();
			}
		});
	}

	/**
	 * The order is required. initialization creates the empty lists that calculateAmount appends
	 * to. setBottomViews sets the stock sums that calculateTotal reads. The footers are added
	 * before setAdapters, which older ListView versions require.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		initialization();
		calculateAmount(0,this);
		calculateAmount(1,this);
		calculateAmount(2,this);
		calculateAmount(3,this);
		try
		{
			setBottomViews();
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		createAdapters();
		setAdapters();
		calculateTotal();
		calculateGrossProfitANdLoss();
	}

	/**
	 * Adds the absolute amounts of type "2" rows as profit and all other rows as loss, then shows
	 * whichever box matches the sign of profit minus loss. For example, rows of type 2 with "-500"
	 * and type 3 with "200" give 500 - 200 = 300, so the gross profit box shows "300.0". A result
	 * of exactly 0 also takes the profit branch.
	 */
	private void calculateGrossProfitANdLoss()
	{
		float totalGrossProfit=0.0f,totalGrossLoss=0.0f;
		for (int i=0;i<grossProfitLoss.size();i++)
		{
			// calculateClosingBalance only ever adds types "2" and "3", so in practice this else
			// branch collects the type 3 rows.
			if (grossProfitLoss.get(i).get("type").equals("2"))
			{
				totalGrossProfit+=Math.abs(Float.valueOf(grossProfitLoss.get(i).get(AMOUNT)));
				Log.d("gross",grossProfitLoss.get(i).get(AMOUNT)+" "+grossProfitLoss.get(i).get("type"));
			}
			else 
			{
				totalGrossLoss+=Math.abs(Float.valueOf(grossProfitLoss.get(i).get(AMOUNT)));
				Log.d("gross",grossProfitLoss.get(i).get(AMOUNT)+" "+grossProfitLoss.get(i).get("type"));
			}
		}
		float getProfitAndLOss=Math.abs(totalGrossProfit)-Math.abs(totalGrossLoss);
		Log.d("errorProfit", totalGrossProfit+" "+totalGrossLoss);
		if (getProfitAndLOss<0)
		{
			hsvGrossLoss.setVisibility(View.VISIBLE);
			// The loss figure keeps its minus sign, for example "-150.0".
			tvGrossLoss.setText(""+Float.toString(getProfitAndLOss));
		}	
		else 
		{
			hsvGrossProfit.setVisibility(View.VISIBLE);
			tvGrossProfit.setText(""+Float.toString(getProfitAndLOss));
		}
	}

	/**
	 * 
	 * @param context context used for database access
	 * @return purchase side total minus sales side total; positive for loss, negative for profit
	 * @throws ParseException 
	 */
	public float getLossOrProfit(Context context) throws ParseException
	{
		// The stock amounts are added onto the current values of openingStockInHand and
		// clsoingStock, which are 0 on a new instance; setBottomViews is the method that resets
		// them.
		ArrayList<HashMap<String, String>> openingStock = new DBHandler(context).getOpeningProfitAndLossStocks();
		ArrayList<HashMap<String, String>> closingStock = new DBHandler(context).getClosingProfitAndLossStocks();
		for (int i=0;i<openingStock.size();i++)
		{
			openingStockInHand+=Float.valueOf(openingStock.get(i).get(AMOUNT));
		}
		for (int i=0;i<closingStock.size();i++)
		{
			clsoingStock+=Float.valueOf(closingStock.get(i).get(AMOUNT));
		}
		// New lists are needed because calculateAmount only appends. Only sides 0 and 1 run here,
		// so grossProfitLoss is never touched.
		sideOnePurchase = new ArrayList<HashMap<String,String>>();
		sideTwoSales = new ArrayList<HashMap<String,String>>();
		calculateAmount(0,context);
		calculateAmount(1,context);
		// For example, purchase rows totalling 500 plus opening stock 100 give 600; sales rows
		// totalling -700 give 700, plus closing stock 50 gives 750. The method returns 600 - 750 =
		// -150.
		return getTotal();
		
	}
	
	
	/**
	 * Reuses the day book menu resource; only its export and mail item ids are handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.day_book_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.exportAsPdfMenu:
			try
			{
				// generatePdf must run first, because it assigns the pdfFile that the next line
				// wraps in a content URI.
				generatePdf();
				Intent target = new Intent(Intent.ACTION_VIEW);
				// The authority string must match a FileProvider registered for the app, otherwise
				// getUriForFile throws.
				target.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile),"application/pdf");
				// The read grant lets the chosen viewer open the content URI, and NO_HISTORY keeps
				// the viewer out of the back stack.
				target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				Intent intent = Intent.createChooser(target, "Open File");
				try 
				{
					startActivity(intent);
				} 
				catch (ActivityNotFoundException e) {
					Toast.makeText(ProfitAndLoss.this,
							"Please install pdf reader to read pdf", Toast.LENGTH_SHORT).show();
				}
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				Toast.makeText(ProfitAndLoss.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			} 
			catch (DocumentException e) 
			{
				e.printStackTrace();
				Toast.makeText(ProfitAndLoss.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
			}
			break;
		// Each failure path returns early, so no email is started when the PDF could not be
		// written.
		case R.id.mailPdf:
			try
			{
				generatePdf();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				Toast.makeText(ProfitAndLoss.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
				return true;
			} catch (DocumentException e)
			{
				e.printStackTrace();
				Toast.makeText(ProfitAndLoss.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
				return true;
			}
			// setType clears the data set by the constructor, so the intent goes out as a
			// text/plain send with the PDF attached as EXTRA_STREAM.
			Intent emailIntent = new Intent(Intent.ACTION_SEND,
					Uri.parse("mailto:"));
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			Uri myUri = FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile);
			emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(emailIntent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Writes the statement exactly as it appears on screen, reading TextViews and list rows, so it
	 * must run after onResume has filled them. The output is "Profit And Loss AC.pdf" under a
	 * folder named after the company, and each export overwrites the previous file.
	 */
	@SuppressLint("NewApi")
	private void generatePdf() throws IOException, DocumentException
	{
		String strFileName = "Profit And Loss AC";
		File file = new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
		Log.d("path",file.getAbsolutePath());
		// mkdir creates only the last directory level; if the parent is missing, opening the
		// stream fails with an IOException, which the menu handler reports.
		if (!file.exists())
			file.mkdir();
		pdfFile = new File(file, strFileName + ".pdf");
		Log.d("path",pdfFile.getAbsolutePath());
		OutputStream output;
		// Both branches open a FileOutputStream, which truncates any existing file.
		if (pdfFile.exists())
		{
			output = new FileOutputStream(pdfFile);
		} 
		else
		{
			pdfFile.createNewFile();
			output = new FileOutputStream(pdfFile);
		}

		// The finally block closes the stream even when an iText call throws.
		try {
			Font font = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
			Font fontHeading = new Font(Font.FontFamily.TIMES_ROMAN, 13,
					Font.BOLD);
			Font fontTotal = new Font(Font.FontFamily.TIMES_ROMAN, 12,
					Font.ITALIC);
			Font fontResult = new Font(Font.FontFamily.TIMES_ROMAN, 12);
			Font fontPeriod = new Font(Font.FontFamily.TIMES_ROMAN, 13,
					Font.ITALIC);
			Document document = new Document(PageSize.A4);
			// Four equal columns: particulars and amount for the left side, then particulars and
			// amount for the right side. Cells fill row by row, so every row needs exactly four
			// addCell calls.
			PdfPTable table = new PdfPTable(4);

			PdfWriter.getInstance(document, output);
			document.open();

			Paragraph companyName = new Paragraph(Constants.companyName, font);
			companyName.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(companyName);
		
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The company address line is included only when the "add_show" preference is true; it
			// defaults to false.
			if (prefs.getBoolean("add_show", false))
			{
				Paragraph address = new Paragraph("Address: "+new DBHandler(this).getCompanyAddress());
				address.setAlignment(Paragraph.ALIGN_CENTER);
				document.add(address);
			}
			Paragraph head = new Paragraph("Profit And Loss", fontHeading);
			head.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(head);

			Paragraph period = new Paragraph(tvPeriod.getText()
					.toString(), fontPeriod);
			period.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(period);

			table.setSpacingBefore(20.0f);
			table.setSpacingAfter(20.0f);
			table.setWidthPercentage(100f);
			table.setWidths(new float[] { 1, 1, 1, 1 });
			table.addCell(new Phrase("Particulars", fontHeading));
			table.addCell(new Phrase("Amount", fontHeading));
			table.addCell(new Phrase("Particulars", fontHeading));
			table.addCell(new Phrase("Amount", fontHeading));

			// Uses the longer list's size so every row of both sides is printed; the shorter side
			// is padded with blank cells.
			int length = 0;
			if (sideOnePurchase.size() > sideTwoSales.size())
				length = sideOnePurchase.size();
			else
				length = sideTwoSales.size();

			for (int i = 0; i < length; i++)
			{
				try
				{
					// Text comes from the item view at position i, not from the data list. A null
					// view, a NullPointerException or an IndexOutOfBoundsException writes two
					// blank cells so the row stays four cells wide.
					View item = Utils.getViewByPosition(i,lstProfitAndLossPurchase);
					if (item!=null)
					{
						TextView tvAmountSide = (TextView) item.findViewById(R.id.tvAmountProfitAndLoss);
						TextView tvParticularsSide = (TextView) item.findViewById(R.id.tvParticularsProfitAndLoss);
						table.addCell(new Phrase(tvParticularsSide.getText().toString(), fontResult));
						table.addCell(new Phrase(tvAmountSide.getText().toString(), fontResult));
					}
					else
					{
						table.addCell(new Phrase("", fontResult));
						table.addCell(new Phrase("", fontResult));
					}
				
				}
				catch (NullPointerException e)
				{
					table.addCell(new Phrase("", fontResult));
					table.addCell(new Phrase("", fontResult));
				}
				catch (IndexOutOfBoundsException e)
				{
					table.addCell(new Phrase("", fontResult));
					table.addCell(new Phrase("", fontResult));
				}
				// The right column repeats the same lookup and padding against the sales list.
				try
				{
					View item = Utils.getViewByPosition(i, lstProfitAndLossSales);
					if (item!=null)
					{
						TextView tvAmountSale = (TextView) item.findViewById(R.id.tvAmountProfitAndLoss);
						TextView tvParticularsSale = (TextView) item.findViewById(R.id.tvParticularsProfitAndLoss);
						table.addCell(new Phrase(tvParticularsSale.getText().toString(), fontResult));
						table.addCell(new Phrase(tvAmountSale.getText().toString(), fontResult));
					}
					else
					{
						table.addCell(new Phrase("", fontResult));
						table.addCell(new Phrase("", fontResult));
					}
				}
				catch (NullPointerException e)
				{
					table.addCell(new Phrase("", fontResult));
					table.addCell(new Phrase("", fontResult));
				}
				catch (IndexOutOfBoundsException e)
				{
					table.addCell(new Phrase("", fontResult));
					table.addCell(new Phrase("", fontResult));
				}
			
			}
			// The opening stock row fills the left pair of cells and leaves the right pair blank.
			table.addCell(new Phrase("Opening ".concat("Stock"), fontResult));
			table.addCell(new Phrase(tvAmount.getText()
					.toString(), fontResult));
			table.addCell(new Phrase("",fontResult));
			table.addCell(new Phrase("",fontResult));
			// An empty gross profit text puts the gross loss figure in the right pair of cells;
			// otherwise gross profit goes in the left pair.
			if (tvGrossProfit.getText().toString().isEmpty())
			{
				table.addCell(new Phrase("",fontResult));
				table.addCell(new Phrase("",fontResult));
				table.addCell(new Phrase("Gross Left", fontResult));
				table.addCell(new Phrase(tvGrossLoss.getText().toString(), fontResult));
			}	
			else
			{
				table.addCell(new Phrase("Gross Profit", fontResult));
				table.addCell(new Phrase(tvGrossProfit.getText().toString(), fontResult));
				table.addCell(new Phrase("",fontResult));
				table.addCell(new Phrase("",fontResult));
			}
			// calculateTotal clears the text that does not apply. When the difference is exactly
			// 0, both texts are empty, so this branch prints "Net Profit" with a blank amount.
			if (tvNetLoss.getText().toString().isEmpty())
			{	
				table.addCell(new Phrase("Net Profit", fontResult));
				table.addCell(new Phrase(tvNetProfit.getText().toString(), fontResult));
				table.addCell(new Phrase("",fontResult));
				table.addCell(new Phrase("",fontResult));
			}	
			else
			{
				table.addCell(new Phrase("",fontResult));
				table.addCell(new Phrase("",fontResult));
				table.addCell(new Phrase("Net Loss", fontResult));
				table.addCell(new Phrase(tvNetLoss.getText().toString(), fontResult));
			}
		
			table.addCell(new Phrase("Total", fontTotal));
			table.addCell(new Phrase(tvPurchaseTotal.getText().toString(), fontTotal));
			table.addCell(new Phrase("Total", fontTotal));
			table.addCell(new Phrase(tvSalesTotal.getText().toString(), fontTotal));
		
			// Closing the document writes out the PDF before the finally block closes the
			// underlying stream.
			document.add(table);

			document.close();
		} finally {
			output.close();
		}
	}

	/**
	 * Sums AMOUNT over both lists and takes each absolute value before adding that side's stock.
	 * It returns left minus right, so a positive result means the left side is larger.
	 */
	private float getTotal()
	{
		float totalPurchase=0.0f,totalSales=0.0f;
		for (int i=0;i<sideOnePurchase.size();i++)
		{
			totalPurchase+=Float.parseFloat(sideOnePurchase.get(i).get(AMOUNT));
		}
		for (int i=0;i<sideTwoSales.size();i++)
		{
			totalSales+=Float.valueOf(sideTwoSales.get(i).get(AMOUNT));
		}
		// The absolute value is taken before the stock is added because right-side balances are
		// stored as negatives; for example, -700 becomes 700.
		totalPurchase=Math.abs(totalPurchase)+openingStockInHand;
		totalSales=Math.abs(totalSales)+clsoingStock;
		float totalDiff=Math.abs(totalPurchase)-Math.abs(totalSales);
		Log.d("test", String.valueOf(openingStockInHand)+" "+clsoingStock);
		return totalDiff;
	}

	/**
	 * Uses the same arithmetic as getTotal, then balances the two columns by adding the difference
	 * to the smaller side. For example, with purchase 600 and sales 750, the difference is -150:
	 * net profit shows 150.0 and both totals show 750.0. A positive difference instead raises the
	 * sales total and shows net loss.
	 */
	private void calculateTotal()
	{
		float totalPurchase=0.0f,totalSales=0.0f;
		for (int i=0;i<sideOnePurchase.size();i++)
		{
			totalPurchase+=Float.valueOf(sideOnePurchase.get(i).get(AMOUNT));
		}
		for (int i=0;i<sideTwoSales.size();i++)
		{
			totalSales+=Float.valueOf(sideTwoSales.get(i).get(AMOUNT));
		}
		totalPurchase=Math.abs(totalPurchase)+openingStockInHand;
		totalSales=Math.abs(totalSales)+clsoingStock;
		float totalDiff=Math.abs(totalPurchase)-Math.abs(totalSales);
		
		if (totalDiff<0)
		{
			float net=Math.abs(totalPurchase)+Math.abs(totalDiff);
			tvPurchaseTotal.setText("".concat(""+Math.abs(net)));
			tvSalesTotal.setText("".concat(""+Math.abs(totalSales)));
			tvNetProfit.setText(""+Math.abs(totalDiff));
			tvNetLoss.setText("");
			hsvNetProfit.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the hidden row's space in the layout, unlike GONE.
			hsvNetLoss.setVisibility(View.INVISIBLE);
		}	
		else if (totalDiff>0)
		{
			float net=Math.abs(totalSales)+Math.abs(totalDiff);
			tvPurchaseTotal.setText("".concat(""+Math.abs(totalPurchase)));
			tvSalesTotal.setText("".concat(""+Math.abs(net)));
			tvNetLoss.setText(""+Math.abs(totalDiff));
			tvNetProfit.setText("");
			hsvNetLoss.setVisibility(View.VISIBLE);
			hsvNetProfit.setVisibility(View.INVISIBLE);
		}	
		else
		{
			tvNetLoss.setText("");
			tvNetProfit.setText("");
			hsvNetLoss.setVisibility(View.INVISIBLE);
			hsvNetProfit.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Resets both stock sums to 0, adds every stock row's AMOUNT, and writes the two sums into the
	 * footer rows: opening stock on the left, closing stock on the right.
	 */
	private void setBottomViews() throws ParseException
	{
		openingStockInHand=0;
		clsoingStock=0;
		ArrayList<HashMap<String, String>> openingStock = new DBHandler(this).getOpeningProfitAndLossStocks();
		ArrayList<HashMap<String, String>> closingStock = new DBHandler(this).getClosingProfitAndLossStocks();
		for (int i=0;i<openingStock.size();i++)
		{
			openingStockInHand+=Float.valueOf(openingStock.get(i).get(AMOUNT));
			openingStock.get(i).put("creditDebit", "right");
		}
		for (int i=0;i<closingStock.size();i++)
		{
			clsoingStock+=Float.valueOf(closingStock.get(i).get(AMOUNT));
			closingStock.get(i).put("creditDebit", "right");
		}
		
		tvParticulars.setText("Opening Stock");
		tvAmount.setText("" + openingStockInHand);
  
		lstProfitAndLossPurchase.addFooterView(bottomViewPurchase);
		
		tvParticualrSales.setText("Closing Stock");
		tvAmountSalse.setText("" + clsoingStock);
		
		lstProfitAndLossSales.addFooterView(bottomViewSales);
		
	}

	private void setAdapters() 
	{
		lstProfitAndLossPurchase.setAdapter(adapterSideOne);
		lstProfitAndLossSales.setAdapter(adapterSideTwo);
	}

	/**
	 * While the "zero_balance" preference is false (the default), rows whose amount parses to
	 * exactly 0 are removed. Since -0.0f == 0.0f, a "-0.0" row is removed as well.
	 */
	private void createAdapters()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!prefs.getBoolean("zero_balance", false))
		{
			for (int i=0;i<sideOnePurchase.size();i++)
			{
				if (Float.valueOf(sideOnePurchase.get(i).get(AMOUNT))==0.00f)
				{
					// Decrementing i rechecks the element that shifted into slot i. For example,
					// [0, 5, 0] loses index 0, keeps 5, then loses the last 0, leaving [5].
					sideOnePurchase.remove(i);
					i--;
				}
			}
			for (int i=0;i<sideTwoSales.size();i++)
			{
				if (Float.valueOf(sideTwoSales.get(i).get(AMOUNT))==0.00f)
				{
					sideTwoSales.remove(i);
					i--;
				}
			}
		}
			
		adapterSideOne = new ProfitAndLossAdapter(sideOnePurchase, this);
		adapterSideTwo = new ProfitAndLossAdapter(sideTwoSales, this);
	}

	/**
	 * side picks the ledger query: 0 for purchase, 1 for sales, 2 for gross profit, 3 for gross
	 * loss. Any other value leaves allLedgers unchanged. Every name is then passed to
	 * calculateByLedger with the same side.
	 */
	private void calculateAmount(int side,Context context)
	{
		if (side == 0)
		{
			allLedgers = new DBHandler(context).getAllPurchaseAccountsProfitAndLoss();
		} 
		else if (side == 1) 
		{
			allLedgers = new DBHandler(context).getAllSalesAccountsProfitAndLoss();
		}
		else if (side==2)
		{
			allLedgers = new DBHandler(context).grossProfitAc();
		}
		else if (side==3)
		{
			allLedgers = new DBHandler(context).grossLossAc();
		}
		for (int i = 0; i < allLedgers.size(); i++) 
		{
			calculateByLedger(allLedgers.get(i),side,context);
		}
	}

	/**
	 * Loads every entry recorded against the ledger name and passes them on together with the
	 * side.
	 */
	private void calculateByLedger(String ledgerName,int side,Context context) 
	{
		ArrayList<HashMap<String, String>> ledgerDetails = new DBHandler(context).getAllLedgerDetailsByName(ledgerName);
		calculateClosingBalance(ledgerDetails,ledgerName,side,context);
	}

	/**
	 * Turns one ledger's entries into a closing balance and appends the result to a list. Sides 2
	 * and 3 go to grossProfitLoss. For sides 0 and 1, a ledger with entries goes left when its
	 * balance is positive and right otherwise, whatever the side.
	 */
	@SuppressLint("UseValueOf")
	private void calculateClosingBalance(ArrayList<HashMap<String, String>> ledgerDetails,String ledgerName,int side,Context context)
	{
		HashMap<String, String> hmAmount=new HashMap<String, String>();
		selectedCompanyDetails = new DBHandler(context).selectedLedgerDetails(ledgerName);
		
		// With no entries, the ledger's stored amount is used directly. It is made positive when
		// "type" is "1" and negative otherwise; for example, "250" gives "250.0" or "-250.0".
		if (ledgerDetails.isEmpty()) 
		{
			int sign = -1;
			if (selectedCompanyDetails.get("type").equals("1")) 
			{
				sign = 1;
			} 
			
			// Gross rows keep the stored amount without a sign; calculateGrossProfitANdLoss takes
			// absolute values anyway.
			if (side==2 || side ==3)
			{
				HashMap<String, String> hmGrossProfitLoss=new HashMap<String, String>();
				hmGrossProfitLoss.put("name", ledgerName);
				hmGrossProfitLoss.put(AMOUNT, ""+Float.parseFloat(selectedCompanyDetails.get(AMOUNT)));
				hmGrossProfitLoss.put("type",""+side);
				grossProfitLoss.add(hmGrossProfitLoss);
				Log.d("type", ""+side);
			}
			// In this no-entry branch the row goes to the list matching the side, regardless of
			// the sign.
			if (side == 0) 
			{
				hmAmount.put(AMOUNT,
						"" + sign
								* Float.parseFloat(selectedCompanyDetails
										.get(AMOUNT)));
				hmAmount.put(PARTICULARS,ledgerName);
				sideOnePurchase.add(hmAmount);
			}
			if (side == 1) 
			{
				hmAmount.put(AMOUNT,
						"" + sign
								* Float.parseFloat(selectedCompanyDetails
										.get(AMOUNT)));
				hmAmount.put(PARTICULARS,ledgerName);
				sideTwoSales.add(hmAmount);
			}
			
		} 
		else 
		{
			Log.d("tag123", "!empty");
			// The running balance is an int, so each step truncates toward zero.
			int total=0;
			for (int i = 0; i < ledgerDetails.size(); i++) 
			{
				if (selectedCompanyDetails.get("type").equals("1")) 
				{
					totalDebit = Float.parseFloat(selectedCompanyDetails.get(AMOUNT));
				} 
				else
				{
					totalCredit = Float.parseFloat(selectedCompanyDetails.get(AMOUNT));
				}
				// Both accumulators start at zero for every entry, so each pass adds only that
				// entry's debit minus credit.
				totalDebit=0.0f;
				totalCredit=0.0f;
				// receipt
				if (ledgerDetails.get(i).get("vtype").equals("receipt_vouchers"))
				{
					// Receipt, payment, journal and contra entries share one rule: "credit" in any
					// case counts as credit, and any other value counts as debit. An entry whose
					// vtype matches no block adds 0.
					if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
					{
						totalCredit += Float.parseFloat(ledgerDetails.get(i).get(AMOUNT));
					} 
					else
					{
						totalDebit += Float.parseFloat(ledgerDetails.get(i).get(AMOUNT));
					}
				}
//payment
				if (ledgerDetails.get(i).get("vtype").equals("payment_voucher"))
				{
					if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
					{
						totalCredit += Float.parseFloat(ledgerDetails.get(i).get(AMOUNT));
					} 
					else
					{
						totalDebit += Float.parseFloat(ledgerDetails.get(i).get(AMOUNT));
					}
				}
				//journal_voucher
				if (ledgerDetails.get(i).get("vtype").equals("journal_voucher"))
				{
					if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
					{
						totalCredit += Float.parseFloat(ledgerDetails.get(i).get(AMOUNT));
					} 
					else
					{
						totalDebit += Float.parseFloat(ledgerDetails.get(i).get(AMOUNT));
					}
				}
				//contra_voucher
				if (ledgerDetails.get(i).get("vtype").equals("contra_voucher"))
				{
					if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
					{
						totalCredit += Float.parseFloat(ledgerDetails.get(i).get(AMOUNT));
					} 
					else
					{
						totalDebit += Float.parseFloat(ledgerDetails.get(i).get(AMOUNT));
					}
				}
				//sales_voucher
				if (ledgerDetails.get(i).get("vtype").equals("sales_voucher"))
				{
					// The "sales" column names the part of the voucher this ledger stands for, and
					// that picks the field read: party takes grand_total, sales_ac takes
					// sales_amount, and tax or less names take their matching amount.
					if (ledgerDetails.get(i).get("sales").equals("party")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("grand_total"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("grand_total"));
						}
					}
					if (ledgerDetails.get(i).get("sales").equals("sales_ac")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("sales_amount"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("sales_amount"));
						}
					}
					if (ledgerDetails.get(i).get("sales").equals("tax1_name"))
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("tax1_amount"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("tax1_amount"));
						}
					}
					if (ledgerDetails.get(i).get("sales").equals("tax2_name")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("tax2_amount"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("tax2_amount"));
						}
					}
					if (ledgerDetails.get(i).get("sales").equals("less1_name"))
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("less1_amount"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("less1_amount"));
						}
					}
					if (ledgerDetails.get(i).get("sales").equals("less2_name")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit")) 
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("less2_amount"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("less2_amount"));
						}
					}
				}
				//purchase_voucher
				if (ledgerDetails.get(i).get("vtype").equals("purchase_voucher")) 
				{
					// Purchase entries follow the same mapping through the "purchase" column, with
					// purchase_ac reading purchase_amount.
					if (ledgerDetails.get(i).get("purchase").equals("party"))
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("grand_total"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("grand_total"));
						}
					}
					if (ledgerDetails.get(i).get("purchase").equals("purchase_ac")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
						{
							totalCredit += Float.valueOf(ledgerDetails.get(i).get("purchase_amount"));
						}
						else
						{
							totalDebit += Float.valueOf(ledgerDetails.get(i).get("purchase_amount"));
						}
					}
					if (ledgerDetails.get(i).get("purchase").equals("tax1_name")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("tax1_amount"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("tax1_amount"));
						}
					}
					if (ledgerDetails.get(i).get("purchase").equals("tax2_name")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("tax2_amount"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("tax2_amount"));
						}
					}
					if (ledgerDetails.get(i).get("purchase").equals("less1_name")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("less1_amount"));
						} 
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("less1_amount"));
						}
					}
					if (ledgerDetails.get(i).get("purchase").equals("less2_name")) 
					{
						if (ledgerDetails.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
						{
							totalCredit += Float.parseFloat(ledgerDetails.get(i).get("less2_amount"));
						}
						else
						{
							totalDebit += Float.parseFloat(ledgerDetails.get(i).get("less2_amount"));
						}
					}
				}
				// For example, a debit of 100.0 gives total 100, then a credit of 40.5 gives (int)
				// 59.5, which is 59.
				total = (int) (total + (totalDebit - totalCredit));
			}
			float totalFinal = 0.0f;
			// An opening balance type of 1 is added and any other type is subtracted. For example,
			// total 59 with type 1 and opening 20 gives 79.0, which then goes to sideOnePurchase.
			int openigBalanceDebitOrCredit = new DBHandler(context).openingBalanceTypeByLedgerName(ledgerName);
			if (openigBalanceDebitOrCredit==1)
			{
				totalFinal=total+new DBHandler(context).openingBalanceLedgerWise(ledgerName);
			}	
			else
			{
				totalFinal=total-new DBHandler(context).openingBalanceLedgerWise(ledgerName);
			}
			Log.d("totalFinal", ""+totalFinal);
			if (side==2 || side ==3)
			{
				HashMap<String, String> hmGrossProfitLoss=new HashMap<String, String>();
				hmGrossProfitLoss.put("name", ledgerName);
				hmGrossProfitLoss.put(AMOUNT, ""+totalFinal);
				hmGrossProfitLoss.put("type",""+side);
				grossProfitLoss.add(hmGrossProfitLoss);
				Log.d("type", ""+side);
			}
			else
			{
				// A balance of 0 falls to the else branch and is added to sideTwoSales.
				if (totalFinal > 0)
				{
					hmAmount.put(PARTICULARS, ledgerName);
					hmAmount.put(AMOUNT, "" + totalFinal);
					sideOnePurchase.add(hmAmount);
				}
				else
				{
					hmAmount.put(PARTICULARS, ledgerName);
					hmAmount.put(AMOUNT, "" + totalFinal);
					sideTwoSales.add(hmAmount);
				}
			}
			
		}
	}
	/**
	 * Runs at the start of every onResume so the appending calculations start from empty lists. It
	 * also hides both opening balance difference rows and fills the header.
	 */
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private void initialization() 
	{
		grossProfitLoss=new ArrayList<HashMap<String,String>>();
		hsvLeftDiff.setVisibility(View.GONE);
		hsvRightDiff.setVisibility(View.GONE);
		sideOnePurchase = new ArrayList<HashMap<String, String>>();
		sideTwoSales = new ArrayList<HashMap<String,String>>();
		tvCompanyName.setText(Constants.companyName);
		// Dates stored as yyyy-MM-dd are shown as dd/MM/yyyy. The second call appends " to " and
		// the end date to the text set here.
		tvPeriod.setText("Curr. Period " + Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
		tvPeriod.setText(tvPeriod.getText().toString()+" to "+Utils.formatDate(Constants.dateRangeFinish,"yyyy-MM-dd","dd/MM/yyyy"));
	
	}

	/**
	 * Footers are inflated without a parent because they are attached later with addFooterView.
	 * Their TextViews must be looked up inside each footer view, not through the activity.
	 */
	private void setWidgetReference() 
	{
		bottomViewPurchase=LayoutInflater.from(this).inflate(R.layout.tbsheet_list_row_layout_even, null, false);
		bottomViewSales=LayoutInflater.from(this).inflate(R.layout.tbsheet_list_row_layout_even, null, false);
		tvCompanyName=(TextView)findViewById(R.id.tvCompanyNameProfitAndLoss);
		tvPeriod=(TextView)findViewById(R.id.tvPeriodProfitAndLoss);
		lstProfitAndLossPurchase=(ListView)findViewById(R.id.lstProfitAndLosssPurchase);
		lstProfitAndLossSales=(ListView)findViewById(R.id.lstProfitAndLosssSales);
		tvParticulars=(TextView)bottomViewPurchase.findViewById(R.id.tvParticularsProfitAndLoss);
		tvAmount=(TextView)bottomViewPurchase.findViewById(R.id.tvAmountProfitAndLoss);
		tvParticualrSales=(TextView)bottomViewSales.findViewById(R.id.tvParticularsProfitAndLoss);
		tvAmountSalse=(TextView)bottomViewSales.findViewById(R.id.tvAmountProfitAndLoss);
		tvPurchaseTotal=(TextView)findViewById(R.id.tvPurchaseTotalProfitAndLoss);
		tvSalesTotal=(TextView)findViewById(R.id.tvSalesTotalProfitAndLoss);
		hsvNetLoss=(HorizontalScrollView)findViewById(R.id.hsvNetLoss);
		hsvNetProfit=(HorizontalScrollView)findViewById(R.id.hsvNetProfit);
		tvNetLoss=(TextView)findViewById(R.id.tvAmountNetLoss);
		tvNetProfit=(TextView)findViewById(R.id.tvAmountNetProfit);
		hsvLeftDiff=(HorizontalScrollView)findViewById(R.id.hsvDifferenceInOpeningBalanceLeftSide);
		hsvRightDiff=(HorizontalScrollView)findViewById(R.id.hsvDifferenceInOpeningBalanceRightSide);
		tvDiffleftSide=(TextView)findViewById(R.id.tvAmountLedftSide);
		tvDiffRightSide=(TextView)findViewById(R.id.tvAmountRightSide);
		hsvContainer=(HorizontalScrollView)findViewById(R.id.container);
		hsvGrossProfit=(HorizontalScrollView) findViewById(R.id.hsvGrossProfit);
		hsvGrossLoss=(HorizontalScrollView)findViewById(R.id.hsvGrossLoss);
		tvGrossProfit=(TextView)findViewById(R.id.tvAmountGrossProfit);
		tvGrossLoss=(TextView)findViewById(R.id.tvAmountGrossLoss);
	
	}
	
}
