/*
 * Runs one-time data migrations when constructed: accounts, then duplicate categories, then
 * frequent records. Each step is guarded by its own flag in the "store_values" preferences and
 * sets that flag when done, so later constructions do nothing. The category step also switches on
 * automatic backups for FileManager.createAutomaticBackup.
 */
package mic.app.gastosdiarios.files;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowCategories;

public class VerifyUpdatesOnDatabase {
	
	private Context context;
	private Database database;
	private SharedPreferences preferences;
	
	public VerifyUpdatesOnDatabase(Context context) {
		this.context = context;
		this.database = new Database(this.context);
		this.preferences = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
		verifyAccounts();
		verifyCategories();
		verifyFrequentRecords();
	}
	
	/**
	 * Copies each automaticas row's "regla" value into its "periodo" column, matching rows by _id;
	 * this flag is a boolean, unlike the "si"/"no" strings used by the other two steps.
	 */
	private void verifyFrequentRecords() {
		boolean read = this.preferences.getBoolean("verify_frequent_records", false);
		if (!read) {
			SQLiteDatabase db = this.database.getWritableDatabase();
			Cursor cursor = this.database.getCursor("SELECT * FROM automaticas");
			if (cursor.moveToFirst()) {
				do { 
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String period = cursor.getString(cursor.getColumnIndex("regla"));
					ContentValues values = new ContentValues();
					values.put("periodo", period);
					db.update("automaticas", values, "_id = '"+id+"'", null);
				} while (cursor.moveToNext());
			}
			cursor.close();
			this.preferences.edit().putBoolean("verify_frequent_records", true).commit();
		}
	}
	
	/**
	 * Rewrites every category with the current account, which defaults to the localized cash
	 * string when no account is stored.
	 */
	private void verifyAccounts() {
		boolean read = this.preferences.getString("verify_accounts", "no").equals("si");
		if (!read) {
			String account = this.preferences.getString("current_account", this.context.getResources().getString(R.string.cash));
			Cursor cursor = this.database.getCursor("SELECT * FROM categorias");
			if (cursor.moveToFirst()) {
				do { 
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String category = cursor.getString(cursor.getColumnIndex("categoria"));
					String sign = cursor.getString(cursor.getColumnIndex("signo"));
					this.database.writeCategory(id, category, sign, account, "no");
				} while (cursor.moveToNext());
			}
			cursor.close();
			this.preferences.edit().putString("verify_accounts", "si").commit();
		}
	}

	/**
	 * Keeps the first row of each distinct (categoria, signo, cuenta) triple in name order,
	 * deletes the whole table and inserts the kept rows again. For example, two rows with the same
	 * name, sign and account become one; rows differing only in account both stay.
	 */
	private void verifyCategories() {
		// Verifica categorías repetidas
		boolean fixed = this.preferences.getString("verify_categories", "no").equals("si");
		if (!fixed) {
			ArrayList<RowCategories> list = new ArrayList<RowCategories>();
			Cursor cursor = this.database.getCursor("SELECT * FROM categorias ORDER BY categoria");
			if (cursor.moveToFirst()) {
				do {
					String categoria = cursor.getString(cursor.getColumnIndex("categoria"));
					String signo = cursor.getString(cursor.getColumnIndex("signo"));
					String cuenta = cursor.getString(cursor.getColumnIndex("cuenta"));
					if (search(categoria, signo, cuenta, list) == -1)
						list.add(new RowCategories(categoria, signo, cuenta));
				} while (cursor.moveToNext());
			}
			SQLiteDatabase db = this.database.getWritableDatabase();
			db.delete("categorias", null, null);
			if (!list.isEmpty())
				for (int a = 0; a < list.size(); a++)
					writeCategory(db, list.get(a).getCategoria(), list.get(a).getSigno(), list.get(a).getCuenta());
			cursor.close();
			db.close();
			this.preferences.edit().putString("verify_categories", "si").commit();
			this.preferences.edit().putString("backup_automatic", "si").commit();
		}
	}
	
	private void writeCategory(SQLiteDatabase db, String category, String sign, String account) {
		ContentValues values = new ContentValues();
		values.put("categoria", category);
		values.put("signo", sign);
		values.put("cuenta", account);
		db.insert("categorias", null, values);
	}
	
	/**
	 * Linear scan returning the index of the first exact match on all three fields, or -1;
	 * comparisons are case-sensitive.
	 */
	private int search(String category, String sign, String account, List<RowCategories> list) {
		int index = -1;
		for (int a = 0; a < list.size(); a++) {
			String _category = list.get(a).getCategoria();
			String _sign = list.get(a).getSigno();
			String _account = list.get(a).getCuenta();
			if (_category.equals(category) && _sign.equals(sign) && _account.equals(account)) {
				index = a;
				break;
			}
		}
		return index;
	}
}
