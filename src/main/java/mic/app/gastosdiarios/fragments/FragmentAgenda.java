/*
 * Shows one month of the current account day by day: income and expense sums, the balance carried
 * in from every earlier movement, and the scheduled amounts. The filter toggles, the month buttons
 * and the category chooser each change a field, then call updateControls or updateAgenda.
 * updateAgenda saves every setting, rebuilds listCalendar from grouped SQL sums and redraws the
 * grid or the list. getWhere builds the shared WHERE clause and its arguments, which the month,
 * day-detail and scheduled queries all reuse. Tapping a day opens a detail dialog whose rows can
 * be exported on PRO screens.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.adapters.AdapterCalendar;
import mic.app.gastosdiarios.adapters.AdapterDetailCalendar;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowCalendar;
import mic.app.gastosdiarios.rows.RowDetailCalendar;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowViewCalendar;

/**
 * A month of the current account: each day's income, expense and running balance, as a calendar
 * grid or as a list (agenda_style). Scheduled payments ("registros") are shown apart and are not in
 * the balance. Month, signs, payments and category are kept under the agenda_* keys.
 */
public class FragmentAgenda extends Fragment {

	/**
	 * Taken from the container in onCreateView, so that method expects a non-null container.
	 */
	private Context context;
	/**
	 * Set in onAttach; checked for finishing before each dialog and passed to CustomDialog and
	 * FileShare.
	 */
	private Activity activity;
	private Function func;
	private CustomDialog dialog;
	private Database database;
	private SharedPreferences preferences;
	private Theme appTheme;

	/**
	 * Kept from 1 to 12 by changeMonth, which moves year instead of leaving that range.
	 */
	private int month;
	private int year;
	/**
	 * Month label shown beside the year and used in export titles.
	 */
	private String nameMonth;
	/**
	 * A category name, or the localized all text, which getWhere treats as no category filter.
	 */
	private String category;
	/**
	 * signPlus, signMinus and payments hold "si" or "no"; style holds "agenda" or "list".
	 */
	private String signPlus;
	private String signMinus;
	private String payments;
	private String style;
	/**
	 * Localized "all" label, compared with both the category and the current account name.
	 */
	private String all;

	/**
	 * One row per day of the shown month at index day - 1, rebuilt by updateAgenda and read by the
	 * grid, the list, clicks and export.
	 */
	private List<RowCalendar> listCalendar = new ArrayList<RowCalendar>();

	private TextView textMonth;
	private ImageView imageIncome;
	private ImageView imageExpenses;
	private ImageView imageShedule;
	private ImageView imageStyle;
	private Button buttonCategories;
	private View scrollCalendar;
	private LinearLayout layoutCalendar;
	private ListView listAgenda;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_agenda, container, false);
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		appTheme = new Theme(context, view);
		preferences = func.getSharedPreferences();
		all = func.getstr(R.string.all);
		String date = func.getDate();
		// Saved values win; otherwise today's month, year and month name from func.getDate() are
		// used.
		month = preferences.getInt("agenda_number_month", func.strToInt(func.getMonth(date)));
		year = preferences.getInt("agenda_number_year", func.strToInt(func.getYear(date)));
		nameMonth = preferences.getString("agenda_name_month", func.getStringMonth(date));
		category = preferences.getString("agenda_category", all);
		// All filters start on, in agenda (grid) style.
		signPlus = preferences.getString("agenda_sign_plus", "si");
		signMinus = preferences.getString("agenda_sign_minus", "si");
		payments = preferences.getString("agenda_payments", "si");
		style = preferences.getString("agenda_style", "agenda");

		TextView textAccount = appTheme.setTextNormal(R.id.textAccountName);
		textAccount.setText(func.getCurrentAccount());
		appTheme.setLayoutMain(R.id.layoutMain);
		LinearLayout layoutToolBar = (LinearLayout) view.findViewById(R.id.layoutToolBar);
		layoutToolBar.setBackgroundResource(appTheme.getToolBarBackground());
		Button buttonPrevious = appTheme.setButtonNormal(R.id.buttonPrevious);
		Button buttonNext = appTheme.setButtonNormal(R.id.buttonNext);
		textMonth = appTheme.setTextNormal(R.id.textMonth);
		imageIncome = (ImageView) view.findViewById(R.id.imageIncome);
		imageExpenses = (ImageView) view.findViewById(R.id.imageExpenses);
		imageShedule = (ImageView) view.findViewById(R.id.imageShedule);
		imageStyle = (ImageView) view.findViewById(R.id.imageStyle);
		ImageView imageExport = (ImageView) view.findViewById(R.id.imageExport);
		buttonCategories = appTheme.setSpinner(R.id.buttonCategories);
		scrollCalendar = view.findViewById(R.id.scrollCalendar);
		layoutCalendar = (LinearLayout) view.findViewById(R.id.layoutCalendar);
		listAgenda = (ListView) view.findViewById(R.id.listAgenda);

		buttonPrevious.setText("<");
		buttonNext.setText(">");
		imageExport.setImageResource(appTheme.getShare());
		// Export is hidden unless the screen is PRO, the same rule the detail dialog applies to
		// its export button.
		if (!func.isScreenPRO()) imageExport.setVisibility(View.GONE);
		// Draws the icons and the first month, and through updateAgenda also saves all settings.
		updateControls();

		buttonPrevious.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeMonth(-1);
			}
		});

		buttonNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeMonth(1);
			}
		});

		imageIncome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each toggle flips between "si" and "no" and goes through updateControls, which
				// may reset the category before redrawing.
				signPlus = signPlus.equals("si") ? "no" : "si";
				updateControls();
			}
		});

		imageExpenses.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				signMinus = signMinus.equals("si") ? "no" : "si";
				updateControls();
			}
		});

		imageShedule.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				payments = payments.equals("si") ? "no" : "si";
				updateControls();
			}
		});

		imageStyle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				style = style.equals("agenda") ? "list" : "agenda";
				updateControls();
			}
		});

		buttonCategories.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getListCategories();
			}
		});

		imageExport.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Exports the rows as last computed, with day, income, expense and final balance,
				// both as string rows and as RowExport objects.
				List<String[]> listCSV = new ArrayList<String[]>();
				List<RowExport> listExport = new ArrayList<RowExport>();
				for (RowCalendar row : listCalendar) {
					String[] data = {String.valueOf(row.getDay()), func.formatDouble(row.getIncome()), func.formatDouble(row.getExpense()), func.formatDouble(row.getFinalBalance())};
					listCSV.add(data);
					listExport.add(new RowExport(row.getDay(), row.getIncome(), row.getExpense(), row.getFinalBalance()));
				}
				FileShare fileShare = new FileShare(context, activity);
				fileShare.setFileExcelFromAgenda(func.getCurrentAccount() + " - " + nameMonth + " " + year, listCSV, listExport);
			}
		});

		listAgenda.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list adapter is built over listCalendar, so position picks that day's row.
				dialogDetail(listCalendar.get(position));
			}
		});

		return view;
	}

	/**
	 * step is ±1: month 1 minus 1 wraps to 12 of the previous year, and 12 plus 1 to 1 of the next
	 * year.
	 */
	private void changeMonth(int step) {
		month += step;
		if (month < 1) {
			month = 12;
			year--;
		} else if (month > 12) {
			month = 1;
			year++;
		}
		// The name comes from the months array at index month - 1.
		nameMonth = func.getListFromResource(R.array.months).get(month - 1);
		updateAgenda();
	}

	// Iconos de los filtros; la categoria solo se elige con un solo signo
	private void updateControls() {
		imageIncome.setImageResource(signPlus.equals("si") ? appTheme.getIncomeEnabled() : appTheme.getIncomeDisabled());
		imageExpenses.setImageResource(signMinus.equals("si") ? appTheme.getExpenseEnabled() : appTheme.getExpenseDisabled());
		imageShedule.setImageResource(payments.equals("si") ? appTheme.getSheduleEnabled() : appTheme.getSheduleDisabled());
		imageStyle.setImageResource(style.equals("agenda") ? appTheme.getAgenda() : appTheme.getAgendaList());
		// With both signs on or both off there is no single category list to pick from, so the
		// choice falls back to all and the button is disabled.
		if (signPlus.equals(signMinus)) category = all;
		buttonCategories.setEnabled(!signPlus.equals(signMinus));
		buttonCategories.setText(category);
		updateAgenda();
	}

	private void getListCategories() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			// Categories of the one enabled sign: "+" when income is on, otherwise "-"; all is
			// added as the last choice.
			final List<String> list = database.getCategories(signPlus.equals("si") ? "+" : "-", func.getCurrentAccount());
			list.add(all);
			ListView listChoice = func.createListChoice(dlg, category, list);
			listChoice.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The pick refreshes through updateAgenda, which also saves the category.
					category = list.get(position);
					buttonCategories.setText(category);
					updateAgenda();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	// Condiciones de cuenta, transferencias, categoria y signos; los valores van en args
	private String getWhere(List<String> args) {
		// Starts from the account condition; each ? added here has its value appended to args in
		// the same order, so callers add their own arguments after this call.
		String where = func.getSqlAccount();
		// When the current account is the all entry, rows of the transfer category are left out.
		if (func.getCurrentAccount().equals(all)) {
			where += " AND categoria <> ?";
			args.add(func.getstr(R.string.dialog_transfer));
		}
		if (!category.equals(all)) {
			where += " AND categoria = ?";
			args.add(category);
		}
		// A sign that is off excludes rows with that sign, so with both off no "+" or "-" row
		// matches.
		if (!signPlus.equals("si")) {
			where += " AND signo <> ?";
			args.add("+");
		}
		if (!signMinus.equals("si")) {
			where += " AND signo <> ?";
			args.add("-");
		}
		return where;
	}

	private Cursor getCursor(String sql, List<String> args) {
		// The caller owns the returned cursor.
		return database.getWritableDatabase().rawQuery(sql, args.toArray(new String[0]));
	}

	/**
	 * Adds each row's SUM (fecha, signo, sum) to its day; days before the month go to index 0.
	 */
	private void readSums(Cursor c, String monthYear, double[] plus, double[] minus) {
		if (c.moveToFirst()) {
			do {
				String date = c.getString(0);
				// Dates are "dd/MM/yyyy" text; any date outside the month, which the month query
				// returns for earlier months, lands in index 0 and so forms the opening balance.
				int day = date.endsWith(monthYear) ? func.strToInt(date.substring(0, 2)) : 0;
				// Any sign other than "+" is summed as minus.
				if (c.getString(1).equals("+")) plus[day] += c.getDouble(2);
				else minus[day] += c.getDouble(2);
			} while (c.moveToNext());
		}
		// Closes the cursor itself, so callers pass a fresh one and do not reuse it.
		c.close();
	}

	private void updateAgenda() {
		// Saves first, so every redraw path keeps the current month and filters.
		saveChanges();
		textMonth.setText(nameMonth + " " + year);
		// For month 3, monthYear is "/03/" plus the year, which matches the month's dates by
		// suffix.
		String monthYear = "/" + func.doubleDigit(month) + "/" + year;
		// Exclusive upper bound in yyyyMM form: month 3 gives the year plus "04", and month 12
		// gives the next year plus "01"; both parts have a fixed width, so the text compares in
		// date order.
		String nextMonth = month == 12 ? (year + 1) + "01" : year + func.doubleDigit(month + 1);
		// 32 slots: index 0 for earlier dates, 1 to 31 for days.
		double[] income = new double[32], expense = new double[32], amount1 = new double[32], amount2 = new double[32];

		// Movimientos hasta el fin del mes (fecha_idx empieza con yyyyMM)
		List<String> args = new ArrayList<String>();
		String where = getWhere(args);
		// The bound fills the last ? of the query, after those from getWhere.
		args.add(nextMonth);
		readSums(getCursor("SELECT fecha, signo, SUM(cantidad) FROM movimientos WHERE " + where + " AND fecha_idx < ? GROUP BY fecha, signo", args), monthYear, income, expense);

		// Pagos programados del mes
		if (payments.equals("si")) {
			// Reuses the where arguments and replaces only the last one, the bound, with a LIKE
			// pattern for the shown month.
			args.set(args.size() - 1, "%" + monthYear);
			readSums(getCursor("SELECT fecha, signo, SUM(cantidad) FROM registros WHERE " + where + " AND fecha LIKE ? GROUP BY fecha, signo", args), monthYear, amount1, amount2);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1);
		// Days in the shown month, 28 to 31, so only existing days get rows.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Opening balance: the net of every movement before the month.
		double balance = income[0] - expense[0];
		listCalendar.clear();
		for (int day = 1; day <= days; day++) {
			// Each day starts from the previous day's closing balance; an opening of 100 with day
			// 1 income 20 and expense 5 gives initial 100 and final 115.
			double initial = balance;
			balance += income[day] - expense[day];
			RowCalendar row = new RowCalendar(func.getCurrentAccount(), category, func.doubleDigit(day) + monthYear, day, month, year, income[day], expense[day], initial, balance);
			// The scheduled sums stay zero when payments are off, since those arrays are not
			// filled.
			row.setAmounts(amount1[day], amount2[day]);
			listCalendar.add(row);
		}

		if (style.equals("agenda")) {
			listAgenda.setVisibility(View.GONE);
			scrollCalendar.setVisibility(View.VISIBLE);
			// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives day 1's grid column, with Sunday
			// at 0.
			updateGrid(calendar.get(Calendar.DAY_OF_WEEK) - 1);
		} else {
			scrollCalendar.setVisibility(View.GONE);
			listAgenda.setVisibility(View.VISIBLE);
			listAgenda.setAdapter(new AdapterCalendar(context, listCalendar));
		}
	}

	// Cuadricula de 7 columnas (domingo primero); firstDay es la columna del dia 1
	private void updateGrid(int firstDay) {
		// Rebuilt from scratch each time: the weekday header row first, then one row per week.
		layoutCalendar.removeAllViews();
		LinearLayout week = addWeek();
		for (String name : func.getListFromResource(R.array.week_days)) {
			TextView text = new TextView(context);
			text.setText(name);
			text.setSingleLine(true);
			text.setGravity(Gravity.CENTER);
			// Header cells use the Sunday cell colours.
			text.setTextColor(appTheme.getCellSundayTextColor());
			text.setBackgroundResource(appTheme.getCellSunday());
			week.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		String today = func.getDate();
		// Rounds firstDay plus the days up to whole weeks: firstDay 3 with 31 days gives (3 + 31 +
		// 6) / 7 * 7 = 35 cells, or five rows.
		int cells = (firstDay + listCalendar.size() + 6) / 7 * 7;
		for (int i = 0; i < cells; i++) {
			// A new row starts every seven cells.
			if (i % 7 == 0) week = addWeek();
			ViewGroup cellView = (ViewGroup) inflater.inflate(R.layout.cell_calendar, week, false);
			week.addView(cellView);
			// Cells before day 1 and after the last day get an empty date.
			int position = i - firstDay;
			String date = position >= 0 && position < listCalendar.size() ? listCalendar.get(position).getDate() : "";
			RowViewCalendar cell = new RowViewCalendar(context, date, null,
					(TextView) cellView.findViewById(R.id.textDia), (TextView) cellView.findViewById(R.id.textIngreso),
					(TextView) cellView.findViewById(R.id.textGasto), (TextView) cellView.findViewById(R.id.textAmount1),
					(TextView) cellView.findViewById(R.id.textAmount2), (TextView) cellView.findViewById(R.id.textSaldo),
					(LinearLayout) cellView.findViewById(R.id.layoutCell), cellView);
			if (date.isEmpty()) {
				// Blank cells are invisible rather than gone, so they still take their column
				// width.
				cell.setCellVisibility(View.INVISIBLE);
				continue;
			}
			final RowCalendar row = listCalendar.get(position);
			// Column 0 is Sunday and gets the Sunday colours.
			int textColor = (i % 7 == 0) ? appTheme.getCellSundayTextColor() : appTheme.getTextColor();
			cell.setCellBackground((i % 7 == 0) ? appTheme.getCellSunday() : appTheme.getCellNormal());
			// Today's cell is found by comparing its date text with func.getDate().
			if (date.equals(today)) cell.setLayoutBackground(appTheme.getCellFocused());
			cell.setTextDay(String.valueOf(row.getDay()));
			cell.getTextDay().setTextColor(textColor);
			cell.setTextIncome(func.formatDouble(row.getIncome()), row.getIncome());
			cell.setTextExpense(func.formatDouble(row.getExpense()), row.getExpense());
			cell.setTextAmount1(func.formatDouble(row.getAmount1()), row.getAmount1());
			cell.setTextAmount2(func.formatDouble(row.getAmount2()), row.getAmount2());
			cell.setTextColorAmount1(context.getResources().getColor(R.color.green));
			cell.setTextColorAmount2(context.getResources().getColor(R.color.red));
			cell.getTextBalance().setText(func.formatDouble(row.getFinalBalance()));
			cell.getTextBalance().setTextColor(textColor);
			cell.getTextBalance().setBackgroundColor(appTheme.getColorBalance());
			cellView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialogDetail(row);
				}
			});
		}
	}

	/**
	 * Appends a new horizontal row to the grid and returns it for the cells.
	 */
	private LinearLayout addWeek() {
		LinearLayout week = new LinearLayout(context);
		layoutCalendar.addView(week);
		return week;
	}

	// Movimientos (y pagos programados) del dia
	private void dialogDetail(RowCalendar row) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_detail);
			ListView listDetail = (ListView) dlg.findViewById(R.id.listDetail);
			TextView textTotal = dialog.setTotalText(R.id.textTotal);
			Button buttonExport = dialog.setButtonDialog(R.id.buttonExport);
			Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);

			final String subtitle = func.getCurrentAccount() + " - " + func.getDateToDisplay(row.getDate());
			final List<RowDetailCalendar> list = new ArrayList<RowDetailCalendar>();
			final List<String[]> listCSV = new ArrayList<String[]>();
			final List<RowExport> listExport = new ArrayList<RowExport>();
			List<String> args = new ArrayList<String>();
			// The day's rows under the same filters; the date is the last argument, and the
			// scheduled query below reuses both.
			String where = getWhere(args) + " AND fecha = ?";
			args.add(row.getDate());
			// This cursor stays open while the dialog shows, because the export without scheduled
			// rows reads it; Close closes it.
			final Cursor cursor = getCursor("SELECT * FROM movimientos WHERE " + where + " ORDER BY fecha_idx", args);
			if (cursor.moveToFirst()) {
				do {
					addDetail(cursor, false, cursor.getString(cursor.getColumnIndex("hora")), list, listCSV, listExport);
				} while (cursor.moveToNext());
			}
			if (payments.equals("si")) {
				Cursor c = getCursor("SELECT * FROM registros WHERE " + where + " ORDER BY fecha_idx", args);
				if (c.moveToFirst()) {
					do {
						// Records have no time
						addDetail(c, true, "00:00 am", list, listCSV, listExport);
					} while (c.moveToNext());
				}
				c.close();
			}

			if (!func.isScreenPRO()) buttonExport.setVisibility(View.INVISIBLE);
			// With no rows there is nothing to export.
			if (list.isEmpty()) buttonExport.setEnabled(false);
			// The total covers the day's movements only, income minus expense, without scheduled
			// amounts.
			textTotal.setText(func.formatDouble(row.getIncome() - row.getExpense()));
			listDetail.setAdapter(new AdapterDetailCalendar(context, list));

			buttonExport.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					FileShare fileShare = new FileShare(context, activity);
					// Con pagos programados la lista incluye filas que no estan en el cursor
					if (payments.equals("si")) fileShare.setFileExcelAgendaDetail2(subtitle, listCSV, listExport);
					else fileShare.setFileExcelAgendaDetail1(subtitle, cursor);
				}
			});

			buttonClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					cursor.close();
					dlg.dismiss();
				}
			});

			dlg.show();
		}
	}

	/**
	 * Adds one cursor row to the shown list and to both export lists. The row number is the list
	 * size after adding, so numbering runs 1, 2, … across movements and then scheduled rows.
	 */
	private void addDetail(Cursor c, boolean sheduled, String time, List<RowDetailCalendar> list, List<String[]> listCSV, List<RowExport> listExport) {
		String sign = c.getString(c.getColumnIndex("signo"));
		String amount = c.getString(c.getColumnIndex("cantidad"));
		String account = c.getString(c.getColumnIndex("cuenta"));
		String date = c.getString(c.getColumnIndex("fecha"));
		String category = c.getString(c.getColumnIndex("categoria"));
		String detail = c.getString(c.getColumnIndex("detalle"));
		// Any sign other than "+" makes the amount an expense; the other column is 0 in RowExport
		// and blank in the string row.
		double income = sign.equals("+") ? func.strToDouble(amount) : 0;
		double expense = sign.equals("+") ? 0 : func.strToDouble(amount);
		list.add(new RowDetailCalendar(sign, sheduled, amount, account, date, category, detail));
		String[] data = {String.valueOf(list.size()), date, time, account, category,
				sign.equals("+") ? func.formatDouble(income) : "", sign.equals("+") ? "" : func.formatDouble(expense), detail};
		listCSV.add(data);
		listExport.add(new RowExport(list.size(), date, time, account, category, detail, income, expense));
	}

	/**
	 * Persists every agenda_* value read in onCreateView, so the screen reopens on the same month
	 * and filters.
	 */
	private void saveChanges() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("agenda_number_month", month);
		edit.putInt("agenda_number_year", year);
		edit.putString("agenda_name_month", nameMonth);
		edit.putString("agenda_category", category);
		edit.putString("agenda_sign_plus", signPlus);
		edit.putString("agenda_sign_minus", signMinus);
		edit.putString("agenda_payments", payments);
		edit.putString("agenda_style", style);
		edit.commit();
	}
}
