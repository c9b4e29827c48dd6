/*
 * Hosts FragmentSettings under the shared toolbar, and keeps that toolbar's title and back image
 * in static fields so the settings fragment can recolour them at once.
 */
package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;
import android.widget.TextView;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentSettings;

public class ActivitySettings extends ActivityFragmentHost {

	// Toolbar views of the most recently created instance, for updateTheme().
	private static TextView textTitle;
	private static ImageButton imageBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate, whose setContentView inflates the toolbar, so findViewById
		// finds these views.
		textTitle = (TextView) findViewById(R.id.titleApp);
		imageBack = (ImageButton) findViewById(R.id.imageApp);
	}

	@Override
	protected Fragment createFragment() {return new FragmentSettings();}

	@Override
	protected int getTitleId() {return R.string.title_activity_settings;}

	/**
	 * Restyles the toolbar after the theme is changed in FragmentSettings.
	 */
	public static void updateTheme(int headerTextColor, int toolBarBackground, int imageToolBar) {
		// Static, so it restyles the toolbar of the last created settings screen, and it needs
		// onCreate to have run at least once.
		textTitle.setTextColor(headerTextColor);
		textTitle.setBackgroundResource(toolBarBackground);
		imageBack.setImageResource(imageToolBar);
		imageBack.setBackgroundResource(toolBarBackground);
	}
}
