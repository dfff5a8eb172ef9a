/*
 * Adds PostgreSQL functions to HQL, rendered through argument templates: ilike as a boolean
 * comparison, interval as a literal, and count_ex as a long count. It also makes row locks name
 * the locked aliases.
 */
package org.pridedex.hibernate;

import org.hibernate.LockOptions;
import org.hibernate.dialect.PostgreSQL9Dialect;
import org.hibernate.dialect.function.SQLFunctionTemplate;
import org.hibernate.type.StandardBasicTypes;

public class JGPostgreSQLDialect extends PostgreSQL9Dialect {
	public JGPostgreSQLDialect() {
		super();

		registerFunction("ilike", new SQLFunctionTemplate(
				StandardBasicTypes.BOOLEAN, "(?1 ilike ?2)"));

		registerFunction("interval", new SQLFunctionTemplate(
				StandardBasicTypes.STRING, "interval '?1 ?2'"));

		registerFunction("count_ex", new SQLFunctionTemplate(
				StandardBasicTypes.LONG, "count(?1)"));

	}

	@Override
	public String getForUpdateString(String aliases, LockOptions lockOptions) {
		// With aliases "t0", the lock clause becomes the superclass clause followed by " of t0".
		return super.getForUpdateString(aliases, lockOptions) + " of "
				+ aliases;
	}
}
