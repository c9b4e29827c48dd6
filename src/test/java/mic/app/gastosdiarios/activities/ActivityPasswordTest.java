/*
 * Tests for the lock screen. The @Before method turns protection on with password 1234 and a
 * recovery address. The tests check wrong and right passwords, Close, and recovery with no Google
 * account. For a real recovery mail, recover() starts a local GreenMail SMTP server and points the
 * app at it through system properties.
 */
package mic.app.gastosdiarios.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.KeyStore;
import mic.app.gastosdiarios.R;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPasswordTest {

	/**
	 * Only set by recover(), so it stays null in tests that send no mail.
	 */
	private GreenMail smtp;

	@Before
	public void protect() {
		new KeyStore(RuntimeEnvironment.getApplication());
		new Function(RuntimeEnvironment.getApplication()).getSharedPreferences().edit()
				.putString("protection", "si").putString("password", "1234")
				.putString("password_email", "owner@example.com").commit();
	}

	@After
	public void stopSmtp() {
		// Stops the server only in tests that started one.
		if (smtp != null) smtp.stop();
		// The properties are cleared so that later tests in the same JVM don't reach the stopped
		// server.
		System.clearProperty("gmail.smtp.host");
		System.clearProperty("gmail.smtp.port");
	}

	@Test
	public void lockAcceptsOnlyThePassword() {
		ActivityPassword activity = start(ActivityPassword.class);
		assertEquals(string(R.string.password_recover), ((TextView) activity.findViewById(R.id.textRecover)).getText().toString());
		EditText edit = (EditText) activity.findViewById(R.id.editPassword);

		edit.setText("999");
		activity.findViewById(R.id.buttonOk).performClick();
		// A wrong password only shows a toast and starts nothing.
		assertEquals(string(R.string.message_toast_07), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		edit.setText("1234");
		activity.findViewById(R.id.buttonOk).performClick();
		assertEquals(ActivityMain.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.buttonClose).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recoveryWithoutMailAccount() {
		ActivityPassword activity = start(ActivityPassword.class);
		activity.findViewById(R.id.textRecover).performClick();
		assertEquals(string(R.string.message_attention_10),
				((TextView) dialog().findViewById(R.id.textLine1)).getText().toString());
	}

	@Test
	public void recoveryMailsThePassword() throws Exception {
		MimeMessage[] mails = recover("mailpass");
		assertEquals(string(R.string.message_toast_15), ShadowToast.getTextOfLatestToast());
		assertEquals(1, mails.length);
		assertEquals("owner@example.com", mails[0].getAllRecipients()[0].toString());
		assertEquals(string(R.string.app_name) + " - " + string(R.string.password_recover), mails[0].getSubject());
		assertTrue(String.valueOf(mails[0].getContent()).contains(string(R.string.password_text_2) + " 1234"));
	}

	@Test
	public void recoveryLoginRefused() throws Exception {
		// A refused login delivers no mail.
		assertEquals(0, recover("wrong").length);
		String toast = ShadowToast.getTextOfLatestToast();
		// The toast joins the failure message and the exception text with a line break, so its
		// start names the exception class.
		assertTrue(toast, toast.startsWith(string(R.string.message_toast_16) + "\njavax.mail.AuthenticationFailedException"));
	}

	/** Starts a local SMTP server that knows user@example.com, then asks for the recovery mail. */
	private MimeMessage[] recover(String mailPassword) throws Exception {
		// Port 0 with dynamicPort lets the system choose a free port, which is read back for the
		// port property.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		// The mail login password is "mailpass", so recover("wrong") is refused at authentication.
		smtp.setUser("user@example.com", "user@example.com", "mailpass");
		System.setProperty("gmail.smtp.host", "127.0.0.1");
		System.setProperty("gmail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		// The Google account is what the recovery dialog offers as the sender address.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("user@example.com", "com.google"));

		ActivityPassword activity = start(ActivityPassword.class);
		activity.findViewById(R.id.textRecover).performClick();
		Dialog dlg = dialog();
		assertEquals("user@example.com", ((TextView) dlg.findViewById(R.id.textUserEmail)).getText().toString());
		((EditText) dlg.findViewById(R.id.editPassword)).setText(mailPassword);
		// Clearing old toasts lets the loop below wait for the new one.
		ShadowToast.reset();
		click(dlg, R.id.buttonSend);
		// SendEmail sends on a background thread and shows its toast back on the main thread.
		for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(25);
			idle();
		}
		return smtp.getReceivedMessages();
	}
}
