/*
 * Mutable holder for the main framework settings: authorization and user-session flags and
 * numbers, optional query-loader and logger schema entries, and collections of data source,
 * session factory and DAO entries. The query loader and logger have no flag of their own. Whether
 * each is in use is derived from whether its SchemaInfo has been set.
 */
package org.pridedex.config.bean;

import java.util.Collection;

import org.pridedex.config.SchemaInfo;

public class PrideDexConfig {

    /**
     * Primitive fields with explicit defaults, so an unset flag reads back as false and an unset
     * number as 0, never as null.
     */
    private boolean useAuthorization = false;
    private boolean userSessionActive = false;
    private int userSessionTimeout = 0;
    private int userSessionAccessTimeFrequency = 0;
    private boolean userSessionInvalidateOnStartup = false;
    private SchemaInfo queryLoader;
    private SchemaInfo logger;
    /**
     * Collections are held by reference as given and read back as null until their setter is
     * called.
     */
    private Collection<DataSourceInfo> dataSourceInfoCollection;
    private Collection<SessionFactoryInfo> sessionFactoryInfoCollection;
    private Collection<DaoInfo> daoInfoCollection;

    public Collection<DaoInfo> getDaoInfoCollection() {
        return daoInfoCollection;
    }

    public void setDaoInfoCollection(Collection<DaoInfo> daoInfoCollection) {
        this.daoInfoCollection = daoInfoCollection;
    }

    public Collection<DataSourceInfo> getDataSourceInfoCollection() {
        return dataSourceInfoCollection;
    }

    public void setDataSourceInfoCollection(Collection<DataSourceInfo> dataSourceInfoCollection) {
        this.dataSourceInfoCollection = dataSourceInfoCollection;
    }

    public Collection<SessionFactoryInfo> getSessionFactoryInfoCollection() {
        return sessionFactoryInfoCollection;
    }

    public void setSessionFactoryInfoCollection(Collection<SessionFactoryInfo> sessionFactoryInfoCollection) {
        this.sessionFactoryInfoCollection = sessionFactoryInfoCollection;
    }

    public SchemaInfo getQueryLoader() {
        return queryLoader;
    }

    public void setQueryLoader(SchemaInfo queryLoader) {
        this.queryLoader = queryLoader;
    }

    public SchemaInfo getLogger() {
        return logger;
    }

    public void setLogger(SchemaInfo logger) {
        this.logger = logger;
    }

    /**
     * Derived rather than stored: true only while queryLoader holds a non-null SchemaInfo, so
     * setQueryLoader(null) turns the query loader off again.
     */
    public boolean isUseQueryLoader() {
        if (queryLoader != null) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isUseQueryLoader, applied to the logger schema entry.
     */
    public boolean isUseLogger() {
        if (logger != null) {
            return true;
        }
        return false;
    }

    public boolean isUseAuthorization() {
        return useAuthorization;
    }

    public void setUseAuthorization(boolean useAuthorization) {
        this.useAuthorization = useAuthorization;
    }

    public boolean isUserSessionActive() {
        return userSessionActive;
    }

    public void setUserSessionActive(boolean userSessionActive) {
        this.userSessionActive = userSessionActive;
    }

    public int getUserSessionTimeout() {
        return userSessionTimeout;
    }

    public void setUserSessionTimeout(int userSessionTimeout) {
        this.userSessionTimeout = userSessionTimeout;
    }

    public int getUserSessionAccessTimeFrequency() {
        return userSessionAccessTimeFrequency;
    }

    public void setUserSessionAccessTimeFrequency(int userSessionAccessTimeFrequency) {
        this.userSessionAccessTimeFrequency = userSessionAccessTimeFrequency;
    }

    public boolean isUserSessionInvalidateOnStartup() {
        return userSessionInvalidateOnStartup;
    }

    public void setUserSessionInvalidateOnStartup(boolean userSessionInvalidateOnStartup) {
        this.userSessionInvalidateOnStartup = userSessionInvalidateOnStartup;
    }

}
