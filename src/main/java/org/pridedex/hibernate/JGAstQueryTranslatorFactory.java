/*
 * Swaps Hibernate's default HQL translation for JGQueryTranslator, passing every argument through
 * unchanged for both query and filter translation.
 */
package org.pridedex.hibernate;

import java.util.Map;

import org.hibernate.engine.query.spi.EntityGraphQueryHint;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.ASTQueryTranslatorFactory;
import org.hibernate.hql.spi.FilterTranslator;
import org.hibernate.hql.spi.QueryTranslator;

public class JGAstQueryTranslatorFactory extends ASTQueryTranslatorFactory {

	@Override
	public QueryTranslator createQueryTranslator(String queryIdentifier,
			String queryString, Map filters, SessionFactoryImplementor factory,
			EntityGraphQueryHint entityGraphQueryHint) {

		return new JGQueryTranslator(queryIdentifier, queryString, filters,
				factory, entityGraphQueryHint);
	}

	@Override
	public FilterTranslator createFilterTranslator(String queryIdentifier,
			String queryString, Map filters, SessionFactoryImplementor factory) {
		// Filter translation gets no entity graph hint, so the four-argument JGQueryTranslator
		// constructor is used here.
		return new JGQueryTranslator(queryIdentifier, queryString, filters,
				factory);
	}

}
