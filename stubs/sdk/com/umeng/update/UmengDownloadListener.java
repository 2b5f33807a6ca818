// Stand-in for the Umeng update SDK's download listener.
package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's download listener. The app only ever clears it (passes null),
 * and the stand-in downloads nothing, so it has no methods.
 */
public interface UmengDownloadListener {
}
