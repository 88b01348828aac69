package com.melnonex.satellite;

import com.melnonex.satellite.db.DBHandler;

import java.util.ArrayList;

/**
 * Lists the cash and bank ledgers of the selected company; a tap opens that ledger's LedgerReport.
 */
public class CashBankBook extends Ledger {

	@Override
	ArrayList<String> getLedgerNames() {
		return new DBHandler(this).getCashBankLedgerNames();
	}
}
