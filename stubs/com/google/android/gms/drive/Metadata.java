// Stand-in for Google Play services Drive API, written for this project: the library is not served by
// any registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/drive.
package com.google.android.gms.drive;

import java.io.File;

public class Metadata {
	private final File file;

	Metadata(File file) {
		this.file = file;
	}

	public boolean isFolder() {
		return file.isDirectory();
	}

	/** The local folder keeps no trash. */
	public boolean isTrashed() {
		return false;
	}

	public DriveId getDriveId() {
		return new DriveId(file);
	}
}
