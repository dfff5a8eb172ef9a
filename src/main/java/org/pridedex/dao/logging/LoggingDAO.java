/*
 * Stores audit log entries in the schema-prefixed "log" table through Spring's JdbcTemplate and
 * reads them back for a given bean. Entries are append-only: delete, update and clear all throw.
 * save assigns a fresh id and binds the values from valuesOfLoggingBean against insertTypes.
 * findByBean selects rows by the bean's id and class name, newest first, and the row mapper
 * rebuilds each LoggingBean from its row.
 */
package org.pridedex.dao.logging;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.logging.LoggingBean;
import org.pridedex.dao.BasicJdbcDAO;
import org.pridedex.dao.id.UUID;
import org.pridedex.helper.StrMap;
import org.pridedex.security.bean.User;
import org.springframework.jdbc.core.RowMapper;

public class LoggingDAO extends BasicJdbcDAO {
   
   /**
    * The rebuilt user carries only its id, and the timestamp column holds epoch milliseconds. If
    * the entity class cannot be loaded, a warning is logged and the bean is returned without an
    * entity or properties.
    */
   private RowMapper rowMapper = new RowMapper() {
      
      public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
         int userId = rs.getInt("id_user");
         User user = new User();
         user.setId(userId);
         
         Date timestamp = new Date(rs.getLong("timestamp"));
         String host = rs.getString("host");
         String action = rs.getString("action");
         
         LoggingBean logging = new LoggingBean(user, timestamp, host, action);
         logging.setId(rs.getString("id"));
         logging.setBeanId(rs.getInt("id_bean"));
         String entityName = rs.getString("entity");
         try {
            Class entity = LoggingDAO.class.getClassLoader().loadClass(entityName);
            logging.setEntity(entity);
            
            // Properties are parsed only after the entity class has loaded, because they are
            // applied to a bean of that entity.
            Map<String, Object> properties = new StrMap(rs.getString("properties"));
            logging.initBeanWithThisProperties(properties);
         }
         catch (ClassNotFoundException ex) {
            log.warn("Entity not found: " + entityName, ex);
         }
         
         return logging;
      }
   };
   
   private String insertLogSql;
   
   /**
    * These types match the insert's column order and the array from valuesOfLoggingBean one by
    * one. For example, the third entry is CHAR for the level's single character.
    */
   private final int[] insertTypes = { Types.VARCHAR, Types.NUMERIC, Types.CHAR, Types.VARCHAR,
         Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC };
   
   private String findByBean;
   
   /**
    * The bean id is bound as NUMERIC and the class name as VARCHAR, in the order of the two
    * placeholders.
    */
   private final int[] findByBeanTypes = { Types.NUMERIC, Types.VARCHAR };
   
   public AbstractBean save(AbstractBean bean) {
      LoggingBean logging = (LoggingBean) bean;
      
      logging.setId(UUID.generate());
      
      // The SQL is built on the first save and then reused, so getSchema is read only once.
      if (insertLogSql == null) {
         insertLogSql = new StringBuilder(100).append("INSERT INTO ").append(getSchema()).append(
               "log (").append("id, id_user, level, host, timestamp,").append(
               "entity, action, properties, id_bean)").append(
               "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
      }
      getJdbcTemplate().update(insertLogSql, valuesOfLoggingBean(logging), insertTypes);
      return logging;
   }
   
   public void delete(AbstractBean value) {
      throw new IllegalStateException("Não é permitido a deleção de log.");
   }
   
   public AbstractBean update(AbstractBean bean) {
      throw new IllegalStateException("Não é permitido a atualização de log.");
   }
   
   public void clear() {
      throw new IllegalStateException("Não é permitido a atualização de log.");
   }
   
   public List findByBean(AbstractBean bean) {
      if (findByBean == null) {
         findByBean = new StringBuilder().append("SELECT id, id_user, level, host, timestamp, ")
               .append("entity, properties, action, id_bean ").append("FROM ").append(getSchema())
               .append("log ").append("WHERE id_bean = ?").append("  AND entity  = ?").append(
                     " ORDER BY timestamp DESC").toString();
      }
      
      // Rows match only when the stored entity name equals this bean's runtime class name.
      Object[] queryParams = new Object[] { bean.getId(), bean.getClass().getName() };
      
      return getJdbcTemplate().query(findByBean, queryParams, findByBeanTypes, rowMapper);
   }
   
   private Object[] valuesOfLoggingBean(LoggingBean logging) {
      long timestamp = logging.getTimestamp().getTime();
      // The user id is null when the entry has no user, and the properties are serialized to one
      // string for storage.
      return new Object[] { logging.getId(), (logging.getUser() == null) ? null : logging.getUser().getId(),
            logging.getLevel().toChar(), logging.getHost(), timestamp,
            logging.getEntity().getName(), logging.getAction(),
            logging.propertiesToString(), logging.getBean().getId() };
   }
}
