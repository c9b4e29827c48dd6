/*
 * Hosts FragmentAddExpenses under the shared toolbar of ActivityFragmentHost, titled with the
 * expense string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentAddExpenses;

public class ActivityAddExpenses extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentAddExpenses();}

	@Override
	protected int getTitleId() {return R.string.expense;}
}
