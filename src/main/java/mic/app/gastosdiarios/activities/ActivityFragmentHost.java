package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;

/**
 * Portrait screen: the fragment from createFragment() under the themed toolbar, whose title is
 * getTitleId() and whose image goes back.
 */
public abstract class ActivityFragmentHost extends FragmentActivity {

	protected abstract Fragment createFragment();

	protected abstract int getTitleId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment);

		Theme appTheme = new Theme(this, getWindow().getDecorView().findViewById(android.R.id.content));
		appTheme.setToolBarTitle(R.id.titleApp).setText(getTitleId());
		appTheme.setToolBarImage(R.id.imageApp).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {finish();}
		});

		// A recreated activity gets its fragment back from the fragment manager.
		if(savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.frameContainer, createFragment()).commit();
	}

	/**
	 * Also reached by the back key.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
