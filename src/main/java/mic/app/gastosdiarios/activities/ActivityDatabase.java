/*
 * Hosts FragmentDatabase under the shared toolbar of ActivityFragmentHost, titled with the
 * database dialog string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentDatabase;

public class ActivityDatabase extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentDatabase();}

	@Override
	protected int getTitleId() {return R.string.dialog_database;}
}
