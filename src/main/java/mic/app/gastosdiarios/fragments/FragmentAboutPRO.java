/*
 * Builds the PRO-version information screen: it inflates the layout, applies the app theme to the
 * scroll area, the texts and the controls, and sets up a buy button that opens a store page. When
 * func.isPRO() is true the whole control row is hidden. Otherwise the buy button stays visible
 * while the don't-show checkbox and close button are made invisible. The activity is saved in
 * onAttach, and context and func are set in onCreateView, so the buy listener needs both to have
 * run.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;

public class FragmentAboutPRO extends Fragment {
	
	private Activity activity;
	private Context context;
	private Function func;

	public FragmentAboutPRO () {}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept in a field so the buy listener can start activities after the view is built.
		this.activity = getActivity();
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_about_pro, container, false);
		// The context comes from the parent container, so this fragment has to be inflated inside
		// one.
		context = container.getContext();
		func = new Function(context);
		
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
		
        LinearLayout layoutControls = (LinearLayout) view.findViewById(R.id.layoutControls);
        
        CheckBox checkDontShow = appTheme.setCheckBoxNormal(R.id.checkDontShow);
        Button buttonBuy = appTheme.setButtonNormal(R.id.buttonBuy);
        Button buttonClose = appTheme.setButtonNormal(R.id.buttonClose);
        
        // INVISIBLE keeps the checkbox and close button's space in the layout, so the buy button
        // does not shift, while GONE removes the whole row.
        if (func.isPRO())
        	layoutControls.setVisibility(View.GONE);
        else {
        	checkDontShow.setVisibility(View.INVISIBLE);
        	buttonClose.setVisibility(View.INVISIBLE);
        }
		
		buttonBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Tries the market: scheme first; when no installed app handles it,
					// ActivityNotFoundException falls back to the web store URL with the same
					// package path.
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://" + func.getPackageLicense())));
				} catch (ActivityNotFoundException e) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/" + func.getPackageLicense())));
				}
			}
        });
		
		return view;
	}
}
