package app.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A daemon thread of the pool that loads cache entries in the background.
 */
public class WorkerThread extends Thread {

	/** The pool of loading threads: half the processors, at least one. */
	static final ExecutorService pool = Executors.newFixedThreadPool(AbstractCache.poolSize(), WorkerThread::new);

	WorkerThread(Runnable task) {
		super(task, "cache-worker");
		setDaemon(true);
	}

	public static boolean isWorkerThread(Thread thread) {
		return thread instanceof WorkerThread;
	}
}
