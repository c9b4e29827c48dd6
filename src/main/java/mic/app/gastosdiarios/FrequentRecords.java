/*
 * Turns the periodic templates in the automaticas table into dated pending rows in registros and,
 * once those dates arrive, moves them into the movimientos table. updateShedule is the entry
 * point: on the first call in a new month it clears registros and regenerates it with
 * createRecords, and on the first call of each day it walks registros, writes due rows as
 * movements and deletes them. createRecords reads each template into instance fields through the
 * shared cursor, then the repeat method for the template's period computes successive dd/MM/yyyy
 * dates and hands each one to saveRecord. The last processed month and day are kept in shared
 * preferences, which reset overwrites.
 */
package mic.app.gastosdiarios;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mic.app.gastosdiarios.files.Database;

public class FrequentRecords {
	private Function func;
	private Database database;
	private Context context;
	/**
	 * Cursor over the automaticas rows while createRecords runs; getDataFromDatabase reads the
	 * current row from it, so it must stay on the template being expanded.
	 */
	private Cursor cursor;
	/**
	 * Fields of the template being expanded, filled by getDataFromDatabase and read by the repeat
	 * methods, saveRecord and write; fecha holds the date of the occurrence currently being saved.
	 */
	private String cuenta;
	private String titulo;
	private String tipo;
	private String activo;
	private String periodo;
	private String repetir;
	private String categoria;
	private String cantidad;
	private String detalle;
	private String fecha;
	private String signo;
	/**
	 * Infinite-repetition symbol, loaded at the start of createRecords before saveRecord compares
	 * repetir against it.
	 */
	private String infinite;
	/**
	 * Flags derived from the template's periodo, tipo, activo and repetir; each period flag
	 * selects one repeat call in createRecords.
	 */
	private boolean isDaily;
	private boolean isWeekly;
	private boolean isBiweekly;
	private boolean isMonthly;
	private boolean isBimonthly;
	private boolean isQuarterly;
	private boolean isSemester;
	private boolean isAnnual;
	private boolean isExpense;
	private boolean isActived;
	private boolean isNonZero;

	public FrequentRecords(Context context){
		this.context = context;
		this.func = new Function(context);
		this.database = new Database(context);
	}
	
	/**
	 * Reset last month and last update.  
	 */
	public void reset(){
		SharedPreferences preferences = func.getSharedPreferences();
		// Storing a marker that differs from the real month and date makes the next updateShedule
		// run both the monthly rebuild and the daily pass.
		preferences.edit().putString("last_month", "reset").commit();
		preferences.edit().putString("last_update", "reset").commit();
	}
	/**
	 * Update records with a progress dialog
	 */
	public void updateProgress(final String sql) {
		// The dialog is shown on the calling thread and dismissed from the worker thread once
		// updateShedule returns.
		final ProgressDialog dlg = ProgressDialog.show(this.context, func.getstr(R.string.dialog_progress), func.getstr(R.string.message_progress_02));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { updateShedule(sql); }
				catch (Exception e) { }
				dlg.dismiss();
			}
		}).start();
	}

	/**
	 * updateShedule() confirm if a shedule may be saved, add and delete done update in database. 
	 */
	public void updateShedule(String sql) {
		// sql is appended after the table name, so it must be empty or a clause such as WHERE or
		// ORDER BY.
		SharedPreferences preferences = func.getSharedPreferences();
		String date = func.getDate();
		String currentMonth = func.getStringMonth(date);
		String lastUpdate = preferences.getString("last_update", "");
		String lastMonth = preferences.getString("last_month", "");
		Date currentDate = formatDate(date);
		
		// Runs once per calendar month; registros is rebuilt before the daily pass so the loop
		// below sees the new month's pending rows.
		if (lastMonth.equals(currentMonth) == false) {
			createRecords();
			preferences.edit().putString("last_month", currentMonth).commit();
		}
		// The daily pass runs only when the stored date differs from today, so repeated calls on
		// the same day do nothing.
		if (lastUpdate.equals(date) == false) {
			Cursor cursor = database.getCursor("SELECT * FROM registros " + sql);
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String cuenta = cursor.getString(cursor.getColumnIndex("cuenta"));
					String titulo = cursor.getString(cursor.getColumnIndex("titulo"));
					String categoria = cursor.getString(cursor.getColumnIndex("categoria"));
					String cantidad = cursor.getString(cursor.getColumnIndex("cantidad"));
					String signo = cursor.getString(cursor.getColumnIndex("signo"));
					String detalle = cursor.getString(cursor.getColumnIndex("detalle"));
					String fecha = cursor.getString(cursor.getColumnIndex("fecha"));
					String hora = func.getTime();
					
					// Only ten-character dd/MM/yyyy dates are parsed; other rows are logged and
					// left in registros.
					if (fecha.length() == 10) {
						Date recordDate = formatDate(fecha);
						
						// Rows dated today or earlier are due; future rows stay for a later day.
						if (recordDate.equals(currentDate) || recordDate.before(currentDate)) {
							// If the movement was already entered, the pending row is just dropped
							// and the template's count is not decremented.
							if (isExist(categoria, cantidad, signo, detalle, fecha)) {
								database.delete("registros", "_id = '" + id + "'");
							} else {
								String value = updateRepetitions(titulo);
								
								// updateRepetitions returns the count before decrementing, so a
								// template at "0" writes nothing while "1" writes its last
								// movement and drops to 0.
								if (value.equals("0") == false) {
									database.writeMovement(0, cuenta, categoria, cantidad, signo, detalle, fecha, hora);
								}
								database.delete("registros", "_id = '" + id + "'");
							}
						}
					} else {
						Log.i("GastosDiarios", "Wrong date! -> " + fecha);
					}
				} while (cursor.moveToNext());
			} cursor.close();
			// Stored only after the loop, so an exception part way through leaves the day unmarked
			// and the pass repeats on the next call.
			preferences.edit().putString("last_update", date).commit();	
		} else {
			Log.i("GastosDiarios", "Update frecuent records it's not neccesary today!");
			Log.i("GastosDiarios", "last_update: " + lastUpdate + ", date: " + date);
		}
	}
	
	/**
	 * updateRepetitions() update database frecuentes records.
	 */
	private String updateRepetitions(String titulo) {
		// Looks up the template by title; if none matches, the infinite symbol is returned so the
		// movement is still written.
		Cursor cursor = database.getCursor("SELECT * FROM automaticas WHERE titulo = '" + escape(titulo) + "'");
		String infinite = func.getstr(R.string.infinite_symbol);
		String value = infinite;
		if (cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String repeat = cursor.getString(cursor.getColumnIndex("repetir"));
			value = repeat;
			// Infinite and exhausted counts are left as stored; for example repetir "3" is updated
			// to 2 and "3" is returned.
			if (repeat.equals(infinite) == false && repeat.equals("0") == false) {
				SQLiteDatabase db = database.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("repetir", (func.strToInt(repeat) - 1));
				db.update("automaticas", values, "_id ='" + id + "'", null);
			}
		} cursor.close();
		return value;
	}

	/**
	 * formatDate() format a date string in object Date.
	 */
	@SuppressLint("SimpleDateFormat")
	private Date formatDate(String strDate) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// Input is dd/MM/yyyy and is reordered to yyyy/MM/dd before parsing, e.g. "05/03/2024"
			// becomes "2024/03/05"; null is returned if parsing fails.
			date = sdf.parse(strDate.substring(6, 10) + "/" + strDate.substring(3, 5) + "/" + strDate.substring(0, 2));
		} catch (ParseException e) { e.printStackTrace(); }
		return date;
	}
	
	/**
	 * isExist() return a boolean value if register exist.   
	 */
	private boolean isExist(String categoria, String cantidad, String signo, String detalle, String fecha) {
		boolean exist = false;
		// True when any movement found for that date matches all five fields.
		Cursor cursor = database.getCursor("SELECT * FROM movimientos WHERE fecha = '" + fecha + "'");
		
		// Stops at the first match; unlike exist, the account is not compared but detalle is,
		// including any counter suffix saveRecord appended.
		while (exist == false && cursor.moveToNext()) {
			String rec1 = cursor.getString(cursor.getColumnIndex("categoria"));
			String rec2 = cursor.getString(cursor.getColumnIndex("cantidad"));
			String rec3 = cursor.getString(cursor.getColumnIndex("signo"));
			String rec4 = cursor.getString(cursor.getColumnIndex("detalle"));
			String rec5 = cursor.getString(cursor.getColumnIndex("fecha"));
			
			if (rec1.equals(categoria) && rec2.equals(cantidad) && rec3.equals(signo) && rec4.equals(detalle) && rec5.equals(fecha)) {
				exist = true;
			}
		} cursor.close();
		return exist;
	}
	
	/**
	 * createRecords() create registers to database. 
	 */
	private void createRecords() {
		// All pending rows are discarded first, so the rebuild replaces rather than adds to what
		// the previous month left.
		database.getWritableDatabase().delete("registros", null, null);
		infinite = func.getstr(R.string.infinite_symbol);
		cursor = database.getCursor("SELECT * FROM automaticas");
		
		if (cursor.moveToFirst()) {
			do {
				String startDate = cursor.getString(cursor.getColumnIndex("fecha_inicio"));
				Log.i("GastosDiarios", "startDate: " + startDate);
				// fecha_inicio is split by fixed offsets, so it must be in dd/MM/yyyy form.
				int initDay = Integer.parseInt(startDate.substring(0, 2));
				int initMonth = Integer.parseInt(startDate.substring(3, 5));
				int initYear = Integer.parseInt(startDate.substring(6, 10));
				// Must run before the checks below, as it sets the flags and fields from the row
				// the shared cursor is on.
				getDataFromDatabase();
				if (isNonZero && isActived) {
				int repeat;
					// repeat counts the occurrences still to come: a date that already has its
					// movement is skipped without using one up.
					if (repetir.equals(infinite)) {
						// An infinite template is expanded to 100 occurrences per rebuild.
						repeat = 100;
					} else {
						repeat = func.strToInt(repetir);
					}
					if (repeat > 0) {
						if (isDaily) { 		repeatDaily(repeat, initDay, initMonth, initYear); }
						if (isWeekly) { 	repeatWeekly(repeat, initDay, initMonth, initYear); }
						if (isBiweekly) {	repeatBiweekly(repeat, initDay, initMonth, initYear); }
						
						// The monthly family shares one method; the second argument is the step in
						// months.
						if (isMonthly) { 	repeatMonthly(repeat, 1, initDay, initMonth, initYear); }
						if (isBimonthly) {	repeatMonthly(repeat, 2, initDay, initMonth, initYear); }
						if (isQuarterly) {	repeatMonthly(repeat, 3, initDay, initMonth, initYear); }
						if (isSemester) {	repeatMonthly(repeat, 6, initDay, initMonth, initYear); }
						if (isAnnual) {		repeatMonthly(repeat, 12, initDay, initMonth, initYear); }
					}
				}
			} while (cursor.moveToNext());
		} cursor.close();
	}

	/**
	 * repeatDaily() repeat a daily register and write to database 
	 */
	private void repeatDaily(int repeat, int day, int month, int year) {
		int lastDayOfMonth;
		Calendar calendar = Calendar.getInstance();

		// Steps one day at a time, rolling to day 1 of the next month after its last day, e.g.
		// 31/12/2024 is followed by 01/01/2025. When a date already has a matching movement, max
		// grows by one, which also enlarges the total shown in the counter.
		for (int i = 1, max = repeat + 1; i < max; i++) { 
			fecha = getDate(day, month, year);
			if (exist(cuenta, categoria, cantidad, signo, fecha)) max++;
			saveRecord("Daily", " [" + i + "/" + (max - 1) + "]");
			// Month length is taken from the first of the month so setting the calendar never
			// overflows into the next month.
			calendar.set(year, (month - 1), 1);
			lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (day >= lastDayOfMonth) {
				day = 1;
				if (month >= 12) {
					month = 1;
					year++;
				} else {
					month++;
				}
			} else {
				day++;
			}
		}
	}
	
	/**
	 * repeatWeekly() repeat a weekly register and write to database 
	 */
	private void repeatWeekly(int repeat, int day, int month, int year) {
		int lastDayOfMonth;
		Calendar c = Calendar.getInstance();
		c.set(year,((month - 1)), day);
		
		for (int i = 1, max = repeat + 1; i < max; i++) {
			fecha = getDate(day, month, year);
			if (exist(cuenta, categoria, cantidad, signo, fecha)) max++;
			saveRecord("Weekly", " [" + i + "/" + (max - 1) + "]");
			c.set(year, (month - 1), 1);
			lastDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			// A week crossing the month end carries the excess over: from day 28 in a 31-day
			// month, 28 + 7 - 31 = 4 of the next month.
			if ((day + 7) > lastDayOfMonth) {
				day = ((day + 7) - lastDayOfMonth);
				if (month >= 12) {
					month = 1;
					year++;
				} else {
					month++;
				}
			} else {
				day = day + 7;
			}
		}
	}
	
	/**
	 * repeatBiweekly() repeat a biweekly register (on the 15th and on the last day of the month) and write to database 
	 */
	private void repeatBiweekly(int repeat, int day, int month, int year) {
		int lastDayOfMonth;
		Calendar calendar = Calendar.getInstance();
		
		int max = repeat + 1;
		int twoWeeks;
		calendar.set(year, (month - 1), 1);
		lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Occurrences alternate between the 15th and the month's last day; a start before the 15th
		// begins on the 15th, any later start on that month's last day. E.g. a start of 10/03/2024
		// gives 15/03, 31/03, 15/04, 30/04.
		if (day < 15) {
			twoWeeks = 1;
			lastDayOfMonth = 15;
		} else {
			twoWeeks = 2;
		}
		for (int i = 1; i < max; i++) {
			fecha = getDate(lastDayOfMonth, month, year);
			if (exist(cuenta, categoria, cantidad, signo, fecha)) max++;
			saveRecord("Biweekly", " [" + i + "/" + (max - 1) + "]");
			calendar.set(year, (month - 1), 1);
			// Recomputed for the current month so the second occurrence lands on that month's real
			// last day.
			lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (twoWeeks == 1) {
				twoWeeks = 2;
			} else {
				twoWeeks = 1;
				lastDayOfMonth = 15;
				if (month >= 12) {
					month = 1;
					year++;
				} else {
					month++;
				}
			}
		}
	}
	
	/**
	 * repeatMonthly()  repeat a monthly register and write to database 
	 */
	private void repeatMonthly(int repeat, int times, int day, int month, int year) {
		int lastDayOfMonth, selectDay;
		Calendar calendar = Calendar.getInstance();

		for (int i = 1, max = repeat + 1; i < max; i++) { 
			calendar.set(year, (month - 1), 1);
			lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// A day beyond the month's length is clamped without changing day, e.g. day 31 gives
			// 28/02/2023 and then 31/03/2023 again.
			if (day > lastDayOfMonth) {
				selectDay = lastDayOfMonth;
			} else {
				selectDay = day;
			}
			fecha = getDate(selectDay, month, year);
			if (exist(cuenta, categoria, cantidad, signo, fecha)) max++;
			saveRecord("Monthly", " [" + i + "/" + (max - 1) + "]");
			// Advances by times months and wraps the year: month 11 with times 3 becomes month 2
			// of the next year.
			if ((month + times) > 12) {
				month = (month - 12) + times;
				year++;
			} else {
				month = month + times;
			}
		}
	}
	
	/**
	 * get all data of the register.
	 */
	private void getDataFromDatabase() {
		cuenta = cursor.getString(cursor.getColumnIndex("cuenta"));
		titulo = cursor.getString(cursor.getColumnIndex("titulo"));
		tipo = cursor.getString(cursor.getColumnIndex("tipo"));
		activo = cursor.getString(cursor.getColumnIndex("activo"));
		periodo = cursor.getString(cursor.getColumnIndex("periodo"));
		repetir = cursor.getString(cursor.getColumnIndex("repetir"));
		categoria = cursor.getString(cursor.getColumnIndex("categoria"));
		cantidad = cursor.getString(cursor.getColumnIndex("cantidad"));
		detalle = cursor.getString(cursor.getColumnIndex("detalle"));
		isDaily = periodo.equals(func.getstr(R.string.daily));
		isWeekly = periodo.equals(func.getstr(R.string.weekly));
		isBiweekly = periodo.equals(func.getstr(R.string.biweekly));
		isMonthly = periodo.equals(func.getstr(R.string.monthly));
		isBimonthly = periodo.equals(func.getstr(R.string.bimonthly));
		isQuarterly = periodo.equals(func.getstr(R.string.quarterly));
		isSemester = periodo.equals(func.getstr(R.string.semiannual));
		isAnnual = periodo.equals(func.getstr(R.string.annual));
		isExpense = tipo.equals(func.getstr(R.string.expense));
		// Only the literal "si" counts as active; isNonZero excludes templates whose remaining
		// count is "0".
		isActived = activo.equals("si");
		isNonZero = repetir.equals("0") == false;
		// Expense templates get "-" and every other type gets "+".
		if (isExpense) {
			signo = "-";
		} else {
			signo = "+";
		}
	}

	/**
	 * write a register into database. 
	 */
	private void saveRecord(String type, String stringCounter) {
		// Infinite templates carry no counter; a finite one appends text such as " [2/12]" to
		// detalle.
		String s = repetir.equals(infinite) ? "" : stringCounter;
		write(0, cuenta, titulo, categoria, cantidad, signo, detalle + s, fecha);	
		Log.i("GastosDiarios", "Save " + titulo + " " + type + " -> fecha: " + fecha);

	}
	
	/**
	 * check if a register exists in database 
	 */
	private boolean exist(String cuenta, String categoria, String cantidad, String signo, String fecha) {
		boolean b;
		// Unlike isExist this ignores detalle, so a movement with the same account, category,
		// amount, sign and date counts as present whatever its text.
		Cursor c = database.getCursor("SELECT * FROM movimientos WHERE cuenta = '" + escape(cuenta) + "'" 
				+ "AND categoria = '" + escape(categoria) + "'"
				+ "AND cantidad = '" + escape(cantidad) + "'"
				+ "AND signo = '" + signo + "'"
				+ "AND fecha = '" + fecha + "'");
		
		if (c.moveToFirst()) {
			b = true;
			c.close();
		} else {
			b = false;
			c.close();
		}
		return b;
	}
	
	/**
	 * write register into database. 
	 */
	private void write(int id, String cuenta, String titulo, String categoria, String cantidad, String signo, String detalle, String fecha) {	
		// A date that already has a matching movement gets no pending row, so it is not written
		// twice.
		if(exist(cuenta, categoria, cantidad, signo, fecha) == false) {
			database.writeRecord(id, cuenta, titulo, categoria, cantidad, signo, detalle, fecha);		
		}
	}
	
	/**
	 *  get date format.  
	 */
	private String getDate(int day, int month, int year) {
		// Day and month go through func.doubleDigit to match the fixed substring offsets read in
		// createRecords and formatDate.
		return func.doubleDigit(day) + "/" + func.doubleDigit(month) + "/" + year;
	}

	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private String escape(String value) {
		// Example: O'Neil becomes O''Neil; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
