/*
 * Stores and reads QueryGroup rows in query_group, each holding just an id and a name. save
 * assigns the id before inserting, update rewrites the name by id, and delete removes only the
 * group row. The finders share one lazily built mapper; the single-result finders throw unless
 * exactly one row matches, while the list finders return ordered lists that may be empty.
 */
package org.pridedex.dao.query;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.query.QueryGroup;
import org.pridedex.dao.BasicJdbcDAO;
import org.pridedex.dao.DAOException;
import org.pridedex.dao.id.UUID;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * <code>QueryGroup</code>'s data access object.
 */
public class QueryGroupDAO extends BasicJdbcDAO {

	private RowMapper rowMapper;
	/**
	 * Statement strings and type arrays are filled on first use with the current schema prefix and
	 * kept from then on.
	 */
	private String save;
	private int[] saveTypes;
	private String update;
	private int[] updateTypes;
	private String delete;
	private int[] deleteTypes;
	private String findById;
	private int[] findByIdTypes;
	private String findAll;
	private String findByName;
	private int[] findByNameTypes;
	private String findByNameLike;
	private int[] findByNameLikeTypes;

	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#save(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public AbstractBean save(AbstractBean bean) {
		
		if (save == null) {
			save = new StringBuffer()
			.append("INSERT INTO ").append(getSchema()).append("query_group (id, name) VALUES (?, ?)").toString();			
		}
		
		if (saveTypes == null) {
			saveTypes = new int[] {Types.CHAR, Types.VARCHAR};
		}
		
		QueryGroup queryGroup = (QueryGroup) bean;
		// Any id already on the bean is replaced by UUID.generate() before the insert.
		queryGroup.setId(UUID.generate());
		
		try {
			// No type array is passed here, so the Java values themselves decide how each
			// parameter is bound.
			getJdbcTemplate().update(save, new Object[] {queryGroup.getId(), queryGroup.getName()});			
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder("Could not perform save operation in ").append(bean).toString(), e);						
		}
		
		return queryGroup;
	}

	
	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#update(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public AbstractBean update(AbstractBean bean) {

		if (update == null) {
			update = new StringBuffer()
			.append("UPDATE ").append(getSchema()).append("query_group set name = ? ")
			.append("where id = ? ").toString();			
		}

		if (updateTypes == null) {
			updateTypes = new int[] {Types.VARCHAR, Types.CHAR};
		}
		
		QueryGroup queryGroup = (QueryGroup) bean;
		
		try {
			
			// The name binds first and the id second, matching the SET and then the WHERE clause.
			getJdbcTemplate().update(update, new Object[] {queryGroup.getName(), queryGroup.getId()}, updateTypes);
			
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder("Could not perform update operation in ").append(bean).toString(), e);
		}
		
		return queryGroup;
	}

	
	/* (non-Javadoc)
	 * @see org.pridedex.dao.PrideDexDAO#delete(org.pridedex.bean.AbstractBean)
	 */
	@Override
	public void delete(AbstractBean bean) {

		if (delete == null) {
			delete = new StringBuffer()
			.append("DELETE from ").append(getSchema()).append("query_group where id = ? ").toString();
		}

		if (deleteTypes == null) {
			deleteTypes = new int[] {Types.CHAR};
		}
		
		try {
			// Only the group row is deleted; queries whose id_group points at it are not touched
			// here.
			getJdbcTemplate().update(delete, new Object[] {bean.getId()}, deleteTypes);
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder("Could not perform delete operation in ").append(bean).toString(), e);
		}
		
	}
	
	/**
	 * Retrieves the row mapper.
	 * 
	 * @return the row mapper.
	 */
	private RowMapper getRowMapper() {
		
		// Created once and shared by every finder; it reads only the id and name columns.
		if (rowMapper == null) {
			rowMapper = new RowMapper() {

				@Override
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					
					QueryGroup queryGroup = new QueryGroup();					
					queryGroup.setId(rs.getString("id"));
					queryGroup.setName(rs.getString("name"));
										
					return queryGroup;
				}
			};
		}
		
		return rowMapper;
	}
	
	/**
	 * The id comes from the bean under the "bean" key; queryForObject throws when no row, or more
	 * than one row, matches.
	 */
	public AbstractBean findById(Map params) {
		
		if (findById == null) {
			findById = new StringBuffer()
			.append("SELECT id, name FROM ").append(getSchema()).append("query_group WHERE id = ? ").toString();
		}
		
		if (findByIdTypes == null) {
			findByIdTypes = new int[] {Types.VARCHAR};
		}
		
		QueryGroup queryGroup = (QueryGroup) params.get("bean");
		
		return (AbstractBean) getJdbcTemplate().queryForObject(findById, new Object[] {queryGroup.getId()}, findByIdTypes, getRowMapper());		
	}

	/**
	 * The params map is ignored; every group comes back sorted by name, and an empty table gives
	 * an empty list.
	 */
	public List findAll(Map params) {
		
		if (findAll == null) {
			findAll = new StringBuffer()
			.append("SELECT id, name FROM ").append(getSchema()).append("query_group order by name ").toString();
		}
		
		return getJdbcTemplate().query(findAll, getRowMapper());
	}


	/**
	 * Matches the name from the "bean" entry exactly and throws unless exactly one group has that
	 * name.
	 */
	public AbstractBean findByName(Map params) {

		if (findByName == null) {
			findByName = new StringBuffer()
			.append("SELECT id, name FROM ").append(getSchema()).append("query_group WHERE name = ? ").toString();
		}
		
		if (findByNameTypes == null) {
			findByNameTypes= new int[] {Types.VARCHAR};
		}
		
		return (AbstractBean) getJdbcTemplate().queryForObject(findByName, new Object[] {((QueryGroup)params.get("bean")).getName()}, findByNameTypes, getRowMapper());
	}

	/**
	 * "name" is a prefix, so "Ad" matches both "Admin" and "Adverts", sorted by name; an empty
	 * string matches every non-null name.
	 */
	public List findByNameLike(Map params) {
		
		if (findByNameLike == null) {
			findByNameLike = new StringBuffer()
			.append("SELECT id, name FROM ").append(getSchema())
			.append("query_group WHERE name like ? || '%' ")
			.append("order by name ").toString();
		}
		
		if (findByNameLikeTypes == null) {
			findByNameLikeTypes = new int[] {Types.VARCHAR};
		}
		
		return getJdbcTemplate().query(findByNameLike, new Object[] {(String) params.get("name")}, findByNameLikeTypes, getRowMapper());

		
	}

}
