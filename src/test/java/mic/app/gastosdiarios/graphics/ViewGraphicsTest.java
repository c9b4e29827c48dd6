/*
 * Robolectric tests with native graphics that render chart views into 480x800 bitmaps and check
 * their pixels. They cover a category chart with no rows, a projection timeline below one unit,
 * bar heights in proportion to amounts, and swipes cycling the chart style. The graph helper taps
 * the graph button and builds ActivityGraph from the recorded intent. The top and bottom helpers
 * scan for exact income and expense colours.
 */
package mic.app.gastosdiarios.graphics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityProjections;
import mic.app.gastosdiarios.activities.ActivityReportsByDate;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.FragmentProjections;
import mic.app.gastosdiarios.fragments.FragmentReportsByCategory;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewGraphicsTest {

	/** The category chart brought back with no report rows behind it, as after the app's process was ended. */
	@Test
	public void categoryChartWithoutRows() {
		// Empties the static lists FragmentReportsByCategory shares with the chart. The preference
		// then selects the category chart when ActivityGraph starts.
		FragmentReportsByCategory.getListCategories().clear();
		FragmentReportsByCategory.getListLabels().clear();
		FragmentReportsByCategory.getListAmounts().clear();
		new Function(RuntimeEnvironment.getApplication()).getSharedPreferences().edit().putString("type_graph", "reports_by_category").commit();
		Activity g = start(ActivityGraph.class);
		// Passes as long as drawing returns a bitmap without throwing.
		assertNotNull(draw(((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0)));
	}

	/** A projection whose target is below one unit still draws its time line. */
	@Test
	public void timeLineBelowOneUnit() {
		proScreen();
		Activity a = start(ActivityProjections.class);
		// Each pair taps a field, types the amount into the dialog and confirms it.
		Object[][] typed = {{R.id.textIncome, "10"}, {R.id.textTarget, "0.5"}};
		for (Object[] t : typed) {
			a.findViewById((Integer) t[0]).performClick();
			idle();
			((EditText) dialog().findViewById(R.id.editAmount)).setText((String) t[1]);
			click(dialog(), R.id.buttonOk);
		}
		a.findViewById(R.id.buttonResolve).performClick();
		idle();
		assertNotNull(draw(graph(a)));
		// The projection holds a single subtotal, the 0.5 target.
		assertEquals(Collections.singletonList(0.5), FragmentProjections.getListSubtotal());
	}

	@Test
	public void barChartOfTheRowsAndSwipes() throws Exception {
		Database db = database();
		// March 2024 has a 1000 income and a 300 expense, May 2024 has a 600 expense, and 2023 has
		// amounts in the millions.
		String[][] data = {{"Salary", "1000", "+", "04/03/2024"}, {"Food", "300", "-", "04/03/2024"}, {"Food", "600", "-", "10/05/2024"},
				{"Salary", "3000000", "+", "04/03/2023"}, {"Food", "1800000", "-", "10/05/2023"}};
		for (String[] m : data) db.writeMovement(0, string(R.string.cash), m[0], m[1], m[2], "", m[3], "10:00 am");
		Activity a = start(ActivityReportsByDate.class);
		choose(a, R.id.buttonPeriod, 5);
		a.findViewById(R.id.textDate).performClick();
		pickChoice(0);

		View v = graph(a);
		Bitmap bars = draw(v);
		// Green income bar of March (1000) and red expense bar of May (600), from the same baseline.
		int base = bottom(bars, GREEN);
		// Heights are measured from the shared baseline, so the tallest green bar over the tallest
		// red one should be 1000/600 ≈ 1.667, within 0.02.
		assertEquals(1000.0 / 600, (double) (base - top(bars, GREEN)) / (base - top(bars, RED)), 0.02);
		// Three swipes cycle bars, then points, then area, and back to bars, which the last
		// comparison checks.
		swipe(v);
		Bitmap points = draw(v);
		swipe(v);
		Bitmap area = draw(v);
		swipe(v);
		assertFalse(points.sameAs(bars) || area.sameAs(bars) || area.sameAs(points));
		assertTrue(draw(v).sameAs(bars));

		choose(a, R.id.buttonType, 2);
		Bitmap expenses = draw(graph(a));
		// Expenses only: red bars, no green one.
		assertEquals(-1, top(expenses, GREEN));
		assertTrue(top(expenses, RED) > 0);

		// Amounts of millions (2023) keep the same proportion.
		a.findViewById(R.id.textDate).performClick();
		pickChoice(1);
		choose(a, R.id.buttonType, 0);
		bars = draw(graph(a));
		base = bottom(bars, GREEN);
		// 3,000,000 / 1,800,000 ≈ 1.667, the same ratio as the 2024 case.
		assertEquals(3000000.0 / 1800000, (double) (base - top(bars, GREEN)) / (base - top(bars, RED)), 0.02);
	}

	/**
	 * Exact colours of the income and expense bars; a pixel must match one exactly to count.
	 */
	private static final int GREEN = Color.rgb(0, 146, 63), RED = Color.rgb(185, 41, 38);

	/**
	 * Robolectric only records the intent, so the graph activity is built from it. The chart is
	 * taken as the first child of its content view.
	 */
	private static View graph(Activity a) {
		a.findViewById(R.id.buttonGraph).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		Activity g = Robolectric.buildActivity(ActivityGraph.class, intent).setup().get();
		return ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Returns the first row from the top holding the colour, or -1 if no row does.
	 */
	private static int top(Bitmap b, int color) {
		for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == color) return y;
		return -1;
	}

	private static int bottom(Bitmap b, int color) {
		for (int y = b.getHeight() - 1; y >= 0; y--) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == color) return y;
		return -1;
	}

	/**
	 * A left-to-right drag from x 100 to 350 at the same height, lasting 160 ms. The sleep keeps
	 * real time in step with the event times.
	 */
	private static void swipe(View v) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		Thread.sleep(160);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 350, 400, 0));
	}

	/**
	 * The fixed size makes bitmaps from separate draws comparable with sameAs.
	 */
	private static Bitmap draw(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Opens the button's choice list on the given activity and picks the position.
	 */
	private static void choose(Activity a, int button, int position) {
		a.findViewById(button).performClick();
		pickChoice(position);
	}

}
