/*
 * Hosts FragmentAboutPRO under the shared toolbar of ActivityFragmentHost, with the about-PRO
 * title.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentAboutPRO;

public class ActivityAboutPRO extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentAboutPRO();}

	@Override
	protected int getTitleId() {return R.string.title_activity_about_pro;}
}
