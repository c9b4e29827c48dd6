package mic.app.gastosdiarios;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mic.app.gastosdiarios.files.Database;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;

/**
 * The schedule as the app runs it at start: a monthly operation of 3 repetitions started two
 * months ago and a weekly one without end started three weeks ago.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequentRecordsTest {

	private final Function func = new Function(RuntimeEnvironment.getApplication());

	private String date(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		return func.doubleDigit(c.get(Calendar.DAY_OF_MONTH)) + "/" + func.doubleDigit(c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}

	static List<String> rows(String sql) {
		List<String> res = new ArrayList<>();
		Cursor c = database().getCursor(sql);
		while (c.moveToNext()) res.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		c.close();
		return res;
	}

	/** Waits for the schedule run in the background to finish. */
	static void waitSchedule() throws InterruptedException {
		Function f = new Function(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 500 && !f.getSharedPreferences().getString("last_update", "").equals(f.getDate()); i++) Thread.sleep(20);
		idle();
	}

	@Test
	public void dueMovementsWrittenComingOnesKept() throws Exception {
		startMain();
		Database db = database();
		db.writeOperation(0, "Expense", "Monthly", date(Calendar.MONTH, -2), "3", "Cash", "Home", "500", "rent", "Rent", "si");
		db.writeOperation(0, "Expense", "Weekly", date(Calendar.DAY_OF_MONTH, -21), "∞", "Cash", "Transport", "20", "bus pass", "Bus", "si");
		new FrequentRecords(RuntimeEnvironment.getApplication()).reset();
		startMain();
		waitSchedule();
		String today = func.getDate();
		List<String> movements = Arrays.asList(date(Calendar.MONTH, -2) + " rent [1/3] 500", date(Calendar.MONTH, -1) + " rent [2/3] 500", today + " rent [3/3] 500",
				date(Calendar.DAY_OF_MONTH, -21) + " bus pass 20", date(Calendar.DAY_OF_MONTH, -14) + " bus pass 20", date(Calendar.DAY_OF_MONTH, -7) + " bus pass 20", today + " bus pass 20");
		assertEquals(movements, rows("SELECT fecha, detalle, cantidad FROM movimientos ORDER BY _id"));
		List<String> records = rows("SELECT titulo, fecha, detalle FROM registros ORDER BY _id");
		assertEquals(96, records.size());
		assertEquals("Bus " + date(Calendar.DAY_OF_MONTH, 7) + " bus pass", records.get(0));
		assertEquals("Bus " + date(Calendar.DAY_OF_MONTH, 672) + " bus pass", records.get(95));
		assertEquals(Arrays.asList("Rent 0 si", "Bus ∞ si"), rows("SELECT titulo, repetir, activo FROM automaticas ORDER BY _id"));

		// Run again (as a save does): the spent count makes no record, nothing is written twice.
		FrequentRecords frequentRecords = new FrequentRecords(RuntimeEnvironment.getApplication());
		frequentRecords.reset();
		frequentRecords.updateShedule("");
		assertEquals(movements, rows("SELECT fecha, detalle, cantidad FROM movimientos ORDER BY _id"));
		assertEquals(records, rows("SELECT titulo, fecha, detalle FROM registros ORDER BY _id"));
	}
}
