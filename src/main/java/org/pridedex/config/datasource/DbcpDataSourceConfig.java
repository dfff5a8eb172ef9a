/*
 * Pooled data source config whose subclasses supply only the driver, URL and credentials. The
 * constructor fills the property map with these plus fixed pool and abandoned-connection settings.
 */
package org.pridedex.config.datasource;

public abstract class DbcpDataSourceConfig extends DefaultDataSourceConfig {

    /**
     * The abstract getters run during this constructor, before the subclass's own field
     * initializers. They must therefore return values that do not rely on subclass fields.
     */
    public DbcpDataSourceConfig() {
        putProperty("driverClassName", getDriverClassname());
        putProperty("url", getURLConnection());
        putProperty("username", getUsername());
        putProperty("password", getPassword());
        putProperty("maxWait", "10000");
        putProperty("maxIdle", "1");
        putProperty("maxActive", "3");
        putProperty("removeAbandoned", "true");
        putProperty("removeAbandonedTimeout", "60");
        putProperty("logAbandoned", "true");
    }
    
    protected abstract String getDriverClassname();
    
    protected abstract String getURLConnection();
    
    protected abstract String getUsername();
    
    protected abstract String getPassword();
    
    @Override
    public final String getDataSourceClassname() {
        return "org.apache.tomcat.dbcp.dbcp.BasicDataSource";
    }
    
}
