// Stand-in for the Dropbox Core SDK v1, written for this project: the library is not served by any
// registry and its servers can't be reached.
package com.dropbox.client2.session;

/** Linked while it holds an access token. */
public class Session {

	public enum AccessType { DROPBOX, APP_FOLDER }

	protected AccessTokenPair accessTokenPair;

	public boolean isLinked() {
		return accessTokenPair != null;
	}

	public void unlink() {
		accessTokenPair = null;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}
}
