// Stand-in for the Dropbox Core SDK v1, written for this project: the library is not served by any
// registry and its servers can't be reached.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

/**
 * Plain stand-in for the sign-in: startAuthentication records that it was asked, and
 * finishAuthentication then hands out a new local token.
 */
public class AndroidAuthSession extends Session {

	private boolean started;

	public AndroidAuthSession(AppKeyPair appKeyPair) {
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	public void startAuthentication(Context context) {
		started = true;
	}

	public boolean authenticationSuccessful() {
		return started;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (!started) {
			throw new IllegalStateException("Authentication was not started");
		}
		accessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}
}
