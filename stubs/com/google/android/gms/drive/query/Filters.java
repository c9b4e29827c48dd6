// Stand-in for Google Play services Drive API (queries), written for this project: the library is not
// served by any registry and its servers can't be reached.
package com.google.android.gms.drive.query;

public class Filters {
	public static Filter eq(String field, String value) {
		return new Filter(field, value);
	}
}
