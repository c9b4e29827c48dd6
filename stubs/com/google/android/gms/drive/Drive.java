// Stand-in for Google Play services Drive API, written for this project: the library is not served by
// any registry and its servers can't be reached. "The cloud" is the local folder <stub.cloud.dir>/drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
	public static final Api API = new Api();
	public static final Scope SCOPE_FILE = new Scope();
	public static final DriveApi DriveApi = new DriveApi();
}
