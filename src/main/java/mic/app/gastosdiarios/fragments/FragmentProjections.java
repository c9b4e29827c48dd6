/*
 * Projects how many equal saving periods are needed to reach a target amount, given an income and
 * an expense per period. Income and expense come from saved preferences or from the average amount
 * of income ('+') and expense ('-') movements in the database, and the user can override them
 * through edit dialogs. Choosing a period or pressing Resolve runs updateAverage, which fills the
 * instance field list with dated rows and persists the settings. The graph and export buttons copy
 * that list into static lists, read through the static getters, and into export rows handed to
 * FileShare. Those buttons stay disabled until a non-empty projection exists.
 */
package mic.app.gastosdiarios.fragments;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.adapters.AdapterProjections;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowProjections;

public class FragmentProjections extends Fragment {

	/**
	 * getListPeriods stores the clicked position as averageOption, so these values follow the
	 * order of the choice list, with annual appended last.
	 */
	private static final int AVERAGE_DAILY = 0;
	private static final int AVERAGE_WEEKLY = 1;
	private static final int AVERAGE_BIWEEKLY = 2;
	private static final int AVERAGE_MONTHLY = 3;
	private static final int AVERAGE_BIMONTHLY = 4;
	private static final int AVERAGE_QUARTERLY = 5;
	private static final int AVERAGE_SEMIANNUAL = 6;
	private static final int AVERAGE_ANNUAL = 7;
	/**
	 * Static, so they outlive this fragment instance and can be read through the static getters
	 * without a reference to it; setLists clears and refills them in place.
	 */
	private static List <String> listCount = new ArrayList <String> ();
	private static List <String> listDate = new ArrayList <String> ();
	private static List <Double> listAmounts = new ArrayList <Double> ();
	private static List <Double> listSubtotal = new ArrayList <Double> ();
		
	private Button buttonAverage;
	private Button buttonResolve;
	private Button buttonGraph;
	private Button buttonExport;
	private ListView listProjection;
	private TextView textIncome;
	private TextView textExpense;
	private TextView textTarget;
	private Activity activity;
	private Context context;
	private Function func;
	private Database database;
	private CustomDialog dialog;
	private Theme appTheme;
	private List <RowProjections> list;
	private List <RowExport> listExport;
	private List <String[]> listCSV;
	private String averageSelection;
	private String titleGraph;
	private SharedPreferences preferences;
	private int averageOption;
	private double target;
	private double income;
	private double expense;
	/**
	 * Set to true as soon as the edit dialog for that field opens. While true, updateAverage(true)
	 * keeps the value instead of recomputing it; choosing a new period resets both to false.
	 */
	private boolean userIncome = false;
	private boolean userExpense = false;
		
	public FragmentProjections () {
		listExport = new ArrayList <RowExport> ();
		listCSV = new ArrayList <String[]> ();		
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewRoot, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.fragment_projections, viewRoot, false);
		context = viewRoot.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		appTheme = new Theme(context, view);
		titleGraph = func.getstr(R.string.title_activity_projections);
		preferences = func.getSharedPreferences();		
		// Restores the last session; the defaults apply on first use (daily period, zero income
		// and expense, target 5000).
		averageOption = preferences.getInt("projections_option", AVERAGE_DAILY);
		averageSelection = preferences.getString("projections_average", func.getstr(R.string.daily));
		income = func.strToDouble(preferences.getString("projections_income", "0"));
		expense = func.strToDouble(preferences.getString("projections_expense", "0"));
		target = func.strToDouble(preferences.getString("projections_target", "5000"));
		userIncome = preferences.getBoolean("projections_user_income", false);
		userExpense = preferences.getBoolean("projections_user_expense", false);
		
		// A stored zero means no usable value. It falls back to the average amount of a single
		// matching movement, unscaled by any period length, unlike updateAverage(true), which
		// multiplies by the day count.
		if (income == 0)
			income = getAverage(" AND signo = '+'");
		
		if (expense == 0)
			expense = getAverage(" AND signo = '-'");
		
		// Set theme
		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		appTheme.setTextNormal(R.id.text1);
		appTheme.setTextNormal(R.id.text2);
		appTheme.setTextNormal(R.id.text3);
		appTheme.setTextNormal(R.id.text4);
		buttonAverage = appTheme.setSpinner(R.id.buttonAverage);
		textIncome = appTheme.setTotalText(R.id.textIncome);
		textExpense = appTheme.setTotalText(R.id.textExpense);
		textTarget = appTheme.setTotalText(R.id.textTarget);
		buttonResolve = appTheme.setButtonNormal(R.id.buttonResolve);		
		
		// Initialize components
		if (userIncome)
			updateDrawable(textIncome, R.drawable.edit);
		if (userExpense)
			updateDrawable(textExpense, R.drawable.edit);
		updateDrawable(textTarget, R.drawable.edit);
		listProjection = (ListView) view.findViewById(R.id.listReport);
		buttonGraph = appTheme.setButtonNormal(R.id.buttonGraph);
		buttonExport = appTheme.setButtonNormal(R.id.buttonExport);
		
		// Set defaults
		buttonAverage.setText(averageSelection);
		// Disabled because setLists and createListToExport iterate the field list, which stays
		// null until updateAverage has run.
		buttonGraph.setEnabled(false);
		buttonExport.setEnabled(false);
		textIncome.setText(func.formatDouble(income));
		textExpense.setText(func.formatDouble(expense));
		textTarget.setText(func.formatDouble(target));
		
		// Export is only shown on the PRO screen
		if (!func.isScreenPRO())
			buttonExport.setVisibility(View.GONE);
		
		// Picking a period recomputes averages through updateAverage(true); Resolve below reuses
		// the current values.
		buttonAverage.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	getListPeriods();
	        }
		});		
		textTarget.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {        	
	        	editProjections("target");
	        }
		});
		textIncome.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {        	
	        	editProjections("income");
	        }
		});
		textExpense.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {        	
	        	editProjections("expense");
	        }
		});
		buttonResolve.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// false keeps the current income and expense, including user-entered ones, and
	        	// only recomputes the projection from them.
	        	updateAverage(false);
	        }
		});		
		listProjection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
            	
            }
		});		
		buttonGraph.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	        	
	        	// setLists must run first, since the graph activity reads the static lists filled
	        	// here; the two preference keys describe what it should draw.
	        	setLists();
	        	// Save "title" graph
	        	preferences.edit().putString("title_graph", titleGraph).commit();
	        	// Save "type" graph
	        	preferences.edit().putString("type_graph", "projections").commit();
	        	// Start activity to graph the report
	    		startActivity(new Intent(context, ActivityGraph.class));
	    		getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
	        }
		});
		buttonExport.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// createListToExport calls setLists itself, so the static lists are refreshed here
	        	// as well.
	        	createListToExport();
	    		FileShare fileShare = new FileShare(context, activity);
	    		fileShare.setFileExcelFromProjections(listCSV, listExport);
	        }
		});
		
		return view;
	}

	/**
	 * Rebuilds the projection into a new list. When avarage is true, each value the user did not
	 * enter becomes the per-movement average times the period length in days; for example, an
	 * average income movement of 20 with the weekly option gives 20 × 7 = 140. A net of income
	 * minus expense above zero is passed to fillList. Otherwise an attention dialog is shown and
	 * the list stays empty. Settings are saved only when the target is positive.
	 */
	private void updateAverage(boolean avarage) {
		list = new ArrayList<RowProjections>();
		
		if (target > 0) {
			double days = 0;
			
			// Fixed day counts approximate each period: 15 for biweekly, 30 for a month and 91,
			// 182 and 365 for the longer periods.
			switch (averageOption) {
				case AVERAGE_DAILY:
					days = 1; // 1 day
					break;
				case AVERAGE_WEEKLY:
					days = 7; // 1 week
					break;
				case AVERAGE_BIWEEKLY:
					days = 15; // 2 weeks
					break;
				case AVERAGE_MONTHLY:
					days = 30; // 1 month
					break;
				case AVERAGE_BIMONTHLY:
					days = 60; // 2 months
					break;
				case AVERAGE_QUARTERLY:
					days = 91; // 3 months
					break;
				case AVERAGE_SEMIANNUAL:
					days = 182; // 6 months
					break;
				case AVERAGE_ANNUAL:
					days = 365; // 1 year
					break;
			}
			// Recalculate income and expenses not entered by the user for the selected period
			if (avarage) {
				if (!userIncome) {
					income = getAverage(" AND signo = '+'");
					income = income * days;
					textIncome.setText(func.formatDouble(income));
					updateDrawable(textIncome, 0);
				} else
					updateDrawable(textIncome, R.drawable.edit);
				
				if (!userExpense) {
					expense = getAverage(" AND signo = '-'");
					expense = expense * days;
					textExpense.setText(func.formatDouble(expense));
					updateDrawable(textExpense, 0);
				} else 
					updateDrawable(textExpense, R.drawable.edit);
			}
			double average = income - expense;
			textTarget.setText(func.formatDouble(target));
			if (average > 0)				
				fillList(average);
			else
				dialog.createDialog(R.string.message_attention_28, "", R.layout.dialog_attention);
			// Enabled before the emptiness check below, which disables both again when no rows
			// were produced.
			buttonGraph.setEnabled(true);
			buttonExport.setEnabled(true);
			// Save new changes
			saveChanges();
		} else  {
			buttonGraph.setEnabled(false);
			buttonExport.setEnabled(false);
			func.toast(R.string.message_toast_13);
		}
		// Covers every path that produced no rows: target at or below zero, a net at or below
		// zero, or 1000 or more periods.
		if (list.isEmpty()) {
			buttonGraph.setEnabled(false);
			buttonExport.setEnabled(false);
			func.toast(R.string.message_attention_23);
		}
	}
	
	/**
	 * Splits target into times equal installments, with times = truncated target / average + 1.
	 * For example, a target of 5000 and a net of 1200 give 4 + 1 = 5 periods of 1000, with
	 * subtotals 1000 to 5000. An exact quotient still adds a period: 3600 / 1200 gives 4 periods
	 * of 900. The first date is one period after today.
	 */
	private void fillList(double average) {
		Calendar cal = Calendar.getInstance();
		int c = 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		int biweek = 1;
		int times = (int) (target / average);
		times++; // One more period to cover the remainder of the division
		double periodAverage = target / times;
		
		// Biweekly dates fall on the 15th and on the last day of a month. After the 15th, the
		// first step moves to this month's end. Otherwise month is lowered so that the first step
		// raises it back and lands on the 15th. For example, on 10 March the first rows are 15/03
		// and then 31/03; on 20 March they are 31/03 and then 15/04. In January, month becomes 0;
		// the lenient Calendar reads index -1 as December for maxDay, and the step returns month
		// to 1.
		if (averageOption == AVERAGE_BIWEEKLY) {
			// Calculate the biweek
			if (day > 15)
				biweek = 2;
			else {
				biweek = 1;
				month--;
			}
		}
		
		// Caps the table at 999 rows. A larger count shows an information dialog instead and
		// leaves the list empty.
		if (times > 0 && times < 1000) {
			for (int i = 0; i < times; i++) {
				// Find the last day on month
				cal.set(year, month - 1, 1);
				int maxDay = cal.getActualMaximum(Calendar.DATE);
				// Advance the date by one period
				switch (averageOption) {
					case AVERAGE_DAILY:
						if (day >= maxDay) {
							day = 1;
							if (month >= 12) {
								month = 1;
								year++;
							} else
								month++;
						} else
							day++;
						break;
					case AVERAGE_WEEKLY:
						// Rolls the overflow into the next month, for example day 28 of a 30-day
						// month + 7 = 35, which becomes day 5.
						if (day + 7 > maxDay) {
							day = (day + 7) - maxDay;
							if (month >= 12) {
								month = 1;
								year++;
							} else
								month++;
						} else
							day = day + 7;
						break;
					case AVERAGE_BIWEEKLY:
						if (biweek == 1) {
							biweek = 2;
							day = 15;
							if (month >= 12) {
								month = 1;
								year++;
							} else
								month++;
						} else {
							biweek = 1;
							day = maxDay;
						}
						break;
					case AVERAGE_MONTHLY:
						// The day is first kept within the current month. The shared clamp after
						// the switch then fits it to the month reached.
						if (day > maxDay)
							day = maxDay;
						if (month >= 12) {
							month = 1;
							year++;
						} else
							month++;
						break;
					case AVERAGE_BIMONTHLY:
						int add = 1;
						if (day > maxDay)
							day = maxDay;
						// Wraps past December, for example November (11) + 2 gives (11 - 12) + 2 =
						// 1, January of the next year.
						if (month + 2 > 12) {
							add = (month - 12) + 2;
						} else
							add = 1;
						if (month + 2 > 12) {
							month = add;
							year++;
						} else
							month = month + 2;
						break;
					case AVERAGE_QUARTERLY:
						add = 1;
						if (day > maxDay)
							day = maxDay;
						// Same wrap with 3 months, for example October (10) gives (10 - 12) + 3 =
						// 1.
						if (month + 3 > 12) {
							add = (month - 12) + 3;
						} else
							add = 1;
						if (month + 3 > 12) {
							month = add;
							year++;
						} else
							month = month + 3;
						break;
					case AVERAGE_SEMIANNUAL:
						add = 1;
						if (day > maxDay)
							day = maxDay;
						// Same wrap with 6 months, for example August (8) gives (8 - 12) + 6 = 2.
						if (month + 6 > 12) {
							add = (month - 12) + 6;
						} else
							add = 1;
						if (month + 6 > 12) {
							month = add;
							year++;
						} else
							month = month + 6;					
						break;
					// Only the year moves. Day and month stay as today's, but the 29th of February
					// becomes the 28th below.
					case AVERAGE_ANNUAL:
						year++;
						break;
				}
				// Keep the day within the month reached, so the 31st becomes the last day of a
				// shorter month.
				cal.set(year, month - 1, 1);
				if (day > cal.getActualMaximum(Calendar.DATE))
					day = cal.getActualMaximum(Calendar.DATE);
				// Built as day/month/year, with day and month passed through func.doubleDigit.
				String date = getDate(day, month, year);
				// The subtotal is cumulative, c × periodAverage, so the last row equals the target
				// before rounding. c also numbers the rows starting at 1.
				double subtotal = c * periodAverage;
				list.add(new RowProjections(String.valueOf(c++), date, func.roundDouble(periodAverage), func.roundDouble(subtotal)));
			}
		} else if (times >= 1000)
			dialog.createDialog(R.string.message_information_06, "", R.layout.dialog_information);
		
		// Set even when the list is empty, so rows from an earlier projection are cleared from the
		// screen.
		listProjection.setAdapter(new AdapterProjections(context, list));
	}
	
	/**
	 * Joins the parts with slashes; the year is appended as a plain integer.
	 */
	private String getDate(int day, int month, int year) {
		return new StringBuilder().append(func.doubleDigit(day)).append("/").append(func.doubleDigit(month)).append("/").append(year).toString();
	}
	
	/**
	 * Returns SQL AVG(cantidad) for the current account, meaning the mean amount of one movement,
	 * not a daily rate. Callers scale it by period length. The sql argument is appended after the
	 * account condition and must start with AND. Zero is returned when the cursor has no first
	 * row.
	 */
	private double getAverage(String sql) {
		double total = 0;
		String query = "SELECT AVG(cantidad) FROM movimientos WHERE " + func.getSqlAccount() + " " + sql;
		Cursor cursor = database.getCursor(query);
		
		if (cursor.moveToFirst())
			total = cursor.getDouble(0);
		cursor.close();
		
		return total;
	}
	
	/**
	 * Opens a dialog prefilled with the current value of type: "target", "income" or "expense". OK
	 * stores the parsed number and updates the field's text, but nothing is recomputed or saved
	 * until updateAverage runs. The isFinishing check means no dialog is built for an activity
	 * that is closing.
	 */
	private void editProjections(final String type) {
		if (!activity.isFinishing()) {
			String label = "";
			double amount = 0;

			if (type.equals("target")) {
				label = func.getstr(R.string.add_target);
				amount = target;
			} else if (type.equals("income")) {
				label = func.getstr(R.string.add_income);
				amount = income;
				userIncome = true;
			} else if (type.equals("expense")) {
				label = func.getstr(R.string.add_expense);
				amount = expense;
				userExpense = true;
			}
			
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_projections);
			TextView textAmount = dialog.setTextDialog(R.id.textAmount);
			final EditText editAmount = (EditText) dlg.findViewById(R.id.editAmount);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			// Update text of dialog
			textAmount.setText(label);
			// Set the old value
			editAmount.setText(func.roundDouble(amount));
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					if (type.equals("target")) {
						target = func.strToDouble(editAmount.getText().toString());
						textTarget.setText(func.formatDouble(target));
					} else if (type.equals("income")) {
						// Update the text only if the value changed
						double amount = func.strToDouble(editAmount.getText().toString());
						// The edit icon marks income as user-entered; an unchanged value leaves
						// the text and icon as they are.
						if (income != amount) {
							income = func.strToDouble(editAmount.getText().toString());
							textIncome.setText(func.formatDouble(income));
							updateDrawable(textIncome, R.drawable.edit);
						}
					} else if (type.equals("expense")) {
						// Update the text only if the value changed
						double amount = func.strToDouble(editAmount.getText().toString());
						// Same rule for expense as for income above.
						if (expense != amount) {
							expense = func.strToDouble(editAmount.getText().toString());
							textExpense.setText(func.formatDouble(expense));
							updateDrawable(textExpense, R.drawable.edit);
						}
					}
	        		dlg.dismiss();
		        }
			});
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
	        		dlg.dismiss();
		        }
			});
			dlg.show();
		}		
	}
				
	/**
	 * Shows the period choices with the current button text preselected. The list is local and
	 * gains an extra annual entry on each call, so repeated openings do not grow a shared list. A
	 * pick resets both user flags so that both values are recomputed for the new period.
	 */
	private void getListPeriods() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List <String> list = func.getListFromResource(R.array.periods);
			// Add the annual option
			list.add(func.getstr(R.string.annual));
			ListView listChoice = func.createListChoice(dlg, buttonAverage.getText().toString(), list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
            	public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
					// Cleared before updateAverage(true), so averages replace any values the user
					// typed.
					userIncome = false;
					userExpense = false;
					// Save the option selected
					averageOption = position;
					averageSelection = list.get(position);
					buttonAverage.setText(averageSelection);
					// Refresh report
					updateAverage(true);
					dlg.dismiss();
            	}
			});
			dlg.show();
		}
	}
	
	/**
	 * Writes every key read in onCreateView. The amounts are stored as rounded strings, which
	 * func.strToDouble parses back on the next load. commit writes synchronously.
	 */
	private void saveChanges() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("projections_option", averageOption);
		edit.putString("projections_average", averageSelection);
		edit.putString("projections_income", func.roundDouble(income));
		edit.putString("projections_expense", func.roundDouble(expense));
		edit.putString("projections_target", func.roundDouble(target));
		edit.putBoolean("projections_user_income", userIncome);
		edit.putBoolean("projections_user_expense", userExpense);
		edit.commit();
	}

	/**
	 * Axis 1 gives row numbers and axis 2 gives dates; any other axis returns a new empty list.
	 * The static lists themselves are returned, not copies, so a later setLists changes what
	 * callers hold.
	 */
	public static List <String> getListLabels(int axis) {
		List <String> list = new ArrayList <String> ();
		switch (axis) {
			case 1:
				list = listCount;
				break;
			case 2:
				list = listDate;
				break;
		}
		return list;
	}

	public static List <Double> getListAmounts() {
		return listAmounts;
	}

	public static List <Double> getListSubtotal() {
		return listSubtotal;
	}

	/**
	 * Also clears the export lists, so createListToExport starts from empty ones on each export.
	 * The field list must not be null, which the disabled buttons ensure before the first
	 * projection. Amounts are parsed back from the rows' rounded strings.
	 */
	private void setLists() {
		listExport.clear();
		listCSV.clear();
		listCount.clear();
		listDate.clear();
		listAmounts.clear();
		listSubtotal.clear();
		RowProjections row;
		double amount;
		double subtotal;
		
		for (int i = 0; i < list.size(); i++) {
			row = list.get(i);
			amount = func.strToDouble(row.getAmount());
			subtotal = func.strToDouble(row.getSubtotal());
			listCount.add(row.getCount());
			listDate.add(row.getDate());
			listAmounts.add(amount);
			listSubtotal.add(subtotal);
		}
	}
	
	/**
	 * Each row becomes a four-column string array (count, date, amount, subtotal) for the CSV
	 * list, plus a RowExport with a 1-based index and a fixed time of "10:00 am".
	 */
	private void createListToExport() {
		setLists();
		if (!list.isEmpty()) {			
			RowProjections row;
			double amount;
			double subtotal;
			String [] array;
			
			for (int i = 0; i < list.size(); i++) {
				row = list.get(i);
				amount = func.strToDouble(row.getAmount());
				subtotal = func.strToDouble(row.getSubtotal());
				array = new String [4];
				array [0] = row.getCount();
				array [1] = row.getDate();
				array [2] = row.getAmount();
				array [3] = row.getSubtotal();
				listCSV.add(array);
				listExport.add(new RowExport((i + 1), row.getDate(), "10:00 am", amount, subtotal));
			}
		}
	}
	
	/**
	 * Puts the drawable on the left side only; passing 0 removes the icon.
	 */
	private void updateDrawable(TextView textView, int drawable) {
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
	}
	
}
