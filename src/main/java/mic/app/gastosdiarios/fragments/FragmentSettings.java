/*
 * Builds the settings screen. Each list button in the layout passes a constant to select, which
 * opens a dialog or starts another activity: categories, currency and date formats, colors,
 * Dropbox linking, database backups, password, rating, purchase, development feedback and help.
 * The helpers created in onCreateView (func, dialog, appTheme, dropboxApi) and the shared
 * preferences back these options, so the options only work once the view exists. Most choices are
 * written straight to preferences with commit and then pushed to ActivityMain or ActivitySettings
 * through their static update methods. On tablets in landscape, the database, purchase,
 * development and help screens are inflated into a dialog instead of opening their own activity.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.EditCategories;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.activities.ActivityAboutPRO;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityDevelopment;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivitySettings;
import mic.app.gastosdiarios.adapters.AdapterFileBackup;
import mic.app.gastosdiarios.dropbox.DropboxApi;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowFileBackup;

/**
 * Fragment that owns the settings list and every dialog opened from it; its fields are shared
 * between the dialog builders and their click handlers.
 */
public class FragmentSettings extends Fragment {

    /**
     * Root scroll view of the settings layout, kept so setTheme can repaint its background after a
     * color change.
     */
    private ScrollView scrollMain;
    /**
     * The thirteen list buttons below are styled by appTheme.setButtonList in onCreateView and
     * restyled together by setTheme.
     */
    private Button buttonIncomes;
    private Button buttonExpenses;
    private Button buttonFormat;
    private Button buttonDate;
    private Button buttonColors;
    private Button buttonDropbox;
    private Button buttonDatabase;
    private Button buttonPassword;
    private Button buttonRateApp;
    private Button buttonAbout;
    private Button buttonAboutPRO;
    private Button buttonDevelopment;
    private Button buttonHelp;
    /**
     * The sixteen color swatches below are looked up again each time the colors dialog is built,
     * so they always refer to the most recently built dialog; setTheme reads them, which is why it
     * is only called after that lookup.
     */
    private ImageButton buttonGradientBlack;
    private ImageButton buttonGradientBlue;
    private ImageButton buttonGradientGreen;
    private ImageButton buttonGradientPink;
    private ImageButton buttonGradientPurple;
    private ImageButton buttonGradientRed;
    private ImageButton buttonGradientWhite;
    private ImageButton buttonGradientYellow;
    private ImageButton buttonSolidBlack;
    private ImageButton buttonSolidBlue;
    private ImageButton buttonSolidGreen;
    private ImageButton buttonSolidPink;
    private ImageButton buttonSolidPurple;
    private ImageButton buttonSolidRed;
    private ImageButton buttonSolidWhite;
    private ImageButton buttonSolidYellow;

    /**
     * Preferences obtained from func in onCreateView; onResume reads the "dropbox" key from it,
     * which relies on onCreateView having run first.
     */
    private SharedPreferences preferences;
    /**
     * Choices for the currency dialog, reloaded each time it opens; symbol, gravity and format
     * below are indexes into these three lists.
     */
    private List<String> listSymbols;
    private List<String> listGravities;
    private List<String> listFormats;

    private Context context;
    /**
     * Dialog helper whose setXxxDialog methods find and style views inside the dialog most
     * recently built with buildDialog, so those calls must follow buildDialog.
     */
    private CustomDialog dialog;
    /**
     * Host activity, used for the isFinishing guards and passed to the helpers built in
     * onCreateView.
     */
    private Activity activity;
    private DropboxApi dropboxApi;
    /**
     * Created only in optionDatabase; dialogBackup, dialogShare, dialogListBackups,
     * deleteAllBackups and updateDatabase use it, so they are reachable only from the dialog that
     * optionDatabase builds.
     */
    private FileManager fileManager;
    /**
     * Theme for the settings view itself; setTheme calls update on it and reads its getters to
     * recolor this screen and the host activities.
     */
    private Theme appTheme;
    private Function func;
    /**
     * Top padding of the help button, captured before any restyling and reapplied on all four
     * sides by updateButton. This is needed because setting a new background resource can replace
     * a view's padding.
     */
    private int padding;

    /**
     * Working copy of the currency settings while the currency dialog is open. These values are
     * loaded from preferences when the dialog opens, changed by its controls, read by sampleFormat
     * and stored only by Save, so Cancel discards them.
     */
    private boolean decimals;
    /**
     * String picked in the translation list. It stays set after the dialog closes, so a later
     * translation dialog starts with the previous pick.
     */
    private String originalString;
    /**
     * Index into listSymbols; 0 means no currency sign in sampleFormat.
     */
    private int symbol;
    /**
     * Index into listGravities. In sampleFormat, 0 puts the sign before the number and any higher
     * value puts it after; it has no effect while symbol is 0.
     */
    private int gravity;
    /**
     * Index into listFormats: 0 uses a comma for grouping and a period for decimals, 1 swaps them.
     */
    private int format;

    /**
     * Option codes passed from the button listeners to select; they only need to be distinct.
     */
    private static final int OPTION_CATEGORIES_INCOME = 1;
    private static final int OPTION_CATEGORIES_EXPENSE = 2;
    private static final int OPTION_CURRENCY_FORMAT = 3;
    private static final int OPTION_DATE_FORMAT = 4;
    private static final int OPTION_CHANGE_COLORS = 5;
    private static final int OPTION_DROPBOX = 6;
    private static final int OPTION_DATABASE = 7;
    private static final int OPTION_PASSWORD = 8;
    private static final int OPTION_RATE_APP = 9;
    private static final int OPTION_ABOUT = 10;
    private static final int OPTION_ABOUT_PRO = 11;
    private static final int OPTION_DEVELOPMENT = 12;
    private static final int OPTION_HELP = 13;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();

        if(preferences.getInt("dropbox", 0) == 1) {
            dropboxApi.completeAuthenticationDropbox();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The context is taken from container, so this method expects to be given a non-null
        // parent.
        context = container.getContext();
        func = new Function(context);
        dialog = new CustomDialog(context, activity);
        // The Theme is bound to the inflated view, so its setXxx methods look up ids inside
        // fragment_settings.
        appTheme = new Theme(context, view);
        dropboxApi = new DropboxApi(context, activity);
        scrollMain = appTheme.setScrollMain(R.id.scrollMain);

        preferences = func.getSharedPreferences();

        buttonIncomes = appTheme.setButtonList(R.id.buttonCategoriesIncomes);
        buttonExpenses = appTheme.setButtonList(R.id.buttonCategoriesExpenses);
        buttonFormat = appTheme.setButtonList(R.id.buttonCurrencyFormat);
        buttonDate = appTheme.setButtonList(R.id.buttonDateFormat);
        buttonColors = appTheme.setButtonList(R.id.buttonChangeColors);
        buttonDropbox= appTheme.setButtonList(R.id.buttonDropbox);
        buttonDatabase = appTheme.setButtonList(R.id.buttonDatabase);
        buttonPassword = appTheme.setButtonList(R.id.buttonPassword);
        buttonRateApp = appTheme.setButtonList(R.id.buttonRateApp);
        buttonAbout = appTheme.setButtonList(R.id.buttonAbout);
        buttonAboutPRO = appTheme.setButtonList(R.id.buttonAboutPRO);
        buttonDevelopment = appTheme.setButtonList(R.id.buttonDevelopment);
        buttonHelp = appTheme.setButtonList(R.id.buttonHelp);

        // Read after setButtonList has styled the help button, so the captured value is the
        // padding the themed buttons start with.
        padding = buttonHelp.getPaddingTop();

        // Dropbox linking is hidden unless func.isScreenPRO() is true; the button still has a
        // listener, but a GONE view cannot be tapped.
        if(!func.isScreenPRO()) {
            buttonDropbox.setVisibility(View.GONE);
        }

        buttonIncomes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_CATEGORIES_INCOME);
            }
        });

        buttonExpenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_CATEGORIES_EXPENSE);
            }
        });

        buttonFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_CURRENCY_FORMAT);
            }
        });

        buttonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_DATE_FORMAT);
            }
        });

        buttonColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_CHANGE_COLORS);
            }
        });

        buttonDropbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_DROPBOX);
            }
        });

        buttonDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_DATABASE);
            }
        });

        buttonPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_PASSWORD);
            }
        });

        buttonRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_RATE_APP);
            }
        });

        buttonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_ABOUT);
            }
        });

        buttonAboutPRO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_ABOUT_PRO);
            }
        });

        buttonDevelopment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_DEVELOPMENT);
            }
        });

        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select(OPTION_HELP);
            }
        });

        return view;
    }

    /**
     * Dispatches an option code to its handler. The "About" option goes directly to the dialog
     * helper, and an unknown code does nothing.
     */
    private void select(int option) {

        switch (option) {
            case OPTION_CATEGORIES_INCOME:
                optionCategoriesIncomes();
                break;
            case OPTION_CATEGORIES_EXPENSE:
                optionCategoriesExpenses();
                break;
            case OPTION_CURRENCY_FORMAT:
                optionCurrencyFormat();
                break;
            case OPTION_DATE_FORMAT:
                optionDateFormat();
                break;
            case OPTION_CHANGE_COLORS:
                optionChangeColors();
                break;
            case OPTION_DROPBOX:
                optionDropbox();
                break;
            case OPTION_DATABASE:
                optionDatabase();
                break;
            case OPTION_PASSWORD:
                optionPassword();
                break;
            case OPTION_RATE_APP:
                optionRateApp();
                break;
            case OPTION_ABOUT:
                dialog.dialogAbout();
                break;
            case OPTION_ABOUT_PRO:
                optionAboutPRO();
                break;
            case OPTION_DEVELOPMENT:
                optionDevelopment();
                break;
            case OPTION_HELP:
                optionHelp();
                break;
        }
    }

    //OPCION DE CATEGORIAS DE INGRESOS

    private void optionCategoriesIncomes() {

        // Opens the category editor for income; "+" selects incomes and "-" selects expenses, both
        // for func.getCurrentAccount().
        new EditCategories("+", func.getCurrentAccount(), null, context, activity);
    }

    //OPCION DE CATEGORIAS DE GASTOS

    private void optionCategoriesExpenses() {

        new EditCategories("-", func.getCurrentAccount(), null, context, activity);
    }

    //OPCION DE TIPO DE MONEDA

    private void optionCurrencyFormat() {

        // The format list is fixed at two entries whose order must match the two cases in
        // sampleFormat: index 0 is comma grouping, index 1 is period grouping.
        listSymbols = func.getListSymbols();
        listGravities = func.getListFromResource(R.array.gravities);
        listFormats = Arrays.asList("1,000.00", "1.000,00");

        // Each dialog builder checks isFinishing first, because showing a dialog on an activity
        // that is finishing makes Android throw.
        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_currency_format);

            final CheckBox checkDecimals = dialog.setCheckBoxDialog(R.id.checkDecimals);
            final TextView textSymbol = (TextView) dlg.findViewById(R.id.textSymbol);
            final TextView textGravity = (TextView) dlg.findViewById(R.id.textGravity);
            final TextView textFormat = (TextView) dlg.findViewById(R.id.textFormat);
            final TextView textSample = dialog.setTextDialog(R.id.textSample);

            ImageButton buttonLess1 = dialog.setImageButtonDialog(R.id.buttonLess1);
            ImageButton buttonLess2 = dialog.setImageButtonDialog(R.id.buttonLess2);
            ImageButton buttonLess3 = dialog.setImageButtonDialog(R.id.buttonLess3);
            ImageButton buttonMore1 = dialog.setImageButtonDialog(R.id.buttonMore1);
            ImageButton buttonMore2 = dialog.setImageButtonDialog(R.id.buttonMore2);
            ImageButton buttonMore3 = dialog.setImageButtonDialog(R.id.buttonMore3);
            Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);

            // "decimals" is stored as the string "si" or "no", and a missing key counts as "si".
            // The three indexes default to 0. A stored index outside its list would throw on the
            // get calls below.
            decimals = preferences.getString("decimals", "si").equals("si");
            symbol = preferences.getInt("symbol", 0);
            gravity = preferences.getInt("gravity", 0);
            format = preferences.getInt("format", 0);

            if(decimals) {
                checkDecimals.setChecked(true);
            }
            else {
                checkDecimals.setChecked(false);
            }

            textSymbol.setText(listSymbols.get(symbol));
            textGravity.setText(listGravities.get(gravity));
            textFormat.setText(listFormats.get(format));

            // Shows the preview for the loaded values before any listener fires, so the sample
            // matches the initial controls.
            sampleFormat(textSample);

            // Each control below changes only the working field, then redraws the preview; nothing
            // is saved until Save is pressed.
            checkDecimals.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    decimals = isChecked;
                    sampleFormat(textSample);
                }
            });

            buttonLess1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The less/more buttons wrap around. With four symbols, "less" at index 0 goes
                    // to 3 and "more" at index 3 goes to 0. The same pattern repeats for gravity
                    // and format.
                    if(symbol == 0) {
                        symbol = listSymbols.size() - 1;
                    }
                    else {
                        symbol--;
                    }

                    textSymbol.setText(listSymbols.get(symbol));

                    sampleFormat(textSample);
                }
            });

            buttonMore1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(symbol == (listSymbols.size() - 1)) {
                        symbol = 0;
                    }
                    else {
                        symbol++;
                    }

                    textSymbol.setText(listSymbols.get(symbol));

                    sampleFormat(textSample);
                }
            });

            buttonLess2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(gravity == 0) {
                        gravity = listGravities.size() - 1;
                    }
                    else {
                        gravity--;
                    }

                    textGravity.setText(listGravities.get(gravity));

                    sampleFormat(textSample);
                }
            });

            buttonMore2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(gravity == (listGravities.size() - 1)) {
                        gravity = 0;
                    }
                    else {
                        gravity++;
                    }

                    textGravity.setText(listGravities.get(gravity));

                    sampleFormat(textSample);
                }
            });

            buttonLess3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(format == 0) {
                        format = listFormats.size() - 1;
                    }
                    else {
                        format--;
                    }

                    textFormat.setText(listFormats.get(format));

                    sampleFormat(textSample);
                }
            });

            buttonMore3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(format == (listFormats.size() - 1)) {
                        format = 0;
                    }
                    else {
                        format++;
                    }

                    textFormat.setText(listFormats.get(format));

                    sampleFormat(textSample);
                }
            });

            // Commits the four working values, each in its own edit, then closes the dialog and
            // asks ActivityMain to redraw the balance with the new format.
            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String decimal;

                    if(decimals) {
                        decimal = "si";
                    }
                    else {
                        decimal = "no";
                    }

                    preferences.edit().putString("decimals", decimal).commit();
                    preferences.edit().putInt("symbol", symbol).commit();
                    preferences.edit().putInt("gravity", gravity).commit();
                    preferences.edit().putInt("format", format).commit();

                    dlg.dismiss();
                    ActivityMain.updateBalance();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    /**
     * Renders the fixed amount 6785.99 with the working currency settings into the preview text.
     * For example, format 0 with no symbol gives "6,785.99", and format 1 gives "6.785,99". With
     * symbol S and gravity 0 the result is "S 6,785.99", and with gravity above 0 it is "6,785.99
     * S".
     */
    private void sampleFormat(TextView textSample) {

        // Default-locale symbols are used as a base, but the separators and currency sign are all
        // overwritten below, so the locale does not change the result.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        String pattern = "#,##0.00";

        char g = ',';
        char d = '.';

        // Both the plain and monetary separators are set from g and d further down, because a
        // pattern containing the currency sign uses the monetary ones.
        if(format == 1) {
            g = '.';
            d = ',';
        }

        double value = 6785.99;

        // In a DecimalFormat pattern, ¤ is the placeholder for the currency symbol; the code
        // replaces it with the chosen list entry.
        if(symbol > 0) {
            pattern = "¤ #,##0.00";
            symbols.setCurrencySymbol(listSymbols.get(symbol));

            if(gravity > 0) {
                pattern = "#,##0.00 ¤";
            }
        }

        symbols.setGroupingSeparator(g);
        symbols.setMonetaryGroupingSeparator(g);
        symbols.setDecimalSeparator(d);
        symbols.setMonetaryDecimalSeparator(d);

        DecimalFormat df = new DecimalFormat(pattern, symbols);

        // Lowering the maximum to 0 also lowers the pattern's minimum of two fraction digits, so
        // with decimals off the sample rounds to "6,786" (half-even rounding of .99 goes up).
        if(decimals) {
            df.setMaximumFractionDigits(2);
        }
        else {
            df.setMaximumFractionDigits(0);
        }

        textSample.setText(df.format(value));
    }

    //OPCION DE FORMATO DE FECHA

    private void optionDateFormat() {

        if(!activity.isFinishing()) {

            // Missing keys default to the first choice in each group. A stored value that matches
            // none of the checks below leaves that radio group without a selection.
            final String dateFormat = preferences.getString("date_format", "dd/mm/yyyy");
            final String timeFormat = preferences.getString("time_format", "12:00 pm");

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_date_format);

            dialog.setTitleDialog(R.id.titleDialog2);
            dialog.setRadioButtonDialog(R.id.radioDate1);
            dialog.setRadioButtonDialog(R.id.radioDate2);
            dialog.setRadioButtonDialog(R.id.radioDate3);
            dialog.setRadioButtonDialog(R.id.radioTime1);
            dialog.setRadioButtonDialog(R.id.radioTime2);

            final RadioGroup radioDate = (RadioGroup) dlg.findViewById(R.id.radioDate);
            final RadioGroup radioTime = (RadioGroup) dlg.findViewById(R.id.radioTime);
            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);

            // The saved choice is checked before the listeners are attached, so restoring the
            // selection does not write the preference back.
            if(dateFormat.equals("dd/mm/yyyy")) {
                radioDate.check(R.id.radioDate1);
            }
            else if(dateFormat.equals("mm/dd/yyyy")) {
                radioDate.check(R.id.radioDate2);
            }
            else if(dateFormat.equals("yyyy/mm/dd")) {
                radioDate.check(R.id.radioDate3);
            }

            if(timeFormat.equals("12:00 pm")) {
                radioTime.check(R.id.radioTime1);
            }
            else if(timeFormat.equals("24:00 hrs")) {
                radioTime.check(R.id.radioTime2);
            }

            // Each radio change is committed at once; the dialog has only a Close button and no
            // cancel, so there is nothing to undo.
            radioDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {
                        case R.id.radioDate1:

                            preferences.edit().putString("date_format", "dd/mm/yyyy").commit();

                            break;
                        case R.id.radioDate2:

                            preferences.edit().putString("date_format", "mm/dd/yyyy").commit();

                            break;
                        case R.id.radioDate3:

                            preferences.edit().putString("date_format", "yyyy/mm/dd").commit();

                            break;
                    }
                }
            });

            radioTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {
                        case R.id.radioTime1:

                            preferences.edit().putString("time_format", "12:00 pm").commit();

                            break;
                        case R.id.radioTime2:

                            preferences.edit().putString("time_format", "24:00 hrs").commit();

                            break;
                    }
                }
            });

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    //OPCION PARA CAMBIAR LOS COLORES DE LA APLICACION

    private void optionChangeColors() {

        // Builds the color picker: each swatch saves its key through setTheme and closes the
        // dialog, and free users get most swatches locked.
        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_change_colors);

            // These assignments must come before the setTheme call below, because setTheme reads
            // every swatch field to place the check mark.
            buttonGradientBlack = (ImageButton) dlg.findViewById(R.id.buttonGradientBlack);
            buttonGradientBlue = (ImageButton) dlg.findViewById(R.id.buttonGradientBlue);
            buttonGradientGreen = (ImageButton) dlg.findViewById(R.id.buttonGradientGreen);
            buttonGradientPink = (ImageButton) dlg.findViewById(R.id.buttonGradientPink);
            buttonGradientPurple = (ImageButton) dlg.findViewById(R.id.buttonGradientPurple);
            buttonGradientRed = (ImageButton) dlg.findViewById(R.id.buttonGradientRed);
            buttonGradientWhite = (ImageButton) dlg.findViewById(R.id.buttonGradientWhite);
            buttonGradientYellow = (ImageButton) dlg.findViewById(R.id.buttonGradientYellow);

            buttonSolidBlack = (ImageButton) dlg.findViewById(R.id.buttonSolidBlack);
            buttonSolidBlue = (ImageButton) dlg.findViewById(R.id.buttonSolidBlue);
            buttonSolidGreen = (ImageButton) dlg.findViewById(R.id.buttonSolidGreen);
            buttonSolidPink = (ImageButton) dlg.findViewById(R.id.buttonSolidPink);
            buttonSolidPurple = (ImageButton) dlg.findViewById(R.id.buttonSolidPurple);
            buttonSolidRed = (ImageButton) dlg.findViewById(R.id.buttonSolidRed);
            buttonSolidWhite = (ImageButton) dlg.findViewById(R.id.buttonSolidWhite);
            buttonSolidYellow = (ImageButton) dlg.findViewById(R.id.buttonSolidYellow);

            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            // Re-applies the current color, default "gradient_black", only to mark its swatch.
            // This also repeats the preference write and the theme push.
            setTheme(preferences.getString("color_app", "gradient_black"));

            buttonGradientBlack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("gradient_black");
                    dlg.dismiss();
                }
            });

            buttonGradientBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("gradient_blue");
                    dlg.dismiss();
                }
            });

            buttonGradientGreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("gradient_green");
                    dlg.dismiss();
                }
            });

            buttonGradientPink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("gradient_pink");
                    dlg.dismiss();
                }
            });

            buttonGradientPurple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("gradient_purple");
                    dlg.dismiss();
                }
            });

            buttonGradientRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("gradient_red");
                    dlg.dismiss();
                }
            });

            buttonGradientWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("gradient_white");
                    dlg.dismiss();
                }
            });

            buttonGradientYellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("gradient_yellow");
                    dlg.dismiss();
                }
            });

            buttonSolidBlack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("solid_black");
                    dlg.dismiss();
                }
            });

            buttonSolidBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("solid_blue");
                    dlg.dismiss();
                }
            });

            buttonSolidGreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("solid_green");
                    dlg.dismiss();
                }
            });

            buttonSolidPink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("solid_pink");
                    dlg.dismiss();
                }
            });

            buttonSolidPurple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("solid_purple");
                    dlg.dismiss();
                }
            });

            buttonSolidRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("solid_red");
                    dlg.dismiss();
                }
            });

            buttonSolidWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("solid_white");
                    dlg.dismiss();
                }
            });

            buttonSolidYellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTheme("solid_yellow");
                    dlg.dismiss();
                }
            });

            // For free users, the swatches are locked after their listeners are set.
            // setOnClickListener makes a view clickable again, so doing this earlier would be
            // undone. Gradient black, solid black and solid white stay selectable.
            if(!func.isPRO()) {
                disableButton(buttonGradientBlue);
                disableButton(buttonGradientGreen);
                disableButton(buttonGradientPink);
                disableButton(buttonGradientPurple);
                disableButton(buttonGradientRed);
                disableButton(buttonGradientWhite);
                disableButton(buttonGradientYellow);

                disableButton(buttonSolidBlue);
                disableButton(buttonSolidGreen);
                disableButton(buttonSolidPink);
                disableButton(buttonSolidPurple);
                disableButton(buttonSolidRed);
                disableButton(buttonSolidYellow);
            }

            dlg.show();
        }
    }

    /**
     * Replaces the swatch image with the white_password drawable and makes the button ignore
     * clicks. Its listener stays attached.
     */
    private void disableButton(ImageButton button) {

        button.setImageResource(R.drawable.white_password);
        button.setClickable(false);
    }

    /**
     * Stores the color key, refreshes appTheme, then pushes the new colors to the host activities
     * and repaints this screen and the picker. appTheme.update() runs before any getter is read,
     * so every value passed on comes from the newly stored key.
     */
    private void setTheme(String appColor) {

        preferences.edit().putString("color_app", appColor).commit();

        appTheme.update();

        // ActivitySettings is only updated outside tablet landscape; in tablet landscape only
        // ActivityMain is updated.
        if(!func.isTabletLandscape()) {
            ActivitySettings.updateTheme(appTheme.getHeaderTextColor(), appTheme.getToolBarBackground(), appTheme.getImageToolBar());
        }

        ActivityMain.updateTheme(appTheme.getToolBarBackground(), appTheme.getButtonBackground(), appTheme.getSpinnerBackground(),
            appTheme.getColorLine(), appTheme.getHeaderTextColor(), appTheme.getButtonTextColor(), appTheme.getSpinnerTextColor(),
            appTheme.getBackgroundMain(), appTheme.getColorBackground(), appTheme.getTextColor());

        // Every list button uses the Sunday-cell background and text color from the theme.
        int resource = appTheme.getCellSunday();
        int color = appTheme.getCellSundayTextColor();

        scrollMain.setBackgroundResource(appTheme.getColorBackground());

        updateButton(buttonIncomes, resource, color);
        updateButton(buttonExpenses, resource, color);
        updateButton(buttonFormat, resource, color);
        updateButton(buttonDate, resource, color);
        updateButton(buttonColors, resource, color);
        updateButton(buttonDropbox, resource, color);
        updateButton(buttonDatabase, resource, color);
        updateButton(buttonPassword, resource, color);
        updateButton(buttonRateApp, resource, color);
        updateButton(buttonAbout, resource, color);
        updateButton(buttonAboutPRO, resource, color);
        updateButton(buttonDevelopment, resource, color);
        updateButton(buttonHelp, resource, color);

        // Clears every swatch image first, so only the selected one shows a mark. This also clears
        // the lock image on locked swatches, but each picker handler dismisses the dialog right
        // after, and a reopened dialog locks them again.
        updateImageButton(buttonGradientBlack, 0);
        updateImageButton(buttonGradientBlue, 0);
        updateImageButton(buttonGradientGreen, 0);
        updateImageButton(buttonGradientPink, 0);
        updateImageButton(buttonGradientPurple, 0);
        updateImageButton(buttonGradientRed, 0);
        updateImageButton(buttonGradientWhite, 0);
        updateImageButton(buttonGradientYellow, 0);
        updateImageButton(buttonSolidBlack, 0);
        updateImageButton(buttonSolidBlue, 0);
        updateImageButton(buttonSolidGreen, 0);
        updateImageButton(buttonSolidPink, 0);
        updateImageButton(buttonSolidPurple, 0);
        updateImageButton(buttonSolidRed, 0);
        updateImageButton(buttonSolidWhite, 0);
        updateImageButton(buttonSolidYellow, 0);

        // Light swatches (pink, white, yellow) get check_black and the others get check_grey. An
        // unknown key leaves every swatch without a mark.
        if(appColor.equals("gradient_black")) {
            updateImageButton(buttonGradientBlack, R.drawable.check_grey);
        }
        else if(appColor.equals("gradient_blue")) {
            updateImageButton(buttonGradientBlue, R.drawable.check_grey);
        }
        else if(appColor.equals("gradient_green")) {
            updateImageButton(buttonGradientGreen, R.drawable.check_grey);
        }
        else if(appColor.equals("gradient_pink")) {
            updateImageButton(buttonGradientPink, R.drawable.check_black);
        }
        else if(appColor.equals("gradient_purple")) {
            updateImageButton(buttonGradientPurple, R.drawable.check_grey);
        }
        else if(appColor.equals("gradient_red")) {
            updateImageButton(buttonGradientRed, R.drawable.check_grey);
        }
        else if(appColor.equals("gradient_white")) {
            updateImageButton(buttonGradientWhite, R.drawable.check_black);
        }
        else if(appColor.equals("gradient_yellow")) {
            updateImageButton(buttonGradientYellow, R.drawable.check_black);
        }
        else if(appColor.equals("solid_black")) {
            updateImageButton(buttonSolidBlack, R.drawable.check_grey);
        }
        else if(appColor.equals("solid_blue")) {
            updateImageButton(buttonSolidBlue, R.drawable.check_grey);
        }
        else if(appColor.equals("solid_green")) {
            updateImageButton(buttonSolidGreen, R.drawable.check_grey);
        }
        else if(appColor.equals("solid_pink")) {
            updateImageButton(buttonSolidPink, R.drawable.check_black);
        }
        else if(appColor.equals("solid_purple")) {
            updateImageButton(buttonSolidPurple, R.drawable.check_grey);
        }
        else if(appColor.equals("solid_red")) {
            updateImageButton(buttonSolidRed, R.drawable.check_grey);
        }
        else if(appColor.equals("solid_white")) {
            updateImageButton(buttonSolidWhite, R.drawable.check_black);
        }
        else if(appColor.equals("solid_yellow")) {
            updateImageButton(buttonSolidYellow, R.drawable.check_black);
        }
    }

    /**
     * Applies the background and text color, then restores the saved padding that the new
     * background may have replaced.
     */
    private void updateButton(Button button, int resource, int color) {

        button.setBackgroundResource(resource);
        button.setTextColor(color);
        button.setPadding(padding, padding, padding, padding);
    }

    private void updateImageButton(ImageButton button, int resource) {

        button.setImageResource(resource);
    }

    //OPCION PARA SINCRONIZAR CON DROPBOX

    private void optionDropbox() {

        // Read outside the guard; only 1 (linked) and 0 (unlinked) pre-check a radio button.
        int option = preferences.getInt("dropbox", 0);

        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_dropbox);

            dialog.setRadioButtonDialog(R.id.radioLink);
            dialog.setRadioButtonDialog(R.id.radioUnlink);

            final RadioGroup radioDropbox = (RadioGroup) dlg.findViewById(R.id.radioDropbox);

            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);

            // The state is restored before the listener is attached, so opening the dialog does
            // not trigger logIn or logOut.
            if(option == 1) {
                radioDropbox.check(R.id.radioLink);
            }

            if(option == 0) {
                radioDropbox.check(R.id.radioUnlink);
            }

            radioDropbox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch(checkedId) {
                        // Linking starts logIn, sets the flag to 1 and closes the dialog. While
                        // the flag is 1, onResume calls completeAuthenticationDropbox. Unlinking
                        // logs out, clears the flag and leaves the dialog open.
                        case R.id.radioLink:

                            dropboxApi.logIn();
                            preferences.edit().putInt("dropbox", 1).commit();
                            dlg.dismiss();

                            break;
                        case R.id.radioUnlink:

                            dropboxApi.logOut();
                            preferences.edit().putInt("dropbox", 0).commit();

                            break;
                    }
                }
            });

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    //OPCION DE BASE DE DATOS

    private void optionDatabase() {

        // In tablet landscape the database screen is embedded in a dialog. Whenever either
        // condition fails, including when the activity is finishing, the else branch starts
        // ActivityDatabase instead.
        if(func.isTabletLandscape() && !activity.isFinishing()) {

            final String backup = preferences.getString("backup_automatic", "no");

            // Sets the shared fileManager that the backup and restore helpers below rely on.
            fileManager = new FileManager(context, activity);

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_for_tablet);

            TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            final ViewGroup container = (ViewGroup) dlg.findViewById(R.id.frameContainer);

            // The inflated layout is attached to the dialog's frame only near the end, after all
            // its views are styled and wired. The local appTheme shadows the field and styles this
            // inflated view, not the settings screen.
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_database, null);
            Theme appTheme = new Theme(context, view);
            appTheme.setTextNormal(R.id.text1);

            textTitle.setText(func.getstr(R.string.dialog_database));

            final CheckBox checkBackup = appTheme.setCheckBoxNormal(R.id.checkBackup);

            if(backup.equals("si")) {
                checkBackup.setChecked(true);
            }
            else {
                checkBackup.setChecked(false);
            }

            // Lets the file manager fill the database count views inside the inflated layout,
            // using the local theme.
            fileManager.setDatabaseCounters(appTheme, view);

            final Button buttonBackup = appTheme.setButtonNormal(R.id.buttonBackup);
            final Button buttonRestore = appTheme.setButtonNormal(R.id.buttonRestore);
            final Button buttonReset = appTheme.setButtonNormal(R.id.buttonReset);
            final Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);

            final TextView textVersion = appTheme.setTextNormal(R.id.textVersion);
            textVersion.setText(func.getDatabaseVersion());

            final TextView textLastBackup = appTheme.setTextNormal(R.id.textLastBackup);
            textLastBackup.setText(fileManager.getDateLastBackup());

            // The automatic-backup switch is stored as "si" or "no" as soon as it changes.
            checkBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    String value = "no";

                    if(isChecked) {
                        value = "si";
                    }

                    preferences.edit().putString("backup_automatic", value).commit();
                }
            });

            buttonBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogBackup(textLastBackup);
                }
            });

            buttonRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogListBackups();
                }
            });

            buttonReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reset goes straight to fileManager.resetDatabase with no confirmation step
                    // here.
                    fileManager.resetDatabase();
                }
            });

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            container.addView(view);

            dlg.show();
        }
        else {
            startActivity(new Intent(context, ActivityDatabase.class));
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * PRO users go to the file-sharing flow; other users get the simple backup dialog from
     * dialogShare. The label is refreshed right away. In the second case the backup happens later,
     * so dialogShare refreshes the label again after it finishes.
     */
    private void dialogBackup(TextView textLastBackup) {

        if(func.isPRO()) {
            FileShare fileShare = new FileShare(context, activity);
            fileShare.setFileBackup();
        }
        else {
            dialogShare(textLastBackup);
        }

        textLastBackup.setText(fileManager.getDateLastBackup());
    }

    /**
     * Confirmation dialog for a local backup. It shows the name "database.db", hides the format
     * and share choices, and creates the backup only when Send is pressed.
     */
    private void dialogShare(final TextView textLastBackup) {

        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_share);

            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);

            TextView textFileName = (TextView) dlg.findViewById(R.id.textFileName);

            ImageView imageFormat = (ImageView) dlg.findViewById(R.id.imageFile);
            ImageView imageShare = (ImageView) dlg.findViewById(R.id.imageShare);

            LinearLayout layoutFormat = (LinearLayout) dlg.findViewById(R.id.layoutFormat);
            LinearLayout layoutShare = (LinearLayout) dlg.findViewById(R.id.layoutShare);

            Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            textFileName.setText("database.db");
            imageFormat.setImageResource(R.drawable.database);
            imageShare.setImageResource(R.drawable.cellphone);
            layoutFormat.setVisibility(View.GONE);
            layoutShare.setVisibility(View.GONE);

            imageFormat.setEnabled(false);

            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fileManager.createBackup();
                    textLastBackup.setText(fileManager.getDateLastBackup());
                    dlg.dismiss();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    /**
     * Lists the backups from fileManager.getListBackups(true). Tapping an entry restores it, Clear
     * All asks for confirmation, and Close runs updateDatabase so the rest of the app sees any
     * restored data.
     */
    private void dialogListBackups() {

        if(!activity.isFinishing()) {

            final List<RowFileBackup> list = fileManager.getListBackups(true);

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_shedule);

            TextView titleDialog = dialog.setTitleDialog(R.id.titleDialog);
            TextView textInfo = dialog.setTextDialog(R.id.textInfo);

            final ListView listBackups = (ListView) dlg.findViewById(R.id.listShedule);
            final Button buttonClearAll = dialog.setButtonDialog(R.id.buttonCleanAll);
            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);

            textInfo.setVisibility(View.GONE);
            titleDialog.setText(R.string.dialog_backup);

            listBackups.setAdapter(new AdapterFileBackup(context, list));
            listBackups.setClickable(false);
            listBackups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row is taken from the list loaded when this dialog opened; the position
                    // comes from the adapter's current list.
                    RowFileBackup row = list.get(position);
                    fileManager.restoreDatabase(row.getFile(), row.getType());
                }
            });

            buttonClearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Disabled before asking, so the confirmation cannot be opened twice. It stays
                    // disabled even if the user answers no.
                    buttonClearAll.setEnabled(false);
                    deleteAllBackups(listBackups);
                }
            });

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    updateDatabase();
                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    /**
     * Asks before deleting. On yes, all backups are deleted and the list is reloaded into a new
     * adapter so the open dialog shows the result.
     */
    private void deleteAllBackups(final ListView listBackups) {

        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);

            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            text.setText(func.getstr(R.string.message_question_10));
            buttonOk.setText(func.getstr(R.string.button_yes));
            buttonCancel.setText(func.getstr(R.string.button_no));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fileManager.deleteAllBackups();

                    List<RowFileBackup> list = fileManager.getListBackups(true);

                    listBackups.setAdapter(new AdapterFileBackup(context, list));

                    dlg.dismiss();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    /**
     * Opens a writable database just to call onDatabaseChanged, closes it, then refreshes the
     * counters in the database view. In tablet landscape it also updates the main balance, since
     * that view is shown beside the settings.
     */
    private void updateDatabase() {

        Database database = new Database(context);
        SQLiteDatabase db = database.getWritableDatabase();

        database.onDatabaseChanged(db);
        database.close();

        fileManager.updateDatabaseCounters();

        if(func.isTabletLandscape()) {
            ActivityMain.updateBalance();
        }
    }

    //OPCION DE CONTRASEÑA
    private void optionPassword() {

        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_password);

            // Protection is "si" when on, and the three keys default to empty. The stored password
            // is only put into the fields when protection is on.
            final String protection = preferences.getString("protection", "");
            final String password = preferences.getString("password", "");
            final String email = preferences.getString("password_email", "");

            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);
            dialog.setTextDialog(R.id.text4);

            final CheckBox checkProtection = dialog.setCheckBoxDialog(R.id.checkActivar);
            final EditText editPassword1 = (EditText) dlg.findViewById(R.id.editPassword1);
            final EditText editPassword2 = (EditText) dlg.findViewById(R.id.editPassword2);
            final EditText editEmail = (EditText) dlg.findViewById(R.id.editEmail);
            Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            // When protection is off, all three inputs start disabled; the checkbox listener
            // enables or disables them together.
            if(protection.equals("si")) {
                checkProtection.setChecked(true);
                editPassword1.setText(password);
                editPassword2.setText(password);
            }
            else {
                editPassword1.setEnabled(false);
                editPassword2.setEnabled(false);
                editEmail.setEnabled(false);
            }

            editEmail.setText(email);

            checkProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    editPassword1.setEnabled(isChecked);
                    editPassword2.setEnabled(isChecked);
                    editEmail.setEnabled(isChecked);
                }
            });

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the first field is validated. It must be non-empty and contain no
                    // space, and both failures show message_attention_08 and return with the
                    // dialog still open. For example, "ab c" is rejected, while "abc" and "abd"
                    // pass this check but fail the match below with message_attention_09.
                    String pass = editPassword1.getText().toString();

                    if(checkProtection.isChecked()) {

                        if(pass.equals("")) {

                            dialog.createDialog(R.string.message_attention_08, "", R.layout.dialog_attention);

                            return;
                        }
                        else if(pass.indexOf(" ") > -1) {

                            dialog.createDialog(R.string.message_attention_08, "", R.layout.dialog_attention);

                            return;
                        }

                        if(pass.equals(editPassword2.getText().toString())) {

                            // On a match, the three values are committed separately, an
                            // information message is shown, and the dialog closes.
                            preferences.edit().putString("protection", "si").commit();
                            preferences.edit().putString("password", pass).commit();
                            preferences.edit().putString("password_email", editEmail.getText().toString()).commit();

                            dialog.createDialog(R.string.message_information_03, "", R.layout.dialog_information);

                            dlg.dismiss();
                        }
                        else {
                            dialog.createDialog(R.string.message_attention_09, "", R.layout.dialog_attention);
                        }
                    }
                    else {

                        // Unchecking protection clears the password and email and marks protection
                        // "no".
                        dlg.dismiss();

                        preferences.edit().putString("protection", "no").commit();
                        preferences.edit().putString("password", "").commit();
                        preferences.edit().putString("password_email", "").commit();
                    }

                    // Runs after every save path that does not return early, including the
                    // mismatch case, so the app icon reflects the stored protection state.
                    ActivityMain.updateIconApp(func);
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    //OPCION PARA CALIFICAR LA APP

    private void optionRateApp() {

        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_rate_app);

            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);

            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the store app's market scheme first; if no activity can handle it, it
                    // falls back to the store web page for the same package.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + func.getPackageApp())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + func.getPackageApp())));
                    }

                    dlg.dismiss();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    //OPCION PARA COMPRAR LA VERSION PRO

    private void optionAboutPRO() {

        // Same tablet pattern as optionDatabase: in tablet landscape the purchase screen is
        // inflated into a dialog, otherwise ActivityAboutPRO is started.
        if(func.isTabletLandscape() && !activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_for_tablet);

            TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            final ViewGroup container = (ViewGroup) dlg.findViewById(R.id.frameContainer);

            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_about_pro, null);
            Theme appTheme = new Theme(context, view);
            appTheme.setScrollMain(R.id.scrollMain);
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

            CheckBox checkDontShow = (CheckBox) view.findViewById(R.id.checkDontShow);
            Button buttonBuy = appTheme.setButtonNormal(R.id.buttonBuy);
            Button buttonClose = appTheme.setButtonNormal(R.id.buttonClose);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);

            // The "don't show" box is hidden with INVISIBLE, which keeps its space in the layout.
            checkDontShow.setVisibility(View.INVISIBLE);
            textTitle.setText(func.getstr(R.string.title_activity_about_pro));

            buttonBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the store entry for func.getPackageLicense(), falling back to the
                        // web page when no app handles the market scheme.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + func.getPackageLicense())));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + func.getPackageLicense())));
                    }
                }
            });

            // The layout's own Close button and the dialog's OK button both just dismiss.
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dlg.dismiss();
                }
            });

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            container.addView(view);

            dlg.show();
        }
        else {
            startActivity(new Intent(context, ActivityAboutPRO.class));
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    //OPCION ACERCA DEL DESARROLLO

    private void optionDevelopment() {

        // In tablet landscape the development screen is shown in a dialog; otherwise
        // ActivityDevelopment is started.
        if(func.isTabletLandscape() && !activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_for_tablet);

            TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            final ViewGroup container = (ViewGroup) dlg.findViewById(R.id.frameContainer);

            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_development, null);
            Theme appTheme = new Theme(context, view);
            appTheme.setTextNormal(R.id.text0);
            appTheme.setTextNormal(R.id.text1);
            appTheme.setTextNormal(R.id.text2);
            appTheme.setTextNormal(R.id.text3);
            appTheme.setTextNormal(R.id.text4);

            Button buttonFAQ = appTheme.setButtonNormal(R.id.buttonFAQ);
            Button buttonSuggestions = appTheme.setButtonNormal(R.id.buttonSuggestions);
            Button buttonTranslations = appTheme.setButtonNormal(R.id.buttonTranslations);

            textTitle.setText(func.getstr(R.string.title_activity_development));

            appTheme.setLayoutDialog(R.id.layoutMain);
            appTheme.setHeaderText(R.id.textContributions);
            appTheme.setCellNormal(R.id.textElment1);
            appTheme.setCellNormal(R.id.textElment2);
            appTheme.setCellNormal(R.id.textElment3);
            appTheme.setCellNormal(R.id.textElment4);
            appTheme.setCellNormal(R.id.textElment5);
            appTheme.setCellNormal(R.id.textElment6);
            appTheme.setCellNormal(R.id.textElment7);
            appTheme.setCellNormal(R.id.textElment8);

            // The FAQ button opens the FAQ page. The suggestions button first asks whether the FAQ
            // was read, and the translations button opens the translation form.
            buttonFAQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openLink();
                }
            });

            buttonSuggestions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogReadFAQ();
                }
            });

            buttonTranslations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogTranslations();
                }
            });

            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            container.addView(view);

            dlg.show();
        }
        else {
            startActivity(new Intent(context, ActivityDevelopment.class));
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    //ABRIR LA PAGINA DE PREGUNTAS FRECUENTES

    private void openLink() {

        // Picks the Spanish FAQ page when the "lenguage" string resource is "spanish", and the
        // English page for any other value.
        String uri = "http://www.app-faq.example/faq_english.html";

        if(func.getstr(R.string.lenguage).equals("spanish")) {
            uri = "http://www.app-faq.example/faq_spanish.html";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        activity.startActivity(intent);
    }

    //CONFIRMACION DE LECTURA DEL FAQ

    private boolean dialogReadFAQ() {

        boolean read = false;

        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);

            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            text.setText(R.string.message_question_14);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();

                    dialogSuggestions();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();

                    openLink();
                }
            });

            dlg.show();
        }

        return read;
    }

    //COLABORAR ENVIANDO SUGERENCIAS

    private void dialogSuggestions() {

        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_suggestions);
            final EditText editBody = (EditText) dlg.findViewById(R.id.editBody);
            Button buttonSend = dialog.setSpinnerDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            dialog.setTextDialog(R.id.textEmail);

            buttonSend.setEnabled(false);
            editBody.addTextChangedListener(func.getWatcher(editBody, buttonSend));

            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The body is the user's text, a blank line, then the lines from
                    // getDeviceInfo. The subject is the app name and version from getAppVersion.
                    String text = editBody.getText().toString() + "\n \n" + getDeviceInfo();

                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
                    email.putExtra(Intent.EXTRA_SUBJECT, getAppVersion());
                    email.putExtra(Intent.EXTRA_TEXT, text);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    email.setType("message/rfc822");
                    startActivity(Intent.createChooser(email, func.getstr(R.string.app_name)));

                    dlg.dismiss();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    //COLABORAR CON TRADUCCIONES

    private void dialogTranslations() {

        if(!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_translate);
            Button buttonString = dialog.setSpinnerDialog(R.id.buttonString);

            final EditText editString = (EditText) dlg.findViewById(R.id.editString);
            Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);

            buttonSend.setEnabled(false);
            editString.addTextChangedListener(func.getWatcher(editString, buttonSend));

            buttonString.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Builds a second dialog from getListStrings; this local dlg shadows the
                    // form's dialog, so picking an item closes only the list.
                    if(!activity.isFinishing()) {

                        final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
                        final List<String> list = getListStrings();
                        ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);

                        listChoice.setAdapter(new ArrayAdapter<>(dlg.getContext(), android.R.layout.simple_list_item_1, list));
                        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                originalString = list.get(position);

                                editString.setText(originalString);

                                dlg.dismiss();
                            }
                        });

                        dlg.show();
                    }
                }
            });

            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Refuses to send when nothing was picked or the text is unchanged, showing
                    // message_attention_15.
                    if(originalString == null || originalString.equals(editString.getText().toString())) {

                        dialog.createDialog(R.string.message_attention_15, "", R.layout.dialog_attention);
                    }
                    else {
                        // The body has the language, the quoted original, an arrow line and the
                        // quoted new text. For example, with language "spanish", original "Save"
                        // and edit "Guardar", the lines are spanish, 'Save' , ->, 'Guardar'.
                        String text = func.getstr(R.string.lenguage) + "\n" + "'" + originalString + "' \n" + "->" + "\n" + "'" +
                            editString.getText().toString() + "'";

                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, getAppVersion() + " sugerencia de traducción");
                        email.putExtra(Intent.EXTRA_TEXT, text);
                        email.setType("message/rfc822");
                        startActivity(Intent.createChooser(email, func.getstr(R.string.app_name)));

                        dlg.dismiss();
                    }
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    /**
     * Returns the app name, a space and the installed versionName. If the package cannot be found,
     * the version part is "?".
     */
    private String getAppVersion() {
        String appName = func.getstr(R.string.app_name);

        String version = "?";

        try {
            PackageManager manager = context.getPackageManager();
            version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        return appName + " " + version;
    }

    /**
     * Builds the device block for feedback emails: the package name by PRO state, several Build
     * fields, and a country code.
     */
    private String getDeviceInfo() {

        String pro = "mic.app.gastosdiarios";

        if(func.isPRO()) {
            pro = "mic.app.gastosdiarios_licencia";
        }

        // The country comes from the SIM. On layouts flagged as tablets it comes from the
        // configuration locale instead.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryISO = tm.getSimCountryIso();

        if(getResources().getBoolean(R.bool.isTablet)) {
            countryISO = context.getResources().getConfiguration().locale.getCountry();
        }

        return
            "Device: " + Build.DEVICE + "\n" +
                "Model: " + Build.MODEL + "\n" +
                "Serial: " + Build.SERIAL + "\n" +
                "ID: " + Build.ID + "\n" +
                "Display: " + Build.DISPLAY + "\n" +
                "Android: " + Build.VERSION.RELEASE + "\n" +
                "Country: " + countryISO + "\n" +
                "Package: " + pro;
    }

    /**
     * Collects the text of every string resource through reflection on R.string, skipping the
     * eighteen names listed. It removes duplicate texts and sorts the result.
     */
    private List<String> getListStrings() {

        Field[] fields = R.string.class.getFields();
        List<String> list = new ArrayList<>();

        try {
            for(int i = 0; i < fields.length; i++) {

                String name = fields[i].getName();

                if(!name.equals("about_app_1") && !name.equals("developer_name") && !name.equals("about_app_5") &&
                    !name.equals("text_empty") && !name.equals("lenguage") && !name.equals("operation_text_5") &&
                    !name.equals("main_number_1") && !name.equals("main_number_2") && !name.equals("list_report_text_2") &&
                    !name.equals("datepicker_text") && !name.equals("timepicker_text") && !name.equals("main_number_3") &&
                    !name.equals("list_mov_text_2") && !name.equals("list_mov_text_3") && !name.equals("list_mov_text_4") &&
                    !name.equals("list_operation_text_08") && !name.equals("infinite_symbol") && !name.equals("message_attention_20")) {

                    // The fields are static, so getInt reads the resource id whatever argument is
                    // passed. func.getstr then resolves that id to its text.
                    list.add(func.getstr(fields[i].getInt(R.string.class)));
                }
            }
        } catch (Exception ignored) {}

        // The HashSet drops repeated texts and the sort restores a fixed order, case-sensitive
        // with capitals first. For example, "OK", "Cancel", "OK" become "Cancel", "OK".
        HashSet<String> hash = new HashSet<>();
        hash.addAll(list);

        list.clear();
        list.addAll(hash);
        Collections.sort(list);

        return list;
    }

    /**
     * In tablet landscape the help screen is shown in a dialog; otherwise ActivityHelp is started
     * with the same slide animation as the other screens.
     */
    private void optionHelp() {

        if(func.isTabletLandscape() && !activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_for_tablet);

            TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            final ViewGroup container = (ViewGroup) dlg.findViewById(R.id.frameContainer);

            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_help, null);

            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);

            Theme appTheme = new Theme(context, view);
            appTheme.setTextNormal(R.id.text1);
            appTheme.setTextNormal(R.id.text2);
            appTheme.setTextNormal(R.id.text3);
            appTheme.setTextNormal(R.id.text4);
            appTheme.setTextNormal(R.id.text5);
            appTheme.setTextNormal(R.id.text6);
            appTheme.setTextNormal(R.id.text7);
            appTheme.setTextNormal(R.id.text8);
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

            textTitle.setText(func.getstr(R.string.title_activity_help));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            container.addView(view);

            dlg.show();
        }
        else {
            startActivity(new Intent(context, ActivityHelp.class));
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
}
