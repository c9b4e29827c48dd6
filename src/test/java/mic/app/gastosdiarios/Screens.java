package mic.app.gastosdiarios;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests: start screens as the app does, run pending work, read what a view
 * or dialog shows.
 */
public final class Screens {

	private Screens() {}

	/**
	 * Installs the licence app in the shadow package manager, then starts the main screen, whose
	 * licence check turns the PRO mode on. Tests only.
	 */
	public static ActivityMain startMainPro() {
		PackageInfo info = new PackageInfo();
		info.packageName = "mic.app.gastosdiarios_licencia";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return startMain();
	}

	/** The PRO screen (licence installed), turned on as a user does: the certificate image, then Yes. */
	public static ActivityMain proScreen() {
		ActivityMain main = startMainPro();
		main.findViewById(R.id.imageCertificate).performClick();
		idle();
		click(dialog(), R.id.buttonOk);
		return main;
	}

	/** Starts the main screen and lets its start-up work finish. */
	public static ActivityMain startMain() {
		return ready(Robolectric.buildActivity(ActivityMain.class).setup().get());
	}

	/** The main screen once its start-up task (a background thread) has hidden the progress panel. */
	public static ActivityMain ready(ActivityMain main) {
		idle();
		for (int i = 0; i < 500 && main.findViewById(R.id.layoutProgress).getVisibility() == View.VISIBLE; i++) {
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
			idle();
		}
		return main;
	}

	public static <T extends Activity> T start(Class<T> cls) {
		T activity = Robolectric.buildActivity(cls).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Database database() {
		return new Database(RuntimeEnvironment.getApplication());
	}

	/** All the texts a view shows, in order. */
	public static List<String> texts(View view) {
		List<String> list = new ArrayList<>();
		collect(view, list);
		return list;
	}

	private static void collect(View view, List<String> list) {
		if (view instanceof TextView) list.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), list);
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Picks that position in the list-choice dialog shown last. */
	public static void pickChoice(int position) {
		ListView list = (ListView) dialog().findViewById(R.id.listChoice);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	public static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}
}
