// Stand-in for the Umeng update SDK's answer to an update check.
package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer to an update check. The stand-in never finds an
 * update, so it never hands one out; the type only carries the listener's second argument.
 */
public class UpdateResponse {
}
