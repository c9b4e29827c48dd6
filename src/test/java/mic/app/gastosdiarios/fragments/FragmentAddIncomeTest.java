/*
 * Adds incomes through the add-income screen by filling the amount, category, date and time
 * pickers and detail, then checks all eleven stored movimientos columns. It also checks that a
 * save clears the form and that undo removes the last row and puts its values back in the form. A
 * second test runs with no categories and no current account and shows that each refused save
 * writes nothing.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAddIncome;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAddIncomeTest {

	private static String rows() {
		StringBuilder s = new StringBuilder();
		// Besides the entered values, the row holds the derived semana, quincena, mes and year
		// columns.
		Cursor c = database().getCursor("SELECT cuenta, categoria, cantidad, signo, detalle, fecha, hora, semana, quincena, mes, year FROM movimientos ORDER BY _id");
		while (c.moveToNext()) {
			// Columns 0 to 9 end with "|" and column 10 ends the line.
			for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getString(i)).append(i < 10 ? "|" : "\n");
		}
		c.close();
		return s.toString();
	}

	private static String message() {
		return ((TextView) dialog().findViewById(R.id.textLine1)).getText().toString();
	}

	/**
	 * Fills and saves the form in the order the screen needs: amount, category, date, time,
	 * detail.
	 */
	private static void add(Activity a, String amount, int category, int y, int m, int d, int hour, int min, String detail) {
		((EditText) a.findViewById(R.id.editIncome)).setText(amount);
		a.findViewById(R.id.buttonCategory).performClick(); idle();
		ListView list = (ListView) dialog().findViewById(R.id.listChoice);
		list.performItemClick(list.getChildAt(category), category, category); idle();
		a.findViewById(R.id.textDate).performClick(); idle();
		Dialog date = dialog();
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(y, m, d);
		click(date, R.id.buttonOk);
		a.findViewById(R.id.textTime).performClick(); idle();
		TimePickerDialog time = (TimePickerDialog) dialog();
		time.updateTime(hour, min);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle();
		((EditText) a.findViewById(R.id.editDetail)).setText(detail);
		a.findViewById(R.id.buttonSave).performClick(); idle();
	}

	@Test
	public void saveWritesTheChosenDateAndTimeAndUndoTakesItBack() throws Exception {
		startMain();
		Activity a = start(ActivityAddIncome.class);
		// 20 March 2024 at 14:05 is stored as 20/03/2024, 02:05 pm, week 12, half-month 6, month
		// 3; the amount 125.456 is stored as 125.46.
		add(a, "125.456", 1, 2024, 2, 20, 14, 5, "bonus");
		assertEquals("20/Mar/2024", ((TextView) a.findViewById(R.id.textDate)).getText().toString());
		assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
		// A successful save empties the amount field and resets the category button to its prompt.
		assertEquals("", ((EditText) a.findViewById(R.id.editIncome)).getText().toString());
		assertEquals(string(R.string.spinner_text), ((Button) a.findViewById(R.id.buttonCategory)).getText().toString());
		// 5 January 2024 at 9:30 falls in week 1 and half-month 1; an empty detail is stored as an
		// empty column.
		add(a, "9.5", 2, 2024, 0, 5, 9, 30, "");
		assertEquals("Cash|Others|125.46|+|bonus|20/03/2024|02:05 pm|12|6|3|2024\n"
				+ "Cash|Salary|9.5|+||05/01/2024|09:30 am|1|1|1|2024\n", rows());

		// The undo popup acts on the last save only: the 9.5 Salary row is deleted, its amount and
		// category go back into the form, and the first row stays.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		idle();
		assertEquals("9.5", ((EditText) a.findViewById(R.id.editIncome)).getText().toString());
		assertEquals("Salary", ((Button) a.findViewById(R.id.buttonCategory)).getText().toString());
		assertEquals("Cash|Others|125.46|+|bonus|20/03/2024|02:05 pm|12|6|3|2024\n", rows());
	}

	@Test
	public void checkedMistakesWriteNothing() throws Exception {
		// No categories yet (the main screen never ran): the chooser offers to create them.
		Activity a = start(ActivityAddIncome.class);
		a.findViewById(R.id.buttonCategory).performClick(); idle();
		// The offer to create categories names the account it will create them for, which is Cash.
		assertTrue(((TextView) dialog().findViewById(R.id.textBody)).getText().toString().endsWith("\nCash"));
		click(dialog(), R.id.buttonOk);
		// Accepting creates four income categories for Cash.
		assertEquals("[Gifts, Others, Salary, Sales]", database().getCategories("+", "Cash").toString());

		a.findViewById(R.id.buttonSave).performClick(); idle();
		// Both an empty amount and 0 are refused with message 01.
		assertEquals(string(R.string.message_attention_01), message());
		((EditText) a.findViewById(R.id.editIncome)).setText("0");
		a.findViewById(R.id.buttonSave).performClick(); idle();
		assertEquals(string(R.string.message_attention_01), message());
		((EditText) a.findViewById(R.id.editIncome)).setText("30");
		a.findViewById(R.id.buttonSave).performClick(); idle();
		// A valid amount with no category chosen gives message 11.
		assertEquals(string(R.string.message_attention_11), message());

		// Clears the current account; the screen opened next still lets a category be picked, but
		// its save is refused with message 24.
		new Function(a).getSharedPreferences().edit().putString("current_account", "").commit();
		a = start(ActivityAddIncome.class);
		a.findViewById(R.id.buttonCategory).performClick(); idle();
		click(dialog(), R.id.buttonOk);
		a.findViewById(R.id.buttonCategory).performClick(); idle();
		ListView list = (ListView) dialog().findViewById(R.id.listChoice);
		list.performItemClick(list.getChildAt(0), 0, 0); idle();
		((EditText) a.findViewById(R.id.editIncome)).setText("30");
		a.findViewById(R.id.buttonSave).performClick(); idle();
		assertEquals(string(R.string.message_attention_24), message());
		// None of the refused saves wrote a movement.
		assertEquals("", rows());
	}
}
