/*
 * Seeds four movements in March and April 2026 and opens the agenda in list style on March 2026
 * through its stored preferences. The test reads the daily rows as RowCalendar items, moves to the
 * next and previous months, opens one day's detail, and exports both the day and the month. The
 * month file is then read back with the jxl library.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAgenda;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowCalendar;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FragmentAgendaTest {

	@Test
	public void monthsShowDailyFiguresAndBalancesDetailAndExport() throws Exception {
		startMainPro();
		Database database = database();
		String cash = string(R.string.cash);
		database.writeMovement(0, cash, "Salary", "1000", "+", "pay", "05/03/2026", "10:00 am");
		database.writeMovement(0, cash, "Food", "200", "-", "lunch", "05/03/2026", "01:00 pm");
		database.writeMovement(0, cash, "Food", "50", "-", "snack", "20/03/2026", "02:00 pm");
		database.writeMovement(0, cash, "Food", "100", "-", "dinner", "02/04/2026", "08:00 pm");
		// These preferences pick the month and year shown first, the list layout, and no payments
		// in the rows.
		new Function(org.robolectric.RuntimeEnvironment.getApplication()).getSharedPreferences().edit()
				.putInt("agenda_number_month", 3).putInt("agenda_number_year", 2026)
				.putString("agenda_style", "list").putString("agenda_payments", "no").commit();

		ActivityAgenda agenda = start(ActivityAgenda.class);
		ListView list = (ListView) agenda.findViewById(R.id.listAgenda);
		// March gets one row per day, and item 4 is the 5th.
		assertEquals(31, list.getAdapter().getCount());
		RowCalendar day5 = (RowCalendar) list.getAdapter().getItem(4);
		assertEquals(1000, day5.getIncome(), 0);
		assertEquals(200, day5.getExpense(), 0);
		// Day 5 has 1000 in and 200 out, for a final balance of 800.
		assertEquals(800, day5.getFinalBalance(), 0);
		// The snack on the 20th brings the month's closing balance to 800 - 50 = 750.
		assertEquals(750, ((RowCalendar) list.getAdapter().getItem(30)).getFinalBalance(), 0);

		agenda.findViewById(R.id.buttonNext).performClick();
		assertEquals(30, list.getAdapter().getCount());
		// April starts from March's closing 750, and the 100 dinner on the 2nd leaves 650.
		assertEquals(750, ((RowCalendar) list.getAdapter().getItem(0)).getInitialBalance(), 0);
		assertEquals(650, ((RowCalendar) list.getAdapter().getItem(1)).getFinalBalance(), 0);

		agenda.findViewById(R.id.buttonPrevious).performClick();
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		Dialog detail = dialog();
		ListView listDetail = (ListView) detail.findViewById(R.id.listDetail);
		// The detail for 5 March lists its two movements.
		assertEquals(2, listDetail.getAdapter().getCount());

		File dir = new File(Environment.getExternalStorageDirectory(), string(R.string.app_name));
		// The first Send exports the open day detail and the second exports the month; each writes
		// one file into the app folder, named after the list and month strings.
		click(detail, R.id.buttonExport);
		click(dialog(), R.id.buttonSend);
		agenda.findViewById(R.id.imageExport).performClick();
		idle();
		click(dialog(), R.id.buttonSend);
		File[] month = dir.listFiles((d, name) -> name.startsWith(string(R.string.month)));
		File[] day = dir.listFiles((d, name) -> name.startsWith(string(R.string.list)));
		assertEquals(1, day.length);
		assertEquals(1, month.length);
		String sheet = java.util.Arrays.deepToString(toStrings(jxl.Workbook.getWorkbook(month[0]).getSheet(0)));
		// The month sheet holds a row for day 5 with income, expense and balance formatted to two
		// decimals.
		assertTrue(sheet, sheet.contains("[5, 1000.00, 200.00, 800.00]"));
	}

	/**
	 * Copies every cell's text into a row-major array; jxl's getCell takes the column first and
	 * then the row.
	 */
	private static String[][] toStrings(jxl.Sheet sheet) {
		String[][] rows = new String[sheet.getRows()][];
		for (int r = 0; r < rows.length; r++) {
			rows[r] = new String[sheet.getColumns()];
			for (int c = 0; c < rows[r].length; c++) rows[r][c] = sheet.getCell(c, r).getContents();
		}
		return rows;
	}
}
