/*
 * Runs BackgroundTask objects on a fixed pool of worker threads that poll one shared static queue.
 * startPool creates the pool, the queue, the callback map keyed by priority and the running-tag
 * set, and starts one looping worker per thread; these statics are null until it runs. A worker
 * calls runTask, which calls nextTask and passes the task to dispatchTask when nextTask returns
 * that same task with a nonzero priority. dispatchTask posts the task to mainHandler if it was
 * created on the main thread, and otherwise calls finishTask directly. finishTask calls the
 * TaskCallback stored under the task's priority, then drops that entry and the task's tag.
 */
package app.prefs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager implements Runnable{

	public static ConcurrentLinkedQueue<BackgroundTask> taskQueue;
	public static ConcurrentHashMap<Integer, Object> callbacks;
	public static ConcurrentSkipListSet<String> runningTags;

	public static ExecutorService threadPool;

	/**
	 * A message with what 0 carries a BackgroundTask in obj; other what values are ignored.
	 */
	public static final Handler mainHandler = new  Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			System.currentTimeMillis();
			switch (msg.what) {
			case 0:
				if(msg.obj != null && msg.obj instanceof BackgroundTask)
					deliverTask(TaskManager.getInstance(), (BackgroundTask) msg.obj);


				break;
			}
			System.currentTimeMillis();
		}
	};


	/**
	 * Each worker loops while this is true; startPool sets it.
	 */
	public volatile boolean running = false;
	public volatile boolean started = false;

	public static TaskManager instance = null;

	/**
	 * Creates the instance on the first call and checks again under the class lock, so two threads
	 * racing here create only one.
	 */
	public static TaskManager getInstance(){
		if(instance == null){
			synchronized (TaskManager.class) {
				if(instance == null)
					instance = new TaskManager();
			}
		}
		return instance;
	}

	public static void deliverTask(TaskManager manager, final BackgroundTask task){

		manager.finishTask(task);
	}

	public final void finishTask(final BackgroundTask task){
		System.currentTimeMillis();
		if(task != null){
			try{
				// The map holds Object values, so an entry that is not a TaskCallback is skipped;
				// any exception from the callback is printed and the cleanup below still runs.
				if (callbacks.get(task.getPriority()) instanceof TaskCallback){
					TaskCallback callback = (TaskCallback) callbacks.get(task.getPriority());
					callback.onTaskComplete(task);
				}

			} catch (Exception e){
				e.printStackTrace();
			}

			// Only positive priorities are removed, so entries under zero or negative keys stay in
			// the map.
			if (task.getPriority() > 0)
				callbacks.remove(task.getPriority());
			// Takes the tag out of runningTags.
			if(!TextUtils.isEmpty(task.getTag()))
				runningTags.remove(task.getTag());

		}
		System.currentTimeMillis();
	}
	public final void runTask(BackgroundTask task){

		if (task == null)
			return;
		System.currentTimeMillis();
		BackgroundTask newTask	= task.nextTask();

		// Example: a task whose nextTask returns itself with priority 3 is dispatched. One
		// returning null, another task, or itself with priority 0 has only its positive-priority
		// entry and its tag released, and its callback is not called.
		if (newTask != null && task == newTask && newTask.getPriority() != 0) {
			dispatchTask(task);
		} else {
			if (task.getPriority() > 0)
				callbacks.remove(task.getPriority());
			if(!TextUtils.isEmpty(task.getTag()))
				runningTags.remove(task.getTag());
		}		
	}

	public final void dispatchTask(final BackgroundTask task){

		if(task.isMainThread()){
			Message message = Message.obtain();
			message.what = 0;
			message.obj = task;
			// The main looper then runs deliverTask, so the callback runs on the main thread.
			mainHandler.sendMessage(message);
		} else {
			// Other tasks finish on the calling worker thread.
			finishTask(task);
		}
	}

	public volatile int threadCount = 5;

	public void start(){
		startPool(threadCount);
	}
	/**
	 * Takes effect only on the first call, and later calls do nothing even with another count; a
	 * count of zero or less keeps threadCount, which starts at 5.
	 */
	public synchronized void startPool(int tCount){
		if(!started){
			running = true;
			if(tCount > 0)
				threadCount = tCount;
			threadPool = Executors.newFixedThreadPool(threadCount);

			Executors.newSingleThreadScheduledExecutor();
			taskQueue = new ConcurrentLinkedQueue<BackgroundTask>();
			callbacks = new ConcurrentHashMap<Integer, Object>();
			runningTags = new ConcurrentSkipListSet<String>();
			for(int i  = 0; i< threadCount; i++){
				// Every worker is this same Runnable, so all of them share the instance's queue
				// and flags.
				threadPool.execute(this);
			}
			started = true;
		}
	}


	@Override
	public void run() {

		while (running) {

			BackgroundTask task = taskQueue.poll();

			if(task != null){
				try{
					runTask(task);
				} catch (Exception e){
					e.printStackTrace();
					// A task that throws receives error code -1001 and is still dispatched, so its
					// callback, if any, still runs.
					task.onError(-1001);
					dispatchTask(task);
				}
				// Goes straight back to poll while tasks remain.
				continue;
			} else {
				try {
					// An idle worker blocks on the queue's monitor until something notifies it. The
					// queue is checked again under the monitor, so a task added after the poll and
					// notified before this wait is not missed.
					synchronized (taskQueue) {
						if (taskQueue.isEmpty())
							taskQueue.wait();
					}
				} catch (InterruptedException e) {
					// An interrupt is only printed, and the loop continues while running is true.
					e.printStackTrace();
				}
			}
		}

	}


	public interface TaskCallback {
		void onTaskComplete(BackgroundTask task);
	}
}
