/*
 * Stores QueryElement rows in query_element and reads them back, either joined with their parent
 * query or on their own. save and update follow the same steps: blank names become null, the
 * owner's id becomes id_query, and content is bound as a character stream. delete serves two
 * callers: given a Query bean it removes all of that query's elements, otherwise the single
 * element with the bean's id. Two lazily built mappers split reading: a basic one maps the element
 * columns, and a wrapping one also attaches a Query owner from columns that only the join finders
 * select.
 */
package org.pridedex.dao.query;

import java.io.StringReader;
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
import org.pridedex.dao.BasicJdbcDAO;
import org.pridedex.dao.DAOException;
import org.pridedex.dao.id.UUID;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * <code>QueryElement</code>'s data access object.
 */
public class QueryElementDAO extends BasicJdbcDAO {

	private RowMapper rowMapper;
	/**
	 * SQL strings and type arrays are built on first use and then reused; deleteTypes serves both
	 * delete statements because each takes a single id.
	 */
	private String save;
	private String update;
	private String delete;
	private String deleteByQuery;
	private int[] deleteTypes;
	private String findByQueryName;
	private int[] findByQueryNameTypes;
	private String findByQueryId;
	private int[] findByQueryIdTypes;
	private String findById;
	private int[] findByIdTypes;
	private RowMapper rowBasicMapper;

	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#save(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public AbstractBean save(AbstractBean bean) {
		
		QueryElement queryElement = (QueryElement) bean;
		// Any id already on the bean is replaced by UUID.generate() before the insert.
		queryElement.setId(UUID.generate());
		
		if (save == null) {
			save = new StringBuilder()
			.append("INSERT INTO ").append(getSchema()).append("query_element (id, element_type, id_query, name, content) ")
			.append("VALUES (?, ?, ?, ?, ?) ").toString();			
		}
		
		PreparedStatement ps = null;
		Connection con = null;

		try {	
			con = DataSourceUtils.getConnection(getJdbcTemplate().getDataSource());
			ps= con.prepareStatement(save.toString());
			
			// A name that is empty or only whitespace is stored as NULL, and the bean itself is
			// changed to match; findByQueryId's COALESCE then sorts such elements as if they were
			// named "".
			if (queryElement.getName() != null && queryElement.getName().trim().length() == 0) {
				queryElement.setName(null);
			}
			
			ps.setString(1, queryElement.getId().toString());
			ps.setString(2, String.valueOf(queryElement.getElementType()));				
			// The owner must be set and hold an id, since it supplies id_query.
			ps.setString(3, queryElement.getOwner().getId().toString());
			ps.setString(4, queryElement.getName());
			// Content must not be null, because its length sizes the character stream it is bound
			// through.
			ps.setCharacterStream(5, new StringReader(queryElement.getContent()), queryElement.getContent().length());
			ps.executeUpdate();

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("sql executed successfully: ").append(save).toString());
			}

		} catch (SQLException ex) {
			JdbcUtils.closeStatement(ps);
			DataSourceUtils.releaseConnection(con, getDataSource());
			throw new DAOException(new StringBuilder("Could not perform save operation in ").append(bean).toString(), ex);			
		} finally {
			JdbcUtils.closeStatement(ps);
			DataSourceUtils.releaseConnection(con, getDataSource());										
		}
		
		return queryElement;		
	}

	
	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#update(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public AbstractBean update(AbstractBean bean) {
		
		QueryElement queryElement = (QueryElement) bean;

		if (update == null) {
			update = new StringBuilder()
			.append("UPDATE ").append(getSchema()).append("query_element set element_type = ?, id_query = ?, name = ?, content = ? ")
			.append("where id = ? ").toString();			
		}
		
		PreparedStatement ps = null;
		Connection con = null;

		try {	
			con = DataSourceUtils.getConnection(getJdbcTemplate().getDataSource());
			ps= con.prepareStatement(update.toString());
			
			// The same blank-name rule as in save is applied before binding.
			if (queryElement.getName() != null && queryElement.getName().trim().length() == 0) {
				queryElement.setName(null);
			}
			
			ps.setString(1, String.valueOf(queryElement.getElementType()));
			// id_query is rewritten from the current owner, so changing an element's owner moves
			// it to another query.
			ps.setString(2, queryElement.getOwner().getId().toString());
			ps.setString(3, queryElement.getName());
			ps.setCharacterStream(4, new StringReader(queryElement.getContent()), queryElement.getContent().length());
			// The id binds last because it fills the WHERE clause after the four SET values; it is
			// not regenerated.
			ps.setString(5, queryElement.getId().toString());
			ps.executeUpdate();
			
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("sql executed successfully: ").append(update).toString());
			}
						
		} catch (SQLException ex) {
			JdbcUtils.closeStatement(ps);
			DataSourceUtils.releaseConnection(con, getDataSource());
			throw new DAOException(new StringBuilder("Could not perform update operation in ").append(bean).toString(), ex);			
		} finally {
			JdbcUtils.closeStatement(ps);
			DataSourceUtils.releaseConnection(con, getDataSource());										
		}
		
		return queryElement;
	}

	
	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#delete(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public void delete(AbstractBean bean) {

		if (delete == null) {
			delete = "DELETE from " + getSchema() + "query_element where id = ? ";			
		}
		
		if (deleteByQuery == null) {
			deleteByQuery = "DELETE from " + getSchema() + "query_element where id_query = ? ";			
		}

		if (deleteTypes == null) {
			deleteTypes = new int[] {Types.CHAR};
		}
		
		try {			
			// a Query bean removes all of its elements, any other bean only the element itself
			getJdbcTemplate().update((bean instanceof Query) ? deleteByQuery : delete, new Object[] {bean.getId()}, deleteTypes);			
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder("Could not perform delete operation in ").append(bean).toString(), e);
		}
		
	}
	
	/**
	 * Wraps the basic mapper: the element fields come from it, then a Query owner holding only an
	 * id and a name is built from the id_query and name_query aliases that findByQueryName and
	 * findByQueryId select.
	 */
	private RowMapper getRowMapper() {
		
		if (rowMapper == null) {
			rowMapper = new RowMapper() {
				
				Map<String, Query> queries = new HashMap<String, Query>();

				@Override
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

					QueryElement queryElement = (QueryElement) getBasicRowMapper().mapRow(rs, rowNum);

					String queryId = rs.getString("id_query");
										
					Query query = (Query)queries.get(queryId);

					if (query == null) {
						query = new Query();
						query.setId(queryId);
						query.setName(rs.getString("name_query"));						
					}

					queryElement.setOwner(query);
										
					return queryElement;
						
				}
			};
		}
		
		return rowMapper;

	}	
	
	
	/**
	 * Maps only the element's own columns and sets no owner; findById uses it because its SELECT
	 * has no id_query or name_query column for the wrapping mapper to read.
	 */
	private RowMapper getBasicRowMapper() {
		
		if (rowBasicMapper == null) {
			rowBasicMapper = new RowMapper() {
				
				@Override
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					
					QueryElement queryElement = new QueryElement();					
					queryElement.setId(rs.getString("id"));
					// A NULL element_type stays null; otherwise only its first character is kept.
					queryElement.setElementType(rs.getString("element_type") == null ? null : rs.getString("element_type").charAt(0));					
					queryElement.setName(rs.getString("name"));
					queryElement.setContent(rs.getString("content"));
										
					return queryElement;
				}
				
			};
		}
		
		return rowBasicMapper;

	}
		
	/**
	 * The "name" param is a prefix: "Rep" returns the elements of every query whose name starts
	 * with "Rep", ordered by query name, each with its parent query as owner.
	 */
	public List findByQueryName(Map params) {

		if (findByQueryName == null) {
			findByQueryName = new StringBuilder()
			.append("SELECT q.id as id_query, q.name as name_query, qe.id, qe.element_type, qe.name, qe.content FROM ").append(getSchema()).append("query q, ").append(getSchema()).append("query_element qe ")
			.append("WHERE q.name like ? || '%' and qe.id_query = q.id ")
			.append("order by name_query ").toString();
		}
		
		if (findByQueryNameTypes == null) {
			findByQueryNameTypes= new int[] {Types.VARCHAR};
		}

		return getJdbcTemplate().query(findByQueryName, new Object[] {(String)params.get("name")}, findByQueryNameTypes, getRowMapper());
	}
	
	/**
	 * Matches the exact query id from the "id" key; rows come ordered by element_type and then
	 * name, with NULL names compared as "" so unnamed elements come first within their type.
	 */
	public List findByQueryId(Map params) {

		if (findByQueryId == null) {
			findByQueryId = new StringBuilder()
			.append("SELECT q.id as id_query, q.name as name_query, qe.id, qe.element_type, qe.name, qe.content FROM ").append(getSchema()).append("query q, ").append(getSchema()).append("query_element qe ")
			.append("WHERE q.id = ? and qe.id_query = q.id ")
			.append("order by element_type, COALESCE(qe.name, '') ").toString();
		}
		
		if (findByQueryIdTypes == null) {
			findByQueryIdTypes= new int[] {Types.VARCHAR};
		}

		return getJdbcTemplate().query(findByQueryId, new Object[] {(String)params.get("id")}, findByQueryIdTypes, getRowMapper());
		
	}
	
	/**
	 * Returns a list rather than a single bean, so an unknown id gives an empty list instead of an
	 * exception; the elements carry no owner.
	 */
	public List findById(Map params) {

		if (findById == null) {
			findById = new StringBuilder()
			.append("SELECT qe.id, qe.element_type, qe.name, qe.content FROM ").append(getSchema()).append("query_element qe ")
			.append("WHERE qe.id = ?  ").toString();
		}
		
		if (findByIdTypes == null) {
			findByIdTypes= new int[] {Types.VARCHAR};
		}

		return getJdbcTemplate().query(findById, new Object[] {((QueryElement)params.get("bean")).getId()}, findByIdTypes, getBasicRowMapper());
		
	}	
		
}
