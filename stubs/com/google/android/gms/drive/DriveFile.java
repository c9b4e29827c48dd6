// Stand-in for Google Play services Drive API, written for this project: the library is not served by
// any registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DriveFile {

	public static final int MODE_READ_ONLY = 1;
	public static final int MODE_WRITE_ONLY = 2;

	public interface DownloadProgressListener {
		void onProgress(long bytesDownloaded, long bytesExpected);
	}

	private final File file;

	DriveFile(File file) {
		this.file = file;
	}

	/** Read-only takes the file's bytes now; write-only starts empty and replaces them on commit. */
	public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
			DownloadProgressListener listener) {
		byte[] data = new byte[0];
		boolean success = true;
		if (mode == MODE_READ_ONLY) {
			try {
				data = Files.readAllBytes(file.toPath());
			} catch (IOException e) {
				success = false;
			}
		}
		return new PendingResult<DriveApi.DriveContentsResult>(
				new DriveApi.DriveContentsResult(new Status(success), new DriveContents(file, data)));
	}
}
