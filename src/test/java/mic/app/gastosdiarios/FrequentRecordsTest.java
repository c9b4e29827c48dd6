/*
 * Robolectric tests of the scheduled-operation run at start-up. Each test writes operations
 * straight to the database, resets the schedule and restarts the main screen. It then reads back
 * the movements, the coming records and the remaining repetitions with SQL, and the expected dates
 * are computed from today with the date helper.
 */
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


import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;

/**
 * The schedule as the app runs it at start: a monthly operation of 3 repetitions started two
 * months ago and a weekly one without end started three weeks ago.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequentRecordsTest {

	/** Today moved by amount of field, as the app writes dates. */
	public static String date(int field, int amount) {
		// Calendar.add rolls month and year over, for example MONTH -2 on 15/01 gives 15/11 of the
		// year before.
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		// MONTH is zero-based, hence the +1; day and month are zero-padded to two digits and the
		// year is not padded.
		return String.format("%02d/%02d/%d", c.get(DAY_OF_MONTH), c.get(MONTH) + 1, c.get(Calendar.YEAR));
	}

	/** The first column of each row. */
	public static List<String> rows(String sql) {
		List<String> res = new ArrayList<>();
		Cursor c = database().getCursor(sql);
		while (c.moveToNext()) res.add(c.getString(0));
		c.close();
		return res;
	}


	/** Waits for the schedule run in the background on save to finish. */
	public static void waitSchedule() throws InterruptedException {
		Function f = new Function(RuntimeEnvironment.getApplication());
		// Polls every 20 ms, at most 500 times (about 10 s), until the stored last_update equals
		// today's date; after that it returns without failing.
		for (int i = 0; i < 500 && !f.getSharedPreferences().getString("last_update", "").equals(f.getDate()); i++) Thread.sleep(20);
		idle();
	}

	@Test
	public void dueMovementsWrittenComingOnesKept() throws Exception {
		startMain();
		// Monthly rent with 3 repetitions from two months ago, so all three fall due by today.
		database().writeOperation(0, "Expense", "Monthly", date(MONTH, -2), "3", "Cash", "Home", "500", "rent", "Rent", "si");
		// Weekly bus pass with no end, from three weeks ago, so four occurrences are due counting
		// today.
		database().writeOperation(0, "Expense", "Weekly", date(DAY_OF_MONTH, -21), "∞", "Cash", "Transport", "20", "bus pass", "Bus", "si");
		new FrequentRecords(RuntimeEnvironment.getApplication()).reset();
		startMain();
		// Due occurrences become movements in date order; limited operations get [n/total]
		// appended to the detail, and unlimited ones get nothing.
		assertEquals(Arrays.asList(date(MONTH, -2) + " rent [1/3]", date(MONTH, -1) + " rent [2/3]", date(MONTH, 0) + " rent [3/3]",
				date(DAY_OF_MONTH, -21) + " bus pass", date(DAY_OF_MONTH, -14) + " bus pass", date(DAY_OF_MONTH, -7) + " bus pass", date(DAY_OF_MONTH, 0) + " bus pass"),
				rows("SELECT fecha||' '||detalle FROM movimientos ORDER BY _id"));
		List<String> records = rows("SELECT titulo||' '||fecha FROM registros ORDER BY _id");
		// Only the unlimited bus operation has coming records: 96 weekly dates from 7 to 672 days
		// ahead (96 × 7 = 672).
		assertEquals(96, records.size());
		assertEquals("Bus " + date(DAY_OF_MONTH, 7), records.get(0));
		assertEquals("Bus " + date(DAY_OF_MONTH, 672), records.get(95));
		// Rent has used all its repetitions and drops to 0, while Bus keeps ∞.
		assertEquals(Arrays.asList("Rent 0", "Bus ∞"), rows("SELECT titulo||' '||repetir FROM automaticas ORDER BY _id"));
	}

	@Test
	public void rebuiltScheduleKeepsTheOccurrencesLeft() throws Exception {
		startMain();
		// 5 repetitions from two months ago, so three are due and two remain.
		database().writeOperation(0, "Expense", "Monthly", date(MONTH, -2), "5", "Cash", "Home", "500", "rent", "Rent", "si");
		new FrequentRecords(RuntimeEnvironment.getApplication()).reset();
		startMain();
		new FrequentRecords(RuntimeEnvironment.getApplication()).reset();
		startMain();
		// A second reset must not write the three due movements again.
		assertEquals(3, rows("SELECT _id FROM movimientos").size());
		// The rebuilt schedule still numbers the remaining ones 4/5 and 5/5, one and two months
		// ahead.
		assertEquals(Arrays.asList(date(MONTH, 1) + " rent [4/5]", date(MONTH, 2) + " rent [5/5]"),
				rows("SELECT fecha||' '||detalle FROM registros ORDER BY _id"));
	}
}
