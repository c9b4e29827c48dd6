/*
 * Tests for Dropbox linking from Settings and for backup and restore through a cloud kept in a
 * temporary folder. AsyncTasks run inline, and the PRO screen is on. Linking is finished by
 * pausing and resuming Settings, which stands for coming back from the sign-in. Unlinking removes
 * the stored tokens. After a restore, only the data that was uploaded remains, even when external
 * storage changes while the question is shown.
 */
package mic.app.gastosdiarios.dropbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivitySettings;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

	@Rule
	public TemporaryFolder cloud = new TemporaryFolder();

	private SharedPreferences preferences;
	/**
	 * Kept across the test so it can be paused and resumed as if returning from another app.
	 */
	private ActivityController<ActivitySettings> settings;

	/** PRO licence and screen mode, the cloud in a temp folder, tasks run at once. */
	@Before
	public void setUp() {
		System.setProperty("stub.cloud.dir", cloud.getRoot().getPath());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		proScreen();
		preferences = new Function(RuntimeEnvironment.getApplication()).getSharedPreferences();
		settings = Robolectric.buildActivity(ActivitySettings.class).setup();
		idle();
	}

	/** Settings' Dropbox dialog, then one of its radio buttons. */
	private Dialog dropboxDialog(int radio) {
		settings.get().findViewById(R.id.buttonDropbox).performClick();
		idle();
		Dialog dialog = dialog();
		((RadioGroup) dialog.findViewById(R.id.radioDropbox)).check(radio);
		idle();
		return dialog;
	}

	/** Link, then come back to Settings from the sign-in. */
	private void link() {
		dropboxDialog(R.id.radioLink);
		// The return to Settings is what stores the access token, as the first test checks.
		settings.pause().resume();
		idle();
	}

	private void sendBackupToDropbox(Activity screen) {
		screen.findViewById(R.id.buttonBackup).performClick();
		idle();
		Dialog share = dialog();
		share.findViewById(R.id.buttonSendTo).performClick();
		idle();
		// Row 2 of the send-to list is Dropbox.
		pickChoice(2);
		click(share, R.id.buttonSend);
	}

	@Test
	public void linkStoresTheTokenAndUnlinkRemovesIt() {
		Dialog dialog = dropboxDialog(R.id.radioLink);
		// Choosing Link closes the dialog and goes straight to sign-in.
		assertFalse(dialog.isShowing());
		assertEquals("Sign in to Dropbox.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, preferences.getInt("dropbox", 0));
		settings.pause().resume();
		idle();
		// A null default means any value seen here was written by the link.
		assertNotNull(preferences.getString("ACCESS_KEY", null));
		assertNotNull(preferences.getString("ACCESS_SECRET", null));

		dropboxDialog(R.id.radioUnlink);
		assertEquals("Signed out of Dropbox.", ShadowToast.getTextOfLatestToast());
		assertNull(preferences.getString("ACCESS_KEY", null));
		// A default of 1 means the 0 seen here must have been written by the unlink.
		assertEquals(0, preferences.getInt("dropbox", 1));
		sendBackupToDropbox(start(ActivityDatabase.class));
		// Without a link, sending stops at this message dialog instead of uploading.
		assertEquals(Arrays.asList("Personal Finance", "Dropbox is not linked.", "Link your Dropbox account in Settings first.", "Close"),
				texts(dialog().getWindow().getDecorView()));
	}

	@Test
	public void backupUploadedThenRestoredGivesBackTheFirstData() throws Exception {
		link();
		database().writeMovement(0, "Cash", "Food", "12.5", "-", "lunch", "01/02/2024", "12:00 pm");
		Activity screen = start(ActivityDatabase.class);
		sendBackupToDropbox(screen);
		assertEquals(Arrays.asList("File uploaded to Dropbox.", "Close"), texts(dialog().getWindow().getDecorView()));
		File uploaded = new File(cloud.getRoot(), "dropbox/Personal Finance/database.db");
		assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Personal Finance/temp/database.db").toPath()),
				Files.readAllBytes(uploaded.toPath()));

		database().writeMovement(0, "Cash", "Food", "40", "-", "dinner", "02/02/2024", "08:00 pm");
		screen.findViewById(R.id.buttonRestore).performClick();
		idle();
		ListView list = (ListView) dialog().findViewById(R.id.listShedule);
		// The Dropbox source is the second-to-last row of the restore list.
		int dropbox = list.getCount() - 2;
		list.performItemClick(list.getChildAt(dropbox), dropbox, 0);
		idle();
		// The download is placed in the cache folder, byte-identical to the uploaded file, before
		// the restore is confirmed.
		assertArrayEquals(Files.readAllBytes(uploaded.toPath()),
				Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp/database.db").toPath()));
		assertEquals(string(R.string.message_question_04), texts(dialog().getWindow().getDecorView()).get(0));
		// The card is taken out while the question is shown: the database folder can still be written.
		ShadowEnvironment.setExternalStorageDirectory(new File(cloud.getRoot(), "no-card").toPath());
		click(dialog(), R.id.buttonOk);

		Cursor movements = database().getCursor("SELECT detalle, cantidad FROM movimientos");
		assertEquals(1, movements.getCount());
		movements.moveToFirst();
		// The dinner row written after the upload is gone, and only the uploaded lunch row
		// remains.
		assertEquals("lunch 12.5", movements.getString(0) + " " + movements.getString(1));
	}
}
