/*
 * Full-screen chart screen with no title bar, which reports its start and stop to the analytics
 * tracker.
 */
package mic.app.gastosdiarios.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;

import mic.app.gastosdiarios.graphics.ViewGraphics;

/**
 * Shows the chart chosen by the prefs "title_graph" and "type_graph".
 */
public class ActivityGraph extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The view draws the chart itself and gets this activity as both its context and its
		// activity.
		setContentView(new ViewGraphics(this, this));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tracking starts here and ends in onStop, following visibility.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
