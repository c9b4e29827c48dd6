/*
 * Drives the development screen under Robolectric and checks the FAQ link, the suggestion e-mail
 * and the translation e-mail. The phone tests reach the screen from settings through
 * development(). The tablet test opens the same buttons as a dialog over the main activity.
 * email() pops the next recorded start of an activity and unwraps the chooser around it, so each
 * call uses up one started intent and must follow the click that sends.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityDevelopment;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivitySettings;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentDevelopmentTest {

	/** Settings, then its Development entry. */
	private static Activity development() {
		startMain();
		Activity settings = start(ActivitySettings.class);
		settings.findViewById(R.id.buttonDevelopment).performClick();
		// Clicking only records the intent under Robolectric and launches nothing, so after the
		// target class is checked the activity is built separately with start().
		assertEquals(ActivityDevelopment.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		return start(ActivityDevelopment.class);
	}

	/** The e-mail inside the chooser started last. */
	private static Intent email(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call with no new start
		// gives null, which translation() relies on after its warning.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT, and only the first
		// EXTRA_EMAIL recipient is checked.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		return email;
	}

	@Test
	public void faqLinkAndSuggestion() {
		Activity dev = development();
		dev.findViewById(R.id.buttonFAQ).performClick();
		assertEquals("http://www.faq-site.example/faq_english.html", shadowOf(dev).getNextStartedActivity().getDataString());

		dev.findViewById(R.id.buttonSuggestions).performClick();
		// The first dialog after buttonSuggestions is confirmed with Ok, and only then is the form
		// holding editBody fetched.
		click(dialog(), R.id.buttonOk);
		Dialog d = dialog();
		// Send starts disabled while the body is empty, and the click below only sends once text
		// has been typed.
		assertFalse(d.findViewById(R.id.buttonSend).isEnabled());
		((EditText) d.findViewById(R.id.editBody)).setText("Add budgets");
		click(d, R.id.buttonSend);
		Intent email = email(dev);
		assertEquals("Personal Finance 1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		// The body is the typed text, then a blank separator line, then device details ending with
		// the package name.
		assertTrue(body.startsWith("Add budgets\n \nDevice: "));
		assertTrue(body.endsWith("\nPackage: mic.app.gastosdiarios"));
	}

	@Test
	public void translation() {
		Activity dev = development();
		dev.findViewById(R.id.buttonTranslations).performClick();
		Dialog d = dialog();
		click(d, R.id.buttonString);
		// buttonString opens a choice list, and the loop walks it until the entry equal to the
		// help title, so that title must be listed.
		ListView list = (ListView) dialog().findViewById(R.id.listChoice);
		int i = 0;
		while (!string(R.string.title_activity_help).equals(list.getItemAtPosition(i))) i++;
		list.performItemClick(null, i, i);
		EditText edit = (EditText) d.findViewById(R.id.editString);
		// Picking an entry fills editString with that string's current English text.
		assertEquals("Help", edit.getText().toString());

		click(d, R.id.buttonSend);
		// Sending the text unchanged shows message_attention_15, and no activity is started.
		assertEquals(string(R.string.message_attention_15), ((TextView) dialog().findViewById(R.id.textLine1)).getText().toString());
		assertNull(shadowOf(dev).getNextStartedActivity());

		edit.setText("Ayuda");
		click(d, R.id.buttonSend);
		Intent email = email(dev);
		assertEquals("Personal Finance 1.0 sugerencia de traducción", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body names the language, then quotes the old text, an arrow line and the new text.
		assertEquals("english\n'Help' \n->\n'Ayuda'", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletDialog() {
		ActivityMain main = startMain();
		main.findViewById(R.id.buttonSettings).performClick();
		// idle() lets the settings fragment appear before its development button is clicked.
		idle();
		main.findViewById(R.id.buttonDevelopment).performClick();
		// In sw600dp-land, development opens as a dialog titled with the development title, and
		// anything it starts is recorded on main.
		Dialog d = dialog();
		assertEquals(string(R.string.title_activity_development), ((TextView) d.findViewById(R.id.titleDialog)).getText().toString());
		click(d, R.id.buttonFAQ);
		assertEquals("http://www.app-faq.example/faq_english.html", shadowOf(main).getNextStartedActivity().getDataString());
		click(d, R.id.buttonTranslations);
		Dialog translation = dialog();
		((EditText) translation.findViewById(R.id.editString)).setText("Ayuda");
		click(translation, R.id.buttonSend);
		// Even with text typed, sending from this dialog before any string is chosen gives the
		// same message_attention_15 warning.
		assertEquals(string(R.string.message_attention_15), ((TextView) dialog().findViewById(R.id.textLine1)).getText().toString());
		click(d, R.id.buttonOk);
		assertFalse(d.isShowing());
	}
}
