/*
 * Turns a listed company into a new company for the following financial year and copies its
 * ledgers across. Each row is a button with the company name. A click checks the stored company
 * count against a limit read from the "user_details" preferences; createSplitCompany then sets the
 * periods and the new name and inserts the company record, and only after that does the
 * SplitCompany task run. The task collects the ledger names on the UI thread, migrates each ledger
 * in the background through getContentValues, and reports progress in a shared ProgressDialog. The
 * periods, the new name and the two ledger lists are adapter fields shared by these steps, so
 * their order matters.
 */
package com.melnonex.satellite.adapters;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.melnonex.satellite.LedgerReport;
import com.melnonex.satellite.R;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SplitCompanyAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater layoutInflater;
	/**
	 * These are group names whose ledgers carry a closing balance into the new company;
	 * getAllBalanceSheetLedgers looks up both arrays through the same DBHandler method.
	 */
	private String[] leftHeaders = { "Capital Account", "Loans (Liability)",
			"Current Liabilities", "Investments" };
	private String[] rightHeaders = { "Fixed Assets", "Current Assets" };
	private ArrayList<String> balanceSheetLedgers, restOfTheLedgers;
	private Context mContext;
	private String newCompanyName;
	private Calendar startingPeriod;
	private Calendar endingPeriod;
	private ProgressDialog progressDialog;

	public String getNewCompanyName() {
		return newCompanyName;
	}

	public void setNewCompanyName(String newCompanyName) {
		this.newCompanyName = newCompanyName;
	}
 
	public Calendar getStartingPeriod() {
		return startingPeriod;
	}

	public void setStartingPeriod(Calendar startingPeriod) {
		this.startingPeriod = startingPeriod;
	}
 
	public Calendar getEndingPeriod() {
		return endingPeriod;
	}

	public void setEndingPeriod(Calendar endingPeriod) {
		this.endingPeriod = endingPeriod;
	}

	public SplitCompanyAdapter(ArrayList<HashMap<String, String>> data,
			Context mContext) {
		super();
		this.data = data;
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
		balanceSheetLedgers = new ArrayList<String>();
		restOfTheLedgers = new ArrayList<String>();
		progressDialog = new ProgressDialog(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		// A new row is inflated on every call and convertView is never reused, so each row gets
		// its own button and listener.
		v = layoutInflater.inflate(R.layout.complist_row_layout_even, parent,
				false);
		final Button btnCompanyName = (Button) v
				.findViewById(R.id.btnCompanyName);
		btnCompanyName.setText(data.get(position).get("copany_name"));
		btnCompanyName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int noOfCompnies = new DBHandler(mContext)
						.getNumberOfCompinies();
				SharedPreferences sp = mContext.getSharedPreferences(
						"user_details", Context.MODE_PRIVATE);
				// The limit defaults to 2 when the preference is missing: with 2 companies already
				// stored, 2 < 2 fails and the toast is shown instead.
				if (noOfCompnies < sp.getInt("number_of_compenies", 2)) {
					try {
						Constants.companyName = btnCompanyName.getText()
								.toString();
						// The periods and the new company name must be set here before the task
						// starts, because getContentValues reads them for every ledger; if this
						// throws, the task below is skipped.
						createSplitCompany(position);

						new SplitCompany()
								.execute(btnCompanyName.getText().toString());

					} catch (ParseException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(
							mContext,
							"Only "
									+ sp.getInt("number_of_compenies", 2)
									+ " companies are allowed.To restore any company please delete any existing company",
							Toast.LENGTH_SHORT).show();

				}

			}
		});
		return v;
	}

	private void createAllOtherLedgers(String companyName) {
		for (int index = 0; index < balanceSheetLedgers.size(); index++) {
			new DBHandler(mContext).migrateLedger(getContentValues(1,
					restOfTheLedgers.get(index), companyName));
			
		}

	}

	private void createBalanceSheetLedger(String companyName) {
		for (int index = 0; index < balanceSheetLedgers.size(); index++) {
			new DBHandler(mContext).migrateLedger(getContentValues(0,
					balanceSheetLedgers.get(index), companyName));
			
		}

	}

	private void getAllBalanceSheetLedgers() {
		balanceSheetLedgers.clear();
		for (int index = 0; index < leftHeaders.length; index++) {
			balanceSheetLedgers.addAll(new DBHandler(mContext)
					.getLeftBalanceSheetLedgers(leftHeaders[index]));
		}
		for (int index = 0; index < rightHeaders.length; index++) {
			balanceSheetLedgers.addAll(new DBHandler(mContext)
					.getLeftBalanceSheetLedgers(rightHeaders[index]));

		}
		// The remaining ledgers are all account-master ledgers minus the balance-sheet ones;
		// ArrayList.remove drops only the first equal entry, so a name listed twice in the master
		// keeps one copy.
		restOfTheLedgers = new DBHandler(mContext).getAllAccountMaster();

		for (int index = 0; index < balanceSheetLedgers.size(); index++) {

			restOfTheLedgers.remove(balanceSheetLedgers.get(index));
		}

	}

	protected ContentValues getContentValues(int type, String name,
			String companyName) {
		// These globals are rewritten on every call, before the closing balance is computed, from
		// the periods set by createSplitCompany; if a period is still null, getTime throws here.
		Constants.companyName = companyName;
		Constants.dateRangeStart = new SimpleDateFormat("yyyy-MM-dd")
				.format(getStartingPeriod().getTime());
		Constants.dateRangeFinish = new SimpleDateFormat("yyyy-MM-dd")
				.format(getEndingPeriod().getTime());
		double balance = 0;
		// The ledger is read from the source company named by companyName, while the values built
		// below are written for getNewCompanyName().
		HashMap<String, String> map = new DBHandler(mContext).getLedgerByName(name,
				companyName);
		// Only type 0 (balance-sheet) ledgers get a closing balance; type 1 ledgers keep a balance
		// of 0, so they carry amount 0 and type "1".
		if (type == 0) {
			LedgerReport report = new LedgerReport();

			balance = report.getClosingBalance(map.get("name"), mContext);

		}

		ContentValues values = new ContentValues();

		values.put("name", map.get("name"));
		values.put("under_group", map.get("under_group"));
		// The sign becomes the type flag: a closing balance of -1200.5 gives amount 1200.5 and
		// type "0", while 300 gives amount 300 and type "1".
		values.put("amount", Math.abs(balance));
		values.put("type", balance < 0 ? "0" : "1");

		values.put("company_name", getNewCompanyName());
		values.put("isOpeningStock", map.get("isOpeningStock"));
		values.put("opening_date", map.get("opening_date"));
		values.put("closing_date", map.get("closing_date"));
		values.put("opening_amount", map.get("opening_amount"));
		values.put("closing_amount", map.get("opening_amount"));
		values.put("opening_type", 1);
		values.put("closing_type", 1);
		values.put("ledger_contact_no", map.get("ledger_contact_no"));
		values.put("ledger_address", map.get("ledger_address"));
		values.put("ledger_email_address", map.get("ledger_email_address"));
		return values;

	}

	/**
	 * "fin_year_from" must be yyyy-MM-dd, or ParseException is thrown. "contac_no" must parse as a
	 * long, and NumberFormatException is caught by the caller in its own handler.
	 */
	private void createSplitCompany(int index) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd")
				.parse(data.get(index).get("fin_year_from"));
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		setStartingPeriod((Calendar) c.clone());

		// A copy is stored as the starting period; the Calendar is then moved a year forward, and
		// it is the object stored as the ending period.
		c.add(Calendar.YEAR, 1);
		
		
		setEndingPeriod(c);
		
		ContentValues contentValues = new ContentValues();
		// The new name is the old one followed by the ending-period date in dd/MM/yyyy inside
		// parentheses; the same string goes into the record and into newCompanyName, which
		// getContentValues writes as each migrated ledger's company_name.
		contentValues.put("copany_name", data.get(index)
				.get("copany_name")
				+ " ("
				+ new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()) + ")");

		setNewCompanyName(data.get(index).get(
				"copany_name")
				+ " ("
				+ new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()) + ")");

		contentValues.put("address", data.get(index).get(
				"address"));
		contentValues.put("contac_no", Long
				.parseLong(data.get(index).get(
						"contac_no")));
		contentValues.put("security", data.get(index)
				.get("security"));
		contentValues.put("password", data.get(index)
				.get("password"));

		// The new company's financial year and its books both begin on the ending-period date, one
		// year after the source's start.
		contentValues.put("fin_year_from",
				new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));

		contentValues.put("books_beginning_from",
				new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));

		new DBHandler(mContext).createBackupCompany(contentValues);

		// c is the same object as endingPeriod, so these steps move it on again: from a start in
		// year Y it ends on the 31st of month index 2 (March, since Calendar counts months from
		// zero) of year Y+2, which getContentValues then formats as Constants.dateRangeFinish.
		c.add(Calendar.YEAR, 1);
		c.set(Calendar.MONTH, 2);
		c.set(Calendar.DAY_OF_MONTH, 31);
		
		
	}

	public class SplitCompany extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Listing All Vouchers");
			// The ledger lists must be filled before setMax, which sizes the bar to both lists
			// together; this lookup runs on the UI thread.
			getAllBalanceSheetLedgers();
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(balanceSheetLedgers.size()
					+ restOfTheLedgers.size());
			progressDialog.show();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] picks the list (0 for the other ledgers, 1 for balance-sheet ones),
			// values[1] indexes into that list for the message, and values[2] is the overall
			// progress.
			if (values[0] == 0) {
				progressDialog.setMessage(restOfTheLedgers.get(values[1]));
			} else {
				progressDialog
						.setMessage(balanceSheetLedgers.get(values[1]));
			}

			progressDialog.setProgress(values[2]);

		}

		@Override
		protected String doInBackground(String... params) {
			// index of the last migrated non-balance-sheet ledger, used as the progress offset
			int lastIndex = 0;

			for (int index = 0; index < restOfTheLedgers.size(); index++) {

				new DBHandler(mContext).migrateLedger(getContentValues(1,
						restOfTheLedgers.get(index), params[0]));

				publishProgress(0, index, index);
				lastIndex = index;

			}

			// Looper.prepare throws if the thread already has a Looper, so it is called only when
			// this worker thread has none, before the loop that builds LedgerReport objects.
			if (Looper.myLooper() == null) {

				Looper.prepare();
			}

			for (int index = 0; index < balanceSheetLedgers.size(); index++) {

				new DBHandler(mContext).migrateLedger(getContentValues(0,
						balanceSheetLedgers.get(index), params[0]));

				publishProgress(1, index, lastIndex + index);

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This Handler is created in onPostExecute, on the UI thread, and closes the dialog
			// 2000 ms after the migration ends.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
				}
			}, 2000);
		}
	}

}
