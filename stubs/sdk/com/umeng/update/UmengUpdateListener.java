// Stand-in for the Umeng update SDK's check listener.
package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's check listener. Status 0: update available, 1: no update,
 * 2: no Wi-Fi, 3: timeout, 4: downloading.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
