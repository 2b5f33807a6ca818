// Stand-in for the Sina Weibo SDK: the base of the objects a Weibo message carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
