// Stand-in for Google Play services (common API), written for this project: the library is not
// served by any registry and its servers can't be reached.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** A failed connection; the stand-in has no screen to resolve it. */
public class ConnectionResult {

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution");
	}
}
