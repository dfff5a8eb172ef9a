/*
 * Starts org.pridedex.server.Start in a child JVM, waits until its log shows the application
 * context is up, and then calls the dispatcher through a Spring RMI proxy on the local registry at
 * port 1099. The test sends a reachability request and then saves, finds and deletes a group,
 * checking each step directly in the database. The server process and the proxy are static, shared
 * by all tests of the class, and the process is stopped after them.
 */
package org.pridedex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pridedex.ServerFixture;
import org.pridedex.context.JGRequestImpl;
import org.pridedex.helper.NamedParams;
import org.pridedex.security.bean.Group;
import org.pridedex.spring.JGDispatcher;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * The RMI server as the README starts it (org.pridedex.server.Start, in its own JVM), called over RMI
 * at the URL that JGBeanDefinitionReader gives a client of the "rmi" environment.
 */
public class StartTest {

	/**
	 * Child JVM of the server; its output, errors included, goes to target/rmi-server.log.
	 */
	private static Process server;

	private static JGDispatcher dispatcher;

	@BeforeClass
	public static void startServer() throws Exception {
		ServerFixture.jdbc();
		File log = new File("target/rmi-server.log");
		// Uses the java binary of this JVM; the add-opens flags open java.lang and java.util to
		// unnamed-module code, and the classpath is the one surefire passes when set, so the child
		// sees the test classes too.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), Start.class.getName());
		builder.redirectErrorStream(true).redirectOutput(log);
		server = builder.start();
		// Polls every 250 ms, at most 240 times (about 60 seconds), re-reading the whole log for
		// the startup message; it fails early if the process has exited.
		for (int i = 0; i < 240 && !new String(Files.readAllBytes(log.toPath()), Charset.defaultCharset()).contains("Application Context initialized"); i++) {
			assertTrue("server stopped, see " + log, server.isAlive());
			Thread.sleep(250);
		}
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
		proxy.setServiceInterface(JGDispatcher.class);
		proxy.setServiceUrl("rmi://localhost:1099/jgDispatcherRemote");
		// afterPropertiesSet looks the stub up in the registry now, so a server that is not
		// listening fails here rather than at the first call.
		proxy.afterPropertiesSet();
		dispatcher = (JGDispatcher) proxy.getObject();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// waitFor blocks until the process has exited, so the registry port is free again after
		// the class.
		server.destroy();
		server.waitFor();
	}

	@Test
	public void rmiClientSavesFindsAndDeletes() {
		JdbcTemplate db = ServerFixture.jdbc();
		assertEquals(Boolean.TRUE, dispatcher.doRequest(new JGRequestImpl("infoBO", "isReachable")).getParameter("reachable"));

		Group group = new Group();
		group.setName("tstrmi");
		// The saved bean comes back as the response's current bean and carries the id the server
		// gave it, which the checks below use.
		group = (Group) dispatcher.doRequest(new JGRequestImpl(group, "basicBO", "save", null)).getCurrentBean();
		assertEquals("tstrmi", db.queryForObject("select name from pridedex.groups where id = ?", String.class, group.getId()));

		// The saved group is expected as the first element of the findResult list.
		List found = (List) dispatcher.doRequest(new JGRequestImpl("basicBO", "find",
				new NamedParams("queryName", "TstGroup, groups, where: name", "name", "tstrmi"))).getParameter("findResult");
		assertEquals(group.getId(), ((Group) found.get(0)).getId());

		dispatcher.doRequest(new JGRequestImpl(group, "basicBO", "delete", null));
		// A count of 0 for that id shows the delete reached the database.
		assertEquals(Integer.valueOf(0), db.queryForObject("select count(*) from pridedex.groups where id = ?", Integer.class, group.getId()));
	}
}
