/*
 * Robolectric tests of the category editor dialog opened from the add-income and add-expense
 * screens. Each test drives the dialogs through taps, long-presses and the dialog shown last, then
 * checks the database. The cases are: adding with refusal messages, renaming that also updates
 * stored movements, deleting, copying selected categories to another account in PRO mode, and
 * acting on all accounts at once.
 */
package mic.app.gastosdiarios;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mic.app.gastosdiarios.activities.ActivityAddExpenses;
import mic.app.gastosdiarios.activities.ActivityAddIncome;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EditCategoriesTest {

	/**
	 * Clicks a row as a tap, then runs pending main-thread work so that any dialog the tap opens
	 * is already shown.
	 */
	private static void pick(ListView list, int pos) {
		list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos)); idle();
	}

	/**
	 * Calls the long-click listener directly, then runs pending main-thread work.
	 */
	private static void hold(ListView list, int pos) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, list.getItemIdAtPosition(pos)); idle();
	}

	/**
	 * Types the name and saves; a refused name leaves the edit dialog open, so the same dialog can
	 * be filled again.
	 */
	private static void type(Dialog d, String text) {
		((EditText) d.findViewById(R.id.editCategory)).setText(text);
		click(d, R.id.buttonSave);
	}

	private static String message() {
		return ((TextView) dialog().findViewById(R.id.textLine1)).getText().toString();
	}

	@Test
	public void addRenameAndDeleteAnIncomeCategory() throws Exception {
		startMain();
		Activity a = start(ActivityAddIncome.class);
		a.findViewById(R.id.buttonCategories).performClick(); idle();
		Dialog cats = dialog();
		ListView list = (ListView) cats.findViewById(R.id.listCategorias);
		click(cats, R.id.buttonAdd);
		Dialog edit = dialog();
		// Gifts already exists among the income categories, so saving it is refused with a
		// message.
		type(edit, "Gifts");
		assertEquals(string(R.string.message_attention_14), message());
		type(edit, " Bonus");
		assertEquals(string(R.string.message_attention_03), message());
		type(edit, "Bonus");
		// The saved name becomes the screen's chosen category, and the list stays in alphabetical
		// order.
		assertEquals("Bonus", ((Button) a.findViewById(R.id.buttonCategory)).getText().toString());
		assertEquals("[Bonus, Gifts, Others, Salary, Sales]", texts(list).toString());

		// A movement in Bonus lets the rename be checked against the movements table too.
		database().writeMovement(0, "Cash", "Bonus", "10", "+", "", "01/02/2024", "10:00 am");
		pick(list, 0);
		pick((ListView) dialog().findViewById(R.id.listChoice), 0);
		type(dialog(), "Prize");
		Cursor c = database().getCursor("SELECT categoria FROM movimientos");
		c.moveToFirst();
		assertEquals("Prize", c.getString(0));
		c.close();
		// After the rename the sorted list is Gifts, Others, Prize, Salary, Sales, so row 1 is
		// Others; choice 1 of its menu followed by OK deletes it.
		pick(list, 1);
		pick((ListView) dialog().findViewById(R.id.listChoice), 1);
		click(dialog(), R.id.buttonOk);
		assertEquals("[Gifts, Prize, Salary, Sales]", database().getCategories("+", "Cash").toString());
		// Expense categories of Cash are untouched and stay at 9.
		assertEquals(9, database().getCategories("-", "Cash").size());
	}

	@Test
	public void proCopiesAndDeletesTheSelectedExpenseCategories() throws Exception {
		proScreen();
		Activity a = start(ActivityAddExpenses.class);
		a.findViewById(R.id.buttonCategories).performClick(); idle();
		Dialog cats = dialog();
		ListView list = (ListView) cats.findViewById(R.id.listCategorias);
		// The long-press on row 0 (Clothes) and the tap on row 2 (Entertainment) together select
		// the two categories that the paste dialog lists.
		hold(list, 0);
		pick(list, 2);
		click(cats, R.id.buttonCopy);
		Dialog paste = dialog();
		assertEquals("Clothes, Entertainment", ((TextView) paste.findViewById(R.id.textBody)).getText().toString());
		// OK before a target account is chosen is refused with a message, and the paste dialog
		// stays open.
		click(paste, R.id.buttonOk);
		assertEquals(string(R.string.message_attention_17), message());
		click(paste, R.id.buttonTarget);
		ListView accounts = (ListView) dialog().findViewById(R.id.listChoice);
		// Cash, the account being edited, is not offered as a target.
		assertEquals("[Credit card, Savings]", texts(accounts).toString());
		pick(accounts, 1);
		click(paste, R.id.buttonOk);
		assertEquals("[Clothes, Entertainment]", database().getCategories("-", "Savings").toString());
		// After the copy the editor switches to the target account, so the delete below acts on
		// Savings and not on Cash.
		assertEquals("Savings", ((Button) cats.findViewById(R.id.buttonAccount)).getText().toString());

		hold(list, 0);
		click(cats, R.id.buttonDelete);
		click(dialog(), R.id.buttonOk);
		assertEquals("[Entertainment]", database().getCategories("-", "Savings").toString());
		assertEquals(9, database().getCategories("-", "Cash").size());
	}

	/**
	 * Choice 3 of the account list is the all-accounts view. Renaming Others there changes only
	 * Cash's row, and adding Gifts, which Cash already has, writes it just to Credit card and
	 * Savings, leaving one row per account.
	 */
	@Test
	public void proAllAccountsRenamesTheRowAndAddsOnlyWhereMissing() throws Exception {
		proScreen();
		Activity a = start(ActivityAddIncome.class);
		a.findViewById(R.id.buttonCategories).performClick(); idle();
		Dialog cats = dialog();
		ListView list = (ListView) cats.findViewById(R.id.listCategorias);
		click(cats, R.id.buttonAccount);
		pick((ListView) dialog().findViewById(R.id.listChoice), 3);
		pick(list, 1);
		pick((ListView) dialog().findViewById(R.id.listChoice), 0);
		type(dialog(), "Extras");
		assertEquals("[Extras, Gifts, Salary, Sales]", database().getCategories("+", "Cash").toString());
		assertEquals("[]", database().getCategories("+", "Savings").toString());
		click(cats, R.id.buttonAdd);
		type(dialog(), "Gifts");
		assertEquals("[Cash, Credit card, Savings]",
				FrequentRecordsTest.rows("SELECT cuenta FROM categorias WHERE categoria = 'Gifts' ORDER BY cuenta").toString());
	}
}
