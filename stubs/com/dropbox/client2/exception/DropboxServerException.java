// Stand-in for the Dropbox Core SDK v1, written for this project: the library is not served by any
// registry and its servers can't be reached.
package com.dropbox.client2.exception;

/** An error answer: its HTTP-like code and body. */
public class DropboxServerException extends DropboxException {

	public static final int _304_NOT_MODIFIED = 304;
	public static final int _401_UNAUTHORIZED = 401;
	public static final int _403_FORBIDDEN = 403;
	public static final int _404_NOT_FOUND = 404;
	public static final int _406_NOT_ACCEPTABLE = 406;
	public static final int _415_UNSUPPORTED_MEDIA = 415;

	public static class Error {
		public String error;
		public String userError;
	}

	public final int error;
	public final Error body = new Error();

	public DropboxServerException(int error, String message) {
		super(message);
		this.error = error;
		body.error = message;
	}
}
