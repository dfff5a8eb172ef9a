/*
 * Checks that the Hibernate session factory built from pridedex.xml uses the project's PostgreSQL
 * dialect and query translator factory, read back from the factory's runtime settings.
 */
package org.pridedex.spring;

import static org.junit.Assert.assertEquals;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.junit.Test;
import org.pridedex.bd.InfoBD;
import org.pridedex.hibernate.JGAstQueryTranslatorFactory;
import org.pridedex.hibernate.JGPostgreSQLDialect;

public class JGBeanDefinitionReaderTest {

	/** The &lt;property&gt; elements of &lt;session-factory&gt; in pridedex.xml reach Hibernate. */
	@Test
	public void sessionFactoryTakesThePropertiesOfPrideDexXml() {
		// A first call through InfoBD is made so the application context exists before the
		// sessionFactory bean is looked up.
		InfoBD.getInstance().isReachable();

		SessionFactoryImplementor sessionFactory = (SessionFactoryImplementor) ApplicationContextManager.getInstance().getBean("sessionFactory");

		assertEquals(JGPostgreSQLDialect.class, sessionFactory.getDialect().getClass());
		assertEquals(JGAstQueryTranslatorFactory.class, sessionFactory.getSettings().getQueryTranslatorFactory().getClass());
	}
}
