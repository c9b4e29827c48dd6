/*
 * Guards the main screen with a stored password and offers a way to recover it by email. onCreate
 * reads the "protection" and "password" preferences through Function. When protection is "si" it
 * shows the password layout; otherwise it starts ActivityMain at once. OK compares the typed text
 * with the stored password, and the recover link looks for an email-shaped device account. It then
 * asks for that account's password in a dialog and passes both to SendEmail, which mails the
 * stored password. A static field exposes the running instance through getInstance until it is
 * destroyed.
 */
package mic.app.gastosdiarios.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.regex.Pattern;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.KeyStore;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.mail.SendEmail;

public class ActivityPassword extends Activity {

	/**
	 * Points to the live instance: set in onCreate, and cleared in onDestroy only if it still
	 * points to this instance. getInstance returns it to other classes.
	 */
	private static Activity activityPassword;	
	private CustomDialog dialog;
	private Function func; 
	private SharedPreferences preferences;
	/**
	 * protection and password are read once in onCreate. user is filled when the recover link is
	 * tapped, and dialogAskPermission and sendMail read it afterwards.
	 */
	private String protection, password, user; 
	private int counter = 1;	
	private boolean one, two, three = false;
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Built only for what its constructor does; the instance is not kept.
		new KeyStore(this);		
		func = new Function(this);
		dialog = new CustomDialog(this, this);
		activityPassword = ActivityPassword.this;

		// func must exist first, because the preferences come from Function.
		preferences = func.getSharedPreferences();

		// A missing "protection" key counts as "no", so the screen is skipped. A missing password
		// reads as an empty string.
		protection = preferences.getString("protection","no");
		password = preferences.getString("password","");
		
		// Any value other than "si", including the "no" default, goes straight to ActivityMain
		// without showing a layout.
		if ( protection.equals("si") ) {

			setContentView(R.layout.activity_password);
			
			// Theme needs the content view, so it can only run after setContentView.
			Theme appTheme = new Theme(this,getWindow().getDecorView().findViewById(android.R.id.content));
			appTheme.setLayoutMain(R.id.layoutMain);
			appTheme.setScrollMain(R.id.scrollMain);
			appTheme.setToolBarTitle(R.id.textTitle);
			appTheme.setTextNormal(R.id.text1);
						
			ImageView imageApp = (ImageView)findViewById(R.id.imageApp);
			imageApp.setBackgroundResource(appTheme.getToolBarBackground());
			
			final ImageView imagePadlock = (ImageView)findViewById(R.id.imagePadlock);

			final EditText editPassword = (EditText)findViewById(R.id.editPassword);
			
			Button buttonOk = appTheme.setButtonNormal(R.id.buttonOk);
			Button buttonClose = appTheme.setButtonNormal(R.id.buttonClose);

			TextView textRecover = appTheme.setTextNormal(R.id.textRecover);

			imagePadlock.setClickable(false);

			buttonOk.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					String pass = editPassword.getText().toString();
					// Exact, case-sensitive match. On success this activity is not finished, so it
					// stays on the back stack under ActivityMain.
					if ( password.equals(pass) ) {
						ActivityPassword.this.startActivity(new Intent(ActivityPassword.this,ActivityMain.class)); 
						ActivityPassword.this.overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);						
					} else {
						func.toast(R.string.message_toast_07);
					}

				}
			});

			buttonClose.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					ActivityPassword.this.finish();
				}
			});

			textRecover.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {

					// getUserAccount returns an empty string when no account name looks like an
					// email, which shows the attention dialog instead of the password prompt.
					user = getUserAccount();
					
					if ( user.isEmpty() ) {
						dialog.createDialog(R.string.message_attention_10,"",R.layout.dialog_attention);

					} else {
						dialogAskPermission();
					}

				}
			});


		} else {
			// This branch does not finish the activity either; it only launches ActivityMain.
			ActivityPassword.this.startActivity(new Intent(this,ActivityMain.class)); 
		}
		
	}

	
	/**
	 * Shows the detected account and asks for that account's password. Send starts disabled, and
	 * the Function watcher is given both the field and the button.
	 */
	private void dialogAskPermission() {

		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dialog_connection_gmail);
		
		TextView textUserEmail = (TextView)dlg.findViewById(R.id.textUserEmail);
		textUserEmail.setText(user);
		
		final EditText editPassword = (EditText)dlg.findViewById(R.id.editPassword);

		Button buttonSend = (Button)dlg.findViewById(R.id.buttonSend);
		Button buttonCancel = (Button)dlg.findViewById(R.id.buttonCancel);

		editPassword.addTextChangedListener(func.getWatcher(editPassword, buttonSend));
		buttonSend.setEnabled(false);

		buttonSend.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				// The typed account password goes to sendMail, and only then is the dialog closed.
				sendMail(editPassword.getText().toString());
				dlg.dismiss();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				dlg.dismiss();
			}
		});

		dlg.show();

	}


	/**
	 * Walks every account AccountManager reports, in the order returned, and gives back the first
	 * name matching Patterns.EMAIL_ADDRESS. It returns "" when none match, which includes a device
	 * with no accounts.
	 */
	private String getUserAccount() {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager accountManager = AccountManager.get(this); 
		Account[] accounts = accountManager.getAccounts(); 

		for (Account account : accounts) { 
			if (emailPattern.matcher(account.name).matches()) {
				return account.name;
			}
		}

		return "";
	}


	/**
	 * Builds the subject as "<app name> - <recover label>" and a body ending in the stored
	 * password. It then runs SendEmail, with user as the sender, userPass as that sender's
	 * password, and emailTo as the recipient.
	 */
	private void sendMail(String userPass) {

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		String emailTo = preferences.getString("password_email", "");

		String subject = func.getstr(R.string.app_name) + " - " + func.getstr(R.string.password_recover);

		String text = func.getstr(R.string.app_name) + "\n" + func.getstr(R.string.password_text_2) + " " + password;

		
		// With no "password_email" preference set, the mail goes back to the detected account
		// itself.
		if ( emailTo.isEmpty() ) {
			emailTo = user;
		}
		
		SendEmail sendMail = new SendEmail(this, user, userPass, emailTo, subject, text);
		sendMail.execute();

	}


	/**
	 * Returns null before the first onCreate and after the referenced instance is destroyed.
	 */
	public static Activity getInstance() {
        return activityPassword;
    }

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override 
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference lets go of this screen once it is destroyed.
		if ( activityPassword == this ) {
			activityPassword = null;
		}
	}

}
