/*
 * Builds income and expense reports from the movimientos table for the selected account. Each
 * report is grouped by one of seven period modes and filtered by one of three types: both signs,
 * '+' only or '-' only. onCreateView restores type, period and the date and year selections from
 * SharedPreferences, then updateToolBar puts in the search header for the period and runs the
 * matching report method. Each report method resets shared state with clearVariables, fills
 * listSimple (one sign) or listDouble (both signs) from cursors, and ends in
 * updateListReportSimple or updateListReportDouble, which bind the list, build the chart and
 * export lists and show the totals. Pickers change a field, rerun the report and store the
 * selection with saveChanges, and the static getters expose the chart lists built by the latest
 * report.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.adapters.AdapterReportsDouble;
import mic.app.gastosdiarios.adapters.AdapterReportsSimple;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowReportDouble;
import mic.app.gastosdiarios.rows.RowReportSimple;

/**
 * Lists, totals and the cursor are fields shared by every report method, so each report relies on
 * clearVariables having run first; otherwise rows and totals from the previous report stay in the
 * lists.
 */
public class FragmentReportsByDate extends Fragment {

	/**
	 * Period values are positions in R.array.reports_02 and are shown with listPeriods.get(period), so
	 * they must stay in the same order as that array.
	 */
	private static final int REPORT_BY_DAY = 0;
	private static final int REPORT_BY_PERIOD = 1;
	private static final int REPORT_DAILY = 2;
	private static final int REPORT_WEEKLY = 3;
	private static final int REPORT_BIWEEKLY = 4;
	private static final int REPORT_MONTHLY = 5;
	private static final int REPORT_YEARLY = 6;
	/**
	 * Type value for a two-sign report. The code uses the other type values as literals, 1 for '+'
	 * only and 2 for '-' only, as seen in getSign and in reportByDay's switch.
	 */
	private static final int DOUBLE_REPORT = 0;
	
	private Context context;
	private Activity activity;
	private View view, searchView;
	private Function func;
	private CustomDialog dialog;
	private Database database;
	/**
	 * Holds the current query result, which the report methods share and getString, getInteger and
	 * getDouble read; each new query replaces the reference, and onStop closes the one held at
	 * that moment.
	 */
	private Cursor cursor;
	private SharedPreferences preferences;
	private Theme appTheme = null;
	private ListView listReport;
	private Button buttonType, buttonPeriod, buttonGraph, buttonExport;
	private TextView textDate, textMonth, textYear1, textYear2, textPeriod, textIncome, textExpense, textBalance;
	/**
	 * Set by each report method; sheetName names the export sheet, and titleGraph is stored under
	 * title_graph before the graph opens.
	 */
	private String sheetName, titleGraph;
	/**
	 * Dates are dd/mm/yyyy strings, the layout dialogDate reads by fixed character positions and
	 * builds on Ok. getListMonths sets month to the month number as text without padding, e.g.
	 * "3". year1 feeds the days-of-a-month report; year2 feeds the weekly, biweekly and monthly
	 * reports and their detail queries. datePeriod1 and datePeriod2 bound the custom range, and
	 * realDate holds the date being edited in dialogDate.
	 */
	public String date1, nameMonth, month, year1, year2, datePeriod1, datePeriod2, realDate;
	public int type = DOUBLE_REPORT;
	public int period = REPORT_BY_DAY;
	/**
	 * Running totals that sum adds to and clearVariables resets; resultRefresh shows them and
	 * their difference.
	 */
	public double totalIncome = 0, totalExpenses = 0;
	
	private List<RowReportSimple> listSimple = new ArrayList<RowReportSimple>();
	private List<RowReportDouble> listDouble = new ArrayList<RowReportDouble>();
	private List<String[]> listCSV = new ArrayList<String[]>();
	private List<RowExport> listExport = new ArrayList<RowExport>();
	/**
	 * These lists are static, so the chart data outlives this fragment instance. The getters at
	 * the end return these same list objects, and the next report clears and refills them in
	 * place.
	 */
	private static List<String> listConcepts = new ArrayList<String>();
	private static List<String> listLabels = new ArrayList<String>();
	private static List<Double> listIncomes = new ArrayList<Double>();
	private static List<Double> listExpenses = new ArrayList<Double>();
	private List<String> listTypes = new ArrayList<String>();
	private List<String> listPeriods = new ArrayList<String>();
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; all
	 * setup happens in onCreateView.
	 */
	public FragmentReportsByDate(){}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the host activity for the isFinishing checks made before each dialog is shown and
		// for building FileShare.
		this.activity = getActivity();				
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Closes the cursor held in the field; the cursors that dialogDetail opens are closed by
		// that dialog's Close button.
		if(cursor != null) cursor.close();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_reports, container, false);
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		appTheme = new Theme(context, view);
		preferences = func.getSharedPreferences();	
		// saveChanges writes back each key read here. The defaults come from func.getDate, so a
		// first run opens on the date it returns, with the month and years derived from it.
		date1 = preferences.getString("report_date_date", func.getDate());
		nameMonth = preferences.getString("report_date_month_name", func.getStringMonth(date1));
		month = preferences.getString("report_date_month_number", func.getMonth(date1));
		year1 = preferences.getString("report_date_year1", func.getYear(date1));
		year2 = preferences.getString("report_date_year2", func.getYear(date1));
		type = preferences.getInt("report_date_type", DOUBLE_REPORT);
		period = preferences.getInt("report_date_period", REPORT_BY_DAY);
		datePeriod1 = preferences.getString("report_date_period_1", func.getDate());
		datePeriod2 = preferences.getString("report_date_period_2", func.getDate());
		
		// Setear componentes y obtener datos
		TextView textAccount = appTheme.setTextNormal(R.id.textAccountName);		
		textAccount.setText(func.getCurrentAccount());
		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		listTypes = func.getListFromResource(R.array.reports_01);
		listPeriods = func.getListFromResource(R.array.reports_02);		
		LinearLayout layoutToolBar = (LinearLayout)view.findViewById(R.id.layoutToolBar);
		layoutToolBar.setBackgroundResource(appTheme.getToolBarBackground());
		buttonType = appTheme.setSpinner(R.id.buttonType);
		buttonPeriod = appTheme.setSpinner(R.id.buttonPeriod);
		listReport = (ListView)view.findViewById(R.id.listReport);				
		textIncome = appTheme.setTotalText(R.id.textIncome);
		textExpense = appTheme.setTotalText(R.id.textExpense);
		textBalance = appTheme.setTotalText(R.id.textBalance);
		buttonGraph = appTheme.setButtonNormal(R.id.buttonGraph);
		buttonExport = appTheme.setButtonNormal(R.id.buttonExport);				
		// The stored ints index listTypes and listPeriods directly, so they must stay within those lists.
		buttonType.setText(listTypes.get(type));
		buttonPeriod.setText(listPeriods.get(period));		
		// Graph and export start disabled; the two update methods enable them only when the report
		// has at least one row.
		buttonGraph.setEnabled(false);
		buttonExport.setEnabled(false);
		// INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
		if(!func.isScreenPRO()) buttonExport.setVisibility(View.INVISIBLE);
		// Builds the search header and runs the first report for the restored period and type.
		updateToolBar();
				
		// Boton Detalle por día
		listReport.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long _id) {
				// position indexes listDouble or listSimple depending on type, the same list the
				// current adapter shows.
				dialogDetail(position);
			}
		});
		
		// Boton Tipo
		buttonType.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(!activity.isFinishing()){
					final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);				
					ListView listChoice = func.createListChoice(dlg, listTypes.get(type), listTypes);
					listChoice.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {										
							// The position in the choice list becomes the type value, so the order
							// of listTypes has to match the values 0, 1 and 2 that the report
							// methods test. updateToolBar then reruns the report with the new
							// type.
							type = position;
							buttonType.setText(listTypes.get(position));
							updateToolBar();
							saveChanges();
							dlg.dismiss();
						}
					});
					dlg.show();
				}
			}
		});
		
		// Boton Reportes
		buttonPeriod.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(!activity.isFinishing()){
					final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);				
					ListView listChoice = func.createListChoice(dlg, listPeriods.get(period), listPeriods);
					listChoice.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {										
							period = position;
							buttonPeriod.setText(listPeriods.get(position));
							// updateToolBar swaps the search header for the new mode and reruns
							// the report.
							updateToolBar();
							saveChanges();
							dlg.dismiss();
						}
					});
					dlg.show();
				}
			}
		});
		
		// Boton Ver Gráfica
		buttonGraph.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// The title and graph kind go into preferences before ActivityGraph starts; commit
				// writes synchronously, so both values are stored before the activity is launched.
				preferences.edit().putString("title_graph", titleGraph).commit();
				preferences.edit().putString("type_graph", "reports_by_date").commit();
				startActivity(new Intent(context, ActivityGraph.class));
				getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		
		// Boton Compartir
		buttonExport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				FileShare fileShare = new FileShare(context, activity);
				// Exports what the latest update method filled: listCSV rows of number, concept,
				// formatted income and formatted expense, and listExport rows with the same data
				// plus a detail.
				fileShare.setFileExcelFromReportByDate(sheetName, period, listCSV, listExport);
			}
		});
		
		return view;
	}
	
	/**
	 * Replaces the period-specific search header in frameSearch and runs the report for the
	 * current period. The previous header is removed first so only one header sits in the frame.
	 * The yearly mode adds no header and runs its report directly.
	 */
	private void updateToolBar(){
		final ViewGroup searchViewHolder = (ViewGroup)view.findViewById(R.id.frameSearch);
		if(searchView != null) searchViewHolder.removeView(searchView);
		
		switch(period){
		case REPORT_BY_DAY:
			// search_3 is shared between modes: here its textDate field shows date1, while the
			// weekly, biweekly and monthly cases put a year in the same field.
			searchView = getActivity().getLayoutInflater().inflate(R.layout.search_3, null);
			searchViewHolder.addView(searchView);				
			textDate = appTheme.setDateTime(R.id.textDate);
			textDate.setText(func.getDateToDisplay(date1));
			reportByDay();
			
			// Boton Setear Fecha
			textDate.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Position 0 tells dialogDate to edit date1 and to rerun reportByDay on Ok.
					dialogDate(textDate, 0);
				}
			});
			
			break;
		case REPORT_BY_PERIOD:
			searchView = getActivity().getLayoutInflater().inflate(R.layout.search_1, null);
			searchViewHolder.addView(searchView);
			textPeriod = appTheme.setDateTime(R.id.textPeriod);
			// reportByPeriod writes textPeriod itself from datePeriod1 and datePeriod2.
			reportByPeriod();
			
			// Boton Setear Periodo
			textPeriod.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogPeriod();					
				}
			});
			
			break;
		case REPORT_DAILY:
			searchView = getActivity().getLayoutInflater().inflate(R.layout.search_2, null);
			searchViewHolder.addView(searchView);
			textMonth = appTheme.setDateTime(R.id.textMonth);
			textYear1 = appTheme.setDateTime(R.id.textYear1);
			textMonth.setText(nameMonth);
			textYear1.setText(year1);
			dailyReport();
			
			// Boton Setear Mes
			textMonth.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// getListMonths sets month and nameMonth, then reruns dailyReport.
					getListMonths(textMonth, REPORT_DAILY);					
				}
			});
			
			// Boton Setear Año
			textYear1.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					getListYears(textYear1, REPORT_DAILY);					
				}
			});
			
			break;
		case REPORT_WEEKLY:
			searchView = getActivity().getLayoutInflater().inflate(R.layout.search_3, null);
			searchViewHolder.addView(searchView);
			textYear2 = appTheme.setDateTime(R.id.textDate);
			textYear2.setText(year2);
			weeklyReport();
			
			// Boton Setear Año
			textYear2.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					getListYears(textYear2, REPORT_WEEKLY);									
				}
			});
			
			break;		
		case REPORT_BIWEEKLY:
			searchView = getActivity().getLayoutInflater().inflate(R.layout.search_3, null);
			searchViewHolder.addView(searchView);
			textYear2 = appTheme.setDateTime(R.id.textDate);
			textYear2.setText(year2);
			biweeklyReport();
			
			// Boton Setear Año
			textYear2.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					getListYears(textYear2, REPORT_BIWEEKLY);									
				}
			});
			
			break;
		case REPORT_MONTHLY:
			searchView = getActivity().getLayoutInflater().inflate(R.layout.search_3, null);
			searchViewHolder.addView(searchView);
			textYear2 = appTheme.setDateTime(R.id.textDate);
			textYear2.setText(year2);
			monthlyReport();
			
			// Boton Setear Año
			textYear2.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					getListYears(textYear2, REPORT_MONTHLY);									
				}
			});
			
			break;
		case REPORT_YEARLY:
			yearlyReport();
			break;
		}
	}
	
	/**
	 * Lists every movement on date1 as its own row, unlike the other modes, which group movements,
	 * keeping categoria as the concept and detalle for export. Type 0 takes both signs, 1 only '+'
	 * and 2 only '-'.
	 */
	private void reportByDay(){
		clearVariables();
		sheetName = func.getstr(R.string.report_title_per_day);
		titleGraph = sheetName + " - " + func.getDateToDisplay(date1);
		
		// Query
		switch(type){
		case DOUBLE_REPORT: //Gastos e ingresos
			cursor = getCursor("AND fecha = '" + date1 + "' ORDER BY fecha_idx");
			 break;
		case 1: //Ingresos
			cursor = getCursor("AND fecha = '" + date1 + "' AND signo = '+' ORDER BY fecha_idx");
			break;
		case 2: //Gastos
			cursor = getCursor("AND fecha = '" + date1 + "' AND signo = '-' ORDER BY fecha_idx");
			break;
		}
		
		// The do-while reads the first row before moving on; an empty cursor goes straight to the
		// update, which shows the empty-report toast.
		if(cursor.moveToFirst()){
			do{
				String sign =  getString("signo");
				double amount = getDouble("cantidad");
				sum(sign, amount);
				RowReportSimple row = new RowReportSimple(getString("categoria"), "", date1, sign, amount, getString("detalle"));
				listSimple.add(row);
			}while(cursor.moveToNext());					
		}
		updateListReportSimple();
		// This runs after updateListReportSimple has enabled the graph, so a single-day report
		// ends with the graph button disabled, while export stays enabled when there are rows.
		buttonGraph.setEnabled(false);
	}
	
	/**
	 * Reports a custom date range grouped by day. The local date1 and date2 shadow the field date1
	 * and hold fecha_idx bounds, not dd/mm/yyyy dates.
	 */
	private void reportByPeriod(){
		textPeriod.setText(func.getDateToDisplay(datePeriod1) + " " + func.getstr(R.string.to) + " " + func.getDateToDisplay(datePeriod2));
		// The first day is paired with 00:00:00 and the last with 23:59:59, so the inclusive
		// BETWEEN on fecha_idx spans both end days from start to finish; picking the same day
		// twice reports that one day.
		String date1 = func.getDateIdx(datePeriod1, "00:00:00");
		String date2 = func.getDateIdx(datePeriod2, "23:59:59");
		sheetName = func.getstr(R.string.report_title_by_period);
		titleGraph = sheetName + " - " + func.getDateToDisplay(datePeriod1) + " " + func.getstr(R.string.to) + " " + func.getDateToDisplay(datePeriod2);
		
		// clearVariables runs after the header text is set but before any query, so lists and
		// totals start empty.
		clearVariables();
		switch(type){
		case DOUBLE_REPORT: // Double
			cursor = getCursor("AND fecha_idx BETWEEN '" + date1 + "' AND '" + date2 + "' ORDER BY fecha_idx");
			dailyReportDouble();
			break;
		case 1: // Ingresos			
			cursor = getCursor("AND fecha_idx BETWEEN '" + date1 + "' AND '" + date2 + "' AND signo = '+' ORDER BY fecha_idx");			
			dailyReportSimple();
			break;
		case 2: // Gastos			
			cursor = getCursor("AND fecha_idx BETWEEN '" + date1 + "' AND '" + date2 + "' AND signo = '-' ORDER BY fecha_idx");			
			dailyReportSimple();
			break;
		}		
	}
	
	/**
	 * Groups the movements of month in year1 by day, in one of two ways: both signs in income and
	 * expense columns, or one sign in a single amount.
	 */
	private void dailyReport(){
		clearVariables();
		sheetName = func.getstr(R.string.report_title_daily);
		titleGraph = sheetName + " - " + nameMonth + " " + year1;	
		if(type == DOUBLE_REPORT){
			cursor = getCursor("AND mes = '" + month + "' AND year = '" + year1 + "' ORDER BY fecha_idx, signo");
			dailyReportDouble();
		}else{
			// For one-sign types, getSign yields '+' or '-' for the signo filter.
			cursor = getCursor("AND mes = '" + month  + "' AND year = '" + year1 + "' AND signo = '" + getSign() + "' ORDER BY fecha_idx");
			dailyReportSimple();
		}
	}
	
	/**
	 * Merges cursor rows into one RowReportSimple per distinct fecha. The first movement of a day
	 * creates the row, and later ones add their cantidad to it. For example, three '-' movements
	 * of 10, 5 and 2.5 on one day give a single row of 17.5, and sum raises totalExpenses by the
	 * same 17.5.
	 */
	private void dailyReportSimple(){
		if(cursor.moveToFirst()){	
			do{
				String date = getString("fecha");
				String sign =  getString("signo");
				double amount = getDouble("cantidad");
				sum(sign, amount);
				int i = searchSimple(date);
				if(i == -1){
					RowReportSimple row = new RowReportSimple(date, func.getDay(date), date, sign, amount, "");
					listSimple.add(row);
				}else{
					RowReportSimple row = listSimple.get(i);
					row.setAmount(row.getAmount() + amount);
					listSimple.set(i, row);
				}
			}while(cursor.moveToNext());					
		}	
		updateListReportSimple();
	}
	
	/**
	 * Two-sign counterpart of dailyReportSimple, keyed by func.getCompleteDate(fecha). A movement
	 * counts as income when signo is '+' and as expense otherwise. A new row starts with the first
	 * movement in one column and 0 in the other, and later movements of the day add to the
	 * matching column; e.g. +100 then -30 gives income 100 and expense 30.
	 */
	private void dailyReportDouble(){
		if(cursor.moveToFirst()){
			do{
				double income = 0, expense = 0;
				String date = getString("fecha");
				String sign = getString("signo");
				String completeDate = func.getCompleteDate(date);
				double amount = getDouble("cantidad");
				sum(sign, amount);
				if(sign.equals("+")) income = amount;
				else expense = amount;
				
				int i = searchDouble(completeDate);
				if(i == -1){
					RowReportDouble row = new RowReportDouble(completeDate, func.getDay(date), date, 
							func.getstr(R.string.incomes), income, func.getstr(R.string.expenses), expense);
					listDouble.add(row);
				}else{
					RowReportDouble row = listDouble.get(i);
					if(sign.equals("+")) row.setIncome(row.getIncome() + amount);
					else row.setExpense(row.getExpense() + amount);
					listDouble.set(i, row);
				}
			}while(cursor.moveToNext());
		}
		updateListReportDouble();
	}
	
	/**
	 * Weekly report for year2; the graph title uses the week of date1, the single-day date,
	 * together with year2.
	 */
	private void weeklyReport(){
		clearVariables();
		sheetName = func.getstr(R.string.report_title_weekly);
		titleGraph = sheetName + " - " + func.getWeekPeriod(date1) + " " + year2;
		if(type == DOUBLE_REPORT) weeklyReportDouble(year2);
		else weeklyReportSimple(year2);
	}
	
	/**
	 * Groups one sign of the year's movements into a row per semana. The search key is the week
	 * number as plain text, and week2 holds func.doubleDigit of the same number.
	 */
	private void weeklyReportSimple(String year){
		cursor = getCursor("AND year ='" + year + "' AND signo = '" + getSign() + "' ORDER BY fecha_idx");		
		if(cursor.moveToFirst()){
			do{
				String date = getString("fecha");
				String period = func.getWeekPeriod(date);
				String week = String.valueOf(getInteger("semana"));
				String week2 = func.doubleDigit(getInteger("semana"));
				String sign = getString("signo");
				double amount = getDouble("cantidad");				
				sum(sign, amount);
				int i = searchSimple(week);
				if(i == -1){
					RowReportSimple row = new RowReportSimple(period, week, week2, sign, amount, "");
					row.setIndex("label");
					listSimple.add(row);
				}else{
					RowReportSimple row = listSimple.get(i);
					row.setAmount(row.getAmount() + amount);
					listSimple.set(i, row);
				}
			}while(cursor.moveToNext());					
		}		
		// The comparison is on text, so two-digit values such as '05' and '12' order by number,
		// while '5' would sort after '12'.
		Collections.sort(listSimple, new Comparator<RowReportSimple>() {
			public int compare(RowReportSimple item1, RowReportSimple item2) {
				String date1 = item1.getDate();
				String date2 = item2.getDate();
				return date1.compareToIgnoreCase(date2);
			};
		});
		updateListReportSimple();
	}
	
	/**
	 * Two-sign weekly grouping: one row per semana with income and expense columns, filled the
	 * same way as in dailyReportDouble, then sorted like the one-sign version.
	 */
	private void weeklyReportDouble(String year){
		cursor = getCursor("AND year ='" + year + "' ORDER BY fecha_idx, signo");
		if(cursor.moveToFirst()){
			do{
				double income = 0, expense = 0;
				String date = getString("fecha");
				String period = func.getWeekPeriod(date);
				String week = String.valueOf(getInteger("semana"));
				String week2 = func.doubleDigit(getInteger("semana"));
				String sign = getString("signo");
				double amount = getDouble("cantidad");
				sum(sign, amount);
				if(sign.equals("+")) income = amount;
				else expense = amount;
				int i = searchDouble(week);
				if(i == -1){
					RowReportDouble row = new RowReportDouble(period, week, week2, func.getstr(R.string.incomes), income, func.getstr(R.string.expenses), expense);
					row.setIndex("label");
					listDouble.add(row);
				}else{
					RowReportDouble row = listDouble.get(i);
					if(sign.equals("+")) row.setIncome(row.getIncome() + amount);
					else row.setExpense(row.getExpense() + amount);
					listDouble.set(i, row);
				}
			}while(cursor.moveToNext());
		}		
		Collections.sort(listDouble, new Comparator<RowReportDouble>() {
			public int compare(RowReportDouble item1, RowReportDouble item2) {
				String date1 = item1.getDate();
				String date2 = item2.getDate();
				return date1.compareToIgnoreCase(date2);
			};
		});
		updateListReportDouble();	
	}
	
	/**
	 * Biweekly report for year2; the graph title names the biweek that getBiweek finds for date1.
	 */
	private void biweeklyReport(){
		clearVariables();
		sheetName = func.getstr(R.string.report_title_biweekly);
		titleGraph = sheetName + " - " + getBiweek(date1) + " " + year2;
		if(type == DOUBLE_REPORT) biweeklyReportDouble(year2);
		else biweeklyReportSimple(year2);		
	}
	
	private String getBiweek(String fecha){
		// func.getBiweek gives a 1-based number as text and the list from func.getBiweeks is
		// indexed from 0, hence the minus one; e.g. "3" picks list element 2.
		int i = func.strToInt(func.getBiweek(fecha)) - 1; 
		List<String> list = func.getBiweeks(func.getYear(fecha));
		return list.get(i);
	}
	
	/**
	 * Builds two rows for each name in R.array.months, one for days 1-15 and one from the 16th to
	 * the month's last day, each totalled by its own SUM query on quincena. Every row is created,
	 * empty or not, and zero rows are dropped at the end. For the second month of a leap year, the
	 * second label ends in (16-29).
	 */
	private void biweeklyReportSimple(String stringYear){
		String sign = getSign();
		int i = 1;
		for(String month : context.getResources().getStringArray(R.array.months)){
			// i is the 1-based month number matching the array position, so date1 and date2 are
			// the 1st and the 16th of that month.
			String date1 = "01" + "/" + func.doubleDigit(i) + "/" + stringYear;
			String date2 = "16" + "/" + func.doubleDigit(i) + "/" + stringYear;
			String s1 = " (1-15)", s2 = " (16-" + getLastDayOfMonth(date2) + ")";
			double totalAmount1 = getTotalBiweek(date1, sign);
			double totalAmount2 = getTotalBiweek(date2, sign);			
			listSimple.add(new RowReportSimple(month + s1, cutMonth(month)+s1, func.getBiweek(date1), sign, totalAmount1, ""));
			listSimple.add(new RowReportSimple(month + s2, cutMonth(month)+s2, func.getBiweek(date2), sign, totalAmount2, ""));
			// The totals are added from the two biweek sums rather than from individual movements.
			sum(sign, totalAmount1);
			sum(sign, totalAmount2);
			i++;
		}
		
		// Quitar cantidades en cero
		for(i = listSimple.size(); i > 0; i--){
			// Walking from the end lets remove(i-1) drop a row without shifting the rows still to
			// be checked.
			RowReportSimple row = listSimple.get(i-1); 
			if(row.getAmount() == 0) listSimple.remove(i-1);
		}		
		updateListReportSimple();				
	}
	
	/**
	 * Two-sign biweekly report: four SUM queries per month, '+' and '-' for each half. A row is
	 * kept only if its income or its expense is non-zero.
	 */
	private void biweeklyReportDouble(String stringYear){
		int i = 1;
		for(String month : context.getResources().getStringArray(R.array.months)){
			String date1 = "01" + "/" + func.doubleDigit(i) + "/" + stringYear;
			String date2 = "16" + "/" + func.doubleDigit(i) + "/" + stringYear;
			String s1 = " (1-15)", s2 = " (16-" + getLastDayOfMonth(date2) + ")";
			double totalIncome1 = getTotalBiweek(date1, "+");
			double totalIncome2 = getTotalBiweek(date2, "+");
			double totalExpenses1 = getTotalBiweek(date1, "-");
			double totalExpenses2 = getTotalBiweek(date2, "-");			
			listDouble.add(new RowReportDouble(month + s1, cutMonth(month)+s1, func.getBiweek(date1), 
					func.getstr(R.string.incomes), totalIncome1, func.getstr(R.string.expenses), totalExpenses1));			
			listDouble.add(new RowReportDouble(month + s2, cutMonth(month)+s2, func.getBiweek(date2), 
					func.getstr(R.string.incomes), totalIncome2, func.getstr(R.string.expenses), totalExpenses2));
			sum("+", totalIncome1);
			sum("+", totalIncome2);
			sum("-", totalExpenses1);
			sum("-", totalExpenses2);
			i++;
		}
		
		// Quitar cantidades en cero
		for(i = listDouble.size(); i > 0; i--){
			RowReportDouble row = listDouble.get(i-1); 
			if(row.getIncome() == 0 && row.getExpense() == 0) listDouble.remove(i-1);
		}		
		updateListReportDouble();
	}
	
	/**
	 * Sums cantidad of one sign for the biweek and year that date falls in, reading column 0 of
	 * the first row, and returns 0 when there is no first row. Each call replaces the shared
	 * cursor field.
	 */
	private double getTotalBiweek(String date, String sign){
		double amount = 0;
		String biweek = func.getBiweek(date);
		String year = func.getYear(date);
		cursor = getSum("AND year ='" + year + "' AND quincena = '" + biweek + "' AND signo ='" + sign + "'");
		if(cursor.moveToFirst()) amount = cursor.getDouble(0);
		return amount;
	}
	
	/**
	 * Monthly report for year2, with one row per month that has movements.
	 */
	private void monthlyReport(){
		clearVariables();
		sheetName = func.getstr(R.string.report_title_monthly);
		titleGraph = sheetName + " - " + year2;
		if(type == DOUBLE_REPORT) monthlyReportDouble(year2);
		else monthlyReportSimple(year2);
	}
	
	/**
	 * Seeds twelve rows from R.array.months with amount 0 and an empty sign, adds each movement to
	 * the row of its mes, then drops rows still at 0. mes has to be 1 to 12, since it indexes
	 * months[mes-1]. A row that receives a movement takes that movement's sign, which
	 * updateListReportSimple uses to split income from expense.
	 */
	private void monthlyReportSimple(String stringYear){
		cursor = getCursor("AND year ='" + stringYear + "' AND signo ='" + getSign() + "' ORDER BY mes");
		String[] months = context.getResources().getStringArray(R.array.months);
		for(int i=0;i<12;i++){
			RowReportSimple row = new RowReportSimple(months[i], months[i], String.valueOf(i+1), "", 0, "");
			listSimple.add(row);
		}
		
		if(cursor.moveToFirst()){
			do{
				int month = getInteger("mes");
				String sign =  getString("signo");
				double amount = getDouble("cantidad");
				sum(sign, amount);
				
				// The match is on the month name, so the names in R.array.months need to be
				// distinct.
				int i = searchSimple(months[month-1]);
				if(i > -1){
					RowReportSimple row = listSimple.get(i);
					row.setSign(sign);
					row.setAmount(row.getAmount() + amount);
					listSimple.set(i, row);
				}
			}while(cursor.moveToNext());					
		}
		
		// Quitar cantidades en cero
		for(int i = listSimple.size(); i > 0; i--){
			RowReportSimple row = listSimple.get(i-1); 
			if(row.getAmount() == 0) listSimple.remove(i-1);
		}
		
		updateListReportSimple();
	}
	
	/**
	 * Two-sign monthly report: the same seeding of twelve zero rows, with movements added to
	 * income on '+' and to expense otherwise, and rows with both columns at 0 removed.
	 */
	private void monthlyReportDouble(String stringYear){
		cursor = getCursor("AND year ='" + stringYear + "' ORDER BY mes, signo");
		
		String[] months = context.getResources().getStringArray(R.array.months);
		for(int i=0;i<12;i++){
			RowReportDouble row = new RowReportDouble(months[i], months[i], String.valueOf(i+1), 
					func.getstr(R.string.incomes), 0, func.getstr(R.string.expenses), 0);
			listDouble.add(row);
		}
		
		if(cursor.moveToFirst()){			
			do{
				int month = getInteger("mes");
				String sign =  getString("signo");
				double amount = getDouble("cantidad");
				sum(sign, amount);				
				int i = searchDouble(months[month-1]);
				if(i > -1){
					RowReportDouble row = listDouble.get(i);
					if(sign.equals("+")) row.setIncome(row.getIncome() + amount);
					else row.setExpense(row.getExpense() + amount);
					listDouble.set(i, row);
				}
			}while(cursor.moveToNext());					
		}
		
		// Quitar cantidades en cero
		for(int i = listDouble.size(); i > 0; i--){
			RowReportDouble row = listDouble.get(i-1); 
			if(row.getIncome() == 0 && row.getExpense() == 0) listDouble.remove(i-1);
		}
		
		updateListReportDouble();
	}
	
	private void yearlyReport() {		
		clearVariables();
		// Covers the years database.getYears returns in ascending order; the sheet name and the
		// graph title are the same text.
		sheetName = titleGraph = func.getstr(R.string.report_title_yearly);
		if(type == DOUBLE_REPORT) yearlyReportDouble();
		else yearlyReportSimple();		
	}
	
	private void yearlyReportSimple(){
		// Runs one SUM query per year for the selected sign. A row is added only when the sum is
		// greater than 0, and only those sums enter the totals.
		ArrayList<String> years = database.getYears("ASC");		
		for(int i = 0; i < years.size(); i++){
			String year = years.get(i);
			cursor = getSum("AND year ='" + year + "' AND signo = '" + getSign() + "'");
			if(cursor.moveToFirst()){
				double amount = cursor.getDouble(0);
				if(amount > 0){
					sum(getSign(), amount);
					RowReportSimple row = new RowReportSimple(years.get(i), years.get(i), year, getSign(), amount, "");
					listSimple.add(row);
				}
			}
		}		
		updateListReportSimple();
	}
	
	private void yearlyReportDouble(){
		ArrayList<String> years = database.getYears("ASC");
		for(int i = 0; i < years.size(); i++){
			String year = years.get(i);
			double income = 0, expense = 0;
			// Runs two SUM queries per year, '+' then '-'. Both go into the totals, and a year
			// gets a row when either one is positive.
			cursor = getSum("AND year = '" + year + "' AND signo = '+'");
			if(cursor.moveToFirst()) income = cursor.getDouble(0);
			cursor = getSum("AND year = '" + year + "' AND signo = '-'");
			if(cursor.moveToFirst()) expense = cursor.getDouble(0);
			
			sum("+", income);
			sum("-", expense);
			
			if(income > 0 || expense > 0){				
				listDouble.add(new RowReportDouble(years.get(i), years.get(i), year, func.getstr(R.string.incomes), income, func.getstr(R.string.expenses), expense));
			}
		}		
		updateListReportDouble();
	}
	
	/**
	 * Linear scan comparing getIndex with equals. It returns the first matching position or -1,
	 * which the callers take as the signal to create a new row.
	 */
	private int searchSimple(String element){
		for(int i = 0; i < listSimple.size(); i++){
			String index = listSimple.get(i).getIndex();
			if(index.equals(element)) return i;
		}
		return -1;
	}
	
	private int searchDouble(String element){
		for(int i = 0; i < listDouble.size(); i++){
			String index = listDouble.get(i).getIndex();
			if(index.equals(element)) return i;
		}
		return -1;
	}
	
	/**
	 * Maps type to a signo value: 1 gives '+', 2 gives '-', and any other value gives '*'. Only
	 * the one-sign report paths call it.
	 */
	private String getSign(){
		String signo = "*";
		if(type == 1) signo = "+";
		else if(type == 2) signo = "-";
		return signo;				
	}
	
	/**
	 * Month picker for the days-of-a-month report; the current text preselects an entry. Choosing
	 * a month stores its 1-based number and name, reruns dailyReport and saves the selection.
	 */
	public void getListMonths(final TextView textView, final int typeList){
		if(!activity.isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);				
			final List<String> list = func.getListFromResource(R.array.months);
			ListView listChoice = func.createListChoice(dlg, textView.getText().toString(), list);
			listChoice.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions start at 0, so the third entry gives month "3".
					month = String.valueOf(position + 1);
					nameMonth = list.get(position);
					textView.setText(nameMonth);
					dailyReport();
					saveChanges();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Year picker shared by four modes. The list comes from database.getYears in descending order,
	 * and typeList decides which year field changes and which report reruns: REPORT_DAILY sets
	 * year1, while the weekly, biweekly and monthly modes set year2.
	 */
	private void getListYears(final TextView textView, final int typeList){
		if(!activity.isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);				
			final List<String> list = database.getYears("DESC");
			ListView listChoice = func.createListChoice(dlg, textView.getText().toString(), list);
			listChoice.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String year = list.get(position);
					textView.setText(year);
					
					if(typeList == REPORT_DAILY){
						year1 = year;
						dailyReport();
					}else if(typeList == REPORT_WEEKLY){
						year2 = year;
						weeklyReport();
					}else if(typeList == REPORT_BIWEEKLY){
						year2 = year;
						biweeklyReport();
					}else if(typeList == REPORT_MONTHLY){
						year2 = year;
						monthlyReport();
					}						
					saveChanges();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Opens a dialog listing the movements behind a tapped report row. It does nothing in
	 * REPORT_BY_DAY mode, where each row is already a single movement. The filter is built from
	 * the row's getDate according to period, and the total shown is income minus expense for a
	 * two-sign row or the row amount for a one-sign row.
	 */
	private void dialogDetail(int position) {
		if(period != REPORT_BY_DAY){			
			String date = "", sql = "", sign = "";				
			Double balance = 0.0;
			if(type == DOUBLE_REPORT){
				RowReportDouble row = listDouble.get(position);
				date = row.getDate();
				balance = row.getIncome() - row.getExpense();
			}else{
				RowReportSimple row = listSimple.get(position);
				date = row.getDate();
				balance = row.getAmount();
				sign = row.getSign();
			}

			switch(period){
			case REPORT_BY_PERIOD:
				sql = "AND fecha = '" + date + "'";
				break;
			case REPORT_DAILY:
				sql = "AND fecha = '" + date + "'";
				break;
			case REPORT_WEEKLY:
				// A padded week value such as '05' becomes '5' before it is compared with semana;
				// values of any other length pass through unchanged.
				if(date.substring(0, 1).equals("0") && date.length() == 2)
					date = date.substring(1, 2);
				sql = "AND semana = '" + date + "'" + " AND year = '" + year2 + "'";
				break;
			case REPORT_BIWEEKLY:
				sql = "AND quincena = '" + date + "'" + " AND year = '" + year2 + "'";
				break;
			case REPORT_MONTHLY: 
				sql = "AND mes = '" + date + "'" + " AND year = '" + year2 + "'";
				break;
			case REPORT_YEARLY: 
				sql = "AND year = '" + date + "'";
				break;
			}
			// A one-sign report's row lists only the movements of its sign.
			String[] args = {};
			if(type != DOUBLE_REPORT){
				sql += " AND signo = ?";
				// The sign is bound to the ? placeholder through args instead of being pasted into
				// the SQL text.
				args = new String[]{sign};
			}

			if(!activity.isFinishing()){
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_detail);
				ListView listDetail = (ListView)dlg.findViewById(R.id.listDetail);
				TextView textTotal = dialog.setTotalText(R.id.textTotal);
				Button buttonExport = dialog.setButtonDialog(R.id.buttonExport);
				Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
				
				if(!func.isScreenPRO()) buttonExport.setVisibility(View.INVISIBLE);				
				textTotal.setText(func.formatDouble(balance));
				// This is a local cursor separate from the field, so the dialog's list keeps its
				// data while reports replace the field; the Close button closes it.
				final Cursor cursor = getCursor(sql + " ORDER BY fecha_idx, signo", args);
				// With no movements, export is disabled, though the dialog still opens with an
				// empty list.
				if(cursor.getCount() == 0) buttonExport.setEnabled(false);				
				listDetail.setAdapter(new AdapterList(context, cursor, R.layout.row_movements_2));
				listDetail.setClickable(false);

				// Boton Exportar
				buttonExport.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FileShare fileShare = new FileShare(context, activity);
						fileShare.setFileExcelFromMovementList(cursor);					
					}
				});	

				// Boton Cerrar
				buttonClose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						cursor.close();
						dlg.dismiss();
					}
				});

				dlg.show();
			}
		}
	}
	
	/**
	 * Custom-range dialog: the two date fields edit datePeriod1 and datePeriod2 through dialogDate
	 * positions 1 and 2, and each pick is stored at once by saveChanges. Ok reruns reportByPeriod;
	 * Cancel only closes, so any picked dates remain stored for the next run.
	 */
	private void dialogPeriod() {
		if(!activity.isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_period);
			dialog.setTextDialog(R.id.text1);			
			dialog.setTextDialog(R.id.text2);
			final TextView textDate1 = dialog.setDateTimeDialog(R.id.textDate1);
			final TextView textDate2 = dialog.setDateTimeDialog(R.id.textDate2);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			textDate1.setText(func.getDateToDisplay(datePeriod1)); 
			textDate2.setText(func.getDateToDisplay(datePeriod2));
			
			// Boton Setear Fecha 1
			textDate1.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialogDate(textDate1, 1);					
				}
			});
			
			// Boton Setear Fecha 2
			textDate2.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialogDate(textDate2, 2);					
				}
			});
			
			// Boton Ok
			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reportByPeriod();
					dlg.dismiss();
				}
			});
			
			// Boton Cancelar
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			dlg.show();
		}
	}
	
	/**
	 * Date picker dialog in which position selects the field: 1 edits datePeriod1, 2 edits
	 * datePeriod2, and any other value edits date1, which also reruns reportByDay on Ok.
	 */
	private void dialogDate(final TextView textView, final int position){
		if(!activity.isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_date);
			final DatePicker datePicker = (DatePicker)dlg.findViewById(R.id.datePicker);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			if(position == 1) realDate = datePeriod1;
			else if(position == 2) realDate = datePeriod2;
			else realDate = date1;
			// Reads dd/mm/yyyy by position: characters 6-9 are the year, 3-4 the month and 0-1 the
			// day. DatePicker counts months from 0, so '03' becomes 2.
			int dateYear = func.strToInt(realDate.substring(6, 10));
			int dateMonth = func.strToInt(realDate.substring(3, 5)) - 1;
			int dateDay = func.strToInt(realDate.substring(0, 2));
			datePicker.updateDate(dateYear, dateMonth, dateDay);

			// Boton Ok
			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int dateYear = datePicker.getYear();
					// Adds back the 1 removed when the date was read, so the stored month uses the
					// same numbering as the string that was parsed.
					int dateMonth = datePicker.getMonth() + 1;
					int dateDay = datePicker.getDayOfMonth();	
					realDate = func.doubleDigit(dateDay) + "/" + func.doubleDigit(dateMonth) + "/" + String.valueOf(dateYear);
					textView.setText(func.getDateToDisplay(realDate));
					if(position == 1) datePeriod1 = realDate;
					else if(position == 2) datePeriod2 = realDate;
					else {
						date1 = realDate;
						reportByDay();
					}
					saveChanges();
					dlg.dismiss();
				}
			});

			// Boton Cancelar
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
		}
	}
	
	/**
	 * Read helpers on the shared cursor field. They look up the column index by name in the
	 * current row, so they work only while that cursor is positioned on a row.
	 */
	private String getString(String colName){
		return cursor.getString(cursor.getColumnIndex(colName));
	}
	
	private int getInteger(String colName){
		return cursor.getInt(cursor.getColumnIndex(colName));
	}
	
	private double getDouble(String colName){
		return cursor.getDouble(cursor.getColumnIndex(colName));
	}
	
	/**
	 * Builds a SELECT on movimientos from the account filter of func.getSqlAccount plus the
	 * caller's clause, which callers begin with AND. When the current account is the R.string.all
	 * entry, rows whose categoria equals the transfer label are left out. args fill ?
	 * placeholders, as dialogDetail uses.
	 */
	private Cursor getCursor(String sql, String... args){
		String transfer = "";
		if(func.getCurrentAccount().equals(func.getstr(R.string.all))) 
			transfer = " AND categoria <> '" + func.getstr(R.string.dialog_transfer) + "'";
		return database.getCursor("SELECT * FROM movimientos WHERE " + func.getSqlAccount() + transfer + " " + sql, args);
	}
	
	/**
	 * Applies the same filtering as getCursor but selects SUM(cantidad) as column 0, which
	 * getTotalBiweek and the yearly methods read.
	 */
	private Cursor getSum(String sql){
		String transfer = "";
		if(func.getCurrentAccount().equals(func.getstr(R.string.all))) 
			transfer = " AND categoria <> '" + func.getstr(R.string.dialog_transfer) + "'";
		return database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE " + func.getSqlAccount() + transfer + " " + sql + transfer);
	}
	
	/**
	 * Any sign other than '+' counts as an expense, including an empty or '*' value.
	 */
	private void sum(String signo, double amount){
		if(signo.equals("+")) totalIncome += amount;
		else totalExpenses += amount;
	}
	
	/**
	 * Returns the number of days in the month of a dd/mm/yyyy string using
	 * Calendar.getActualMaximum: a date in month 04 gives 30, and month 02 gives 28 or 29
	 * depending on the year. The day part only places the calendar inside that month.
	 */
	public int getLastDayOfMonth(String fecha){
		int day = func.strToInt(fecha.substring(0, 2));
		int month = func.strToInt(fecha.substring(3, 5)) - 1;
		int year = func.strToInt(fecha.substring(6, 10));
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Shortens month names to their first three characters for row labels, e.g. 'September'
	 * becomes 'Sep', unless R.string.lenguage is 'chinese' or 'hindi'. Names shorter than three
	 * characters are kept whole.
	 */
	private String cutMonth(String completeMonth){
		String newMonth = completeMonth;
		String lenguage = func.getstr(R.string.lenguage);
		if(!lenguage.equals("chinese") && !lenguage.equals("hindi"))
			if(completeMonth.length() >= 3) newMonth = completeMonth.substring(0, 3);
		return newMonth;
	}
	
	/**
	 * Binds listSimple to the ListView, then for each row in order appends to the static chart
	 * lists and the export lists. The amount counts as income when the row's sign is '+' and as
	 * expense otherwise. These lists are only appended to, so clearVariables must have run before.
	 * An empty report disables graph and export and shows a toast; the totals are refreshed in
	 * both cases.
	 */
	private void updateListReportSimple(){
		listReport.setAdapter(new AdapterReportsSimple(context, listSimple));
		if(!listSimple.isEmpty()){
			for(int i = 0; i < listSimple.size(); i++){
				RowReportSimple row = listSimple.get(i);
				double income = 0, expense = 0;
				if(row.getSign().equals("+")) income = row.getAmount();
				else expense = row.getAmount();
				
				listLabels.add(row.getLabel());
				listConcepts.add(row.getConcept());
				listIncomes.add(income);
				listExpenses.add(expense);
				// Both export forms number rows from 1 in list order.
				listCSV.add(convertToArray(String.valueOf(i+1), row.getConcept(), func.formatDouble(income), func.formatDouble(expense)));
				listExport.add(new RowExport(i+1, row.getConcept(), income, expense, row.getDetail()));
			}
			
			buttonGraph.setEnabled(true);
			buttonExport.setEnabled(true);
		}else{
			buttonGraph.setEnabled(false);
			buttonExport.setEnabled(false);
			func.toast(R.string.message_toast_05);
		}
		resultRefresh();
	}
	
	/**
	 * Two-sign counterpart: income and expense come straight from each row, the title serves as
	 * the concept and the export detail is empty.
	 */
	private void updateListReportDouble(){
		listReport.setAdapter(new AdapterReportsDouble(context, listDouble));
		if(!listDouble.isEmpty()){
			for(int i = 0; i < listDouble.size(); i++){
				RowReportDouble row = listDouble.get(i);								
				
				listLabels.add(row.getLabel());
				listConcepts.add(row.getTitle());
				listIncomes.add(row.getIncome());
				listExpenses.add(row.getExpense());
				listCSV.add(convertToArray(String.valueOf(i+1), row.getTitle(), func.formatDouble(row.getIncome()), func.formatDouble(row.getExpense())));
				listExport.add(new RowExport(i+1, row.getTitle(), row.getIncome(), row.getExpense(), ""));				
			}
			
			buttonGraph.setEnabled(true);
			buttonExport.setEnabled(true);
		}else{
			buttonGraph.setEnabled(false);
			buttonExport.setEnabled(false);
			func.toast(R.string.message_toast_05);
		}
		resultRefresh();
	}
	
	private String[] convertToArray(String s1, String s2, String s3, String s4){
		return new String[]{s1, s2, s3, s4};
	}
	
	private void resultRefresh(){
		// The balance is income minus expenses; e.g. 150 in and 40 out shows 110.
		double saldo = totalIncome - totalExpenses;
		textIncome.setText(func.formatDouble(totalIncome));
		textExpense.setText(func.formatDouble(totalExpenses));
		textBalance.setText(func.formatDouble(saldo));
	}
	
	/**
	 * Empties every list and zeroes the totals. Each report method calls it before filling,
	 * because the update methods only append.
	 */
	private void clearVariables(){
		listSimple.clear();
		listDouble.clear();
		listExport.clear();
		listCSV.clear();
		listConcepts.clear();
		listLabels.clear();
		listIncomes.clear();
		listExpenses.clear();
		totalIncome = 0;
		totalExpenses = 0;
	}
	
	/**
	 * Writes all nine keys that onCreateView reads, using commit so they are stored before the
	 * call returns.
	 */
	private void saveChanges(){
		Editor edit = preferences.edit();
		edit.putInt("report_date_type", type);
		edit.putInt("report_date_period", period);
		edit.putString("report_date_date", date1);
		edit.putString("report_date_month_name", nameMonth);
		edit.putString("report_date_month_number", month);
		edit.putString("report_date_year1", year1);
		edit.putString("report_date_year2", year2);		
		edit.putString("report_date_period_1", datePeriod1);
		edit.putString("report_date_period_2", datePeriod2);
		edit.commit();
	}
	
	/**
	 * Returns the static list itself, so a holder of it sees it change when the next report clears
	 * and refills it.
	 */
	public static List<String> getListLabels() {
		return listLabels;
	}
	
	public static List<Double> getListIncomes() {
		return listIncomes;
	}
	
	public static List<Double> getListExpenses() {
		return listExpenses;
	}

}
