/*
 * Hosts FragmentDevelopment under the shared toolbar of ActivityFragmentHost, titled with the
 * development activity string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentDevelopment;

public class ActivityDevelopment extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentDevelopment();}

	@Override
	protected int getTitleId() {return R.string.title_activity_development;}
}
