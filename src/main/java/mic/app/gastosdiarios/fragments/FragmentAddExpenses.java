/*
 * Builds the expense-entry form (amount, detail, category, account, date and time), themes it
 * through Theme, and saves each expense through Database as a movement of type "-". onCreateView
 * picks the starting account from preferences and, in PRO mode, loads that account's balance and
 * negative limit with getBalanceAccount. saveMovement checks the input, writes the row, resets the
 * form and in PRO mode compares the running balance with the limit. The fields of the last write
 * are kept in temp so the undo popup can find that row, refill the form from it and delete it.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.Calculator;
import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.EditCategories;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;

public class FragmentAddExpenses extends Fragment {
	
	private Activity activity;
	private Context context;
	
	private Database database;
	
	private Function func;
	private CustomDialog dialog;
	
	private Button buttonSave, buttonCategories, buttonCategory, buttonAccount;
	private EditText editExpense, editDetail;
	private TextView textDate, textTime;
	private SharedPreferences preferences;
	
	/**
	 * realDate is the stored date form, shown through getDateToDisplay; accountName is the account
	 * whose categories, balance and limit the form uses.
	 */
	private String realDate, accountName;
	
	/**
	 * Set only in PRO mode by getBalanceAccount: accountBalance is the account's expenses minus
	 * its incomes, and limitNegative and checkLimit come from its row in cuentas.
	 */
	private double accountBalance, limitNegative;
	private boolean checkLimit = false;
	
	private Theme appTheme;

	public FragmentAddExpenses () {}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_add_expenses, container, false);
		context = container.getContext();
		
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		appTheme = new Theme(context, view);
		
		database = new Database(context);
		
		preferences = func.getSharedPreferences();
		// Falls back to the localized cash name when no account is stored.
		accountName = preferences.getString("current_account", func.getstr(R.string.cash));
		
		if (func.isPRO()) {
			// An expense needs one concrete account, so the "all" choice is swapped for the first
			// stored account, or for cash when there are none.
			if (accountName.equals(func.getstr(R.string.all))) {
				List<String> listAccounts = database.getAccounts();
				if (!listAccounts.isEmpty())
					accountName = listAccounts.get(0);
				else
					accountName = func.getstr(R.string.cash);
			}
		}
		
		// Must run after accountName is settled, since the balance and limit are read for that
		// name.
		getBalanceAccount();
		
		appTheme.setScrollMain(R.id.scrollMain);
		appTheme.setTextNormal(R.id.text1);
		appTheme.setTextNormal(R.id.text2);
		appTheme.setTextNormal(R.id.text3);
		appTheme.setTextNormal(R.id.text4);
		
		editExpense = appTheme.setEditText(R.id.editExpense);
		editDetail = appTheme.setEditText(R.id.editDetail);
		buttonCategory = appTheme.setSpinner(R.id.buttonCategory);
		buttonAccount = appTheme.setSpinner(R.id.buttonAccount);
		textDate = appTheme.setDateTime(R.id.textDate);
		textTime = appTheme.setDateTime(R.id.textTime);
		buttonSave = appTheme.setButtonNormal(R.id.buttonSave);
		buttonCategories = appTheme.setButtonNormal(R.id.buttonCategories);
		
		ImageView imageCalculator = (ImageView) view.findViewById(R.id.imageCalculator);
		
		buttonAccount.setText(accountName);
		
		realDate = func.getDate();
		dialog.updateRealDate(realDate);
		textDate.setText(func.getDateToDisplay(realDate));
		
		LinearLayout layoutAccount = (LinearLayout) view.findViewById(R.id.layoutAccount);
		
		// Without the PRO screen the account picker and calculator are hidden, and the amount box
		// gets a fixed padding of 8 on each side.
		if (!func.isScreenPRO()) {
			layoutAccount.setVisibility(View.GONE);
			imageCalculator.setVisibility(View.GONE);
			editExpense.setPadding(8, 8, 8, 8);
		}
		
		imageCalculator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (func.isPRO())
					new Calculator(editExpense, context, activity);
				else
					dialog.dialogLicenseRequired();
			}
        });
		
		buttonCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListCategories();
			}
        });
		
		buttonAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListAccounts();
			}
        });
		
		textDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.Calendar(textDate);
			}
		});

		textTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dialogTime(textTime, view);
			}
		});
		
		buttonSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveMovement();
			}
        });
		
		buttonCategories.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens category editing for the expense type ("-") of the current account;
				// buttonCategory is passed in with it.
				new EditCategories("-", accountName, buttonCategory, context, activity);
			}
        });
		
		return view;
	}
	
	@Override
	public void onResume () {
		super.onResume();
		// Refreshed on every resume, so coming back to the screen shows the current time rather
		// than the time the view was built.
		textTime.setText(func.getTimeToDisplay(func.getTime()));
	}
	
	/**
	 * Checks run in order: an empty or "0" amount, then a category still showing the placeholder,
	 * then an empty account name. The first failing check shows its attention dialog and nothing
	 * is written. An amount typed as "0.0" passes the zero check.
	 */
	public void saveMovement () {
		String valor1 = editExpense.getText().toString();
		String valor2 = buttonCategory.getText().toString();
		String text = func.getstr(R.string.spinner_text);
		
		if (valor1.equals("") || valor1.equals("0"))
			dialog.createDialog (R.string.message_attention_01, "", R.layout.dialog_attention);
		else if (valor2.equals(text))
			dialog.createDialog (R.string.message_attention_02, "", R.layout.dialog_attention);
		else if (accountName.equals(""))
			dialog.createDialog (R.string.message_attention_24, "", R.layout.dialog_attention);
		else {
			if (valor1.equals("") || valor2.equals(text)) {
				
			} else {
				// Turns the displayed time into the form that is stored.
				String timeApp = func.getTimeApp(textTime.getText().toString());
				
				// The saved date is read from the "real_date" preference, or today when it is
				// absent, not from the realDate set in onCreateView.
				realDate = preferences.getString("real_date", func.getDate());
				
				// The account written is the button's text, which an undo can set from the removed
				// row while accountName stays unchanged.
				write(buttonAccount.getText().toString(), buttonCategory.getText().toString(),
						func.roundString(valor1), editDetail.getText().toString(), realDate, timeApp);
				
				editExpense.setText("");
				editDetail.setText("");
				// The category goes back to the placeholder, so saving again without picking one
				// is refused by the check above.
				buttonCategory.setText(text);
				buttonAccount.setText(accountName);
				
				editExpense.requestFocus();
				
				func.toast(R.string.message_toast_01);
				updateMainBalance();
				showUndo();
				
				if (func.isPRO()) {
					// accountBalance holds the debt (expenses beyond incomes), so an expense makes
					// it larger. Example: incomes 100, expenses 250 gives 150; saving 30 gives 180,
					// and with a limit of 150 the warning shows.
					accountBalance += Double.parseDouble(valor1);
					
					if (checkLimit) {
						if (accountBalance > limitNegative) {
							dialog.createDialog (R.string.message_attention_26,
									func.getstr(R.string.add_balance) + " " + func.formatDouble(accountBalance) + "\n" +
									func.getstr(R.string.account_text_03) + " " + func.formatDouble(limitNegative),
									R.layout.dialog_attention);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fields of the last written expense in the order account, category, amount, detail, date,
	 * time; getLastRecord uses them to find that row again.
	 */
	private String[] temp = new String[6];
	
	private void write (String account, String category, String amount, String detail, String date, String time) {
		// Each call overwrites temp, so only the latest save can be undone.
		database.writeMovement(0, account, category, amount, "-", detail, date, time);
		temp[0] = account;
		temp[1] = category;
		temp[2] = amount;
		temp[3] = detail;
		temp[4] = date;
		temp[5] = time;
	}
	
	private void getListCategories () {
		final List<String> list = database.getCategories("-", accountName);
		// When the account has no expense categories, the user is offered category creation
		// instead of an empty list.
		if (!list.isEmpty()) {
			// No dialog is built while the activity is finishing.
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				
				ListView listChoice = func.createListChoice(dlg, buttonCategory.getText().toString(), list);
	            
	            listChoice.setOnItemClickListener (new AdapterView.OnItemClickListener() {
	            	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
	            		buttonCategory.setText(list.get(position));
	            		dlg.dismiss();
	            	}
	            });
	 
	            dlg.show();
			}
		}
		else
			dialog.dialogCreateCategories(accountName);
	}
	
	private void getListAccounts () {
		// Choosing an account is PRO-only; otherwise the license dialog is shown.
		if (func.isPRO()) {
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				
	            final List<RowImageText> listImageText = database.getAccountsImagesText();
	            ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
	            listChoice.setAdapter(new AdapterImageText(context, listImageText));
	            
	            listChoice.setOnItemClickListener (new AdapterView.OnItemClickListener() {
	            	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
	            		accountName = listImageText.get(position).getText();
	            		preferences.edit().putString("account_name", accountName).commit();
	            		buttonAccount.setText(accountName);
	            		// The category resets because categories are loaded per account, and
	            		// getBalanceAccount reloads the balance and limit for the new account.
	            		buttonCategory.setText(func.getstr(R.string.spinner_text));
	            		getBalanceAccount();
	            		dlg.dismiss();
	            	}
	            });
	            
	            dlg.show();
			}
		} else
			dialog.dialogLicenseRequired();
	}
	
	private void getBalanceAccount () {
		if (func.isPRO()) {
			// Reset first, so an account with no row in cuentas keeps a limit of 0.
			limitNegative = 0;
			
			double accountIncomes = func.getSum(accountName, "+");
			double accountExpenses = func.getSum(accountName, "-");
			
			// Example: incomes 400 and expenses 300 give -100, meaning incomes are still 100
			// ahead.
			accountBalance = accountExpenses - accountIncomes;
			
			// Single quotes in the name are doubled so the name stays a single SQL string literal.
			Cursor c = database.getCursor("SELECT * FROM cuentas WHERE cuenta = '" + accountName.replace("'", "''") + "'");
			if (c.moveToFirst()) {
				limitNegative = c.getDouble(c.getColumnIndex("maximo_negativo"));
				// The limit check in saveMovement runs only when limite_negativo holds "si".
				checkLimit = c.getString(c.getColumnIndex("limite_negativo")).equals("si");
			}
			c.close();
		}
	}
	
	private void updateMainBalance () {
		// The main screen's balance is refreshed from here only in tablet landscape.
		if (func.isTabletLandscape())
			ActivityMain.updateBalance();
	}
	
	private void showUndo () {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The undo popup is shown only when isActive() returns false, so it is skipped while a
		// view is being served by the input method.
		if (!imm.isActive()) {
			final PopupWindow popup = new PopupWindow(context);
			View layout = activity.getLayoutInflater().inflate(R.layout.window_popup, null);
			
			popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.window_popup));
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popup.setContentView(layout);
			popup.setOutsideTouchable(true);
			// Anchored to the bottom of this fragment's view with an offset of 10; a touch outside
			// it closes it.
			popup.showAtLocation(getView(), Gravity.BOTTOM, 10, 10);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getLastRecord();
					popup.dismiss();
				}
			});
		}
	}
	
	private void getLastRecord () {
		// Matches on account, category, amount, date and time but not on detail; if several rows
		// match, only the first one returned is undone.
		Cursor c = database.getCursor("SELECT * FROM movimientos WHERE cuenta = '" + temp[0].replace("'", "''") + "' AND " +
				"categoria = '" + temp[1].replace("'", "''") + "' AND cantidad = '" + temp[2] + "' AND " + 
				"fecha = '" + temp[4] + "' AND hora = '" + temp[5] + "'");
		
		if (c.moveToFirst()) {
			// The form is refilled from the row before deletion so the user can correct the
			// expense and save it again.
			int id = c.getInt(c.getColumnIndex("_id"));
			editExpense.setText(c.getString(c.getColumnIndex("cantidad")));
			editDetail.setText(c.getString(c.getColumnIndex("detalle")));
			buttonCategory.setText(c.getString(c.getColumnIndex("categoria")));
			buttonAccount.setText(c.getString(c.getColumnIndex("cuenta")));
			editExpense.requestFocus();
			
			database.delete("movimientos", "_id = '" + id + "'");
			// The balance for the limit warning no longer counts the undone expense.
			getBalanceAccount();
			updateMainBalance();
		}
		c.close();
	}
}
