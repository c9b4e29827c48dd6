// Stand-in for Google Play services Drive API, written for this project: the library is not served by
// any registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/drive.
package com.google.android.gms.drive;

import java.io.File;

/** Names a file or folder of the local cloud folder. */
public class DriveId {
	final File file;

	DriveId(File file) {
		this.file = file;
	}
}
