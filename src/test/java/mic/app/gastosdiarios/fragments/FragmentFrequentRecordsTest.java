package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityFrequentRecords;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentFrequentRecordsTest {

	private final Function func = new Function(RuntimeEnvironment.getApplication());

	/** Taps a row of a list laid out tall enough to show all its rows, as on screen. */
	private static void tap(ListView list, int position) {
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	private static void choose(int position) {
		tap((ListView) dialog().findViewById(R.id.listChoice), position);
	}

	private static void press(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static String text(Dialog dlg, int id) {
		return ((TextView) dlg.findViewById(id)).getText().toString();
	}

	/** Waits for the schedule run in the background to finish. */
	private void waitSchedule() throws InterruptedException {
		for (int i = 0; i < 500 && !func.getSharedPreferences().getString("last_update", "").equals(func.getDate()); i++) Thread.sleep(20);
		idle();
	}

	private String date(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return func.doubleDigit(c.get(Calendar.DAY_OF_MONTH)) + "/" + func.doubleDigit(c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}

	private static List<String> rows(String sql) {
		List<String> res = new ArrayList<>();
		Cursor c = database().getCursor(sql);
		while (c.moveToNext()) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : " ").append(c.getString(i));
			res.add(b.toString());
		}
		c.close();
		return res;
	}

	@Test
	public void newOperationIsSavedAndScheduled() throws Exception {
		ActivityMain main = startMainPro();
		press(main, R.id.imageCertificate);
		click(dialog(), R.id.buttonOk);
		Database db = database();
		db.writeAccount(0, "Bank", "Income", "", "+", "cash", "", "", "", "no", "", "no", "");
		db.createCategories("Bank");
		Activity a = start(ActivityFrequentRecords.class);
		press(a, R.id.buttonNewOperation);
		Dialog dlg = dialog();
		assertEquals("Record " + (db.getLastId("automaticas") + 1), text(dlg, R.id.titleDialog));
		click(dlg, R.id.imageSwitch);
		click(dlg, R.id.imageButtonPlus);
		click(dlg, R.id.buttonPeriod);
		choose(1);
		click(dlg, R.id.buttonStartDate);
		String start = date(-21);
		((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(func.strToInt(func.getYear(start)), func.strToInt(func.getMonth(start)) - 1, func.strToInt(func.getDay(start)));
		click(dialog(), R.id.buttonOk);
		click(dlg, R.id.buttonRepeat);
		choose(6);
		click(dlg, R.id.buttonAccount);
		choose(db.getAccounts().indexOf("Bank"));
		click(dlg, R.id.buttonCategory);
		choose(db.getCategories("+", "Bank").indexOf("Sales"));
		((EditText) dlg.findViewById(R.id.editAmount)).setText("120");
		((EditText) dlg.findViewById(R.id.editDetail)).setText("stall");
		click(dlg, R.id.buttonSave);
		assertEquals(string(R.string.message_toast_14), ShadowToast.getTextOfLatestToast());
		waitSchedule();
		// Saved with 5 repetitions; the schedule run on save spent 4 of them.
		assertEquals(Arrays.asList("Record 1 Income Weekly " + start + " 1 Bank Sales 120 stall si"),
				rows("SELECT titulo, tipo, periodo, fecha_inicio, repetir, cuenta, categoria, cantidad, detalle, activo FROM automaticas"));
		assertEquals(Arrays.asList("stall [1/5] " + start, "stall [2/5] " + date(-14), "stall [3/5] " + date(-7), "stall [4/5] " + date(0)),
				rows("SELECT detalle, fecha FROM movimientos WHERE cuenta = 'Bank' AND categoria = 'Sales' AND cantidad = '120' AND signo = '+' ORDER BY _id"));
		assertEquals(Arrays.asList("Bank stall [5/5] " + date(7)), rows("SELECT cuenta, detalle, fecha FROM registros"));
	}

	@Test
	public void editAndDeleteTheTappedOperation() throws Exception {
		startMain();
		Database db = database();
		db.writeOperation(0, "Expense", "Monthly", "01/01/2026", "3", "Cash", "Home", "500", "rent", "Rent", "no");
		db.writeOperation(0, "Income", "Weekly", "05/01/2026", "∞", "Cash", "Salary", "20", "pay", "Pay", "no");
		Activity a = start(ActivityFrequentRecords.class);
		ListView list = (ListView) a.findViewById(R.id.listOperaciones);
		tap(list, 0);
		choose(0);
		Dialog dlg = dialog();
		assertEquals("Rent 500 rent", text(dlg, R.id.titleDialog) + " " + text(dlg, R.id.editAmount) + " " + text(dlg, R.id.editDetail));
		((EditText) dlg.findViewById(R.id.editAmount)).setText("550");
		click(dlg, R.id.buttonSave);
		waitSchedule();
		assertEquals(Arrays.asList("Rent Expense Monthly 01/01/2026 3 Cash Home 550 rent no", "Pay Income Weekly 05/01/2026 ∞ Cash Salary 20 pay no"),
				rows("SELECT titulo, tipo, periodo, fecha_inicio, repetir, cuenta, categoria, cantidad, detalle, activo FROM automaticas ORDER BY _id"));
		tap(list, 1);
		choose(1);
		click(dialog(), R.id.buttonOk);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(Arrays.asList("Rent 550"), rows("SELECT titulo, cantidad FROM automaticas"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void scheduleDialogActsOnTheTappedRecord() throws Exception {
		startMain();
		database().writeOperation(0, "Expense", "Weekly", date(1), "3", "Cash", "Transport", "20", "bus pass", "Bus", "si");
		new mic.app.gastosdiarios.FrequentRecords(RuntimeEnvironment.getApplication()).reset();
		startMain();
		waitSchedule();
		Activity a = start(ActivityFrequentRecords.class);
		press(a, R.id.buttonShedule);
		Dialog dlg = dialog();
		ListView list = (ListView) dlg.findViewById(R.id.listShedule);
		tap(list, 1);
		choose(0);
		click(dialog(), R.id.buttonOk);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(Arrays.asList("bus pass [2/3] " + date(8)), rows("SELECT detalle, fecha FROM movimientos"));
		assertEquals(Arrays.asList("bus pass [1/3] " + date(1), "bus pass [3/3] " + date(15)), rows("SELECT detalle, fecha FROM registros ORDER BY _id"));
		tap(list, 1);
		choose(1);
		click(dialog(), R.id.buttonOk);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(Arrays.asList("bus pass [1/3] " + date(1)), rows("SELECT detalle, fecha FROM registros"));
		click(dlg, R.id.buttonCleanAll);
		click(dialog(), R.id.buttonOk);
		assertEquals(string(R.string.message_toast_09), ShadowToast.getTextOfLatestToast());
		assertTrue(rows("SELECT detalle FROM registros").isEmpty());
		assertEquals(Arrays.asList("Bus no"), rows("SELECT titulo, activo FROM automaticas"));
		assertEquals(0, list.getAdapter().getCount());
	}
}
