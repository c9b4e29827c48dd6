/*
 * Checks the frequent records screen by creating a recurring operation and its scheduled
 * movements, editing and deleting a row by tap, tapping while a delete is still running, and
 * acting on entries of the schedule dialog. tap, choose and press come from
 * FragmentMovementListTest, and date, rows and waitSchedule come from FrequentRecordsTest. rows
 * runs a query on the app database and gives one string per row. After each delete the main looper
 * is idled 750 ms so the removal has finished before the table or list is read.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.os.Looper;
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
import java.util.Arrays;
import java.util.Calendar;

import mic.app.gastosdiarios.FrequentRecords;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityFrequentRecords;
import mic.app.gastosdiarios.files.Database;

import static java.util.Calendar.DAY_OF_MONTH;
import static mic.app.gastosdiarios.FrequentRecordsTest.*;
import static mic.app.gastosdiarios.Screens.*;
import static mic.app.gastosdiarios.fragments.FragmentMovementListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentFrequentRecordsTest {

	/**
	 * Reads a TextView in the dialog as a String, so several fields can be joined into one
	 * assertion.
	 */
	private static String text(Dialog dlg, int id) {
		return ((TextView) dlg.findViewById(id)).getText().toString();
	}

	@Test
	public void newOperationIsSavedAndScheduled() throws Exception {
		proScreen();
		Database db = database();
		// The account and its categories are written before the screen opens, so the account and
		// category choice lists include Bank and Sales.
		db.writeAccount(0, "Bank", "Income", "", "+", "cash", "", "", "", "no", "", "no", "");
		db.createCategories("Bank");
		press(start(ActivityFrequentRecords.class), R.id.buttonNewOperation);
		Dialog dlg = dialog();
		// On an empty table a new operation is titled with the next record number, Record 1.
		assertEquals("Record 1", text(dlg, R.id.titleDialog));
		click(dlg, R.id.imageSwitch);
		click(dlg, R.id.imageButtonPlus);
		click(dlg, R.id.buttonPeriod);
		// Period entry 1 is stored as Weekly, which sets the seven-day spacing of the dates
		// checked below.
		choose(1);
		click(dlg, R.id.buttonStartDate);
		Calendar c = Calendar.getInstance();
		// A start 21 days back gives occurrences at -21, -14, -7 and 0 days, so four of them fall
		// on or before today and one is at +7.
		c.add(DAY_OF_MONTH, -21);
		((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(DAY_OF_MONTH));
		click(dialog(), R.id.buttonOk);
		click(dlg, R.id.buttonRepeat);
		choose(6);
		click(dlg, R.id.buttonAccount);
		// Choices go by list index, so this relies on the dialogs listing getAccounts() and
		// getCategories() in the same order.
		choose(db.getAccounts().indexOf("Bank"));
		click(dlg, R.id.buttonCategory);
		choose(db.getCategories("+", "Bank").indexOf("Sales"));
		((EditText) dlg.findViewById(R.id.editAmount)).setText("120");
		((EditText) dlg.findViewById(R.id.editDetail)).setText("stall");
		click(dlg, R.id.buttonSave);
		assertEquals(string(R.string.message_toast_14), ShadowToast.getTextOfLatestToast());
		// The save also runs the schedule, so the tables are read only after waitSchedule returns.
		waitSchedule();
		// Saved with 5 repetitions; the schedule run on save spent 4 of them.
		assertEquals(Arrays.asList("Record 1 Income Weekly " + date(DAY_OF_MONTH, -21) + " 1 Bank Sales 120 stall si"),
				rows("SELECT titulo||' '||tipo||' '||periodo||' '||fecha_inicio||' '||repetir||' '||cuenta||' '||categoria||' '||cantidad||' '||detalle||' '||activo FROM automaticas"));
		// Each movement that was made carries its number out of five in the detail.
		assertEquals(Arrays.asList("stall [1/5] " + date(DAY_OF_MONTH, -21), "stall [2/5] " + date(DAY_OF_MONTH, -14), "stall [3/5] " + date(DAY_OF_MONTH, -7), "stall [4/5] " + date(DAY_OF_MONTH, 0)),
				rows("SELECT detalle||' '||fecha FROM movimientos WHERE cuenta = 'Bank' AND categoria = 'Sales' AND cantidad = '120' AND signo = '+' ORDER BY _id"));
		// The fifth occurrence, a week ahead, waits in registros rather than in movimientos.
		assertEquals(Arrays.asList("Bank stall [5/5] " + date(DAY_OF_MONTH, 7)), rows("SELECT cuenta||' '||detalle||' '||fecha FROM registros"));
	}

	@Test
	public void editAndDeleteTheTappedOperation() throws Exception {
		startMain();
		// Rent has 3 repetitions and Pay has an unlimited count written as ∞. Rows are listed in
		// insertion order, so position 0 is Rent.
		database().writeOperation(0, "Expense", "Monthly", "01/01/2026", "3", "Cash", "Home", "500", "rent", "Rent", "no");
		database().writeOperation(0, "Income", "Weekly", "05/01/2026", "∞", "Cash", "Salary", "20", "pay", "Pay", "no");
		ListView list = (ListView) start(ActivityFrequentRecords.class).findViewById(R.id.listOperaciones);
		tap(list, 0);
		// In the row menu, action 0 opens the edit dialog and action 1 the delete confirmation.
		choose(0);
		Dialog dlg = dialog();
		assertEquals("Rent 500 rent", text(dlg, R.id.titleDialog) + " " + text(dlg, R.id.editAmount) + " " + text(dlg, R.id.editDetail));
		((EditText) dlg.findViewById(R.id.editAmount)).setText("550");
		click(dlg, R.id.buttonSave);
		waitSchedule();
		// The edit updates the existing row: ordered by _id, Rent keeps its place with the new
		// amount.
		assertEquals(Arrays.asList("Rent 550 rent", "Pay 20 pay"), rows("SELECT titulo||' '||cantidad||' '||detalle FROM automaticas ORDER BY _id"));
		tap(list, 1);
		choose(1);
		click(dialog(), R.id.buttonOk);
		// The looper is idled 750 ms so the delete finishes before the table and the adapter count
		// are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(Arrays.asList("Rent"), rows("SELECT titulo FROM automaticas"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void editRightAfterADeleteShowsTheTappedOperation() throws Exception {
		startMain();
		database().writeOperation(0, "Expense", "Monthly", "01/01/2026", "3", "Cash", "Home", "500", "rent", "Rent", "no");
		database().writeOperation(0, "Income", "Weekly", "05/01/2026", "∞", "Cash", "Salary", "20", "pay", "Pay", "no");
		database().writeOperation(0, "Expense", "Weekly", "07/01/2026", "∞", "Cash", "Transport", "20", "bus pass", "Bus", "no");
		ListView list = (ListView) start(ActivityFrequentRecords.class).findViewById(R.id.listOperaciones);
		// Bus, the third row, is deleted, and its removal is still pending when Pay is tapped
		// below.
		tap(list, 2);
		choose(1);
		click(dialog(), R.id.buttonOk);
		// Pay is tapped while the deleted row still fades; the list is refreshed before edit is picked.
		tap(list, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		choose(0);
		Dialog dlg = dialog();
		assertEquals("Pay 20 pay", text(dlg, R.id.titleDialog) + " " + text(dlg, R.id.editAmount) + " " + text(dlg, R.id.editDetail));
	}

	@Test
	public void scheduleDialogActsOnTheTappedRecord() throws Exception {
		startMain();
		// Bus is active ("si") and starts tomorrow with 3 weekly repetitions. reset() then fills
		// registros with its dates at +1, +8 and +15 days.
		database().writeOperation(0, "Expense", "Weekly", date(DAY_OF_MONTH, 1), "3", "Cash", "Transport", "20", "bus pass", "Bus", "si");
		new FrequentRecords(RuntimeEnvironment.getApplication()).reset();
		startMain();
		press(start(ActivityFrequentRecords.class), R.id.buttonShedule);
		Dialog dlg = dialog();
		ListView list = (ListView) dlg.findViewById(R.id.listShedule);
		String sql = "SELECT detalle||' '||fecha FROM registros ORDER BY _id";
		// Position 1 is the [2/3] entry. Action 0 turns it into a movement while [1/3] and [3/3]
		// stay scheduled.
		tap(list, 1);
		choose(0);
		click(dialog(), R.id.buttonOk);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(Arrays.asList("bus pass [2/3] " + date(DAY_OF_MONTH, 8)), rows("SELECT detalle||' '||fecha FROM movimientos"));
		assertEquals(Arrays.asList("bus pass [1/3] " + date(DAY_OF_MONTH, 1), "bus pass [3/3] " + date(DAY_OF_MONTH, 15)), rows(sql));
		tap(list, 1);
		// Position 1 is now [3/3], and action 1 removes it without making a movement.
		choose(1);
		click(dialog(), R.id.buttonOk);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		assertEquals(Arrays.asList("bus pass [1/3] " + date(DAY_OF_MONTH, 1)), rows(sql));
		// Clean all empties registros, sets the operation's activo to no and empties the dialog's
		// list, as the assertions that follow check.
		click(dlg, R.id.buttonCleanAll);
		click(dialog(), R.id.buttonOk);
		assertEquals(string(R.string.message_toast_09), ShadowToast.getTextOfLatestToast());
		assertTrue(rows(sql).isEmpty());
		assertEquals(Arrays.asList("Bus no"), rows("SELECT titulo||' '||activo FROM automaticas"));
		assertEquals(0, list.getAdapter().getCount());
	}
}
