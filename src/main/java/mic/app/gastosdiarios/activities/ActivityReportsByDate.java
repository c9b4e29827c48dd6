/*
 * Hosts FragmentReportsByDate under the shared toolbar of ActivityFragmentHost, titled with the
 * reports-by-date string.
 */
package mic.app.gastosdiarios.activities;

import android.support.v4.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentReportsByDate;

public class ActivityReportsByDate extends ActivityFragmentHost {

	@Override
	protected Fragment createFragment() {return new FragmentReportsByDate();}

	@Override
	protected int getTitleId() {return R.string.title_activity_reports_by_date;}
}
