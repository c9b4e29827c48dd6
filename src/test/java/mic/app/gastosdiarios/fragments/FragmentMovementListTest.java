package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityMovementList;
import mic.app.gastosdiarios.files.Database;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The movement list on movements of two months and two expense categories, plus one income and
 * one transfer between Cash and Bank.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMovementListTest {

	private Function func;
	private String thisMonth, lastMonth;

	private void data() {
		func = new Function(RuntimeEnvironment.getApplication());
		Calendar c = Calendar.getInstance();
		thisMonth = "/" + func.doubleDigit(c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
		c.add(Calendar.MONTH, -1);
		lastMonth = "/" + func.doubleDigit(c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
		Database db = database();
		db.writeMovement(0, "Cash", "Salary", "1000", "+", "salary", "01" + thisMonth, "09:00 am");
		db.writeMovement(0, "Cash", "Food", "200", "-", "market", "02" + thisMonth, "09:00 am");
		db.writeMovement(0, "Cash", "Transport", "50", "-", "bus", "03" + thisMonth, "09:00 am");
		db.writeMovement(0, "Cash", "Food", "70", "-", "market old", "10" + lastMonth, "09:00 am");
		db.writeMovement(0, "Cash", "Transfer", "30", "-", "to bank", "04" + thisMonth, "10:00 am");
		db.writeMovement(0, "Bank", "Transfer", "30", "+", "to bank", "04" + thisMonth, "10:00 am");
	}

	private static List<String> details(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listMovements);
		List<String> res = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) list.getAdapter().getItem(i);
			res.add(c.getString(c.getColumnIndex("detalle")));
		}
		return res;
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Picks an entry in the latest list dialog. */
	private static void choose(int position) {
		tap((ListView) dialog().findViewById(R.id.listChoice), position);
	}

	private static void press(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Taps the row with that detail and picks the action (0 edit, 1 delete, 2 copy). */
	private static void action(Activity a, String detail, int action) {
		tap((ListView) a.findViewById(R.id.listMovements), details(a).indexOf(detail));
		choose(action);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listFiltersAndKeepsTheChoices() {
		startMain();
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		assertEquals(Arrays.asList("salary", "market", "bus", "to bank"), details(a));
		press(a, R.id.imageSort);
		assertEquals(Arrays.asList("to bank", "bus", "market", "salary"), details(a));
		press(a, R.id.imageIncome);
		assertEquals(Arrays.asList("to bank", "bus", "market"), details(a));
		press(a, R.id.buttonCategories);
		choose(database().getCategories("-", "Cash").indexOf("Food"));
		assertEquals(Arrays.asList("market"), details(a));
		press(a, R.id.buttonYear);
		choose(database().getYears("DESC").size());
		press(a, R.id.buttonMonth);
		choose(12);
		assertEquals(Arrays.asList("market", "market old"), details(a));
		a.finish();

		// Month, year, order and signs come back; the category starts again at "all".
		a = start(ActivityMovementList.class);
		assertEquals(Arrays.asList("to bank", "bus", "market", "market old"), details(a));
		assertEquals("All All All", text(a, R.id.buttonMonth) + " " + text(a, R.id.buttonYear) + " " + text(a, R.id.buttonCategories));
	}

	@Test
	public void searchFindsByDetail() {
		startMain();
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		press(a, R.id.imageSearch);
		((EditText) a.findViewById(R.id.editSearch)).setText("market");
		assertEquals(Arrays.asList("market old", "market"), details(a));
	}

	@Test
	public void editSavesToTheTappedRowAndLocksTransfers() {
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
		assertEquals("2 Cash Transport 250 - market 2 20/05/2024", rows().get(1));
		assertEquals(6, rows().size());

		action(a, "to bank", 0);
		dlg = dialog();
		assertFalse(dlg.findViewById(R.id.editAmount).isEnabled());
		assertFalse(dlg.findViewById(R.id.buttonCategory).isEnabled());
		assertFalse(dlg.findViewById(R.id.buttonAccount).isEnabled());
		assertTrue(dlg.findViewById(R.id.editDetail).isEnabled());
	}

	@Test
	public void copyAddsARow() {
		startMain();
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		action(a, "bus", 2);
		assertEquals(string(R.string.copy), ((TextView) dialog().findViewById(R.id.titleDialog)).getText().toString());
		click(dialog(), R.id.buttonSave);
		assertEquals(7, rows().size());
		assertEquals("7 Cash Transport 50 - bus 03" + thisMonth, rows().get(6));
		assertEquals("3 Cash Transport 50 - bus 03" + thisMonth, rows().get(2));
		assertEquals(Arrays.asList("salary", "market", "bus", "bus", "to bank"), details(a));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void deleteTakesTheTransferPairInTabletLandscape() {
		ActivityMain main = startMain();
		data();
		press(main, R.id.buttonMovementList);
		action(main, "to bank", 1);
		click(dialog(), R.id.buttonOk);
		assertEquals(string(R.string.message_toast_02), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(4, rows().size());
		assertEquals("4 Cash Food 70 - market old 10" + lastMonth, rows().get(3));
		assertEquals(Arrays.asList("salary", "market", "bus"), details(main));
	}

	@Test
	public void totalAndExportInPro() throws Exception {
		ActivityMain main = startMainPro();
		press(main, R.id.imageCertificate);
		click(dialog(), R.id.buttonOk);
		data();
		ActivityMovementList a = start(ActivityMovementList.class);
		assertEquals(func.formatDouble(720), text(a, R.id.textTotal));
		press(a, R.id.imageExport);
		String name = ((TextView) dialog().findViewById(R.id.textFileName)).getText().toString();
		click(dialog(), R.id.buttonSend);
		File file = new File(Environment.getExternalStorageDirectory(), string(R.string.app_name) + "/" + name);
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		assertEquals(4 + 4, sheet.getRows());
		assertEquals("salary 1000.00 0.00", sheet.getCell(7, 4).getContents() + " " + sheet.getCell(5, 4).getContents() + " " + sheet.getCell(6, 4).getContents());
		assertEquals("to bank 0.00 30.00", sheet.getCell(7, 7).getContents() + " " + sheet.getCell(5, 7).getContents() + " " + sheet.getCell(6, 7).getContents());

		press(a, R.id.buttonMonth);
		choose((func.strToInt(func.getMonth(func.getDate())) + 5) % 12);
		press(a, R.id.imageExport);
		assertEquals(string(R.string.message_attention_23), ((TextView) dialog().findViewById(R.id.textLine1)).getText().toString());
	}

	@Test
	public void filtersOffStillOpens() {
		startMainPro();
		data();
		Activity help = start(ActivityHelp.class);
		for (int i = 0; i < 3; i++) press(help, R.id.text9);
		click(dialog(), R.id.buttonCancel);
		ActivityMovementList a = start(ActivityMovementList.class);
		assertEquals("The filters are disabled", ((TextView) dialog().findViewById(R.id.textLine2)).getText().toString());
		assertEquals(Arrays.asList("market old", "salary", "market", "bus", "to bank", "to bank"), details(a));
		assertEquals(func.formatDouble(680), text(a, R.id.textTotal));
	}

	private static List<String> rows() {
		List<String> res = new ArrayList<>();
		Cursor c = database().getCursor("SELECT _id, cuenta, categoria, cantidad, signo, detalle, fecha FROM movimientos ORDER BY _id");
		while (c.moveToNext()) res.add(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4) + " " + c.getString(5) + " " + c.getString(6));
		c.close();
		return res;
	}
}
