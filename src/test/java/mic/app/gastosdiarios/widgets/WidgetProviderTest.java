/*
 * Robolectric tests of the six balance home-screen widgets. Each test places widgets through the
 * shadow AppWidgetManager, then starts, pauses and resumes the main screen so it refreshes them,
 * and reads the text views the manager holds. The @Before method writes three rows into the app's
 * database: one income and one expense today, and one income a year earlier. Every expected figure
 * follows from those three rows. Big widgets add a remaining line for earlier months, and the
 * balance_mode preference, set before the resume, picks how earlier records are counted.
 */
package mic.app.gastosdiarios.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityPassword;
import mic.app.gastosdiarios.files.Database;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Built fresh for each test in movements(); it also gives access to the app's shared
	 * preferences.
	 */
	private Function func;

	/** This month +1000 and -1500, last year +200. */
	@Before
	public void movements() {
		func = new Function(RuntimeEnvironment.getApplication());
		String today = func.getDate(), cash = string(R.string.cash);
		Database db = database();
		db.writeMovement(0, cash, "Food", "1000", "+", "", today, "10:00:00");
		db.writeMovement(0, cash, "Food", "1500", "-", "", today, "11:00:00");
		// The date is built as day/month/year with last year's number, so this row falls outside
		// the current month and shows up only where earlier records are counted: the 200
		// remaining, or the 1,200 income of mode 3.
		db.writeMovement(0, cash, "Food", "200", "+", "", "15/06/" + (Integer.parseInt(func.getYear(today)) - 1), "10:00:00");
	}

	/** Starts the main screen, lets its start-up task finish, then pauses and resumes it. */
	private static void resumeMain() {
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		ready(controller.get());
		// Checks run after this second resume, which comes once ready() has returned for the
		// start-up task; idle() follows before any widget is read.
		controller.pause().resume();
		idle();
	}

	/** Six widgets placed; the main screen's resume writes this month's figures and refreshes them all. */
	@Test
	public void widgetsShowTheBalanceAndOpenTheApp() throws Exception {
		String month = func.getStringMonth(func.getDate());
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		List<Class<? extends AppWidgetProvider>> providers = Arrays.asList(WidgetProviderBigBlack.class, WidgetProviderBigWhite.class,
				WidgetProviderMediumBlack.class, WidgetProviderMediumWhite.class, WidgetProviderSmallBlack.class, WidgetProviderSmallWhite.class);
		int[] layouts = {R.layout.widget_balance_big_black, R.layout.widget_balance_big_white, R.layout.widget_balance_medium_black,
				R.layout.widget_balance_medium_white, R.layout.widget_balance_small_black, R.layout.widget_balance_small_white};
		List<Integer> ids = new ArrayList<>();
		// Providers and layouts are paired by index.
		for (int i = 0; i < layouts.length; i++) ids.add(manager.createWidget(providers.get(i), layouts[i]));
		// Read before the main screen runs, so the figures checked after resumeMain come from its
		// refresh.
		assertEquals("0.00", text(manager.getViewFor(ids.get(0)), R.id.textBalance));

		resumeMain();

		for (int i = 0; i < ids.size(); i++) {
			View widget = manager.getViewFor(ids.get(i));
			List<String> shown = Arrays.asList(text(widget, R.id.textTitle), text(widget, R.id.textIncome), text(widget, R.id.textExpense), text(widget, R.id.textBalance));
			// Indexes 0 and 1 are the big widgets; the rest show this month alone, 1,000 - 1,500 =
			// -500.00.
			if (i < 2) {
				// Big widgets: the balance of -300.00 is 1,000 income minus 1,500 expense plus the
				// 200 remaining from last year, and the title adds the remainings label.
				assertEquals(Arrays.asList(month + " + " + string(R.string.remainings), "1,000.00", "1,500.00", "-300.00"), shown);
				assertEquals("200.00", text(widget, R.id.textRemaining));
			} else assertEquals(Arrays.asList(month, "1,000.00", "1,500.00", "-500.00"), shown);

			widget.findViewById(R.id.myWidget).performClick();
			// Clicking each widget's root view must start the password screen;
			// getNextStartedActivity takes the started intent off the queue, so each loop pass
			// sees only its own click.
			assertEquals(ActivityPassword.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A big and a small widget alone placed, the main screen resumed in that balance mode. */
	private List<View> placeAndResume(int balanceMode, Class<? extends AppWidgetProvider> big, Class<? extends AppWidgetProvider> small) {
		// commit writes synchronously, so the mode is stored before resumeMain reads it.
		func.getSharedPreferences().edit().putInt("balance_mode", balanceMode).commit();
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int bigId = manager.createWidget(big, R.layout.widget_balance_big_white), smallId = manager.createWidget(small, R.layout.widget_balance_small_black);
		resumeMain();
		return Arrays.asList(manager.getViewFor(bigId), manager.getViewFor(smallId));
	}

	@Test
	public void aBigAndASmallWidgetAloneAreRefreshed() {
		List<View> widgets = placeAndResume(1, WidgetProviderBigWhite.class, WidgetProviderSmallBlack.class);
		// Mode 1 gives the same figures as the first test: -300.00 on the big widget and -500.00
		// on the small one.
		assertEquals("-300.00", text(widgets.get(0), R.id.textBalance));
		assertEquals("-500.00", text(widgets.get(1), R.id.textBalance));
	}

	@Test
	public void bigWidgetCountsEarlierMonthsOnceInAllRecordsMode() {
		List<View> widgets = placeAndResume(3, WidgetProviderBigBlack.class, WidgetProviderSmallWhite.class);
		// All-records mode: the income of 1,200 = 1,000 + 200 already includes last year, so
		// remaining is 0.00 and the balance stays 1,200 - 1,500 = -300.00.
		assertEquals(Arrays.asList(string(R.string.balance_text_3), "1,200.00", "0.00", "1,500.00", "-300.00"), Arrays.asList(text(widgets.get(0), R.id.textTitle),
				text(widgets.get(0), R.id.textIncome), text(widgets.get(0), R.id.textRemaining), text(widgets.get(0), R.id.textExpense), text(widgets.get(0), R.id.textBalance)));
	}
}
