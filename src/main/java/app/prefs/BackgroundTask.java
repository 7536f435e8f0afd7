/*
 * Base for a queued unit of work: the constructor records whether it ran on the main thread, and
 * subclasses supply nextTask. TaskManager uses priority and tag as the keys of its callback map
 * and its running-tag set.
 */
package app.prefs;

import android.os.Looper;

import java.io.Serializable;

public abstract class BackgroundTask implements  Runnable, Serializable {

	public boolean mainThread = false;
	public int priority;
	public String tag;


	public BackgroundTask() {
		super();
		// TaskManager reads this flag to decide whether a task is delivered through the
		// main-thread handler.
		mainThread  = Looper.myLooper() == Looper.getMainLooper();
	}



	public String getTag() {
		return tag;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isMainThread() {
		return mainThread;
	}

	public abstract BackgroundTask nextTask();


	public void onError(int errorCode){

	}

	@Override
	public void run() {
		nextTask();

	}
}
