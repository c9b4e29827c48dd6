// Stand-in for Google Play services Drive API (queries), written for this project: the library is not
// served by any registry and its servers can't be reached.
package com.google.android.gms.drive.query;

/** A field equal to a value. */
public class Filter {
	final String field;
	final String value;

	Filter(String field, String value) {
		this.field = field;
		this.value = value;
	}
}
