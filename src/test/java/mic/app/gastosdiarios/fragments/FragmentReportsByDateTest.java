/*
 * Robolectric tests of the reports-by-date screen. Each test seeds movements, then drives the type
 * and period buttons and the date and choice dialogs. It checks a flattened text of the screen,
 * the preferences the screen saves, and the files its export writes, read back from external
 * storage. The helpers show, rows, send, setDate and choose work through the shared Screens
 * helpers (dialog, pickChoice, click, idle). Within a test the steps must run in order, because
 * each choice changes the state the next assertion expects.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityReportsByDate;
import mic.app.gastosdiarios.files.Database;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class FragmentReportsByDateTest {

	/**
	 * Runs before every test and stores eight movements in the cash account at 10:00 am. Six fall
	 * in March and May 2024 and two in June 2023, so the day, week, fortnight, month and year
	 * reports each split them differently.
	 */
	@Before
	public void addMovements() {
		Database db = database();
		String[][] data = {
				{"Salary", "1000", "+", "march pay", "04/03/2024"}, {"Food", "200", "-", "lunch", "04/03/2024"},
				{"Transport", "50", "-", "bus", "06/03/2024"}, {"Gifts", "300", "+", "", "20/03/2024"},
				{"Home", "120", "-", "", "20/03/2024"}, {"Food", "80", "-", "", "10/05/2024"},
				{"Salary", "500", "+", "", "15/06/2023"}, {"Food", "150", "-", "", "15/06/2023"}};
		// Each row supplies category, amount, sign ("+" income, "-" expense), description and a
		// dd/MM/yyyy date, in that order.
		for (String[] m : data) db.writeMovement(0, string(R.string.cash), m[0], m[1], m[2], m[3], m[4], "10:00 am");
	}

	/** A recycled row of a movement without description shows no description. */
	@Test
	public void recycledRowHidesAnEmptyDetail() {
		// A third movement on 4 March has an empty description, so that day has three rows but
		// only two of them carry a detail.
		database().writeMovement(0, string(R.string.cash), "Gifts", "30", "+", "", "04/03/2024", "11:00 am");
		View v = start(ActivityReportsByDate.class).findViewById(android.R.id.content);
		v.findViewById(R.id.textDate).performClick();
		// The month is passed 1-based here; setDate converts it for the DatePicker.
		setDate(2024, 3, 4);
		ListView list = (ListView) v.findViewById(R.id.listReport);
		List<String> details = new ArrayList<>();
		View row = null;
		// The previous row is passed back as convertView, so each call reuses the view the last
		// position filled. If a stale "lunch" detail were left visible on the Gifts row, it would
		// appear as an extra entry.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row = list.getAdapter().getView(i, row, list);
			TextView detail = (TextView) row.findViewById(R.id.textDetail);
			if (detail.getVisibility() == View.VISIBLE) details.add(detail.getText().toString());
		}
		assertEquals("[march pay, lunch]", details.toString());
	}

	@Test
	public void eachTypeAndPeriodWithItsSearchBar() {
		View v = start(ActivityReportsByDate.class).findViewById(android.R.id.content);
		v.findViewById(R.id.textDate).performClick();
		setDate(2024, 3, 4);
		// The flattened form is: type/period, search-bar texts in brackets, each row's cell texts
		// joined by "|", then the income, expense and balance totals. Here 1,000 - 200 = 800.
		assertEquals("Incomes and expenses/By day [04/Mar/2024] [Salary|1,000.00|march pay, Food|200.00|lunch] 1,000.00 200.00 800.00", show(v));
		// Choice positions as asserted below: type 2 is Expenses and period 1 is By period.
		choose(v, R.id.buttonType, 2);
		choose(v, R.id.buttonPeriod, 1);
		v.findViewById(R.id.textPeriod).performClick();
		Dialog period = dialog();
		period.findViewById(R.id.textDate1).performClick();
		setDate(2024, 3, 1);
		period.findViewById(R.id.textDate2).performClick();
		setDate(2024, 3, 20);
		click(period, R.id.buttonOk);
		// In expenses mode each day shows only its expense: 200 + 50 + 120 = 370, and the balance
		// is 0 - 370.
		assertEquals("Expenses/By period [01/Mar/2024 to 20/Mar/2024] [04/03/2024|200.00|, 06/03/2024|50.00|, 20/03/2024|120.00|] 0.00 370.00 -370.00", show(v));
		choose(v, R.id.buttonType, 0);
		// In incomes-and-expenses mode each day row carries both sums and its own balance, for
		// example 20 March: 300 - 120 = 180.
		assertEquals("Incomes and expenses/By period [01/Mar/2024 to 20/Mar/2024] [March 4,  2024|Incomes|1,000.00|Expenses|200.00||800.00, "
				+ "March 6,  2024|Incomes|0.00|Expenses|50.00||-50.00, March 20,  2024|Incomes|300.00|Expenses|120.00||180.00] 1,300.00 370.00 930.00", show(v));
		choose(v, R.id.buttonPeriod, 2);
		v.findViewById(R.id.textMonth).performClick();
		// Month position 2 gives March and year position 0 gives 2024, as the next assertion
		// shows.
		pickChoice(2);
		v.findViewById(R.id.textYear1).performClick();
		pickChoice(0);
		choose(v, R.id.buttonType, 1);
		assertEquals("Incomes/Daily [March, 2024] [04/03/2024|1,000.00|, 20/03/2024|300.00|] 1,300.00 0.00 1,300.00", show(v));
		choose(v, R.id.buttonPeriod, 3);
		v.findViewById(R.id.textDate).performClick();
		pickChoice(0);
		// Weekly rows span Monday to Sunday. Only the weeks holding an income appear while the
		// type is Incomes.
		assertEquals("Incomes/Weekly [2024] [Mar-4 to Mar-10|1,000.00|, Mar-18 to Mar-24|300.00|] 1,300.00 0.00 1,300.00", show(v));
		choose(v, R.id.buttonType, 0);
		// The week of Mar-4 holds two expenses, 200 + 50 = 250. May's week appears now because
		// expenses are included.
		assertEquals("Incomes and expenses/Weekly [2024] [Mar-4 to Mar-10|Incomes|1,000.00|Expenses|250.00||750.00, "
				+ "Mar-18 to Mar-24|Incomes|300.00|Expenses|120.00||180.00, May-6 to May-12|Incomes|0.00|Expenses|80.00||-80.00] 1,300.00 450.00 850.00", show(v));
		choose(v, R.id.buttonPeriod, 4);
		assertEquals("Incomes and expenses/Biweekly [2024] [March (1-15)|Incomes|1,000.00|Expenses|250.00||750.00, "
				+ "March (16-31)|Incomes|300.00|Expenses|120.00||180.00, May (1-15)|Incomes|0.00|Expenses|80.00||-80.00] 1,300.00 450.00 850.00", show(v));
		choose(v, R.id.buttonType, 2);
		assertEquals("Expenses/Biweekly [2024] [March (1-15)|250.00|, March (16-31)|120.00|, May (1-15)|80.00|] 0.00 450.00 -450.00", show(v));
		choose(v, R.id.buttonPeriod, 5);
		assertEquals("Expenses/Monthly [2024] [March|370.00|, May|80.00|] 0.00 450.00 -450.00", show(v));
		v.findViewById(R.id.textDate).performClick();
		// Year position 1 gives 2023.
		pickChoice(1);
		choose(v, R.id.buttonType, 1);
		assertEquals("Incomes/Monthly [2023] [June|500.00|] 500.00 0.00 500.00", show(v));
		choose(v, R.id.buttonPeriod, 6);
		choose(v, R.id.buttonType, 0);
		// Yearly has no search bar, so its brackets are empty. It sums every year: incomes 500 +
		// 1,300 = 1,800 and expenses 150 + 450 = 600.
		assertEquals("Incomes and expenses/Yearly [] [2023|Incomes|500.00|Expenses|150.00||350.00, 2024|Incomes|1,300.00|Expenses|450.00||850.00] 1,800.00 600.00 1,200.00", show(v));

		// Every choice is persisted: last type 0 and period 6, the day, the month name and number,
		// the daily year (2024), the other year (2023) and both period bounds.
		SharedPreferences prefs = new Function(getApplication()).getSharedPreferences();
		assertEquals("0 6 04/03/2024 March 3 2024 2023 01/03/2024 20/03/2024", prefs.getInt("report_date_type", -1) + " " + prefs.getInt("report_date_period", -1) + " "
				+ prefs.getString("report_date_date", "") + " " + prefs.getString("report_date_month_name", "") + " " + prefs.getString("report_date_month_number", "") + " "
				+ prefs.getString("report_date_year1", "") + " " + prefs.getString("report_date_year2", "") + " " + prefs.getString("report_date_period_1", "") + " " + prefs.getString("report_date_period_2", ""));
		// A fresh start restores the saved type and year, so switching to monthly shows 2023 with
		// incomes and expenses.
		v = start(ActivityReportsByDate.class).findViewById(android.R.id.content);
		choose(v, R.id.buttonPeriod, 5);
		assertEquals("Incomes and expenses/Monthly [2023] [June|Incomes|500.00|Expenses|150.00||350.00] 500.00 150.00 350.00", show(v));
	}

	@Test
	public void rowTapOpensItsMovementsWithExport() throws Exception {
		proScreen();
		View v = start(ActivityReportsByDate.class).findViewById(android.R.id.content);
		choose(v, R.id.buttonType, 2);
		choose(v, R.id.buttonPeriod, 4);
		v.findViewById(R.id.textDate).performClick();
		pickChoice(0);
		((ListView) v.findViewById(R.id.listReport)).performItemClick(null, 0, 0);
		idle();
		Dialog detail = dialog();
		assertEquals("[Cash|04/Mar/2024|Food|200.00|lunch, Cash|06/Mar/2024|Transport|50.00|bus] 250.00",
				rows((ListView) detail.findViewById(R.id.listDetail)) + " " + ((TextView) detail.findViewById(R.id.textTotal)).getText());
		// A format of -1 keeps the dialog's default, which is read back as a sheet. The sheet
		// shows dates as m/d/yy and times without am/pm.
		assertEquals("Movement list\n|Date|Time|Account|Category|Income|Expense|Description|\n"
				+ "1|3/4/24|10:00|Cash|Food|0.00|200.00|lunch|\n2|3/6/24|10:00|Cash|Transport|0.00|50.00|bus|\n", send(detail.getWindow().getDecorView(), -1));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void exportWritesXlsAndCsvOfTheScreen() throws Exception {
		ActivityMain main = proScreen();
		main.findViewById(R.id.buttonReportsByDate).performClick();
		idle();
		View screen = main.findViewById(R.id.frameContainer);
		screen.findViewById(R.id.textDate).performClick();
		setDate(2024, 3, 4);
		assertEquals("Report by day\n|Category|Income|Expense|Description|\n1|Salary|1000.00|0.00|march pay|\n2|Food|0.00|200.00|lunch|\n", send(screen, -1));
		choose(screen, R.id.buttonPeriod, 5);
		screen.findViewById(R.id.textDate).performClick();
		pickChoice(0);
		assertEquals("Incomes and expenses/Monthly [2024] [March|Incomes|1,300.00|Expenses|370.00||930.00, May|Incomes|0.00|Expenses|80.00||-80.00] 1,300.00 450.00 850.00", show(screen));
		assertEquals("Monthly report\n|Period|Income|Expense|\n1|March|1300.00|370.00|\n2|May|0.00|80.00|\n", send(screen, -1));
		// Format position 1 writes CSV: CRLF lines, a blank line after the title, quoted cells and
		// grouping separators. The sheet export above stores plain 1300.00 instead.
		assertEquals("Monthly report\r\n\r\n\"\",\"Period\",\"Income\",\"Expense\",\r\n\"1\",\"March\",\"1,300.00\",\"370.00\",\r\n\"2\",\"May\",\"0.00\",\"80.00\",\r\n", send(screen, 1));
	}


	/** Exports from the screen or dialog, optionally picking a format; returns the file read back (XLS: title, then rows from the headers on). */
	private static String send(View from, int format) throws Exception {
		from.findViewById(R.id.buttonExport).performClick();
		idle();
		Dialog share = dialog();
		if (format >= 0) {
			share.findViewById(R.id.buttonFormat).performClick();
			pickChoice(format);
		}
		String name = ((TextView) share.findViewById(R.id.textFileName)).getText().toString();
		click(share, R.id.buttonSend);
		File file = new File(Environment.getExternalStorageDirectory(), string(R.string.app_name) + "/" + name);
		if (name.endsWith(".csv")) return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		StringBuilder b = new StringBuilder(sheet.getName() + "\n");
		// Rows 0 to 2 are skipped, and the sheet's name stands in for the title at the top of the
		// result.
		for (int r = 3; r < sheet.getRows(); r++) {
			for (Cell c : sheet.getRow(r)) b.append(c.getContents()).append('|');
			b.append('\n');
		}
		return b.toString();
	}

	/**
	 * Joins type, period, search bar, rows and the three totals into one string, so a whole screen
	 * state is compared in one assertion.
	 */
	private static String show(View a) {
		return ((TextView) a.findViewById(R.id.buttonType)).getText() + "/" + ((TextView) a.findViewById(R.id.buttonPeriod)).getText() + " " + texts(a.findViewById(R.id.frameSearch))
				+ " " + rows((ListView) a.findViewById(R.id.listReport)) + " " + ((TextView) a.findViewById(R.id.textIncome)).getText()
				+ " " + ((TextView) a.findViewById(R.id.textExpense)).getText() + " " + ((TextView) a.findViewById(R.id.textBalance)).getText();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A null convertView builds a fresh view per row, so recycling plays no part here, unlike
		// in the recycled-row test.
		for (int i = 0; i < adapter.getCount(); i++) rows.add(String.join("|", texts(adapter.getView(i, null, list))));
		return rows;
	}

	/**
	 * Fills the open date dialog with a 1-based month, since DatePicker months start at 0, then
	 * confirms it with OK.
	 */
	private static void setDate(int y, int m, int d) {
		Dialog dlg = dialog();
		((DatePicker) dlg.findViewById(R.id.datePicker)).updateDate(y, m - 1, d);
		click(dlg, R.id.buttonOk);
	}

	/**
	 * Opens the button's choice list and picks the given position.
	 */
	private static void choose(View a, int button, int position) {
		a.findViewById(button).performClick();
		pickChoice(position);
	}

}
