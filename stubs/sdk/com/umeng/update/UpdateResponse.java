// Stand-in for the Umeng update SDK's answer to an update check.
package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer to an update check: the version on offer, handed to
 * the listener with status 0 and shown by the update dialog.
 */
public class UpdateResponse {
	public final int versionCode;

	UpdateResponse(int versionCode) {
		this.versionCode = versionCode;
	}
}
