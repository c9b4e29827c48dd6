// Stand-in for the Dropbox Core SDK v1, written for this project: the library is not served by any
// registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/dropbox.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<SESS_T extends Session> {

	/** A file or folder; contents is filled only for a listed folder. */
	public static class Entry {
		public boolean isDir;
		public boolean thumbExists;
		public String path;
		public List<Entry> contents;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	public interface UploadRequest {
		void upload() throws DropboxException;
	}

	private SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** System property "stub.cloud.dir" (default <java.io.tmpdir>/cloud) plus "dropbox". */
	private static File root() {
		String cloud = System.getProperty("stub.cloud.dir",
				new File(System.getProperty("java.io.tmpdir"), "cloud").getPath());
		return new File(cloud, "dropbox");
	}

	private File file(String path, boolean mustExist) throws DropboxException {
		if (!session.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		File file = new File(root(), path);
		if (mustExist && !file.exists()) {
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "Path '" + path + "' not found");
		}
		return file;
	}

	private Entry entry(File root, File file) {
		Entry entry = new Entry();
		entry.path = file.getAbsolutePath().substring(root.getAbsolutePath().length());
		entry.isDir = file.isDirectory();
		entry.thumbExists = file.getName().matches("(?i).*\\.(jpe?g|png|gif|bmp|tiff?)");
		return entry;
	}

	/**
	 * In this stub hash and rev are ignored, and a folder holding more than fileLimit entries is
	 * cut to the first fileLimit. The Dropbox v1 API instead answers 406 when a folder has too
	 * many entries, and 304 when the hash matches.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		File root = root();
		File file = file(path, true);
		Entry entry = entry(root, file);
		if (list && entry.isDir) {
			entry.contents = new ArrayList<Entry>();
			for (File child : file.listFiles()) {
				if (entry.contents.size() < fileLimit) {
					entry.contents.add(entry(root, child));
				}
			}
		}
		return entry;
	}

	public void getFile(String path, String rev, OutputStream os, ProgressListener listener)
			throws DropboxException {
		File file = file(path, true);
		try {
			InputStream in = new FileInputStream(file);
			copy(in, os);
			os.flush();
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
	}

	/**
	 * Here length and listener are ignored; the whole stream is written into the local folder.
	 */
	public UploadRequest putFileOverwriteRequest(String path, final InputStream is, long length,
			ProgressListener listener) throws DropboxException {
		final File file = file(path, false);
		return new UploadRequest() {
			@Override
			public void upload() throws DropboxException {
				try {
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					copy(is, out);
					out.close();
				} catch (IOException e) {
					throw new DropboxIOException(e);
				}
			}
		};
	}

	/** Copies everything and closes the input. */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
	}
}
