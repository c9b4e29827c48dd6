/*
 * Robolectric tests for the main screen. The @Before method seeds five movements. Each test then
 * starts the screen through the Screens helpers, either directly or after the password activity,
 * and in free or PRO mode, and waits for its start-up task. It clicks views and checks the balance
 * panel texts, shared preferences, the database, toasts and started activities. Every balance
 * figure asserted here follows from those seeded rows. Only the current account is counted unless
 * "all" is chosen.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.*;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	private Function func;
	private String today, month;
	/**
	 * Ten menu buttons, in the same order as the hosts and fragments arrays of the two menu tests,
	 * which pair them by index.
	 */
	private final int[] entries = {R.id.buttonAddIncome, R.id.buttonAddExpenses, R.id.buttonMovementList, R.id.buttonReportsByDate,
			R.id.buttonReportsByCategory, R.id.buttonAgenda, R.id.buttonProjections, R.id.buttonAccountBalances,
			R.id.buttonFrequentRecords, R.id.buttonSettings};

	/** This month: +1000 and -1500 in cash; last year: +300, -100 (remainings 200); other account: +5000. */
	@Before
	public void movements() {
		func = new Function(RuntimeEnvironment.getApplication());
		today = func.getDate();
		month = func.getStringMonth(today);
		// A fixed 15 June of the previous year always falls before the current year, whatever
		// today is; for example, a year of 2025 gives "15/06/2024".
		String lastYear = "15/06/" + (Integer.parseInt(func.getYear(today)) - 1);
		String cash = string(R.string.cash);
		Database db = database();
		// Cash this month is +1000 and -1500, which gives a -500 balance in mode 1.
		db.writeMovement(0, cash, "Food", "1000", "+", "", today, "10:00:00");
		db.writeMovement(0, cash, "Food", "1500", "-", "", today, "11:00:00");
		// These two rows are the carried-over remainings, 300 - 100 = 200, which only modes 2 and
		// 3 count.
		db.writeMovement(0, cash, "Food", "300", "+", "", lastYear, "10:00:00");
		db.writeMovement(0, cash, "Food", "100", "-", "", lastYear, "11:00:00");
		// The Bank row is outside the cash account, so it only appears once "all" accounts are
		// chosen: 1000 + 5000 = 6000 income.
		db.writeMovement(0, "Bank", "Food", "5000", "+", "", today, "12:00:00");
	}

	/** Lets background work (AsyncTask) run a little, then the main looper. */
	private static void pause() {
		// The short sleep gives the background thread time to post its result, and idle() then
		// runs it; an interrupt is rethrown unchecked so the test fails.
		try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		idle();
	}

	/** The main screen once its start-up task (a background thread) has finished. */
	private static ActivityMain main(boolean pro) {
		// ready() waits for the start-up task, so the balance views are filled before any
		// assertion reads them.
		return ready(pro ? startMainPro() : startMain());
	}

	private SharedPreferences prefs() {
		return func.getSharedPreferences();
	}

	private List<String> balance(ActivityMain main, int frame) {
		// Returns the frame's texts in panel order: title, then income, remainings, expenses and
		// balance, each as a label and its value, so index 8 is the balance.
		return texts(main.findViewById(frame));
	}

	private int balanceColor(ActivityMain main) {
		return ((TextView) main.findViewById(R.id.textBalance)).getCurrentTextColor();
	}

	@Test
	public void freshStartCreatesDefaultsAndShowsTheBalance() {
		// On a fresh start with no protection, the password activity passes straight through to
		// the main screen.
		ActivityPassword launcher = start(ActivityPassword.class);
		// The main screen is built from the exact intent the launcher started, as Android would
		// do.
		ActivityMain main = ready(Robolectric.buildActivity(ActivityMain.class, shadowOf(launcher).getNextStartedActivity()).setup().get());
		assertTrue(launcher.isFinishing());
		assertTrue(prefs().getBoolean("rename_store_values", false));

		Database database = database();
		assertFalse(database.isEmpty("categorias"));
		assertEquals(Arrays.asList(string(R.string.cash), string(R.string.account_name_01), string(R.string.account_name_02)), database.getAccounts());
		assertEquals(string(R.string.message_toast_03), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.scrollMain).getVisibility());
		assertEquals(string(R.string.income), ((TextView) main.findViewById(R.id.buttonAddIncome)).getText().toString());
		// Mode 1 counts only this month's cash: 1000 in, 1500 out, no remainings, so the balance
		// is 1000 - 1500 = -500.
		assertEquals(Arrays.asList(month, string(R.string.incomes), "1,000.00", string(R.string.remainings), "0.00",
				string(R.string.expenses), "1,500.00", string(R.string.add_balance), "-500.00"), balance(main, R.id.frameBalanceBottom));
		// A negative balance is shown in red.
		assertEquals(main.getResources().getColor(R.color.red), balanceColor(main));
		assertEquals(View.GONE, main.findViewById(R.id.frameBalanceTop).getVisibility());
	}

	@Test
	public void balancePanelModesAndPosition() {
		ActivityMain main = main(false);
		main.findViewById(R.id.textTitle).performClick();
		Dialog dlg = dialog();
		// The dialog stays open while the radio buttons change, so one dialog serves the whole
		// test.
		click(dlg, R.id.radioBalance2);
		assertEquals(2, prefs().getInt("balance_mode", 0));
		// Mode 2 adds last year's remainings: 1000 + 200 - 1500 = -300.
		assertEquals(Arrays.asList(month + " + " + string(R.string.remainings), string(R.string.incomes), "1,000.00", string(R.string.remainings), "200.00",
				string(R.string.expenses), "1,500.00", string(R.string.add_balance), "-300.00"), balance(main, R.id.frameBalanceBottom));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutRemaining).getVisibility());
		click(dlg, R.id.radioBalance3);
		// Mode 3 counts all cash movements as income and expense: 1300 - 1600 = -300, with
		// remainings shown as 0.00 and their row hidden.
		assertEquals(Arrays.asList(string(R.string.balance_text_3), string(R.string.incomes), "1,300.00", string(R.string.remainings), "0.00",
				string(R.string.expenses), "1,600.00", string(R.string.add_balance), "-300.00"), balance(main, R.id.frameBalanceBottom));
		assertEquals(View.GONE, main.findViewById(R.id.layoutRemaining).getVisibility());
		click(dlg, R.id.radioBalance1);
		click(dlg, R.id.radioPosition1);
		assertEquals(1, prefs().getInt("balance_position", 0));
		assertEquals(View.GONE, main.findViewById(R.id.frameBalanceBottom).getVisibility());
		// Moving the panel to the top empties the bottom frame as well as hiding it.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.frameBalanceBottom)).getChildCount());
		assertEquals("-500.00", balance(main, R.id.frameBalanceTop).get(8));
		click(dlg, R.id.buttonClose);
		assertFalse(dlg.isShowing());
	}

	@Test
	public void aboutAndTestData() {
		ActivityMain main = main(false);
		main.findViewById(R.id.imageAbout).performClick();
		Dialog about = dialog();
		assertEquals(string(R.string.app_name) + " 1.0\n(" + string(R.string.free) + ")", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
		View image = about.findViewById(R.id.imageAbout);
		// Two more taps keep the About dialog as the latest one; the third tap opens the test-data
		// dialog.
		image.performClick();
		image.performClick();
		assertSame(about, dialog());
		image.performClick();
		Dialog test = dialog();
		// The expense rows are removed while the dialog is open, so the 1,000.00 seen after Cancel
		// shows the balance was read again from the database.
		database().delete("movimientos", "signo = '-'");
		click(test, R.id.buttonCancel);
		assertEquals("1,000.00", ((TextView) main.findViewById(R.id.textBalance)).getText().toString());

		image.performClick();
		// The table is emptied first so that the final count is exactly the generated rows.
		database().resetTable("movimientos");
		click(dialog(), R.id.buttonOk);
		// The loop waits, at most 200 pauses, for the toast the generator shows when it finishes.
		for (int i = 0; i < 200 && !string(R.string.message_toast_01).equals(ShadowToast.getTextOfLatestToast()); i++) pause();
		assertEquals(144, database().getCount("movimientos", "rows"));
	}

	@Test
	public void certificateTogglesTheProScreen() {
		ActivityMain main = main(false);
		View agenda = main.findViewById(R.id.layoutAgenda), account = main.findViewById(R.id.buttonCurrentAccount);
		// On the free screen, the agenda row is collapsed to zero height and the account button is
		// gone.
		assertEquals(0, agenda.getLayoutParams().height);
		assertEquals(View.GONE, account.getVisibility());
		main.findViewById(R.id.imageCertificate).performClick();
		assertEquals(string(R.string.message_question_06), ((TextView) dialog().findViewById(R.id.textBody)).getText().toString());
		click(dialog(), R.id.buttonOk);
		// The PRO-screen choice is stored as the strings "si" and "no".
		assertEquals("si", prefs().getString("is_screen_pro", ""));
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, agenda.getLayoutParams().height);
		assertEquals(View.VISIBLE, account.getVisibility());
		main.findViewById(R.id.imageCertificate).performClick();
		assertEquals(string(R.string.message_question_07), ((TextView) dialog().findViewById(R.id.textBody)).getText().toString());
		click(dialog(), R.id.buttonOk);
		assertEquals("no", prefs().getString("is_screen_pro", ""));
		assertEquals(0, agenda.getLayoutParams().height);
	}

	@Test
	public void quitMakesTheBackupThenFinishes() {
		// Automatic backup must be on before the screen starts for quitting to write the backup
		// file.
		prefs().edit().putString("backup_automatic", "si").commit();
		ActivityMain main = main(false);
		main.findViewById(R.id.imageQuit).performClick();
		assertEquals(string(R.string.message_question_02), ((TextView) dialog().findViewById(R.id.textBody)).getText().toString());
		click(dialog(), R.id.buttonOk);
		// The file name reorders today's dd/MM/yyyy date into yyyy-MM-dd; for example, 05/03/2025
		// gives database-2025-03-05.db.
		File backup = new File(Environment.getExternalStorageDirectory(), string(R.string.app_name) + "/database-"
				+ today.substring(6) + "-" + today.substring(3, 5) + "-" + today.substring(0, 2) + ".db");
		assertTrue(backup.length() > 0);
		assertTrue(main.isFinishing());

		main = main(false);
		// The first Back only warns with a toast, and the second one finishes the activity.
		main.onBackPressed();
		assertEquals(string(R.string.message_toast_10), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void freeAppShowsAboutProAndTheLicenceDialog() {
		ActivityMain main = main(false);
		// A free start opens a dialog with a Buy button.
		assertNotNull(dialog().findViewById(R.id.buttonBuy));
		// Each PRO-only entry shows the licence dialog instead of opening its screen, and OK
		// closes it before the next tap.
		for (int id : new int[] {R.id.buttonAgenda, R.id.buttonReportsByCategory, R.id.buttonProjections, R.id.buttonAccountBalances, R.id.buttonCurrentAccount}) {
			main.findViewById(id).performClick();
			assertEquals(string(R.string.message_license_required), ((TextView) dialog().findViewById(R.id.textLine1)).getText().toString());
			click(dialog(), R.id.buttonOk);
		}
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void proAccountPickerSetsTheAccount() {
		ActivityMain main = main(true);
		// A PRO start opens an info dialog instead of the Buy dialog.
		assertNotNull(dialog().findViewById(R.id.textInfo));
		main.findViewById(R.id.buttonCurrentAccount).performClick();
		ListView list = (ListView) dialog().findViewById(R.id.listChoice);
		assertEquals(4, list.getAdapter().getCount());
		// Row 3 is the last of the four rows, and the asserts below show it is "all".
		list.performItemClick(null, 3, 3);
		// The choice is applied through the main looper, so it must be run before the preference
		// is read.
		idle();
		assertEquals(string(R.string.all), prefs().getString("current_account", ""));
		assertEquals(string(R.string.all), ((TextView) main.findViewById(R.id.buttonCurrentAccount)).getText().toString());
		List<String> panel = balance(main, R.id.frameBalanceBottom);
		// With all accounts the panel shows 6000 in, 1500 out and 6000 - 1500 = 4500, so the
		// colour turns green.
		assertEquals(Arrays.asList("6,000.00", "1,500.00", "4,500.00"), Arrays.asList(panel.get(2), panel.get(6), panel.get(8)));
		assertEquals(main.getResources().getColor(R.color.green), balanceColor(main));
	}

	@Test
	public void menuEntriesOpenTheirActivities() {
		ActivityMain main = main(true);
		Class<?>[] hosts = {ActivityAddIncome.class, ActivityAddExpenses.class, ActivityMovementList.class, ActivityReportsByDate.class,
				ActivityReportsByCategory.class, ActivityAgenda.class, ActivityProjections.class, ActivityAccounts.class,
				ActivityFrequentRecords.class, ActivitySettings.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// getNextStartedActivity consumes the intent, so each loop pass sees only the activity
			// its own click started.
			assertEquals(hosts[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletMenuEntriesShowTheirFragments() {
		ActivityMain main = main(true);
		Class<?>[] fragments = {FragmentAddIncome.class, FragmentAddExpenses.class, FragmentMovementList.class, FragmentReportsByDate.class,
				FragmentReportsByCategory.class, FragmentAgenda.class, FragmentProjections.class, FragmentAccounts.class,
				FragmentFrequentRecords.class, FragmentSettings.class};
		int[] layouts = {R.id.layoutAddIncome, R.id.layoutAddExpenses, R.id.layoutMovementList, R.id.layoutReportsByDate,
				R.id.layoutReportsByCategory, R.id.layoutAgenda, R.id.layoutProjections, R.id.layoutAccounts,
				R.id.layoutFrequentRecords, R.id.layoutSettings};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// The fragment transaction runs on the main looper and only takes effect after idle().
			idle();
			assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getClass());
			// The chosen entry is stored as a 1-based index, so the first button stores 1.
			assertEquals(i + 1, prefs().getInt("screen_tablet", 0));
			for (int j = 0; j < layouts.length; j++)
				assertEquals(j == i ? Color.rgb(234, 165, 72) : 0, ((ColorDrawable) main.findViewById(layouts[j]).getBackground()).getColor());
		}
		// On a tablet every entry is shown as a fragment, so no activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void resumeWritesTheWidgetValues() {
		// The screen is built directly rather than through ready(), so the loop below waits, at
		// most 500 pauses, for the progress layout to go away.
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		for (int i = 0; i < 500 && controller.get().findViewById(R.id.layoutProgress).getVisibility() == View.VISIBLE; i++) pause();
		// The pause and resume cycle is what writes the widget values to preferences.
		controller.pause().resume();
		assertEquals(month, prefs().getString("widget_title", ""));
		// The widget values are decimal strings: 1000 in, 300 - 100 = 200 remaining and 1500 out.
		assertEquals("1000.0", prefs().getString("widget_income", ""));
		assertEquals("200.0", prefs().getString("widget_remaining", ""));
		assertEquals("1500.0", prefs().getString("widget_expense", ""));
	}
}
