/*
 * Runs the app's main screen: a menu of feature buttons, an account picker and a balance panel of
 * income, expenses, remainings and result for the chosen account. On phones each button opens its
 * own activity; on tablets in landscape it swaps a fragment into a container and highlights the
 * chosen row. The Initialize task opens the database on the UI thread, runs maintenance in the
 * background, then binds account, balance panel and screen mode in onPostExecute. Many views and
 * helpers are static fields, so static methods such as updateBalance, updateTheme and setAccount
 * can be called from elsewhere once onCreate and Initialize have run.
 */
package mic.app.gastosdiarios.activities;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.FrequentRecords;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.ImagesList;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestData;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.files.VerifyUpdatesOnDatabase;
import mic.app.gastosdiarios.fragments.FragmentAccounts;
import mic.app.gastosdiarios.fragments.FragmentAddExpenses;
import mic.app.gastosdiarios.fragments.FragmentAddIncome;
import mic.app.gastosdiarios.fragments.FragmentAgenda;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.fragments.FragmentProjections;
import mic.app.gastosdiarios.fragments.FragmentReportsByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportsByDate;
import mic.app.gastosdiarios.fragments.FragmentSettings;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.widgets.WidgetProviderBigBlack;
import mic.app.gastosdiarios.widgets.WidgetProviderBigWhite;
import mic.app.gastosdiarios.widgets.WidgetProviderMediumBlack;
import mic.app.gastosdiarios.widgets.WidgetProviderMediumWhite;
import mic.app.gastosdiarios.widgets.WidgetProviderSmallBlack;
import mic.app.gastosdiarios.widgets.WidgetProviderSmallWhite;

public class ActivityMain extends FragmentActivity {
	
	/**
	 * Fragment currently shown in landscape; select replaces it and onConfigurationChanged removes
	 * it before recreating.
	 */
	private Fragment fragment;
	private FragmentTransaction ft;
	
	private LinearLayout layoutAddIncome;			// Layouts for Landscape mode
	private LinearLayout layoutAddExpenses;
	private LinearLayout layoutMovementList;
	private LinearLayout layoutReportsByDate;
	private LinearLayout layoutReportsByCategory;
	private LinearLayout layoutAgenda;
	private LinearLayout layoutProjections;
	private LinearLayout layoutAccounts;
	private LinearLayout layoutFrequentRecords;
	private LinearLayout layoutSettings;
	/**
	 * Filled by addLayout in the order of the FRAGMENT_ constants, so index option-1 is the row
	 * for that option; setActiveLayout depends on this order.
	 */
	private List<LinearLayout>listLayout = new ArrayList<LinearLayout>();
	
	/**
	 * Containers above and below the menu; only one is visible and holds the inflated balance
	 * view.
	 */
	private ViewGroup groupTop;
	private ViewGroup groupBottom;
	/**
	 * Balance views currently attached to groupTop and groupBottom, kept so setBalancePosition can
	 * detach them before inflating a new one.
	 */
	private View viewTop;
	private View viewBottom;
	
	private ScrollView scrollMain;	// Layouts for portrait mode
	/**
	 * True when the PRO-only rows and the account picker are shown; changeScreenMode flips it.
	 */
	private boolean isScreenPRO;
	/**
	 * True only on a tablet in landscape; decides between fragments and separate activities in
	 * select.
	 */
	private boolean landscape;
	/**
	 * Set by checkLicenseOnDevice from whether the license package is installed; static so static
	 * methods and other classes see it.
	 */
	private static boolean isPRO;
	/**
	 * Whether the PRO description dialog may still appear; turned off by its checkbox or by
	 * finding a license.
	 */
	private boolean showAboutPro;
	private boolean showActivePro;
	/**
	 * Taps on the about image; from the third tap on, each tap opens the test mode dialog.
	 */
	private int testModeCount = 0;
	/**
	 * Name of the selected account, or the localized "all" text for every account; the SQL helpers
	 * read it.
	 */
	private static String currentAccount;
	/**
	 * Set by the first back press and cleared 2000 ms later; a second press in that window exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	
	
	/**
	 * Static so the static balance queries can use it; created in openDatabase before any query
	 * runs.
	 */
	private static Database database;
	private static Function func;
	private CustomDialog dialog;
	private static Theme appTheme;
	private FileManager fileManager;
	private static Context context;
	private static SharedPreferences preferences;
	private LinearLayout layoutProgress;
    /**
     * Static view references are reassigned whenever the layout or the balance view is inflated,
     * so they point at the latest views.
     */
    private static ImageView imageApp;
    private static TextView titleApp;
    private static TextView textTitle;
    private static TextView textBalance1;
    private static TextView textBalance2;
    private static TextView textBalance3;
    private static TextView textBalance4;
    private static TextView textIncomes;
    private static TextView textRemaining;
    private static TextView textExpenses;
    private static TextView textBalance;
    private static LinearLayout layoutMain;
    private static LinearLayout layoutIncome;
    private static LinearLayout layoutRemaining;
    private static LinearLayout layoutExpense;
    private static LinearLayout layoutResult;
    private static LinearLayout layoutBalance;
	private static Button buttonCurrentAccount;
	private static Button buttonAddIncome;
	private static Button buttonAddExpenses;
	private static Button buttonMovementList;
	private static Button buttonAgenda;
	private static Button buttonReportsByDate;
	private static Button buttonReportsByCategory;
	private static Button buttonSettings;
	private static Button buttonAccounts;
	private static Button buttonFrequentRecords;
	private static Button buttonProjections;
	private AnimationDrawable imageAnime;
	private ImageButton imageCertificate;
	private static ImageButton imageSettings;
	private ImageButton imageAbout;
	private ImageButton imageQuit;
	
	/**
	 * Values 1 to 10 match the order of addLayout calls; FRAGMENT_BUDGETS lies outside that range
	 * and only shows a dialog.
	 */
	private static final int FRAGMENT_ADD_INCOME = 1;	// Numeration for buttons
	private static final int FRAGMENT_ADD_EXPENSES = 2;
	private static final int FRAGMENT_MOVEMENT_LIST = 3;
	private static final int FRAGMENT_REPORTS_BY_DATE = 4;
	private static final int FRAGMENT_REPORTS_BY_CATEGORY = 5;
	private static final int FRAGMENT_AGENDA = 6;
	private static final int FRAGMENT_PROJECTIONS = 7;
	private static final int FRAGMENT_ACCOUNTS = 8;
	private static final int FRAGMENT_FREQUENT_RECORDS = 9;
	private static final int FRAGMENT_SETTINGS = 10;
	private static final int FRAGMENT_BUDGETS = 11;
	/**
	 * Balance panel positions, stored under "balance_position".
	 */
	private static final int TOP = 1;
	private static final int BOTTOM = 2;
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_main);
		context = this;
		func = new Function(context);
		dialog = new CustomDialog(context, this);
		fileManager = new FileManager(context, this);		
		preferences = func.getSharedPreferences();	
		// The stored flag is read inverted: "si" gives false, anything else true. changeScreenMode
		// in onPostExecute flips it once, so a stored "si" ends as the PRO screen and "no" as the
		// free one.
		isScreenPRO = preferences.getString("is_screen_pro", "no").equals("si") ? false : true;
		showAboutPro = preferences.getString("show_about_pro", "si").equals("si") ? true : false;
		showActivePro = preferences.getString("show_activate_pro", "si").equals("si") ? true : false;
		// With no stored account the localized cash account name is used.
		currentAccount = preferences.getString("current_account", func.getstr(R.string.cash));
		
		// The theme wraps the content view, and its setters return the styled views kept in the
		// fields below.
		appTheme = new Theme(this, getWindow().getDecorView().findViewById(android.R.id.content));
		layoutMain = appTheme.setLayoutMainScreen(R.id.layoutMain);
		titleApp = appTheme.setToolBarTitle(R.id.titleApp);
		imageApp = appTheme.setToolBarImage(R.id.imageApp);
		appTheme.setTextNormal(R.id.textProgress);
		
		scrollMain = (ScrollView) findViewById(R.id.scrollMain);	
		layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
		buttonCurrentAccount = appTheme.setSpinner(R.id.buttonCurrentAccount);		
		buttonAddIncome = appTheme.setButtonNormal(R.id.buttonAddIncome);
		buttonAddExpenses = appTheme.setButtonNormal(R.id.buttonAddExpenses);
		buttonMovementList = appTheme.setButtonNormal(R.id.buttonMovementList);
		buttonAgenda = appTheme.setButtonNormal(R.id.buttonAgenda);
		buttonReportsByDate = appTheme.setButtonNormal(R.id.buttonReportsByDate);
		buttonReportsByCategory = appTheme.setButtonNormal(R.id.buttonReportsByCategory);
		buttonSettings = appTheme.setButtonNormal(R.id.buttonSettings);
		buttonAccounts = appTheme.setButtonNormal(R.id.buttonAccountBalances);
		buttonFrequentRecords = appTheme.setButtonNormal(R.id.buttonFrequentRecords);
		buttonProjections = appTheme.setButtonNormal(R.id.buttonProjections);
		
		// Each call also appends to listLayout, so this order must match FRAGMENT_ADD_INCOME
		// through FRAGMENT_SETTINGS.
		layoutAddIncome = addLayout(R.id.layoutAddIncome);
		layoutAddExpenses = addLayout(R.id.layoutAddExpenses);
		layoutMovementList = addLayout(R.id.layoutMovementList);
		layoutReportsByDate = addLayout(R.id.layoutReportsByDate);
		layoutReportsByCategory = addLayout(R.id.layoutReportsByCategory);
		layoutAgenda = addLayout(R.id.layoutAgenda);
		layoutProjections = addLayout(R.id.layoutProjections);
		layoutAccounts = addLayout(R.id.layoutAccounts);
		layoutFrequentRecords = addLayout(R.id.layoutFrequentRecords);
		layoutSettings = addLayout(R.id.layoutSettings);
		
		groupTop = (ViewGroup) findViewById(R.id.frameBalanceTop);
		groupBottom = (ViewGroup) findViewById(R.id.frameBalanceBottom);
		
		buttonCurrentAccount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {getListAccounts();}
		});
		buttonAddIncome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_ADD_INCOME);}
		});
		buttonAddExpenses.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_ADD_EXPENSES);}
		});
		buttonMovementList.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_MOVEMENT_LIST);}
		});
		buttonAgenda.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_AGENDA);}
		});
		buttonReportsByDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_REPORTS_BY_DATE);}
		});
		buttonReportsByCategory.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_REPORTS_BY_CATEGORY);}
		});
		buttonSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_SETTINGS);}
		});
		buttonAccounts.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_ACCOUNTS);}
		});
		buttonFrequentRecords.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_FREQUENT_RECORDS);	}
		});
		buttonProjections.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {select(FRAGMENT_PROJECTIONS);}
		});
						
		imageAnime = (AnimationDrawable) getResources().getDrawable(R.drawable.anime_button_pro);
		imageCertificate = (ImageButton) findViewById(R.id.imageCertificate);
		imageAbout = (ImageButton) findViewById(R.id.imageAbout);
		imageSettings = (ImageButton) findViewById(R.id.imageSettings);
		// The settings image starts hidden; its listener below still opens settings if it is ever
		// shown.
		imageSettings.setVisibility(ImageView.GONE);	
		imageQuit = (ImageButton) findViewById(R.id.imageQuit);		
		
		imageCertificate.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {modePRO();}
		});		
		imageAbout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {dialogAbout();}
		});
		imageSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {select(FRAGMENT_SETTINGS);}
		});
		imageQuit.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {dialogExit();}
		});
				 			
		// Must come last, since its callbacks use the views, preferences and dialog helpers set
		// above.
		new Initialize().execute();
    }
	
	
	/**
	 * Moves the balance panel by dropping the old views from both containers and inflating a fresh
	 * one into the chosen container, then refills it through updateBalance. Any value other than
	 * TOP counts as bottom.
	 */
	private void setBalancePosition(int position){
		if(viewTop != null) groupTop.removeView(viewTop);
		if(viewBottom != null) groupBottom.removeView(viewBottom);
		
		if(position==TOP){			// Top
			groupTop.setVisibility(ViewGroup.VISIBLE);
			groupBottom.setVisibility(ViewGroup.GONE);
			setViewGroup(groupTop, viewTop);
		
		}else{						// Bottom
			groupTop.setVisibility(ViewGroup.GONE);
			groupBottom.setVisibility(ViewGroup.VISIBLE);
			setViewGroup(groupBottom, viewBottom);	
		}
		updateBalance();
	}
	
	
	/**
	 * Inflates the balance layout into the group and repoints the static balance view fields at
	 * it, so updateBalance and updateTheme write into the visible copy; the title cell opens the
	 * balance mode dialog.
	 */
	private void setViewGroup(ViewGroup group, View view){
		view = getLayoutInflater().inflate(R.layout.balance, null);
		group.addView(view);
		// Keep the inflated view so it can be removed when the position changes
		if(group == groupTop) viewTop = view;
		else viewBottom = view;
		Theme balanceTheme = new Theme(this, view);
		// The outer layout's background is the theme's line color, which shows as the separator
		// around the inner cells.
		layoutBalance = (LinearLayout) view.findViewById(R.id.layoutBalance);
		layoutBalance.setBackgroundResource(balanceTheme.getColorLine());
		
		textBalance1 = balanceTheme.setTextNormal(R.id.textBalance1);
    	textBalance2 = balanceTheme.setTextNormal(R.id.textBalance2);
    	textBalance3 = balanceTheme.setTextNormal(R.id.textBalance3);
    	textBalance4 = balanceTheme.setTextNormal(R.id.textBalance4);
    	layoutIncome = balanceTheme.setLayoutMain(R.id.layoutIncome);
    	layoutExpense = balanceTheme.setLayoutMain(R.id.layoutExpense);
    	layoutResult = balanceTheme.setLayoutMain(R.id.layoutResult);
    	layoutRemaining = balanceTheme.setLayoutMain(R.id.layoutRemaining);
    	textTitle = balanceTheme.setCellSunday(R.id.textTitle);	
    	textIncomes = balanceTheme.setTextNormal(R.id.textIncomes);
    	textRemaining = balanceTheme.setTextNormal(R.id.textRemaining);		
    	textExpenses = balanceTheme.setTextNormal(R.id.textExpenses);
    	textBalance = balanceTheme.setTextNormal(R.id.textBalance);
    	    	
    	textTitle.setClickable(true);
    	textTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {balanceMode();}
		});
    }
	
	
	/**
	 * Opens a list of accounts for PRO users and a license notice otherwise. Choosing a row makes
	 * it the current account and refreshes the balance.
	 */
	private void getListAccounts(){
		if(isPRO){
			if(!isFinishing()){
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				final List<RowImageText> listImageText = database.getAccountsImagesText();
				// The "all accounts" choice is appended after the real accounts, so it is always
				// last in the list.
				listImageText.add(new RowImageText(func.getstr(R.string.all), R.drawable.creditcards));
				
				ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
				listChoice.setAdapter(new AdapterImageText(context, listImageText));
				listChoice.setOnItemClickListener(new OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id){		
						RowImageText row = listImageText.get(position);
						setAccount(row.getText(), row.getResource());
						
						// In landscape the last shown screen is selected again so its fragment is
						// rebuilt for the new account; "screen_tablet" defaults to 0, which
						// selects nothing.
						if(landscape) select(preferences.getInt("screen_tablet", 0));
						updateBalance();						
						dlg.dismiss();
					}		
				});		
				dlg.show();
			}
		}else dialog.dialogLicenseRequired();	
	}
	
	
	/**
	 * Static so other screens can change the account. It updates the picker button and persists
	 * name and icon; "account_name" is written only for a real account, so it keeps the last
	 * concrete account while "all" is chosen.
	 */
	public static void setAccount(String account, int resource){
		currentAccount = account;
		buttonCurrentAccount.setText(account);
		buttonCurrentAccount.setCompoundDrawablesWithIntrinsicBounds(resource, 0, R.drawable.down_simple, 0);
		preferences.edit().putString("current_account", account).commit();
		preferences.edit().putInt("current_account_image", resource).commit();
		if(!account.equals(func.getstr(R.string.all)))
			preferences.edit().putString("account_name", account).commit();
	}
	
	
	/**
	 * Finds the icon for currentAccount: the cards icon for "all", the stored icon name from the
	 * accounts table, or the cash icon when no row matches.
	 */
	private int getAccountImage(){
		ImagesList imagesList = new ImagesList(); 
		int image;
		
		if(currentAccount.equals(func.getstr(R.string.all))){
			image = R.drawable.creditcards;
			
		}else{
			// Single quotes in the account name are doubled so the name stays one SQL string
			// literal.
			Cursor cursor = database.getCursor("SELECT * FROM cuentas WHERE cuenta = '"+currentAccount.replace("'", "''")+"'");
			if(cursor.moveToFirst()){
				String imageName = cursor.getString(cursor.getColumnIndex("icono"));
				image = imagesList.getResourceByName(imageName);
			}else{
				image = R.drawable.cash;
			}
			cursor.close(); 
		}		
		return image;
	}
	
	
	/**
	 * Static switch for every menu button, the account picker and the settings image; it needs
	 * onCreate to have bound them.
	 */
	public static void setEnabledButtons(boolean enabled){
		buttonCurrentAccount.setEnabled(enabled);
		buttonAddIncome.setEnabled(enabled);
		buttonAddExpenses.setEnabled(enabled);
		buttonMovementList.setEnabled(enabled);
		buttonAgenda.setEnabled(enabled);
		buttonReportsByDate.setEnabled(enabled);
		buttonReportsByCategory.setEnabled(enabled);
		buttonSettings.setEnabled(enabled);
		buttonAccounts.setEnabled(enabled);
		buttonFrequentRecords.setEnabled(enabled);
		buttonProjections.setEnabled(enabled);
		imageSettings.setEnabled(enabled);
	}
		
	
	/**
	 * Static so a theme change elsewhere repaints this screen directly; the balance fields it
	 * touches are set only after setViewGroup has run.
	 */
	public static void updateTheme(int header, int button, int spinner, int colorLine, int colorHeader, int colorButton, 
			int colorSpinner, int background, int colorBackground, int colorText){					
		
		// Only the background image load is guarded against running out of memory; the screen
		// stays usable without it.
		try{layoutMain.setBackgroundResource(background);}
		catch (OutOfMemoryError e){e.printStackTrace();}		
				
		titleApp.setBackgroundResource(header);
		titleApp.setTextColor(colorHeader);
		textTitle.setBackgroundResource(header);
		textTitle.setTextColor(colorHeader);
		imageApp.setBackgroundResource(header);
		buttonCurrentAccount.setBackgroundResource(spinner);
		buttonCurrentAccount.setTextColor(colorSpinner);
		buttonAddIncome.setBackgroundResource(button);
		buttonAddIncome.setTextColor(colorButton);
		buttonAddExpenses.setBackgroundResource(button);
		buttonAddExpenses.setTextColor(colorButton);
		buttonMovementList.setBackgroundResource(button);
		buttonMovementList.setTextColor(colorButton);
		buttonAgenda.setBackgroundResource(button);
		buttonAgenda.setTextColor(colorButton);
		buttonReportsByDate.setBackgroundResource(button);
		buttonReportsByDate.setTextColor(colorButton);
		buttonReportsByCategory.setBackgroundResource(button);
		buttonReportsByCategory.setTextColor(colorButton);
		buttonSettings.setBackgroundResource(button);
		buttonSettings.setTextColor(colorButton);
		buttonAccounts.setBackgroundResource(button);	
		buttonAccounts.setTextColor(colorButton);
		buttonFrequentRecords.setBackgroundResource(button);
		buttonFrequentRecords.setTextColor(colorButton);
		buttonProjections.setBackgroundResource(button);
		buttonProjections.setTextColor(colorButton);
		
		layoutBalance.setBackgroundResource(colorLine);
		layoutIncome.setBackgroundResource(colorBackground);
		layoutRemaining.setBackgroundResource(colorBackground);
		layoutExpense.setBackgroundResource(colorBackground);
		layoutResult.setBackgroundResource(colorBackground);
		textBalance1.setTextColor(colorText);
		textBalance2.setTextColor(colorText);
		textBalance3.setTextColor(colorText);
		textBalance4.setTextColor(colorText);
		textIncomes.setTextColor(colorText);
		textRemaining.setTextColor(colorText);
		textExpenses.setTextColor(colorText);
	}
	
	
	/**
	 * Sums income and expenses for the stored mode and shows them in the balance panel with the
	 * result. Needs the balance view inflated and the database open.
	 */
	public static void updateBalance(){
		/*
		 * BALANCE_MODE_1 = Current month
		 * BALANCE_MODE_2 = Current month + remainings
		 * BALANCE_MODE_3 = All records
		 */
		// Rebuilt here, since Function fixes the number format the settings chose when it is made.
		func = new Function(context);
		// A missing preference counts as mode 1, the current month.
		int balanceMode = preferences.getInt("balance_mode", 1);		
		double ingresos = getTotal(balanceMode, "+");
        double gastos = getTotal(balanceMode, "-");
        double remanentes = 0;
         
        // Remainings are computed and shown only in mode 2; otherwise they stay 0 and the row is
        // hidden.
        if(balanceMode==2){
        	 remanentes = getRemaining();	
        	 layoutRemaining.setVisibility(LinearLayout.VISIBLE);
        }else layoutRemaining.setVisibility(LinearLayout.GONE);
       
        // Example: income 500, remainings 200 and expenses 800 give a result of -100, shown in red
        // below; 0 or more is green.
        double saldo = ingresos + remanentes - gastos;
        
        // The title names the current month, the month plus remainings, or the all-records text,
        // following the same mode.
        textTitle.setText(getTitleWidget());
        textIncomes.setText(func.formatDouble(ingresos));
        textRemaining.setText(func.formatDouble(remanentes));
		textExpenses.setText(func.formatDouble(gastos));
		textBalance.setText(func.formatDouble(saldo));
		
		if(saldo < 0) textBalance.setTextColor(context.getResources().getColor(R.color.red));
	    else textBalance.setTextColor(context.getResources().getColor(R.color.green));	
	}
	
	
	/**
	 * Picks one of four app icons from the license state and whether a password is enabled.
	 */
	public static void updateIconApp(Function func){
		if(isPRO){
			if(func.isPasswordEnabled()) imageApp.setImageResource(R.drawable.daily_expenses_pro_password);
			else imageApp.setImageResource(R.drawable.daily_expenses_pro);
		}else{
			if(func.isPasswordEnabled()) imageApp.setImageResource(R.drawable.daily_expenses_password);
			else imageApp.setImageResource(R.drawable.daily_expenses);
		}
	}
	
	
	/**
	 * It always includes remainings, whatever the balance mode. Values are committed before the
	 * broadcasts are sent, one to each widget provider with the ids of its placed widgets.
	 */
	private void updateWidget(){		
    	// Income and expenses follow the stored balance mode like updateBalance, while remainings
    	// are added in every mode.
    	int balanceMode = preferences.getInt("balance_mode", 1);			
		double ingresos = getTotal(balanceMode, "+");
        double gastos = getTotal(balanceMode, "-");
        double remanentes = getRemaining();
        
        // Totals are stored as strings, so the providers receive plain text numbers through the
        // shared preferences.
        Editor edit = preferences.edit();
        edit.putString("widget_title", getTitleWidget());
        edit.putString("widget_income", String.valueOf(ingresos));
        edit.putString("widget_remaining", String.valueOf(remanentes));
        edit.putString("widget_expense", String.valueOf(gastos));
        edit.commit();

		AppWidgetManager appWiMa = AppWidgetManager.getInstance(getApplication());
		Class<?>[] providers = {WidgetProviderBigBlack.class, WidgetProviderBigWhite.class, WidgetProviderMediumBlack.class,
				WidgetProviderMediumWhite.class, WidgetProviderSmallBlack.class, WidgetProviderSmallWhite.class};
		for(Class<?> provider : providers){
			Intent updateIntent = new Intent(context, provider);
			updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// Each provider class gets its own intent carrying only its placed widget ids; with
			// none placed the array is empty.
			int ids[] = appWiMa.getAppWidgetIds(new ComponentName(getApplication(), provider));
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			context.sendBroadcast(updateIntent);
		}
    }
    
  
	/**
	 * Opens the screen for an option, as a fragment in tablet landscape or as a separate activity
	 * otherwise, unless it is a PRO option and no license was found.
	 */
	private void select(int option){
		// Agenda, reports by category, projections and accounts are the PRO-only options.
		boolean isFunctionPRO = (option == FRAGMENT_AGENDA) ? true : false;
		isFunctionPRO = (option == FRAGMENT_REPORTS_BY_CATEGORY) ? true : isFunctionPRO;
		isFunctionPRO = (option == FRAGMENT_PROJECTIONS) ? true : isFunctionPRO;
		isFunctionPRO = (option == FRAGMENT_ACCOUNTS) ? true : isFunctionPRO;
		// The option is stored before the license check, so a refused option is still what
		// landscape reselects later.
		preferences.edit().putInt("screen_tablet", option).commit();
		
		if(!isPRO && isFunctionPRO) dialog.dialogLicenseRequired();
		else{
			if(landscape){
				switch(option){
					case  FRAGMENT_ADD_INCOME: fragment = new FragmentAddIncome(); break;
					case FRAGMENT_ADD_EXPENSES: fragment = new FragmentAddExpenses(); break;
					case FRAGMENT_MOVEMENT_LIST: fragment = new FragmentMovementList(); break;
					case FRAGMENT_REPORTS_BY_DATE: fragment = new FragmentReportsByDate(); break;			
					case FRAGMENT_REPORTS_BY_CATEGORY: fragment = new FragmentReportsByCategory(); break;
					case FRAGMENT_AGENDA: fragment = new FragmentAgenda(); break;
					case FRAGMENT_PROJECTIONS: fragment = new FragmentProjections(); break;
					case FRAGMENT_ACCOUNTS: fragment = new FragmentAccounts(); break;
					case FRAGMENT_FREQUENT_RECORDS: fragment = new FragmentFrequentRecords(); break;
					case FRAGMENT_SETTINGS: fragment = new FragmentSettings(); break;	
					case FRAGMENT_BUDGETS: dialog.dialogDeveloping(); break;
				}
				
				// setActiveLayout indexes listLayout by option-1, so only options 1 to 10 reach
				// it; budgets and 0 skip the highlight and the transaction.
				if(option >= FRAGMENT_ADD_INCOME && option <= FRAGMENT_SETTINGS){
					setActiveLayout(option);				
					ft = getSupportFragmentManager().beginTransaction();
					// The null check covers options that built no fragment while none was shown
					// before.
					if(fragment != null) ft.replace(R.id.frameContainer, fragment).commit();
				}
				
			}else{ 
				switch(option){
					case  FRAGMENT_ADD_INCOME: changeActivity(ActivityAddIncome.class); break;
					case FRAGMENT_ADD_EXPENSES: changeActivity(ActivityAddExpenses.class); break;
					case FRAGMENT_MOVEMENT_LIST: changeActivity(ActivityMovementList.class); break;
					case FRAGMENT_REPORTS_BY_DATE: changeActivity(ActivityReportsByDate.class); break;			
					case FRAGMENT_REPORTS_BY_CATEGORY: changeActivity(ActivityReportsByCategory.class); break;
					case FRAGMENT_AGENDA: changeActivity(ActivityAgenda.class); break;
					case FRAGMENT_PROJECTIONS: changeActivity(ActivityProjections.class); break;
					case FRAGMENT_ACCOUNTS: changeActivity(ActivityAccounts.class); break;
					case FRAGMENT_FREQUENT_RECORDS: changeActivity(ActivityFrequentRecords.class); break;
					case FRAGMENT_SETTINGS: changeActivity(ActivitySettings.class); break;	
					case FRAGMENT_BUDGETS: dialog.dialogDeveloping(); break;
				}
			}		
		}
	}
	
	
	/**
	 * Clears every row's background, then highlights the one for the option; option must lie in
	 * 1..10 or the index is out of range.
	 */
	private void setActiveLayout(int option){
		for(int i=0; i<listLayout.size(); i++)
			listLayout.get(i).setBackgroundColor(0);

		listLayout.get(option-1).setBackgroundColor(Color.rgb(234, 165, 72));
	}
	
	
	private void changeActivity(Class<?> cls){
		startActivity(new Intent(this, cls));
		// The slide animation is set right after startActivity so it applies to this transition.
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	
	/**
	 * Finds a landscape row, clears its background and appends it to listLayout, so call order
	 * sets its index.
	 */
	private LinearLayout addLayout(int resource){
		LinearLayout layout = (LinearLayout) findViewById(resource);
		layout.setBackgroundColor(0);
		listLayout.add(layout);
		return layout;
	}
	
	
	/**
	 * Builds the balance title for the stored mode; a mode other than 1, 2 or 3 gives an empty
	 * title.
	 */
	private static String getTitleWidget(){
		int balance_mode = preferences.getInt("balance_mode", 1);
		String title = "";
		
		switch(balance_mode){
			case 1: title = func.getStringMonth(func.getDate()); break;
			case 2: title = func.getStringMonth(func.getDate())+" + "+func.getstr(R.string.remainings); break;
			case 3: title = func.getstr(R.string.balance_text_3); break;
		}		
		return title;
	}
		
	
	/**
	 * Sums the amounts of one sign ("+" income, "-" expense) for the current account. Mode 3 keeps
	 * the sum over all records; modes 1 and 2 close that cursor and query again limited to the
	 * current month and year.
	 */
	private static double getTotal(int balance_mode, String sign){
		String select = "SELECT SUM(cantidad) FROM movimientos WHERE";	
		String transfer = "";
		// When every account is summed, movements whose category is the transfer label are left
		// out of the total.
		if(currentAccount.equals(func.getstr(R.string.all))) 
			transfer = " AND categoria <> '"+func.getstr(R.string.dialog_transfer)+"'";
		
		Cursor cursor = database.getCursor(select+" "+func.getSqlAccount()+" AND signo = '"+sign+"'" + transfer);
		double total = 0;
		
		// Example: in mode 2 only the current month's movements are summed here; earlier months
		// come from getRemaining.
		if(balance_mode==1 || balance_mode==2){		// Current month / Current month + remainings
			String month = func.getMonth(func.getDate());
	        String year = func.getYear(func.getDate());
	        cursor.close();
	        cursor = database.getCursor(select+" "+func.getSqlAccount()+" AND mes = '"+month+"' AND year ='"+year+"' " +
        			"AND signo ='"+sign+"'" + transfer);
	    }
	    
	    if(cursor.moveToFirst()) total = cursor.getDouble(0);
	   	cursor.close();
		return total;
	}
	
	
	/**
	 * Returns income minus expenses for all months before the current one. Years earlier than the
	 * current year are summed whole, months 1 up to the current month minus one of the current
	 * year one by one, and later years are skipped.
	 */
	private static double getRemaining(){
		double income = 0;
		double expenses = 0;
		int currentYear = func.strToInt(func.getYear(func.getDate()));
		int currentMonth = func.strToInt(func.getMonth(func.getDate()));
		
		List<Integer> years = getYears();
		if(years.size() > 0){
			for(int y=0; y < years.size(); y++){
				int year = years.get(y);
				
				if(year < currentYear){					
					income += getSum(" AND year = '"+year+"' AND signo = '+'");
					expenses += getSum(" AND year = '"+year+"' AND signo = '-'");
							
				}else{
					// Example: if the current month is 3, only months 1 and 2 of this year are
					// added, each with two queries.
					if(year == currentYear){			
						for(int month=1; month <= 12; month++){
							if(month < currentMonth){
								income += getSum(" AND year = '"+year+"' AND mes = '"+month+"' AND signo = '+'");
								expenses += getSum(" AND year = '"+year+"' AND mes = '"+month+"' AND signo = '-'");
							}
						}
					}
				}
			}
		}		
		return income - expenses;
	}
	
	
	/**
	 * Sums amounts for the current account with the extra conditions in sql, which must start with
	 * " AND"; it applies the same transfer rule as getTotal.
	 */
	private static double getSum(String sql){
		String select = "SELECT SUM(cantidad) FROM movimientos WHERE";	
		String transfer = "";
		
		if(currentAccount.equals(func.getstr(R.string.all))) 
			transfer = " AND categoria <> '"+func.getstr(R.string.dialog_transfer)+"'";
		Cursor cursor = database.getCursor(select+" "+func.getSqlAccount() + transfer + sql);
		double value = 0;
			
		if(cursor.moveToFirst())value = cursor.getDouble(0);
		cursor.close();
		return value; 
	}
	
	
	/**
	 * Converts the year strings the database returns in descending order into integers for
	 * getRemaining.
	 */
	private static List<Integer> getYears(){
		List<String> stringYears = database.getYears("DESC");
		List<Integer> integerYears = new ArrayList<Integer>();		
		for(String year : stringYears)
			integerYears.add(func.strToInt(year));
		
		return integerYears;
	}
	
	
	/**
	 * It displays the dialog of the pro mode.
	 */	
	private void modePRO(){
		// The question asked depends on the current screen mode; confirming flips the mode and
		// stores the new state.
		if(!isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			TextView text = dialog.setTextDialog(R.id.textBody);			
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			
			if(isScreenPRO) text.setText(R.string.message_question_07);
			else text.setText(R.string.message_question_06);		
			
			buttonOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					String value = "no";
					// The toggle runs before the value is chosen, so the stored flag reflects the
					// new mode: "si" after switching to the PRO screen.
					changeScreenMode();
					if(isScreenPRO) value = "si";
					preferences.edit().putString("is_screen_pro", value).commit();	
					dlg.dismiss();
				}
			});		
			buttonCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v){dlg.dismiss();}
			});		
			dlg.show();
		}
	}
	
	
	/**
	 * Flips the screen between PRO and free layouts. It rechecks the license first, so isPRO is
	 * current for the animated badge and for callers that read it next.
	 */
	private void changeScreenMode(){
		checkLicenseOnDevice();
		
		// Leaving the PRO screen hides the account picker and returns to the cash account when an
		// account by that name exists, refreshing the balance.
		if(isScreenPRO){
			String cash = func.getstr(R.string.cash);
			isScreenPRO = false;	
			buttonCurrentAccount.setVisibility(Button.GONE);
			imageCertificate.setImageResource(R.drawable.circular_button_free);
			
			if(FragmentAccounts.isExist(cash, database)){
				currentAccount = cash;
				preferences.edit().putString("current_account", currentAccount).commit();
				buttonCurrentAccount.setText(currentAccount);
				updateBalance();
			}
		} 
		else{
			isScreenPRO = true;	
			buttonCurrentAccount.setVisibility(Button.VISIBLE);
			imageCertificate.setImageResource(R.drawable.circular_button_professional);
		}
		
		// With a license installed but the free screen shown, the badge runs its animation.
		if(isPRO && !isScreenPRO){
			imageCertificate.setImageDrawable(imageAnime);
			imageAnime.start();
		}
		
		// Each PRO-only row copies its size from a free row on the PRO screen and collapses
		// otherwise.
		changeLayoutWidth(layoutAgenda, layoutAddIncome);
		changeLayoutWidth(layoutReportsByCategory, layoutAddExpenses);
		changeLayoutWidth(layoutProjections, layoutAddIncome);
		changeLayoutWidth(layoutAccounts, layoutAddExpenses);		
	}
	
	
	/**
	 * Shows or hides a row by copying height and margins from the reference row, or by setting
	 * height and margins to zero; width is not changed.
	 */
	private void changeLayoutWidth(LinearLayout layout, LinearLayout layoutReference){
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) layout.getLayoutParams();
        LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) layoutReference.getLayoutParams();
        
        if(isScreenPRO){
        	params.height = p.height;
        	params.setMargins(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin);
        }else{
	        params.height = 0;
	        params.setMargins(0, 0, 0, 0);
        }
        layout.setLayoutParams(params);
	}
	
	
	/**
	 * Shows the balance mode and position dialog; each choice is stored at once and applied to the
	 * panel while the dialog stays open.
	 */
	private void balanceMode(){
		if(!isFinishing()){
			// This local copy shadows the static preferences field for the listeners below.
			final SharedPreferences preferences = func.getSharedPreferences();
			int balance_mode = preferences.getInt("balance_mode", 1);
			int balance_position = preferences.getInt("balance_position", BOTTOM);
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_balance_mode);
			RadioGroup radioMode = (RadioGroup) dlg.findViewById(R.id.radioBalanceMode);
			RadioGroup radioPosition = (RadioGroup) dlg.findViewById(R.id.radioBalancePosition);		
			Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
			
			dialog.setTitleDialog(R.id.titleDialog2);
			dialog.setRadioButtonDialog(R.id.radioBalance1);
			dialog.setRadioButtonDialog(R.id.radioBalance2);
			dialog.setRadioButtonDialog(R.id.radioBalance3);		
			dialog.setRadioButtonDialog(R.id.radioPosition1);
			dialog.setRadioButtonDialog(R.id.radioPosition2);
			
			// Radios are checked before the listeners are attached, so setting the initial state
			// writes nothing and triggers no refresh.
			if(balance_mode==1) radioMode.check(R.id.radioBalance1);
			else if(balance_mode==2) radioMode.check(R.id.radioBalance2);
			else if(balance_mode==3) radioMode.check(R.id.radioBalance3);
			
			if(balance_position==TOP) radioPosition.check(R.id.radioPosition1);
			else if(balance_position==BOTTOM) radioPosition.check(R.id.radioPosition2);
			
			radioMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup group, int checkedId){
					switch(checkedId){
						case R.id.radioBalance1: preferences.edit().putInt("balance_mode", 1).commit(); break;
						case R.id.radioBalance2: preferences.edit().putInt("balance_mode", 2).commit(); break;
						case R.id.radioBalance3: preferences.edit().putInt("balance_mode", 3).commit(); break;
					}
					ActivityMain.updateBalance();
				}
			});		
			// Choosing a position rebuilds the balance view in the other container through
			// setBalancePosition.
			radioPosition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup group, int checkedId){
					switch(checkedId){
						case R.id.radioPosition1:
							preferences.edit().putInt("balance_position", TOP).commit();
							setBalancePosition(TOP); break;
						case R.id.radioPosition2: 
							preferences.edit().putInt("balance_position", BOTTOM).commit();
							setBalancePosition(BOTTOM); break;
					}
				}
			});			
			buttonClose.setOnClickListener(new OnClickListener(){
				public void onClick(View v){dlg.dismiss();}	
			});			
			dlg.show();
		}
	}
	
	
	/**
	 * It displays the about dialog.
	 */	
	private void dialogAbout(){
		// Shows name, version and mode, with a link to the help page; the image also counts taps
		// toward the test mode dialog.
		if(!isFinishing()){	
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_about);
			ImageView imageAbout = (ImageView) dlg.findViewById(R.id.imageAbout);
			TextView textVersion = dialog.setTextDialog(R.id.textVersion);
			TextView textWebSite = dialog.setTextDialog(R.id.textWebSite);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			String appName = "Application";
			String version = "1";
			String mode;
			
			dialog.setTextDialog(R.id.text1);
			dialog.setTextDialog(R.id.text2);
			dialog.setTextDialog(R.id.text3);
			dialog.setTextDialog(R.id.text4);
			dialog.setTextDialog(R.id.text5);
			
			if(isPRO){
				mode = func.getstr(R.string.professional); 
				imageAbout.setImageResource(R.drawable.daily_expenses_pro_big);
			}else{
				mode = func.getstr(R.string.free);
				imageAbout.setImageResource(R.drawable.daily_expenses_big);
			}
			
			// If the package lookup fails, the defaults "Application" and "1" are shown.
			try{
				PackageManager p = context.getPackageManager();
				appName = p.getApplicationLabel(getApplicationInfo()).toString();			
				version = p.getPackageInfo(context.getPackageName(), 0).versionName;		
			}catch(NameNotFoundException e) {e.printStackTrace();}
			
			textVersion.setText(appName+" "+version+"\n("+mode+")");
			
			textWebSite.setOnClickListener(new OnClickListener(){
				public void onClick(View view){openLink();}
			});
			buttonOk.setOnClickListener(new OnClickListener() {
				public void onClick(View view){dlg.dismiss();}
			});			
			// The counter is never reset here, so every tap after the second opens the test mode
			// dialog.
			imageAbout.setOnClickListener(new OnClickListener() {
				public void onClick(View view){
					testModeCount++;					
					if(testModeCount >= 3) testModeDialog();	
				}
			});					
			dlg.show();
		}
	}
	
	
	private void openLink(){
		String uri = "http://www.app-site.example/faq_english.html";
		// The localized language resource chooses between the English and Spanish help pages.
		if(func.getstr(R.string.lenguage).equals("spanish")){
			uri = "http://www.app-site.example/faq_spanish.html";
		}
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
	}
	
	
	/**
	 * Asks before leaving; confirming writes the automatic backup, then closes the database and
	 * finishes, in that order.
	 */
	private void dialogExit(){
		if(!isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			TextView text = dialog.setTextDialog(R.id.textBody);			
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
		
			text.setText(R.string.message_question_02);		
			buttonOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v){ 
					fileManager.createAutomaticBackup();	
					database.closeDatabase();
					dlg.dismiss();
					finish();
				}
			});			
			buttonCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v){dlg.dismiss();}
			});			
			dlg.show();
		}
	}	
		
	
	/**
	 * Confirming dismisses the dialog and runs the test data task; cancelling refreshes the
	 * balance.
	 */
	private void testModeDialog(){
		if(!isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			TextView text = dialog.setTextDialog(R.id.textBody);			
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
		
			text.setText("Activate test mode?");		
			buttonOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v){ 
					dlg.dismiss();
					(new TestData(context)).execute();
				}
			});			
			buttonCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					updateBalance();
					dlg.dismiss();
				}
			});			
			dlg.show();
		}
	}
	
	
	/**
	 * It displays a dialog showing the contents of the PRO mode.
	 */
	private void dialogAboutPRO(){
		// Shows the PRO feature list inside a container and offers to open the license in the
		// store.
		if(!isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_about_pro);
			ViewGroup container = (ViewGroup) dlg.findViewById(R.id.frameContainer);
			View view = getLayoutInflater().inflate(R.layout.fragment_about_pro, null);
	        container.addView(view);
			Theme appTheme = new Theme(context, view);
			
			CheckBox checkDontShow = appTheme.setCheckBoxDialog(R.id.checkDontShow);
			Button buttonBuy = appTheme.setButtonDialog(R.id.buttonBuy);
			Button buttonClose = appTheme.setButtonDialog(R.id.buttonClose);			
					
			appTheme.setTextNormal(R.id.text1);
			appTheme.setTextNormal(R.id.text2);
			appTheme.setTextNormal(R.id.text3);
			appTheme.setTextNormal(R.id.text4);
			appTheme.setTextNormal(R.id.text5);
			appTheme.setTextNormal(R.id.text6);
			appTheme.setTextNormal(R.id.text7);
			appTheme.setTextNormal(R.id.text8);
			appTheme.setTextNormal(R.id.text9);
			appTheme.setTextNormal(R.id.text10);
			appTheme.setTextNormal(R.id.text11);
			appTheme.setTextNormal(R.id.text12);
			appTheme.setTextNormal(R.id.text13);
			appTheme.setTextNormal(R.id.text14);
			appTheme.setTextNormal(R.id.text15);
			appTheme.setTextNormal(R.id.text16);
			appTheme.setTextNormal(R.id.text17);
			appTheme.setTextNormal(R.id.text18);
			appTheme.setTextNormal(R.id.text19);
			appTheme.setTextNormal(R.id.text20);
			appTheme.setTextNormal(R.id.text21);
			appTheme.setTextNormal(R.id.text22);
			appTheme.setTextNormal(R.id.text23);
			
			// Only checking the box writes "no"; unchecking does not turn the dialog back on.
			checkDontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){										
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
					if(isChecked) preferences.edit().putString("show_about_pro", "no").commit();		
				}
			});			
			buttonBuy.setOnClickListener(new OnClickListener() {
				public void onClick(View v){ 
					// The store app is tried first; if no activity handles that scheme, the store
					// web page opens instead.
					try{startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://"+ func.getPackageLicense())));
					} catch(ActivityNotFoundException ex){
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/"+ func.getPackageLicense())));
					}
				}
			});			
			buttonClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v){dlg.dismiss();}
			});			
			dlg.show();
		}		
	}
	
	
	/**
	 * It displays a dialog confirming the active mode PRO.
	 */
	private void dialogActivePRO(){
		// Tells the user a license was found; its checkbox stops it from showing again.
		if(!isFinishing()){
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_license_detected);
	        Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
			CheckBox checkDontShow = dialog.setCheckBoxDialog(R.id.checkDontShow);					
			dialog.setTextDialog(R.id.textInfo);
			
			checkDontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){										
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
					if(isChecked) preferences.edit().putString("show_activate_pro", "no").commit();	
				}
			});
			buttonClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v){dlg.dismiss();}
			});			
			dlg.show();
		}	
	}
	
	
	/**
	 * Check if the license package for the PRO mode is installed.
	 */	
	private void checkLicenseOnDevice(){		
		// The license is a separate installed package, looked up by name on each call.
		if(func.isPackageExisted("mic.app.gastosdiarios_licencia")){	
			isPRO = true;
			preferences.edit().putString("show_about_pro", "no").commit();
			Log.i("GastosDiarios", "Si existe: mic.app.gastosdiarios_licencia");
		}else{
			isPRO = false;
			Log.i("GastosDiarios", "No existe: mic.app.gastosdiarios_licencia");
		}
		// The result is also stored as "is_pro" whichever way the check went.
		preferences.edit().putBoolean("is_pro", isPRO).commit();
	}
	
	
	/*
	 *  Called when the orientation is changed.
	 */	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		// The fragment is removed before the activity is recreated for the new orientation.
		ft = getSupportFragmentManager().beginTransaction();
		if(fragment != null) ft.remove(fragment).commit();
		
		// onCreate binds the views, listeners and static fields of the layout, so the activity is
		// created again for the new orientation's layout.
		recreate();
		// Landscape is only set true on tablets; a phone in landscape leaves the flag unchanged.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(getResources().getBoolean(R.bool.isTablet)) landscape = true;		// Tablet landscape
		}else landscape = false;	
	}
	
	
	 /**
	 * Called when the activity has detected the user's press of the back key.
	 */
	@Override
	public void onBackPressed(){	
		// The second press within the window exits normally, then writes the automatic backup and
		// closes the database.
		if(doubleBackToExitPressedOnce){
            super.onBackPressed();	
            fileManager.createAutomaticBackup();	
            database.closeDatabase(); 
            
        } else{	
            this.doubleBackToExitPressedOnce = true;
            func.toast(R.string.message_toast_10);
            
            // Clears the flag after 2000 ms, so a single press only shows the toast.
            new Handler().postDelayed(new Runnable() {     
                public void run() {doubleBackToExitPressedOnce = false;}
            }, 2000);			
        }
	}
	
	
	/**
	 * Called when the activity comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks the license each time the screen returns, so installing the license package
		// takes effect on resume.
		checkLicenseOnDevice();
		
		// layoutRemaining is set only once onPostExecute inflates the balance view, so the first
		// resume skips the refresh.
		if(database!=null && layoutRemaining!=null){
			updateWidget();	
			updateBalance();
		}		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Widgets get fresh totals when the activity is destroyed, including when it is recreated.
		updateWidget();
	}
	
	
	/**
	 * Called when the activity is made visible.
	 */
	@Override
	public void onStart(){
	   super.onStart();
	   // Screen tracking pairs activityStart here with activityStop in onStop.
	   EasyTracker.getInstance(this).activityStart(this);    
	}
	
	
	/**
	 * Called when the activity is no longer visible.
	 */
	@Override
	public void onStop(){
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	}
	
	
	private void openDatabase(){	
		// Opens the database and seeds it on first use.
		database = new Database(context);
		
		// An empty categories table counts as first run: default categories named with the cash
		// text and accounts are created, and a toast is shown.
		if(database.isEmpty("categorias")){				// First run: default categories and accounts
			database.createCategories(func.getstr(R.string.cash));
			database.createAccounts(true);
			func.toast(R.string.message_toast_03);	
		}
		
		// Accounts are created separately when only that table is empty.
		if(database.isEmpty("cuentas"))
			database.createAccounts(false);		
	}
	
	
	/**
	 * Slides the menu buttons in, with later buttons using the higher-suffixed animations.
	 */
	private void startAnimation(){
		Animation right_400 = AnimationUtils.loadAnimation(context, R.anim.button_left_to_right_400);
    	Animation right_350 = AnimationUtils.loadAnimation(context, R.anim.button_left_to_right_350);
    	Animation right_300 = AnimationUtils.loadAnimation(context, R.anim.button_left_to_right_300);
    	Animation right_250 = AnimationUtils.loadAnimation(context, R.anim.button_left_to_right_250);
    	Animation right_200 = AnimationUtils.loadAnimation(context, R.anim.button_left_to_right_200);
    	
    	Animation left_400 = AnimationUtils.loadAnimation(context, R.anim.button_right_to_left_400);
    	Animation left_350 = AnimationUtils.loadAnimation(context, R.anim.button_right_to_left_350);
    	Animation left_300 = AnimationUtils.loadAnimation(context, R.anim.button_right_to_left_300);
    	Animation left_250 = AnimationUtils.loadAnimation(context, R.anim.button_right_to_left_250);
    	Animation left_200 = AnimationUtils.loadAnimation(context, R.anim.button_right_to_left_200);
    	
    	// In landscape every button enters from the same side.
    	if(landscape){
    		buttonAddIncome.startAnimation(right_200);
    		buttonAddExpenses.startAnimation(right_250);
        	buttonMovementList.startAnimation(right_250);
        	buttonReportsByDate.startAnimation(right_300);
        	buttonReportsByCategory.startAnimation(right_300);
        	buttonAgenda.startAnimation(right_350);
        	buttonProjections.startAnimation(right_350);
        	buttonAccounts.startAnimation(right_350);
        	buttonFrequentRecords.startAnimation(right_400);
        	buttonSettings.startAnimation(right_400);		
    	}else{
    		// In portrait the buttons alternate between entering from the right and from the left.
    		buttonAddIncome.startAnimation(right_200);
        	buttonAddExpenses.startAnimation(left_200);
        	buttonMovementList.startAnimation(right_250);
        	buttonReportsByDate.startAnimation(left_250);
        	buttonAgenda.startAnimation(right_300);
        	buttonReportsByCategory.startAnimation(left_300);
        	buttonProjections.startAnimation(right_350);
            buttonAccounts.startAnimation(left_350);
            buttonFrequentRecords.startAnimation(right_400);
            buttonSettings.startAnimation(left_400);	
    	}	
	}
	
	
	/**
	 * Asynchronous task that initializes the main screen.
	 */
	class Initialize extends AsyncTask<String, Integer, Boolean>{
		
		/**
		 * Initialize runs onPreExecute on the UI thread inside execute, so the database is open
		 * before onCreate returns and before onResume checks it.
		 */
		@Override
		protected void onPreExecute(){
			layoutProgress.setVisibility(LinearLayout.VISIBLE);			// Show ProgressBar
			if(landscape) layoutMain.setVisibility(LinearLayout.GONE);	// Hide for tablet in landscape mode
			else scrollMain.setVisibility(ScrollView.GONE);				// Hide for phone
			// The database opens here, before doInBackground's maintenance work.
			openDatabase();
		}
		
			
		@Override
		protected void onPostExecute(final Boolean result){
			// Only the scroll view is shown again; in landscape layoutMain stays as onPreExecute
			// left it.
			layoutProgress.setVisibility(LinearLayout.GONE);			// Hide ProgressBar
			scrollMain.setVisibility(ScrollView.VISIBLE);
			
			// The account must be set first, since the balance queries read currentAccount.
			setAccount(currentAccount, getAccountImage());			
			// Inflating the balance view has to come before changeScreenMode, which may call
			// updateBalance.
			setBalancePosition(preferences.getInt("balance_position", BOTTOM));
			// This flip undoes the inverted read in onCreate and rechecks the license before the
			// dialogs below read isPRO.
			changeScreenMode();	
			updateIconApp(func);
			if(showAboutPro && !isPRO) dialogAboutPRO();
			if(showActivePro && isPRO && !isScreenPRO) dialogActivePRO();			
			// In landscape the last stored screen is shown again; the default 0 shows nothing.
			if(landscape) select(preferences.getInt("screen_tablet", 0));
			startAnimation();
		}
		
		
		/**
		 * Runs off the UI thread: closes the password screen, locks phones to portrait, sets the
		 * landscape flag, updates the frequent record schedule, checks the database fields and
		 * clears the backup and temporary folders.
		 */
		@Override
		protected Boolean doInBackground(final String... args){
			Activity activityPassword = ActivityPassword.getInstance();
			if(activityPassword != null) activityPassword.finish();	// End ActivityPassword
			if(getResources().getBoolean(R.bool.isPhone)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			// Only a tablet held in landscape uses the fragment layout.
			if(getResources().getBoolean(R.bool.isTablet)
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) landscape = true;		
			else landscape = false; 
						
			/*
			 * Update the schedule of the frequent records.
			 */
			new FrequentRecords(context).updateShedule("");		
			
			/*
			 * Verify if there has been any update and the existence of the fields in the database.
			 */	
			new VerifyUpdatesOnDatabase(context);	
			
			
			fileManager.cleanBackupDir();
			fileManager.cleanTempDir();
			// The result is not read; onPostExecute does not use it.
			return null;
		}		
	}
}
