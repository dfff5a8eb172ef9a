/*
 * Extends Hibernate's HQL-to-SQL tree walker so that fetch joins made through an implied path join
 * keep that implied join fetched. After the superclass builds each join, the walker records joins
 * by their full dotted path. A later fetch join whose left-hand path was recorded then marks its
 * unfetched implied join as fetched and in the projection list.
 */
package org.pridedex.hibernate;

import antlr.SemanticException;
import antlr.collections.AST;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.HqlParser;
import org.hibernate.hql.internal.ast.HqlSqlWalker;
import org.hibernate.hql.internal.ast.QueryTranslatorImpl;
import org.hibernate.hql.internal.ast.tree.DotNode;
import org.hibernate.hql.internal.ast.tree.FromElement;
import org.hibernate.hql.internal.ast.tree.FromReferenceNode;
import org.hibernate.hql.internal.ast.tree.ImpliedFromElement;

public class JGHqlSqlWalker extends HqlSqlWalker {

	/**
	 * Joins recorded by full dotted path for the life of this walker. A repeated path overwrites
	 * the earlier node.
	 */
	Map<String, DotNode> elementByPath = new HashMap<String, DotNode>();

	public JGHqlSqlWalker(QueryTranslatorImpl qti,
			SessionFactoryImplementor sfi, HqlParser parser,
			Map tokenReplacements, String collectionRole) {
		super(qti, sfi, parser, tokenReplacements, collectionRole);
	}

	@Override
	protected void createFromJoinElement(AST path, AST alias, int joinType,
			AST fetchNode, AST propertyFetch, AST with)
			throws SemanticException {

		// The superclass must run first so that the implied join on the path node exists before it
		// is inspected.
		super.createFromJoinElement(path, alias, joinType, fetchNode,
				propertyFetch, with);

		// The path argument is taken to be a DotNode; any other node type fails this cast.
		DotNode current = (DotNode) path;
		FromElement fromElement = current.getImpliedJoin();

		if (fromElement instanceof ImpliedFromElement && fetchNode != null
				&& !fromElement.isFetch()) {

			// For example, a fetch through "a.b.c" looks up "a.b", which was recorded when the
			// earlier join on "a.b" passed through the else branch.
			DotNode origin = elementByPath.get(current.getLhs().getPath());

			if (origin != null) {
				// fetch the implied join of the parent path too, so that it stays in the select list
				fromElement.setFetch(true);
				((ImpliedFromElement) fromElement).setInProjectionList(true);
			}
		} else {

			// Any join that is not an unfetched implied join under a fetch is recorded, including
			// joins whose implied element is null.
			elementByPath.put(current.getPath(), current);

		}

	}

	private void replaceOriginNode(DotNode current) {
		FromReferenceNode anterior = current.getLhs();

		anterior.getImpliedJoin();

	}

}
