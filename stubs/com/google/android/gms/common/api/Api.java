// Stand-in for Google Play services (common API), written for this project: the library is not
// served by any registry and its servers can't be reached.
package com.google.android.gms.common.api;

/** An API a client can be built with. */
public final class Api {
}
