package org.pridedex.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingWorkerTest {

	@Test
	public void constructRunsInAWorkerThreadAndFinishedInTheEventThread() throws Exception {
		final Thread caller = Thread.currentThread();
		final Thread[] threads = new Thread[1];
		final CountDownLatch finished = new CountDownLatch(1);
		final boolean[] finishedInEventThread = new boolean[1];
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				threads[0] = Thread.currentThread();
				return "done";
			}

			public void finished() {
				finishedInEventThread[0] = SwingUtilities.isEventDispatchThread();
				finished.countDown();
			}
		};
		worker.start();

		assertEquals("done", worker.get());
		assertNotSame(caller, threads[0]);
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertTrue(finishedInEventThread[0]);
	}
}
