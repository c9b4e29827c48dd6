/*
 * Builds the development screen: it styles the layout through Theme and wires three buttons, one
 * that opens a FAQ web page, one that asks whether the FAQ was read before opening a suggestions
 * dialog, and one that opens a translation dialog. Both dialogs send their result through a mail
 * chooser whose subject comes from getAppVersion. In the translation dialog the user picks a
 * string from a sorted list built by reflection over R.string, edits it and sends both texts. The
 * field originalString carries the picked text from the choice list to the send handler, and every
 * dialog is built only while the host activity is not finishing.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;

public class FragmentDevelopment extends Fragment {
    
    private Activity activity;
    /**
     * Static, so all instances share the one set by the latest onCreateView; getAppVersion and
     * getDeviceInfo read it, so they depend on onCreateView having run first.
     */
    private static Context context;
    private Function func;
    private Theme appTheme;
    private CustomDialog dialog;
    /**
     * Text picked in the translation list; null until an item is chosen, and never cleared, so a
     * later translation dialog starts with the previous pick.
     */
    private String originalString;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView, so the CustomDialog built there receives the host activity used
        // by the isFinishing guards and by openLink.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_development, container, false);

        // The context comes from the container, so this needs a non-null container.
        context = container.getContext();
        func = new Function(context);
        // One CustomDialog helper serves every dialog on this screen; each dialog method calls
        // buildDialog first and then fetches that dialog's views through the helper.
        dialog = new CustomDialog(context, activity);

        appTheme = new Theme(context, v);
        appTheme.setScrollMain(R.id.scrollMain);

        appTheme.setTextNormal(R.id.text0);
        appTheme.setTextNormal(R.id.text1);
        appTheme.setTextNormal(R.id.text2);
        appTheme.setTextNormal(R.id.text3);
        appTheme.setTextNormal(R.id.text4);

        Button buttonFAQ = appTheme.setButtonNormal(R.id.buttonFAQ);
        Button buttonSuggestions = appTheme.setButtonNormal(R.id.buttonSuggestions);
        Button buttonTranslations = appTheme.setButtonNormal(R.id.buttonTranslations);

        appTheme.setHeaderText(R.id.textContributions);
        appTheme.setCellNormal(R.id.textElment1);
        appTheme.setCellNormal(R.id.textElment2);
        appTheme.setCellNormal(R.id.textElment3);
        appTheme.setCellNormal(R.id.textElment4);
        appTheme.setCellNormal(R.id.textElment5);
        appTheme.setCellNormal(R.id.textElment6);
        appTheme.setCellNormal(R.id.textElment7);
        appTheme.setCellNormal(R.id.textElment8);

        //abre las preguntas frecuentes en el navegador web
        buttonFAQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openLink();
            }
        });

        //pregunta si ya leyó las preguntas frecuentes antes de enviar sugerencias
        buttonSuggestions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogReadFAQ();
            }
        });

        //permite sugerir traducciones
        buttonTranslations.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogTranslations();
            }
        });

        return v;
    }

    //abre las preguntas frecuentes en el navegador web, según el idioma
    private void openLink(){
        String url = "http://www.faq-site.example/faq_english.html";
        // Only the exact resource value "spanish" selects the Spanish page; any other language
        // value falls back to the English one.
        if(func.getstr(R.string.lenguage).equals("spanish")){
            url = "http://www.faq-site.example/faq_spanish.html";
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(i);
    }

    /**
     * Confirm leads on to the suggestions form, while cancel sends the user to the FAQ page
     * instead; the returned flag stays false in every case.
     */
    private boolean dialogReadFAQ(){
        boolean read = false;
        if(!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            text.setText(R.string.message_question_14);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing first keeps a single dialog on screen before the suggestions
                    // dialog is built.
                    dlg.dismiss();
                    dialogSuggestions();
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dlg.dismiss();
                    openLink();
                }
            });
            dlg.show();
        }
        return(read);
    }

    //dialogo, permite enviar sujerencias
    private void dialogSuggestions(){
        if(!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_suggestions);
            TextView textEmail = dialog.setTextDialog(R.id.textEmail);

            final EditText editBody = (EditText) dlg.findViewById(R.id.editBody);
            Button buttonSend = dialog.setSpinnerDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            // Send starts disabled; the watcher from Function receives both the edit field and
            // this button.
            buttonSend.setEnabled(false);
            editBody.addTextChangedListener(func.getWatcher(editBody, buttonSend));

            buttonSend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The typed text, a blank separator line, then the device block; typing "crash
                    // on save" gives "crash on save", a blank line, then the lines from "Device:"
                    // through "Package:".
                    String emailBody = editBody.getText().toString() +"\n \n"+ getDeviceInfo();

                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getAppVersion());
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
                    // The message/rfc822 type limits the chooser to apps that handle mail, and the
                    // chooser title is the app name.
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, func.getstr(R.string.app_name)));

                    dlg.dismiss();
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    //dialogo, permite enviar traducciones
    private void dialogTranslations(){
        if(!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_translate);
            TextView text1 = dialog.setTextDialog(R.id.text1);
            TextView text2 = dialog.setTextDialog(R.id.text2);

            Button buttonString = dialog.setSpinnerDialog(R.id.buttonString);
            final EditText editString = (EditText) dlg.findViewById(R.id.editString);
            Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            buttonSend.setEnabled(false);
            editString.addTextChangedListener(func.getWatcher(editString, buttonSend));

            buttonString.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!activity.isFinishing()) {
                        final Dialog dialogChoice = dialog.buildDialog(R.layout.dialog_list_choice);
                        // Rebuilt on every press, so the list always comes from the current
                        // R.string fields and language.
                        final List<String> list = getListStrings();
                        ListView listChoice = (ListView) dialogChoice.findViewById(R.id.listChoice);
                        listChoice.setAdapter(new ArrayAdapter<>(dialogChoice.getContext(), android.R.layout.simple_list_item_1, list));
                        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                // Kept in the field so the send handler can compare the chosen
                                // text with the edited one.
                                originalString = list.get(position);
                                editString.setText(originalString);
                                dialogChoice.dismiss();
                            }
                        });
                        dialogChoice.show();
                    }
                }
            });
            buttonSend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Rejects a send when nothing was picked or the edit equals the pick; the
                    // attention message shows and the translation dialog stays open. Picking
                    // "Save" and sending "Save" unchanged is rejected.
                    if(originalString == null || originalString.equals(editString.getText().toString())){
                        dialog.createDialog(R.string.message_attention_15, "", R.layout.dialog_attention);
                    } else {
                        // Language value on the first line, then the quoted original, an arrow
                        // line and the quoted edit; with "spanish", "Save" and "Guardar" the body
                        // reads spanish, 'Save', ->, 'Guardar' on successive lines.
                        String emailBody  = func.getstr(R.string.lenguage) +"\n"
                                +"'"+ originalString +"' \n"+ "->" +"\n"+"'"+ editString.getText().toString() +"'";

                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getAppVersion()+" sugerencia de traducción");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
                        emailIntent.setType("message/rfc822");
                        startActivity(Intent.createChooser(emailIntent, func.getstr(R.string.app_name)));
                        dlg.dismiss();
                    }
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Joins the app name and versionName with a space, so version 2.1 gives the app name followed
     * by " 2.1"; if the package lookup throws NameNotFoundException, "?" takes the version's
     * place.
     */
    private String getAppVersion(){
        String app = func.getstr(R.string.app_name);
        String version = "?";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return(app +" "+ version);
    }

    /**
     * Builds the device block added to suggestion mails; the Package line names the licensed
     * package only when func.isPRO() is true.
     */
    private String getDeviceInfo(){
        String pro = "mic.app.gastosdiarios";
        if(func.isPRO()) {
            pro = "mic.app.gastosdiarios_licencia";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM country code by default; when the isTablet boolean resource is true, the locale's
        // country replaces it.
        String country = manager.getSimCountryIso();

        if(getResources().getBoolean(R.bool.isTablet)){
            country = context.getResources().getConfiguration().locale.getCountry();
        }

        return("Device: " + Build.DEVICE +
                        "\nModel: " + Build.MODEL +
                        "\nSerial: "+ Build.SERIAL +
                        "\nID: " + Build.ID +
                        "\nDisplay: " + Build.DISPLAY +
                        "\nAndroid: " + Build.VERSION.RELEASE +
                        "\nCountry: " + country +
                        "\nPackage: " + pro);
    }

    /**
     * Reads every public field of R.string, skips the names in the exclusion list, and resolves
     * each remaining id to its text through func.getstr. A reflection failure ends the loop early
     * and keeps the strings gathered so far.
     */
    private List<String> getListStrings(){
        Field[] fields = R.string.class.getFields();
        List<String> list = new ArrayList<>();

        try {
            for (int i=0; i < fields.length ; i++) {
                String name = fields[i].getName();
                if (!name.equals("about_app_1") && !name.equals("developer_name") &&
                        !name.equals("about_app_5") && !name.equals("text_empty") &&
                        !name.equals("lenguage") && !name.equals("operation_text_5") &&
                        !name.equals("main_number_1") && !name.equals("main_number_2") &&
                        !name.equals("list_report_text_2") && !name.equals("datepicker_text") &&
                        !name.equals("timepicker_text") && !name.equals("main_number_3") &&
                        !name.equals("list_mov_text_2") && !name.equals("list_mov_text_3") &&
                        !name.equals("list_mov_text_4") && !name.equals("list_operation_text_08") &&
                        !name.equals("infinite_symbol") && !name.equals("message_attention_20") &&
                        !name.equals("number") && !name.equals("development_translator_01") &&
                        !name.equals("development_translator_02") && !name.equals("development_translator_03")) {

                    // The fields are static, so getInt ignores the object it is given and returns
                    // the resource id.
                    list.add(func.getstr(fields[i].getInt(R.string.class)));
                }
            }
        } catch (Exception e) {
        }
        //evita duplicados
        HashSet<String> hash = new HashSet<>();
        // Passing through a HashSet drops repeated texts, so two resources that both read "OK"
        // appear once.
        hash.addAll(list);
        list.clear();
        list.addAll(hash);
        // The set loses order, so the list is sorted afterwards in String natural order, where
        // uppercase letters come before lowercase ones.
        Collections.sort(list);
        return(list);
    }
}
