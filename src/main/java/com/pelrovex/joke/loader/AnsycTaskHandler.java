/*
 * Lets a subclass override only the hooks it needs; the defaults do nothing except onError, which
 * prints the stack trace. Each start() spawns a fresh thread, so starting twice runs onExecute
 * twice.
 */
package com.pelrovex.joke.loader;

import android.os.Handler;
import android.os.Looper;

/**
 * A small background task. start() runs onPreExecute on the calling (UI) thread, onExecute on a
 * worker thread, then onSuccess or onError and finally onCompleted on the main thread.
 */
public abstract class AnsycTaskHandler {

	/**
	 * Bound to the main looper, so results reach the UI thread even when the task is built on
	 * another thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected void onPreExecute() {
	}

	/** Runs on a worker thread; its result goes to onSuccess. */
	protected abstract Object onExecute();

	protected void onSuccess(Object result) {
	}

	protected void onError(Exception e) {
		e.printStackTrace();
	}

	/** Called last, with true after onSuccess and false after onError. */
	protected void onCompleted(boolean success) {
	}

	public void start() {
		onPreExecute();
		new Thread() {
			@Override
			public void run() {
				try {
					// Runtime as well as checked exceptions from onExecute land in the catch and
					// go to onError.
					final Object result = onExecute();
					// onSuccess and onCompleted share one posted Runnable, so they run back to
					// back on the main thread.
					handler.post(new Runnable() {
						public void run() {
							onSuccess(result);
							onCompleted(true);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							onError(e);
							onCompleted(false);
						}
					});
				}
			}
		}.start();
	}
}
