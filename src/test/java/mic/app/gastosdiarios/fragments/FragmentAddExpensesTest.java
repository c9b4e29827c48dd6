/*
 * Saves expenses through the add-expense screen and reads back each movimientos row as
 * account|category|amount|sign. One test follows the negative-limit warning on Credit card,
 * including an undo and a later deposit that puts the account back in credit. The other test opens
 * the screen from the main activity on a landscape tablet and checks the missing-category message
 * and the rounding of the amount.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAddExpenses;
import mic.app.gastosdiarios.activities.ActivityMain;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAddExpensesTest {

	/**
	 * Opens the chooser dialog behind a button and clicks the entry at pos, running the looper
	 * after each click so the dialog and its result exist.
	 */
	private static void pick(Activity a, int button, int pos) {
		a.findViewById(button).performClick(); idle();
		ListView list = (ListView) dialog().findViewById(R.id.listChoice);
		list.performItemClick(list.getChildAt(pos), pos, pos); idle();
	}

	private static void save(Activity a, String amount) {
		((EditText) a.findViewById(R.id.editExpense)).setText(amount);
		a.findViewById(R.id.buttonSave).performClick(); idle();
	}

	/**
	 * Lists every movement in insertion order, one per line, so a test can compare the whole table
	 * with a single string.
	 */
	private static String rows() {
		StringBuilder s = new StringBuilder();
		Cursor c = database().getCursor("SELECT cuenta, categoria, cantidad, signo FROM movimientos ORDER BY _id");
		while (c.moveToNext()) s.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('|').append(c.getString(3)).append('\n');
		c.close();
		return s.toString();
	}

	@Test
	public void expenseOverTheNegativeLimitWarns() throws Exception {
		proScreen();
		Activity a = start(ActivityAddExpenses.class);
		// Credit card: limit on, 20000; it has no categories yet.
		pick(a, R.id.buttonAccount, 1);
		// Credit card has no categories yet, so the button offers to create them; OK accepts, and
		// the chooser is opened again by pick.
		a.findViewById(R.id.buttonCategory).performClick(); idle();
		click(dialog(), R.id.buttonOk);
		pick(a, R.id.buttonCategory, 3);
		save(a, "15000");
		// A missing textLine1 means the latest dialog is not a warning.
		assertNull(dialog().findViewById(R.id.textLine1));
		// Undone and saved again: the balance counts it once.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		idle();
		save(a, "15000");
		// After the undo only one 15000 expense counts, so 15000 is still under the 20000 limit.
		assertNull(dialog().findViewById(R.id.textLine1));
		pick(a, R.id.buttonCategory, 0);
		// 15000 + 6000 = 21000 goes past the 20000 limit, which brings up warning 26 with both
		// figures.
		save(a, "6000");
		assertEquals(string(R.string.message_attention_26), ((TextView) dialog().findViewById(R.id.textLine1)).getText().toString());
		Function func = new Function(a);
		assertEquals("Balance: " + func.formatDouble(21000) + "\nCredit limit: " + func.formatDouble(20000),
				((TextView) dialog().findViewById(R.id.textLine2)).getText().toString());
		// The 6000 expense is stored even though the warning was shown, and the undone row is
		// gone.
		assertEquals("Credit card|Food|15000|-\nCredit card|Clothes|6000|-\n", rows());

		// With 50000 paid in, the account is in credit: no warning.
		database().writeMovement(0, "Credit card", "Food", "50000", "+", "", func.getDate(), "10:00 am");
		pick(a, R.id.buttonAccount, 1);
		pick(a, R.id.buttonCategory, 0);
		save(a, "100");
		assertNull(dialog().findViewById(R.id.textLine1));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletLandscapeSavesAnExpenseAndChecksTheCategory() throws Exception {
		ActivityMain main = startMain();
		main.findViewById(R.id.buttonAddExpenses).performClick(); idle();
		// No category has been chosen yet, so the save is refused with message 02.
		save(main, "7.256");
		assertEquals(string(R.string.message_attention_02), ((TextView) dialog().findViewById(R.id.textLine1)).getText().toString());
		pick(main, R.id.buttonCategory, 2);
		save(main, "7.256");
		assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
		// The amount 7.256 is stored as 7.26, and Cash is the account used by default.
		assertEquals("Cash|Entertainment|7.26|-\n", rows());
	}
}
