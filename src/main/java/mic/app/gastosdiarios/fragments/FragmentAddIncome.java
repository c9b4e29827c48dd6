/*
 * Builds the form for recording an income movement, picking its account, category, date and time,
 * and writes it to the database with a "+" sign. onCreateView resolves the starting account and
 * wires each control to a handler. saveMovement validates the form, calls write, resets the fields
 * and may offer an undo popup. write keeps the saved values in temp, and getLastRecord later uses
 * them to find that row, load it back into the form and delete it. Account and category choices go
 * through list dialogs built by the shared dialog helper.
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

/**
 * Form state lives in fields: accountName is both the account used to look up categories and the
 * value the account button returns to after each save.
 */
public class FragmentAddIncome extends Fragment {
	
	private Activity activity;
	private Context context;
	private SharedPreferences preferences;
	private Theme appTheme;
	private Function func;
	private Database database;
	private CustomDialog dialog;
	private String accountName;
	private String realDate;
	/**
	 * Six fields of the last movement passed to write, in the order account, category, amount,
	 * detail, date, time; getLastRecord is the only reader, and before any save every entry is
	 * null.
	 */
	private String[] temp = new String[6];
	
	private EditText editIncome;
	private EditText editDetail;
	private Button buttonCategory;
	private Button buttonAccount;
	private TextView textDate;
	private TextView textTime;
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The host activity is kept for dialogs, the calculator and the isFinishing checks made
	    // before a dialog is shown.
	    this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_add_income, container, false);
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		appTheme = new Theme(context, view);
		preferences = func.getSharedPreferences();
        // Starts from the account stored under "current_account", or the cash label when none is
        // stored.
        accountName = preferences.getString("current_account", func.getstr(R.string.cash));
        
        // For PRO users the "all" label is replaced by the first stored account, or by cash when
        // there are none; e.g. a stored "all" with accounts [Bank, Wallet] starts the form on
        // Bank.
        if (func.isPRO()){
        	if (accountName.equals(func.getstr(R.string.all))){  		
        		List<String> listAccounts = database.getAccounts();
        		if (!listAccounts.isEmpty()){
        			accountName = listAccounts.get(0);
        		}
        		else {
        			accountName = func.getstr(R.string.cash);
        		}
        	}
        }

		appTheme.setScrollMain(R.id.scrollMain);
		
        appTheme.setTextNormal(R.id.text1);
        appTheme.setTextNormal(R.id.text2);
        appTheme.setTextNormal(R.id.text3);
        appTheme.setTextNormal(R.id.text4);
        
        editIncome = appTheme.setEditText(R.id.editIncome);
        editDetail = appTheme.setEditText(R.id.editDetail); 
        buttonCategory = appTheme.setSpinner(R.id.buttonCategory); 
        buttonAccount = appTheme.setSpinner(R.id.buttonAccount); 
        textDate = appTheme.setDateTime(R.id.textDate); 
        textTime = appTheme.setDateTime(R.id.textTime); 
        
        Button buttonSave = appTheme.setButtonNormal(R.id.buttonSave);
        Button buttonCategories = appTheme.setButtonNormal(R.id.buttonCategories);
        ImageView imageCalculator = (ImageView) view.findViewById(R.id.imageCalculator);

		buttonAccount.setText(accountName);
		// Today's date is kept in realDate and handed to the dialog helper, while textDate shows
		// its display form.
		realDate = func.getDate();
		dialog.updateRealDate(realDate);
		textDate.setText(func.getDateToDisplay(realDate));
		
		LinearLayout layoutAccount = (LinearLayout) view.findViewById(R.id.layoutAccount);
        // Without the PRO screen the account row and the calculator icon are hidden, so the
        // account cannot be changed from this form.
        if (!func.isScreenPRO()){
        	layoutAccount.setVisibility(View.GONE);
    		imageCalculator.setVisibility(View.GONE);
    		editIncome.setPadding(8, 8, 8, 8);
        }
		
		
		imageCalculator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (func.isPRO()){
					new Calculator(editIncome, context, activity);
				}else {
					dialog.dialogLicenseRequired();
				}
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
			public void onClick(View v) {
				dialog.Calendar(textDate);
			}
		});
		
		textTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dialogTime(textTime, v);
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
				// Opens the category editor for income ("+") categories of the current account,
				// handing it buttonCategory.
				new EditCategories("+", accountName, buttonCategory, context, activity);
			}
		});
		
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The time field is set to the current time on every resume, so a time picked earlier is
		// replaced when the fragment comes back.
		textTime.setText(func.getTimeToDisplay(func.getTime()));
	}	
		

	/**
	 * Checks run in order and stop at the first failure: an amount that is empty or exactly "0", a
	 * category still showing the placeholder text, then an empty account name; only after all
	 * three pass is the movement written.
	 */
	public void saveMovement(){

		String valor1 = editIncome.getText().toString();
		String valor2 = buttonCategory.getText().toString();
		String text = func.getstr(R.string.spinner_text);
		
		if (valor1.equals("") || valor1.equals("0")){
			dialog.createDialog(R.string.message_attention_01, "", R.layout.dialog_attention);			
		}
		else if (valor2.equals(text)){
			dialog.createDialog(R.string.message_attention_11, "", R.layout.dialog_attention);
		}
		else if (accountName.equals("")){
			dialog.createDialog(R.string.message_attention_24, "", R.layout.dialog_attention);
		}
		else if (!valor1.equals("") && !valor2.equals(text)){
			String timeApp = func.getTimeApp(textTime.getText().toString());
			// The date comes from the "real_date" preference, falling back to today, rather than
			// from the text shown in textDate.
			realDate = preferences.getString("real_date", func.getDate());
			
			// The account is taken from the button text, which getLastRecord may have changed,
			// while the reset below sets the button back to accountName.
			write(buttonAccount.getText().toString(), buttonCategory.getText().toString(), 
					func.roundString(valor1), editDetail.getText().toString(), realDate, timeApp);			
			
			editIncome.setText("");
			editDetail.setText("");
			buttonCategory.setText(text);
			buttonAccount.setText(accountName);
			
			editIncome.requestFocus();	
			// Balance refresh, undo popup and toast come after the write, so the undo always
			// targets the row just saved.
			updateMainBalance();
			showUndo();
			func.toast(R.string.message_toast_01);	
		}
		
	}
	
	/**
	 * Inserts the movement with 0 as the first argument and the "+" sign, then copies the same
	 * values into temp so the undo query can match them.
	 */
	private void write(String account, String category, String amount, String detail, String date, String time){
		
		database.writeMovement(0, account, category, amount, "+", detail, date, time);
		
		//Undo
		temp[0] = account;
		temp[1] = category;
		temp[2] = amount;
		temp[3] = detail;
		temp[4] = date;
		temp[5] = time;	

	}
	
	private void getListCategories() {
		
		// Only "+" categories of accountName are listed; an empty list opens the create-categories
		// dialog instead of the chooser.
		final List<String> list = database.getCategories("+", accountName);
		if (!list.isEmpty()){
			// No dialog is built once the activity is finishing.
			if (!activity.isFinishing()){
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				ListView listChoice = func.createListChoice(dlg, 
						buttonCategory.getText().toString(), list);
				
				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						buttonCategory.setText(list.get(position));
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		}
		else {
			dialog.dialogCreateCategories(accountName);
		}
		
	}
	
	
	private void getListAccounts(){
		// Switching account is PRO-only; a pick is stored under "account_name", updates
		// accountName and the button, and resets the category to the placeholder because
		// categories are listed per account.
		if (func.isPRO()){
			if (!activity.isFinishing()){
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				final List<RowImageText> listImageText = database.getAccountsImagesText();
				
				ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
				listChoice.setAdapter(new AdapterImageText(context, listImageText));
				
				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						accountName = listImageText.get(position).getText();
						preferences.edit().putString("account_name", accountName).commit();
						buttonAccount.setText(accountName);
						buttonCategory.setText(func.getstr(R.string.spinner_text));
						dlg.dismiss();
					}
				});
				
				dlg.show();
			}		
		}else {
			dialog.dialogLicenseRequired();
		}
	}
	
	private void updateMainBalance(){
		// The main activity's balance is refreshed from here only in tablet landscape.
		if (func.isTabletLandscape()){
			ActivityMain.updateBalance();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showUndo(){

		//Only show undo option if keyboard is close
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // An inactive input method is taken as a closed keyboard; while it is active no popup
        // appears and the save cannot be undone from here.
        if (!imm.isActive()){  
        	final PopupWindow popup = new PopupWindow(context);

    		View view = activity.getLayoutInflater().inflate(R.layout.window_popup, null);
    		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.window_popup));
    		popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    		popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
    		popup.setContentView(view);
    		popup.setOutsideTouchable(true);
    		// The popup sits at the bottom of the fragment view; touching outside it dismisses it,
    		// tapping it runs the undo.
    		popup.showAtLocation(getView(), Gravity.BOTTOM, 10, 10);	
    		
    		view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getLastRecord();
					popup.dismiss();
				}
			});
        }
		
	}
	
	/**
	 * Finds the saved row by account, category, amount, date and time, leaving detail out of the
	 * match, puts its values back into the form and deletes it by _id; if several rows match only
	 * the first returned is removed, and with no match nothing changes.
	 */
	private void getLastRecord(){
		Cursor c = database.getReadableDatabase().rawQuery(
					"SELECT * FROM movimientos " +  
					"WHERE cuenta = ? AND " +  
					"categoria = ? AND " + 
					"cantidad = ? AND " +
					"fecha = ? AND " +
					"hora = ?",
					new String[] {temp[0], temp[1], temp[2], temp[4], temp[5]});
		if (c.moveToFirst()){
			int id = c.getInt(c.getColumnIndex("_id"));
			editIncome.setText(c.getString(c.getColumnIndex("cantidad")));
			editDetail.setText(c.getString(c.getColumnIndex("detalle")));
			buttonCategory.setText(c.getString(c.getColumnIndex("categoria")));
			buttonAccount.setText(c.getString(c.getColumnIndex("cuenta")));
			editIncome.requestFocus();
			database.delete("movimientos", "_id = '" + id + "'");
			updateMainBalance();
		}
		// The cursor is closed whether or not a row was found.
		c.close();
	}
	
}
