// Stand-in for Google Play services Drive API, written for this project: the library is not served by
// any registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;

/** Reads the bytes taken when opened; what is written is kept until commit or createFile. */
public class DriveContents {
	private final File file;
	private final byte[] data;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	DriveContents(File file, byte[] data) {
		this.file = file;
		this.data = data;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
		return new PendingResult<Status>(writeTo(file));
	}

	Status writeTo(File target) {
		try {
			FileOutputStream stream = new FileOutputStream(target);
			out.writeTo(stream);
			stream.close();
			return new Status(true);
		} catch (IOException e) {
			return new Status(false);
		}
	}
}
