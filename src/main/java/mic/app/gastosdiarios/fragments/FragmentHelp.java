/*
 * Builds the help screen: it styles its texts through Theme, hides the PRO help section unless
 * func.isScreenPRO() is true, and counts taps on one text. From the third tap on, each tap opens a
 * dialog that writes "si" or "no" under the "filters_list" preference key.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;

//pantalla "Ayuda», se divide en varias secciones
public class FragmentHelp extends Fragment {

    private Activity activity;
    private Function func;
    private Context context;
    private SharedPreferences preferences;
    private CustomDialog dialog;
    private Theme appTheme;
    /**
     * Taps on text9 since this fragment was created; it is never reset, so every tap after the
     * third opens the dialog again.
     */
    private int filterCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_help, container, false);
        // Needs a non-null container, since both Function and the context come from it.
        func = new Function(container.getContext());
        context = container.getContext();

        dialog = new CustomDialog(context, activity);
        // Fetched once here; filterDialog writes to it when a button is pressed.
        preferences = func.getSharedPreferences();

        appTheme = new Theme(context, v);
        appTheme.setScrollMain(R.id.scrollMain);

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

        LinearLayout layoutHelpPRO = (LinearLayout) v.findViewById(R.id.layoutHelpPRO);
        if(!func.isScreenPRO()){
            // GONE removes the PRO section from the layout entirely, so it takes no space on
            // non-PRO screens.
            layoutHelpPRO.setVisibility(View.GONE);
        }

        //al pulsar el texto tres veces o más, se abre el dialogo de filtros
        TextView textList = appTheme.setTextNormal(R.id.text9);
        textList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                filterCount++;
                // Taps one and two only count; tap three opens the dialog, and tap four opens it
                // again.
                if (filterCount >= 3) {
                    filterDialog();
                }
            }
        });

        return v;
    }

    /**
     * Reuses the generic confirm layout with fixed English labels, so the text does not follow the
     * app's language.
     */
    private void filterDialog(){
        if(!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            buttonOk.setText("Enable");
            buttonCancel.setText("Disable");
            text.setText("Enable or disable filters from the list of movements?");

            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // commit writes the value synchronously before the dialog is dismissed.
                    preferences.edit().putString("filters_list", "si").commit();
                    dlg.dismiss();
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    preferences.edit().putString("filters_list", "no").commit();
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }
}
