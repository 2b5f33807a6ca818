package com.pelrovex.joke.activity.base;

import android.app.Activity;

/**
 * Common superclass of the app's screens. It adds no content of its own, so subclasses may still
 * call requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {
}
