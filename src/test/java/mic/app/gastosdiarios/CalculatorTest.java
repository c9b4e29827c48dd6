/*
 * Robolectric test of the calculator dialog opened from the income screen. It presses keys by view
 * id and reads the result text after each sequence, then checks that Yes copies the result into
 * the income field and closes the dialog, while No leaves the field unchanged.
 */
package mic.app.gastosdiarios;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mic.app.gastosdiarios.activities.ActivityAddIncome;

import static mic.app.gastosdiarios.R.id.*;
import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	/**
	 * Clicks each id in order and then returns the result text; with no ids it only reads the
	 * current text.
	 */
	private static String press(Dialog d, int... ids) {
		for (int id : ids) d.findViewById(id).performClick();
		return ((TextView) d.findViewById(textResult)).getText().toString();
	}

	@Test
	public void keysEqualsAndYesWriteTheResult() throws Exception {
		proScreen();
		Activity a = start(ActivityAddIncome.class);
		EditText edit = (EditText) a.findViewById(editIncome);
		edit.setText("12");
		a.findViewById(imageCalculator).performClick(); idle();
		Dialog d = dialog();
		assertEquals("12", press(d));
		assertEquals("", press(d, buttonClear, buttonResult));
		// 2 + 3 × 4 gives 20, not 14, so operators are applied left to right: (2 + 3) × 4.
		assertEquals("20", press(d, button2, buttonAdd, button3, buttonMultiply, button4, buttonResult));
		assertEquals("-2.25", press(d, buttonClear, button9, buttonDivide, button4, buttonResult, buttonSign));
		assertEquals("-3.25", press(d, buttonDeduct, button1, buttonResult));
		assertEquals("1.5", press(d, buttonClear, button1, buttonPoint, buttonPoint, button5));
		assertEquals("1.", press(d, imageDelete));
		assertEquals("1.0", press(d, button0));
		// An operator pressed right after another replaces it, so 5 × + 3 gives 8.
		assertEquals("8", press(d, buttonClear, button5, buttonMultiply, buttonAdd, button3, buttonResult));
		// Delete right after + removes the operator and keeps 5, so typing 3 makes 53.
		assertEquals("53", press(d, buttonClear, button5, buttonAdd, imageDelete, button3, buttonResult));
		assertEquals("-8", press(d, buttonClear, button5, buttonAdd, button3, buttonSign));
		assertEquals("-8.7", press(d, buttonClear, button5, buttonPoint, button5, buttonSign, buttonDeduct, button3, buttonPoint, button2, buttonResult));
		press(d, buttonClear, button2, buttonAdd, button3, buttonMultiply, button4, buttonYes);
		assertEquals("20", edit.getText().toString());
		assertFalse(d.isShowing());
		a.findViewById(imageCalculator).performClick(); idle();
		press(dialog(), button5, buttonNo);
		assertEquals("20", edit.getText().toString());
	}
}
