/*
 * Hosts FragmentFrequentRecords under the shared toolbar of ActivityFragmentHost, titled with the
 * frequent records string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;

public class ActivityFrequentRecords extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentFrequentRecords();}

	@Override
	protected int getTitleId() {return R.string.title_activity_frequent_records;}
}
