/*
 * Builds a PrideDexConfig by convention from the configuration packages found on the classpath.
 * For each package, configure instantiates its data source config class, registers a session
 * factory and a DAO for the package, and records at most one query loader. buildPrideDexConfig
 * then gathers the accumulated state. defaultEnvironment must be set before configure, since every
 * step looks up the package's data source for that environment. getPrideDexConfig runs the whole
 * sequence in order.
 */
package org.pridedex.config.coc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.pridedex.bean.AbstractBean;
import org.pridedex.config.ConfigurationException;
import org.pridedex.config.SchemaInfo;
import org.pridedex.config.bean.DaoInfo;
import org.pridedex.config.bean.DataSourceInfo;
import org.pridedex.config.bean.PrideDexConfig;
import org.pridedex.config.bean.SessionFactoryInfo;
import org.pridedex.config.datasource.DataSourceConfig;
import org.pridedex.config.datasource.HibernateDataSourceConfig;

public class PrideDexCoC {

    private String defaultEnvironment;

    /**
     * Packages to process; configure iterates this set directly, so setPackages must be called
     * first.
     */
    private Set<JGPackage> packages;

    /**
     * Stays null until a package declares a query loader; a second declaring package makes
     * configureQueryLoader throw.
     */
    private SchemaInfo queryLoader;

    private final Collection<DaoInfo> daos = new ArrayList<DaoInfo>();

    private final Collection<DataSourceInfo> dataSources = new ArrayList<DataSourceInfo>();

    private final Collection<SessionFactoryInfo> sessionFactories =
        new ArrayList<SessionFactoryInfo>();

    private PrideDexCoC() {}

    public void setPackages(Set<JGPackage> packages) {
        this.packages = packages;
    }

    public void setDefaultEnvironment(String defaultEnvironment) {
        this.defaultEnvironment = defaultEnvironment;
    }

    /**
     * Steps run per package in this order. An exception in any step ends the loop, leaving the
     * collections holding the packages already processed. Returns this so the call can chain into
     * buildPrideDexConfig.
     */
    public PrideDexCoC configure() {
        for (JGPackage jPackage : packages) {
            configureDataSource(jPackage);
            configureSessionFactory(jPackage);
            configureDAO(jPackage);
            configureQueryLoader(jPackage);
        }
        return this;
    }

    private void configureQueryLoader(JGPackage jPackage) {
        if (!jPackage.getConfiguration().hasQueryLoader()) {
            return;
        }
        if (queryLoader != null) {
            throw new IllegalStateException("Only one QueryLoader can be declared.");
        }
        queryLoader = new SchemaInfo();
        // The query loader's data source is the package's data source config name for the default
        // environment, the same string configureDataSource resolves.
        queryLoader.setDataSource(jPackage.getConfiguration().getDataSourceConfig(defaultEnvironment));
        queryLoader.setSchema(jPackage.getConfiguration().getQueryLoaderSchema());
    }

    private void configureDAO(JGPackage jPackage) {
        DaoInfo daoInfo = new DaoInfo();
        daoInfo.setName(jPackage.getName());
        daoInfo.setClassName(jPackage.getConfiguration().getDaoClassname());
        // The dependency is the package's session factory name, which configureSessionFactory
        // registers for the same package.
        daoInfo.setDependencyName(jPackage.getSessionFactoryName());
        daos.add(daoInfo);
    }

    private void configureDataSource(JGPackage jPackage) {
        String dataSourceConfigName = jPackage.getConfiguration().getDataSourceConfig(defaultEnvironment);
        // Null, empty or whitespace-only names such as "  " are rejected before any class lookup.
        if (dataSourceConfigName == null || dataSourceConfigName.trim().length() == 0) {
            throw new ConfigurationException("Undefined data source to the environment "
                + defaultEnvironment + " in package " + jPackage.getName());
        }
        // Trimmed only for the lookup, so " a.B " is looked up as "a.B".
        Class<?> dataSourceConfigClass = JGClassPath.getClass(dataSourceConfigName.trim());
        if (dataSourceConfigClass == null) {
            throw new ConfigurationException("Not found data source config "
                + dataSourceConfigName + " in classpath.");
        }
        try {
            // Needs an accessible no-argument constructor. A class that cannot be instantiated, or
            // that does not implement DataSourceConfig, ends in the catch below as a
            // ConfigurationException.
            DataSourceConfig dataSourceConfig = (DataSourceConfig)dataSourceConfigClass.newInstance();
            dataSources.add(new DataSourceInfoAdapter(dataSourceConfig));
            // Hibernate-aware configs also push their dialect into the package's properties under
            // hibernate.dialect. A null dialect makes Properties.put throw, which is wrapped as
            // well.
            if (HibernateDataSourceConfig.class.isInstance(dataSourceConfig)) {
                Properties properties = jPackage.getConfiguration().getProperties();
                properties.put("hibernate.dialect", ((HibernateDataSourceConfig)dataSourceConfig).getDialect());
            }
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

    private void configureSessionFactory(JGPackage jPackage) {
        SessionFactoryInfo sessionFactory = new SessionFactoryInfo();
        sessionFactory.setName(jPackage.getSessionFactoryName());
        EnvironmentConfig configuration = jPackage.getConfiguration();
        sessionFactory.setDataSourceName(configuration.getDataSourceConfig(defaultEnvironment));
        sessionFactory.setUseAnnotations(configuration.useAnnotations());
        sessionFactory.setProperties(configuration.getHibernateProperties());
        sessionFactory.setMappingResources(configuration.getMappings());
        // Only annotation-based packages are supported. The session factory is added only in this
        // branch, and any other package aborts configure.
        if (sessionFactory.isUseAnnotations()) {
            // Every AbstractBean subclass the package yields becomes an annotated class of the
            // factory.
            Set<Class<? extends AbstractBean>> beans = jPackage.getClasses(AbstractBean.class);
            sessionFactory.setAnnotatedClasses(beans.toArray(new Class[beans.size()]));
            sessionFactories.add(sessionFactory);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Reads whatever configure has accumulated, so calling it before configure gives a null query
     * loader and empty collections.
     */
    public PrideDexConfig buildPrideDexConfig() {
        PrideDexConfig prideDexConfig = new PrideDexConfig();
        prideDexConfig.setQueryLoader(queryLoader);
        prideDexConfig.setDaoInfoCollection(daos);
        prideDexConfig.setDataSourceInfoCollection(dataSources);
        prideDexConfig.setSessionFactoryInfoCollection(sessionFactories);
        return prideDexConfig;
    }

    /**
     * Read-only view of a DataSourceConfig as a DataSourceInfo: getters delegate to the wrapped
     * config, and every setter throws.
     */
    private class DataSourceInfoAdapter extends DataSourceInfo {

        private final DataSourceConfig dsConfig;

        public DataSourceInfoAdapter(DataSourceConfig dsConfig) {
            this.dsConfig = dsConfig;
        }

        @Override
        public String getName() {
            return dsConfig.getDataSourceName();
        }

        @Override
        public String getClassName() {
            return dsConfig.getDataSourceClassname();
        }

        @Override
        public String[] getEnvironments() {
            // As an inner class, this reads the outer defaultEnvironment when called, so each data
            // source reports that single environment.
            return new String[]{defaultEnvironment};
        }

        @Override
        public Map<String, String> getProperties() {
            return dsConfig.getPropertyMap();
        }

        @Override
        public void setName(String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setClassName(String className) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setEnvironments(String[] environments) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setProperties(Map<String, String> properties) {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Scans the classpath, then sets the environment and packages before configure, and configure
     * before build.
     */
    public static PrideDexConfig getPrideDexConfig(String defaultEnvironment) {
        JGClassPath cp = new JGClassPath();
        cp.initialize();
        PrideDexCoC genesisCoC = new PrideDexCoC();
        genesisCoC.setDefaultEnvironment(defaultEnvironment);
        genesisCoC.setPackages(cp.getConfigurationPackages());
        genesisCoC.configure();
        return genesisCoC.buildPrideDexConfig();
    }

}
