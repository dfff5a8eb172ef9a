/*
 * Both compile overloads funnel into doCompile, which differs from them only in passing the
 * collection role or null. doCompile does nothing once the superclass's compiled flag is true.
 * Otherwise it writes the token replacements and shallow flag into the superclass, parses, walks
 * the tree with JGHqlSqlWalker, then either builds a statement executor or generates SQL and a
 * QueryLoader. It stores each result through setField, where the inherited execution methods look
 * for it. invoke, getField and setField are the only bridge to QueryTranslatorImpl's hidden
 * members.
 */
package org.pridedex.hibernate;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.QueryException;
import org.hibernate.engine.query.spi.EntityGraphQueryHint;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.HqlParser;
import org.hibernate.hql.internal.ast.HqlSqlWalker;
import org.hibernate.hql.internal.ast.QuerySyntaxException;
import org.hibernate.hql.internal.ast.QueryTranslatorImpl;
import org.hibernate.hql.internal.ast.tree.Statement;
import org.hibernate.loader.hql.QueryLoader;

import antlr.ANTLRException;
import antlr.RecognitionException;
import antlr.collections.AST;

/**
 * Hibernate's AST query translator whose HQL to SQL phase runs through {@link JGHqlSqlWalker}.
 * <p>
 * Parsing, SQL generation and execution stay those of {@link QueryTranslatorImpl}: Hibernate keeps
 * them in private members, so they are reached by reflection, and the results are stored where
 * the inherited methods read them.
 */
public class JGQueryTranslator extends QueryTranslatorImpl {

	private static final Log log = LogFactory.getLog(JGQueryTranslator.class);

	/**
	 * Held here because doCompile must hand the same factory to the walker and to the QueryLoader
	 * it builds.
	 */
	private final SessionFactoryImplementor factory;

	public JGQueryTranslator(String queryIdentifier, String query, Map enabledFilters,
			SessionFactoryImplementor factory) {
		super(queryIdentifier, query, enabledFilters, factory);
		this.factory = factory;
	}

	public JGQueryTranslator(String queryIdentifier, String query, Map enabledFilters,
			SessionFactoryImplementor factory, EntityGraphQueryHint entityGraphQueryHint) {
		super(queryIdentifier, query, enabledFilters, factory, entityGraphQueryHint);
		this.factory = factory;
	}

	@Override
	public void compile(Map replacements, boolean shallow) throws QueryException, MappingException {
		doCompile(replacements, shallow, null);
	}

	@Override
	public void compile(String collectionRole, Map replacements, boolean shallow)
			throws QueryException, MappingException {
		doCompile(replacements, shallow, collectionRole);
	}

	/**
	 * Synchronized so the check of compiled and the later write of compiled run under one lock,
	 * and two threads cannot compile the same translator at once.
	 */
	private synchronized void doCompile(Map replacements, boolean shallow, String collectionRole) {
		if (Boolean.TRUE.equals(getField("compiled"))) {
			return;
		}
		// A null replacement map becomes an empty one, so the walker and the superclass never
		// receive null.
		Map tokenReplacements = (replacements == null) ? new HashMap() : replacements;
		setField("tokenReplacements", tokenReplacements);
		setField("shallowQuery", shallow);
		try {
			// PHASE 1: HQL to HQL AST
			HqlParser parser = (HqlParser) invoke("parse", boolean.class, Boolean.TRUE);

			// PHASE 2: HQL AST to SQL AST, with the PrideDex walker
			HqlSqlWalker walker = new JGHqlSqlWalker(this, factory, parser, tokenReplacements, collectionRole);
			walker.statement(parser.getAST());
			// The walker records errors in its handler instead of throwing. This call raises them
			// before the resulting AST is used.
			walker.getParseErrorHandler().throwQueryException();

			Statement sqlAst = (Statement) walker.getAST();
			setField("sqlAst", sqlAst);
			// A statement that reports needing an executor gets one built from the walker.
			// Otherwise SQL is generated from the AST and a QueryLoader reads the walker's select
			// clause.
			if (sqlAst.needsExecutor()) {
				setField("statementExecutor", invoke("buildAppropriateStatementExecutor", HqlSqlWalker.class, walker));
			} else {
				// PHASE 3: SQL AST to SQL
				invoke("generate", AST.class, sqlAst);
				setField("queryLoader", new QueryLoader(this, factory, walker.getSelectClause()));
			}
			// Set only after every phase succeeds, so an exception leaves the translator
			// uncompiled and a later call runs all phases again.
			setField("compiled", Boolean.TRUE);
		} catch (QueryException qe) {
			// Attaches the HQL text when the exception does not already carry it.
			if (qe.getQueryString() == null) {
				throw qe.wrapWithQueryString(getQueryString());
			}
			throw qe;
		} catch (RecognitionException e) {
			log.trace("Converted antlr.RecognitionException", e);
			// ANTLR recognition errors become syntax exceptions, and other ANTLR errors below
			// become plain QueryExceptions; both carry the query string.
			throw QuerySyntaxException.convert(e, getQueryString());
		} catch (ANTLRException e) {
			log.trace("Converted antlr.ANTLRException", e);
			throw new QueryException(e.getMessage(), getQueryString());
		}
		// only needed during compilation
		setField("enabledFilters", null);
	}

	/**
	 * Calls a one-argument method declared on QueryTranslatorImpl itself, so parameterType must
	 * match exactly: parse is found with boolean.class, not Boolean.class. Exceptions thrown
	 * inside come out unwrapped if they are runtime or ANTLR exceptions, so the catch blocks in
	 * doCompile see them.
	 */
	private Object invoke(String methodName, Class<?> parameterType, Object argument) throws ANTLRException {
		try {
			Method method = QueryTranslatorImpl.class.getDeclaredMethod(methodName, parameterType);
			method.setAccessible(true);
			return method.invoke(this, argument);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof ANTLRException) {
				throw (ANTLRException) cause;
			}
			throw new HibernateException(cause);
		} catch (NoSuchMethodException e) {
			// Reached when QueryTranslatorImpl declares no method with that name and parameter
			// type.
			throw new HibernateException("Hibernate version not supported by " + getClass().getName(), e);
		} catch (IllegalAccessException e) {
			throw new HibernateException(e);
		}
	}

	private Object getField(String fieldName) {
		try {
			return field(fieldName).get(this);
		} catch (IllegalAccessException e) {
			throw new HibernateException(e);
		}
	}

	private void setField(String fieldName, Object value) {
		try {
			field(fieldName).set(this, value);
		} catch (IllegalAccessException e) {
			throw new HibernateException(e);
		}
	}

	/**
	 * Looks on QueryTranslatorImpl because getDeclaredField on this subclass would not find
	 * inherited fields. setAccessible lets the private ones be read and written, and the lookup is
	 * repeated on every call.
	 */
	private static Field field(String fieldName) {
		try {
			Field field = QueryTranslatorImpl.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new HibernateException("Hibernate version not supported by JGQueryTranslator", e);
		}
	}
}
