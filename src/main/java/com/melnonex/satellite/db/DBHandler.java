/*
 * Data layer for a multi-company bookkeeping app, built on one SQLite file. The file holds
 * companies, ledgers in account_master, a shared group tree in under_group, six voucher tables and
 * a few support tables. Most queries are scoped by the static Constants.companyName, and voucher
 * lists also use the inclusive text range Constants.dateRangeStart to Constants.dateRangeFinish,
 * so those values must be set before calling. Group-based lookups expand a named group into all of
 * its descendants with findGroupsWithByParentName and then match ledgers on under_group. Each
 * public method gets the helper's shared database, does its work and usually closes it again. Many
 * writes finish with a Toast shown through the Context given to the constructor.
 */
package com.melnonex.satellite.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.melnonex.satellite.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Lint suppressions for the fixed-path and API-level checks, which cover the file-system paths and
 * file copying used by the backup and restore methods below.
 */
@SuppressLint({"SdCardPath", "NewApi"})
public class DBHandler extends SQLiteOpenHelper {

    // Used three ways: as the helper's database name, as the asset file name read by
    // copyDataBase(Context), and as the file name under DB_PATH. Changing it changes all three at
    // once.
    public static final String DB_NAME = "tompa";

    // When this is higher than the version stored in an existing file, the helper calls onUpgrade
    // on the next open. onUpgrade runs its whole script whenever newVersion is greater than
    // oldVersion, whatever the size of the gap.
    private static final int DATABASE_VERSION = 19;

    // Directory of the database file, ending in a slash, so DB_PATH + DB_NAME is the full file
    // path used by the copy, check and backup methods.
    private final String DB_PATH;

    // Held only so that write methods can show Toast messages after they finish.
    private Context mContext;

    // Passes the name, a null cursor factory and the version to the helper. DB_PATH is taken from
    // the parent of getDatabasePath, so it follows the platform's per-app database directory
    // rather than a fixed path.
    public DBHandler(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }


    // Creates no tables. The schema this class queries has to be in the file already, as placed by
    // copyDataBase, or be added by onUpgrade.
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    // Escaping the single quote gives two quotes, so the query becomes LIKE '%''%'. SQLite reads
    // this as names that contain an apostrophe. The search covers every company, not only
    // Constants.companyName.
    public ArrayList<HashMap<String, String>> getAllMastersWithError() {
        String errorName = "'";
        String errorName2 = errorName.replace("'", "''");
        String selectQuery = "select * from account_master where name LIKE '%" + errorName2 + "%'";

        return getData(selectQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every step below runs on any upgrade. Each block is wrapped so that a statement that
        // fails, for example because its table or column already exists, is reported or ignored
        // and the later blocks still run.
        if (newVersion > oldVersion) {
            // CREATE TABLE has no IF NOT EXISTS here, so it throws when company already exists.
            // The copy, drop and rename lines after it share the same try, so they run only when
            // every earlier statement in the block succeeded.
            try {
                db.execSQL("CREATE TABLE `company` (\n" +
                        "\t`c_id`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "\t`copany_name`\tTEXT,\n" +
                        "\t`address`\tTEXT,\n" +
                        "\t`contac_no`\tINTEGER,\n" +
                        "\t`security`\tINTEGER,\n" +
                        "\t`password`\tINTEGER,\n" +
                        "\t`fin_year_from`\tTEXT,\n" +
                        "\t`books_beginning_from`\tTEXT,\n" +
                        "\t`state`\ttext,\n" +
                        "\t`tin_gst_no`\ttext,\n" +
                        "\t`terms_and_condition`\ttext,\n" +
                        "\t`imei`\ttext,\n" +
                        "\t`expiry_date`\ttext,\n" +
                        "\t`company_creation_date`\ttext\n" +
                        ");");
                // Copies company rows into temp_company, drops company, then renames temp_company
                // back to company. SELECT * needs both tables to have the same number of columns,
                // otherwise the INSERT throws and the last two steps are skipped.
                db.execSQL("INSERT INTO temp_company SELECT * FROM company");
                db.execSQL("DROP TABLE company");
                db.execSQL("ALTER TABLE temp_company RENAME TO company");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each column add has its own try because SQLite's ADD COLUMN fails on a duplicate
            // name. An upgrade over a file that already has terms_and_condition must not block
            // imei, expiry_date and company_creation_date.
            try {
                db.execSQL("ALTER TABLE company add column terms_and_condition text");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE company add column imei text");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE company add column expiry_date text");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE company add column company_creation_date text");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // last_update_date keeps one row per recorded update. getDifferenceLastUpdateDate
            // reads the row with the highest id and isFirstLastUpdateDate counts the rows.
            try {
                db.execSQL("CREATE TABLE if not exists `last_update_date` (\n" +
                        "\t`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "\t`date`\tTEXT\n" +
                        ");");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One silent catch covers every statement in this block. The first failure, such as
            // state already existing on account_master, skips everything after it, including the
            // states seed, date_range, gcm_msg and the ledger contact columns.
            try {
                db.execSQL("CREATE TABLE if not exists `last_update_date` (\n" +
                        "\t`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "\t`date`\tTEXT\n" +
                        ");");
                db.execSQL("ALTER TABLE account_master ADD COLUMN state text");
                db.execSQL("ALTER TABLE account_master ADD COLUMN tin_gst_no text");
                db.execSQL("ALTER TABLE company ADD COLUMN state text");
                db.execSQL("ALTER TABLE company ADD COLUMN tin_gst_no text");
                // states is seeded with fixed ids 1 to 35. Running the INSERT a second time fails
                // on the primary key and ends this block at that point.
                db.execSQL("CREATE TABLE IF NOT EXISTS `states` (\n" +
                        "`id` integer PRIMARY KEY AUTOINCREMENT,\n" +
                        "                            `name` varchar(100) NOT NULL) ");
                // getAllSates returns these names in table order, which for these fixed ids is
                // ascending id order as inserted.
                db.execSQL("INSERT INTO `states` (`id`, `name`) VALUES\n" +
                        "(1, 'Andaman and Nicobar (AN)'),\n" +
                        "(2, 'Andhra Pradesh (AP)'),\n" +
                        "(3, 'Arunachal Pradesh (AR)'),\n" +
                        "(4, 'Assam (AS)'),\n" +
                        "(5, 'Bihar (BR)'),\n" +
                        "(6, 'Chandigarh (CH)'),\n" +
                        "(7, 'Chhattisgarh (CG)'),\n" +
                        "(8, 'Dadra and Nagar Haveli (DN)'),\n" +
                        "(9, 'Daman and Diu (DD)'),\n" +
                        "(10, 'Delhi (DL)'),\n" +
                        "(11, 'Goa (GA)'),\n" +
                        "(12, 'Gujarat (GJ)'),\n" +
                        "(13, 'Haryana (HR)'),\n" +
                        "(14, 'Himachal Pradesh (HP)'),\n" +
                        "(15, 'Jammu and Kashmir (JK)'),\n" +
                        "(16, 'Jharkhand (JH)'),\n" +
                        "(17, 'Karnataka (KA)'),\n" +
                        "(18, 'Kerala (KL)'),\n" +
                        "(19, 'Lakshdweep (LD)'),\n" +
                        "(20, 'Madhya Pradesh (MP)'),\n" +
                        "(21, 'Maharashtra (MH)'),\n" +
                        "(22, 'Manipur (MN)'),\n" +
                        "(23, 'Meghalaya (ML)'),\n" +
                        "(24, 'Mizoram (MZ)'),\n" +
                        "(25, 'Nagaland (NL)'),\n" +
                        "(26, 'Odisha (OD)'),\n" +
                        "(27, 'Puducherry (PY)'),\n" +
                        "(28, 'Punjab (PB)'),\n" +
                        "(29, 'Rajasthan (RJ)'),\n" +
                        "(30, 'Sikkim (SK)'),\n" +
                        "(31, 'Tamil Nadu (TN)'),\n" +
                        "(32, 'Tripura (TR)'),\n" +
                        "(33, 'Uttar Pradesh (UP)'),\n" +
                        "(34, 'Uttarakhand (UK)'),\n" +
                        "(35, 'West Bengal (WB)')");
                // date_range stores a company's chosen reporting window. isDaterangeAvailable,
                // getStartingDate, getFinishDate and updateDateRange all look it up by
                // company_name.
                db.execSQL("CREATE TABLE IF NOT EXISTS date_range (" +
                        " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " date_start TEXT, date_finish\tTEXT, company_name TEXT)");
                // gcm_msg stores received message text with a date. insertGCM, getGCMMessages and
                // isGCMMessagesAvailable read and write it.
                db.execSQL("CREATE TABLE IF NOT EXISTS gcm_msg (" +
                        " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " msg TEXT, date TEXT)");
                // These three columns are read back by getLedgerContactNo, getLedgerAddress,
                // getLedgerEmail and getAddressBook.
                db.execSQL("ALTER TABLE account_master ADD COLUMN ledger_contact_no text");
                db.execSQL("ALTER TABLE account_master ADD COLUMN ledger_address text");
                db.execSQL("ALTER TABLE account_master ADD COLUMN ledger_email_address text");
            } catch (Exception e) {
            }

        }

    }

    // Returns whole days between the newest stored update date and now. A gap of 277,200,000 ms
    // divided by 86,400,000 gives 3.2, which truncates to 3. The table needs at least one row with
    // a yyyy-MM-dd date: on an empty cursor getString throws, and if parsing fails dateStart stays
    // null.
    public long getDifferenceLastUpdateDate() {
        long days = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest means highest id, not latest date. An older date inserted later wins.
        Cursor cur = db.rawQuery("select date from last_update_date order by id desc limit 1", null);
        cur.moveToFirst();
        String previousDate = cur.getString(0);
        // The stored date is parsed as local midnight, so the time already passed today is
        // counted. Two days and eighteen hours after that midnight is 2.75 days, which becomes 2.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dateStart = null;
        try {
            dateStart = formatter.parse(previousDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date r_date = Calendar.getInstance().getTime();
        long difference = r_date.getTime() - dateStart.getTime();
        // 86,400,000 is the number of milliseconds in a day. Long division truncates toward zero,
        // so a partial day never rounds up.
        days = (difference / 86400000);

        return days;
    }

    // Returns true only when last_update_date has no rows. The local flag means "has rows" and is
    // inverted at the return.
    public boolean isFirstLastUpdateDate() {
        boolean isFirst = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select count(id) from last_update_date", null);
        cur.moveToFirst();
        int count = cur.getInt(0);
        if (count > 0) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        cur.close();
        db.close();
        return !isFirst;
    }

    // Generic insert into the table named by belongsTo. The column names in contentValues must
    // exist in that table.
    public void createRecord(ContentValues contentValues, String belongsTo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(belongsTo, null, contentValues);
        db.close();
    }

    public void insetUnit(ContentValues contentValues) {
    }

    // Returns every state name in query order. This table has no company column, so the list is
    // the same for all companies.
    public ArrayList<String> getAllSates() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select name from states", null);
        ArrayList<String> list = new ArrayList<String>();
        cur.moveToFirst();
        // The count-driven loop after moveToFirst is the pattern used throughout this class. With
        // zero rows the body never runs, so the false result of moveToFirst on an empty cursor
        // does no harm.
        for (int i = 0; i < cur.getCount(); i++) {
            list.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return list;
    }

    // under_group is shared by all companies, since no reader in this class filters groups by
    // company. A new group is therefore visible in every company.
    public void createGroup(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("under_group", null, contentValues);
        db.close();
    }

    // Returns the first matching ledger's email for the current company. Returns "" when no ledger
    // matches, and null when the column itself is NULL, because getString returns null for SQL
    // NULL. The name is placed inside the quoted literal as given.
    public String getLedgerEmail(String ledgerName) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("Select ledger_email_address from account_master where name = '" + ledgerName
                + "' and company_name = '" + Constants.companyName + "'", null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            String ledgerEmail = cur.getString(0);
            cur.close();
            db.close();
            return ledgerEmail;
        }
        cur.close();
        db.close();
        return "";
    }

    // Same lookup as getLedgerEmail for ledger_contact_no: "" when no ledger matches, null when
    // the column is NULL.
    public String getLedgerContactNo(String ledgerName) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("Select ledger_contact_no from account_master where name = '" + ledgerName
                + "' and company_name = '" + Constants.companyName + "'", null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            String ledgerContactNo = cur.getString(0);
            cur.close();
            db.close();
            return ledgerContactNo;
        }
        cur.close();
        db.close();
        return "";
    }

    // Same lookup as getLedgerEmail for ledger_address, with the same "" and null results.
    public String getLedgerAddress(String ledgerName) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("Select ledger_address from account_master where name = '" + ledgerName
                + "' and company_name = '" + Constants.companyName + "'", null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            String ledgerAddress = cur.getString(0);
            cur.close();
            db.close();
            return ledgerAddress;
        }
        cur.close();
        db.close();
        return "";
    }

    // sqlite_master has one row per table, index, view and trigger. An index's tbl_name is its
    // table's name, so DISTINCT folds a table and its indexes into one row. Any of those object
    // types for the name therefore counts as existing.
    public boolean isTableExist(String tableName) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    // Central reader used by most list methods. Each row becomes a map from column name to text.
    // The database is closed before returning, so callers get detached copies and can call other
    // methods freely.
    public ArrayList<HashMap<String, String>> getData(String SELECT_QUERY) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();


        Cursor cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                // getString on INTEGER or REAL columns gives their text, so 5 becomes "5" and 2.5
                // becomes "2.5". NULL and empty text both become "", so callers cannot tell them
                // apart.
                if (cur.getString(j) != null && !cur.getString(j).isEmpty()) {
                    hashMap.put(cur.getColumnName(j), cur.getString(j));
                } else {
                    hashMap.put(cur.getColumnName(j), "");
                }

            }
            dataList.add(hashMap);
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return dataList;
    }

    // Builds the where clause from the id column name and the number, so ("r_id", 7) gives "r_id =
    // 7". Also used for company rows through updateCompany.
    public void updateVoucherById(int id, ContentValues contentValues, String tableName, String idName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(tableName, contentValues, idName + " = " + id, null);
        db.close();
    }

    // Delete counterpart of updateVoucherById with the same "idName = id" clause. Shared by the
    // single-voucher and single-ledger delete methods.
    public void deleteVoucherById(int id, String tableName, String idName) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, idName + " = " + id, null);
        db.close();
    }

    // Every company row with all its columns, as getData maps.
    public ArrayList<HashMap<String, String>> getCompanies() {
        return getData("Select *  from company");
    }

    // copany_name is the company name column exactly as the schema spells it. Every company query
    // in this class uses that spelling.
    public ArrayList<String> getAllCompanies() {
        ArrayList<String> comapnies = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select copany_name from company", null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            comapnies.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return comapnies;
    }

    // Before inserting the company row, adds two default ledgers for the new company: Cash under
    // Cash-in-hand and Profit & Loss A/c with no group. The company name comes from the
    // "copany_name" key of the incoming values. Without that key, getAsString returns null and
    // both ledgers get a null company_name.
    public void createCompany(ContentValues contentValues) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cashContentValues = new ContentValues();

        cashContentValues.put("name", "Cash");
        cashContentValues.put("under_group", "Cash-in-hand");
        cashContentValues.put("amount", 0);
        // isOpeningStock 2 puts these ledgers outside both stock sums, because
        // getTotalOpeningStockInHand selects 1 and getTotalClosingStockInHand selects 0.
        cashContentValues.put("type", 1);
        cashContentValues.put("company_name", contentValues.getAsString("copany_name"));
        cashContentValues.put("isOpeningStock", 2);
        db.insert("account_master", null, cashContentValues);

        ContentValues profitContentValues = new ContentValues();

        profitContentValues.put("name", "Profit & Loss A/c");
        // An empty under_group keeps this ledger out of every group-based list. getCRTOForReceipt
        // also excludes under_group '' explicitly.
        profitContentValues.put("under_group", "");
        profitContentValues.put("amount", 0);
        profitContentValues.put("type", 1);
        profitContentValues.put("company_name", contentValues.getAsString("copany_name"));
        profitContentValues.put("isOpeningStock", 2);
        db.insert("account_master", null, profitContentValues);

        // The three inserts run as separate statements without a transaction, so a failure on the
        // company row leaves the two ledgers in place.
        db.insert("company", null, contentValues);
        db.close();

        // Toast needs a thread with a Looper, normally the main thread. The same holds for every
        // method here that shows one.
        Toast.makeText(mContext, "Company Created Successfully", Toast.LENGTH_SHORT).show();
    }

    // Exact match on copany_name. SQLite's default = is case-sensitive, so names differing only in
    // case count as different companies.
    public boolean isCompanyAlereadyCreated(String companyName) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean flag = false;

        String SELECT_QUERY = "Select * from company where copany_name = '" + companyName + "'";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0)
            flag = true;
        else
            flag = false;

        cursor.close();
        db.close();
        return flag;
    }

    // Ledger names of the current company in database order.
    public ArrayList<String> getAllLedgerNames() {
        ArrayList<String> ledgerNames = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select name from account_master where company_name = '" + Constants.companyName + "'", null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            ledgerNames.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return ledgerNames;
    }

    // Same ledger set as getAllLedgerNames, sorted by name.
    public ArrayList<String> getAllAccountMaster() {
        ArrayList<String> ledgerNames = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select name from account_master where company_name = '" + Constants.companyName + "' ORDER BY name", null);
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            ledgerNames.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return ledgerNames;
    }

    // Ledgers under Purchase Accounts, Direct Expenses or Indirect Expenses, or any descendant of
    // those. With one child "Freight" under Direct Expenses, the clause is "(... OR under_group =
    // 'Freight') AND company_name = 'X'". The parentheses make the company filter apply to every
    // OR term.
    public ArrayList<String> getAllPurchaseAccountsProfitAndLoss() {
        ArrayList<String> ledgerNames = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        // findGroupsWithByParentName gets the same shared database handle and does not close it,
        // so the db opened above stays usable for the main query.
        ArrayList<String> purchaseGroups = findGroupsWithByParentName("Purchase Accounts");

        String query = "select name from account_master where (under_group = 'Purchase Accounts' OR under_group = 'Direct Expenses' OR under_group = 'Indirect Expenses'";

        for (int i = 0; i < purchaseGroups.size(); i++) {
            query = query + " OR under_group = '" + purchaseGroups.get(i) + "'";
        }

        ArrayList<String> directExpensesGroups = findGroupsWithByParentName("Direct Expenses");
        for (int i = 0; i < directExpensesGroups.size(); i++) {
            query = query + " OR under_group = '" + directExpensesGroups.get(i) + "'";
        }

        ArrayList<String> indirectExpensesGroups = findGroupsWithByParentName("Indirect Expenses");
        for (int i = 0; i < indirectExpensesGroups.size(); i++) {
            query = query + " OR under_group = '" + indirectExpensesGroups.get(i) + "'";
        }

        // Closes the OR list and adds the company filter outside it. Any new group term must be
        // appended before this line.
        query = query + ") AND company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            ledgerNames.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return ledgerNames;
    }

    // Income counterpart of getAllPurchaseAccountsProfitAndLoss. Group names must match the stored
    // text exactly, for example "Direct Incomes" but "Indirect Income".
    public ArrayList<String> getAllSalesAccountsProfitAndLoss() {
        ArrayList<String> ledgerNames = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> salesGroups = findGroupsWithByParentName("Sales Accounts");
        String query = "select name from account_master where (under_group = 'Sales Accounts' OR under_group = 'Direct Incomes' OR under_group = 'Indirect Income'";

        for (int i = 0; i < salesGroups.size(); i++) {
            query = query + " OR under_group = '" + salesGroups.get(i) + "'";
        }

        ArrayList<String> directIncomesGroups = findGroupsWithByParentName("Direct Incomes");
        for (int i = 0; i < directIncomesGroups.size(); i++) {
            query = query + " OR under_group = '" + directIncomesGroups.get(i) + "'";
        }

        ArrayList<String> indirectIncomeGroups = findGroupsWithByParentName("Indirect Income");
        for (int i = 0; i < indirectIncomeGroups.size(); i++) {
            query = query + " OR under_group = '" + indirectIncomeGroups.get(i) + "'";
        }

        query = query + ") AND company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            ledgerNames.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return ledgerNames;
    }

    // Doubles apostrophes so that a name such as Ram's becomes 'Ram''s' in SQL. Matches within
    // Constants.companyName and returns the first row. list.get(0) throws
    // IndexOutOfBoundsException when no ledger matches.
    public HashMap<String, String> getLedgerByName(String ledgerName, String companyName) {
        String SELECT_QUERY = "Select * from account_master where name = '" + ledgerName.replace("'", "''") + "' and  company_name = '" + Constants.companyName + "'";
        ArrayList<HashMap<String, String>> list = getData(SELECT_QUERY);
        return list.get(0);
    }

    // Uses the same apostrophe doubling as getLedgerByName. Returns true when any ledger of the
    // current company has this exact name.
    public boolean isLedgerAlereadyCreated(String ledgerName) {
        boolean flag = false;

        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select * from account_master where name = '" + ledgerName.replace("'", "''") + "' AND company_name = '" + Constants.companyName + "'";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            flag = true;
        } else {
            flag = false;
        }
        cursor.close();
        db.close();
        return flag;
    }

    // Inserts one account_master row and confirms with a Toast. The caller supplies every column,
    // including company_name.
    public void createLedger(ContentValues accountMasterContentValues) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.insert("account_master", null, accountMasterContentValues);
        db.close();
        Toast.makeText(mContext, "Ledger Created successfully", Toast.LENGTH_SHORT).show();
    }

    // Same insert as createLedger without a Toast, so it can run where no Looper exists, such as a
    // bulk restore loop.
    public void migrateLedger(ContentValues accountMasterContentValues) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("account_master", null, accountMasterContentValues);
        db.close();
    }

    // Counts ledger rows for the company named by the argument rather than Constants.companyName.
    public int getTotalAcountMasterEntries(String companyName) {
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select ledger_id from account_master where company_name = '" + companyName + "'";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        int total2 = cursor.getCount();

        cursor.close();
        db.close();
        return total2;
    }

    // All ledger rows of the current company as getData maps.
    public ArrayList<HashMap<String, String>> getAllMasters() {
        String SELECT_QUERY = "select * from account_master where company_name = '" + Constants.companyName + "'";
        return getData(SELECT_QUERY);
    }

    // All ledger rows of the current company, ordered by group name.
    public ArrayList<HashMap<String, String>> getAllMastersSortByLedgerGroup() {
        String SELECT_QUERY = "select * from account_master where company_name = '" + Constants.companyName + "' order by under_group";
        return getData(SELECT_QUERY);
    }

    // All ledger rows of the current company, ordered by ledger name.
    public ArrayList<HashMap<String, String>> getAllMastersSortByLedgerName() {
        String SELECT_QUERY = "select * from account_master where company_name = '" + Constants.companyName + "' order by name";
        return getData(SELECT_QUERY);
    }

    // All opening_closing_stock rows of the current company, filled by createOpeningClosingStock.
    public ArrayList<HashMap<String, String>> getAllOpenigClosingStock() {
        String SELECT_QUERY = "select * from opening_closing_stock where company_name = '" + Constants.companyName + "'";
        return getData(SELECT_QUERY);
    }

    // Deletes by ledger_id through deleteVoucherById. Vouchers naming the ledger are not touched;
    // checkTransections reports whether any exist.
    public void deleteLedger(int ledgerId) {
        deleteVoucherById(ledgerId, "account_master", "ledger_id");

        Toast.makeText(mContext, "Ledger Deleted Successfully", Toast.LENGTH_SHORT).show();
    }


    // Removes every ledger of the current company, including the Cash and Profit & Loss A/c rows
    // that createCompany added.
    public void deleteAllLedger() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("account_master", "company_name = '" + Constants.companyName + "'", null);
        db.close();

        Toast.makeText(mContext, "All Ledger Deleted Successfully", Toast.LENGTH_SHORT).show();
    }


    // Checks the shared group table by exact group_name, so the answer is the same whichever
    // company is current.
    public boolean isGroupExist(String groupName) {
        SQLiteDatabase db = this.getReadableDatabase();


        String SELECT_QUERY = "select * from under_group where group_name = '" + groupName + "'";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            return false;
        }
    }

    // All group rows with every column, as getData maps.
    public ArrayList<HashMap<String, String>> getGroupData() {
        return getData("select * from under_group");
    }

    // The array is sized from the cursor count before filling, so it has exactly one slot per
    // group row.
    public String[] getAllGroups() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select group_name from under_group", null);

        String[] groups = new String[cur.getCount()];

        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            groups[i] = cur.getString(0);
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return groups;
    }

    // Treats every under_group row after the first 27, in table order, as an added group. Returns
    // only group_name and parent for each.
    public ArrayList<HashMap<String, String>> getAllNewGroups() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select * from under_group", null);

        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

        cur.moveToFirst();
        // skip the first 27 rows
        cur.move(27);
        // After moveToFirst at row 0, move(27) lands on row 27. With 30 rows the loop reads rows
        // 27 to 29 and returns 3 maps. With 27 or fewer rows it returns an empty list.
        if (cur.getCount() > 27) {
            for (int i = 27; i < cur.getCount(); i++) {
                HashMap<String, String> hashMap = new HashMap<String, String>();

                hashMap.put("group_name", cur.getString(cur.getColumnIndex("group_name")));
                hashMap.put("parent", cur.getString(cur.getColumnIndex("parent")));

                arrayList.add(hashMap);
                cur.moveToNext();
            }
        }
        cur.close();
        db.close();
        return arrayList;
    }

    // Ledgers of the current company that have at least one non-empty contact field. In SQLite,
    // NULL != '' gives NULL rather than true, so a NULL column counts the same as an empty one.
    public ArrayList<HashMap<String, String>> getAddressBook() {
        String SELECT_QUERY = "Select name , ledger_address , ledger_email_address , ledger_contact_no from account_master where company_name = '"
                + Constants.companyName + "' AND " + "(" + "ledger_address != '' OR ledger_email_address != '' OR ledger_contact_no != ''" + ")";
        return getData(SELECT_QUERY);
    }

    // Removes only the group row. Ledgers and child groups that still name it keep their values;
    // checkGroupInUse tells whether any ledger uses it.
    public void deleteGroup(String groupName) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("under_group", "group_name = '" + groupName + "'", null);
        db.close();
    }

    // Copies the bundled asset only when the file at DB_PATH + DB_NAME is missing or cannot be
    // opened read-write. An existing, openable database is never overwritten here. A failed copy
    // is only printed.
    public void checkDB(Context context) {
        if (!checkDataBase()) {
            try {
                copyDataBase(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Overwrites the live database file with the file at locOfFile. A failed copy is only printed,
    // so callers get no signal of failure.
    public void emeregencyRestore(Context context, String locOfFile) {
        try {
            copyDataBase(context, locOfFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // mkdirs covers a fresh install where the databases directory does not yet exist.
    // FileOutputStream truncates the target first, so the result is an exact byte copy of
    // locOfFile.
    public void copyDataBase(Context context, String locOfFile) throws IOException {

        File outputFileDir = new File(DB_PATH);
        outputFileDir.mkdirs();

        //Open the backup file as the input stream
        InputStream input = new FileInputStream(locOfFile);

        try {
            //Open the db file as the output stream
            OutputStream output = new FileOutputStream(DB_PATH + DB_NAME);
            try {
                //transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks. A 2500-byte source is written as 1024, 1024 and 452
                // bytes; read returns -1 at the end, which stops the loop.
                while ((length = input.read(buffer)) > 0) {

                    output.write(buffer, 0, length);
                }
                output.flush();
            } finally {
                //Close the streams, also when a read or write fails
                output.close();
            }
        } finally {
            input.close();
        }

        System.out.println("coppppppppppyyyyyyyyyy");

    }

    // Same copy as the restore overload, with the source being the asset named DB_NAME packaged
    // with the app.
    public void copyDataBase(Context context) throws IOException {

        File outputFileDir = new File(DB_PATH);
        outputFileDir.mkdirs();

        //Open your local db as the input stream
        InputStream input = context.getAssets().open(DB_NAME);

        try {
            //Open the db file as the output stream
            OutputStream output = new FileOutputStream(DB_PATH + DB_NAME);
            try {
                //transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                while ((length = input.read(buffer)) > 0) {

                    output.write(buffer, 0, length);
                }
                output.flush();
            } finally {
                //Close the streams, also when a read or write fails
                output.close();
            }
        } finally {
            input.close();
        }

        System.out.println("coppppppppppyyyyyyyyyy");

    }

    // Returns true only when the file exists and opens read-write. A file that SQLite rejects
    // throws SQLiteException, which is caught, so the result is false and checkDB then copies the
    // asset over it.
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        try {
            File df = new File(DB_PATH + DB_NAME);
            if (df.exists()) {
                //db file exists
                checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    // Total row count across the six voucher tables for the named company, over all dates. The
    // query for each table is run and its count added in turn.
    public int getTotalVouchersInCompany(String companyName) {
        SQLiteDatabase db = this.getReadableDatabase();

        int total = 0;

        String SELECT_QUERY1 = "Select * from receipt_vouchers where company_name = '" + companyName + "'";
        Cursor cursor = db.rawQuery(SELECT_QUERY1, null);

        total += cursor.getCount();

        String SELECT_QUERY2 = "Select * from payment_voucher where company_name = '" + companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY2, null);
        total += cursor.getCount();

        String SELECT_QUERY3 = "Select * from journal_voucher where company_name = '" + companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY3, null);
        total += cursor.getCount();

        String SELECT_QUERY4 = "Select * from contra_voucher where company_name = '" + companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY4, null);
        total += cursor.getCount();

        String SELECT_QUERY5 = "Select * from sales_voucher where company_name = '" + companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY5, null);
        total += cursor.getCount();

        String SELECT_QUERY6 = "Select * from purchase_voucher where company_name = '" + companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY6, null);
        total += cursor.getCount();

        return total;
    }

    // Returns an array that always has length 2. One company gives [name, null]; three companies
    // give only the first two in table order.
    public String[] getCompanyNames() {

        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select * from company";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        String[] companies = new String[2];

        // The loop runs once per row, but only the first two passes read a name and advance the
        // cursor.
        for (int i = 0; i < cur.getCount(); i++) {
            if (i < 2) {
                companies[i] = cur.getString(cur.getColumnIndex("copany_name"));
                cur.moveToNext();
            }
        }
        return companies;
    }

    // No where clause, so every company row receives the given values.
    public void updateImei(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update("company", contentValues, null, null);
        db.close();
    }

    // Sets the values only on rows whose imei is NULL or empty. Two updates are needed because =
    // '' never matches NULL.
    public void updateImeiForOldCompanies(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update("company", contentValues, "imei is null", null);
        db.update("company", contentValues, "imei =''", null);
        db.close();
    }

    // Same two updates as updateImeiForOldCompanies, filling only NULL or empty imei rows.
    public void updateImeiForRestoredCompanies(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update("company", contentValues, "imei is null", null);
        db.update("company", contentValues, "imei =''", null);
        db.close();
    }

    // One entry per company row in table order. A NULL imei appears as null.
    public ArrayList<String> getAllCompanyIMEI() {
        ArrayList<String> imeiList = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select imei  from company", null);
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            imeiList.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return imeiList;
    }

    // Number of company rows; 0 when the table is empty.
    public int getNumberOfCompinies() {
        int total = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "Select c_id from company";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            total = cursor.getCount();
        } else {
            total = 0;
        }
        cursor.close();
        db.close();

        return total;
    }

    // books_beginning_from of the current company, or "" when no company row matches.
    public String getBooksBeginingDate() {
        String date = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "Select books_beginning_from from company where copany_name = '" + Constants.companyName + "'";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            date = cursor.getString(cursor.getColumnIndex("books_beginning_from"));
        } else {
            date = "";
        }
        cursor.close();
        db.close();

        return date;
    }

    // Ledgers under Direct Expenses, Purchase Accounts or any descendant of either, within the
    // current company.
    public ArrayList<String> grossLossAc() {
        ArrayList<String> ledgers = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> directExpensesGroups = findGroupsWithByParentName("Direct Expenses");

        String SELECT_QUERY = "Select name from account_master where (under_group = 'Direct Expenses' OR under_group = 'Purchase Accounts'";

        for (int i = 0; i < directExpensesGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + directExpensesGroups.get(i) + "'";
        }

        ArrayList<String> purchaseGroups = findGroupsWithByParentName("Purchase Accounts");

        for (int i = 0; i < purchaseGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + purchaseGroups.get(i) + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            ledgers.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();

        return ledgers;
    }

    // Ledgers under Direct Incomes, Sales Accounts or any descendant of either, within the current
    // company.
    public ArrayList<String> grossProfitAc() {
        ArrayList<String> ledgers = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> directIncomesGroups = findGroupsWithByParentName("Direct Incomes");

        String SELECT_QUERY = "Select name from account_master where (under_group = 'Direct Incomes' OR under_group = 'Sales Accounts'";

        for (int i = 0; i < directIncomesGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + directIncomesGroups.get(i) + "'";
        }

        ArrayList<String> salesGroups = findGroupsWithByParentName("Sales Accounts");

        for (int i = 0; i < salesGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + salesGroups.get(i) + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            ledgers.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();

        return ledgers;
    }

    // Needs a company row for Constants.companyName. On an empty cursor, getString after
    // moveToFirst throws CursorIndexOutOfBoundsException.
    public String getCompanyAddress() {
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select address from company where copany_name = '" + Constants.companyName + "'";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();
        String address = cursor.getString(0);
        cursor.close();
        db.close();

        return address;
    }

    // Holder ordered by dateTime. compareTo returns 0 when either date is null, so such objects
    // compare equal to everything.
    public static class MyObject implements Comparable<MyObject> {
        private Date dateTime;

        public Date getDateTime() {
            return dateTime;
        }

        public void setDateTime(Date dateTime) {
            this.dateTime = dateTime;
        }

        @Override
        public int compareTo(MyObject another) {
            if (this.getDateTime() != null && another.getDateTime() != null) {
                return this.getDateTime().compareTo(another.getDateTime());
            } else {
                return 0;
            }

        }
    }

    // Copies the live database to backupname.db in the external storage root. Returns that
    // absolute path whenever storage is writable, even when no database file exists and nothing
    // was copied. Returns null when storage is not writable or any step throws.
    public String getDatabaseBackedUp() {
        String filepath = null;
        try {
            File sd = Environment.getExternalStorageDirectory();
            Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = DB_PATH + DB_NAME;
                String backupDBPath = "backupname.db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    @SuppressWarnings("resource")
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom writes src.size() bytes from position 0. FileOutputStream
                    // already truncated the target, so an older, longer backup leaves no tail.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
                filepath = backupDB.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }

    // BETWEEN on text is inclusive, so a receipt dated on the finish day is counted. It acts as a
    // date range only because both stored and range dates use yyyy-MM-dd, whose text order matches
    // date order. Receipts use r_date; the other voucher tables use date.
    public int getTotalReceiptVouchers() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "select r_id from receipt_vouchers where company_name = '" + Constants.companyName
                + "' AND r_date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        int count = cur.getCount();

        cur.close();
        db.close();
        return count;
    }


    // Ledgers of the current company outside Bank Accounts, Bank OD A/c and Cash-in-hand and all
    // their descendants. Also leaves out ledgers with an empty group, such as Profit & Loss A/c.
    // The result is sorted by name.
    public String[] getCRTOForReceipt() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Despite the variable name, these are descendants of Bank Accounts, and each is added as
        // another exclusion.
        ArrayList<String> creditorGroups = findGroupsWithByParentName("Bank Accounts");
        String SELECT_QUERY_CR_TO = "select name from account_master where ( under_group != 'Bank Accounts' AND under_group != 'Bank OD A/c' AND under_group!= 'Cash-in-hand' AND under_group != '' ";

        for (int i = 0; i < creditorGroups.size(); i++) {
            SELECT_QUERY_CR_TO = SELECT_QUERY_CR_TO
                    + " AND under_group != '" + creditorGroups.get(i) + "'";
        }
        ArrayList<String> bankODs = findGroupsWithByParentName("Bank OD A/c");
        for (int i = 0; i < bankODs.size(); i++) {
            SELECT_QUERY_CR_TO = SELECT_QUERY_CR_TO
                    + " AND under_group != '" + bankODs.get(i) + "'";
        }
        ArrayList<String> cashInHands = findGroupsWithByParentName("Cash-in-hand");
        for (int i = 0; i < cashInHands.size(); i++) {
            SELECT_QUERY_CR_TO = SELECT_QUERY_CR_TO
                    + " AND under_group != '" + cashInHands.get(i) + "'";
        }

        SELECT_QUERY_CR_TO = SELECT_QUERY_CR_TO + " ) AND company_name = '" + Constants.companyName + "' ORDER BY name";

        Cursor cur = db.rawQuery(SELECT_QUERY_CR_TO, null);

        ArrayList<String> creditors = new ArrayList<String>();

        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            creditors.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        // Converts to an array sized exactly to the list.
        return creditors.toArray(new String[creditors.size()]);
    }

    // Cash and bank side ledgers for receipts: the three cash and bank groups plus their
    // descendants, within the current company and sorted by name.
    public String[] getDRTOForReceipt() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> debtorGroups = findGroupsWithByParentName("Bank Accounts");
        String SELECT_QUERY_DR_TO = "select name from account_master where ( under_group = 'Bank Accounts' OR under_group = 'Bank OD A/c' OR under_group= 'Cash-in-hand' OR under_group";

        for (int i = 0; i < debtorGroups.size(); i++) {
            SELECT_QUERY_DR_TO = SELECT_QUERY_DR_TO
                    + " OR under_group = '" + debtorGroups.get(i) + "'";
        }
        ArrayList<String> bankODs = findGroupsWithByParentName("Bank OD A/c");
        for (int i = 0; i < bankODs.size(); i++) {
            SELECT_QUERY_DR_TO = SELECT_QUERY_DR_TO
                    + " OR under_group = '" + bankODs.get(i) + "'";
        }

        ArrayList<String> cashInHands = findGroupsWithByParentName("Cash-in-hand");
        for (int i = 0; i < cashInHands.size(); i++) {
            SELECT_QUERY_DR_TO = SELECT_QUERY_DR_TO
                    + " OR under_group = '" + cashInHands.get(i) + "'";
        }

        SELECT_QUERY_DR_TO = SELECT_QUERY_DR_TO + " ) AND company_name = '" + Constants.companyName + "' ORDER BY name";

        Cursor cur = db.rawQuery(SELECT_QUERY_DR_TO, null);
        ArrayList<String> debtors = new ArrayList<String>();
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            debtors.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return debtors.toArray(new String[debtors.size()]);
    }

    // Inserts one receipt row and confirms with a Toast.
    public void createReceipt(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("receipt_vouchers", null, contentValues);
        db.close();
        Toast.makeText(mContext, "Receipt Created Successfully", Toast.LENGTH_SHORT).show();
    }

    // Same receipt insert as createReceipt without a Toast, for bulk restores.
    public void migrateReceipt(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("receipt_vouchers", null, contentValues);
        db.close();
    }

    // Receipts of the current company inside the range. Ordering by r_date gives date order
    // because of the yyyy-MM-dd text format.
    public ArrayList<HashMap<String, String>> getAllReceiptVouchers() {
        String SELECT_QUERY = "select * from receipt_vouchers where company_name = '" + Constants.companyName
                + "' AND r_date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "' order by r_date";

        return getData(SELECT_QUERY);
    }

    // Deletes one receipt by r_id. The Toast text is shared with ledger deletion.
    public void deleteReceiptVoucher(int receiptId) {
        deleteVoucherById(receiptId, "receipt_vouchers", "r_id");
        Toast.makeText(mContext, "Ledger Deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    // Removes every receipt of the current company, regardless of the date range.
    public void deleteAllReceiptVouchers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("receipt_vouchers", "company_name = '" + Constants.companyName + "'", null);
        db.close();

        Toast.makeText(mContext, "All Receipt Vouchers Deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    // Updates one receipt row matched by r_id.
    public void updateReceiptVoucher(int id, ContentValues contentValues) {
        String tableName = "receipt_vouchers";
        String idColumnName = "r_id";

        updateVoucherById(id, contentValues, tableName, idColumnName);

        Toast.makeText(mContext, "Voucher Updated Successfully", Toast.LENGTH_SHORT).show();
    }

    // Counts sales vouchers of the current company whose date lies inside the inclusive range.
    public int getTotalSalesVouchers() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "select s_id from sales_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        int count = cur.getCount();

        cur.close();
        db.close();
        return count;
    }

    // Counts journal vouchers of the current company inside the inclusive range.
    public int getTotalJournalVouchers() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "select j_id from journal_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        int count = cur.getCount();

        cur.close();
        db.close();
        return count;
    }

    // Journal vouchers of the current company inside the range, ordered by date. The repeated
    // company condition does not change the result.
    public ArrayList<HashMap<String, String>> getAllJournalVouchers() {
        String SELECT_QUERY = "SELECT * FROM journal_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'"
                + " AND company_name = '" + Constants.companyName + "' order by date";
        return getData(SELECT_QUERY);
    }

    // Inserts one journal row and confirms with a Toast.
    public void createJournal(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("journal_voucher", null, contentValues);
        db.close();

        Toast.makeText(mContext, "Journal Voucher Created Successfully", Toast.LENGTH_SHORT).show();
    }

    // Same journal insert without a Toast, for bulk restores.
    public void migrateJournal(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("journal_voucher", null, contentValues);
        db.close();
    }

    // Updates one journal row matched by j_id.
    public void updateJournalVoucher(int id, ContentValues contentValues) {
        String tableName = "journal_voucher";
        String idColumnName = "j_id";

        updateVoucherById(id, contentValues, tableName, idColumnName);

        Toast.makeText(mContext, "Journal Voucher Updated Successfully", Toast.LENGTH_SHORT).show();
    }

    // Deletes one journal row matched by j_id.
    public void deleteJournalVoucher(int id) {
        String tableName = "journal_voucher";
        String idColumnName = "j_id";

        deleteVoucherById(id, tableName, idColumnName);
        Toast.makeText(mContext, "Journal Voucher Deleted", Toast.LENGTH_SHORT).show();
    }

    // Removes every journal voucher of the current company, regardless of the date range.
    public void deleteAllJournalVouchers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("journal_voucher", "company_name = '" + Constants.companyName + "'", null);
        db.close();

        Toast.makeText(mContext, "All Journal Vouchers are deleted Successfully", Toast.LENGTH_SHORT).show();
    }


    // c_id is contra_voucher's own id column. It shares its name with company's c_id, but the two
    // belong to separate tables.
    public int getTotalContraVouchers() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "select c_id from contra_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'"
                + " AND company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        int count = cur.getCount();

        cur.close();
        db.close();
        return count;
    }

    // Contra vouchers of the current company inside the range, ordered by date.
    public ArrayList<HashMap<String, String>> getAllContraVouchers() {
        String SELECT_QUERY = "select * from contra_voucher where company_name = '" + Constants.companyName + "'"
                + " AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'"
                + " AND company_name = '" + Constants.companyName + "' order by date";
        return getData(SELECT_QUERY);
    }

    // Removes every contra voucher of the current company, regardless of the date range.
    public void deleteAllContraVouchers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("contra_voucher", "company_name = '" + Constants.companyName + "'", null);
        db.close();

        Toast.makeText(mContext, "All Contra Vouchers are deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    // Deletes one contra row matched by c_id.
    public void deleteContraVoucher(int id) {
        String tableName = "contra_voucher";
        String idColumnName = "c_id";

        deleteVoucherById(id, tableName, idColumnName);
        Toast.makeText(mContext, "Contra Voucher deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    // Inserts one contra row and confirms with a Toast.
    public void createContra(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("contra_voucher", null, contentValues);
        db.close();

        Toast.makeText(mContext, "Contra Voucher Created Successfully", Toast.LENGTH_SHORT).show();
    }

    // Same contra insert without a Toast, for bulk restores.
    public void migrateContra(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("contra_voucher", null, contentValues);
        db.close();
    }

    // Updates one contra row matched by c_id.
    public void updateContraVoucher(int id, ContentValues contentValues) {
        String tableName = "contra_voucher";
        String idColumnName = "c_id";

        updateVoucherById(id, contentValues, tableName, idColumnName);

        Toast.makeText(mContext, "Contra Voucher Updated Successfully", Toast.LENGTH_SHORT).show();
    }

    // Counts payment vouchers of the current company inside the inclusive range.
    public int getTotalPaymentVouchers() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "select p_id from payment_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        int count = cur.getCount();

        cur.close();
        db.close();
        return count;
    }

    // Payment vouchers of the current company inside the range, ordered by date.
    public ArrayList<HashMap<String, String>> getAllPaymentVouchers() {
        String SELECT_QUERY = "select * from payment_voucher where company_name = '" + Constants.companyName + "'"
                + " AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "' order by date";
        return getData(SELECT_QUERY);
    }

    // Updates one payment row matched by p_id.
    public void updatePaymentVoucher(int id, ContentValues contentValues) {
        String tableName = "payment_voucher";
        String idColumnName = "p_id";

        updateVoucherById(id, contentValues, tableName, idColumnName);

        Toast.makeText(mContext, "Voucher Updated Successfully", Toast.LENGTH_SHORT).show();
    }

    // Removes every payment voucher of the current company, regardless of the date range.
    public void deleteAllPaymentVouchers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("payment_voucher", "company_name = '" + Constants.companyName + "'", null);
        db.close();

        Toast.makeText(mContext, "All Payment Vouchers Deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    // Deletes one payment row matched by p_id.
    public void deletePaymentVoucher(int id) {
        String tableName = "payment_voucher";
        String idColumnName = "p_id";

        deleteVoucherById(id, tableName, idColumnName);

        Toast.makeText(mContext, "Payment Voucher Deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    // Inserts one payment row and confirms with a Toast.
    public void createPayment(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("payment_voucher", null, contentValues);
        db.close();

        Toast.makeText(mContext, "Payment Voucher Created Successfully", Toast.LENGTH_SHORT).show();
    }

    // Same payment insert without a Toast, for bulk restores.
    public void migratePayment(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("payment_voucher", null, contentValues);
        db.close();
    }

    // Ledgers under Sales Accounts or its descendants in the current company, sorted by name.
    public ArrayList<String> getSalesAccounts() {
        ArrayList<String> salesAccounts = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> salesAccGroups = findGroupsWithByParentName("Sales Accounts");

        String SELECT_QUERY = "select name from account_master where (under_group = 'Sales Accounts'";

        for (int i = 0; i < salesAccGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + salesAccGroups.get(i) + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "' ORDER BY name";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            salesAccounts.add(cur.getString(0));

            cur.moveToNext();
        }
        cur.close();
        db.close();
        return salesAccounts;
    }

    // Party ledgers for sales: Sundry Creditors, Sundry Debtors, Branch / Division and
    // Cash-in-hand, plus every descendant of each. Limited to the current company and sorted by
    // name.
    public ArrayList<String> getSalesParty() {
        ArrayList<String> salesParty = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> sundryGroups = findGroupsWithByParentName("Sundry Creditors");

        String SELECT_QUERY = "select name from account_master where (under_group = 'Sundry Creditors'"
                + " OR under_group = 'Sundry Debtors' OR under_group = 'Branch / Division' OR under_group = 'Cash-in-hand' ";

        for (int i = 0; i < sundryGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + sundryGroups.get(i) + "'";
        }

        ArrayList<String> debtorGroups = findGroupsWithByParentName("Sundry Debtors");

        for (int i = 0; i < debtorGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + debtorGroups.get(i) + "'";
        }

        ArrayList<String> divisionGroups = findGroupsWithByParentName("Branch / Division");

        for (int i = 0; i < divisionGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + divisionGroups.get(i) + "'";
        }

        ArrayList<String> cashInHandGroups = findGroupsWithByParentName("Cash-in-hand");

        for (int i = 0; i < cashInHandGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + cashInHandGroups.get(i) + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName
                + "' ORDER BY name";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {

            salesParty.add(cur.getString(0));

            cur.moveToNext();
        }
        cur.close();
        db.close();
        return salesParty;
    }

    // Returns every descendant of parentName, breadth first, without the parent itself; callers
    // add the parent by name. If A has children B and C and B has child D, the result is [B, C,
    // D]. Column 1 of under_group is read as the group name. The shared db is left open for the
    // caller.
    private ArrayList<String> findGroupsWithByParentName(String parentName) {
        //get the direct child groups of the parent and add them to a list
        ArrayList<String> groups = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select * from under_group where parent = '" + parentName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            groups.add(cur.getString(1));
            cur.moveToNext();
        }


        //iterate the growing list and add the child groups of every group found so far

        for (int j = 0; j < groups.size(); j++) {

            SELECT_QUERY = "select * from under_group where parent = '" + groups.get(j) + "'";

            cur = db.rawQuery(SELECT_QUERY, null);
            cur.moveToFirst();

            for (int i = 0; i < cur.getCount(); i++) {
                groups.add(cur.getString(1));
                cur.moveToNext();
            }
        }

        return groups;
    }

    // Ledgers directly under Indirect Income or Direct Incomes. Subgroups are not expanded here.
    public ArrayList<String> getLessParties() {
        ArrayList<String> lessParty = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select name from account_master where (under_group = 'Indirect Income' OR under_group = 'Direct Incomes') AND company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            lessParty.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return lessParty;
    }

    // Ledgers under Direct Expenses or Indirect Expenses and their descendants in the current
    // company, sorted by name.
    public ArrayList<String> getSalesLessParties() {
        ArrayList<String> lessParty = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> directExpenseGroups = findGroupsWithByParentName("Direct Expenses");

        String SELECT_QUERY = "select name from account_master where (under_group = 'Direct Expenses' OR under_group = 'Indirect Expenses'";

        for (int i = 0; i < directExpenseGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + directExpenseGroups.get(i) + "'";
        }

        ArrayList<String> indirectExpenseGroups = findGroupsWithByParentName("Indirect Expenses");

        for (int i = 0; i < indirectExpenseGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + indirectExpenseGroups.get(i) + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "' ORDER BY name";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            lessParty.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return lessParty;
    }

    // Ledgers under Duties & Taxes or its descendants in the current company, sorted by name.
    public ArrayList<String> getTaxParties() {
        ArrayList<String> taxParties = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> dutes_and_taxes = findGroupsWithByParentName("Duties & Taxes");

        String SELECT_QUERY = "select name from account_master where (under_group = 'Duties & Taxes'";

        for (int i = 0; i < dutes_and_taxes.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + dutes_and_taxes.get(i) + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "' ORDER BY name";


        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            taxParties.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return taxParties;
    }

    // Inserts one sales row and confirms with a Toast.
    public void createSalesVoucher(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("sales_voucher", null, contentValues);
        db.close();

        Toast.makeText(mContext, "Sales voucher created successfully", Toast.LENGTH_SHORT).show();
    }

    // Same sales insert without a Toast, for bulk restores.
    public void migrateSalesVoucher(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("sales_voucher", null, contentValues);
        db.close();
    }

    // Sales vouchers of the current company inside the range, ordered by date.
    public ArrayList<HashMap<String, String>> getAllSalesVouchers() {
        String SELECT_QUERY = "SELECT * FROM sales_voucher WHERE company_name = '" + Constants.companyName + "'"
                + " AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "' order by date";
        return getData(SELECT_QUERY);
    }

    // Takes the values first and the id second, the reverse of the receipt, journal and contra
    // update methods.
    public void updateSalesVoucher(ContentValues contentValues, int sales_id) {
        String tableName = "sales_voucher";
        String idColumnName = "s_id";

        updateVoucherById(sales_id, contentValues, tableName, idColumnName);

        Toast.makeText(mContext, "Sales Voucher Updated Sucessfully", Toast.LENGTH_SHORT).show();
    }

    // Deletes one sales row matched by s_id.
    public void deleteSalesVouhcer(int sales_id) {
        String tableName = "sales_voucher";
        String idColumnName = "s_id";

        deleteVoucherById(sales_id, tableName, idColumnName);

        Toast.makeText(mContext, "Sales Voucher Deleted", Toast.LENGTH_SHORT).show();
    }

    // Removes every sales voucher of the current company, regardless of the date range.
    public void deleteAllSalesVoucher() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("sales_voucher", "company_name = '" + Constants.companyName + "'", null);
        db.close();

        Toast.makeText(mContext, "All Sales Vouchers are deleted", Toast.LENGTH_SHORT).show();
    }

    // Inserts one purchase row and confirms with a Toast.
    public void createPurchaseVoucher(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("purchase_voucher", null, contentValues);
        db.close();

        Toast.makeText(mContext, "Purchase Voucher Created Successfully", Toast.LENGTH_SHORT).show();
    }

    // Same purchase insert without a Toast, for bulk restores.
    public void migratePurchaseVoucher(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("purchase_voucher", null, contentValues);
        db.close();
    }

    // purchase_voucher also names its id column p_id, like payment_voucher, so the table name
    // alone selects the right rows.
    public void updatePurchaseVoucher(ContentValues contentValues, int purchase_id) {
        String tableName = "purchase_voucher";
        String column_name = "p_id";

        updateVoucherById(purchase_id, contentValues, tableName, column_name);

        Toast.makeText(mContext, "Purchase Voucher Updated", Toast.LENGTH_SHORT).show();
    }

    // Deletes one purchase row matched by p_id in purchase_voucher.
    public void deletePurchaseVoucher(int purchase_id) {
        String tableName = "purchase_voucher";
        String column_name = "p_id";

        deleteVoucherById(purchase_id, tableName, column_name);

        Toast.makeText(mContext, "Purchase Voucher deleted", Toast.LENGTH_SHORT).show();
    }

    // Removes every purchase voucher of the current company, regardless of the date range.
    public void deleteAllPurchaseVoucher() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("purchase_voucher", "company_name = '" + Constants.companyName + "'", null);
        db.close();

        Toast.makeText(mContext, "All Purchase Vouchers Are Deleted", Toast.LENGTH_SHORT).show();
    }

    // Purchase vouchers of the current company inside the range, ordered by date.
    public ArrayList<HashMap<String, String>> getAllPurchaseVouchers() {
        String SELECT_QUERY = "SELECT * FROM purchase_voucher where company_name = '" + Constants.companyName + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "' order by date";

        return getData(SELECT_QUERY);
    }

    // Counts purchase vouchers of the current company inside the inclusive range.
    public int getTotalPurhcaseVoucher() {
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "Select * from purchase_voucher where company_name = '" + Constants.companyName + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();
        int total = cursor.getCount();

        cursor.close();
        db.close();
        return total;
    }

    // Ledgers under Purchase Accounts or its descendants in the current company, sorted by name.
    public ArrayList<String> getAllPurchaseAccount() {


        SQLiteDatabase db = this.getReadableDatabase();


        ArrayList<String> purchaseAccGroups = findGroupsWithByParentName("Purchase Accounts");

        String SELECT_QUERY = "select name from account_master where (under_group = 'Purchase Accounts' ";

        for (int i = 0; i < purchaseAccGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + purchaseAccGroups.get(i) + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "' ORDER BY name";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        ArrayList<String> purchaseAccounts = new ArrayList<String>();

        for (int i = 0; i < cur.getCount(); i++) {
            purchaseAccounts.add(cur.getString(0));

            cur.moveToNext();
        }
        cur.close();
        db.close();
        return purchaseAccounts;
    }

    // Day book: every voucher of the current company inside the range, from all six tables, merged
    // into one list and sorted by date. Each map is tagged with vtype (its table name), sortDate
    // and is_narration "false".
    public ArrayList<HashMap<String, String>> getDayBookEntries() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        ArrayList<Date> arrayList = new ArrayList<Date>();

        String SELECT_QUERY = "select * from contra_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";


        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                // Values are copied raw rather than through getData, so a NULL column stays null
                // in the map instead of becoming "".
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "contra_voucher");
                // sortDate gives every table one common key for the final sort. Receipts fill it
                // from r_date further down.
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }
            dataList.add(map);
            cur.moveToNext();
        }

        SELECT_QUERY = "select * from payment_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";


        cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "payment_voucher");
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }
            dataList.add(map);
            cur.moveToNext();
        }

        SELECT_QUERY = "select * from receipt_vouchers where company_name = '" + Constants.companyName
                + "' AND r_date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "' order by r_date";



        cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "receipt_vouchers");
                map.put("sortDate", cur.getString(cur.getColumnIndex("r_date")));
                map.put("is_narration", "false");
            }
            dataList.add(map);
            cur.moveToNext();
        }

        SELECT_QUERY = "select * from journal_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";



        cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "journal_voucher");
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }
            dataList.add(map);
            cur.moveToNext();
        }

        SELECT_QUERY = "select * from sales_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";


        cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "sales_voucher");
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }
            dataList.add(map);
            cur.moveToNext();
        }

        SELECT_QUERY = "select * from purchase_voucher where company_name = '" + Constants.companyName
                + "' AND date BETWEEN '" + Constants.dateRangeStart + "'  AND '" + Constants.dateRangeFinish + "'";


        cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "purchase_voucher");
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }
            dataList.add(map);
            cur.moveToNext();
        }

        for (int i = 0; i < arrayList.size(); i++) {
            try {
                if (arrayList.get(i).after(arrayList.get(i + 1))) {
                    Collections.swap(dataList, i, i + 1);
                    Collections.swap(arrayList, i, i + 1);
                }
            } catch (Exception e) {
            }
        }

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Collections.sort is stable. Vouchers on the same day keep the query order: contra,
        // payment, receipt, journal, sales, then purchase.
        Collections.sort(dataList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {

                try {
                    // Returns 1, 0 or -1 from after, equals and before on the parsed days. Text
                    // after the date part is ignored by parse. A ParseException is caught and
                    // treated as equal. Every row needs a non-null date, since parse(null) throws
                    // NullPointerException, which this catch does not cover.
                    if (sdf.parse(lhs.get("sortDate")).after(sdf.parse(rhs.get("sortDate")))) {
                        return 1;
                    } else if (sdf.parse(lhs.get("sortDate")).equals(sdf.parse(rhs.get("sortDate")))) {
                        return 0;
                    } else if (sdf.parse(lhs.get("sortDate")).before(sdf.parse(rhs.get("sortDate")))) {
                        return -1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return 0;
            }
        });

        cur.close();

        db.close();
        return dataList;
    }


    // Every column of the named ledger in the current company, with apostrophes doubled in the
    // name. Values are raw, so NULL stays null. Returns an empty map when no ledger matches.
    public HashMap<String, String> selectedLedgerDetails(String id) {
        String validity = id;
        String validity1 = validity.replaceAll("'", "''");
        HashMap<String, String> ledgerDetailHashMap = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from account_master where name = '" + validity1 + "' AND company_name = '" + Constants.companyName + "'",
                null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            for (int i = 0; i < cur.getColumnCount(); i++) {
                ledgerDetailHashMap.put(cur.getColumnName(i), cur.getString(i));
            }
        }
        cur.close();
        db.close();
        return ledgerDetailHashMap;

    }

    // Ledgers directly under Cash-in-hand, Bank Accounts or Bank OD A/c in the current company,
    // sorted by name. Subgroups are not expanded.
    public ArrayList<String> getCashBankLedgerNames() {
        ArrayList<String> cashBankLedegers = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select name from account_master where (under_group = 'Cash-in-hand' OR under_group = 'Bank Accounts' OR under_group = 'Bank OD A/c') AND company_name = '" + Constants.companyName + "' ORDER BY name", null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            cashBankLedegers.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return cashBankLedegers;
    }

    // Updates the ledger row by id, then rewrites the old ledger name to the new one in every
    // voucher column that can hold a ledger, within the current company. contentValues must carry
    // "name" even when it is unchanged. Otherwise getAsString gives null and every matching
    // voucher column is set to NULL.
    public void updateLedger(ContentValues contentValues, int ledger_id, String ledgerName) {
        String validity = ledgerName;
        // Only the old name is escaped, because it is placed inside literal where clauses. The new
        // name travels through ContentValues and is bound by the platform.
        String validity1 = validity.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = "account_master";
        String whereClause = "ledger_id = " + ledger_id;

        // The ledger row is updated first. Each update below commits on its own, since no
        // transaction surrounds them.
        db.update(tableName, contentValues, whereClause, null);

        String newLedgerName = contentValues.getAsString("name");

        ContentValues newContentValues = new ContentValues();
        newContentValues.put("cr_to", newLedgerName);
        tableName = "receipt_vouchers";
        // A missing space before "and" still parses in SQLite, because the closing quote ends the
        // literal.
        whereClause = "cr_to = '" + validity1 + "'and company_name = '" + Constants.companyName + "'";
        db.update(tableName, newContentValues, whereClause, null);

        newContentValues.clear();
        newContentValues.put("dr_by", newLedgerName);
        tableName = "receipt_vouchers";
        whereClause = "dr_by = '" + validity1 + "' and company_name = '" + Constants.companyName + "'";
        db.update(tableName, newContentValues, whereClause, null);

        newContentValues.clear();
        newContentValues.put("cr_by", newLedgerName);
        tableName = "payment_voucher";
        whereClause = "cr_by = '" + validity1 + "'and company_name = '" + Constants.companyName + "'";
        db.update(tableName, newContentValues, whereClause, null);

        newContentValues.clear();
        newContentValues.put("dr_by", newLedgerName);
        tableName = "payment_voucher";
        whereClause = "dr_by = '" + validity1 + "' and company_name = '" + Constants.companyName + "'";
        db.update(tableName, newContentValues, whereClause, null);

        newContentValues.clear();
        newContentValues.put("cr_to", newLedgerName);
        tableName = "contra_voucher";
        whereClause = "cr_to = '" + validity1 + "'and company_name = '" + Constants.companyName + "'";
        db.update(tableName, newContentValues, whereClause, null);

        newContentValues.clear();
        newContentValues.put("dr_by", newLedgerName);
        tableName = "contra_voucher";
        whereClause = "dr_by = '" + validity1 + "' and company_name = '" + Constants.companyName + "'";
        db.update(tableName, newContentValues, whereClause, null);

        newContentValues.clear();
        newContentValues.put("cr_by", newLedgerName);
        tableName = "journal_voucher";
        whereClause = "cr_by = '" + validity1 + "'and company_name = '" + Constants.companyName + "'";
        db.update(tableName, newContentValues, whereClause, null);

        newContentValues.clear();
        newContentValues.put("dr_by", newLedgerName);
        tableName = "journal_voucher";
        whereClause = "dr_by = '" + validity1 + "' and company_name = '" + Constants.companyName + "'";
        db.update(tableName, newContentValues, whereClause, null);

        /**************** sales and purchase ****************/

        newContentValues.clear();
        newContentValues.put("party", newLedgerName);
        tableName = "sales_voucher";
        whereClause = "party = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("sales_ac", newLedgerName);
        tableName = "sales_voucher";
        whereClause = "sales_ac = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("tax1_name", newLedgerName);
        tableName = "sales_voucher";
        whereClause = "tax1_name = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("tax2_name", newLedgerName);
        tableName = "sales_voucher";
        whereClause = "tax2_name = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("less1_name", newLedgerName);
        tableName = "sales_voucher";
        whereClause = "less1_name = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("less2_name", newLedgerName);
        tableName = "sales_voucher";
        whereClause = "less2_name = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("party", newLedgerName);
        tableName = "purchase_voucher";
        whereClause = "party = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("purchase_ac", newLedgerName);
        tableName = "purchase_voucher";
        whereClause = "purchase_ac = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("tax1_name", newLedgerName);
        tableName = "purchase_voucher";
        whereClause = "tax1_name = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("tax2_name", newLedgerName);
        tableName = "purchase_voucher";
        whereClause = "tax2_name = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("less1_name", newLedgerName);
        tableName = "purchase_voucher";
        whereClause = "less1_name = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});

        newContentValues.clear();
        newContentValues.put("less2_name", newLedgerName);
        tableName = "purchase_voucher";
        whereClause = "less2_name = '" + validity1 + "'";
        db.update(tableName, newContentValues, whereClause + " and company_name = ?", new String[]{Constants.companyName});


        newContentValues.clear();

        db.close();
        Toast.makeText(mContext, "Ledger updated successfully", Toast.LENGTH_SHORT).show();

    }

    // Ledger statement for the named ledger: every voucher in the range from all six tables in
    // which it takes part. Each entry is tagged with vtype, sortDate and a debit or credit side,
    // then the list is sorted by date as in getDayBookEntries.
    public ArrayList<HashMap<String, String>> getAllLedgerDetailsByName(String id) {
        String validity1 = id;
        String validity = validity1.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        String SELECT_QUERY = "select * from payment_voucher where (dr_by = '" + validity
                + "' or cr_by = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                + Constants.dateRangeStart + "' AND '"
                + Constants.dateRangeFinish + "'";
        Cursor cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "payment_voucher");
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }
            // For payment, contra and journal vouchers, the ledger is on the debit side when it is
            // dr_by; otherwise it matched the other column and is on the credit side.
            if (cur.getString(cur.getColumnIndex("dr_by")).equalsIgnoreCase(validity)) {
                map.put("isCreditIsDebit", "debit");
            } else {
                map.put("isCreditIsDebit", "credit");
            }
            dataList.add(map);
            cur.moveToNext();
        }
        cur.close();

        SELECT_QUERY = "select * from contra_voucher where (cr_to = '"
                + validity + "' or dr_by = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                + Constants.dateRangeStart + "' AND '"
                + Constants.dateRangeFinish + "'";
        cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "contra_voucher");
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }
            if (cur.getString(cur.getColumnIndex("dr_by")).equalsIgnoreCase(validity)) {
                map.put("isCreditIsDebit", "debit");
            } else {
                map.put("isCreditIsDebit", "credit");
            }
            dataList.add(map);
            cur.moveToNext();
        }
        cur.close();

        SELECT_QUERY = "select * from purchase_voucher where (party = '"
                + validity + "' or less1_name = '" + validity + "' or less2_name = '" + validity + "' or tax1_name = '" + validity + "' or tax2_name = '" + validity + "' or purchase_ac = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                + Constants.dateRangeStart + "' AND '"
                + Constants.dateRangeFinish + "'";

        cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "purchase_voucher");
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }


            // In purchase vouchers, party and the less entries are credit, while purchase_ac and
            // the two taxes are debit. A row is added once for each column that matches the
            // ledger.
            if (cur.getString(cur.getColumnIndex("party")).equalsIgnoreCase(validity)) {
                map.put("purchase", "party");
                map.put("isCreditIsDebit", "credit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("purchase_ac")).equalsIgnoreCase(validity)) {
                map.put("purchase", "purchase_ac");
                map.put("isCreditIsDebit", "debit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("tax1_name")).equalsIgnoreCase(validity)) {
                map.put("purchase", "tax1_name");
                map.put("isCreditIsDebit", "debit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("tax2_name")).equalsIgnoreCase(validity)) {
                map.put("purchase", "tax2_name");
                map.put("isCreditIsDebit", "debit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("less1_name")).equalsIgnoreCase(validity)) {
                map.put("purchase", "less1_name");
                map.put("isCreditIsDebit", "credit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("less2_name")).equalsIgnoreCase(validity)) {
                map.put("purchase", "less2_name");
                map.put("isCreditIsDebit", "credit");
                dataList.add(map);
            }
            cur.moveToNext();
        }
        cur.close();

        SELECT_QUERY = "select * from receipt_vouchers where (cr_to = '"
                + validity + "' or dr_by = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND r_date BETWEEN '"
                + Constants.dateRangeStart + "' AND '"
                + Constants.dateRangeFinish + "'";
        cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("sortDate", cur.getString(cur.getColumnIndex("r_date")));
                map.put("is_narration", "false");
            }
            // vtype is set once after the column loop here. The result is the same as setting it
            // inside the loop, as the other tables do.
            map.put("vtype", "receipt_vouchers");

            // Receipts use the opposite test: a match on cr_to is credit, otherwise debit.
            if (cur.getString(cur.getColumnIndex("cr_to")).equalsIgnoreCase(validity)) {
                map.put("isCreditIsDebit", "credit");
            } else {
                map.put("isCreditIsDebit", "debit");
            }
            dataList.add(map);
            cur.moveToNext();
        }
        cur.close();

        SELECT_QUERY = "select * from journal_voucher where (dr_by = '"
                + validity + "' or cr_by = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                + Constants.dateRangeStart + "' AND '"
                + Constants.dateRangeFinish + "'";

        cur = db.rawQuery(SELECT_QUERY, null);

        if (cur != null) {
            cur.moveToFirst();

            for (int i = 0; i < cur.getCount(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < cur.getColumnCount(); j++) {
                    map.put(cur.getColumnName(j), cur.getString(j));
                    map.put("vtype", "journal_voucher");
                    map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                    map.put("is_narration", "false");
                }
                if (cur.getString(cur.getColumnIndex("dr_by")).equalsIgnoreCase(validity)) {
                    map.put("isCreditIsDebit", "debit");
                } else {
                    map.put("isCreditIsDebit", "credit");
                }
                dataList.add(map);
                cur.moveToNext();
            }
        }

        cur.close();

        SELECT_QUERY = "select * from sales_voucher where (party = '"
                + validity + "' or less1_name = '" + validity + "' or less2_name = '" + validity + "' or tax1_name = '" + validity + "' or tax2_name = '" + validity + "' or sales_ac = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                + Constants.dateRangeStart + "' AND '"
                + Constants.dateRangeFinish + "'";

        cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();


            for (int j = 0; j < cur.getColumnCount(); j++) {
                map.put(cur.getColumnName(j), cur.getString(j));
                map.put("vtype", "sales_voucher");
                map.put("sortDate", cur.getString(cur.getColumnIndex("date")));
                map.put("is_narration", "false");
            }
            // In sales vouchers, party and the less entries are debit, while sales_ac and the two
            // taxes are credit, the mirror of purchases.
            if (cur.getString(cur.getColumnIndex("party")).equalsIgnoreCase(validity)) {
                map.put("sales", "party");
                map.put("isCreditIsDebit", "debit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("sales_ac")).equalsIgnoreCase(validity)) {
                map.put("sales", "sales_ac");
                map.put("isCreditIsDebit", "credit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("tax1_name")).equalsIgnoreCase(validity)) {
                map.put("sales", "tax1_name");
                map.put("isCreditIsDebit", "credit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("tax2_name")).equalsIgnoreCase(validity)) {
                map.put("sales", "tax2_name");
                map.put("isCreditIsDebit", "credit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("less1_name")).equalsIgnoreCase(validity)) {
                map.put("sales", "less1_name");
                map.put("isCreditIsDebit", "debit");
                dataList.add(map);
            }
            if (cur.getString(cur.getColumnIndex("less2_name")).equalsIgnoreCase(validity)) {
                map.put("sales", "less2_name");
                map.put("isCreditIsDebit", "debit");
                dataList.add(map);
            }

            cur.moveToNext();
        }
        cur.close();


        // Same stable date sort as the day book, so same-day entries keep the table order payment,
        // contra, purchase, receipt, journal, sales.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Collections.sort(dataList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {

                try {
                    if (sdf.parse(lhs.get("sortDate")).after(sdf.parse(rhs.get("sortDate")))) {
                        return 1;
                    } else if (sdf.parse(lhs.get("sortDate")).equals(sdf.parse(rhs.get("sortDate")))) {
                        return 0;
                    } else if (sdf.parse(lhs.get("sortDate")).before(sdf.parse(rhs.get("sortDate")))) {
                        return -1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return 0;
            }
        });

        db.close();
        return dataList;

    }

    // Same table scan as getAllLedgerDetailsByName, but over the period before the current range:
    // from the company's books beginning date up to the day before Constants.dateRangeStart. The
    // result can be used to build an opening balance. Entries carry no sortDate and are not
    // sorted.
    public ArrayList<HashMap<String, String>> getAllLedgerDetailsByNameForPeriod(String id) throws ParseException {
        try {
            String validity1 = id;
            final String validity = validity1.replaceAll("'", "''");

            // yearFrom is "" when no company row matches. BETWEEN '' and a date then starts at the
            // earliest possible text.
            String yearFrom = getBooksBeginingDate();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = formatter.parse(Constants.dateRangeStart);
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            // Steps back one day with calendar rules, so a range starting on the 1st of a month
            // gives the last day of the previous month as the inclusive end.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            String yestDate = formatter.format(cal.getTime());
            cal.setTime(startDate);


            SQLiteDatabase db = this.getReadableDatabase();
            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
            String SELECT_QUERY = "select * from payment_voucher where (dr_by = '" + validity
                    + "' or cr_by = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                    + yearFrom + "' AND '"
                    + yestDate + "'";
            Cursor cur = db.rawQuery(SELECT_QUERY, null);

            cur.moveToFirst();
            for (int i = 0; i < cur.getCount(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < cur.getColumnCount(); j++) {
                    map.put(cur.getColumnName(j), cur.getString(j));
                    map.put("vtype", "payment_voucher");
                }
                if (cur.getString(cur.getColumnIndex("dr_by")).equalsIgnoreCase(validity)) {
                    map.put("isCreditIsDebit", "debit");
                } else {
                    map.put("isCreditIsDebit", "credit");
                }
                dataList.add(map);
                cur.moveToNext();
            }
            cur.close();

            SELECT_QUERY = "select * from contra_voucher where (cr_to = '"
                    + validity + "' or dr_by = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                    + yearFrom + "' AND '"
                    + yestDate + "'";
            cur = db.rawQuery(SELECT_QUERY, null);

            cur.moveToFirst();

            for (int i = 0; i < cur.getCount(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < cur.getColumnCount(); j++) {
                    map.put(cur.getColumnName(j), cur.getString(j));
                    map.put("vtype", "contra_voucher");
                }
                if (cur.getString(cur.getColumnIndex("dr_by")).equalsIgnoreCase(validity)) {
                    map.put("isCreditIsDebit", "debit");
                } else {
                    map.put("isCreditIsDebit", "credit");
                }
                dataList.add(map);
                cur.moveToNext();
            }
            cur.close();

            SELECT_QUERY = "select * from purchase_voucher where (party = '"
                    + validity + "' or less1_name = '" + validity + "' or less2_name = '" + validity + "' or tax1_name = '" + validity + "' or tax2_name = '" + validity + "' or purchase_ac = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                    + yearFrom + "' AND '"
                    + yestDate + "'";

            cur = db.rawQuery(SELECT_QUERY, null);

            cur.moveToFirst();

            for (int i = 0; i < cur.getCount(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < cur.getColumnCount(); j++) {
                    map.put(cur.getColumnName(j), cur.getString(j));
                    map.put("vtype", "purchase_voucher");
                }


                if (cur.getString(cur.getColumnIndex("party")).equalsIgnoreCase(validity)) {
                    map.put("purchase", "party");
                    map.put("isCreditIsDebit", "credit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("purchase_ac")).equalsIgnoreCase(validity)) {
                    map.put("purchase", "purchase_ac");
                    map.put("isCreditIsDebit", "debit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("tax1_name")).equalsIgnoreCase(validity)) {
                    map.put("purchase", "tax1_name");
                    map.put("isCreditIsDebit", "debit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("tax2_name")).equalsIgnoreCase(validity)) {
                    map.put("purchase", "tax2_name");
                    map.put("isCreditIsDebit", "debit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("less1_name")).equalsIgnoreCase(validity)) {
                    map.put("purchase", "less1_name");
                    map.put("isCreditIsDebit", "credit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("less2_name")).equalsIgnoreCase(validity)) {
                    map.put("purchase", "less2_name");
                    map.put("isCreditIsDebit", "credit");
                    dataList.add(map);
                }

                cur.moveToNext();
            }

            SELECT_QUERY = "select * from receipt_vouchers where (cr_to = '"
                    + validity + "' or dr_by = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND r_date BETWEEN '"
                    + yearFrom + "' AND '"
                    + yestDate + "'";
            cur = db.rawQuery(SELECT_QUERY, null);

            cur.moveToFirst();

            for (int i = 0; i < cur.getCount(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < cur.getColumnCount(); j++) {
                    map.put(cur.getColumnName(j), cur.getString(j));
                }
                map.put("vtype", "receipt_vouchers");

                if (cur.getString(cur.getColumnIndex("cr_to")).equalsIgnoreCase(validity)) {
                    map.put("isCreditIsDebit", "credit");
                } else {
                    map.put("isCreditIsDebit", "debit");
                }
                dataList.add(map);
                cur.moveToNext();
            }

            SELECT_QUERY = "select * from journal_voucher where (dr_by = '"
                    + validity + "' or cr_by = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                    + yearFrom + "' AND '"
                    + yestDate + "'";

            cur = db.rawQuery(SELECT_QUERY, null);

            cur.moveToFirst();

            for (int i = 0; i < cur.getCount(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < cur.getColumnCount(); j++) {
                    map.put(cur.getColumnName(j), cur.getString(j));
                    map.put("vtype", "journal_voucher");
                }
                if (cur.getString(cur.getColumnIndex("dr_by")).equalsIgnoreCase(validity)) {
                    map.put("isCreditIsDebit", "debit");
                } else {
                    map.put("isCreditIsDebit", "credit");
                }
                dataList.add(map);
                cur.moveToNext();
            }

            cur.close();

            SELECT_QUERY = "select * from sales_voucher where (party = '"
                    + validity + "' or less1_name = '" + validity + "' or less2_name = '" + validity + "' or tax1_name = '" + validity + "' or tax2_name = '" + validity + "' or sales_ac = '" + validity + "') AND company_name = '" + Constants.companyName + "' AND date BETWEEN '"
                    + yearFrom + "' AND '"
                    + yestDate + "'";

            cur = db.rawQuery(SELECT_QUERY, null);

            cur.moveToFirst();

            for (int i = 0; i < cur.getCount(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();


                for (int j = 0; j < cur.getColumnCount(); j++) {
                    map.put(cur.getColumnName(j), cur.getString(j));
                    map.put("vtype", "sales_voucher");
                }
                if (cur.getString(cur.getColumnIndex("party")).equalsIgnoreCase(validity)) {
                    map.put("sales", "party");
                    map.put("isCreditIsDebit", "debit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("sales_ac")).equalsIgnoreCase(validity)) {
                    map.put("sales", "sales_ac");
                    map.put("isCreditIsDebit", "credit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("tax1_name")).equalsIgnoreCase(validity)) {
                    map.put("sales", "tax1_name");
                    map.put("isCreditIsDebit", "credit");

                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("tax2_name")).equalsIgnoreCase(validity)) {
                    map.put("sales", "tax2_name");
                    map.put("isCreditIsDebit", "credit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("less1_name")).equalsIgnoreCase(validity)) {
                    map.put("sales", "less1_name");
                    map.put("isCreditIsDebit", "debit");
                    dataList.add(map);
                }
                if (cur.getString(cur.getColumnIndex("less2_name")).equalsIgnoreCase(validity)) {
                    map.put("sales", "less2_name");
                    map.put("isCreditIsDebit", "debit");
                    dataList.add(map);
                }

                cur.moveToNext();
            }

            cur.close();


            db.close();
            // Any exception, including a start date that fails to parse, is printed and turned
            // into an empty list. Callers cannot tell "no entries" from a failure.
            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<HashMap<String, String>>();
        }
    }

    // The ledger's amount column as a float, or 0 when no ledger of the current company has this
    // name.
    public float openingBalanceLedgerWise(String id) {

        String validity = id;
        String validity1 = validity.replaceAll("'", "''");

        float openingBalance = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select amount from account_master where name = '" + validity1 + "' AND company_name = '" + Constants.companyName + "'";
        Cursor cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        if (cur.getCount() > 0) {
            openingBalance = cur.getFloat(0);
        } else {
            openingBalance = 0;
        }
        cur.close();
        db.close();

        return openingBalance;
    }

    // The ledger's type column, or 0 when the ledger does not exist. createCompany stores 1 for
    // its default ledgers.
    public int openingBalanceTypeByLedgerName(String id) {
        String validity = id;
        String validity1 = validity.replaceAll("'", "''");

        int type = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select type from account_master where name = '" + validity1 + "' AND company_name = '" + Constants.companyName + "'";
        Cursor cur = db.rawQuery(SELECT_QUERY, null);

        cur.moveToFirst();

        if (cur.getCount() > 0) {
            type = cur.getInt(0);
        } else {
            type = 0;
        }
        cur.close();
        db.close();

        return type;
    }

    // Sums amount over isOpeningStock = 1 ledgers, grouped by under_group, and reads only the
    // first result row. With a single group that is the group total; with no such ledgers it
    // returns 0.
    public float getTotalOpeningStockInHand() {
        SQLiteDatabase db = this.getReadableDatabase();

        float total = 0;

        String SELECT_QUERY = "select sum(amount) sum from account_master where isOpeningStock = 1 AND company_name = '" + Constants.companyName + "' group by under_group";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        if (cur.getCount() > 0) {
            total = cur.getFloat(cur.getColumnIndex("sum"));
        } else {
            total = 0;
        }
        cur.close();
        db.close();

        return total;
    }

    // Same as getTotalOpeningStockInHand for isOpeningStock = 0 ledgers, again reading only the
    // first group row.
    public float getTotalClosingStockInHand() {
        SQLiteDatabase db = this.getReadableDatabase();

        float total = 0;

        String SELECT_QUERY = "select sum(amount) sum from account_master where isOpeningStock = 0 AND company_name = '" + Constants.companyName + "' group by under_group";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        if (cur.getCount() > 0) {
            total = cur.getFloat(cur.getColumnIndex("sum"));
        } else {
            total = 0;
        }
        cur.close();
        db.close();

        return total;
    }

    // One entry per Stock-in-hand ledger of the current company, with a signed amount and an open
    // flag. The amount is the signed opening amount, or the signed closing amount once
    // Constants.dateRangeFinish has reached closing_date.
    public ArrayList<HashMap<String, String>> getClosingStocks() {
        ArrayList<HashMap<String, String>> closingStocks = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select * from account_master where under_group = 'Stock-in-hand' and company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();


        for (int i = 0; i < cur.getCount(); i++) {

            HashMap<String, String> map = new HashMap<String, String>();

            map.put("particulars", cur.getString(cur.getColumnIndex("name")));

            int open = 1; // 1 = still open, 0 = closed
            float amount = 0;
            float type = 0;


            // A type of "1" keeps the amount positive and anything else makes it negative, so
            // "500" with type "2" gives -500.0. A null type, or a missing or non-numeric amount,
            // is swallowed and the amount stays 0.
            try {
                if (cur.getString(cur.getColumnIndex("opening_type")).equalsIgnoreCase("1")) {
                    type = 1;
                } else {
                    type = -1;
                }

                amount = Float.valueOf(cur.getString(cur.getColumnIndex("opening_amount"))) * type;

            } catch (Exception e) {
            }


            if (cur.getString(cur.getColumnIndex("closing_date")) != null && !cur.getString(cur.getColumnIndex("closing_date")).equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date closingDate = sdf.parse(cur.getString(cur.getColumnIndex("closing_date")));
                    Date rangeDate = sdf.parse(Constants.dateRangeFinish);
                    // The closing entry applies when the range finish is on or after closing_date.
                    // It then replaces the amount and marks the stock closed with open = 0.
                    if (rangeDate.equals(closingDate) || rangeDate.after(closingDate)) {
                        if (cur.getString(cur.getColumnIndex("closing_type")).equalsIgnoreCase("1")) {
                            type = 1;
                        } else {
                            type = -1;
                        }

                        amount = Float.valueOf(cur.getString(cur.getColumnIndex("closing_amount"))) * type;
                        open = 0;
                    } else {
                        open = 1;
                    }
                } catch (Exception e) {
                }

            }

            // Stored as text from the float, so -500 becomes "-500.0".
            map.put("amount", String.valueOf(amount));
            map.put("open", String.valueOf(open));

            closingStocks.add(map);


            cur.moveToNext();
        }


        cur.close();
        db.close();

        return closingStocks;
    }

    // Opening stock for profit and loss: the unsigned stored text of either closing_amount or
    // opening_amount for each Stock-in-hand ledger. The date and amount columns must be non-null,
    // because isEmpty on null throws. An unparseable date throws ParseException to the caller.
    public ArrayList<HashMap<String, String>> getOpeningProfitAndLossStocks() throws ParseException {
        ArrayList<HashMap<String, String>> closingStocks = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select * from account_master where under_group = 'Stock-in-hand' and company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateRangeStart = sdf.parse(Constants.dateRangeStart);

        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("particulars", cur.getString(cur.getColumnIndex("name")));


            // Strictly after: a ledger opened on the range start day itself uses its opening
            // amount. For an earlier opening, the closing amount is used when a closing date
            // exists.
            if (dateRangeStart.after(sdf.parse(cur.getString(cur.getColumnIndex("opening_date"))))) {
                if (!cur.getString(cur.getColumnIndex("closing_date")).isEmpty()) {
                    if (!cur.getString(cur.getColumnIndex("closing_amount")).isEmpty()) {
                        map.put("amount", cur.getString(cur.getColumnIndex("closing_amount")));
                    } else {
                        map.put("amount", "0");
                    }
                } else {
                    if (!cur.getString(cur.getColumnIndex("opening_amount")).isEmpty()) {
                        map.put("amount", cur.getString(cur.getColumnIndex("opening_amount")));
                    } else {
                        map.put("amount", "0");
                    }
                }
            } else {
                if (!cur.getString(cur.getColumnIndex("opening_amount")).isEmpty()) {
                    map.put("amount", cur.getString(cur.getColumnIndex("opening_amount")));
                } else {
                    map.put("amount", "0");
                }
            }

            closingStocks.add(map);


            cur.moveToNext();
        }


        cur.close();
        db.close();

        return closingStocks;
    }

    // Closing stock for profit and loss, again as unsigned stored text. Uses closing_amount only
    // when the range finish is strictly after closing_date; otherwise opening_amount, with "0" for
    // empty text.
    public ArrayList<HashMap<String, String>> getClosingProfitAndLossStocks() throws ParseException {
        ArrayList<HashMap<String, String>> closingStocks = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select * from account_master where under_group = 'Stock-in-hand' and company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Despite its name, this holds the parsed Constants.dateRangeFinish.
        Date dateRangeStart = sdf.parse(Constants.dateRangeFinish);

        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("particulars", cur.getString(cur.getColumnIndex("name")));

            if (!cur.getString(cur.getColumnIndex("closing_date")).isEmpty()) {
                // A closing date equal to the range finish falls to the opening amount here,
                // whereas getClosingStocks counts that same day as closed.
                if (dateRangeStart.after(sdf.parse(cur.getString(cur.getColumnIndex("closing_date"))))) {
                    if (!cur.getString(cur.getColumnIndex("closing_amount")).isEmpty()) {
                        map.put("amount", cur.getString(cur.getColumnIndex("closing_amount")));
                    } else {
                        map.put("amount", "0");
                    }
                } else {
                    if (!cur.getString(cur.getColumnIndex("opening_amount")).isEmpty()) {
                        map.put("amount", cur.getString(cur.getColumnIndex("opening_amount")));
                    } else {
                        map.put("amount", "0");
                    }
                }
            } else {
                if (!cur.getString(cur.getColumnIndex("opening_amount")).isEmpty()) {
                    map.put("amount", cur.getString(cur.getColumnIndex("opening_amount")));
                } else {
                    map.put("amount", "0");
                }
            }

            closingStocks.add(map);


            cur.moveToNext();
        }


        cur.close();
        db.close();

        return closingStocks;
    }

    // Four-column trial balance for stock ledgers: the signed opening amount, and a signed closing
    // amount that starts equal to the opening amount. The closing amount is replaced once the
    // range finish reaches closing_date.
    public ArrayList<HashMap<String, String>> getClosingTB4Col() {
        ArrayList<HashMap<String, String>> closingStocks = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select * from account_master where under_group = 'Stock-in-hand' and company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(SELECT_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {

            HashMap<String, String> map = new HashMap<String, String>();


            float openAmount = 0;
            float closeAmount = 0;
            float openType = 0;


            // opening_amount must be non-null for isEmpty. Empty text leaves amountOpen at 0.
            if (!cur.getString(cur.getColumnIndex("opening_amount")).isEmpty()) {

                if (cur.getString(cur.getColumnIndex("opening_type")).equalsIgnoreCase("1")) {
                    openType = 1;
                } else {
                    openType = -1;
                }

                openAmount = Float.valueOf(cur.getString(cur.getColumnIndex("opening_amount"))) * openType;

            }

            map.put("particulars", cur.getString(cur.getColumnIndex("name")));

            map.put("amountOpen", String.valueOf(openAmount));

            // without an applicable closing entry the closing amount equals the opening amount
            closeAmount = openAmount;

            float type = 0;
            if (cur.getString(cur.getColumnIndex("closing_date")) != null && !cur.getString(cur.getColumnIndex("closing_date")).equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date closingDate = sdf.parse(cur.getString(cur.getColumnIndex("closing_date")));
                    Date rangeDate = sdf.parse(Constants.dateRangeFinish);
                    if (rangeDate.equals(closingDate) || rangeDate.after(closingDate)) {
                        if (cur.getString(cur.getColumnIndex("closing_type")).equalsIgnoreCase("1")) {
                            type = 1;
                        } else {
                            type = -1;
                        }

                        // Any parse or number failure is swallowed, leaving closeAmount equal to
                        // the opening amount.
                        closeAmount = Float.valueOf(cur.getString(cur.getColumnIndex("closing_amount"))) * type;
                    }
                } catch (Exception e) {
                }

            }

            map.put("amountClose", String.valueOf(closeAmount));

            closingStocks.add(map);


            cur.moveToNext();
        }


        cur.close();
        db.close();

        return closingStocks;
    }

    // Ledgers under the given group or any of its descendants, within the current company.
    public ArrayList<String> profitAndLossLedgers(String groupName) {
        ArrayList<String> ledgers = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();


        String EXPENSES_QUERY = "select name from account_master where (under_group = '" + groupName + "'";


        ArrayList<String> directExpensesGroups = findGroupsWithByParentName(groupName);

        for (int i = 0; i < directExpensesGroups.size(); i++) {
            EXPENSES_QUERY = EXPENSES_QUERY + " OR under_group = '" + directExpensesGroups.get(i) + "'";
        }


        EXPENSES_QUERY = EXPENSES_QUERY + ") AND company_name = '" + Constants.companyName + "'";

        Cursor cur = db.rawQuery(EXPENSES_QUERY, null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            ledgers.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();

        return ledgers;

    }

    // Balance sheet ledgers for one side. Collects ledgers under every direct child of ledgerGroup
    // and their descendants, plus ledgerGroup itself. Profit and loss ledgers are then left out by
    // name.
    public ArrayList<String> getLeftBalanceSheetLedgers(String ledgerGroup) {
        ArrayList<String> list = new ArrayList<String>();

        // The purchase list is added twice; duplicates do not affect the contains test used below.
        ArrayList<String> profitLossLedgers = getAllPurchaseAccountsProfitAndLoss();
        profitLossLedgers.addAll(getAllSalesAccountsProfitAndLoss());
        profitLossLedgers.addAll(getAllPurchaseAccountsProfitAndLoss());
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY_GROUPS = "select group_name from under_group where parent = '" + ledgerGroup + "'";

        // "Current Assests", with this spelling, switches the child lookup to the children of
        // Primary.
        if (ledgerGroup.equalsIgnoreCase("Current Assests")) {
            SELECT_QUERY_GROUPS = "select group_name from under_group where parent = 'Primary'";
        }

        Cursor cur = db.rawQuery(SELECT_QUERY_GROUPS, null);
        cur.moveToFirst();

        String SELECT_QUERY = " select name from account_master where (";

        for (int i = 0; i < cur.getCount(); i++) {
            if (i == 0) {
                SELECT_QUERY = SELECT_QUERY + "under_group = '" + cur.getString(0) + "'";
            } else {
                SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + cur.getString(0) + "'";
            }

            ArrayList<String> groups = findGroupsWithByParentName(cur.getString(0));
            for (int j = 0; j < groups.size(); j++) {
                SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + groups.get(j) + "'";
            }
            cur.moveToNext();
        }

        // With no child groups the clause becomes "(under_group = 'G')". Otherwise G is appended
        // as one more OR term after the children.
        if (cur.getCount() > 0) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + ledgerGroup + "'";
        } else {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + ledgerGroup + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "'";


        Cursor curs = db.rawQuery(SELECT_QUERY, null);
        curs.moveToFirst();

        for (int i = 0; i < curs.getCount(); i++) {
            // REMOVE PROFIT AND LOSS
            if (!profitLossLedgers.contains(curs.getString(0))) {
                list.add(curs.getString(0));
            }
            curs.moveToNext();
        }
        curs.close();
        cur.close();
        db.close();

        return list;
    }

    // Every ledger of the current company outside twelve fixed liability groups, minus profit and
    // loss ledgers. Only those exact groups are excluded, not their subgroups.
    public ArrayList<String> getRightBalanceSheetLedgers() {
        ArrayList<String> list = new ArrayList<String>();

        ArrayList<String> profitLossLedgers = getAllPurchaseAccountsProfitAndLoss();
        profitLossLedgers.addAll(getAllSalesAccountsProfitAndLoss());

        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = " select name from account_master where (under_group != 'Branch / Division' AND under_group != 'Capital Account' AND under_group != 'Reserves & Surplus' AND under_group != 'Current Liabilities' AND under_group != 'Duties & Taxes'"
                + " AND under_group != 'Provisions' AND under_group != 'Sundry Creditors' AND under_group != 'Loans (Liability)' AND under_group != 'Bank OD A/c' AND under_group != 'Secured Loans'"
                + " AND under_group != 'Unsecured Loans' AND under_group != 'Suspense A/c') AND company_name = '" + Constants.companyName + "'";

        Cursor curs = db.rawQuery(SELECT_QUERY, null);
        curs.moveToFirst();

        for (int i = 0; i < curs.getCount(); i++) {
            // REMOVE PROFIT AND LOSS
            if (!profitLossLedgers.contains(curs.getString(0))) {
                list.add(curs.getString(0));
            }
            curs.moveToNext();
        }
        curs.close();
        db.close();

        return list;
    }


    // Liability side: ledgers under the twelve fixed liability groups and every descendant of
    // each, minus profit and loss ledgers, within the current company.
    public ArrayList<String> getLeftBalanceSheetSimpleLedgers() {
        ArrayList<String> list = new ArrayList<String>();

        ArrayList<String> profitLossLedgers = getAllPurchaseAccountsProfitAndLoss();
        profitLossLedgers.addAll(getAllSalesAccountsProfitAndLoss());

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> topGroups = new ArrayList<String>();

        topGroups = findGroupsWithByParentName("Branch / Division");

        String SELECT_QUERY = " select name from account_master where (";


        // Each term ends in " OR " so the descendant loops can keep appending in the same form.
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Branch / Division'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Capital Account'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Reserves & Surplus'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Current Liabilities'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Duties & Taxes'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Provisions'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Sundry Creditors'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Loans (Liability)'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Bank OD A/c'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Secured Loans'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Unsecured Loans'" + " OR ";
        SELECT_QUERY = SELECT_QUERY + "under_group = 'Suspense A/c'" + " OR ";


        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Capital Account");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();
        topGroups = findGroupsWithByParentName("Reserves & Surplus");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();
        topGroups = findGroupsWithByParentName("Current Liabilities");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Duties & Taxes");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Provisions");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Sundry Creditors");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Loans (Liability)");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Bank OD A/c");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Secured Loans");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Unsecured Loans");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Suspense A/c");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group = '" + topGroups.get(i) + "'" + " OR ";
        }

        topGroups.clear();

        // drop the trailing " OR "
        SELECT_QUERY = SELECT_QUERY.substring(0, SELECT_QUERY.length() - 4);


        // Closes the OR list and applies the company filter to the whole group.
        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "'";


        Cursor curs = db.rawQuery(SELECT_QUERY, null);
        curs.moveToFirst();

        for (int i = 0; i < curs.getCount(); i++) {
            // REMOVE PROFIT AND LOSS
            if (!profitLossLedgers.contains(curs.getString(0))) {
                list.add(curs.getString(0));
            }
            curs.moveToNext();
        }


        curs.close();
        topGroups.clear();
        db.close();

        return list;
    }

    // Asset side, the complement of getLeftBalanceSheetSimpleLedgers: ledgers not under any of the
    // twelve liability groups or their descendants, minus profit and loss ledgers.
    public ArrayList<String> getRightBalanceSheetSimpleLedgers() {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> profitLossLedgers = getAllPurchaseAccountsProfitAndLoss();
        profitLossLedgers.addAll(getAllSalesAccountsProfitAndLoss());

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> topGroups = new ArrayList<String>();

        topGroups = findGroupsWithByParentName("Branch / Division");

        String SELECT_QUERY = " select name from account_master where (";


        // Each exclusion ends in " AND " so the descendant loops can keep appending in the same
        // form.
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Branch / Division'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Capital Account'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Reserves & Surplus'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Current Liabilities'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Duties & Taxes'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Provisions'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Sundry Creditors'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Loans (Liability)'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Bank OD A/c'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Secured Loans'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Unsecured Loans'" + " AND ";
        SELECT_QUERY = SELECT_QUERY + "under_group != 'Suspense A/c'" + " AND ";


        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Capital Account");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();
        topGroups = findGroupsWithByParentName("Reserves & Surplus");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();
        topGroups = findGroupsWithByParentName("Current Liabilities");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Duties & Taxes");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Provisions");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Sundry Creditors");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Loans (Liability)");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Bank OD A/c");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Secured Loans");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Unsecured Loans");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        topGroups = findGroupsWithByParentName("Suspense A/c");

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + "under_group != '" + topGroups.get(i) + "'" + " AND ";
        }

        topGroups.clear();

        // drop the trailing "AND "
        SELECT_QUERY = SELECT_QUERY.substring(0, SELECT_QUERY.length() - 4);


        // Closes the AND list and applies the company filter.
        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "'";


        Cursor curs = db.rawQuery(SELECT_QUERY, null);
        curs.moveToFirst();

        for (int i = 0; i < curs.getCount(); i++) {
            // REMOVE PROFIT AND LOSS
            if (!profitLossLedgers.contains(curs.getString(0))) {
                list.add(curs.getString(0));
            }
            curs.moveToNext();
        }


        curs.close();
        topGroups.clear();
        db.close();

        return list;
    }

    // True when any ledger of any company uses this group, since no company filter is applied.
    public boolean checkGroupInUse(String groupName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "select * from account_master where under_group = '" + groupName + "'";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            return false;
        }
    }

    // Ledgers under the group or its descendants in the current company, for a group summary.
    public ArrayList<String> getGroupSummaryLedgers(String groupName) {
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "Select name from account_master where (under_group = '" + groupName + "' ";

        ArrayList<String> topGroups = findGroupsWithByParentName(groupName);

        for (int i = 0; i < topGroups.size(); i++) {
            SELECT_QUERY = SELECT_QUERY + " OR under_group = '" + topGroups.get(i) + "'";
        }

        SELECT_QUERY = SELECT_QUERY + ") AND company_name = '" + Constants.companyName + "'";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return list;
    }

    // Ledgers of the current company outside Stock-in-hand, sorted by name.
    public ArrayList<String> getAllLedgerWithoutOpenClose() {
        ArrayList<String> ledgerNames = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select name from account_master where under_group != 'Stock-in-hand' AND company_name = '" + Constants.companyName + "' ORDER BY name", null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            ledgerNames.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return ledgerNames;
    }

    // Same filter as getAllLedgerWithoutOpenClose, without sorting.
    public ArrayList<String> getTwoColAccountMaster() {
        ArrayList<String> ledgerNames = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select name from account_master where under_group !='Stock-in-hand'  AND company_name = '" + Constants.companyName + "'", null);
        cur.moveToFirst();

        for (int i = 0; i < cur.getCount(); i++) {
            ledgerNames.add(cur.getString(0));
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return ledgerNames;
    }

    // Updates the company row by c_id. Ledgers and vouchers keep their company_name until
    // updateCompanyToAllTables renames them.
    public void updateCompany(int id, ContentValues contentValues) {
        String tableName = "company";
        String idColumnName = "c_id";

        updateVoucherById(id, contentValues, tableName, idColumnName);

        Toast.makeText(mContext, "Company Edited Successfully", Toast.LENGTH_SHORT).show();
    }

    // Full rows of non-stock ledgers in the current company as getData maps.
    public ArrayList<HashMap<String, String>> getFourCOlAccountMaster() {
        String SELECT_QUERY = "select * from account_master where under_group != 'Stock-in-hand' AND company_name = '" + Constants.companyName + "'";
        return getData(SELECT_QUERY);
    }

    // The single company row for this id, as a list with zero or one map.
    public ArrayList<HashMap<String, String>> getCompanyDetailsById(int id) {
        String SELECT_QUERY = "select *  from company where c_id = " + id;
        return getData(SELECT_QUERY);
    }

    // Backup readers return full rows for the named company through getData, so NULL values come
    // back as "".
    public ArrayList<HashMap<String, String>> backupAccountMaster(String companyName) {
        return getData("select * from account_master where company_name = '" + companyName + "'");
    }

    // Groups are not scoped by company, so every group row is returned.
    public ArrayList<HashMap<String, String>> backupGroups() {
        return getData("select * from under_group");
    }

    // All receipt rows of the named company, for backup.
    public ArrayList<HashMap<String, String>> backupReceiptVouchers(String companyName) {
        return getData("select * from receipt_vouchers where company_name = '" + companyName + "'");
    }

    // All payment rows of the named company, for backup.
    public ArrayList<HashMap<String, String>> backupPaymentVouchers(String companyName) {
        return getData("select * from payment_voucher where company_name = '" + companyName + "'");
    }

    // All journal rows of the named company, for backup.
    public ArrayList<HashMap<String, String>> backupJournalVouchers(String companyName) {
        return getData("select * from journal_voucher where company_name = '" + companyName + "'");
    }

    // All contra rows of the named company, for backup.
    public ArrayList<HashMap<String, String>> backupContraVouchers(String companyName) {
        return getData("select * from contra_voucher where company_name = '" + companyName + "'");
    }

    // All sales rows of the named company, for backup.
    public ArrayList<HashMap<String, String>> backupSalesVouchers(String companyName) {
        return getData("select * from sales_voucher where company_name = '" + companyName + "'");
    }

    // All purchase rows of the named company, for backup.
    public ArrayList<HashMap<String, String>> backupPurchaseVouchers(String companyName) {
        return getData("select * from purchase_voucher where company_name = '" + companyName + "'");
    }

    // Renames company_name from old to new in the ledger, voucher and date_range tables. The
    // company table row itself is not touched here.
    public void updateCompanyToAllTables(String oldCompanyName, String newCompanyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "company_name='" + oldCompanyName + "'";

        ContentValues contentValues = new ContentValues();
        contentValues.put("company_name", newCompanyName);

        db.update("account_master", contentValues, whereClause, null);
        db.update("receipt_vouchers", contentValues, whereClause, null);
        db.update("payment_voucher", contentValues, whereClause, null);
        db.update("contra_voucher", contentValues, whereClause, null);
        db.update("journal_voucher", contentValues, whereClause, null);
        db.update("sales_voucher", contentValues, whereClause, null);
        db.update("purchase_voucher", contentValues, whereClause, null);
        db.update("date_range", contentValues, whereClause, null);

        contentValues.clear();
        db.close();

        Toast.makeText(mContext, "Company Updated Successfully", Toast.LENGTH_SHORT).show();
    }

    // Inserts a company row without the default Cash and Profit & Loss ledgers that createCompany
    // adds, for restoring a backup.
    public void createBackupCompany(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("company", null, contentValues);
        db.close();
    }

    // Removes every contra voucher of the named company.
    public void deleteAllContraVouchersByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("contra_voucher", "company_name = '" + companyName + "'", null);
        db.close();
    }

    // Removes every ledger of the named company; same effect as deleteAllLedgersByName.
    public void deleteAllAccountMastersByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("account_master", "company_name = '" + companyName + "'", null);
        db.close();
    }

    // Removes every ledger of the named company; same effect as deleteAllAccountMastersByName.
    public void deleteAllLedgersByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("account_master", "company_name = '" + companyName + "'", null);
        db.close();
    }

    // Removes every journal voucher of the named company.
    public void deleteAllJournalVouchersByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("journal_voucher", "company_name = '" + companyName + "'", null);
        db.close();
    }

    // Removes every receipt of the named company.
    public void deleteAllReceiptVouchersByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("receipt_vouchers", "company_name = '" + companyName + "'", null);
        db.close();
    }

    // Removes every payment voucher of the named company.
    public void deleteAllPaymentVouchersByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("payment_voucher", "company_name = '" + companyName + "'", null);
        db.close();
    }

    // Removes every sales voucher of the named company.
    public void deleteAllSalesVouchersByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("sales_voucher", "company_name = '" + companyName + "'", null);
        db.close();
    }

    // Removes every purchase voucher of the named company.
    public void deleteAllPurchaseVouchersByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("purchase_voucher", "company_name = '" + companyName + "'", null);
        db.close();
    }

    // Deletes the company row by copany_name. Its ledgers and vouchers are removed separately by
    // the ByName delete methods.
    public void deleteCompanyByName(String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("company", "copany_name = '" + companyName + "'", null);
        db.close();
    }

    // Returns true as soon as one voucher table in the current company names the ledger in a
    // checked column, trying receipts first and purchases last. Returns false only after all six
    // find nothing.
    public boolean checkTransections(String id) {
        String validity1 = id;
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "select * from receipt_vouchers where (cr_to = '" + validity1 + "' OR dr_by = '" + validity1 + "') and company_name = '" + Constants.companyName + "'";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }

        SELECT_QUERY = "select * from payment_voucher where (cr_by = '" + validity1 + "' OR dr_by = '" + validity1 + "') and company_name = '" + Constants.companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }

        SELECT_QUERY = "select * from contra_voucher where (cr_to = '" + validity1 + "' OR dr_by = '" + validity1 + "') and company_name = '" + Constants.companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }

        SELECT_QUERY = "select * from journal_voucher where (cr_by = '" + validity1 + "' OR dr_by = '" + validity1 + "') and company_name = '" + Constants.companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }

        SELECT_QUERY = "select * from sales_voucher where (less1_name = '" + validity1 + "' OR less2_name = '"
                + validity1 + "' OR tax1_name = '" + validity1 + "' OR party = '" + validity1 + "' OR sales_ac = '" + validity1 + "') and company_name = '" + Constants.companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }

        SELECT_QUERY = "select * from purchase_voucher where (less1_name = '" + validity1 + "' OR less2_name = '"
                + validity1 + "' OR tax1_name = '" + validity1 + "' OR party = '" + validity1 + "' OR purchase_ac = '" + validity1 + "') and company_name = " + "'" + Constants.companyName + "'";
        cursor = db.rawQuery(SELECT_QUERY, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }

        cursor.close();
        db.close();
        return false;

    }

    // Inserts one opening or closing stock row; getAllOpenigClosingStock reads these back.
    public void createOpeningClosingStock(ContentValues openingClosingStockContentValues) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.insert("opening_closing_stock", null, openingClosingStockContentValues);
        db.close();
    }

    // Maps each voucher table to its id column and deletes that one row. An unknown table name
    // deletes nothing. Payment and purchase both use p_id, but in their own tables.
    public void deleteVoucherFromName(int id, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (tableName.equalsIgnoreCase("receipt_vouchers")) {
            db.delete("receipt_vouchers", "r_id = " + id, null);
        }

        if (tableName.equalsIgnoreCase("payment_voucher")) {
            db.delete("payment_voucher", "p_id = " + id, null);
        }

        if (tableName.equalsIgnoreCase("journal_voucher")) {
            db.delete("journal_voucher", "j_id = " + id, null);
        }

        if (tableName.equalsIgnoreCase("contra_voucher")) {
            db.delete("contra_voucher", "c_id = " + id, null);
        }

        if (tableName.equalsIgnoreCase("sales_voucher")) {
            db.delete("sales_voucher", "s_id = " + id, null);
        }

        if (tableName.equalsIgnoreCase("purchase_voucher")) {
            db.delete("purchase_voucher", "p_id = " + id, null);
        }


        db.close();
    }

    // True only for a ledger directly under Cash-in-hand in the current company. Subgroups of
    // Cash-in-hand do not count.
    public boolean isCashAccount(String name) {
        String validity1 = name;
        String validity = validity1.replaceAll("'", "''");

        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT_QUERY = "select * from account_master where under_group = 'Cash-in-hand' AND name = '" + validity + "' AND company_name = '" + Constants.companyName + "'";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }

    }

    // Date of the receipt with the highest r_id in any company, which is the most recently
    // inserted rather than the latest date. Today as yyyy-MM-dd when the table is empty.
    public String getLastReceiptDate() {
        SQLiteDatabase db = this.getReadableDatabase();
        String lastDate = "";

        String SELECT_QUERY = "select r_date from receipt_vouchers order by r_id desc";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (cursor.getCount() > 0) {
            lastDate = cursor.getString(0);
        } else {
            lastDate = sdf.format(calendar.getTime());
        }
        cursor.close();
        db.close();

        return lastDate;
    }

    // Same as getLastReceiptDate for payment_voucher, using p_id and date.
    public String getLastPaymentDate() {
        SQLiteDatabase db = this.getReadableDatabase();
        String lastDate = "";

        String SELECT_QUERY = "select date from payment_voucher order by p_id desc";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (cursor.getCount() > 0) {
            lastDate = cursor.getString(0);
        } else {
            lastDate = sdf.format(calendar.getTime());
        }
        cursor.close();
        db.close();

        return lastDate;
    }

    // Same as getLastReceiptDate for journal_voucher, using j_id.
    public String getLastJournalDate() {
        SQLiteDatabase db = this.getReadableDatabase();
        String lastDate = "";

        String SELECT_QUERY = "select date from journal_voucher order by j_id desc";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (cursor.getCount() > 0) {
            lastDate = cursor.getString(0);
        } else {
            lastDate = sdf.format(calendar.getTime());
        }
        cursor.close();
        db.close();

        return lastDate;
    }

    // Same as getLastReceiptDate for contra_voucher, using c_id.
    public String getLastContraDate() {
        SQLiteDatabase db = this.getReadableDatabase();
        String lastDate = "";

        String SELECT_QUERY = "select date from contra_voucher order by c_id desc";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (cursor.getCount() > 0) {
            lastDate = cursor.getString(0);
        } else {
            lastDate = sdf.format(calendar.getTime());
        }
        cursor.close();
        db.close();

        return lastDate;
    }

    // Same as getLastReceiptDate for sales_voucher, using s_id.
    public String getLastSalesDate() {
        SQLiteDatabase db = this.getReadableDatabase();
        String lastDate = "";

        String SELECT_QUERY = "select date from sales_voucher order by s_id desc";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (cursor.getCount() > 0) {
            lastDate = cursor.getString(0);
        } else {
            lastDate = sdf.format(calendar.getTime());
        }
        cursor.close();
        db.close();

        return lastDate;
    }

    // Same as getLastReceiptDate for purchase_voucher, using p_id.
    public String getLastPurchaseDate() {
        SQLiteDatabase db = this.getReadableDatabase();
        String lastDate = "";

        String SELECT_QUERY = "select date from purchase_voucher order by p_id desc";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (cursor.getCount() > 0) {
            lastDate = cursor.getString(0);
        } else {
            lastDate = sdf.format(calendar.getTime());
        }
        cursor.close();
        db.close();

        return lastDate;
    }

    // True when the named company has at least one date_range row. The row count is also written
    // to the debug log.
    public boolean isDaterangeAvailable(String companyName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "Select id from date_range where company_name = '" + companyName + "'";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        Log.d("errorHere", "isDaterangeAvailable: " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    // date_start of the company's first date_range row. With no row, getString throws
    // CursorIndexOutOfBoundsException, so callers check isDaterangeAvailable first.
    public String getStartingDate(String companyName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "Select date_start from date_range where company_name = '" + companyName + "'";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();
        String date = cursor.getString(0);
        cursor.close();
        db.close();
        return date;
    }

    // date_finish of the company's first date_range row, with the same need for an existing row as
    // getStartingDate.
    public String getFinishDate(String companyName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "Select date_finish from date_range where company_name = '" + companyName + "'";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();
        String date = cursor.getString(0);
        cursor.close();
        db.close();
        return date;
    }

    // Adds a date_range row. A company gets a second row if one already exists, and the getters
    // read only the first.
    public void insertDateRange(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("date_range", null, contentValues);
        db.close();

        Toast.makeText(mContext, "inserted Successfully", Toast.LENGTH_LONG).show();
    }

    // Updates every date_range row of the named company.
    public void updateDateRange(ContentValues contentValues, String companyName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = "date_range";
        String whereClause = "company_name = '" + companyName + "'";

        db.update(tableName, contentValues, whereClause, null);
        db.close();
    }

    // Returns the number of stored messages rather than a flag; 0 means none.
    public int isGCMMessagesAvailable() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "Select * from gcm_msg";

        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        int lastMessage = cursor.getCount();

        cursor.close();
        db.close();

        return lastMessage;
    }

    // All stored messages as getData maps, in table order.
    public ArrayList<HashMap<String, String>> getGCMMessages() {
        String SELECT_QUERY = "Select * from gcm_msg";
        return getData(SELECT_QUERY);
    }

    // Stores one message row; no Toast, so it can run off the main thread.
    public void insertGCM(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("gcm_msg", null, contentValues);
        db.close();
    }
}
