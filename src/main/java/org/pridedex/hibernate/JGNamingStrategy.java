package org.pridedex.hibernate;

import org.hibernate.cfg.ImprovedNamingStrategy;
import org.hibernate.internal.util.StringHelper;

/**
 * Hibernate naming strategy of PrideDex: tables and columns in lower case with underscores
 * (<code>loginTime</code> maps to <code>login_time</code>), and foreign key columns named
 * <code>id_</code> and the property (<code>group</code> maps to <code>id_group</code>).
 */
public class JGNamingStrategy extends ImprovedNamingStrategy {

	private static final long serialVersionUID = -3406914539296541254L;

	@Override
	public String foreignKeyColumnName(String propertyName, String propertyEntityName,
			String propertyTableName, String referencedColumnName) {
		String header = (propertyName != null) ? StringHelper.unqualify(propertyName) : propertyTableName;
		return "id_" + columnName(header);
	}
}
