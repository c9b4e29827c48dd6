// Stand-in for Google Play services (common API), written for this project: the library is not
// served by any registry and its servers can't be reached.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A result already worked out, handed to its callback on the main thread. */
public class PendingResult<R extends Result> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
