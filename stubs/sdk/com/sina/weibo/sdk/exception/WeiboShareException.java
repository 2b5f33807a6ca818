// Stand-in for the Sina Weibo SDK: the exception checkEnvironment may throw (the stand-in never does).
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
}
