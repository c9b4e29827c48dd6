/*
 * Formats money, parses numbers and converts fixed-position "dd/mm/yyyy" dates and "hh:mm am/pm"
 * times into display text, using settings from the "store_values" shared preferences. The
 * constructor reads the currency symbol, its side, the separator style and the decimals setting
 * once and builds the money formatter from them, so a change to those settings only shows in a new
 * instance. The date_format and time_format settings are read again on each call. Other methods
 * wrap resource lookups, dialog lists, installed-package checks, the account SQL filter and sums
 * over the movimientos table.
 */
package mic.app.gastosdiarios;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mic.app.gastosdiarios.adapters.AdapterChoiceArray;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowChoice;
import mic.app.gastosdiarios.rows.RowImageText;

public class Function {

	private Context context;
	private SharedPreferences preferences;
	/**
	 * Built once by the constructor and shared by formatInt and formatDouble.
	 */
	private DecimalFormat moneyFormat;
	/**
	 * 0 puts the currency symbol before the amount and anything else puts it after; percetDounble
	 * uses the same side for the percent sign.
	 */
	private int gravity;
	/**
	 * Index into getListSymbols; 0 is the "none" entry, so no symbol is added.
	 */
	private int symbol;
	/**
	 * 1 swaps the separators to the 1.234,56 style; any other value keeps 1,234.56.
	 */
	private int format;

	public Function(Context context) {

		// Must be assigned first, because getListSymbols and getSharedPreferences below both read
		// the context.
		this.context = context;

		List<String> listSymbols = getListSymbols();
		String moneyPattern = "#,##0.00";
		DecimalFormatSymbols symbols =  new DecimalFormatSymbols();

		preferences = getSharedPreferences();
		boolean decimals = preferences.getString("decimals", "si").equals("si");
		symbol = preferences.getInt("symbol", 0);
		gravity = preferences.getInt("gravity", 0);
		format = preferences.getInt("format", 0);

		char groupSeparator = ',';
		char decimalSeparator = '.';

		
		if(format == 1){
			groupSeparator = '.';
			decimalSeparator = ',';
		}
		
		// Example: symbol 1 with gravity 0 gives the pattern "¤ #,##0.00", so 1234.5 formats as "$
		// 1,234.50".
		if(symbol > 0){
			symbols.setCurrencySymbol(listSymbols.get(symbol));
			if(gravity == 0){
				moneyPattern = "\u00A4 " + moneyPattern;
			}else{
				moneyPattern += " \u00A4";
			}
		}

		 symbols.setGroupingSeparator(groupSeparator);
		 symbols.setMonetaryGroupingSeparator(groupSeparator);
		 symbols.setDecimalSeparator(decimalSeparator);
		 symbols.setMonetaryDecimalSeparator(decimalSeparator);
		 
		 moneyFormat = new DecimalFormat(moneyPattern, symbols);
		 
		 // The "0.00" in the pattern fixes two minimum fraction digits; lowering the maximum to 0
		 // also lowers the minimum, so 1234.56 prints as "1,235".
		 if(decimals){
			 moneyFormat.setMaximumFractionDigits(2);
		 }else{
			 moneyFormat.setMaximumFractionDigits(0);
		 }
	}

	/**
	 * Empty or non-integer text yields 0 because the parse error is swallowed; surrounding spaces
	 * are trimmed.
	 */
	public int strToInt(String cadena){
		int x=0;
		if(!cadena.equals("")){
			try	{
				x=Integer.parseInt(cadena.trim());
			}
			catch(NumberFormatException e){}
		}
		return x;
	}

	public double strToDouble(String cadena)	{
		double x=0;
		if(!cadena.equals("")){
			try	{
				x=Double.parseDouble(cadena.trim());
			}
			catch(NumberFormatException e){
				// A decimal comma is retried as a dot, so "12,5" gives 12.5; the retry is not
				// caught, so "1,234,5" becomes "1.234.5" and throws NumberFormatException.
				if(cadena.indexOf(",") > -1){
					x=Double.parseDouble(cadena.replace(",", "."));
				}else{
					x=0;
				}
			}
		}
		return x;
	}

	/**
	 * "#.##" keeps at most two decimals, drops trailing zeros and uses no grouping, always with a
	 * dot: 3.456 gives "3.46" and 2.0 gives "2".
	 */
	public String roundDouble(double numero){
		DecimalFormatSymbols symbols =  new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		DecimalFormat formato = new DecimalFormat("#.##", symbols);
		return formato.format(numero);
	}

	public String percetDounble(double n){
		String cadena = roundDouble(n);
		// With gravity 0, 12.5 becomes "% 12.5"; otherwise it becomes "12.5 %".
		if(gravity == 0){
			cadena = "% "+cadena;
		}else{
			cadena += " %";
		}
		return cadena;
	}

	public String roundString(String numero){
		double res = strToDouble(numero);
		return roundDouble(res);
	}

	/**
	 * Uses the same formatter as formatDouble, so the number of decimals follows the decimals
	 * setting.
	 */
	public String formatInt(double number){
		return moneyFormat.format(number);
	}

	public String formatDouble(double number){
		return moneyFormat.format(number);
	}

	/**
	 * Pads only 0 to 9: 7 gives "07", while 12 and -3 pass through as "12" and "-3".
	 */
	public String doubleDigit(int x){
		String res = "";
		String[] vct = {"00","01","02","03","04","05","06","07","08","09"};
		res = String.valueOf(x);
		if(x>=0 && x<=9){
			res = vct[x];
		}
		return res;
	}

	public String getCompleteDate(String date){
		String res = "";
		// The word order comes from the active resource set's lenguage string, not from the device
		// locale; the day is unpadded, so a day field of "05" shows as "5".
		String lenguage = getstr(R.string.lenguage);
		if (lenguage.equals("english")) {
			res = getStringMonth(date) + " "+ getDay(date) + ",  " + getYear(date);
		}else if(lenguage.equals("spanish") || lenguage.equals("portuguese")){
			res = getDay(date) + " de " + getStringMonth(date) + " de " + getYear(date);
		}else if(lenguage.equals("german")){
			res = getDay(date) + ". " + getStringMonth(date) + " " + getYear(date);
		}else if(lenguage.equals("chinese")){
			res = getYear(date) + " " + getStringMonth(date) + " " + getDay(date);
		}else{
			res = getDay(date) + " " + getStringMonth(date) + " " + getYear(date);
		}
		return res;
	}

	public String getDate(){
		String date = "";
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int mon = c.get(Calendar.MONTH) + 1;
		int monthDay = c.get(Calendar.DAY_OF_MONTH);
		// Produces the dd/mm/yyyy shape that every date parser here slices by position.
		date = doubleDigit(monthDay) + "/" + doubleDigit(mon) + "/" + year;
		return date;
	}

	public Date strToDate(String fecha){
		Date res = null;
		// Reads fixed positions, so the input must be zero-padded dd/mm/yyyy; a shorter string
		// throws.
		int dia = Integer.valueOf(fecha.substring(0,2));
		int mes = Integer.valueOf(fecha.substring(3,5)) - 1;
		int year = Integer.valueOf(fecha.substring(6,10));
		// The deprecated constructor counts years from 1900.
		res = new Date(year - 1900, mes, dia);
		return res;
	}

	public String getDateToDisplay(String fecha){
		String res = "";
		String day = fecha.substring(0, 2);
		String month = getStringMonth(fecha);
		String year = fecha.substring(6, 10);
		String format = preferences.getString("date_format", "dd/mm/yyyy");
		String date = day + "/" + month + "/" + year;

		// Month names are cut to three letters for compact display; names of three letters or
		// fewer stay whole.
		if(month.length() >= 3){
			month = month.substring(0, 3);
		}

		// Unknown date_format values fall back to day-first order.
		if(format.equals("yyyy/mm/dd")){
			res = year +"/"+ month + "/" + day;
		}else if(format.equals("mm/dd/yyyy")){
			res = month + "/" + day + "/" + year;
		}else{
			res = day + "/" + month + "/" + year;
		}

		return res;
	}

	public String getDay(String date){
		String res = "";
		// The round trip through int drops the leading zero, and non-numeric text gives "0".
		int day = strToInt(date.substring(0,2));
		res = String.valueOf(day);
		return res;
	}

	public String getWeek(String fecha){
		String res = "";
		Calendar calendario = Calendar.getInstance();
		// The date must be exactly ten characters; otherwise getYear returns "" and this parse
		// throws.
		int year = Integer.valueOf(getYear(fecha));
		int mes = Integer.valueOf(getMonth(fecha));
		int day = Integer.valueOf(getDay(fecha));
		// Starting the week on Monday changes which WEEK_OF_YEAR a Sunday falls in.
		calendario.setFirstDayOfWeek(Calendar.MONDAY);
		calendario.set(year, mes - 1, day);
		int weekNum = calendario.get(Calendar.WEEK_OF_YEAR);
		res = String.valueOf(weekNum);
		return res;
	}

	public String getWeekPeriod(String fecha){
		String res = "";
		// Month names are shortened to three letters for the range label.
		List<String> months = getListFromResource(R.array.months);
		for (int i = 0; i < months.size(); i++) {	
			String month = months.get(i);  
			if(month.length() > 3){
				month = month.substring(0, 3);
			}		
			months.set(i, month);
		}

		int dia = strToInt(fecha.substring(0,2));
		int callOffDay = dia; 
		int mes = strToInt(fecha.substring(3,5)) - 1;
		int yearc = strToInt(fecha.substring(6,10));
		int callOffYear = yearc;
		int callOffMonth = mes;
		Calendar startDay = Calendar.getInstance();
		Calendar endDay = Calendar.getInstance();
		startDay.setFirstDayOfWeek(Calendar.MONDAY);
		endDay.setFirstDayOfWeek(Calendar.MONDAY);
		startDay.set(yearc, mes, dia);
		endDay.set(callOffYear, callOffMonth, callOffDay);
		int weekStart = startDay.get(Calendar.DAY_OF_WEEK);
		int weekEnd = endDay.get(Calendar.DAY_OF_WEEK);
		int menos = 0;
		int mas = 0;
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. A Sunday steps back 6 days to its Monday
		// and ends on itself. For a Wednesday (4), the loop counts menos=2, reaching Monday; mas
		// counts 5, 6, 7 to 3, and the final check adds 1 to make 4, reaching Sunday.
		if(weekStart == 1){
			menos = 6;
			mas = 0;
		}else{
			if(weekStart == 2){
				menos = 0;
				mas=0;
			}else{
				do{
					menos++;
					weekStart--;
				}while(weekStart>2);
			}
			if(weekEnd == 7){
				mas = 1;
			}else{
				do{
					mas++;
					weekEnd++;
				}while(weekEnd<7);          
				// The loop always exits at 7, so this adds the extra day that moves from Saturday
				// to Sunday.
				if(weekEnd == 7){
					mas++;    
				}
			}
		}
		startDay.add(Calendar.DATE, menos*-1);
		endDay.add(Calendar.DATE, mas);
		// idioma --------
		String lenguaje = Locale.getDefault().getDisplayLanguage();
		String fecha1 = "";
		String fecha2 = "";
		// The order follows the device locale's display language: "English" puts the month before
		// the day.
		if(lenguaje.equals("English")){
			fecha1 = months.get(startDay.get(Calendar.MONTH)) + "-"+ startDay.get(Calendar.DAY_OF_MONTH);
			fecha2 = months.get(endDay.get(Calendar.MONTH)) + "-"+ endDay.get(Calendar.DAY_OF_MONTH);
		}else{
			fecha1 = startDay.get(Calendar.DAY_OF_MONTH) + "-"+ months.get(startDay.get(Calendar.MONTH));
			fecha2 = endDay.get(Calendar.DAY_OF_MONTH)+ "-" + months.get(endDay.get(Calendar.MONTH));	
		}
		res = fecha1 + " " + getstr(R.string.to) + " " + fecha2;
		return res;
	}

	public String getWeekDate(int week, int initYear){	
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.WEEK_OF_YEAR, week);
		calendar.set(Calendar.YEAR, initYear);
		// Monday is set before the get call, which is where the calendar resolves the week and
		// year set above.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		int dia = calendar.get(Calendar.DAY_OF_MONTH);
		int mes = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		return doubleDigit(dia) + "/" + doubleDigit(mes) + "/" + year;
	}

	public String getBiweek(String fecha){
		int res = 0;
		int dia = Integer.valueOf(getDay(fecha));
		int mes = Integer.valueOf(getMonth(fecha));
		if(dia > 0 && mes > 0){
			mes--;
			// Days 1 to 15 are the first half of the month. For example, day 20 of month 03 gives
			// (3-1)*2+2 = 6, so results run from 1 to 24, with "0" for a zero day or month.
			if(dia >= 1 && dia <= 15){
				res = 1;
			}else{
				res = 2;
			}
			res = mes * 2 + res;
		}
		return String.valueOf(res);
	}

	public ArrayList<String> getBiweeks(String year){
		String[] meses = context.getResources().getStringArray(R.array.months);
		ArrayList<String> res = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		for(int i = 0; i < meses.length; i++){		
			calendar.set(strToInt(year), i, 1);
			// Uses the month's real length, so February in a leap year is labelled "(16-29)".
			int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			res.add(meses[i] + " (1-15)");
			res.add(meses[i] + " (16-" + lastDay + ")");
		}
		return res;
	}
		
	public String getMonth(String fecha){
		int mes = strToInt(fecha.substring(3,5));
		return String.valueOf(mes);
	}

	public String getStringMonth(String fecha){
		String[] meses = context.getResources().getStringArray(R.array.months);
		int mes = strToInt(fecha.substring(3,5)) - 1;
		// Clamps out-of-range months: "00" or non-numeric text maps to the first name and "13" to
		// the last.
		if(mes < 0){
			mes = 0;
		}else if(mes > 11){
			mes = 11;
		}
		return meses[mes];
	}

	public String getYear(String date){
		String year = "";
		// Only strings of exactly ten characters yield a year; anything else gives "".
		if(date.length() == 10){
			year = date.substring(6,10);
		}
		return year;
	}

	public String getDayName(int dayNumber){
		String res = "";
		String[] week_days = context.getResources().getStringArray(R.array.week_days);
		Calendar calendar = Calendar.getInstance();
		// year 1, March, given day
		calendar.set(1, Calendar.MARCH ,dayNumber);	    	
		// Lenient calendar arithmetic carries days beyond 31 into later months. week_days must
		// start at Sunday because DAY_OF_WEEK 1 is Sunday.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if(dayOfWeek > 0 && dayOfWeek < 8){
			res = week_days[dayOfWeek - 1];
		}
		return res;
	}

	public String getTime(){
		String am_pm = "";
		Calendar c = Calendar.getInstance();
		// HOUR runs from 0 to 11, so the noon hour reads "00" and is turned into "12" below, while
		// the midnight hour stays "00 am".
		String hrs = doubleDigit(c.get(Calendar.HOUR));
		String mins = doubleDigit(c.get(Calendar.MINUTE));
		if(c.get(Calendar.AM_PM) == Calendar.AM){
			am_pm = "am";
		}else if(c.get(Calendar.AM_PM) == Calendar.PM){
			am_pm = "pm";
		}
		if(am_pm.equals("pm") && hrs.equals("00")){
			hrs = "12";
		}
		return hrs + ":" + mins + " " + am_pm;
	}

	

	public String getTimeToDisplay(String temp){
		String time = temp;
		String format = preferences.getString("time_format", "12:00 pm");
		// Times are kept in 12-hour form and converted only for display when the setting is "24:00
		// hrs".
		if(format.equals("24:00 hrs")){
			time = time12to24(time);
		}
		return time;
	}

	public String getTimeApp(String temp){
		String time = temp;
		String format = preferences.getString("time_format", "12:00 pm");
		// Turns the 24-hour text a user sees back into the stored 12-hour form; only its first
		// five characters are read, so the hours suffix is ignored.
		if(format.equals("24:00 hrs")){
			time = time24to12(time);
		}
		return time;
	}

	public String getHrs(){
		// The suffix appended to 24-hour times; Italian and French get none, and any language not
		// listed keeps "hrs".
		String res = "hrs";
		String lenguage = getstr(R.string.lenguage);
		if(lenguage.equals("german")){
			res = "Uhr";
		}else if(lenguage.equals("hindi")){
			res = "बजे";
		}else if(lenguage.equals("italian")){
			res = "";
		}else if(lenguage.equals("french")){
			res = "";
		}else if(lenguage.equals("russian")){
			res = "ч.";
		}else if(lenguage.equals("chinese")){
			res = "小时";
		}else if(lenguage.equals("portuguese")){
			res = "h";
		}else if(lenguage.equals("indonesian")){
			res = "jam";
		}
		return res;
	}
	
	public String time24to12(String temp){
		String time = temp;
		int hrsInt = Integer.parseInt(time.substring(0, 2));
		int minsInt = Integer.parseInt(time.substring(3, 5));
		String hrs = "";
		String mins = "";
		String amPm = "am";
		// Example: "18:05" gives "06:05 pm" and "12:00" gives "12:00 pm", while hour 00 stays "00
		// am".
		if(hrsInt > 12){
			hrsInt = hrsInt - 12;
			amPm = "pm";
		}else{
			if(hrsInt == 12){
				amPm = "pm";
			}
		}
		hrs = doubleDigit(hrsInt);
		mins = doubleDigit(minsInt);
		time = hrs + ":" + mins + " " + amPm;
		return time;
	}
	
	public String time12to24(String temp){
		String time = temp;
		int hrsInt = Integer.parseInt(time.substring(0, 2));
		int minsInt = Integer.parseInt(time.substring(3, 5));
		String hrs = "";
		String mins = "";
		String amPm = time.substring(6, 8);
		// Am/pm sits at positions 6 to 8; pm adds 12 except at 12, and am hours pass through
		// unchanged, so "07:45 pm" gives "19:45 hrs" when the language is not listed.
		if(amPm.equals("pm")){
			if(hrsInt != 12){
				hrsInt = hrsInt + 12;
			}
		}
		hrs = doubleDigit(hrsInt);
		mins = doubleDigit(minsInt);
		time = hrs + ":" + mins + " " + getHrs();
		return time;
	}

	public String getstr(int id){
		return context.getResources().getString(id);
	}
	
	public String getHeader(int id) {
		String header = context.getResources().getString(id);
		// Keeps the text before the first colon, so "Total:" gives "Total".
		if(header.indexOf(":") >= 0){
			header = header.substring(0, header.indexOf(":"));
		}
		return header;
	}

	public void toast(int id){
		Toast.makeText(context, getstr(id), Toast.LENGTH_SHORT).show();
	}

	public TextWatcher getWatcher(final EditText editText, final Button buttonSave){
		return new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The button state updates only once text changes, so the caller must add this
				// watcher to editText and set the starting state.
				if(editText.getText().toString().equals("")){
					buttonSave.setEnabled(false);
				}else{
					buttonSave.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		};
	}

	public ArrayList<String> getListFromResource(int id){
		String[] array = context.getResources().getStringArray(id);
		ArrayList<String> lista = new ArrayList<String>();
		for(String text : array){
			lista.add(text);
		}
		return lista;
	}

	public ListView createListChoice(Dialog dlg, String text, List<String> list){
		List<RowChoice> dataset = new ArrayList<RowChoice>();

		for(int i=0; i<list.size(); i++){
			// Each entry equal to text is marked as checked, including duplicates.
			if(text.equals(list.get(i))){
				dataset.add(new RowChoice(list.get(i), true));
			}else{
				dataset.add(new RowChoice(list.get(i), false));
			}
		}

		// The dialog's layout must contain R.id.listChoice.
		ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
		listChoice.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		AdapterChoiceArray adapterChoiceArray = new AdapterChoiceArray(dlg.getContext(), dataset);    
		listChoice.setAdapter(adapterChoiceArray);
		return listChoice;
	}

	public boolean isPasswordEnabled(){
		return preferences.getString("protection", "").equals("si");
	}

	public int getDisplayWidth(Activity activity){
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public boolean isPackageExisted(String targetPackage){
		boolean exist = false;
		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = context.getPackageManager();
		packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if(packageInfo.packageName.equals(targetPackage)){
				exist = true;
				break;
			}		   
		}
		return exist;
	}

	public List<RowImageText> getListActions(boolean detail){

		List<RowImageText> listImageText = new ArrayList<RowImageText>();
				
		listImageText.add(new RowImageText(getstr(R.string.edit), R.drawable.white_edit));
		listImageText.add(new RowImageText(getstr(R.string.delete), R.drawable.white_delete));            			
		if(detail){
			listImageText.add(new RowImageText(getstr(R.string.detail), R.drawable.white_details));
		}
		
		return listImageText;
	}

	public String getElementFromResource(int posicion, int resourceId){
		String res = "";		
		List<String> lista = getListFromResource(resourceId);	
		// An index at or past the end gives "", but a negative index throws.
		if(posicion < lista.size()){			
			res = lista.get(posicion);
		}		
		return res;
	}

	public SharedPreferences getSharedPreferences(){
		return context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
	}

	public String getSqlAccount(){
		String cuenta = getCurrentAccount();
		// quotes are doubled so the name stays inside the SQL literal
		String res = "cuenta = '" + cuenta.replace("'", "''") + "'";
		// The "all" entry turns the filter into one that matches every account except '*'.
		if(cuenta.equals(getstr(R.string.all))){
			res = "cuenta <> '*'";
		}
		return res;
	}

	public double getSum(String cuenta, String signo){
		Database database = new Database(context);

		double res = 0;
		// Quotes are doubled as in getSqlAccount. SUM over no rows is NULL, which getDouble reads
		// as 0.
		Cursor cursor = database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE cuenta = '"+cuenta.replace("'", "''")+"' AND signo = '"+signo.replace("'", "''")+"'");
		if(cursor.moveToFirst()){
			res = cursor.getDouble(0); 
		}
		cursor.close();
		return res;
	}

	public String getDateIdx(String date, String time){
		String res = "";
		int day = Integer.valueOf(getDay(date));
		int month = Integer.valueOf(getMonth(date));
		int year = Integer.valueOf(getYear(date));
		int hrInt = Integer.valueOf(time.substring(0, 2));
		int minInt = Integer.valueOf(time.substring(3, 5));
		int segInt = 0;
		String sec = time.substring(6, 8);
		// Accepts "hh:mm am/pm" or "HH:mm:ss"; am/pm text means zero seconds and converts the
		// hour, so "02:05 pm" ends the key with "140500" and "14:05:30" ends it with "140530".
		if(sec.equals("am") || sec.equals("pm")){
			segInt = 0;
		}else{
			segInt = Integer.valueOf(sec);
		}
		String amPm = time.substring(6, 8);
		if(amPm.equals("am") && hrInt == 12){
			hrInt = 0;
		}else if(amPm.equals("pm") && hrInt == 12){
			hrInt = 12;
		}else if(amPm.equals("pm")){
			 hrInt += 12;
		}
		// Builds a yyyyMMddHHmmss key, so sorting the keys as text sorts them by time.
		res = String.valueOf(year) + doubleDigit(month) + doubleDigit(day) + doubleDigit(hrInt) + doubleDigit(minInt) + doubleDigit(segInt);
		return res;
	}
	
	public void createAppFolder(){
		File sd = Environment.getExternalStorageDirectory();    	
		File archivo = new File(sd, "/" + getstr(R.string.app_name));
		File archivo2 = new File(sd, "/" + getstr(R.string.app_name)+"/temp");
		// The parent folder is created first because mkdir does not create missing parents; the
		// results are not checked.
		if(!archivo.exists()){
			archivo.mkdir();
		}
		if(!archivo2.exists()){
			archivo2.mkdir();
		}
	}

	public boolean isPRO(){
		boolean res = preferences.getBoolean("is_pro", false);
		return res;
	}
	
	public boolean isScreenPRO(){
		// A text "si" flag, unlike the boolean is_pro value.
		boolean res = preferences.getString("is_screen_pro", "no").equals("si");
		return res;
	}
	
	public boolean isTabletLandscape(){
		boolean isTablet = false;
		boolean isTabletLandscape = false;
		int orientacion = context.getResources().getConfiguration().orientation;
		isTablet = context.getResources().getBoolean(R.bool.isTablet);
		if(orientacion == Configuration.ORIENTATION_LANDSCAPE && isTablet){
			isTabletLandscape = true;
		}else{
			isTabletLandscape = false;
		}
		return isTabletLandscape;
	}

	public String getCurrentAccount(){
		// When no account is stored, it falls back to the localized cash name.
		return preferences.getString("current_account", getstr(R.string.cash));
	}
	
	public String getPackageApp(){
		return "details?id=mic.app.gastosdiarios";
	}
	
	public String getPackageLicense(){
		return "details?id=mic.app.gastosdiarios_licencia";
	}
	
	public String getDatabaseVersion(){
		Database database = new Database(context);
		return getstr(R.string.database_version) + " " + database.getVersion();
	}

	public List<String> getListSymbols(){
		// Position matters because the symbol setting stores an index; entry 0 is the localized
		// "none" text.
		return Arrays.asList(getstr(R.string.none),"$","€","£","₡","¥","R$","руб","₹","₩","S/.","₱","Gs","Bs.","₴","Rp","Kr",
				"ر.ع.","CHF","MYR","₪","T","DH","AED","MAD","Sr","RON","Q.","ZAR","AZN","Tshs","KWD", "CFA", "KSh","AKZ","OMR","Rs","HUF","BTC");
	}
}
