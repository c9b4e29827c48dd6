// Stand-in for Google Play services Drive API, written for this project: the library is not served by
// any registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/drive.
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {
	private final List<Metadata> list;

	MetadataBuffer(List<Metadata> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Metadata get(int index) {
		return list.get(index);
	}
}
