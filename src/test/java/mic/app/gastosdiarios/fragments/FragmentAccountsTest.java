/*
 * Drives the accounts screen through Robolectric against four seeded movements, which leave Cash
 * at 380, Savings at 1000 and Credit card at -300, for a total of 1080. Each test reads the list
 * rows or the dialogs the screen opens and then checks the resulting rows of the cuentas,
 * movimientos, categorias, automaticas and registros tables through raw queries. The helpers tap,
 * choose and idle must run in that order, because each dialog only exists after the main looper
 * has run. The helpers account, field and count read the database directly, so the checks do not
 * depend on the screen.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAccounts;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.graphics.ViewMesurer;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Default accounts: Cash (income, target 50000), Credit card (expense, limit 20000), Savings (income). */
@RunWith(RobolectricTestRunner.class)
public class FragmentAccountsTest {

	/**
	 * Used for the current date and time of seeded rows and for formatting money the same way the
	 * screen does.
	 */
	private Function func;
	private Database db;
	private Activity activity;

	@Before
	public void open() {
		startMainPro();
		func = new Function(RuntimeEnvironment.getApplication());
		db = database();
		// Clears movimientos so that only the four rows below set the balances: Cash 500 - 120 =
		// 380, Savings +1000, Credit card -300.
		db.resetTable("movimientos");
		move("Cash", "500", "+");
		move("Cash", "120", "-");
		move("Savings", "1000", "+");
		move("Credit card", "300", "-");
		activity = start(ActivityAccounts.class);
	}

	/** A row view bound again (scrolling, refresh) keeps a single limit gauge. */
	@Test
	public void reboundRowHoldsOneGauge() {
		ListView list = (ListView) activity.findViewById(R.id.listAccounts);
		// Row 1 (Credit card) is built first and then handed back as the convertView for row 0,
		// which is how ListView recycles a row while scrolling.
		View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		// A recycled row that added a second gauge without removing the first would count 2 here.
		assertEquals(1, ((FrameLayout) row.findViewById(R.id.frameLayout)).getChildCount());
	}

	@Test
	public void editRightAfterADeleteShowsTheTappedAccount() {
		ListView list = (ListView) activity.findViewById(R.id.listAccounts);
		// Opens the action chooser for row 2 (Savings); the next choose(1) picks delete.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
		idle();
		choose(1);
		click(dialog(), R.id.buttonOk);
		// Credit card is tapped while the deleted row still fades; the list is refreshed before edit is picked.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		idle();
		// Lets the 800 ms fade of the deleted row finish before the edit action is chosen, so the
		// click above happened while the old row was still present.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		choose(0);
		assertEquals("Credit card", ((EditText) dialog().findViewById(R.id.editName)).getText().toString());
	}

	@Test
	public void listShowsBalancesAndTotal() {
		ListView list = (ListView) activity.findViewById(R.id.listAccounts);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// The texts are name, balance, type and detail; -300 is the single Credit card expense.
		assertEquals("[Credit card, " + money(-300) + ", Expense, 1234-5678-9876-5432]", texts(row).toString());
		// The gauge view sits in the row's frameLayout as its first child.
		assertTrue(((FrameLayout) row.findViewById(R.id.frameLayout)).getChildAt(0) instanceof ViewMesurer);
		assertEquals("[Cash, " + money(380) + ", Income, Money in hand]", texts(list.getAdapter().getView(0, null, list)).toString());
		// The total is 380 + 1000 - 300 = 1080.
		assertEquals(money(1080), text(activity, R.id.textTotalBalance));
	}

	@Test
	public void newAccountWithItsMistakes() {
		activity.findViewById(R.id.buttonNewAccount).performClick();
		Dialog dlg = dialog();
		dlg.findViewById(R.id.radioExpense).performClick();
		dlg.findViewById(R.id.imageAccount).performClick();
		// Icon position 11 is the one that is later stored as bank_1 in the icono column.
		choose(11);
		((EditText) dlg.findViewById(R.id.editDetail)).setText("Main bank");
		((CheckBox) dlg.findViewById(R.id.checkLimitNegative)).setChecked(true);
		EditText name = (EditText) dlg.findViewById(R.id.editName), limit = (EditText) dlg.findViewById(R.id.editLimitNegative);
		// Each entry gives a name, a negative limit and the message expected for it: zero limit, a
		// name that already exists, an apostrophe and a leading space. Each save attempt must be
		// refused with that message before the next entry is tried.
		Object[][] mistakes = {{"Bank", "0", R.string.message_attention_01}, {"Cash", "300", R.string.message_attention_14},
				{"Ba'nk", "300", R.string.message_attention_27}, {" Bank", "300", R.string.message_attention_31}};
		for (Object[] m : mistakes) {
			name.setText((String) m[0]);
			limit.setText((String) m[1]);
			click(dlg, R.id.buttonSave);
			assertEquals(string((Integer) m[2]), text(dialog(), R.id.textLine1));
		}
		// The limit field still holds 300 from the last entry, so only the name has to be
		// corrected.
		name.setText("Bank");
		click(dlg, R.id.buttonSave);
		assertEquals(string(R.string.message_toast_01), ShadowToast.getTextOfLatestToast());
		// The columns are tipo, detalle, signo, icono, limite_negativo, maximo_negativo and
		// limite_positivo.
		assertEquals("Expense|Main bank|-|bank_1|si|300|no", account("Bank"));
		assertEquals(4, ((ListView) activity.findViewById(R.id.listAccounts)).getAdapter().getCount());
	}

	@Test
	public void editRenamesTheTappedAccountEverywhere() throws Exception {
		// Gives Credit card one row in each of categorias, automaticas and registros, next to its
		// existing movement, so the rename can be checked in all four tables.
		db.writeCategory(0, "Fees", "-", "Credit card", "");
		db.writeOperation(0, "-", "Monthly", func.getDate(), "", "Credit card", "Fees", "10", "", "Fee", "no");
		db.writeRecord(0, "Credit card", "Rent", "Fees", "50", "-", "", func.getDate());
		tap(1, 0);
		Dialog dlg = dialog();
		assertEquals("Credit card", ((EditText) dlg.findViewById(R.id.editName)).getText().toString());
		((EditText) dlg.findViewById(R.id.editName)).setText("Visa");
		click(dlg, R.id.buttonSave);
		// The rename runs behind a progress dialog, so the test waits for that dialog to close.
		Dialog progress = dialog();
		// Polls up to 200 times at 10 ms, about 2 s in all, running the looper each time so the
		// dialog can be dismissed.
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("Expense|1234-5678-9876-5432|-|credicard_blue|si|20000|no", account("Visa"));
		assertNull(account("Credit card"));
		for (String table : new String[]{"categorias", "movimientos", "automaticas", "registros"})
			assertEquals(table, "0 1", count(table, "Credit card") + " " + count(table, "Visa"));
	}

	@Test
	public void deleteTheTappedAccountWithOrWithoutItsData() {
		tap(1, 1);
		assertEquals(string(R.string.message_attention_25), text(dialog(), R.id.textMessage1));
		((CheckBox) dialog().findViewById(R.id.checkDelete)).setChecked(true);
		click(dialog(), R.id.buttonOk);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertNull(account("Credit card"));
		// The single -300 movement went with the account.
		assertEquals(0, count("movimientos", "Credit card"));

		tap(1, 1); // Savings is now the second row
		// Without the checkbox, Savings is removed but its +1000 movement stays.
		click(dialog(), R.id.buttonOk);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertNull(account("Savings"));
		assertEquals(1, count("movimientos", "Savings"));
		// The total now counts only Cash (380), so the leftover Savings movement is not included.
		assertEquals(money(380), text(activity, R.id.textTotalBalance));
	}

	@Test
	public void detailsOfTheTappedAccount() {
		tap(0, 2);
		Dialog dlg = dialog();
		assertEquals("Cash", text(dlg, R.id.textAccountName));
		int[][] rows = {{R.id.details_incomes_1, R.id.details_expenses_1, R.id.details_balance_1},
				{R.id.details_incomes_2, R.id.details_expenses_2, R.id.details_balance_2},
				{R.id.details_incomes_3, R.id.details_expenses_3, R.id.details_balance_3},
				{R.id.details_incomes_4, R.id.details_expenses_4, R.id.details_balance_4}};
		for (int[] r : rows)
			assertEquals(money(500) + money(120) + money(380), text(dlg, r[0]) + text(dlg, r[1]) + text(dlg, r[2]));
		assertEquals(string(R.string.account_text_04), text(dlg, R.id.textName1));
		// For the 50000 target: target 50000, current 380, and 50000 - 380 = 49620 still to go.
		assertEquals(money(50000) + money(380) + money(49620),
				text(dlg, R.id.textValue1) + text(dlg, R.id.textValue2) + text(dlg, R.id.textValue3));
	}

	@Test
	public void transferWithItsMistakes() {
		activity.findViewById(R.id.buttonTransfer).performClick();
		Dialog dlg = dialog();
		dlg.findViewById(R.id.buttonSource).performClick();
		// Position 0 is Cash for both source and target, which makes a transfer to the same
		// account.
		choose(0);
		dlg.findViewById(R.id.buttonTarget).performClick();
		choose(0);
		assertFalse(dlg.findViewById(R.id.buttonOk).isEnabled()); // no amount
		((EditText) dlg.findViewById(R.id.editAmount)).setText("200");
		click(dlg, R.id.buttonOk);
		// An amount equal to the same source and target still fails, now with message 18.
		assertEquals(string(R.string.message_attention_18), text(dialog(), R.id.textLine1));

		dlg.findViewById(R.id.buttonTarget).performClick();
		// Position 2 is Savings, as the two movements written below confirm.
		choose(2);
		((EditText) dlg.findViewById(R.id.editAmount)).setText("500");
		click(dlg, R.id.buttonOk);
		// 500 is more than Cash's 380, and the transfer is refused with message 32.
		assertEquals(string(R.string.message_attention_32), text(dialog(), R.id.textLine1));

		((EditText) dlg.findViewById(R.id.editAmount)).setText("200");
		click(dlg, R.id.buttonOk);
		Cursor c = db.getCursor("SELECT cuenta, signo, cantidad FROM movimientos WHERE categoria = 'Transfer' ORDER BY _id");
		StringBuilder moves = new StringBuilder();
		while (c.moveToNext()) moves.append(c.getString(0)).append(c.getString(1)).append(c.getString(2)).append(";");
		c.close();
		// A transfer writes a debit on the source and then a credit on the target, both under the
		// Transfer category.
		assertEquals("Cash-200;Savings+200;", moves.toString());
		// The total stays at 1080, because money only moved between accounts.
		assertEquals(money(1080), text(activity, R.id.textTotalBalance));
		// The stored saldo column is updated too: Cash goes from 380 to 180 and Savings from 1000
		// to 1200.
		assertEquals("180.0", field("Cash", "saldo"));
		assertEquals("1200.0", field("Savings", "saldo"));
	}

	/**
	 * Writes one Food movement dated now with an empty detail; the sign is "+" or "-".
	 */
	private void move(String account, String amount, String sign) {
		db.writeMovement(0, account, "Food", amount, sign, "", func.getDate(), func.getTime());
	}

	/** Taps the row of the accounts list, then the action (0 edit, 1 delete, 2 details). */
	private void tap(int row, int action) {
		ListView list = (ListView) activity.findViewById(R.id.listAccounts);
		// getChildAt uses the laid-out child, so the row must be on screen; after a delete, the
		// index shifts to the next account.
		View view = list.getChildAt(row);
		list.performItemClick(view, row, list.getAdapter().getItemId(row));
		idle();
		choose(action);
	}

	private void choose(int position) {
		ListView choice = (ListView) dialog().findViewById(R.id.listChoice);
		// No view is passed; the position also serves as the item id.
		choice.performItemClick(null, position, position);
		idle();
	}

	private String money(double value) {
		return func.formatDouble(value);
	}

	private static String text(Object parent, int id) {
		// Any parent that is not a Dialog is cast to Activity.
		View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private String field(String account, String column) {
		// The account name is bound as a parameter, while the column name is placed directly in
		// the SQL.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM cuentas WHERE cuenta = ?", new String[]{account});
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	/**
	 * Returns the seven account columns joined by "|", or null when no account has that name,
	 * which the tests use to prove a deletion or a rename.
	 */
	private String account(String name) {
		Cursor c = db.getReadableDatabase().rawQuery("SELECT tipo, detalle, signo, icono, limite_negativo, maximo_negativo, limite_positivo"
				+ " FROM cuentas WHERE cuenta = ?", new String[]{name});
		String s = null;
		if (c.moveToFirst()) {
			s = c.getString(0);
			for (int i = 1; i < 7; i++) s += "|" + c.getString(i);
		}
		c.close();
		return s;
	}

	private int count(String table, String account) {
		// COUNT(*) always yields one row, so moveToFirst is not checked.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE cuenta = ?", new String[]{account});
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
