// Stand-in for the XXPermissions library's OnPermissionCallback, written from this project's
// callers: only the members they implement.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** permissions: those granted; all: every permission asked for was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; never: some of them were denied for good (no more asking). */
    void onDenied(List<String> permissions, boolean never);
}
