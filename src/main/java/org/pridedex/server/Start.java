/*
 * Server entry point: main and init start the shared Spring context in RMI server mode, destroy
 * closes it, and start and stop do nothing.
 */
package org.pridedex.server;

import org.pridedex.spring.ApplicationContextManager;
import org.pridedex.spring.ApplicationMode;

public class Start {

	public static void main(String[] args) {
		init(args);
	}
	
	public static void init(String[] args) {
		ApplicationContextManager.getInstance().start(ApplicationMode.RMI_SERVER_MODE);
	}

	public static void start() {
	}

	public static void stop() {
	}

	public static void destroy() {
		ApplicationContextManager.getInstance().close();
	}
}
