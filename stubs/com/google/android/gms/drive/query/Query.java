// Stand-in for Google Play services Drive API (queries), written for this project: the library is not
// served by any registry and its servers can't be reached.
package com.google.android.gms.drive.query;

/** Only title filters are searchable here. */
public class Query {
	private final String title;

	Query(String title) {
		this.title = title;
	}

	/** The title searched for (read by DriveFolder.queryChildren). */
	public String getTitle() {
		return title;
	}

	public static class Builder {
		private String title;

		public Builder addFilter(Filter filter) {
			title = filter.value;
			return this;
		}

		public Query build() {
			return new Query(title);
		}
	}
}
