/*
 * Tests the report by category over ten movements written in setUp: expenses across two months, a
 * transfer and two incomes. Each test picks type, period and date through list dialogs and reads
 * the report as text. shown() joins each row's concept and amount with the share text drawn by its
 * bar and ends with the balance, so one string captures a whole report. drawn() captures text by
 * overriding Canvas.drawText, and is used both for bars and for the graph activity. Choices
 * persist, so starting the activity again shows the last report.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityReportsByCategory;
import mic.app.gastosdiarios.files.Database;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentReportsByCategoryTest {

	/**
	 * The screen under test; it is reassigned when a test starts the activity again.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		startMainPro();
		Database db = database();
		String cash = string(R.string.cash);
		db.writeMovement(0, cash, "Food", "30.5", "-", "", "10/03/2023", "10:00 am");
		db.writeMovement(0, cash, "Food", "20", "-", "", "10/03/2023", "11:00 am");
		db.writeMovement(0, cash, "Transport", "12", "-", "", "10/03/2023", "12:00 pm");
		db.writeMovement(0, cash, "Home", "100", "-", "", "12/03/2023", "09:00 am");
		db.writeMovement(0, cash, "Food", "7", "-", "", "13/03/2023", "09:00 am");
		db.writeMovement(0, cash, "Food", "40", "-", "", "20/03/2023", "09:00 am");
		db.writeMovement(0, cash, "Transport", "60", "-", "", "05/04/2023", "09:00 am");
		// The transfer is a Cash expense of 500, yet the expense totals below never include it.
		db.writeMovement(0, cash, string(R.string.dialog_transfer), "500", "-", "", "10/03/2023", "09:00 am");
		db.writeMovement(0, cash, "Salary", "1000", "+", "", "10/03/2023", "09:00 am");
		db.writeMovement(0, cash, "Gifts", "50", "+", "", "10/03/2023", "09:00 am");
		activity = start(ActivityReportsByCategory.class);
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Picks the entry showing text in the list dialog. */
	private void pick(String text) {
		ListView list = (ListView) dialog().findViewById(R.id.listChoice);
		int i = 0;
		while (!texts(list.getAdapter().getView(i, null, list)).contains(text)) i++;
		pickChoice(i);
	}

	private void date(View view, int year, int month, int day) {
		view.performClick();
		Dialog d = dialog();
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
		click(d, R.id.buttonOk);
	}

	/** Each row's concept, amount and share bar text, then the total. */
	private String shown() {
		ListView list = (ListView) activity.findViewById(R.id.listReport);
		ListAdapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// Texts 1 and 2 of a row are the concept and amount, and the bar is the first child of
			// frameLayout.
			sb.append(texts(row).subList(1, 3)).append(drawn(((ViewGroup) row.findViewById(R.id.frameLayout)).getChildAt(0)));
		}
		return sb + "=" + ((TextView) activity.findViewById(R.id.textBalance)).getText();
	}

	/** The texts a view draws. */
	private static List<String> drawn(View view) {
		final List<String> list = new ArrayList<>();
		view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override public void drawText(String text, float x, float y, Paint paint) {list.add(text);}
		});
		return list;
	}

	/** In the year report a recycled row shows only its own share bar; back in the day report after
	 * another year was picked, the shown day's movements are listed. */
	@Test
	public void recycledRowShowsOneBarAndDayReportAfterAnotherYearListsTheShownDay() {
		// A Food expense of 15 dated today gives the day report a row once the period is set back
		// to days.
		database().writeMovement(0, string(R.string.cash), "Food", "15", "-", "", new Function(activity).getDate(), "10:00 am");
		tap(R.id.buttonType);
		pickChoice(1);
		tap(R.id.buttonPeriod);
		pickChoice(5);
		tap(R.id.textDate);
		pick("2023");
		ListView list = (ListView) activity.findViewById(R.id.listReport);
		// Row 1's view is made by recycling row 0's, so the frame must end up with a single bar,
		// not two.
		ViewGroup frame = (ViewGroup) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.frameLayout);
		assertEquals(1, frame.getChildCount());
		// Food's share of the year is 97.50 / 269.50 ≈ 36.18 %.
		assertEquals("[% 36.18]", drawn(frame.getChildAt(0)).toString());
		tap(R.id.buttonPeriod);
		pickChoice(0);
		// Period 0 reports the shown day, today, so only the new 15 counts, at 100 %.
		assertEquals("[Food (1), 15.00][% 100]=15.00", shown());
	}

	@Test
	public void eachPeriodListsCategoriesByAmountAndKeepsTheChoices() {
		tap(R.id.buttonType);
		pickChoice(1);
		date(activity.findViewById(R.id.textDate), 2023, 3, 10);
		// The picked day holds Food 30.5 + 20 = 50.50 and Transport 12, for 62.50 in total; 50.5 /
		// 62.5 = 80.8 %.
		assertEquals("[Food (2), 50.50][% 80.8][Transport (1), 12.00][% 19.2]=62.50", shown());
		tap(R.id.buttonPeriod);
		pickChoice(5);
		// For the year, rows are sorted by amount descending: Home 100, Food 30.5 + 20 + 7 + 40 =
		// 97.50 and Transport 12 + 60 = 72.
		assertEquals("[Home (1), 100.00][% 37.11][Food (4), 97.50][% 36.18][Transport (2), 72.00][% 26.72]=269.50", shown());
		tap(R.id.buttonPeriod);
		pickChoice(4);
		tap(R.id.textMonth);
		pick("March");
		// The month report drops the next month's Transport 60, giving 269.50 - 60 = 209.50.
		assertEquals("[Home (1), 100.00][% 47.73][Food (4), 97.50][% 46.54][Transport (1), 12.00][% 5.73]=209.50", shown());
		tap(R.id.buttonPeriod);
		pickChoice(3);
		tap(R.id.textMonth);
		pick("March (1-15)");
		// The first half of the month also drops Food 40 from the 20th, giving 209.50 - 40 =
		// 169.50.
		assertEquals("[Home (1), 100.00][% 59][Food (3), 57.50][% 33.92][Transport (1), 12.00][% 7.08]=169.50", shown());
		tap(R.id.buttonPeriod);
		pickChoice(2);
		tap(R.id.textMonth);
		pick("Mar-6 to Mar-12");
		// The picked week spans the 6th to the 12th, which also drops the Food 7 from the 13th.
		assertEquals("[Home (1), 100.00][% 61.54][Food (2), 50.50][% 31.08][Transport (1), 12.00][% 7.38]=162.50", shown());
		tap(R.id.buttonPeriod);
		pickChoice(1);
		tap(R.id.textPeriod);
		Dialog period = dialog();
		date(period.findViewById(R.id.textDate1), 2023, 3, 12);
		date(period.findViewById(R.id.textDate2), 2023, 4, 5);
		click(period, R.id.buttonOk);
		// The range set by the two pickers takes Home 100, Transport 60 and Food 7 + 40 = 47.
		assertEquals("[Home (1), 100.00][% 48.31][Transport (1), 60.00][% 28.99][Food (2), 47.00][% 22.71]=207.00", shown());
		tap(R.id.buttonPeriod);
		pickChoice(5);
		tap(R.id.buttonType);
		pickChoice(0);
		// Incomes for the year are Salary 1000 and Gifts 50, so Salary's share is 1000 / 1050 =
		// 95.24 %.
		assertEquals("[Salary (1), 1,000.00][% 95.24][Gifts (1), 50.00][% 4.76]=1,050.00", shown());

		activity = start(ActivityReportsByCategory.class);
		// A fresh activity shows the same report, type and year, so these choices are stored.
		assertEquals("[Salary (1), 1,000.00][% 95.24][Gifts (1), 50.00][% 4.76]=1,050.00", shown());
		assertEquals(string(R.string.income), ((TextView) activity.findViewById(R.id.buttonType)).getText());
		assertEquals("2023", ((TextView) activity.findViewById(R.id.textDate)).getText());
	}

	/** After a type change, the week and biweek bars and the graph title still name the chosen period, not the by-day date's. */
	@Test
	public void weekAndBiweekKeepTheirNameAfterATypeChange() {
		tap(R.id.buttonType);
		pickChoice(1);
		date(activity.findViewById(R.id.textDate), 2023, 3, 10);
		String[][] periods = {{"2", "Mar-13 to Mar-19", "Weekly report"}, {"3", "March (16-31)", "Biweekly report"}};
		for (String[] p : periods) {
			tap(R.id.buttonPeriod);
			pickChoice(Integer.parseInt(p[0]));
			tap(R.id.textMonth);
			pick(p[1]);
			tap(R.id.buttonType);
			// Picking type 1 again must not reset the period label to one derived from the by-day
			// date.
			pickChoice(1);
			assertEquals(p[1], ((TextView) activity.findViewById(R.id.textMonth)).getText().toString());
			tap(R.id.buttonGraph);
			// The graph title is read back from the title_graph preference.
			assertEquals(p[2] + " - " + p[1] + " 2023", new Function(activity).getSharedPreferences().getString("title_graph", ""));
		}
	}

	@Test
	public void detailGraphAndExport() throws Exception {
		tap(R.id.buttonType);
		pickChoice(1);
		tap(R.id.buttonPeriod);
		pickChoice(5);
		tap(R.id.textDate);
		pick("2023");

		((ListView) activity.findViewById(R.id.listReport)).performItemClick(null, 1, 0);
		idle();
		Dialog detail = dialog();
		ListView list = (ListView) detail.findViewById(R.id.listDetail);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("97.50", ((TextView) detail.findViewById(R.id.textTotal)).getText().toString());
		click(detail, R.id.buttonExport);
		click(dialog(), R.id.buttonSend);
		Sheet sheet = Workbook.getWorkbook(savedFile()).getSheet(0);
		// In the detail sheet, row 7 holds a Food movement of 40, with the category in column 4.
		assertEquals("Food", sheet.getCell(4, 7).getContents());
		assertEquals(40.0, ((NumberCell) sheet.getCell(6, 7)).getValue(), 0);

		tap(R.id.buttonGraph);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityGraph.class.getName(), intent.getComponent().getClassName());
		Activity graph = Robolectric.buildActivity(ActivityGraph.class, intent).setup().get();
		assertTrue(drawn(((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0)).containsAll(Arrays.asList(
				"Yearly report - 2023", "Home (1)", "100.00", "% 37.11", "Food (4)", "97.50", "% 36.18", "Transport (2)", "72.00", "% 26.72")));

		tap(R.id.buttonExport);
		click(dialog(), R.id.buttonSend);
		sheet = Workbook.getWorkbook(savedFile()).getSheet(0);
		// The report sheet has one row per category starting at row 4, so Food, second by amount,
		// is at row 5.
		assertEquals("Food (4)", sheet.getCell(1, 5).getContents());
		assertEquals(97.5, ((NumberCell) sheet.getCell(2, 5)).getValue(), 0);
		assertEquals(72.0, ((NumberCell) sheet.getCell(2, 6)).getValue(), 0);

		tap(R.id.buttonExport);
		Dialog share = dialog();
		share.findViewById(R.id.buttonFormat).performClick();
		pickChoice(1);
		click(share, R.id.buttonSend);
		// The csv lists rank, concept and amount, each quoted with a trailing comma, from its
		// fourth line.
		assertEquals(Arrays.asList("\"1\",\"Home (1)\",\"100.00\",", "\"2\",\"Food (4)\",\"97.50\",", "\"3\",\"Transport (2)\",\"72.00\","),
				Files.readAllLines(savedFile().toPath()).subList(3, 6));
	}

	/** The file named by the "saved in" message. */
	private File savedFile() {
		List<String> texts = texts(dialog().findViewById(android.R.id.content));
		// The path is the second-to-last text of the message dialog.
		return new File(texts.get(texts.size() - 2));
	}
}
