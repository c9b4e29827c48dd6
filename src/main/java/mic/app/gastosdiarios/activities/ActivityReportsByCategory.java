/*
 * Hosts FragmentReportsByCategory under the shared toolbar of ActivityFragmentHost, titled with
 * the reports-by-category string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentReportsByCategory;

public class ActivityReportsByCategory extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentReportsByCategory();}

	@Override
	protected int getTitleId() {return R.string.title_activity_reports_by_category;}
}
