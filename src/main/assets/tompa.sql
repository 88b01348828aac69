-- The database asset "tompa": DBHandler.checkDB copies it when there is no database, and backups
-- copy it as the template of each company's backup file.
-- Rebuild it from the project root with:
--   rm -f src/main/assets/tompa && sqlite3 src/main/assets/tompa < src/main/assets/tompa.sql
-- It holds the final schema of DBHandler.onUpgrade, so user_version is DBHandler's
-- DATABASE_VERSION (19) and onUpgrade has nothing to do. No companies, ledgers or vouchers.

PRAGMA page_size = 1024;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE `company` (
	`c_id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`copany_name`	TEXT,
	`address`	TEXT,
	`contac_no`	INTEGER,
	`security`	INTEGER,
	`password`	TEXT,
	`fin_year_from`	TEXT,
	`books_beginning_from`	TEXT,
	`terms_and_condition`	text,
	`imei`	text,
	`expiry_date`	text,
	`company_creation_date`	text,
	`state`	text,
	`tin_gst_no`	text
);

CREATE TABLE `account_master` (
	`ledger_id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`name`	TEXT,
	`under_group`	TEXT,
	`amount`	TEXT,
	`type`	INTEGER,
	`company_name`	TEXT,
	`isOpeningStock`	INTEGER,
	`opening_date`	TEXT,
	`closing_date`	TEXT,
	`opening_amount`	TEXT,
	`closing_amount`	TEXT,
	`opening_type`	INTEGER,
	`closing_type`	INTEGER,
	`state`	text,
	`tin_gst_no`	text,
	`ledger_contact_no`	text,
	`ledger_address`	text,
	`ledger_email_address`	text
);

-- group_name must stay the second column: DBHandler reads it with getString(1).
CREATE TABLE `under_group` (
	`id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`group_name`	TEXT,
	`parent`	TEXT
);

CREATE TABLE `receipt_vouchers` (
	`r_id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`r_date`	TEXT,
	`cr_to`	TEXT,
	`dr_by`	TEXT,
	`amount`	TEXT,
	`narration`	TEXT,
	`company_name`	TEXT
);

CREATE TABLE `payment_voucher` (
	`p_id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`date`	TEXT,
	`v_no`	INTEGER,
	`dr_by`	TEXT,
	`cr_by`	TEXT,
	`amount`	TEXT,
	`narration`	TEXT,
	`company_name`	TEXT
);

CREATE TABLE `journal_voucher` (
	`j_id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`date`	TEXT,
	`v_no`	INTEGER,
	`dr_by`	TEXT,
	`cr_by`	TEXT,
	`amount`	TEXT,
	`narration`	TEXT,
	`company_name`	TEXT
);

CREATE TABLE `contra_voucher` (
	`c_id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`v_no`	INTEGER,
	`date`	TEXT,
	`cr_to`	TEXT,
	`dr_by`	TEXT,
	`amount`	TEXT,
	`narration`	TEXT,
	`company_name`	TEXT
);

CREATE TABLE `sales_voucher` (
	`s_id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`date`	TEXT,
	`party`	TEXT,
	`sales_ac`	TEXT,
	`sales_amount`	TEXT,
	`tax1_name`	TEXT,
	`tax1_amount`	TEXT,
	`tax2_name`	TEXT,
	`tax2_amount`	TEXT,
	`less1_name`	TEXT,
	`less1_amount`	TEXT,
	`less2_name`	TEXT,
	`less2_amount`	TEXT,
	`grand_total`	TEXT,
	`narration`	TEXT,
	`company_name`	TEXT,
	`is_negative`	INTEGER
);

CREATE TABLE `purchase_voucher` (
	`p_id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`date`	TEXT,
	`party`	TEXT,
	`purchase_ac`	TEXT,
	`purchase_amount`	TEXT,
	`tax1_name`	TEXT,
	`tax1_amount`	TEXT,
	`tax2_name`	TEXT,
	`tax2_amount`	TEXT,
	`less1_name`	TEXT,
	`less1_amount`	TEXT,
	`less2_name`	TEXT,
	`less2_amount`	TEXT,
	`grand_total`	TEXT,
	`narration`	TEXT,
	`company_name`	TEXT,
	`is_negative`	INTEGER
);

-- Read only by DBHandler.getAllOpenigClosingStock, which nothing calls.
CREATE TABLE `opening_closing_stock` (
	`id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`company_name`	TEXT
);

-- The tables that onUpgrade creates, as it creates them.
CREATE TABLE `last_update_date` (
	`id`	INTEGER PRIMARY KEY AUTOINCREMENT,
	`date`	TEXT
);
CREATE TABLE `states` (
`id` integer PRIMARY KEY AUTOINCREMENT,
                            `name` varchar(100) NOT NULL);
INSERT INTO `states` (`id`, `name`) VALUES
(1, 'Andaman and Nicobar (AN)'),
(2, 'Andhra Pradesh (AP)'),
(3, 'Arunachal Pradesh (AR)'),
(4, 'Assam (AS)'),
(5, 'Bihar (BR)'),
(6, 'Chandigarh (CH)'),
(7, 'Chhattisgarh (CG)'),
(8, 'Dadra and Nagar Haveli (DN)'),
(9, 'Daman and Diu (DD)'),
(10, 'Delhi (DL)'),
(11, 'Goa (GA)'),
(12, 'Gujarat (GJ)'),
(13, 'Haryana (HR)'),
(14, 'Himachal Pradesh (HP)'),
(15, 'Jammu and Kashmir (JK)'),
(16, 'Jharkhand (JH)'),
(17, 'Karnataka (KA)'),
(18, 'Kerala (KL)'),
(19, 'Lakshdweep (LD)'),
(20, 'Madhya Pradesh (MP)'),
(21, 'Maharashtra (MH)'),
(22, 'Manipur (MN)'),
(23, 'Meghalaya (ML)'),
(24, 'Mizoram (MZ)'),
(25, 'Nagaland (NL)'),
(26, 'Odisha (OD)'),
(27, 'Puducherry (PY)'),
(28, 'Punjab (PB)'),
(29, 'Rajasthan (RJ)'),
(30, 'Sikkim (SK)'),
(31, 'Tamil Nadu (TN)'),
(32, 'Tripura (TR)'),
(33, 'Uttar Pradesh (UP)'),
(34, 'Uttarakhand (UK)'),
(35, 'West Bengal (WB)');
CREATE TABLE date_range ( id INTEGER PRIMARY KEY AUTOINCREMENT, date_start TEXT, date_finish	TEXT, company_name TEXT);
CREATE TABLE gcm_msg ( id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, date TEXT);

-- The 28 default groups (AllGroups keeps positions 0-27 from deletion), named as the queries name
-- them. Primary groups have parent 'Primary'.
INSERT INTO `under_group` (`group_name`, `parent`) VALUES
('Branch / Division', 'Primary'),
('Capital Account', 'Primary'),
('Current Assets', 'Primary'),
('Current Liabilities', 'Primary'),
('Direct Expenses', 'Primary'),
('Direct Incomes', 'Primary'),
('Fixed Assets', 'Primary'),
('Indirect Expenses', 'Primary'),
('Indirect Income', 'Primary'),
('Investments', 'Primary'),
('Loans (Liability)', 'Primary'),
('Misc. Expenses (ASSET)', 'Primary'),
('Purchase Accounts', 'Primary'),
('Sales Accounts', 'Primary'),
('Suspense A/c', 'Primary'),
('Bank Accounts', 'Current Assets'),
('Bank OD A/c', 'Loans (Liability)'),
('Cash-in-hand', 'Current Assets'),
('Deposits (Asset)', 'Current Assets'),
('Duties & Taxes', 'Current Liabilities'),
('Loans & Advances (Asset)', 'Current Assets'),
('Provisions', 'Current Liabilities'),
('Reserves & Surplus', 'Capital Account'),
('Secured Loans', 'Loans (Liability)'),
('Stock-in-hand', 'Current Assets'),
('Sundry Creditors', 'Current Liabilities'),
('Sundry Debtors', 'Current Assets'),
('Unsecured Loans', 'Loans (Liability)');

PRAGMA user_version = 19;
VACUUM;
