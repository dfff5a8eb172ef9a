/*
 * Describes a data source by name, implementing class name and string properties, readable as a
 * whole map, singly or by name.
 */
package org.pridedex.config.datasource;

import java.util.Iterator;
import java.util.Map;

public interface DataSourceConfig {
    
    public String getDataSourceName();
    
    public String getDataSourceClassname();
    
    public Map<String, String> getPropertyMap();
    
    public String getProperty(String propertyName);
    
    public Iterator<String> getPropertyNames();
    
}
