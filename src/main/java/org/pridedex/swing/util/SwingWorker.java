package org.pridedex.swing.util;

import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

/**
 * Runs a task in a worker thread: {@link #start()} runs {@link #construct()} in a new thread and then
 * {@link #finished()} in the event dispatch thread; {@link #get()} waits for the value
 * <code>construct</code> returned.
 */
public abstract class SwingWorker {

	private volatile Object value;
	private final CountDownLatch done = new CountDownLatch(1);
	private final Thread thread;

	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					done.countDown();
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		});
	}

	/**
	 * The task, run in the worker thread.
	 * @return the value of the task
	 */
	public abstract Object construct();

	/**
	 * Called in the event dispatch thread after <code>construct</code> has returned.
	 */
	public void finished() {
	}

	/**
	 * Starts the worker thread.
	 */
	public void start() {
		thread.start();
	}

	/**
	 * Waits for the task to end.
	 * @return the value <code>construct</code> returned, or <code>null</code> if interrupted
	 */
	public Object get() {
		try {
			done.await();
			return value;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
