// Stand-in for Google Play services Drive API, written for this project: the library is not served by
// any registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DriveFolder {

	public static class DriveFolderResult implements Result {
		private final Status status;
		private final DriveFolder folder;

		DriveFolderResult(Status status, DriveFolder folder) {
			this.status = status;
			this.folder = folder;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public DriveFolder getDriveFolder() {
			return folder;
		}
	}

	public static class DriveFileResult implements Result {
		private final Status status;

		DriveFileResult(Status status) {
			this.status = status;
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	private final File dir;

	DriveFolder(File dir) {
		this.dir = dir;
	}

	public DriveId getDriveId() {
		return new DriveId(dir);
	}

	/** The children whose title (file name) is the query's. */
	public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
		List<Metadata> list = new ArrayList<Metadata>();
		File child = new File(dir, query.getTitle());
		if (child.exists()) {
			list.add(new Metadata(child));
		}
		return new PendingResult<DriveApi.MetadataBufferResult>(
				new DriveApi.MetadataBufferResult(new Status(dir.isDirectory()), new MetadataBuffer(list)));
	}

	public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
		File folder = new File(dir, changeSet.title);
		return new PendingResult<DriveFolderResult>(
				new DriveFolderResult(new Status(folder.mkdir() || folder.isDirectory()), new DriveFolder(folder)));
	}

	/** Writes the contents as a file of this folder, named by the change set's title. */
	public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
		return new PendingResult<DriveFileResult>(new DriveFileResult(contents.writeTo(new File(dir, changeSet.title))));
	}
}
