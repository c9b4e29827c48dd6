/*
 * Hosts FragmentProjections under the shared toolbar of ActivityFragmentHost, titled with the
 * projections activity string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentProjections;

public class ActivityProjections extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentProjections();}

	@Override
	protected int getTitleId() {return R.string.title_activity_projections;}
}
