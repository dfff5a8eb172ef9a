/*
 * Builds query text stored in the query_group, query and query_element tables from a composite
 * name, and caches each result in a static synchronized map keyed by that name. findQueryInfo
 * turns the name into a map with NamedQueryUtils and builds a SELECT that filters on group, query
 * and the requested elements of each type. It runs the SELECT through JdbcTemplate, checks that
 * the requested elements are present, joins their contents in element-type order and caches the
 * NamedQueryInfo. reload evicts the cached entries that match a group and query and loads them
 * again. setSchema must run before the first lookup, since the schema prefix goes into every table
 * name.
 */
package org.pridedex.dao.query;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.query.NamedQueryInfo;
import org.pridedex.dao.DAOException;
import org.pridedex.helper.Formatter;
import org.pridedex.helper.NamedQueryUtils;
import org.pridedex.helper.Util;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class NamedQueryDAO extends JdbcDaoSupport {
   
   private String schema;
   
   private static Log log = LogFactory.getLog(NamedQueryDAO.class);
   
   /**
    * Static, so all instances share one cache whatever their schema or data source; an entry stays
    * until reload removes it.
    */
   private static Map<String, NamedQueryInfo> queryCache = Collections
         .synchronizedMap(new HashMap<String, NamedQueryInfo>());
   
   /**
    * SQL types for the two placeholders, group name then query name, in the order getFindQueryInfo
    * writes them.
    */
   private final int[] findQueryInfoTypes = { Types.VARCHAR, Types.VARCHAR };
   
   /**
    * Each row becomes a String array in SELECT column order: 0 content, 1 lang, 2 cached, 3
    * element name, 4 element_type; the rest of the class reads rows by these indexes.
    */
   private final RowMapper rowMapper = new RowMapper() {
      
      public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
         return new String[] { rs.getString(1), rs.getString(2), rs.getString(3),
               rs.getString(4), rs.getString(5) };
      }
   };
   
   public NamedQueryInfo findQueryInfo(String namedQuery) {
      // Lookup and put are separate steps, so two threads missing the same name both query the
      // database and the later put replaces the earlier one.
      NamedQueryInfo cachedQuery = queryCache.get(namedQuery);
      if (cachedQuery != null) {
         return cachedQuery;
      }
      
      Map<String, Object> namedQueryMap = NamedQueryUtils.namedQueryToMap(namedQuery);
      
      String findQueryInfo = getFindQueryInfo(namedQueryMap);
      if (log.isDebugEnabled()) {
         log.debug("findQueryInfo: " + findQueryInfo);
      }
      
      Object[] params = { namedQueryMap.get("group"), namedQueryMap.get("query") };
      List<String[]> result = getJdbcTemplate().query(findQueryInfo, params, findQueryInfoTypes,
            rowMapper);
      
      if (result == null || result.isEmpty()) {
         throw new DAOException("Named query not found or not enabled: " + namedQuery);
      }
      
      // Row 0 supplies the cached flag and the language; its first character becomes the flag, so
      // a stored "Y" gives 'Y'.
      verifyAllElements(namedQueryMap, result);
      
      String queryText = buildQueryString(result, namedQueryMap);
      
      NamedQueryInfo queryInfo = new NamedQueryInfo();
      queryInfo.setGroupName((String) namedQueryMap.get("group"));
      queryInfo.setQueryName((String) namedQueryMap.get("query"));
      queryInfo.setCached((result != null && result.size() > 0) ? result.get(0)[2].charAt(0)
            : null);
      queryInfo.setQuery(queryText);
      queryInfo.setQueryLanguage((result != null && result.size() > 0) ? result.get(0)[1] : null);
      // The key is the exact string passed in, so two spellings of the same query are cached and
      // reloaded separately.
      queryCache.put(namedQuery, queryInfo);
      
      if (log.isDebugEnabled()) {
         log.debug("Query added to PrideDex named query cache: " + namedQuery);
         log.debug(namedQuery + Util.LINE_SEPARATOR + "query: " + queryInfo);
      }
      return queryInfo;
   }
   
   private String getFindQueryInfo(Map<String, Object> namedQueryMap) {
      // With schema "app." the FROM clause reads "app.query_group qg, app.query q,
      // app.query_element qe". Element types '0' to '5' each add one filter, joined by OR inside
      // the AND group. Sorting by element_type keeps each type's rows together for
      // buildQueryString.
      StringBuilder stm = new StringBuilder().append(
            "SELECT qe.content, q.lang, q.cached, qe.name, qe.element_type ").append("FROM ")
            .append(schema).append("query_group qg, ").append(getSchema()).append("query q, ")
            .append(getSchema()).append("query_element qe ").append("WHERE qg.name = ? ").append(
                  "      AND q.id_group = qg.id ").append("      AND q.name = ? ").append(
                  "      AND q.enabled = 'Y' ").append("      AND qe.id_query = q.id ").append(
                  "      AND ( ");
      appendElementFilter(stm, '0', (List<String>) namedQueryMap.get(NamedQueryUtils
            .getElementTypeName('0')));
      appendElementFilter(stm.append(" OR "), '1', (List<String>) namedQueryMap
            .get(NamedQueryUtils.getElementTypeName('1')));
      appendElementFilter(stm.append(" OR "), '2', (List<String>) namedQueryMap
            .get(NamedQueryUtils.getElementTypeName('2')));
      appendElementFilter(stm.append(" OR "), '3', (List<String>) namedQueryMap
            .get(NamedQueryUtils.getElementTypeName('3')));
      appendElementFilter(stm.append(" OR "), '4', (List<String>) namedQueryMap
            .get(NamedQueryUtils.getElementTypeName('4')));
      appendElementFilter(stm.append(" OR "), '5', (List<String>) namedQueryMap
            .get(NamedQueryUtils.getElementTypeName('5')));
      stm.append(") ").append("ORDER BY qe.element_type ").toString();
      
      return stm.toString();
   }
   
   /**
    * Requested names become (type, name) pairs, so type '1' with ["a", "b"] gives ('1','a') OR
    * ('1','b'). A null list matches only that type's row whose name is NULL, which is the unnamed
    * element.
    */
   private void appendElementFilter(StringBuilder stm, char elementType, List<String> elements) {
      if (elements != null) {
         for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
               stm.append(" OR ");
            }
            // quotes are doubled so an element name cannot end the SQL literal
            stm.append("(qe.element_type, qe.name) = ('").append(elementType).append("', '").append(
                  String.valueOf(elements.get(i)).replace("'", "''")).append("')");
         }
      }
      else {
         stm.append(" (qe.element_type = '").append(elementType).append("' AND qe.name IS NULL) ");
      }
   }
   
   /**
    * Walks the rows sorted by type and gathers name to content for the current type. On a change
    * of type, and again at the last row, it writes that type's text. Rows of types 0, 0, 1 write
    * type 0 when the third row arrives and type 1 after it.
    */
   private String buildQueryString(List<String[]> result, Map<String, Object> namedQueryMap) {
      StringBuilder query = new StringBuilder();
      String previousElementType = null;
      Map<String, String> elementString = new HashMap<String, String>();
      
      for (int i = 0; i < result.size(); i++) {
         String[] line = result.get(i);
         
         String currentElementType = line[4];
         if (previousElementType != null && !previousElementType.equals(currentElementType)) {
            buildElementString(query, elementString, namedQueryMap, previousElementType);
            elementString.clear();
         }
         previousElementType = currentElementType;
         
         // A null key holds the unnamed element; a second row with the same name replaces the
         // first.
         elementString.put(line[3], line[0]);
         
         if (i == (result.size() - 1)) {
            buildElementString(query, elementString, namedQueryMap, previousElementType);
            elementString.clear();
         }
      }
      return query.toString();
   }
   
   /**
    * Requested names are written in the order the caller gave them, each trimmed and followed by a
    * space; a name missing for this type raises DAOException. With no names requested, the unnamed
    * element's content is used. Each type's text ends with a line separator.
    */
   private void buildElementString(StringBuilder query, Map<String, String> elementString,
         Map<String, Object> namedQueryMap, String elementType) {
      String elementTypeName = NamedQueryUtils.getElementTypeName(elementType.charAt(0));
      List<String> elementNames = (List<String>) namedQueryMap.get(elementTypeName);
      if (elementNames != null) {
         for (int i = 0; i < elementNames.size(); i++) {
            String element = (String) (elementString.get(elementNames.get(i)));
            if (element == null) {
               throw new DAOException(elementTypeName + " element '" + elementNames.get(i) + "'"
                     + " not found in query '" + namedQueryMap.get("query") + "'");
            }
            else {
               element = element.trim();
            }
            query.append(element).append(" ");
         }
      }
      else {
         String element = (String) (elementString.get(null));
         query.append(element).append(" ");
      }
      query.append(Util.LINE_SEPARATOR);
   }
   
   /**
    * For each element type key other than query and group, checks only the first requested name
    * against the rows. Names and type names are compared after both type names pass through
    * Formatter.toLowerRemoveEspace. Any later names in the list are checked when
    * buildElementString looks them up.
    */
   private void verifyAllElements(Map<String, Object> namedQueryMap, List<String[]> result) {
      Iterator<String> typesReq = namedQueryMap.keySet().iterator();
      while (typesReq.hasNext()) {
         String typeReq = typesReq.next();
         if (!typeReq.equals("query") && !typeReq.equals("group")) {
            List<String> listReq = (List<String>) namedQueryMap.get(typeReq);
            String elementReq = listReq.get(0);
            
            if (NamedQueryUtils.isValidQueryElementName(typeReq)) {
               boolean found = false;
               int i = 0;
               while (found == false && i < result.size()) {
                  found = elementReq.equals(result.get(i)[3])
                        && Formatter.toLowerRemoveEspace(typeReq).equals(
                              Formatter
                                    .toLowerRemoveEspace(NamedQueryUtils
                                          .getElementTypeName(result.get(i)[4].charAt(0))));
                  i++;
               }
               if (!found) {
                  throw new DAOException(typeReq + " element '" + elementReq + "'"
                        + " not found in query '" + namedQueryMap.get("query") + "'");
               }
            }
         }
      }
   }
   
   public int reload(String groupName, String queryName) {
      // Keys are copied first because reload(namedQuery) removes and puts entries, and changing
      // the live key set during iteration would throw ConcurrentModificationException.
      String[] queries = (String[]) queryCache.keySet().toArray(new String[queryCache.size()]);
      
      int count = 0;
      for (String namedQuery : queries) {
         Map<String, Object> namedQueryMap = NamedQueryUtils.namedQueryToMap(namedQuery);
         
         // an empty group name reloads every cached query
         if (groupName == null || groupName.length() == 0
               || groupName.equals(namedQueryMap.get("group"))
               && (queryName == null || queryName.length() == 0
                     || queryName.equals(namedQueryMap.get("query")))) {
            reload(namedQuery);
            count++;
         }
      }
      
      if (log.isInfoEnabled()) {
         if (count == 0) {
            log.info("Query was not found in cache and will not be reloaded: " + groupName
                  + " - " + queryName);
         }
         else {
            log.info(count + " queries reloaded.");
         }
      }
      return count;
   }
   
   private void reload(String namedQuery) {
      // Removing first makes findQueryInfo miss the cache and read the database again; if that
      // read throws, the entry stays removed.
      queryCache.remove(namedQuery);
      findQueryInfo(namedQuery);
      
      if (log.isInfoEnabled()) {
         log.info("Query reloaded successfully: " + namedQuery);
      }
   }
   
   public String getSchema() {
      return schema;
   }
   
   public void setSchema(String schema) {
      // "app" becomes "app." and null or "" becomes "", which leaves table names unqualified.
      this.schema = (schema == null || schema.length() == 0) ? "" : schema + ".";
   }
}
