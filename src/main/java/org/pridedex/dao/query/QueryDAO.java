/*
 * Stores Query rows and reads them back joined with their query_group row, handing the rows of
 * each query's elements to the injected element DAO. save inserts the query and then each attached
 * element, and delete removes the elements before the query row. Reads share one lazily built row
 * mapper that fills a Query plus a bare QueryGroup owner; only findById goes on to load the
 * query's elements. SQL text and bind-type arrays are built on first use with the schema prefix
 * and then reused, so getSchema must be settled before the first call.
 */
package org.pridedex.dao.query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.query.Query;
import org.pridedex.bean.query.QueryElement;
import org.pridedex.bean.query.QueryGroup;
import org.pridedex.dao.BasicJdbcDAO;
import org.pridedex.dao.DAOException;
import org.pridedex.dao.PrideDexDAO;
import org.pridedex.dao.id.UUID;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * <code>Query</code>'s data access object.
 */
public class QueryDAO extends BasicJdbcDAO {

	/**
	 * save, delete and findById all call this DAO, so it must be set through setQueryElementDAO
	 * before any of them runs.
	 */
	private PrideDexDAO queryElementDAO;
	private RowMapper rowMapper;
	/**
	 * Each SQL string and type array below stays null until its method first runs, then is kept; a
	 * later schema change does not alter a statement that was already built.
	 */
	private String save;
	private String update;
	private int[] updateTypes;
	private String delete;
	private int[] deleteTypes;
	private String findById;
	private int[] findByIdTypes;
	private String findByName;
	private int[] findByNameTypes;
	private String findByNameLike;
	private int[] findByNameLikeTypes;
	private String findByGroup;
	private int[] findByGroupTypes;

	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#save(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public AbstractBean save(AbstractBean bean) {
		
		Query query = (Query) bean;
		// The id is overwritten with UUID.generate() before the insert, so any id the bean already
		// held is discarded and saving the same bean twice writes two rows.
		query.setId(UUID.generate());
		
		if (save == null) {
			save = new StringBuffer()
			.append("INSERT INTO ").append(getSchema()).append("query (id, name, lang, description, id_group, enabled, cached) ")
			.append("VALUES (?, ?, ?, ?, ?, ?, ?) ").toString();			
		}
		
		PreparedStatement ps = null;
		Connection con = null;

		try {	
			// DataSourceUtils hands back the connection bound to a Spring-managed transaction if
			// there is one, and the element DAO obtains its connection the same way, so the
			// element inserts below can share that transaction.
			con = DataSourceUtils.getConnection(getJdbcTemplate().getDataSource());
			ps= con.prepareStatement(save.toString());

			ps.setString(1, query.getId().toString());
			// A null name is stored as the empty string, while lang and description are bound as
			// given, null included.
			ps.setString(2, query.getName() == null ? "" : query.getName());
			ps.setString(3, query.getLang());
			ps.setString(4, query.getDescription());
			// The owner group must be set and hold an id; a missing owner fails here with a
			// NullPointerException before any row is written.
			ps.setString(5, query.getOwner().getId().toString());
			// enabled and cached are written as their String.valueOf text; the row mapper reads
			// back only the first character.
			ps.setString(6, String.valueOf(query.getEnabled()));
			ps.setString(7, String.valueOf(query.getCached()));
			ps.executeUpdate();

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("sql executed sucessfully: ").append(save).toString());
			}
			
			if (query.getQueryElements() != null) {
				
				// Elements are inserted after the query row; each is written with its own owner's
				// id as id_query, so elements meant for this query need it as their owner.
				for (QueryElement queryElement : query.getQueryElements()) {
					queryElementDAO.save(queryElement);					
				}
				
			}

		} catch (SQLException ex) {
			JdbcUtils.closeStatement(ps);
			DataSourceUtils.releaseConnection(con, getDataSource());
			throw new DAOException(new StringBuilder("Could not perform save operation in ").append(bean).toString(), ex);			
		} finally {
			JdbcUtils.closeStatement(ps);
			DataSourceUtils.releaseConnection(con, getDataSource());										
		}
		
		return query;		
	}

	
	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#update(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public AbstractBean update(AbstractBean bean) {

		// Only the query row is rewritten; the id is kept, and attached elements are not saved,
		// added or removed here.
		Query query = (Query) bean;

		if (update == null) {
			update = new StringBuffer()
			.append("UPDATE ").append(getSchema()).append("query set name = ?, lang = ?, description = ?, id_group = ?, enabled = ?, cached = ? ")
			.append("where id = ? ").toString();
		}

		if (updateTypes == null) {
			updateTypes = new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.CHAR, Types.CHAR, Types.VARCHAR};
		}
		
		try {
			
			// Values follow the SET order and then the id for the WHERE clause, matched one to one
			// by updateTypes; as in save, a null name becomes the empty string.
			getJdbcTemplate().update(update, new Object[] {query.getName() == null ? "" : query.getName(), query.getLang(), query.getDescription(), query.getOwner().getId(), String.valueOf(query.getEnabled()), query.getCached(), query.getId() }, updateTypes);
			
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("sql executed successfully: ").append(update).toString());
			}
			
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder("Could not perform save operation in ").append(bean).toString(), e);						
		}
		
		return query;
	}

	
	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#delete(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public void delete(AbstractBean bean) {

		if (delete == null) {
			delete = new StringBuffer()
			.append("DELETE from ").append(getSchema()).append("query where id = ? ").toString();
		}

		if (deleteTypes == null) {
			deleteTypes = new int[] {Types.CHAR};
		}
		
		try {
			
			// Elements go first: passing the Query bean makes the element DAO delete every element
			// whose id_query equals this id, so no element row is left pointing at a removed
			// query.
			queryElementDAO.delete(bean);
			getJdbcTemplate().update(delete, new Object[] {bean.getId()}, deleteTypes);
			
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder("Could not perform save operation in ").append(bean).toString(), e);
		}
		
	}
	
	/**
	 * Retrieves the row mapper.
	 * 
	 * @return the row mapper.
	 */
	private RowMapper getRowMapper() {
		
		// Created once and shared by every finder; it expects the common SELECT list, including
		// the group_name alias.
		if (rowMapper == null) {
			rowMapper = new RowMapper() {

				@Override
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
									
					Query query = new Query();					
					query.setId(rs.getString("id"));
					query.setName(rs.getString("name"));
					query.setLang(rs.getString("lang"));
					query.setDescription(rs.getString("description"));
					// Only the first character of enabled and cached is kept, so a stored "abc"
					// reads back as 'a', and a NULL column stays null instead of failing on
					// charAt.
					query.setEnabled(rs.getString("enabled") == null ? null : rs.getString("enabled").charAt(0));
					query.setCached(rs.getString("cached") == null ? null : rs.getString("cached").charAt(0));

					// The owner is a bare QueryGroup built from the joined columns, carrying only
					// id and name; this mapper never sets elements.
					QueryGroup queryGroup = new QueryGroup();
					query.setOwner(queryGroup);
					queryGroup.setId(rs.getString("id_group"));
					queryGroup.setName(rs.getString("group_name"));
										
					return query;
				}
			};
		}
		
		return rowMapper;
	}
	
	/**
	 * The id comes from the bean under the "bean" key; queryForObject throws unless exactly one
	 * row matches, so a missing query raises a Spring exception rather than returning null. On
	 * success the elements are loaded in a second query.
	 */
	public AbstractBean findById(Map params) {
		
		Query query = (Query) params.get("bean");
		
		if (findById == null) {
			findById = new StringBuffer()
			.append("SELECT q.id, q.name, lang, description, enabled, cached, id_group, qg.name as group_name FROM ").append(getSchema()).append("query q, ").append(getSchema()).append("query_group qg ")
			.append("WHERE qg.id = q.id_group and q.id = ? ").toString();
		}
		
		if (findByIdTypes == null) {
			findByIdTypes = new int[] {Types.VARCHAR};
		}
		
		Query result = (Query) getJdbcTemplate().queryForObject(findById, new Object[] {query.getId()}, findByIdTypes, getRowMapper());			
		
		Map parameters = new HashMap();
		parameters.put("id", query.getId());
		
		// "findByQueryId" names QueryElementDAO.findByQueryId, which reads the query id from the
		// "id" key set above and returns elements ordered by type and name.
		List queryElements = queryElementDAO.find("findByQueryId", parameters);
		
		// With no elements the result keeps whatever element list a new Query starts with, rather
		// than an empty list.
		if (queryElements != null && queryElements.size() > 0) {
			result.setQueryElements(queryElements);
		}
		
		return result;
		
	}


	/**
	 * Matches exactly on both the owner group id and the name; like findById it throws unless
	 * exactly one row matches, and it does not load elements.
	 */
	public AbstractBean findByName(Map params) {

		Query query = (Query) params.get("bean");
		
		if (findByName == null) {
			findByName = new StringBuffer()
			.append("SELECT q.id, q.name, lang, description, enabled, cached, id_group, qg.name as group_name FROM ").append(getSchema()).append("query q, ").append(getSchema()).append("query_group qg ")
			.append("WHERE qg.id = q.id_group and q.id_group = ? and q.name = ? ").toString();
		}
		
		if (findByNameTypes == null) {
			findByNameTypes= new int[] {Types.VARCHAR, Types.VARCHAR};
		}
		
		return (AbstractBean) getJdbcTemplate().queryForObject(findByName, new Object[] {query.getOwner().getId(), query.getName()}, findByNameTypes, getRowMapper());
	}

	/**
	 * Both params are LIKE prefixes: group "Ad" with query "" returns every query in groups whose
	 * names start with "Ad", sorted by group name and then query name; % and _ in the input act as
	 * wildcards.
	 */
	public List findByNameLike(Map params) {

		String group = (String) params.get("group");
		String query = (String) params.get("query");
		
		if (findByNameLike == null) {
			findByNameLike = new StringBuffer()
			.append("SELECT q.id, q.name, lang, description, enabled, cached, id_group, qg.name as group_name FROM ").append(getSchema()).append("query q, ").append(getSchema()).append("query_group qg ")
			.append("WHERE qg.id = q.id_group and qg.name like ? || '%' and q.name like ? || '%' ")
			.append("order by group_name, name ").toString();
		}
		
		if (findByNameLikeTypes == null) {
			findByNameLikeTypes = new int[] {Types.VARCHAR, Types.VARCHAR};
		}
		
		return getJdbcTemplate().query(findByNameLike, new Object[] {group, query}, findByNameLikeTypes, getRowMapper());
		
	}

	
	/**
	 * The "group" param is a group id, not a name, matched exactly; results are ordered by query
	 * name and carry no elements.
	 */
	public List findByGroup(Map params) {
		
		String group = (String) params.get("group");
		
		if (findByGroup == null) {
			findByGroup = new StringBuffer()
			.append("SELECT q.id, q.name, lang, description, enabled, cached, id_group, qg.name as group_name FROM ").append(getSchema()).append("query q, ").append(getSchema()).append("query_group qg ")
			.append("WHERE qg.id = q.id_group and qg.id = ? ")
			.append("order by q.name ").toString();
		}
		
		if (findByGroupTypes == null) {
			findByGroupTypes = new int[] {Types.VARCHAR};
		}
		
		return getJdbcTemplate().query(findByGroup, new Object[] {group}, findByGroupTypes, getRowMapper());
		
	}
	
	/**
	 * Retrieves the query element data access object.
	 *  
	 * @return the query element dao.
	 */
	public PrideDexDAO getQueryElementDAO() {
		return queryElementDAO;
	}
	
	/**
	 * Sets the query element data access object.
	 *  
	 * @param queryElementDAO the query element dao.
	 */
	public void setQueryElementDAO(PrideDexDAO queryElementDAO) {
		this.queryElementDAO = queryElementDAO;
	}
	
}
