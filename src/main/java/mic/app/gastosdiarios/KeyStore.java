/*
 * Opens the app's "store_values" preferences and, on the first construction, migrates settings
 * into it from an older preference file. A flag in the new store records that the migration ran.
 * When the flag is absent, the constructor opens the old file, sets the flag, and copies each
 * setting under its new key name, using a default when the old value counts as missing. The copy
 * helpers read from the old preferences, so they only work on the path where that file has been
 * opened.
 */
package mic.app.gastosdiarios;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class KeyStore {

	/**
	 * Destination store; it also holds the flag that keeps the migration from repeating.
	 */
	private SharedPreferences prefs_new;
	/**
	 * Source store, assigned only while migrating; it stays null when the flag was already set.
	 */
	private SharedPreferences prefs_old;
	private Function func;

	public KeyStore(Context context) {

		// Bases
		prefs_new = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
		// A missing flag reads as false, so a fresh install also runs the migration and ends with
		// every key written with its default.
		boolean renameStoreValues = prefs_new.getBoolean("rename_store_values", false);

		func = new Function(context);
		// The date, month name and month and year numbers are computed once here and reused as
		// defaults by several copies below, so all date-based defaults agree.
		String dateApp = func.getDate();
		String nameMonth = func.getStringMonth(dateApp);
		int month = func.strToInt(func.getMonth(func.getDate()));
		int year =  func.strToInt(func.getYear(func.getDate()));

		// Se modificaron los nombres de Store Values y se mantuvieron los valores anteriores
		if (!renameStoreValues) {

			String old_key = context.getResources().getString(R.string.app_name);
			// The old store is named after the app name string, except that the name "Gastos
			// Diários" maps to a store called "Despesas Diárias".
			if (old_key.equals("Gastos Diários")) {
				old_key = "Despesas Diárias";
			}

			prefs_old = context.getSharedPreferences(old_key, Context.MODE_PRIVATE);

			// The flag is committed before any value is copied, so if copying stops partway, later
			// constructions do not attempt the migration again.
			prefs_new.edit().putBoolean("rename_store_values", true).commit();

			// Guardar todo lo que tenía en la base anterior en la nueva
			copyStringValue("ACCESS_KEY", "ACCESS_KEY", "");
			copyStringValue("ACCESS_SECRET", "ACCESS_SECRET", "");
			// Each call takes the new key, the old key and a default; many keys change spelling,
			// such as old "accountName" becoming "account_name", while others keep theirs. Every
			// copy commits synchronously, one write per key.
			copyStringValue("account_name", "accountName", func.getstr(R.string.cash));
			copyStringValue("agenda_category", "agenda_category", func.getstr(R.string.all));
			copyStringValue("agenda_name_month", "agenda_name_month", nameMonth);
			copyIntegerValue("agenda_number_month", "agenda_number_month", month);
			copyIntegerValue("agenda_number_year", "agenda_number_year", year);
			copyStringValue("agenda_payments", "agenda_payments", "si");
			copyStringValue("agenda_sign", "agenda_sign", "si");
			copyStringValue("agenda_sign_minus", "agenda_sign_minus", "si");
			copyStringValue("agenda_sign_plus", "agenda_sign_plus", "si");
			copyStringValue("agenda_style", "agenda_style", "agenda");
			copyStringValue("backup_automatic", "backup_automatic", "si");
			copyStringValue("balance", "balance", "");
			// Integer defaults apply whenever the old value is 0, so a balanceMode stored as 0
			// migrates as 1.
			copyIntegerValue("balance_mode", "balanceMode", 1);
			copyIntegerValue("balance_position", "balancePosition", 2);
			copyStringValue("color_app", "colorApp", "black");
			copyStringValue("current_account", "currentAccount", func.getstr(R.string.cash));
			copyIntegerValue("current_account_image", "currentAccountImage", 0);
			copyStringValue("date_format", "dateFormat", "dd/mm/yyyy");
			copyStringValue("decimals", "decimals", "si");
			copyIntegerValue("dropbox", "dropbox", 0);
			copyStringValue("filters_list", "filtersList", "si");
			copyStringValue("first_date", "first_date", "");
			copyIntegerValue("format", "format", 0);
			copyIntegerValue("gravity", "gravity", 0);
			copyStringValue("is_screen_pro", "isScreenPRO", "no");
			copyStringValue("last_balance", "last_balance", "0");
			copyStringValue("last_date", "last_date", "");
			copyStringValue("last_month", "lastMonth", "reset");
			copyStringValue("last_update", "lastUpdate", "reset");
			copyStringValue("list_category", "list_category", func.getstr(R.string.all));
			copyStringValue("list_month", "list_month", String.valueOf(month));
			copyStringValue("list_name_month", "list_name_month", nameMonth);
			copyStringValue("list_order", "list_order", "ASC");
			copyStringValue("list_sign", "list_sign", "*");
			copyStringValue("list_year", "list_year", String.valueOf(year));
			copyStringValue("password", "password", "");
			copyStringValue("password_email", "password_email", "");
			copyStringValue("projections_average", "projections_average", func.getstr(R.string.daily));
			copyStringValue("projections_expense", "projections_expense", "0");
			copyStringValue("projections_income", "projections_income", "0");
			copyIntegerValue("projections_option", "projections_option", 0);
			copyStringValue("projections_target", "projections_target", "5000");
			copyBooleanValue("projections_user_expense", "projections_user_expense", false);
			copyBooleanValue("projections_user_income", "projections_user_income", false);
			copyStringValue("protection", "protection", "no");
			copyStringValue("remaining", "remaining", "0");
			copyStringValue("report_category_biweek", "report_category_biweek", func.getBiweek(dateApp));
			copyStringValue("report_category_date", "report_category_date", dateApp);
			copyStringValue("report_category_month_name", "report_category_month_name", nameMonth);
			copyStringValue("report_category_month_number", "report_category_month_number", String.valueOf(month));
			copyIntegerValue("report_category_period", "report_category_period", 0);
			copyIntegerValue("report_category_type", "report_category_type", 0);
			copyStringValue("report_category_week", "report_category_week", func.getWeek(dateApp));
			copyStringValue("report_category_year", "report_category_year", String.valueOf(year));
			copyStringValue("report_date_date", "report_date_date", dateApp);
			copyStringValue("report_date_month_name", "report_date_month_name", nameMonth);
			copyStringValue("report_date_month_number", "report_date_month_number", String.valueOf(month));
			copyIntegerValue("report_date_period", "report_date_period", 0);
			copyIntegerValue("report_date_type", "report_date_type", 0);
			copyStringValue("report_date_year1", "report_date_year1", String.valueOf(year));
			copyStringValue("report_date_year2", "report_date_year2", String.valueOf(year));
			copyIntegerValue("screen_tablet", "screenTablet", 0);
			copyStringValue("share_action", "share_action", "");
			copyStringValue("share_file_name", "share_fileName", "");
			copyStringValue("share_format", "share_format", "XLS");
			// The share destination default comes from the first entry of a resource array rather
			// than from a literal.
			copyStringValue("share_send_to", "share_sendTo", getShareDefault());
			copyIntegerValue("share_way", "share_way", 0);
			copyStringValue("show_about_pro", "showAgain", "si");
			copyStringValue("show_activate_pro", "showAgain2", "si");
			copyIntegerValue("symbol", "symbol", 0);
			copyStringValue("time_format", "timeFormat", "12:00 pm");
			copyStringValue("title_graph", "titleGraph", "");
			copyStringValue("title_widget", "titleWidget", func.getStringMonth(dateApp));
			copyStringValue("total_expense", "totalExpense", "0");
			copyStringValue("total_income", "totalIncome", "0");
			copyStringValue("type_graph", "typeGraph", "");
			copyStringValue("verify_accounts", "verifyAccounts", "si");
			copyStringValue("verify_categories", "verifyCategories", "si");
		}
	}

	/**
	 * An absent old value and an empty one both count as missing and receive defValue; for
	 * example, an old colorApp of "" becomes "black".
	 */
	private void copyStringValue(String newKey, String oldKey, String defValue) {

		String oldValue = prefs_old.getString(oldKey, "");

		if (oldValue.equals("")) {

			prefs_new.edit().putString(newKey, defValue).commit();

		} else {

			prefs_new.edit().putString(newKey, oldValue).commit();
		}
	}

	/**
	 * Because getInt is read with default 0, zero also means missing, so an explicitly stored 0 is
	 * replaced by defValue.
	 */
	private void copyIntegerValue(String newKey, String oldKey, int defValue) {

		int oldValue = prefs_old.getInt(oldKey, 0);

		if (oldValue == 0) {

			prefs_new.edit().putInt(newKey, defValue).commit();

		} else {

			prefs_new.edit().putInt(newKey, oldValue).commit();
		}
	}

	/**
	 * Writes the old value unchanged, or false when the key is absent.
	 */
	private void copyBooleanValue(String newKey, String oldKey, boolean defValue) {

		boolean oldValue = prefs_old.getBoolean(oldKey, false);
		prefs_new.edit().putBoolean(newKey, oldValue).commit();
	}

	/**
	 * Reads the ways_to_share string array and takes its first element; an empty array would make
	 * get(0) throw.
	 */
	private String getShareDefault() {
		List<String> listShare = func.getListFromResource(R.array.ways_to_share);
		return listShare.get(0);
	}
}
