/*
 * Tests for Google Drive backup and restore against a cloud kept in a temporary folder, named to
 * the app through the "stub.cloud.dir" property. AsyncTasks run at once on the calling thread, so
 * each result is ready after idle(). The tests make a folder search or creation fail by putting a
 * plain file where a folder should be. The tests also check that a second upload replaces the
 * first. A restore brings back the uploaded data and drops later rows.
 */
package mic.app.gastosdiarios.drive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityDatabase;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {

	@Rule
	public TemporaryFolder cloud = new TemporaryFolder();

	private File uploaded;
	private File sent;

	@Before
	public void setUp() {
		System.setProperty("stub.cloud.dir", cloud.getRoot().getPath());
		// Runnable::run makes each AsyncTask run inline instead of on a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The file the upload should create in the cloud folder.
		uploaded = new File(cloud.getRoot(), "drive/Personal Finance/database.db");
		// The local copy made for sending, which the upload must match byte for byte.
		sent = new File(Environment.getExternalStorageDirectory(), "Personal Finance/temp/database.db");
		startMainPro();
		addMovement("12.5", "lunch");
	}

	private void addMovement(String amount, String detail) {
		// A fixed date and time keep the rows independent of today's date.
		database().writeMovement(0, "Cash", "Food", amount, "-", detail, "01/02/2024", "12:00 pm");
	}

	/** Starts the activity the app asked for, as Android would. */
	private Activity started(Class<? extends Activity> expected) {
		// The intent comes from the application's shadow, because the app starts these screens
		// outside the calling activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building the activity from the same intent gives it the extras the app put there.
		Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return activity;
	}

	/** Backup, Send to Google Drive, and the upload screen it starts; returns what it shows. */
	private String sendBackupToDrive(Activity screen) {
		screen.findViewById(R.id.buttonBackup).performClick();
		idle();
		Dialog share = dialog();
		share.findViewById(R.id.buttonSendTo).performClick();
		idle();
		// Row 3 of the send-to list is the one that leads to the Drive upload screen.
		pickChoice(3);
		click(share, R.id.buttonSend);
		// The upload screen's texts are returned as a list string, for example "[File uploaded to
		// Google Drive., Close]".
		return texts(started(UploadToDrive.class).getWindow().getDecorView()).toString();
	}

	@Test
	public void sendToDriveStopsWhenTheFolderCannotBeSearchedOrMade() throws Exception {
		Activity screen = start(ActivityDatabase.class);
		File drive = new File(cloud.getRoot(), "drive");
		// A plain file named "drive" makes the folder search fail.
		assertTrue(drive.createNewFile());
		assertEquals("[The folder could not be searched., Close]", sendBackupToDrive(screen));
		// "drive" becomes a real folder, but a file takes the place of "Personal Finance", so
		// creating that folder fails.
		assertTrue(drive.delete() && drive.mkdir() && uploaded.getParentFile().createNewFile());
		assertEquals("[The folder could not be created., Close]", sendBackupToDrive(screen));
	}

	@Test
	public void restoreFromDriveStopsWhenTheFolderCannotBeSearched() throws Exception {
		assertTrue(new File(cloud.getRoot(), "drive").createNewFile());
		Activity screen = start(ActivityDatabase.class);
		screen.findViewById(R.id.buttonRestore).performClick();
		idle();
		ListView list = (ListView) dialog().findViewById(R.id.listShedule);
		// The Drive source is the last row of the restore list.
		int drive = list.getCount() - 1;
		list.performItemClick(list.getChildAt(drive), drive, 0);
		idle();
		assertEquals("[The folder could not be searched., Close]",
				texts(started(DownloadFromDrive.class).getWindow().getDecorView()).toString());
	}

	@Test
	public void sendToDriveMakesTheFolderThenOverwritesTheFile() throws Exception {
		Activity screen = start(ActivityDatabase.class);
		assertEquals("[File uploaded to Google Drive., Close]", sendBackupToDrive(screen));
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(uploaded.toPath()));
		byte[] first = Files.readAllBytes(uploaded.toPath());

		addMovement("40", "dinner");
		assertEquals("[File uploaded to Google Drive., Close]", sendBackupToDrive(screen));
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(uploaded.toPath()));
		// The second upload, made after a new row, has different bytes.
		assertFalse(Arrays.equals(first, Files.readAllBytes(uploaded.toPath())));
		// Only one file remains in the folder, so the second upload replaced the first rather than
		// adding a copy.
		assertEquals(Arrays.asList("database.db"), Arrays.asList(uploaded.getParentFile().list()));
	}

	@Test
	public void backupUploadedThenRestoredGivesBackTheFirstData() {
		sendBackupToDrive(start(ActivityDatabase.class));
		// The app is opened again, its backups are deleted, then the backup comes back from Drive.
		startMain();
		addMovement("40", "dinner");
		Activity screen = start(ActivityDatabase.class);
		screen.findViewById(R.id.buttonRestore).performClick();
		idle();
		Dialog listDialog = dialog();
		// The Clean All button is confirmed in a second dialog, and the list keeps its Drive row.
		click(listDialog, R.id.buttonCleanAll);
		click(dialog(), R.id.buttonOk);
		ListView list = (ListView) listDialog.findViewById(R.id.listShedule);
		// With the local backups removed, row 1 leads to the Drive download.
		list.performItemClick(list.getChildAt(1), 1, 0);
		idle();
		Activity download = started(DownloadFromDrive.class);
		assertEquals("[Backup downloaded., Close]", texts(download.getWindow().getDecorView()).toString());
		// Confirming the downloaded backup replaces the current database.
		click(dialog(), R.id.buttonOk);

		assertEquals("[Database restored., Close]", texts(download.getWindow().getDecorView()).toString());
		Cursor movements = database().getCursor("SELECT detalle, cantidad FROM movimientos");
		// Only the uploaded lunch row is left; the dinner row added after the upload is gone.
		assertEquals(1, movements.getCount());
		movements.moveToFirst();
		assertEquals("lunch 12.5", movements.getString(0) + " " + movements.getString(1));
	}
}
