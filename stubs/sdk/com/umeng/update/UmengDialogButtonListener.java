// Stand-in for the Umeng update SDK's dialog listener.
package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's dialog listener. Status 5: update now, 6: not now, 7: ignore.
 */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
