package org.pridedex.bean.query;

import java.io.Serializable;

/**
 * A query of the query loader built for a named query ("Group, query, where: element, ...").
 */
public class NamedQueryInfo implements Serializable {

	private static final long serialVersionUID = -1539016212409865377L;

	private String groupName;
	private String queryName;
	private String query;
	private String queryLanguage;
	private Character cached;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	/**
	 * @return the query text.
	 */
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * @return the query language: hql or sql.
	 */
	public String getQueryLanguage() {
		return queryLanguage;
	}

	public void setQueryLanguage(String queryLanguage) {
		this.queryLanguage = queryLanguage;
	}

	/**
	 * @return 'Y' if the query results are cached.
	 */
	public Character getCached() {
		return cached;
	}

	public void setCached(Character cached) {
		this.cached = cached;
	}

	@Override
	public String toString() {
		return query;
	}
}
