/*
 * Exercises the movement list over the six movements written by data(). It covers filters, sort
 * and search; the edit, delete and copy actions on a tapped row; the total and spreadsheet export
 * in pro mode; and the list with filters turned off. Rows are found by the detail text read from
 * the list cursor. tap, choose and press idle the main looper after each click so whatever they
 * open is ready, and FragmentFrequentRecordsTest reuses them. Ids in movimientos follow insertion
 * order, so the sql query lets a test check a row by position.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityMovementList;
import mic.app.gastosdiarios.files.Database;

import static java.util.Calendar.MONTH;
import static mic.app.gastosdiarios.FrequentRecordsTest.date;
import static mic.app.gastosdiarios.FrequentRecordsTest.rows;
import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Movements of two months and two expense categories, an income and a transfer Cash to Bank. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMovementListTest {

	/**
	 * The day is cut from today's date, leaving "/MM/yyyy", so prefixing a two-digit day gives a
	 * date in the current month.
	 */
	private final String thisMonth = date(MONTH, 0).substring(2);
	private final String sql = "SELECT _id||' '||cuenta||' '||categoria||' '||cantidad||' '||detalle||' '||fecha FROM movimientos ORDER BY _id";

	private void data() {
		Database db = database();
		db.writeMovement(0, "Cash", "Salary", "1000", "+", "salary", "01" + thisMonth, "09:00 am");
		db.writeMovement(0, "Cash", "Food", "200", "-", "market", "02" + thisMonth, "09:00 am");
		db.writeMovement(0, "Cash", "Transport", "50", "-", "bus", "03" + thisMonth, "09:00 am");
		// The old market row takes last month's date with its day set to 10, so it falls outside
		// the current-month view.
		db.writeMovement(0, "Cash", "Food", "70", "-", "market old", date(MONTH, -1).replaceFirst("..", "10"), "09:00 am");
		// A transfer is two rows with the same detail, minus on Cash and plus on Bank, and the
		// default view lists only one of them.
		db.writeMovement(0, "Cash", "Transfer", "30", "-", "to bank", "04" + thisMonth, "10:00 am");
		db.writeMovement(0, "Bank", "Transfer", "30", "+", "to bank", "04" + thisMonth, "10:00 am");
	}

	private static List<String> details(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listMovements);
		List<String> res = new ArrayList<>();
		// Column 5 of each row's cursor holds the detail, as the expected lists show.
		for (int i = 0; i < list.getCount(); i++) res.add(((Cursor) list.getItemAtPosition(i)).getString(5));
		return res;
	}

	static void tap(ListView list, int position) {
		// A real row view from the adapter is passed, so click handlers that read the clicked view
		// get one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	static void choose(int position) {
		// Picks an entry in the choice list of the latest dialog.
		tap((ListView) dialog().findViewById(R.id.listChoice), position);
	}

	static void press(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Taps the row with that detail and picks the action (0 edit, 1 delete, 2 copy). */
	private static void action(Activity a, String detail, int action) {
		// indexOf gives -1 when no row shows that detail, so the row must be visible under the
		// current filters.
		tap((ListView) a.findViewById(R.id.listMovements), details(a).indexOf(detail));
		choose(action);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void listFiltersSearchesAndKeepsTheChoices() throws Exception {
		startMain();
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		// The opening view lists the current month's Cash movements by date; last month's row and
		// the Bank half of the transfer are absent.
		assertEquals(Arrays.asList("salary", "market", "bus", "to bank"), details(a));
		press(a, R.id.imageSort);
		assertEquals(Arrays.asList("to bank", "bus", "market", "salary"), details(a));
		// Pressing imageIncome hides incomes, which drops salary.
		press(a, R.id.imageIncome);
		assertEquals(Arrays.asList("to bank", "bus", "market"), details(a));
		press(a, R.id.buttonCategories);
		choose(database().getCategories("-", "Cash").indexOf("Food"));
		assertEquals(Arrays.asList("market"), details(a));
		press(a, R.id.buttonYear);
		// Index size() picks the entry after the last listed year, and month index 12 is picked;
		// both buttons then read All, which brings back last month's row.
		choose(database().getYears("DESC").size());
		press(a, R.id.buttonMonth);
		choose(12);
		assertEquals(Arrays.asList("market", "market old"), details(a));
		a.finish();

		// Month, year, order and signs come back; the category starts again at "all".
		a = start(ActivityMovementList.class);
		assertEquals(Arrays.asList("to bank", "bus", "market", "market old"), details(a));
		assertEquals("AllAllAll", text(a.findViewById(R.id.buttonMonth)) + text(a.findViewById(R.id.buttonYear)) + text(a.findViewById(R.id.buttonCategories)));
		press(a, R.id.imageSearch);
		((EditText) a.findViewById(R.id.editSearch)).setText("market");
		assertEquals(Arrays.asList("market", "market old"), details(a));
	}

	@Test
	public void editAndCopyTheTappedRow() throws Exception {
		startMain();
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		action(a, "market", 0);
		Dialog dlg = dialog();
		((EditText) dlg.findViewById(R.id.editAmount)).setText("250");
		((EditText) dlg.findViewById(R.id.editDetail)).setText("market 2");
		click(dlg, R.id.buttonCategory);
		choose(database().getCategories("-", "Cash").indexOf("Transport"));
		click(dlg, R.id.textDate);
		((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(2024, 4, 20);
		click(dialog(), R.id.buttonOk);
		click(dlg, R.id.buttonSave);
		// The row keeps id 2 and its account, while amount, detail, category and date change.
		assertEquals("2 Cash Transport 250 market 2 20/05/2024", rows(sql).get(1));

		action(a, "to bank", 0);
		dlg = dialog();
		// Editing a transfer half opens with amount, category and account all disabled.
		assertFalse(dlg.findViewById(R.id.editAmount).isEnabled());
		assertFalse(dlg.findViewById(R.id.buttonCategory).isEnabled());
		assertFalse(dlg.findViewById(R.id.buttonAccount).isEnabled());
		dlg.dismiss();

		// Action 2 copies: the dialog is titled with the copy string, and Save adds row 7 while
		// row 3 stays as it was.
		action(a, "bus", 2);
		assertEquals(string(R.string.copy), text(dialog().findViewById(R.id.titleDialog)));
		click(dialog(), R.id.buttonSave);
		assertEquals("3 Cash Transport 50 bus 03" + thisMonth, rows(sql).get(2));
		assertEquals("7 Cash Transport 50 bus 03" + thisMonth, rows(sql).get(6));
		assertEquals(Arrays.asList("salary", "bus", "bus", "to bank"), details(a));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void deleteTakesTheTransferPairInTabletLandscape() throws Exception {
		ActivityMain main = startMain();
		data();
		// In tablet landscape the list lives in the main activity, so rows are found and tapped
		// through main.
		press(main, R.id.buttonMovementList);
		action(main, "to bank", 1);
		click(dialog(), R.id.buttonOk);
		assertEquals(string(R.string.message_toast_02), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		// Deleting one transfer half removes both, leaving four of the six rows.
		assertEquals(4, rows(sql).size());
		assertEquals(Arrays.asList("salary", "market", "bus"), details(main));
	}

	@Test
	public void totalAndExportInPro() throws Exception {
		proScreen();
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		// The total is incomes minus expenses in view: 1000 - 200 - 50 - 30 = 720.
		// filtersOffStillOpens gets 680 by also taking off market old (70) and adding the Bank
		// half back (+30).
		assertEquals("720.00", text(a.findViewById(R.id.textTotal)));
		press(a, R.id.imageExport);
		String name = text(dialog().findViewById(R.id.textFileName));
		click(dialog(), R.id.buttonSend);
		Sheet sheet = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), string(R.string.app_name) + "/" + name)).getSheet(0);
		// The sheet has four rows before the data and one per listed movement; column 7 holds the
		// detail, and columns 5 and 6 hold income and expense.
		assertEquals(8, sheet.getRows());
		List<String> details = new ArrayList<>();
		for (int row = 4; row < 8; row++) details.add(sheet.getCell(7, row).getContents() + " " + sheet.getCell(5, row).getContents() + " " + sheet.getCell(6, row).getContents());
		assertEquals(Arrays.asList("salary 1000.00 0.00", "market 0.00 200.00", "bus 0.00 50.00", "to bank 0.00 30.00"), details);

		press(a, R.id.buttonMonth);
		// The index is derived from the current month number and lands on a month with no
		// movements, so the export shows message_attention_23 instead of a file.
		choose((Integer.parseInt(thisMonth.substring(1, 3)) + 5) % 12);
		press(a, R.id.imageExport);
		assertEquals(string(R.string.message_attention_23), text(dialog().findViewById(R.id.textLine1)));
	}

	@Test
	public void editRightAfterADeleteShowsTheTappedRow() throws Exception {
		startMain();
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		action(a, "bus", 1);
		click(dialog(), R.id.buttonOk);
		// market is tapped while the deleted row still fades; the list is refreshed before edit is picked.
		tap((ListView) a.findViewById(R.id.listMovements), 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		choose(0);
		// The refreshed list is what gets tapped, so the edit dialog holds market's amount and
		// detail.
		assertEquals("200 market", text(dialog().findViewById(R.id.editAmount)) + " " + text(dialog().findViewById(R.id.editDetail)));
	}

	@Test
	public void cancelledSearchKeepsTheSignShown() throws Exception {
		startMain();
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		press(a, R.id.imageExpenses);
		press(a, R.id.imageSearch);
		press(a, R.id.imageCancel);
		// The sign filter still applies after the search is cancelled, leaving only salary.
		assertEquals(Arrays.asList("salary"), details(a));
	}

	@Test
	public void categoryWithAnApostropheFilters() throws Exception {
		startMain();
		data();
		// The quote inside the category name becomes part of the value the filter must match.
		database().writeCategory(0, "Kid's", "-", "Cash", "no");
		database().writeMovement(0, "Cash", "Kid's", "40", "-", "toys", "05" + thisMonth, "09:00 am");
		ActivityMovementList a = start(ActivityMovementList.class);
		press(a, R.id.imageIncome);
		press(a, R.id.buttonCategories);
		choose(database().getCategories("-", "Cash").indexOf("Kid's"));
		assertEquals(Arrays.asList("toys"), details(a));
	}

	@Test
	public void filtersOffStillOpens() throws Exception {
		startMainPro();
		data();
		Activity help = start(ActivityHelp.class);
		// Three clicks on the hidden help line open the filters prompt, and Cancel turns the
		// filters off.
		for (int i = 0; i < 3; i++) press(help, R.id.text9);
		click(dialog(), R.id.buttonCancel);
		ActivityMovementList a = start(ActivityMovementList.class);
		assertEquals("The filters are disabled", text(dialog().findViewById(R.id.textLine2)));
		// With filters off, every movement of both accounts is listed by date, both transfer
		// halves included.
		assertEquals(Arrays.asList("market old", "salary", "market", "bus", "to bank", "to bank"), details(a));
		assertEquals("680.00", text(a.findViewById(R.id.textTotal)));
	}
}
