/*
 * Robolectric tests of the settings screen. A test opens ActivitySettings from the main screen's
 * settings button, taps one option, works its dialog, then checks the saved preferences and their
 * effect on the main and other screens. The fields main and settings are shared by the helpers.
 * The settings(boolean) method sets them, and open falls back to the free variant when no test has
 * called it yet. Preferences are read through Function's getSharedPreferences.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.activities.ActivityAboutPRO;
import mic.app.gastosdiarios.activities.ActivityAddIncome;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivitySettings;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

	/**
	 * Kept so tests can check that a change reaches the main screen as well.
	 */
	private ActivityMain main;
	/**
	 * Also reassigned to ActivityAboutPRO in one test, so nextData reads the intents started
	 * there.
	 */
	private Activity settings;

	/** Opens the settings screen from the main screen's menu. */
	private Activity settings(boolean pro) {
		main = pro ? startMainPro() : startMain();
		main.findViewById(R.id.buttonSettings).performClick();
		assertEquals(ActivitySettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		return settings = start(ActivitySettings.class);
	}

	private Dialog open(int button) {
		// Without an earlier settings call, the screen is opened in free mode.
		if (settings == null) settings(false);
		settings.findViewById(button).performClick();
		idle();
		return dialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		return new Function(RuntimeEnvironment.getApplication()).getSharedPreferences();
	}

	/**
	 * Takes the next recorded intent and returns its data URI, so each call consumes one started
	 * activity.
	 */
	private String nextData() {
		return shadowOf(settings).getNextStartedActivity().getDataString();
	}

	@Test
	public void categoriesOfTheCurrentAccount() {
		String cash = string(R.string.cash);
		Dialog d = open(R.id.buttonCategoriesIncomes);
		assertEquals(string(R.string.dialog_categories_incomes), text(d, R.id.titleDialog));
		// The dialog lists exactly the cash account's categories of the given sign.
		assertEquals(database().getCategories("+", cash).size(), ((ListView) d.findViewById(R.id.listCategorias)).getCount());
		d = open(R.id.buttonCategoriesExpenses);
		assertEquals(string(R.string.dialog_categories_expenses), text(d, R.id.titleDialog));
		assertEquals(database().getCategories("-", cash).size(), ((ListView) d.findViewById(R.id.listCategorias)).getCount());
	}

	@Test
	public void currencyFormatIsSavedAndShown() {
		settings(false);
		// An income dated today gives the main screen an incomes total to reformat.
		database().writeMovement(0, string(R.string.cash), "Salary", "1234.56", "+", "", new Function(settings).getDate(), "10:00 am");
		Dialog d = open(R.id.buttonCurrencyFormat);
		assertEquals("6,785.99", text(d, R.id.textSample));
		// Each More button advances one option (symbol, position, separator format) and the check
		// turns decimals off. The sample 6,785.99 therefore becomes 6.786 $, rounded.
		click(d, R.id.buttonMore1);
		click(d, R.id.buttonMore2);
		click(d, R.id.buttonMore3);
		click(d, R.id.checkDecimals);
		assertEquals("$", text(d, R.id.textSymbol));
		assertEquals("1.000,00", text(d, R.id.textFormat));
		assertEquals("6.786 $", text(d, R.id.textSample));
		click(d, R.id.buttonSave);

		// Each stored option is saved as its index (1), and decimals as the text "no".
		assertEquals("no", prefs().getString("decimals", ""));
		assertEquals(1, prefs().getInt("symbol", 0));
		assertEquals(1, prefs().getInt("gravity", 0));
		assertEquals(1, prefs().getInt("format", 0));
		// The main screen's total, 1234.56, is redrawn in the new format as 1.235 $.
		assertEquals("1.235 $", ((TextView) main.findViewById(R.id.textIncomes)).getText().toString());
	}

	@Test
	public void dateAndTimeFormat() {
		Dialog d = open(R.id.buttonDateFormat);
		// The second radio of each group selects mm/dd/yyyy and the 24-hour time.
		click(d, R.id.radioDate2);
		click(d, R.id.radioTime2);
		click(d, R.id.buttonClose);
		assertEquals("mm/dd/yyyy", prefs().getString("date_format", ""));
		assertEquals("24:00 hrs", prefs().getString("time_format", ""));

		Activity add = start(ActivityAddIncome.class);
		Calendar c = Calendar.getInstance();
		// The expected date is a three-letter month name, then the zero-padded day, then the year.
		String month = settings.getResources().getStringArray(R.array.months)[c.get(Calendar.MONTH)].substring(0, 3);
		assertEquals(String.format("%s/%02d/%d", month, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR)),
			((TextView) add.findViewById(R.id.textDate)).getText().toString());
		// The hour must be 00 to 23, followed by " hrs".
		assertTrue(((TextView) add.findViewById(R.id.textTime)).getText().toString().matches("([01]\\d|2[0-3]):[0-5]\\d hrs"));
	}

	@Test
	public void coloursWithoutLicence() {
		Dialog d = open(R.id.buttonChangeColors);
		// The colour is captured before the change, to prove the main screen is repainted.
		int before = ((TextView) main.findViewById(R.id.buttonSettings)).getCurrentTextColor();
		// Without a licence the gradient blue and solid yellow themes can't be clicked, while the
		// black ones can.
		assertFalse(d.findViewById(R.id.buttonGradientBlue).isClickable());
		assertFalse(d.findViewById(R.id.buttonSolidYellow).isClickable());
		assertTrue(d.findViewById(R.id.buttonGradientBlack).isClickable());
		assertTrue(d.findViewById(R.id.buttonSolidBlack).isClickable());
		click(d, R.id.buttonSolidWhite);

		assertEquals("solid_white", prefs().getString("color_app", ""));
		// The theme is read after saving, and the settings and main screens must both use its
		// colours.
		Theme theme = new Theme(settings, settings.getWindow().getDecorView());
		assertNotEquals(before, theme.getButtonTextColor());
		assertEquals(theme.getCellSundayTextColor(), ((TextView) settings.findViewById(R.id.buttonHelp)).getCurrentTextColor());
		assertEquals(theme.getHeaderTextColor(), ((TextView) settings.findViewById(R.id.titleApp)).getCurrentTextColor());
		assertEquals(theme.getHeaderTextColor(), ((TextView) main.findViewById(R.id.titleApp)).getCurrentTextColor());
		assertEquals(theme.getButtonTextColor(), ((TextView) main.findViewById(R.id.buttonSettings)).getCurrentTextColor());
	}

	@Test
	public void coloursWithLicenceAll() {
		settings(true);
		Dialog d = open(R.id.buttonChangeColors);
		assertTrue(d.findViewById(R.id.buttonGradientBlue).isClickable());
		click(d, R.id.buttonGradientBlue);
		assertEquals("gradient_blue", prefs().getString("color_app", ""));
	}

	@Test
	public void passwordMistakesThenSaveThenOff() {
		Dialog d = open(R.id.buttonPassword);
		EditText p1 = (EditText) d.findViewById(R.id.editPassword1), p2 = (EditText) d.findViewById(R.id.editPassword2);
		click(d, R.id.checkActivar);
		// Empty or spaced passwords give one message and mismatched ones another; none of them
		// saves protection.
		Object[][] cases = {{"", "", R.string.message_attention_08}, {"a b", "a b", R.string.message_attention_08},
			{"abc", "abd", R.string.message_attention_09}};
		for (Object[] k : cases) {
			p1.setText((String) k[0]);
			p2.setText((String) k[1]);
			click(d, R.id.buttonSave);
			assertEquals(string((Integer) k[2]), text(dialog(), R.id.textLine1));
			assertEquals("", prefs().getString("protection", ""));
		}
		// The first field still holds "abc" from the last case, so both fields now match.
		p2.setText("abc");
		((EditText) d.findViewById(R.id.editEmail)).setText("me@mail.example");
		click(d, R.id.buttonSave);
		assertEquals(string(R.string.message_information_03), text(dialog(), R.id.textLine1));
		assertEquals("si", prefs().getString("protection", ""));
		assertEquals("abc", prefs().getString("password", ""));
		assertEquals("me@mail.example", prefs().getString("password_email", ""));

		// Reopening shows protection on; unticking and saving sets "no" and clears the password.
		d = open(R.id.buttonPassword);
		click(d, R.id.checkActivar);
		click(d, R.id.buttonSave);
		assertEquals("no", prefs().getString("protection", ""));
		assertEquals("", prefs().getString("password", ""));
	}

	@Test
	public void rateAboutAndAboutPro() {
		click(open(R.id.buttonRateApp), R.id.buttonOk);
		assertEquals("market://details?id=mic.app.gastosdiarios", nextData());

		// The About dialog shows the name and version, followed by the free label.
		assertEquals("Personal Finance 1.0\n(" + string(R.string.free) + ")", text(open(R.id.buttonAbout), R.id.textVersion));

		open(R.id.buttonAboutPRO);
		assertEquals(ActivityAboutPRO.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Swapped in so nextData reads the intent the buy button starts.
		settings = start(ActivityAboutPRO.class);
		settings.findViewById(R.id.buttonBuy).performClick();
		assertEquals("market://details?id=mic.app.gastosdiarios_licencia", nextData());
	}
}
