/*
 * Covers the projections screen over five movements. It checks the default daily averages and
 * target, resolving them into periods, switching to weekly, and typing amounts. It also checks
 * that a bad target is rejected, the graph, the xls and csv exports, and a target too far to
 * reach. setUp builds activity, and tap, type, figures, text and rows all read that field, so a
 * test that starts the screen again must reassign it. Expected dates are computed from today.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityProjections;
import mic.app.gastosdiarios.files.Database;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentProjectionsTest {

	/**
	 * The screen under test; it is reassigned whenever a test starts the activity again.
	 */
	private Activity activity;

	/** Movements: incomes 1000 and 500 (average 750), expenses 100, 200 and 300 (average 200). */
	@Before
	public void setUp() {
		proScreen();
		Database db = database();
		String cash = string(R.string.cash);
		db.writeMovement(0, cash, "Salary", "1000", "+", "", "10/03/2023", "10:00 am");
		db.writeMovement(0, cash, "Sales", "500", "+", "", "12/03/2023", "10:00 am");
		db.writeMovement(0, cash, "Food", "100", "-", "", "10/03/2023", "10:00 am");
		db.writeMovement(0, cash, "Home", "200", "-", "", "11/03/2023", "10:00 am");
		db.writeMovement(0, cash, "Food", "300", "-", "", "20/03/2023", "10:00 am");
		activity = start(ActivityProjections.class);
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}


	private void type(int id, String value) {
		// Opens the amount dialog behind the tapped view, types the value and confirms with Ok.
		tap(id);
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.editAmount)).setText(value);
		click(d, R.id.buttonOk);
	}

	/** Amounts shown: average, income, expense, target. */
	private List<String> figures() {
		// buttonAverage shows the period name, so the list mixes one label with three amounts.
		return Arrays.asList(text(R.id.buttonAverage), text(R.id.textIncome), text(R.id.textExpense), text(R.id.textTarget));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private List<List<String>> rows() {
		ListView list = (ListView) activity.findViewById(R.id.listReport);
		ListAdapter a = list.getAdapter();
		List<List<String>> rows = new ArrayList<>();
		// Each row view is built afresh and flattened into its texts: period number, date, amount
		// per period and running total.
		for (int i = 0; i < a.getCount(); i++) rows.add(texts(a.getView(i, null, list)));
		return rows;
	}

	/** Today plus days, as dd/MM/yyyy. */
	private String date(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar months are zero-based, so one is added, and day and month are padded to two
		// digits.
		return String.format("%02d/%02d/%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
	}

	private String shown(int days) {
		// Rows show dates in the long form from getCompleteDate, not in the numeric form.
		return new Function(RuntimeEnvironment.getApplication()).getCompleteDate(date(days));
	}

	@Test
	public void averagesFromDataOrTypedResolveToTheTargetAndAreKept() {
		assertEquals(Arrays.asList("Daily", "750.00", "200.00", "5,000.00"), figures());
		tap(R.id.buttonResolve);
		List<List<String>> rows = rows();
		// Ten daily periods of 500.00 reach the 5,000 target; row 1 is tomorrow and row 10 is ten
		// days ahead.
		assertEquals(10, rows.size());
		assertEquals(Arrays.asList("1", shown(1), "500.00", "500.00"), rows.get(0));
		assertEquals(Arrays.asList("10", shown(10), "500.00", "5,000.00"), rows.get(9));

		tap(R.id.buttonAverage);
		pickChoice(1);
		// Weekly multiplies both daily averages by seven, 750 × 7 = 5,250 and 200 × 7 = 1,400,
		// while the target stays the same.
		assertEquals(Arrays.asList("Weekly", "5,250.00", "1,400.00", "5,000.00"), figures());
		// The list is rebuilt on the period change without pressing resolve: two weeks of 2,500
		// reach 5,000.
		assertEquals(Arrays.asList(Arrays.asList("1", shown(7), "2,500.00", "2,500.00"),
				Arrays.asList("2", shown(14), "2,500.00", "5,000.00")), rows());

		type(R.id.textIncome, "6000");
		type(R.id.textTarget, "10000");
		tap(R.id.buttonResolve);
		// 10,000 over three weeks gives 3,333.33 per week, with the running total rounded to
		// 6,666.67 and then exactly 10,000.00.
		assertEquals(Arrays.asList(Arrays.asList("1", shown(7), "3,333.33", "3,333.33"),
				Arrays.asList("2", shown(14), "3,333.33", "6,666.67"),
				Arrays.asList("3", shown(21), "3,333.33", "10,000.00")), rows());

		type(R.id.textTarget, "abc");
		// A non-numeric target makes resolve show message_toast_13 and leaves the graph button
		// disabled.
		tap(R.id.buttonResolve);
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_13)));
		assertFalse(activity.findViewById(R.id.buttonGraph).isEnabled());

		activity = start(ActivityProjections.class);
		// Reopening brings back weekly and the typed income and target; the rejected abc did not
		// replace 10,000.
		assertEquals(Arrays.asList("Weekly", "6,000.00", "1,400.00", "10,000.00"), figures());
	}

	@Test
	public void graphShowsTheTimeLineAndExportWritesXlsAndCsv() throws Exception {
		tap(R.id.buttonAverage);
		pickChoice(1);
		tap(R.id.buttonGraph);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityGraph.class.getName(), intent.getComponent().getClassName());
		Activity graph = Robolectric.buildActivity(ActivityGraph.class, intent).setup().get();
		final List<String> drawn = new ArrayList<>();
		((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0).draw(
				new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
					@Override public void drawText(String text, float x, float y, Paint paint) {drawn.add(text);}
				});
		assertTrue(drawn.containsAll(Arrays.asList(string(R.string.title_activity_projections), "1", "2", "5,000.00")));
		// getListSubtotal, static on FragmentProjections, holds the running totals of the weekly
		// rows.
		assertEquals(Arrays.asList(2500.0, 5000.0), FragmentProjections.getListSubtotal());

		tap(R.id.buttonExport);
		Dialog share = dialog();
		click(share, R.id.buttonSend);
		Sheet sheet = Workbook.getWorkbook(savedFile()).getSheet(0);
		// cells() turns the date cell back into dd/MM/, which is compared with the first six
		// characters of the expected date.
		assertEquals("1|" + date(7).substring(0, 6) + "|2500.0|2500.0", cells(sheet, 4));
		assertEquals("2|" + date(14).substring(0, 6) + "|2500.0|5000.0", cells(sheet, 5));

		tap(R.id.buttonExport);
		share = dialog();
		share.findViewById(R.id.buttonFormat).performClick();
		pickChoice(1);
		click(share, R.id.buttonSend);
		List<String> lines = Files.readAllLines(savedFile().toPath());
		// Format entry 1 gives the csv read here. Its fourth and fifth lines are the two periods,
		// each field quoted with a trailing comma and numbers written without decimals.
		assertEquals("\"1\",\"" + date(7) + "\",\"2500\",\"2500\",", lines.get(3));
		assertEquals("\"2\",\"" + date(14) + "\",\"2500\",\"5000\",", lines.get(4));
	}

	@Test
	public void targetTooFarShowsTheInformation() {
		type(R.id.textIncome, "10");
		type(R.id.textExpense, "5");
		tap(R.id.buttonResolve);
		// With income 10 and expense 5, resolve shows message_information_06 instead of rows and
		// keeps export disabled.
		assertTrue(texts(dialog().findViewById(android.R.id.content)).contains(string(R.string.message_information_06)));
		assertEquals(0, rows().size());
		assertFalse(activity.findViewById(R.id.buttonExport).isEnabled());
	}

	/** The file named by the "saved in" message. */
	private File savedFile() {
		List<String> texts = texts(dialog().findViewById(android.R.id.content));
		// The path is the second-to-last text of the message dialog.
		return new File(texts.get(texts.size() - 2));
	}

	/** Row r of the sheet: period, the date's dd/MM/ part, income and expense columns. */
	private String cells(Sheet sheet, int r) {
		Calendar c = Calendar.getInstance();
		// Column 1 is a jxl DateCell, and its Date is put into a Calendar to read the day and
		// month.
		c.setTime(((jxl.DateCell) sheet.getCell(1, r)).getDate());
		return sheet.getCell(0, r).getContents() + "|" + String.format("%02d/%02d/", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1)
				+ "|" + ((NumberCell) sheet.getCell(2, r)).getValue() + "|" + ((NumberCell) sheet.getCell(3, r)).getValue();
	}
}
