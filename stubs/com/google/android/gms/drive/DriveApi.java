// Stand-in for Google Play services Drive API, written for this project: the library is not served by
// any registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {

	public static class MetadataBufferResult implements Result {
		private final Status status;
		private final MetadataBuffer buffer;

		MetadataBufferResult(Status status, MetadataBuffer buffer) {
			this.status = status;
			this.buffer = buffer;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public MetadataBuffer getMetadataBuffer() {
			return buffer;
		}
	}

	public static class DriveContentsResult implements Result {
		private final Status status;
		private final DriveContents contents;

		DriveContentsResult(Status status, DriveContents contents) {
			this.status = status;
			this.contents = contents;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public DriveContents getDriveContents() {
			return contents;
		}
	}

	/** System property "stub.cloud.dir" (default <java.io.tmpdir>/cloud) plus "drive". */
	public DriveFolder getRootFolder(GoogleApiClient client) {
		String cloud = System.getProperty("stub.cloud.dir",
				new File(System.getProperty("java.io.tmpdir"), "cloud").getPath());
		File root = new File(cloud, "drive");
		root.mkdirs();
		return new DriveFolder(root);
	}

	public DriveFolder getFolder(GoogleApiClient client, DriveId id) {
		return new DriveFolder(id.file);
	}

	public DriveFile getFile(GoogleApiClient client, DriveId id) {
		return new DriveFile(id.file);
	}

	/** Empty contents, not yet tied to a file (see DriveFolder.createFile). */
	public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
		return new PendingResult<DriveContentsResult>(
				new DriveContentsResult(new Status(true), new DriveContents(null, new byte[0])));
	}
}
