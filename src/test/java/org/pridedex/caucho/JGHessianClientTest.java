/*
 * Makes a Hessian round trip without a network. A JGHessianServiceExporter wraps the local
 * JGDispatcher. A Spring HessianProxyFactoryBean gets a connection factory whose connections pass
 * each request's bytes straight to the exporter and read its reply back. Both sides use
 * JGSerializerFactory so that beans such as Group serialize alike. The database fixture is loaded
 * first so that the find calls have rows to return.
 */
package org.pridedex.caucho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.pridedex.ServerFixture;
import org.pridedex.bd.BasicBD;
import org.pridedex.context.JGRequestImpl;
import org.pridedex.helper.NamedParams;
import org.pridedex.security.bean.Group;
import org.pridedex.spring.JGDispatcher;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;

import com.caucho.hessian.client.AbstractHessianConnection;
import com.caucho.hessian.client.AbstractHessianConnectionFactory;
import com.caucho.hessian.client.HessianConnection;

/**
 * The Hessian client of JGBeanDefinitionReader, calling in memory the JGHessianServiceExporter of the web server mode.
 */
public class JGHessianClientTest {

	@Test
	public void infoBOAndBasicBOFindAnswerThroughHessian() throws Exception {
		ServerFixture.jdbc();
		final JGHessianServiceExporter exporter = new JGHessianServiceExporter();
		exporter.setService(BasicBD.getInstance().getJGDispatcher());
		exporter.setServiceInterface(JGDispatcher.class);
		exporter.setSerializerFactory(new JGSerializerFactory());
		// Prepares the exporter; it has to run before invoke below.
		exporter.afterPropertiesSet();

		JGHessianProxyFactory proxyFactory = new JGHessianProxyFactory();
		proxyFactory.setConnectionFactory(new AbstractHessianConnectionFactory() {
			// Each open builds a connection with fresh request and reply buffers, and the client
			// writes its encoded call into request.
			public HessianConnection open(URL url) {
				final ByteArrayOutputStream request = new ByteArrayOutputStream();
				final ByteArrayOutputStream reply = new ByteArrayOutputStream();
				return new AbstractHessianConnection() {
					public OutputStream getOutputStream() { return request; }
					public void sendRequest() throws IOException {
						try {
							// The exporter handles the whole call synchronously, writing into
							// reply. Any throwable is wrapped because sendRequest may throw only
							// IOException.
							exporter.invoke(new ByteArrayInputStream(request.toByteArray()), reply);
						} catch (Throwable e) {
							throw new IOException(e);
						}
					}
					// Always reports success, so the client decodes reply as a normal answer.
					public int getStatusCode() { return 200; }
					public String getStatusMessage() { return "OK"; }
					public InputStream getInputStream() { return new ByteArrayInputStream(reply.toByteArray()); }
					public void destroy() {}
				};
			}
		});
		HessianProxyFactoryBean client = new HessianProxyFactoryBean();
		client.setServiceInterface(JGDispatcher.class);
		// This URL is only handed to open, which ignores it, so nothing listens there.
		client.setServiceUrl("http://localhost:8080/pridedex/jgDispatcherRemote");
		client.setProxyFactory(proxyFactory);
		client.setSerializerFactory(new JGSerializerFactory());
		client.setHessian2Request(true);
		client.afterPropertiesSet();
		JGDispatcher remote = (JGDispatcher) client.getObject();

		Date serverTime = (Date) remote.doRequest(new JGRequestImpl("infoBO", "getCurrentTime")).getParameter("currentTime");
		// Client and server share this JVM, so the server time must lie within a minute of the
		// local clock.
		assertTrue(Math.abs(serverTime.getTime() - System.currentTimeMillis()) < 60000);
		assertEquals(Boolean.TRUE, remote.doRequest(new JGRequestImpl("infoBO", "isReachable")).getParameter("reachable"));
		// The named query gets name = "tstsub" and must find one group. Reading its parent's name
		// checks that the object graph crossed the wire.
		List found = (List) remote.doRequest(new JGRequestImpl("basicBO", "find", new NamedParams("queryName",
				"TstGroup, groups, where: name", "name", "tstsub"))).getParameter("findResult");
		assertEquals(1, found.size());
		assertEquals("tststaff", ((Group) found.get(0)).getParent().getName());
		// The userFindAll query must return at least one user.
		List users = (List) remote.doRequest(new JGRequestImpl("basicBO", "find", new NamedParams("queryName", "userFindAll"))).getParameter("findResult");
		assertTrue(users.size() > 0);
	}
}
