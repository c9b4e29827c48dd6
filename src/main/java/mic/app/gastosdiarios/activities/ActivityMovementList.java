/*
 * Hosts FragmentMovementList under the shared toolbar of ActivityFragmentHost, titled with the
 * movement list string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentMovementList;

public class ActivityMovementList extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentMovementList();}

	@Override
	protected int getTitleId() {return R.string.title_activity_movement_list;}
}
