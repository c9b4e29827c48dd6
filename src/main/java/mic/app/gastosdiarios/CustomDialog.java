/*
 * Creates and styles the popup dialogs of the calling screen, and offers ready-made ones: a
 * message, about, a confirmation to create categories, a date picker and a time picker.
 * buildDialog replaces the shared dialog and theme fields, and every finder styles a view of
 * whichever dialog was built last. A caller must therefore call buildDialog before the finders,
 * and finish wiring one dialog before building another. The date picker reads and writes the
 * "real_date" preference as "dd/MM/yyyy" text. The time picker converts between the displayed time
 * and 24-hour text.
 */
package mic.app.gastosdiarios;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import mic.app.gastosdiarios.files.Database;

/**
 * Builds the app's themed dialogs. buildDialog makes the current dialog; the finders look up a
 * view in it and style it with the Theme setter of the same kind.
 */
public class CustomDialog {
	private Context context;
	/**
	 * Checked with isFinishing before any of the built dialogs is shown.
	 */
	private Activity activity;
	private Function func;
	/**
	 * Holds "real_date" and "time_format".
	 */
	private SharedPreferences preferences;
	/**
	 * The dialog from the latest buildDialog call.
	 */
	private Dialog dialog;
	/**
	 * Rebuilt for each dialog around its content view, so the finders only find views inside that
	 * dialog.
	 */
	private Theme theme;

	/**
	 * activity may be null; createDialog then shows nothing.
	 */
	public CustomDialog(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		this.func = new Function(context);
		this.preferences = func.getSharedPreferences();
	}

	/**
	 * Not shown. The window takes the theme's background colour, and titleDialog, layoutMain and
	 * relativeLayoutMain are styled when the layout has them.
	 */
	public Dialog buildDialog(int layout) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Rooted at the dialog's content view rather than the activity's, so ids resolve against
		// the dialog layout.
		theme = new Theme(context, dialog.getWindow().getDecorView().findViewById(android.R.id.content));
		dialog.getWindow().setBackgroundDrawableResource(theme.getBackgroundColor());
		theme.setTitleDialog(R.id.titleDialog);
		theme.setLayoutDialog(R.id.layoutMain);
		theme.setRelativeLayoutDialog(R.id.relativeLayoutMain);
		return dialog;
	}

	/**
	 * Each finder below delegates to the Theme of the last built dialog and returns the styled
	 * view, so it only works after buildDialog.
	 */
	public TextView setTextDialog(int id) {
		return theme.setTextDialog(id);
	}

	public Button setButtonDialog(int id) {
		return theme.setButtonDialog(id);
	}

	public Button setSpinnerDialog(int id) {
		return theme.setSpinner(id);
	}

	public TextView setTitleDialog(int id) {
		return theme.setTitleDialog(id);
	}

	public ImageView setImageDialog(int id) {
		return theme.setImageDialog(id);
	}

	public ImageButton setImageButtonDialog(int id) {
		return theme.setImageButtonDialog(id);
	}

	public RadioButton setRadioButtonDialog(int id) {
		return theme.setRadioButtonDialog(id);
	}

	public CheckBox setCheckBoxDialog(int id) {
		return theme.setCheckBoxDialog(id);
	}

	public TextView setDateTimeDialog(int id) {
		return theme.setDateTime(id);
	}

	public TextView setHeaderDialog(int id) {
		return theme.setHeaderText(id);
	}

	public TextView setCellDialog(int id) {
		return theme.setCellNormal(id);
	}

	public TextView setTotalText(int id) {
		return theme.setTotalText(id);
	}

	public Button setButtonNumber(int id) {
		return theme.setButtonNumber(id);
	}

	public Button setButtonOperator(int id) {
		return theme.setButtonOperator(id);
	}

	/**
	 * A message dialog (dialog_attention or dialog_information): the message, then extra on the
	 * second line.
	 */
	public void createDialog(int messageString, String extra, int layout) {
		// Without an activity, or when it is finishing, nothing is built and the caller gets no
		// error.
		if (activity != null && !activity.isFinishing()) {
			// The local final reference lets the Ok listener dismiss this dialog even after a
			// later buildDialog replaces the field.
			final Dialog dlg = buildDialog(layout);
			TextView textLine1 = setTextDialog(R.id.textLine1);
			TextView textLine2 = setTextDialog(R.id.textLine2);
			Button buttonOk = setButtonDialog(R.id.buttonOk);

			// messageString is a string resource id, while extra is plain text; the two helpers
			// below pass "" so the second line stays blank.
			textLine1.setText(messageString);
			textLine2.setText(extra);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	public void dialogLicenseRequired() {
		createDialog(R.string.message_license_required, "", R.layout.dialog_attention);
	}

	public void dialogDeveloping() {
		createDialog(R.string.message_developing, "", R.layout.dialog_information);
	}

	public void dialogAbout() {
		if (!activity.isFinishing()) {
			final Dialog dlg = buildDialog(R.layout.dialog_about);
			ImageView imageAbout = (ImageView) dlg.findViewById(R.id.imageAbout);
			TextView textVersion = setTextDialog(R.id.textVersion);
			TextView textWebSite = setTextDialog(R.id.textWebSite);
			Button buttonOk = setButtonDialog(R.id.buttonOk);
			// Fallbacks shown if the package lookup throws.
			String appName = "Application";
			String version = "1";
			String mode;

			// These five lines only get the dialog text style; their text is not set here.
			setTextDialog(R.id.text1);
			setTextDialog(R.id.text2);
			setTextDialog(R.id.text3);
			setTextDialog(R.id.text4);
			setTextDialog(R.id.text5);

			// The edition picks both the mode label and the large icon.
			if (func.isPRO()) {
				mode = func.getstr(R.string.professional);
				imageAbout.setImageResource(R.drawable.daily_expenses_pro_big);
			} else {
				mode = func.getstr(R.string.free);
				imageAbout.setImageResource(R.drawable.daily_expenses_big);
			}

			// If getPackageInfo throws, the label read just before it is kept and the version
			// stays "1".
			try {
				PackageManager p = context.getPackageManager();
				appName = p.getApplicationLabel(context.getApplicationInfo()).toString();
				version = p.getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			// Label and version go on the first line, and the edition in brackets on the next.
			textVersion.setText(appName + " " + version + "\n(" + mode + ")");

			textWebSite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The FAQ page follows the lenguage string, English by default.
					String uri = "http://www.app-site.example/faq_english.html";
					if (func.getstr(R.string.lenguage).equals("spanish")) {
						uri = "http://www.app-site.example/faq_spanish.html";
					}
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				}
			});
			buttonOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Asks before adding the default income and expense categories to the account.
	 */
	public void dialogCreateCategories(final String account) {
		if (!activity.isFinishing()) {
			final Dialog dlg = buildDialog(R.layout.dialog_confirm);
			TextView textBody = setTextDialog(R.id.textBody);
			Button buttonOk = setButtonDialog(R.id.buttonOk);
			Button buttonCancel = setButtonDialog(R.id.buttonCancel);

			textBody.setText(func.getstr(R.string.message_create_categories) + "\n" + account);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The categories are only written on Ok; Cancel leaves the account unchanged.
					new Database(context).createCategories(account);
					dlg.dismiss();
				}
			});
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Stores the date ("dd/MM/yyyy") that Calendar starts from and that the screens save.
	 */
	public void updateRealDate(String date) {
		// commit writes synchronously, so the next Calendar call already reads the new value.
		preferences.edit().putString("real_date", date).commit();
	}

	/**
	 * Date picker starting at "real_date". Ok stores the chosen date there and shows it in
	 * textView.
	 */
	public void Calendar(final TextView textView) {
		if (!activity.isFinishing()) {
			final Dialog dlg = buildDialog(R.layout.dialog_date);
			final DatePicker datePicker = (DatePicker) dlg.findViewById(R.id.datePicker);
			Button buttonOk = setButtonDialog(R.id.buttonOk);
			Button buttonCancel = setButtonDialog(R.id.buttonCancel);
			// Without a stored date it starts at func.getDate(), which must also be "dd/MM/yyyy":
			// characters 0–1 are the day, 3–4 the month and 6–9 the year.
			String realDate = preferences.getString("real_date", func.getDate());

			// DatePicker months are 0-based.
			datePicker.updateDate(func.strToInt(realDate.substring(6, 10)),
					func.strToInt(realDate.substring(3, 5)) - 1, func.strToInt(realDate.substring(0, 2)));

			buttonOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Rebuilds "dd/MM/yyyy" with the month shifted back from 0-based, so day 5 in
					// month index 2 becomes "05/03/" followed by the year.
					String date = func.doubleDigit(datePicker.getDayOfMonth()) + "/"
							+ func.doubleDigit(datePicker.getMonth() + 1) + "/" + datePicker.getYear();
					// Stored before display, so the next date picker opens on the chosen day.
					updateRealDate(date);
					textView.setText(func.getDateToDisplay(date));
					dlg.dismiss();
				}
			});
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Time picker starting at the time shown in textView. The chosen time is written back in
	 * display form, from the stored "hh:mm am/pm" form that getTimeApp reads it back to.
	 */
	public void dialogTime(final TextView textView, View view) {
		// The displayed text goes back to the stored form, then to 24-hour text whose characters
		// 0–1 and 3–4 seed the picker's hour and minute.
		String time = func.time12to24(func.getTimeApp(textView.getText().toString()));
		// Only the exact value "24:00 hrs" selects the 24-hour picker; a missing pref means
		// 12-hour.
		boolean is24 = preferences.getString("time_format", "12:00 pm").equals("24:00 hrs");
		new TimePickerDialog(view.getContext(), new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker picker, int hour, int minute) {
				// The picker gives 24-hour values, which are padded to "HH:mm", turned into the
				// stored 12-hour form, then into display form.
				String time = func.time24to12(func.doubleDigit(hour) + ":" + func.doubleDigit(minute));
				textView.setText(func.getTimeToDisplay(time));
			}
		}, func.strToInt(time.substring(0, 2)), func.strToInt(time.substring(3, 5)), is24).show();
	}
}
