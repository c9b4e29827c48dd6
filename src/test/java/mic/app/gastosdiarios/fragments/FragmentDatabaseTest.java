/*
 * Tests the database screen, where it shows table counters, backup, restore, clean all and reset,
 * and tests the upgrade of a version 24 database file. Backups are read and written as files in
 * the app folder on external storage. AsyncTasks run inline so that start-up work is done when a
 * screen opens. Each test fixes the state through the main activity or direct writes, opens
 * ActivityDatabase or the tablet dialog, and compares shown texts, row counts and the files in the
 * folder.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityMain;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FragmentDatabaseTest {

	/** The app's tasks run at once, so the start-up work is done when a screen opens. */
	@Before
	public void setUp() {
		// With the executor running each task on the calling thread, the start-up work finishes
		// within the start call.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private File app(String name) {
		// The name may include a subfolder, and an empty name gives the app folder itself.
		return new File(Environment.getExternalStorageDirectory(), string(R.string.app_name) + "/" + name);
	}

	private void addMovement(String amount) {
		database().writeMovement(0, "Cash", "Food", amount, "-", "lunch", "01/02/2024", "12:00 pm");
	}

	private int movements() {
		return database().getCount("movimientos", "rows");
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private List<String> shown(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	/** Backup, then Send in the share dialog; returns the dialog shown afterwards. */
	private Dialog backup(Activity screen) {
		screen.findViewById(R.id.buttonBackup).performClick();
		idle();
		click(dialog(), R.id.buttonSend);
		return dialog();
	}

	private ListView backups(Activity screen) {
		screen.findViewById(R.id.buttonRestore).performClick();
		idle();
		// The restore dialog stays open, and this returns its list of backups.
		return (ListView) dialog().findViewById(R.id.listShedule);
	}

	@Test
	public void olderDatabaseIsUpgradedWithTheDatesFilled() {
		// Builds a version 24 file with the old schema, without the dia and fecha_idx columns,
		// before the app opens it, so startMain runs the upgrade.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("database");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE categorias (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoria TEXT, signo TEXT)");
		old.execSQL("CREATE TABLE automaticas (_id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT, regla TEXT, periodo TEXT, activo TEXT, categoria TEXT, cantidad TEXT, tipo TEXT, detalle TEXT)");
		old.execSQL("CREATE TABLE registros (_id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT, categoria TEXT, cantidad TEXT, signo TEXT, detalle TEXT, fecha TEXT)");
		old.execSQL("CREATE TABLE movimientos (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoria TEXT, cantidad TEXT, signo TEXT, detalle TEXT, fecha TEXT, hora TEXT, mes TEXT, year TEXT)");
		old.execSQL("INSERT INTO movimientos (categoria, cantidad, signo, detalle, fecha, hora, mes, year) VALUES ('Food', '12.5', '-', 'lunch', '01/02/2024', '12:00 pm', '02', '2024')");
		old.setVersion(24);
		old.close();

		startMain();
		Function func = new Function(RuntimeEnvironment.getApplication());
		Cursor movement = database().getCursor("SELECT dia, fecha_idx FROM movimientos");
		assertTrue(movement.moveToFirst());
		// The upgrade fills dia and fecha_idx from the stored fecha and hora with the same
		// Function methods the app uses.
		assertEquals(func.getDay("01/02/2024") + " " + func.getDateIdx("01/02/2024", "12:00 pm"),
				movement.getString(0) + " " + movement.getString(1));
	}

	@Test
	public void showsCountersVersionAndNoBackup() {
		startMain();
		addMovement("12.5");
		Activity screen = start(ActivityDatabase.class);

		// The texts are the whole screen in order: backup header, then for each table its name,
		// rows and columns, then the version and the buttons.
		assertEquals(Arrays.asList("", "Automatic backup", "No backup yet", "Table", "Rows", "Columns",
				"Movements:", "1", "14", "Categories:", "13", "5", "Automatic operations:", "0", "12",
				"Records:", "0", "9", "Accounts:", "3", "13", "Balances:", "0", "0",
				"Database version 25", "Backup", "Restore", "Reset"), texts(screen.findViewById(R.id.scrollMain)));
	}

	@Test
	public void backupThenRestoreGivesBackTheFirstData() {
		startMain();
		addMovement("12.5");
		Activity screen = start(ActivityDatabase.class);
		File file = app("database.db");
		assertEquals(Arrays.asList("Personal Finance", "Backup saved in:", file.toString(), "Close"), shown(backup(screen)));
		// This second movement comes after the backup, so the restore must remove it.
		addMovement("40");
		assertEquals(2, movements());

		ListView list = backups(screen);
		Dialog listDialog = dialog();
		assertEquals(1, list.getCount());
		assertEquals("User backup", texts(list).get(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertEquals(string(R.string.message_question_04), text(dialog().getWindow().getDecorView(), R.id.textBody));
		click(dialog(), R.id.buttonOk);
		assertEquals("Database restored.", shown(dialog()).get(1));
		// Closing the restore list makes the screen refresh its counters, which now read 1.
		click(listDialog, R.id.buttonClose);

		assertEquals(1, movements());
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.database_row_1));
		// java.sql.Date prints the backup file's modification time as a date only.
		assertEquals("Last backup: " + new java.sql.Date(file.lastModified()),
				text(start(ActivityDatabase.class).getWindow().getDecorView(), R.id.textLastBackup));
	}

	@Test
	public void proBackupGoesThroughTheShareDialogAndListsTheClouds() {
		startMainPro();
		Activity screen = start(ActivityDatabase.class);
		screen.findViewById(R.id.buttonBackup).performClick();
		idle();
		Dialog share = dialog();
		assertEquals("database.db", text(share.getWindow().getDecorView(), R.id.textFileName));
		assertEquals("This device", text(share.getWindow().getDecorView(), R.id.buttonSendTo));
		click(share, R.id.buttonSend);
		File file = app("database.db");
		assertEquals(Arrays.asList("Personal Finance", "File saved in:", file.toString(), "Close"), shown(dialog()));
		// The saved file is the same size as the copy staged in temp.
		assertEquals(app("temp/database.db").length(), file.length());

		List<String> rows = texts(backups(screen));
		// Index 1 of the row texts is not checked; the others are the local backup and the two
		// cloud search entries.
		assertEquals(Arrays.asList("User backup", "Search on Dropbox", "?", "Search on Google Drive", "?"),
				Arrays.asList(rows.get(0), rows.get(2), rows.get(3), rows.get(4), rows.get(5)));
	}

	@Test
	public void cleanAllDeletesEveryBackup() {
		startMain();
		Activity screen = start(ActivityDatabase.class);
		backup(screen);
		ListView list = backups(screen);
		assertEquals(1, list.getCount());
		click(dialog(), R.id.buttonCleanAll);
		assertEquals(string(R.string.message_question_10), text(dialog().getWindow().getDecorView(), R.id.textBody));
		click(dialog(), R.id.buttonOk);

		// The list the test holds is emptied in place, and the backup file is deleted as well.
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(app("database.db").exists());
	}

	@Test
	public void resetEmptiesTheTablesAndCreatesTheDefaults() {
		startMain();
		addMovement("12.5");
		// A custom category has to disappear on reset, leaving only the 13 defaults.
		database().writeCategory(0, "Pets", "-", "Cash", "no");
		Activity screen = start(ActivityDatabase.class);
		screen.findViewById(R.id.buttonReset).performClick();
		idle();
		assertEquals(string(R.string.message_question_03), text(dialog().getWindow().getDecorView(), R.id.textBody));
		click(dialog(), R.id.buttonOk);

		assertEquals("Database reset.", ShadowToast.getTextOfLatestToast());
		View root = screen.getWindow().getDecorView();
		// The counters read movements 0, categories 13, automatic 2, records 0 and accounts 3.
		assertEquals(Arrays.asList("0", "13", "2", "0", "3"), Arrays.asList(text(root, R.id.database_row_1),
				text(root, R.id.database_row_2), text(root, R.id.database_row_3), text(root, R.id.database_row_4), text(root, R.id.database_row_5)));
		assertEquals(Arrays.asList("Cash", "Credit card", "Savings"), database().getAccounts());
	}

	@Test
	public void automaticBackupIsWrittenOnQuitAndOnlyTheNewestAreKept() throws Exception {
		startMain();
		CheckBox automatic = (CheckBox) start(ActivityDatabase.class).findViewById(R.id.checkBackup);
		// Automatic backup is on by default; the first click turns it off.
		assertTrue(automatic.isChecked());
		automatic.performClick();
		quit();
		// With the option off, quitting writes no dated backup, and only temp is left.
		assertEquals(Arrays.asList("temp"), Arrays.asList(app("").list()));
		automatic.performClick();
		quit();
		Calendar c = Calendar.getInstance();
		// The dated backup name uses today's year, month (Calendar months start at 0, hence + 1)
		// and day.
		String name = String.format("database-%d-%02d-%02d.db", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(RuntimeEnvironment.getApplication().getDatabasePath("database").length(), app(name).length());

		for (int day = 1; day <= 10; day++) {
			File old = app(String.format("database-2020-01-%02d.db", day));
			// Ten empty old backups whose modification times rise by one day each, so day 10 is
			// the newest.
			assertTrue(old.createNewFile() && old.setLastModified(1577836800000L + day * 86400000L));
		}
		startMain();
		List<String> left = Arrays.asList(app("").list());
		Collections.sort(left);
		// On the next start only days 4 to 10 and today's file remain, so the three oldest were
		// removed.
		assertEquals(Arrays.asList("database-2020-01-04.db", "database-2020-01-05.db", "database-2020-01-06.db", "database-2020-01-07.db",
				"database-2020-01-08.db", "database-2020-01-09.db", "database-2020-01-10.db", name, "temp"), left);
	}

	/**
	 * Leaves through the main screen's quit button and its confirmation, which is where the
	 * automatic backup is written.
	 */
	private void quit() {
		startMain().findViewById(R.id.imageQuit).performClick();
		idle();
		click(dialog(), R.id.buttonOk);
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletDialogShowsCountersAndBacksUp() {
		// On a landscape tablet the database screen opens as a dialog from the settings panel, not
		// as an activity.
		ActivityMain main = startMain();
		main.findViewById(R.id.buttonSettings).performClick();
		idle();
		main.findViewById(R.id.buttonDatabase).performClick();
		idle();
		Dialog tablet = dialog();
		assertEquals("Database", text(tablet.getWindow().getDecorView(), R.id.titleDialog));
		assertEquals("3", text(tablet.getWindow().getDecorView(), R.id.database_row_5));
		tablet.findViewById(R.id.buttonBackup).performClick();
		idle();
		click(dialog(), R.id.buttonSend);
		assertTrue(app("database.db").exists());
	}
}
