/*
 * Base data source config backed by a mutable string map that subclasses fill through putProperty
 * and removeProperty. Its name defaults to the concrete class's fully qualified name.
 */
package org.pridedex.config.datasource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class DefaultDataSourceConfig implements DataSourceConfig, HibernateDataSourceConfig {

    /**
     * Evaluated per instance, so a subclass a.b.MyDs gets the name a.b.MyDs unless
     * setDataSourceName changes it.
     */
    private String dataSourceName = getClass().getName();

    private Map<String, String> properties = new HashMap<String, String>();

    protected DefaultDataSourceConfig() {

    }

    @Override
    public abstract String getDataSourceClassname();

    @Override
    public String getDataSourceName() {
        return dataSourceName;
    }

    protected void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    protected void putProperty(String propertyName, String value) {
        properties.put(propertyName, value);
    }

    protected void removeProperty(String propertyName) {
        properties.remove(propertyName);
    }

    @Override
    public String getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    @Override
    public Iterator<String> getPropertyNames() {
        return properties.keySet().iterator();
    }

    @Override
    public Map<String, String> getPropertyMap() {
        // Returns the backing map itself, so callers see later puts and removes and can change the
        // map.
        return properties;
    }

}
