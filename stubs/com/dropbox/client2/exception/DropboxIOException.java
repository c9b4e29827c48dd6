// Stand-in for the Dropbox Core SDK v1, written for this project: the library is not served by any
// registry and its servers can't be reached.
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {
	public DropboxIOException(IOException e) {
		super(e.getMessage());
		initCause(e);
	}
}
