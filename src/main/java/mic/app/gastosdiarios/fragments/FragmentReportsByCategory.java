/*
 * Builds a report of one account's income or expense movements, grouped by category, for a single
 * day, a date range, a week, a biweek, a month or a year. onCreateView restores the chosen type,
 * period and date fields from shared preferences, then updateToolBar puts in the matching search
 * controls and calls createReport. createReport turns those fields into an SQL filter kept in sql,
 * merges the rows per category into listRowCategory and refreshes the list and the total. Each
 * picker dialog changes one field, reruns createReport and saves every field. The graph and export
 * buttons first copy listRowCategory into the static and export lists through updateListReport.
 */
package mic.app.gastosdiarios.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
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
import mic.app.gastosdiarios.adapters.AdapterReportsCategory;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowCategory;
import mic.app.gastosdiarios.rows.RowExport;

public class FragmentReportsByCategory extends Fragment {
	
	/**
	 * Period codes are positions in listReports2 and pick the branches of updateToolBar and
	 * createReport, while REPORT_BY_CATEGORY is only compared against type.
	 */
	private static final int REPORT_BY_DAY = 0;
	private static final int REPORT_BY_PERIOD = 1;
	private static final int REPORT_BY_CATEGORY = 2;
	private static final int REPORT_BY_WEEK = 2;
	private static final int REPORT_BY_BIWEEK = 3;
	private static final int REPORT_BY_MONTH = 4;
	private static final int REPORT_BY_YEAR = 5;
	
    /**
     * type is a position in listReports1, where 0 is income and 1 is expense, and getSign maps it
     * to the signo value. period is a position in listReports2.
     */
    public int type = 0;
    public int period = 0;
    /**
     * Sum of every movement amount read by the latest createReport run; updateTotal enables the
     * graph and export buttons only when it is above zero.
     */
    public double totalAmount = 0;
    private Context context;
    private CustomDialog dialog;
    private Function func;
    private View view;
    private TextView textDate, textYear, textTotal, 
    	textMonth, textWeek, textBiweek, textPeriod;
    private Button buttonType, buttonPeriod, buttonGraph, buttonExport;
    private ListView listReport;
    /**
     * One merged row per category for the current report, in sorted order once createReport ends;
     * the list click handler, dialogDetail and updateListReport all read it.
     */
    private List<RowCategory> listRowCategory = 
    		new ArrayList<RowCategory>();
    private List<String> listReports1 = new ArrayList<String>();
    private List<String> listReports2 = new ArrayList<String>();
    /**
     * date1 and the period dates are day/month/year strings with two-digit day and month, as built
     * in dialogDate. week, biweek and month hold 1-based numbers as text.
     */
    public String date1, week, biweek, month, 
    	year, datePeriod1, datePeriod2, realDate, nameMonth;
    private View searchView;
    private SharedPreferences preferences;
    private Database database;
    private Cursor cursor;
    /**
     * sql holds the filter of the report shown last; it begins with AND because getCursor and
     * getSum append it after their own conditions, and dialogDetail reuses it.
     */
    private String sql, titleGraph, sheetName;
    private List<String[]> listCSV = new ArrayList<String[]>();
    private List<RowExport> listExport = new ArrayList<RowExport>();
    private Activity activity;
    private Theme appTheme;
    /**
     * Static lists that outlive this fragment instance; updateListReport refills them and the
     * public static getters hand them out.
     */
    private static List<String> 
    listCategories = new ArrayList<String>(),
    listLabels = new ArrayList<String>();
    private static List<Double> listAmounts = new ArrayList<Double>();
    
    @Override
    public void onAttach(Activity activity) {
        // The stored activity is used by every dialog method to check isFinishing before showing
        // anything.
        super.onAttach(activity);
        this.activity = getActivity();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
    	view = inflater.inflate(R.layout.fragment_reports, container, false);
    	
    	// The context comes from the container, so this needs a non-null parent view group.
    	context = container.getContext();
    	func = new Function(context);
    	dialog = new CustomDialog(context, activity);
    	database = new Database(context);
    	appTheme = new Theme(context, view);
    	preferences = func.getSharedPreferences();
    	
    	// Keys match the ones saveChanges writes. When a key is missing, each date field falls
    	// back to a value derived from today, and date1 is read first because the defaults for
    	// month name, month, week, biweek and year are all computed from it.
    	type = preferences.getInt("report_category_type", 0);
    	period = preferences.getInt("report_category_period", 0);
    	date1 = preferences.getString("report_category_date", func.getDate());
    	nameMonth = preferences.getString("report_category_month_name", 
    			func.getStringMonth(date1));
    	month = preferences.getString("report_category_month_number", 
    			func.getMonth(date1));
    	week = preferences.getString("report_category_week", 
    			func.getWeek(date1));
    	biweek = preferences.getString("report_category_biweek",
    			func.getBiweek(date1));
    	year = preferences.getString("report_category_year", 
    			func.getYear(date1));
    	datePeriod1 = preferences.getString("report_category_period_1", 
    			func.getDate());
    	datePeriod2 = preferences.getString("report_category_period_2", 
    			func.getDate());
    	
    	TextView textAccount = appTheme.setTextNormal(R.id.textAccountName);
    	textAccount.setText(func.getCurrentAccount());
    	
		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		
		// Two entries in the order income, expense, so the position chosen equals the type value
		// that getSign expects.
		listReports1 = new ArrayList<String>(Arrays.asList(func.getstr(
				R.string.income), func.getstr(R.string.expense)));
		listReports2 = func.getListFromResource(R.array.reports_03);
		
		LinearLayout layoutToolBar = (LinearLayout) view.findViewById(R.id.layoutToolBar);
		layoutToolBar.setBackgroundResource(appTheme.getToolBarBackground());
		
		buttonType = appTheme.setSpinner(R.id.buttonType);
		buttonPeriod = appTheme.setSpinner(R.id.buttonPeriod);
		listReport = (ListView) view.findViewById(R.id.listReport);
		TextView 
		textIncome = appTheme.setTotalText(R.id.textIncome),
		textExpense = appTheme.setTotalText(R.id.textExpense);
		textTotal = appTheme.setTotalText(R.id.textBalance);
		buttonGraph = appTheme.setButtonNormal(R.id.buttonGraph);
		buttonExport = appTheme.setButtonNormal(R.id.buttonExport);
		
		// The restored indexes are used directly as list positions for the button labels.
		buttonType.setText(listReports1.get(type));
		buttonPeriod.setText(listReports2.get(period));
		// Both buttons start disabled and only updateTotal, reached through updateToolBar and
		// createReport below, can enable them.
		buttonGraph.setEnabled(false);
		buttonExport.setEnabled(false);
		textTotal.setText("");
		textIncome.setVisibility(View.INVISIBLE);
		textExpense.setVisibility(View.INVISIBLE);
		updateDrawable(buttonGraph, R.drawable.chart_pie);
		updateDrawable(textTotal, R.drawable.small_sign_equal);
		
		// Builds the search controls for the restored period and runs the first report.
		updateToolBar();
		
		listReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long _id) {
				// Click positions match listRowCategory because the adapter is built from that
				// list after sortList has reordered it.
				RowCategory row = listRowCategory.get(position);
				dialogDetail(row.getLabel(), row.getAmount());
			}
		});
    	
		buttonType.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	getListTypes();
		    }
		});
			
		buttonPeriod.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	getListPeriods();
		    }
		});
		
		buttonGraph.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	// updateListReport runs first so the static lists match the rows shown; the title
		    	// and graph kind are committed to preferences before the graph activity starts.
		    	updateListReport();
		    	preferences.edit().putString("title_graph", titleGraph).commit();
		    	preferences.edit().putString("type_graph",
		    			"reports_by_category").commit();
		    	startActivity(new Intent(context, ActivityGraph.class));
		    	getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
		    }
		});
		
		buttonExport.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	// Export lists are rebuilt from the current rows right before the file is written.
		    	updateListReport();
		    	FileShare fileShare = new FileShare(context, activity);
		    	fileShare.setFileExcelFromReportByCategory(
		    			sheetName, listCSV, listExport);
		    }
		});
		
		return view;
	}
    
    /**
     * Shows the income or expense choice. A pick stores type, saves it and rebuilds the toolbar
     * and report, since the signo filter changes.
     */
    private void getListTypes() {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			
			ListView listChoice = func.createListChoice(dlg, 
					listReports1.get(type), listReports1);
			
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					type = position;
					buttonType.setText(listReports1.get(position));
					saveChanges();
					updateToolBar();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Shows the period choice. updateToolBar is needed after a pick because each period uses a
	 * different search layout.
	 */
	private void getListPeriods() {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			
			ListView listChoice = func.createListChoice(dlg,
					listReports2.get(period), listReports2);
			
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					period = position;
					buttonPeriod.setText(listReports2.get(position));
					saveChanges();
					updateToolBar();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	@SuppressLint("CutPasteId")
	private void updateToolBar() {
		// Any earlier search view is removed before a new one is inflated, so repeated calls do
		// not stack layouts. The date controls are only built when type is not REPORT_BY_CATEGORY,
		// but createReport runs with the current period in every case.
		final ViewGroup searchViewHolder = 
				(ViewGroup) view.findViewById(R.id.frameSearch);
		if(searchView != null)
			searchViewHolder.removeView(searchView);
		if(type != REPORT_BY_CATEGORY) {
			switch (period) {
			case REPORT_BY_DAY:
				searchView = getActivity().getLayoutInflater().inflate(
						R.layout.search_3, null);
				searchViewHolder.addView(searchView);
				textDate = appTheme.setDateTime(R.id.textDate);
				textDate.setText(func.getDateToDisplay(date1));
				textDate.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						dialogDate(textDate, REPORT_BY_DAY);
					}
				});
				break;
			case REPORT_BY_PERIOD:
				searchView = getActivity().getLayoutInflater().inflate(
						R.layout.search_1, null);
				searchViewHolder.addView(searchView);
				// The period text is left empty here; createReport's REPORT_BY_PERIOD branch fills
				// it.
				textPeriod = appTheme.setDateTime(R.id.textPeriod);
				textPeriod.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						dialogPeriod();
					}
				});
				break;
			case REPORT_BY_WEEK:
				searchView = getActivity().getLayoutInflater().inflate(
						R.layout.search_2, null);
				searchViewHolder.addView(searchView);
				// Week, biweek and month share search_2, so the week label sits in the field with
				// the textMonth id.
				textWeek = appTheme.setDateTime(R.id.textMonth);
				textYear = appTheme.setDateTime(R.id.textYear1);
				// The week and year numbers are turned into a date, and that date into the week's
				// period label.
				textWeek.setText(func.getWeekPeriod(func.getWeekDate(func.strToInt(week), func.strToInt(year))));
				textYear.setText(year);
				textWeek.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						getListWeeks(textWeek);
					}
				});
				textYear.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						getListYears(textYear, REPORT_BY_WEEK);
					}
				});
				break;
			case REPORT_BY_BIWEEK:
				searchView = getActivity().getLayoutInflater().inflate(
						R.layout.search_2, null);
				searchViewHolder.addView(searchView);
				textBiweek = appTheme.setDateTime(R.id.textMonth);
				textYear = appTheme.setDateTime(R.id.textYear1);
				textBiweek.setText(getBiweek(biweek));
				textYear.setText(year);
				textBiweek.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						getListBiweeks(textBiweek);
					}
				});
				textYear.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						getListYears(textYear, REPORT_BY_BIWEEK);
					}
				});
				break;
			case REPORT_BY_MONTH:
				searchView = getActivity().getLayoutInflater().inflate(
						R.layout.search_2, null);
				searchViewHolder.addView(searchView);
				textMonth = appTheme.setDateTime(R.id.textMonth);
				textYear = appTheme.setDateTime(R.id.textYear1);
				textMonth.setText(nameMonth);
				textYear.setText(year);
				textMonth.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						getListMonths(textMonth);
					}
				});
				textYear.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						getListYears(textYear, REPORT_BY_MONTH);
					}
				});
				break;
			case REPORT_BY_YEAR:
				searchView = getActivity().getLayoutInflater().inflate(
						R.layout.search_3, null);
				searchViewHolder.addView(searchView);
				// The year view reuses the single date field of search_3.
				textYear = appTheme.setDateTime(R.id.textDate);
				textYear.setText(year);
				textYear.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						getListYears(textYear, REPORT_BY_YEAR);
					}
				});
				break;
			}
		}
		createReport(period);
	}
	
	/**
	 * Each branch sets sheetName, titleGraph and sql for its period. A typeReport with no branch
	 * leaves the previous sql in place, and the query still runs on it.
	 */
	private void createReport(int typeReport) {
	    String signo = getSign();
	        	
        switch (typeReport) {

			case REPORT_BY_DAY: {
				sheetName = func.getstr(R.string.report_title_per_day);
				titleGraph = sheetName + " - " + 
						func.getDateToDisplay(date1);
				// The day filter matches fecha to date1 exactly, plus its year and the sign of the
				// chosen type.
				sql = "AND fecha = '" + date1 + "' " + 
						"AND year = '" + func.getYear(date1) + "' AND signo ='" + signo + "'";
				break;
			}
			case REPORT_BY_PERIOD: {
				sheetName = func.getstr(R.string.report_title_by_period);
		
				titleGraph = sheetName + " - " + 
						func.getDateToDisplay(datePeriod1) + " " + 
						func.getstr(R.string.to) + " " +
						func.getDateToDisplay(datePeriod2);
				
				// Both period ends widen to whole days, with the start at 00:00:00 and the end at
				// 23:59:59. BETWEEN on fecha_idx therefore includes every movement of both end
				// days.
				String 
				fecha1 = func.getDateIdx(datePeriod1, "00:00:00"),
				fecha2 = func.getDateIdx(datePeriod2, "23:59:59");
				
				sql = "AND fecha_idx BETWEEN '" + fecha1 + "' AND '" 
						+ fecha2 + "' AND signo = '" + signo + "'";
				
				// These null checks run after sql is built, so they only affect the label text
				// below and later runs.
				if(datePeriod1 == null)
					datePeriod1 = func.getDate();
				if(datePeriod2 == null)
					datePeriod2 = func.getDate();
				
				textPeriod.setText(
						func.getDateToDisplay(datePeriod1) + " " +
						func.getstr(R.string.to) + " " +
						func.getDateToDisplay(datePeriod2));
				break;
			}
			case REPORT_BY_WEEK: {
				sheetName = func.getstr(R.string.report_title_weekly);
				titleGraph = sheetName + " - " + 
						func.getWeekPeriod(func.getWeekDate(func.strToInt(week), func.strToInt(year))) + " " + year;
				sql = "AND semana = '" + week + "' " + 
						"AND year = '" + year + "' AND signo ='" + signo + "'";
				break;
			}
			case REPORT_BY_BIWEEK: {
				sheetName = func.getstr(R.string.report_title_biweekly);
				titleGraph = sheetName + " - " + 
						getBiweek(biweek) + " " + year;
				sql = "AND quincena = '" + biweek + "' " + 
						"AND year = '" + year + "' AND signo ='" + signo + "'";
				break;
			}
			case REPORT_BY_MONTH: {
				sheetName = func.getstr(R.string.report_title_monthly);
				
				titleGraph = sheetName + " - " + 
						nameMonth + " " + year;
				sql = "AND mes = '" + month + "' " + 
						"AND year = '" + year + "' AND signo ='" + signo + "'";
				break;
	
			}
			case REPORT_BY_YEAR: {
				sheetName = func.getstr(R.string.report_title_yearly);
				titleGraph = sheetName + " - " + year;
				sql = "AND year = '" + year + "' " + 
						"AND signo ='" + signo + "'";
				break;
			}

		}
        
        // Rows and total are reset on every run so that repeated reports do not pile up.
        listRowCategory.clear();
        totalAmount = 0;
        
        // total is the SQL sum for the same filter and is stored in every new row, while
        // totalAmount is added up row by row in updateList.
        double total = getSum(sql);
        cursor = getCursor(sql);
        
        if(cursor.moveToFirst()) {
            do {
            	// The category name is passed as both the category and the label argument.
            	updateList(getString("categoria"), getString("categoria"),
            			signo, getDouble("cantidad"), total);
            } while(cursor.moveToNext());
        } else {
        	// With no rows a toast is shown, but the code below still runs, so the list becomes
        	// empty and the total shows zero with both buttons disabled.
        	func.toast(R.string.message_toast_05);
        }
        
        // sortList must run after all rows are merged, because it appends the counter to the
        // concept that search compares against.
        sortList();
        listReport.setAdapter(new AdapterReportsCategory(context, listRowCategory));
        cursor.close();
        updateTotal();
    }
	
	/**
	 * Merges one movement into listRowCategory. The first movement of a category adds a row with
	 * counter 1, and later ones add their amount and raise the counter. For example, Food 10 then
	 * Food 5 gives one Food row with amount 15 and counter 2.
	 */
	private void updateList(String category, String label,
			String sign, double amount, double total) {
		totalAmount += amount;
		int index = search(category, listRowCategory);
	    if(index == -1) {
	    	listRowCategory.add(new RowCategory(category, category,
	    			sign, amount, total, 1));
	    } else {
	    	RowCategory row = listRowCategory.get(index);
	    	int counter = row.getCounter() + 1;
	    	double subTotal = amount + row.getAmount();
	    	row.setAmount(subTotal);
	    	row.setCounter(counter);
	    	listRowCategory.set(index, row);
	    }	
	}
	
	/**
	 * Appends each row's counter to its concept, so Food with counter 2 becomes "Food (2)". Rows
	 * are then ordered by amount from highest to lowest. Collections.sort is stable, so rows with
	 * equal amounts keep their first-seen order.
	 */
	private void sortList() {
		if(!listRowCategory.isEmpty()) {
			for(int i = 0; i < listRowCategory.size(); i++) {
		    	RowCategory row = listRowCategory.get(i);
		    	row.setConcept(row.getConcept() + " (" + row.getCounter() + ")");
		    }
		}
		Collections.sort(listRowCategory, new Comparator<RowCategory> () {
	         @Override
	         public int compare(RowCategory item1, RowCategory item2) {
	            double amount1 = item1.getAmount();
	            double amount2 = item2.getAmount();
	    
	            if(amount1 > amount2)
	            	return -1;
	            else if(amount1 < amount2)
	            	return 1;
	            return 0;
	         }
		});
	}
	
	private void updateTotal() {
	   // A total of zero or below disables graph and export.
	   if(totalAmount > 0) {
		   buttonGraph.setEnabled(true);
		   buttonExport.setEnabled(true);
	   } else {
		   buttonGraph.setEnabled(false);
		   buttonExport.setEnabled(false);
	   }
	   textTotal.setText(func.formatDouble(totalAmount));
	}
    
    /**
     * Linear scan that compares concepts with equals and returns the first matching index, or -1
     * when there is none.
     */
    private static int search(String element, List<RowCategory> listRowCategory) {
		for(int i = 0; i < listRowCategory.size(); i++) {
			String categoria = listRowCategory.get(i).getConcept();
            if(categoria.equals(element))
                return i;
        }
        return -1;
	}
	
	/**
	 * The picked position plus one becomes the week number, so the list from getWeeks must be
	 * ordered by week. realDate is set to the date of that week.
	 */
	private void getListWeeks(final TextView textView) {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> listWeeks = getWeeks();
			
			ListView listChoice = func.createListChoice(dlg, 
					textView.getText().toString(), listWeeks);
			
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					week = String.valueOf(position + 1);
					realDate = func.getWeekDate(Integer.valueOf(week),
							Integer.valueOf(year));
					textView.setText(listWeeks.get(position));
					// The report is rebuilt before saveChanges so the saved fields match what is
					// shown.
					createReport(REPORT_BY_WEEK);
					saveChanges();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Walks every day of the selected year and turns each into its week period label. Only the
	 * first occurrence of each label is kept, giving the weeks in order with no duplicates. year
	 * must parse as an integer. The local date1 and week hide the fields of the same name.
	 */
	private ArrayList<String> getWeeks() {
		ArrayList<String> listWeeks = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		int year1 = Integer.valueOf(year);
		
		for(int m = 1; m <= 12; m++) {
			c.set(year1, m - 1, 1);
			// getActualMaximum gives the real month length, so February has 28 or 29 days
			// depending on year1.
			int lastDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			for(int d = 1; d <= lastDayOfMonth; d++) {
				c.set(year1, m - 1, d);
				String	
		    	date1 = func.doubleDigit(d) + "/" +
		    			func.doubleDigit(m) + "/" + year,
		    	week = func.getWeekPeriod(date1);
		    	if(listWeeks.indexOf(week) == -1)
		    		listWeeks.add(week);
			}
		}
	    return listWeeks;
	}
	
	/**
	 * The picked position plus one becomes biweek, which getBiweek turns back into a list index by
	 * subtracting one.
	 */
	private void getListBiweeks(final TextView textView) {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> listBiweeks = func.getBiweeks(year);
			
			ListView listChoice = func.createListChoice(dlg, 
					textView.getText().toString(), listBiweeks);
			
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					biweek = String.valueOf(position + 1);
					textView.setText(listBiweeks.get(position));
					createReport(REPORT_BY_BIWEEK);
					saveChanges();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * The biweek is a 1-based number as text, so one is subtracted to index the biweek
	 * names; biweek "3" selects entry 2.
	 */
	private String getBiweek(String number) {
		int biweek = func.strToInt(number) - 1;
		List<String> listBiweeks = func.getBiweeks(year);
		return listBiweeks.get(biweek);
	}
	
	/**
	 * The month number is the position plus one, and the name is kept as well so the label comes
	 * back from preferences unchanged.
	 */
	private void getListMonths(final TextView textView) {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> listMonths = getMonths();
			
			ListView listChoice = func.createListChoice(dlg, 
					textView.getText().toString(), listMonths);
			
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					month = String.valueOf(position + 1);
					nameMonth = listMonths.get(position);
					textView.setText(nameMonth);
					createReport(REPORT_BY_MONTH);
					saveChanges();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Copies the months resource into a list in resource order, so position 0 is month "1".
	 */
	private ArrayList<String> getMonths() {
		String[] array = getResources()
				.getStringArray(R.array.months);
		ArrayList<String> listMonths = new ArrayList<String>();
		for (String s : array) {
			listMonths.add(s);
		}
	    return listMonths;
	}
	
	/**
	 * Offers the years held in the database, newest first. typeReport tells which report to
	 * rebuild, so callers pass the period their year field belongs to.
	 */
	private void getListYears(final TextView textView, final int typeReport) {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> listYears = database.getYears("DESC");
			ListView listChoice = func.createListChoice(dlg, 
					textView.getText().toString(), listYears);
			
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					year = listYears.get(position);
					textView.setText(year);
					createReport(typeReport);
					saveChanges();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	private void dialogPeriod() {
		if(!activity.isFinishing()) {
			// Both date fields write datePeriod1 or datePeriod2 and save as soon as a date is
			// picked, before OK or Cancel here. OK only rebuilds the report.
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_period);
			
			dialog.setTextDialog(R.id.text1);
			dialog.setTextDialog(R.id.text2);
						
			final TextView
			textDate1 = dialog.setDateTimeDialog(R.id.textDate1),
			textDate2 = dialog.setDateTimeDialog(R.id.textDate2);
			
			Button
			buttonOk = dialog.setButtonDialog(R.id.buttonOk),
			buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			
			textDate1.setText(func.getDateToDisplay(datePeriod1));
			textDate2.setText(func.getDateToDisplay(datePeriod2));
			
			textDate1.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					dialogDate(textDate1, 1);
				}
			});
			
			textDate2.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					dialogDate(textDate2, 2);
				}
			});
			
			buttonOk.setOnClickListener(new View.OnClickListener() {
			    @Override public void onClick(View v) {
			    	createReport(REPORT_BY_PERIOD);
			    	dlg.dismiss();
			    }
			});
			
			buttonCancel.setOnClickListener(new View.OnClickListener() {
			    @Override public void onClick(View v) {
			    	dlg.dismiss();
			    }
			});
			
			dlg.show();
		
		}
	}
		
	/**
	 * position 1 edits datePeriod1 and 2 edits datePeriod2. Any other value, such as
	 * REPORT_BY_DAY, edits date1.
	 */
	private void dialogDate(final TextView textView, final int position) {
		
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_date);
			final DatePicker datePicker = (DatePicker) dlg.findViewById(R.id.datePicker);
			final Button
			buttonOk = dialog.setButtonDialog(R.id.buttonOk),
			buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
	        
	        if(position == 1)
	        	realDate = datePeriod1;
	        else if(position == 2)
	        	realDate = datePeriod2;
	        else
	        	realDate = date1;
	        
	        // Reads day, month and year from fixed character offsets of the day/month/year string.
	        // One is taken from the month because DatePicker months start at zero.
	        int 
	        dateYear = func.strToInt(realDate.substring(6, 10)),
	        dateMonth = func.strToInt(realDate.substring(3, 5)) - 1,
	        dateDay = func.strToInt(realDate.substring(0, 2));
	       
	        datePicker.updateDate(dateYear, dateMonth, dateDay);
			
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// One is added back to the month so the string keeps 1-based months with two
					// digits.
					int
					dateYear = datePicker.getYear(),
					dateMonth = datePicker.getMonth() + 1,
					dateDay = datePicker.getDayOfMonth();
					
					realDate = func.doubleDigit(dateDay) + "/" +
							func.doubleDigit(dateMonth) + "/" + 
								String.valueOf(dateYear);
			    	textView.setText(func.getDateToDisplay(realDate));
			    	
			    	if(position == 1)
			    		datePeriod1 = realDate;
			    	else if(position == 2)
			    		datePeriod2 = realDate;
					else {
						date1 = realDate;
						year = func.getYear(date1);
						createReport(REPORT_BY_DAY);
					}
					saveChanges();
					dlg.dismiss();	
			    }
			});
    
			buttonCancel.setOnClickListener(new View.OnClickListener() {
			    @Override public void onClick(View v) {
			    	dlg.dismiss();
			    }
			});
			
			dlg.show();
		}
	}
	
	/**
	 * Lists every movement of one category under the current sql filter, ordered by fecha_idx. The
	 * cursor stays open while the dialog is shown because the adapter and the export both read it.
	 * Only Close closes it.
	 */
	private void dialogDetail(final String category, double total) {
		
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_detail);
			ListView listDetail = (ListView) dlg.findViewById(R.id.listDetail);
			TextView textTotal = dialog.setTotalText(R.id.textTotal);
			final Button
			buttonExport = dialog.setButtonDialog(R.id.buttonExport),
			buttonClose = dialog.setButtonDialog(R.id.buttonClose);
			
			textTotal.setText(func.formatDouble(total));
			// Quotes in the category name are doubled to keep the SQL literal valid
			String safeCategory = category == null ? null : category.replace("'", "''");
			final Cursor cursor = getCursor(sql + " AND categoria = '" 
					+ safeCategory + "' ORDER BY fecha_idx");
			
			if(cursor.getCount() == 0)
				buttonExport.setEnabled(false);
			
			listDetail.setAdapter(new AdapterList(context, cursor, R.layout.row_movements_2));
			listDetail.setClickable(false);
			
			buttonExport.setOnClickListener(new View.OnClickListener() {
				 @Override public void onClick(View v) {
					FileShare fileShare = new FileShare(context, activity);
					fileShare.setFileExcelFromMovementList(cursor);
				}
			});
			
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					cursor.close();
					dlg.dismiss();
				}
			});
			
			dlg.show();
		}	
	}
	
	/**
	 * Reads from the cursor field, so it is only valid while createReport's cursor sits on a row.
	 */
	private String getString(String colName) {
		return cursor.getString(cursor.getColumnIndex(colName));
	}
	
	private double getDouble(String colName) {
		return cursor.getDouble(cursor.getColumnIndex(colName));
	}
	
	/**
	 * Every query is limited to the current account and leaves out movements whose category is the
	 * transfer label, then the caller's filter is appended.
	 */
	private Cursor getCursor(String sql) {
		String transfer = " AND categoria <> '" + func.getstr(
				R.string.dialog_transfer) + "'";
		
		return database.getCursor("SELECT * FROM movimientos WHERE " + 
				func.getSqlAccount() + transfer + " " + sql);
	}
	
	/**
	 * Returns 0 when the query gives no row. It uses its own local cursor and closes it before
	 * returning.
	 */
	private double getSum(String sql) {
		double total = 0;
		String transfer = "AND categoria <> '" + func.getstr(
				R.string.dialog_transfer) + "'";
		Cursor cursor = database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE " + 
				func.getSqlAccount() + transfer + " " + sql);
		if(cursor.moveToFirst())
			total = cursor.getDouble(0);
		cursor.close();
		return total;
	}
	
	private String getSign() {
		// type 0 gives "+" and type 1 gives "-". Any other type leaves null, which string
		// concatenation writes into the filter as the text null.
		String signo = null;
		
		if(type == 0)
			signo = "+";
		else if(type == 1)
			signo = "-";
		return signo;
	}
	
	/**
	 * Writes every report field under the keys onCreateView reads, in one synchronous commit.
	 */
	private void saveChanges() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("report_category_type", type);
		edit.putInt("report_category_period", period);
		
		edit.putString("report_category_date", date1);
		edit.putString("report_category_week", week);
		edit.putString("report_category_biweek", biweek);
		edit.putString("report_category_month_name", nameMonth);
		edit.putString("report_category_month_number", month);
		edit.putString("report_category_year", year);
		edit.putString("report_category_period_1", datePeriod1);
		edit.putString("report_category_period_2", datePeriod2);
		
		edit.commit();
	}
	
	private void updateDrawable(TextView textView, int resource) {
		// Puts the drawable on the left of the text and no drawables on the other sides.
		textView.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
	}
	
	/**
	 * These getters return the static lists themselves, so callers see later refills by
	 * updateListReport.
	 */
	public static List<String> getListCategories() {
		return listCategories;
	}

	public static List<String> getListLabels() {
		return listLabels;
	}
	
	public static List<Double> getListAmounts() {
		return listAmounts;
	}
	
	/**
	 * Clears and refills the graph and export lists from listRowCategory in its sorted order.
	 * Positions are numbered from 1, labels hold the formatted amounts, and each CSV row has the
	 * position, concept and formatted amount.
	 */
	private void updateListReport() {
    	listCategories.clear();
	    listLabels.clear();
	    listAmounts.clear();
	    listExport.clear();
	    listCSV.clear();
	    
	    for(int i = 0; i < listRowCategory.size(); i++) {
        	RowCategory row = listRowCategory.get(i);
        	listCategories.add(row.getConcept());
        	listLabels.add(func.formatDouble(row.getAmount()));
        	listAmounts.add(row.getAmount());
        	
        	listExport.add(new RowExport(i + 1, row.getConcept(), row.getAmount()));
        	
    		listCSV.add(convertToArray(String.valueOf(i + 1), row.getConcept(),
    				func.formatDouble(row.getAmount())));
    		
        }
	}
	
	/**
	 * Packs the three values into one CSV row, in order.
	 */
	private String[] convertToArray(String s1, String s2, String s3) {
    	return new String[] {s1, s2, s3};
    }
	
}
