/*
 * Data source config that also names a SQL dialect, which PrideDexCoC copies into
 * hibernate.dialect.
 */
package org.pridedex.config.datasource;

public interface HibernateDataSourceConfig extends DataSourceConfig {

    String getDialect();

}
