/*
 * Tests for exporting the movement list from its share dialog. The tests write XLS or CSV files
 * under the app's folder on external storage, and send a file to Gmail with the Google account's
 * address. Each test turns on the PRO screen, runs AsyncTasks inline and writes today's movements,
 * so they appear in the list. The tests read the files back with jxl or as UTF-8 text and compare
 * them with the screen's figures.
 */
package mic.app.gastosdiarios.files;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMovementList;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileShareTest {

	/** PRO licence and the PRO screen mode (tasks run at once), then two movements of today in the movement list. */
	private Activity movementList() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		proScreen();
		// Today's date puts both rows into the list that opens by default.
		String today = new Function(RuntimeEnvironment.getApplication()).getDate();
		database().writeMovement(0, "Cash", "Salary", "100", "+", "pay", today, "09:00 am");
		database().writeMovement(0, "Cash", "Food", "40.5", "-", "lunch", today, "12:30 pm");
		Activity screen = start(ActivityMovementList.class);
		// The export icon must be visible, as it is on the PRO screen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageExport).getVisibility());
		return screen;
	}

	private Dialog share(Activity screen) {
		screen.findViewById(R.id.imageExport).performClick();
		idle();
		return dialog();
	}

	/** Opens a choice list from the share dialog and taps the given row. */
	private void choose(Dialog share, int button, int position) {
		share.findViewById(button).performClick();
		idle();
		ListView list = (ListView) dialog().findViewById(R.id.listChoice);
		list.performItemClick(list.getChildAt(position), position, 0);
		idle();
	}

	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private File app(String name) {
		return new File(Environment.getExternalStorageDirectory(), string(R.string.app_name) + "/" + name);
	}

	/** A movement at 12:15 am is exported at 0:15, not at noon. */
	@Test
	public void xlsTimeJustAfterMidnight() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		proScreen();
		database().writeMovement(0, "Cash", "Food", "5", "-", "", new Function(RuntimeEnvironment.getApplication()).getDate(), "12:15 am");
		Dialog share = share(start(ActivityMovementList.class));
		String name = text(share, R.id.textFileName);
		click(share, R.id.buttonSend);
		// Column 2 holds the time and row 4 holds the first movement, so 12:15 am must read
		// "0:15".
		assertEquals("0:15", Workbook.getWorkbook(app(name)).getSheet(0).getCell(2, 4).getContents());
	}

	@Test
	public void exportToTheDeviceHoldsTheScreenFigures() throws Exception {
		Activity screen = movementList();
		// The total is 100 income minus 40.50 expense, which is 59.50.
		assertEquals("59.50", ((TextView) screen.findViewById(R.id.textTotal)).getText().toString());

		Dialog share = share(screen);
		// The share dialog defaults to XLS format, saved to this device.
		assertEquals(Arrays.asList("XLS", "This device"), Arrays.asList(text(share, R.id.buttonFormat), text(share, R.id.buttonSendTo)));
		String name = text(share, R.id.textFileName);
		click(share, R.id.buttonSend);
		// The confirmation dialog shows the full path of the saved file.
		assertEquals(app(name).toString(), text(dialog(), R.id.textLine2));
		Sheet sheet = Workbook.getWorkbook(app(name)).getSheet(0);
		List<String> rows = new ArrayList<String>();
		// Rows start at 3, the header row, and columns 1 and 2 (date and time) are skipped, so no
		// row depends on today's date.
		for (int row = 3; row < sheet.getRows(); row++)
			for (int col : new int[] {0, 3, 4, 5, 6, 7}) rows.add(sheet.getCell(col, row).getContents());
		assertEquals(Arrays.asList("", "Account", "Category", "Income", "Expense", "Description",
				"1", "Cash", "Salary", "100.00", "0.00", "pay",
				"2", "Cash", "Food", "0.00", "40.50", "lunch"), rows);

		share = share(screen);
		// Format row 1 is CSV, as the file name's extension shows.
		choose(share, R.id.buttonFormat, 1);
		name = text(share, R.id.textFileName);
		assertTrue(name.endsWith(".csv"));
		click(share, R.id.buttonSend);
		String today = new Function(RuntimeEnvironment.getApplication()).getDate();
		// The CSV ends each line with a trailing comma and CRLF, quotes every field, and leaves an
		// empty field where the XLS shows 0.00.
		assertEquals("Movement list\r\n\r\n"
				+ "\"\",\"Date\",\"Time\",\"Account\",\"Category\",\"Income\",\"Expense\",\"Description\",\r\n"
				+ "\"1\",\"" + today + "\",\"09:00 am\",\"Cash\",\"Salary\",\"100.00\",\"\",\"pay\",\r\n"
				+ "\"2\",\"" + today + "\",\"12:30 pm\",\"Cash\",\"Food\",\"\",\"40.50\",\"lunch\",\r\n",
				new String(Files.readAllBytes(app(name).toPath()), "UTF-8"));
	}

	@Test
	public void gmailGetsTheFileAndTheAccountAddress() {
		Activity screen = movementList();
		// The Google account on the device supplies the address put in the mail.
		shadowOf(AccountManager.get(screen)).addAccount(new Account("me@example.com", "com.google"));
		Dialog share = share(screen);
		// Row 1 of the send-to list is Gmail.
		choose(share, R.id.buttonSendTo, 1);
		assertEquals("Gmail", text(share, R.id.buttonSendTo));
		String name = text(share, R.id.textFileName);
		click(share, R.id.buttonSend);

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.google.android.gm", intent.getComponent().getPackageName());
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertArrayEquals(new String[] {"me@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// For Gmail the file is written to the temp subfolder and attached as a file URI.
		assertEquals(Uri.fromFile(app("temp/" + name)), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(app("temp/" + name).length() > 0);
	}
}
