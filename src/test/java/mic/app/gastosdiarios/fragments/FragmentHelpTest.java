/*
 * Reaches help from settings and checks a hidden switch: a third click on text9 opens a prompt,
 * where Ok sets the filters_list preference to si and Cancel sets it to no.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivitySettings;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentHelpTest {

	@Test
	public void threeTapsOnTheHiddenLineSetTheFilters() {
		startMain();
		Activity settings = start(ActivitySettings.class);
		settings.findViewById(R.id.buttonHelp).performClick();
		assertEquals(ActivityHelp.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		Activity help = start(ActivityHelp.class);
		SharedPreferences prefs = new Function(help).getSharedPreferences();
		Dialog before = dialog();

		help.findViewById(R.id.text9).performClick();
		help.findViewById(R.id.text9).performClick();
		idle();
		// After two clicks the latest dialog is still the one from before, so no prompt has opened
		// yet.
		assertSame(before, dialog());
		help.findViewById(R.id.text9).performClick();
		click(dialog(), R.id.buttonOk);
		assertEquals("si", prefs.getString("filters_list", ""));

		// A fourth click opens the prompt again straight away; three more clicks are not needed.
		help.findViewById(R.id.text9).performClick();
		click(dialog(), R.id.buttonCancel);
		assertEquals("no", prefs.getString("filters_list", ""));
	}
}
