/*
 * Hosts FragmentAgenda under the shared toolbar of ActivityFragmentHost, titled with the agenda
 * string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentAgenda;

public class ActivityAgenda extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentAgenda();}

	@Override
	protected int getTitleId() {return R.string.title_activity_agenda;}
}
