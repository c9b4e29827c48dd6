/*
 * Hosts FragmentAddIncome under the shared toolbar of ActivityFragmentHost, titled with the income
 * string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentAddIncome;

public class ActivityAddIncome extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentAddIncome();}

	@Override
	protected int getTitleId() {return R.string.income;}
}
