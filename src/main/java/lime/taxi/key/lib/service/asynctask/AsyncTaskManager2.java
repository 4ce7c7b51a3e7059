package lime.taxi.key.lib.service.asynctask;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Runs tasks on a thread pool and hands each finished task to its owner's listener on the main
 * thread. A task that finishes while its owner is not registered is held until the owner registers
 * again. Called on the main thread only.
 */
public class AsyncTaskManager2 {

	public interface Listener {
		void onBackgroundTaskComplete(int taskId, Runnable task);
	}

	private static AsyncTaskManager2 instance;

	private LimeLogger logger = LimeLogger.getLog();
	private final Handler handler = new Handler(Looper.getMainLooper());
	// tasks may block for long (waiting for a driver, polling), so the pool grows as needed
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final SparseArray<Listener> listeners = new SparseArray<Listener>();
	private final List<Completion> pending = new ArrayList<Completion>();
	/**
	 * Owner ids outlive the process in saved instance state, so counting starts at a random point
	 * and a restored id does not meet a new one.
	 */
	private int lastOwnerId = new Random().nextInt(Integer.MAX_VALUE / 2);
	private int lastTaskId = 0;

	public static AsyncTaskManager2 getInstance() {
		if (instance == null) {
			instance = new AsyncTaskManager2();
		}
		return instance;
	}

	public int generateNewOwnerId() {
		return ++lastOwnerId;
	}

	/**
	 * Results held for this owner are posted, so they arrive after the caller's own setup.
	 */
	public void registerListener(int ownerId, Listener listener) {
		listeners.put(ownerId, listener);
		for (Iterator<Completion> it = pending.iterator(); it.hasNext(); ) {
			Completion completion = it.next();
			if (completion.ownerId == ownerId) {
				it.remove();
				handler.post(completion);
			}
		}
	}

	/**
	 * Running tasks go on; their results are held until the owner registers again.
	 */
	public void unregisterListener(int ownerId) {
		listeners.remove(ownerId);
	}

	/**
	 * The task starts after the caller's current work on the main thread, so a progress dialog that
	 * the caller shows right after this call is in place before the completion removes it.
	 */
	public int runTask(final int ownerId, final Runnable task) {
		final int taskId = ++lastTaskId;
		handler.post(new Runnable() {
			@Override
			public void run() {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						task.run();
						handler.post(new Completion(ownerId, taskId, task));
					}
				});
			}
		});
		return taskId;
	}

	private class Completion implements Runnable {
		final int ownerId;
		final int taskId;
		final Runnable task;

		Completion(int ownerId, int taskId, Runnable task) {
			this.ownerId = ownerId;
			this.taskId = taskId;
			this.task = task;
		}

		@Override
		public void run() {
			Listener listener = listeners.get(ownerId);
			if (listener != null) {
				listener.onBackgroundTaskComplete(taskId, task);
			} else {
				logger.verbose("task " + taskId + " done, owner " + ownerId + " not registered, holding result");
				pending.add(this);
			}
		}
	}
}
