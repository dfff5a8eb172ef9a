/*
 * Builds a Spring bean factory in code from the PrideDex BO and main XML configurations. It
 * registers bean definitions for remoting dispatchers, data sources, Hibernate session factories,
 * DAOs, transaction managers and interceptors, business objects and request listeners. One shared
 * instance comes from getInstance, and loadBeanDefinitions must run first. Its steps follow a
 * fixed order because each reads names recorded by earlier ones: data source and session factory
 * names, the DAO-to-data-source map and the default transaction attributes. processActions must
 * run afterwards to create the registered BOs and hand them their actions and listeners, and the
 * chosen environment is also published as JVM system properties.
 */
package org.pridedex.spring;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.Release;
import org.pridedex.bo.AutoFlushRequestListener;
import org.pridedex.bo.BOActionProcessor;
import org.pridedex.bo.JGRequestListener;
import org.pridedex.bo.RemoteBO;
import org.pridedex.bo.SimpleBO;
import org.pridedex.bo.SimpleBOImpl;
import org.pridedex.caucho.JGHessianProxyFactory;
import org.pridedex.caucho.JGHessianServiceExporter;
import org.pridedex.caucho.JGSerializerFactory;
import org.pridedex.config.ConfigurationException;
import org.pridedex.config.PrideDexBoXmlConfig;
import org.pridedex.config.PrideDexXmlConfig;
import org.pridedex.config.SchemaInfo;
import org.pridedex.config.bean.BoInfo;
import org.pridedex.config.bean.DaoInfo;
import org.pridedex.config.bean.DataSourceInfo;
import org.pridedex.config.bean.EnvironmentInfo;
import org.pridedex.config.bean.PrideDexBoConfig;
import org.pridedex.config.bean.PrideDexConfig;
import org.pridedex.config.bean.RequestListenerInfo;
import org.pridedex.config.bean.SessionFactoryInfo;
import org.pridedex.config.bean.TransactionAttributesInfo;
import org.pridedex.dao.PrideDexNamedQueryDAO;
import org.pridedex.dao.logging.LoggingDAO;
import org.pridedex.dao.query.NamedQueryDAO;
import org.pridedex.dao.query.QueryDAO;
import org.pridedex.dao.query.QueryElementDAO;
import org.pridedex.dao.query.QueryGroupDAO;
import org.pridedex.helper.NamedParams;
import org.pridedex.helper.Util;
import org.pridedex.hibernate.HibernateEventWiring;
import org.pridedex.hibernate.JGNamingStrategy;
import org.springframework.aop.framework.ProxyFactoryBean;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jndi.JndiObjectFactoryBean;
import org.springframework.orm.hibernate4.HibernateTransactionManager;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.remoting.rmi.RmiServiceExporter;
import org.springframework.transaction.interceptor.NameMatchTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;

/**
 * BeanDefinitionReader para PrideDex.
 */
public class JGBeanDefinitionReader {
	
	/**
	 * Static so that the static findFirst helper can log with the same logger as the instance
	 * methods.
	 */
	protected static Log log = LogFactory.getLog(JGBeanDefinitionReader.class);
	
	/**
	 * Created lazily by getInstance and reused for every later call, so all loads share the fields
	 * below.
	 */
	private static JGBeanDefinitionReader jgBeanDefinitionReader;
	
	/**
	 * Names of the BO beans, in registration order. processActions walks this list twice and the
	 * debug dump in loadBeanDefinitions reads it. A BO whose class cannot be loaded is never
	 * added.
	 */
	private List<String> boNames = new ArrayList<String>();
    /**
     * Names of the data source beans actually registered, meaning the class was found and the
     * environment matched. Each gets a DataSourceTransactionManager and ranks as level 2 in
     * getTransactionManagerLevel.
     */
    private List<String> dataSourcesNames = new ArrayList<String>();
    /**
     * Names of the registered session factory beans. Each gets a HibernateTransactionManager and
     * ranks as level 3, the highest, when a BO's interceptor is chosen.
     */
    private List<String> sessionFactoriesNames = new ArrayList<String>();
    /**
     * Environment chosen by registerEnvironment. In local client mode it can be null when no
     * protocol-less environment exists; then only data sources without an environment list are
     * registered.
     */
    private EnvironmentInfo defaultEnvironmentInfo;
	
	/**
	 * The server registers jgDispatcher plus this suffix as its exported service, and clients
	 * append the same text to their base URL, so the two sides meet on jgDispatcherRemote.
	 */
	private static final String remoteServiceSuffix = "Remote";
	/**
	 * Appended to a data source or session factory bean name to form its transaction manager name,
	 * e.g. sessionFactory becomes sessionFactoryTransactionManager. Interceptors find their
	 * manager only through this composed name.
	 */
	private static final String transactionManagerSuffix = "TransactionManager";
	/**
	 * Appended the same way to name the default interceptor of each data source or session
	 * factory, e.g. mainDs becomes mainDsTransactionInterceptor.
	 */
	private static final String transactionInterceptorSuffix = "TransactionInterceptor";
	/**
	 * Bean name of the local dispatcher and of the default client dispatcher. It is also the stem
	 * of per-environment dispatchers for remote BOs, e.g. jgDispatcher_prod.
	 */
	private static final String dispatcherName = "jgDispatcher";
	/**
	 * When non-null, getBaseUrl returns this value as is instead of composing a URL from the
	 * environment.
	 */
	private String baseUrl;
	
	/**
	 * Holds the mode passed to loadBeanDefinitions. registerEnvironment may replace CLIENT_MODE
	 * with LOCAL_CLIENT_MODE or REMOTE_CLIENT_MODE, so later steps and getApplicationMode see the
	 * resolved mode.
	 */
	private ApplicationMode applicationMode;
	
	/**
	 * Copied from the main configuration during each load outside remote client mode, so it stays
	 * false for a remote client that never loaded locally.
	 */
	private boolean useAuthorization = false;
	private boolean useUserSessionManager = false;
	
	/**
	 * Session factory bean used by DAOs that name no dependency and by the automatic basicDAO and
	 * statelessDAO. Null means no session factory is configured, which also suppresses those
	 * automatic DAOs.
	 */
	private String defaultSessionFactoryName;
	/**
	 * Data source used by session factories that name none: the source called dataSource if it
	 * matched the environment, otherwise the first matching source.
	 */
	private String defaultDataSourceName;
	/**
	 * Maps method-name patterns to propagation settings. All default interceptors share this map,
	 * and BO-specific attributes are merged over it. Null disables every default interceptor.
	 */
	private Map<String, String> defaultTransactionAttributes;
	
	/**
	 * Maps each DAO bean name to the data source or session factory bean it uses. registerSimpleBO
	 * uses it to recognise DAO dependencies and to pick the transaction manager whose interceptor
	 * wraps the BO.
	 */
	private Map<String, String> daoDataSourceBeanNames = new HashMap<String, String>();
	
	/**
	 * Bean names of the request listeners that processActions hands to every SimpleBOImpl, in
	 * registration order with AutoFlushRequestListener first.
	 */
	private List<String> defaultRequestListerns = new ArrayList<String>();
	
	/**
	 * Factory that receives every definition. It is set at the start of loadBeanDefinitions, so
	 * all register methods and processActions need a prior load.
	 */
	private DefaultListableBeanFactory beanFactory;
	
	/**
	 * Query loader settings, set only when the query loader is enabled. getTransactionManagerLevel
	 * ranks DAOs on its data source lowest, as level 1.
	 */
	private SchemaInfo queryLoader;

	/**
	 * Construtor privado
	 */
	private JGBeanDefinitionReader() {
	}
	
	/**
	 * Retorna a instância do BeanDefinitionReader
	 * @return
	 */
	public static JGBeanDefinitionReader getInstance() {
		// The instance is built on the first request only, so the state left by one load is still
		// there at the next call.
		if (jgBeanDefinitionReader == null) {
			jgBeanDefinitionReader = new JGBeanDefinitionReader();
		}
		return jgBeanDefinitionReader;
	}

	/**
	 * Realiza a leitura da configuração do PrideDex e registra as beans declaradas na
	 * configuração e as beans automáticas.
	 *
	 */
	public void loadBeanDefinitions(ApplicationMode applicationMode, DefaultListableBeanFactory beanFactory) {
		try {
			Release.printAndLogMessage();
			
			// Both fields are stored before anything else because registerEnvironment reads and
			// may rewrite the mode, and every register method writes into the factory field.
			this.applicationMode = applicationMode;
			this.beanFactory = beanFactory;
			// The name lists rebuilt by this load are emptied so that a repeated load does not
			// create transaction managers twice or process BOs from stale names.
			boNames.clear();
			dataSourcesNames.clear();
			sessionFactoriesNames.clear();
			defaultRequestListerns.clear();
			
            // The BO configuration is read in every mode because environments and remote BO
            // settings live there. The main configuration is read only outside remote client mode.
            PrideDexBoConfig prideDexBoConfig = PrideDexBoXmlConfig.readConfig();
            
            // Logs the mode as requested by the caller, before registerEnvironment turns
            // CLIENT_MODE into a local or remote client mode.
            if (applicationMode != null) {
                if (log.isInfoEnabled()) {
                    log.info("Application Mode: " + applicationMode.name());
                }
            }
            
            // Must come before the mode test below. For CLIENT_MODE this call decides between
            // local and remote client, which is why the branch tests the field rather than the
            // parameter.
            registerEnvironment(prideDexBoConfig);
            
            // A remote client only needs a dispatcher proxy to the server. No data access beans,
            // BOs or listeners are registered, so processActions later finds empty lists.
            if (this.applicationMode == ApplicationMode.REMOTE_CLIENT_MODE) {
                registerClientDispatcher();
            } else {
                // The local dispatcher is registered in every non-remote mode, because server
                // exporters name it as their service.
                registerLocalDispatcher();
                // Only modes other than local client also export the dispatcher over the
                // environment's protocol.
                if (this.applicationMode != ApplicationMode.LOCAL_CLIENT_MODE) {
                    registerServerDispatcher(this.applicationMode);
                }

                // Has to run before the transaction managers below, since
                // registerTransactionInterceptor reads defaultTransactionAttributes and does
                // nothing when it is null.
                registerDefaultTransactionAttributes(prideDexBoConfig);
                
                PrideDexConfig prideDexConfig = PrideDexXmlConfig.readConfig();
                
                setUseAuthorization(prideDexConfig.isUseAuthorization());
                setUseUserSessionManager(prideDexConfig.isUserSessionActive());
                
                // Order matters here. Session factories fall back to defaultDataSourceName set by
                // registerDataSources, and registerDAO reads the bean class of data source and
                // session factory definitions that must already exist.
                registerDataSources(prideDexConfig);
                registerSessionFactories(prideDexConfig);
                registerDAOs(prideDexConfig);
                
                // Every registered session factory, and every data source below, gets a
                // transaction manager and, when default attributes exist, a default interceptor.
                // BOs later refer to these by their composed names.
                for (String sessionFactoryName : sessionFactoriesNames) {
                    registerSessionFactoryTransactionManager(sessionFactoryName);   
                }
                
                for (String dataSourceName : dataSourcesNames) {
                    registerDataSourceTransactionManager(dataSourceName);   
                }
                
                // BOs are registered after DAOs and transaction managers because registerSimpleBO
                // reads daoDataSourceBeanNames and refers to the interceptor names built above.
                registerBOs(prideDexBoConfig, prideDexConfig);
                registerDefaultBOListeners(prideDexBoConfig.getRequestListenersInfo());

                // Debug dump of each BO's injected properties; for proxied BOs these are the
                // ProxyFactoryBean settings rather than the BO's own.
                if (log.isDebugEnabled() && !Util.isEmpty(boNames)) {
                    log.debug("INITIALIZED BOs:");
                    for (String boName : boNames) {
                        log.debug("     " + boName + " - dependencies: " + beanFactory.getBeanDefinition(boName).getPropertyValues());
                    }
                }
            }
		
		} catch(RuntimeException e) {
			// The error is logged here and rethrown unchanged, so the caller still sees the
			// failure.
			log.error("Error loading PrideDex configuratios.", e);
			throw e;
		}
	}
	
	/**
	 * Initializes the PrideDex customized business objects defined in the PrideDex BO configuration.
     * 
     * It also initializes the automatic business objects (userSession, basic, info, query loader,
     * logging and authorization business objects).
	 * 
	 * @throws ConfigurationException if some configuration problem is found to the business object settings.
	 */
	private void registerBOs(PrideDexBoConfig prideDexBoConfig, PrideDexConfig prideDexConfig) {
		Collection<BoInfo> boInfoCollection;
        // One map is reused for every automatic BO. Each registration turns it into bean
        // references at once, so clearing it afterwards only affects the next BO.
        Map<String, String> boDependencies = new HashMap<String, String>();
        
		if (log.isInfoEnabled()) {
			log.info("Automatic userSessionBO configuration.");
		}
		
		// userSessionBO is set up only when user sessions are active. In that case the configured
		// and automatic BOs below each receive a userSessionBO reference.
		if (prideDexConfig.isUserSessionActive()) {
		    BoInfo userSessionBoInfo = new BoInfo();
		    userSessionBoInfo.setName("userSessionBO");
		    userSessionBoInfo.setClassName("org.pridedex.security.bo.UserSessionBOImpl");
            
		    boDependencies.put("dao", "basicDAO");
		    boDependencies.put("statelessDAO", "statelessDAO");
		    userSessionBoInfo.setDependencies(boDependencies);
		    
		    // These plain values are not bean references. registerSimpleBO adds them unchanged to
		    // the bean's properties next to the references.
		    userSessionBoInfo.setPlainProperties(
		            new NamedParams("active", prideDexConfig.isUserSessionActive(), 
		                    "timeout", prideDexConfig.getUserSessionTimeout(), 
		                    "accessTimeFrequency", prideDexConfig.getUserSessionAccessTimeFrequency(), 
		                    "invalidateOnStartup", prideDexConfig.isUserSessionInvalidateOnStartup()));
		    
		    registerBO(userSessionBoInfo, prideDexBoConfig);
		}
		
		if (prideDexBoConfig != null) {
			boInfoCollection = prideDexBoConfig.getBoInfoCollection();
			if (boInfoCollection != null) {
				// When those features are on, every configured BO receives loggingDAO and
				// userSessionBO references. registerRemoteBO removes both again, because remote
				// BOs take no dependencies.
				for (BoInfo boInfo : boInfoCollection) {
				    if (prideDexConfig.isUseLogger()) {
				        boInfo.getDependencies().put("loggingDAO", "loggingDAO");
				    }
				    if (prideDexConfig.isUserSessionActive()) {
				        boInfo.getDependencies().put("userSessionBO", "userSessionBO");
				    }
					registerBO(boInfo, prideDexBoConfig);
				}
			}
		}
		
		// basicBO is created automatically only if a basicDAO bean exists and no BO of that name
		// was registered from the configuration.
		if (hasBasicDAODefined() && !boNames.contains("basicBO")) {
			if (log.isInfoEnabled()) {
				log.info("Automatic basicBO configuration.");
			}
            
            boDependencies.clear();
            boDependencies.put("dao", "basicDAO");
		    if (prideDexConfig.isUserSessionActive()) {
    		    boDependencies.put("userSessionBO", "userSessionBO");
		    }
            if (prideDexConfig.isUseLogger()) {
                boDependencies.put("loggingDAO", "loggingDAO");
            }
            
		    registerBO("basicBO", "org.pridedex.bo.BasicBOImpl", boDependencies, prideDexBoConfig);    
		} else if (log.isInfoEnabled()) {
			log.info("basicBO configuration loaded from XML config file.");
		}
		
		// infoBO is added unless the configuration already registered one; its only possible
		// dependency is userSessionBO.
		if (!boNames.contains("infoBO")) {
			if (log.isInfoEnabled()) {
				log.info("Automatic infoBO configuration.");
			}
			
            boDependencies.clear();
		    if (prideDexConfig.isUserSessionActive()) {
	            boDependencies.put("userSessionBO", "userSessionBO");
	        }
		    
			registerBO("infoBO", "org.pridedex.bo.InfoBOImpl", boDependencies, prideDexBoConfig);
		} else if (log.isInfoEnabled()) {
			log.info("infoBO configuration loaded from XML config file.");
		}
		
		if (log.isInfoEnabled()) {
		    log.info("Automatic namedQueryBO configuration.");
		}
        
        // namedQueryBO is always registered. With the query loader off it gets the freshly
        // cleared, empty map, and so no dependencies.
        boDependencies.clear();
        if (prideDexConfig.isUseQueryLoader()) {
            boDependencies.put("queryDAO", "queryDAO");
            boDependencies.put("queryGroupDAO", "queryGroupDAO");
            boDependencies.put("dao", "namedQueryDAO");
            if (prideDexConfig.isUserSessionActive()) {
                boDependencies.put("userSessionBO", "userSessionBO");
            }
        }
        
		registerBO("namedQueryBO", "org.pridedex.bo.query.NamedQueryBOImpl", boDependencies, prideDexBoConfig);
		
        if (log.isInfoEnabled()) {
            log.info("Automatic queryGroupBO configuration.");
        }
        
        // With the query loader off the map is not touched here. queryGroupBO, queryBO and
        // queryElementBO then all reuse the empty map left by namedQueryBO and are registered
        // without dependencies.
        if (prideDexConfig.isUseQueryLoader()) {
            boDependencies.clear();
            boDependencies.put("dao", "queryGroupDAO");
            if (prideDexConfig.isUserSessionActive()) {
                boDependencies.put("userSessionBO", "userSessionBO");
            }
        }
        
        registerBO("queryGroupBO", "org.pridedex.bo.BasicBOImpl", boDependencies, prideDexBoConfig);
        
        if (log.isInfoEnabled()) {
            log.info("Automatic queryBO configuration.");
        }
        
        if (prideDexConfig.isUseQueryLoader()) {
            boDependencies.clear();
            boDependencies.put("dao", "queryDAO");
            if (prideDexConfig.isUserSessionActive()) {
                boDependencies.put("userSessionBO", "userSessionBO");
            }
        }
        
        registerBO("queryBO", "org.pridedex.bo.BasicBOImpl", boDependencies, prideDexBoConfig);
        
        if (log.isInfoEnabled()) {
            log.info("Automatic queryElementBO configuration.");
        }
        
        if (prideDexConfig.isUseQueryLoader()) {
            boDependencies.clear();
            boDependencies.put("dao", "queryElementDAO");
            if (prideDexConfig.isUserSessionActive()) {
                boDependencies.put("userSessionBO", "userSessionBO");
            }
        }
        
        registerBO("queryElementBO", "org.pridedex.bo.BasicBOImpl", boDependencies, prideDexBoConfig);
        
        // loggingBO depends only on loggingDAO, which registerDAOs registers under the same logger
        // setting.
        if (prideDexConfig.isUseLogger()) {
            if (log.isInfoEnabled()) {
                log.info("Automatic loggingBO configuration.");
            }
            
            boDependencies.clear();
            boDependencies.put("loggingDAO", "loggingDAO");
            
            registerBO("loggingBO", "org.pridedex.bo.LoggingBOImpl", boDependencies, prideDexBoConfig);
        }
        
        // authorizationBO is a plain BasicBOImpl over basicDAO and exists only when authorization
        // is enabled.
        if (prideDexConfig.isUseAuthorization()) {
            if (log.isInfoEnabled()) {
                log.info("Automatic authorizationBO configuration.");
            }
            
            boDependencies.clear();
            boDependencies.put("dao", "basicDAO");
            if (prideDexConfig.isUserSessionActive()) {
                boDependencies.put("userSessionBO", "userSessionBO");
            }
            
            registerBO("authorizationBO", "org.pridedex.bo.BasicBOImpl", boDependencies, prideDexBoConfig);
        }
	}
	
    /**
     * Initializes the PrideDex customized DAOs defined in the PrideDex configuration.
     * 
     * It also initializes the automatic DAOs (basic, stateless, query loader and logging DAOs).
     */
    private void registerDAOs(PrideDexConfig prideDexConfig) {
        // Configured DAOs are registered first, so a configured basicDAO or statelessDAO takes
        // precedence over the automatic ones checked below.
        Collection<DaoInfo> daos = prideDexConfig.getDaoInfoCollection();
        
        if (daos != null) {
            for (DaoInfo daoInfo : daos) {
                registerDAO(daoInfo, prideDexConfig.getQueryLoader());
            }
        }
        
        // The automatic DAOs need a session factory. With none configured they are skipped, and
        // that in turn keeps registerBOs from creating basicBO.
        if (hasSessionFactoryDefined() && !beanFactory.containsBeanDefinition("basicDAO")) {
            if (log.isInfoEnabled()) {
                log.info("Automatic basicDAO configuration.");
            }
            registerDAO("basicDAO", "org.pridedex.dao.BasicHibernateDAO", defaultSessionFactoryName, prideDexConfig.getQueryLoader());
        }
        
        if (hasSessionFactoryDefined() && !beanFactory.containsBeanDefinition("statelessDAO")) {
            if (log.isInfoEnabled()) {
                log.info("Automatic statelessDAO configuration.");
            }
            registerDAO("statelessDAO", "org.pridedex.dao.StatelessHibernateDAO", defaultSessionFactoryName, prideDexConfig.getQueryLoader());
        }
        
        if (prideDexConfig.isUseQueryLoader()) {
            // Stored in the field so that getTransactionManagerLevel can recognise DAOs that use
            // the loader's data source.
            queryLoader = prideDexConfig.getQueryLoader();
            // One property set, holding a reference to the loader's data source plus its schema,
            // is shared by the namedQueryDAO, queryElementDAO and queryGroupDAO definitions.
            MutablePropertyValues queryLoaderProps = new MutablePropertyValues();
            queryLoaderProps.addPropertyValue("dataSource", new RuntimeBeanReference(queryLoader.getDataSource()));
            queryLoaderProps.addPropertyValue("schema", queryLoader.getSchema());
            
            if (log.isInfoEnabled()) {
                log.info("Automatic namedQueryDAO configuration.");
            }
            beanFactory.registerBeanDefinition("namedQueryDAO", getRootBeanDefinition(NamedQueryDAO.class, queryLoaderProps));
            // Each query loader DAO is recorded with its data source, so that BOs depending on it
            // can get that data source's transaction interceptor.
            daoDataSourceBeanNames.put("namedQueryDAO", queryLoader.getDataSource());
            
            if (log.isInfoEnabled()) {
                log.info("Automatic queryElementDAO configuration.");
            }
            beanFactory.registerBeanDefinition("queryElementDAO", getRootBeanDefinition(QueryElementDAO.class, queryLoaderProps));
            daoDataSourceBeanNames.put("queryElementDAO", queryLoader.getDataSource());
            
            if (log.isInfoEnabled()) {
                log.info("Automatic queryDAO configuration.");
            }
            // Copied so that the extra queryElementDAO reference goes only into queryDAO and not
            // into the definitions that share queryLoaderProps.
            MutablePropertyValues queryDAOProps = new MutablePropertyValues(queryLoaderProps);
            queryDAOProps.addPropertyValue("queryElementDAO", new RuntimeBeanReference("queryElementDAO"));
            beanFactory.registerBeanDefinition("queryDAO", getRootBeanDefinition(QueryDAO.class, queryDAOProps));
            daoDataSourceBeanNames.put("queryDAO", queryLoader.getDataSource());
            
            if (log.isInfoEnabled()) {
                log.info("Automatic queryGroupDAO configuration.");
            }
            beanFactory.registerBeanDefinition("queryGroupDAO", getRootBeanDefinition(QueryGroupDAO.class, queryLoaderProps));
            daoDataSourceBeanNames.put("queryGroupDAO", queryLoader.getDataSource());
        }
        
        if (prideDexConfig.isUseLogger()) {
            // The logger has its own data source and schema, which may differ from the query
            // loader's. loggingDAO is recorded against that data source like the other DAOs.
            SchemaInfo logger = prideDexConfig.getLogger();
            MutablePropertyValues loggerProps = new MutablePropertyValues();
            loggerProps.addPropertyValue("dataSource", new RuntimeBeanReference(logger.getDataSource()));
            loggerProps.addPropertyValue("schema", logger.getSchema());
            
            if (log.isInfoEnabled()) {
                log.info("Automatic loggingDAO configuration.");
            }
            beanFactory.registerBeanDefinition("loggingDAO", getRootBeanDefinition(LoggingDAO.class, loggerProps));
            daoDataSourceBeanNames.put("loggingDAO", logger.getDataSource());
        }
    }
	
	/**
	 * Initializes the DataSourceInfo beans declared in the PrideDex configuration.
	 * 
	 * DataSources that do not define the environment property are initialized for all environments.
	 * The others are initialized only if they list the current environment.
	 */
	private void registerDataSources(PrideDexConfig prideDexConfig) {
	    Collection<DataSourceInfo> dataSources = prideDexConfig.getDataSourceInfoCollection();
	    String firstDatasourceName;
	    
	    // A null or empty collection registers nothing and leaves defaultDataSourceName as it was,
	    // which session factories then fall back to.
	    if (!Util.isEmpty(dataSources)) {
	        firstDatasourceName = null;
	        
	        for (DataSourceInfo dsInfo : dataSources) {
                // A data source with no environment list is used everywhere; one with a list is
                // used only when an environment was chosen and its name is listed. Example: with
                // current environment test, a source listing only prod is skipped.
                if ((dsInfo.getEnvironments() == null) || 
                        ((defaultEnvironmentInfo != null) && (contains(dsInfo.getEnvironments(), defaultEnvironmentInfo.getName())))) {
                    registerDataSource(dsInfo);
                    // The source named dataSource becomes the default. Otherwise the first
                    // matching source is kept below.
                    if (dsInfo.getName().equals("dataSource")) {
                        defaultDataSourceName = dsInfo.getName();
                    }
                    if (firstDatasourceName == null) {
                        firstDatasourceName = dsInfo.getName();
                    }
                }
            }

            // Example: matching sources reportsDs and mainDs, neither named dataSource, give
            // reportsDs as default because it came first.
            if (defaultDataSourceName == null) {
                defaultDataSourceName = firstDatasourceName;
            }
            
            if (log.isInfoEnabled()) {
                log.info("Default DataSource: " + defaultDataSourceName);
            }
        } else {
            log.warn("No DataSource defined in PrideDex configuration.");
        }
	}
	
    /**
     * Registers the default transaction attributes used to configure the transaction interceptors.<br/>
     * The default values are:
     * <li>find*=PROPAGATION_SUPPORTS</li>
     * <li>save*=PROPAGATION_REQUIRED</li>
     * <li>update*=PROPAGATION_REQUIRED</li>
     * <li>delete*=PROPAGATION_REQUIRED</li>
     * <li>*=PROPAGATION_SUPPORTS</li>
     * 
     * These values are replaced by the default bo transaction attributes of the PrideDex BO configuration,
     * if defined.
     */
	private void registerDefaultTransactionAttributes(PrideDexBoConfig prideDexBoConfig) {
	    // With no configured defaults, a built-in set is used. Its catch-all * pattern gives every
	    // other method name PROPAGATION_SUPPORTS.
	    if (prideDexBoConfig.getDefaultBoTransactionAttributesInfo() == null) {
	        defaultTransactionAttributes = new TreeMap<String, String>();
            defaultTransactionAttributes.put("find*", "PROPAGATION_SUPPORTS");
            defaultTransactionAttributes.put("save*", "PROPAGATION_REQUIRED");
            defaultTransactionAttributes.put("update*", "PROPAGATION_REQUIRED");
            defaultTransactionAttributes.put("delete*", "PROPAGATION_REQUIRED");
            defaultTransactionAttributes.put("*", "PROPAGATION_SUPPORTS");
            
            if (log.isDebugEnabled()) {
                log.debug("Automatic default bo transaction attributes info.");
            }
        } else {
            // Configured properties replace the built-in set entirely rather than being merged
            // with it. If they are null, all default interceptors stay disabled.
            defaultTransactionAttributes = prideDexBoConfig.getDefaultBoTransactionAttributesInfo().getProperties();
            
            if (log.isDebugEnabled()) {
                log.debug("Manual default bo transaction attributes info");
            }
        }
	    
	    if (log.isDebugEnabled()) {
	        if (defaultTransactionAttributes != null) {
	            log.debug("defaultTransactionAttributes:");
                for (Object key : defaultTransactionAttributes.keySet()) {
                    log.debug("   " + key + " - " + defaultTransactionAttributes.get(key));
                }
            } else {
                log.debug("defaultTransactionAttributes: NONE");
            }
        }
	}
	
	/**
	 * Defines the PrideDex current environment.<br/>
	 * The environment named by the <b>environment</b> property of the configuration is used. In client mode
	 * and in web server mode, the JVM system property <b>pridedex.environment</b> overrides it.
     * 
     * If no environment is named, it is chosen by the application mode: the first http or https environment
     * in web server mode, the first rmi environment in rmi server mode and the first environment without
     * protocol in client mode.
	 */
	private void registerEnvironment(PrideDexBoConfig prideDexBoConfig) {
	    String environment = null;
	    
	    // Only client and web server modes let the pridedex.environment system property override
	    // the configured default environment.
	    if ((applicationMode == ApplicationMode.CLIENT_MODE) || (applicationMode == ApplicationMode.WEB_SERVER_MODE)) {
	        environment = System.getProperty("pridedex.environment");
	    }
	    
	    if (environment == null) {
	        environment = prideDexBoConfig.getDefaultEnvironment();
	    }
        
        if (environment != null) {
            // An environment that is named explicitly must exist in the configuration, otherwise
            // loading fails.
            defaultEnvironmentInfo = (EnvironmentInfo) findFirst("name", environment, prideDexBoConfig.getEnvironmentInfoCollection());
            if (defaultEnvironmentInfo == null) {
                throw new ConfigurationException("Environment not defined: " + environment);
            }

            // A named environment also settles CLIENT_MODE: no protocol means the BOs run in this
            // JVM, while any protocol means a remote client.
            if ((defaultEnvironmentInfo != null) && (applicationMode == ApplicationMode.CLIENT_MODE)) {
                if (Util.isEmpty(defaultEnvironmentInfo.getProtocol())) {
                    applicationMode = ApplicationMode.LOCAL_CLIENT_MODE;
                } else {
                    applicationMode = ApplicationMode.REMOTE_CLIENT_MODE;
                }
            }
            
            // Publishes the chosen environment as system properties. Absent values are cleared so
            // that settings from an earlier load or from startup do not linger.
            System.setProperty("pridedex.environment", defaultEnvironmentInfo.getName());
            
            if (defaultEnvironmentInfo.getHost() != null) {
                System.setProperty("pridedex.environment.host", defaultEnvironmentInfo.getHost());
            } else {
                System.clearProperty("pridedex.environment.host");
            }
            if (defaultEnvironmentInfo.getProtocol() != null) {
                System.setProperty("pridedex.environment.protocol", defaultEnvironmentInfo.getProtocol());
            } else {
                System.clearProperty("pridedex.environment.protocol");
            }
            if (defaultEnvironmentInfo.getPort() != null) {
                System.setProperty("pridedex.environment.port", defaultEnvironmentInfo.getPort());
            } else {
                System.clearProperty("pridedex.environment.port");
            }
            if (defaultEnvironmentInfo.getWebAppPath() != null) {
                System.setProperty("pridedex.environment.webAppPath", defaultEnvironmentInfo.getWebAppPath());
            } else {
                System.clearProperty("pridedex.environment.webAppPath");
            }
        } else {
            // Without a named environment, the mode picks one: web servers take the first http or
            // https environment and RMI servers the first rmi one. Both fail if none exists.
            if (applicationMode == ApplicationMode.WEB_SERVER_MODE) {
                defaultEnvironmentInfo = (EnvironmentInfo) findFirst("protocol", new String[]{"http", "https"}, prideDexBoConfig.getEnvironmentInfoCollection());
                
                if (defaultEnvironmentInfo == null) {
                    throw new ConfigurationException("No 'http' or 'https' environment defined.");
                }
                
            } else if (applicationMode == ApplicationMode.RMI_SERVER_MODE) {
                defaultEnvironmentInfo = (EnvironmentInfo) findFirst("protocol", "rmi", prideDexBoConfig.getEnvironmentInfoCollection());
                
                if (defaultEnvironmentInfo == null) {
                    throw new ConfigurationException("No 'rmi' environment defined.");
                }
                
            } else if (applicationMode == ApplicationMode.CLIENT_MODE) {
                // An unnamed client environment always means local mode. The lookup below may
                // return null here without error.
                applicationMode = ApplicationMode.LOCAL_CLIENT_MODE;
                
                if (log.isInfoEnabled()) {
                    log.info("Using Local client mode (Standalone mode).");
                }
                
                // Both a null and an empty protocol count as having no protocol.
                defaultEnvironmentInfo = (EnvironmentInfo) findFirst("protocol", new String[] {null, ""}, prideDexBoConfig.getEnvironmentInfoCollection());
                
            } else {
                // Any other mode arriving without a named environment stops the load here.
                throw new ConfigurationException("Unexpected application mode: " + applicationMode);
            }
        }
        
        if ((defaultEnvironmentInfo != null) && (log.isInfoEnabled())) {
            log.info("Environment: " + defaultEnvironmentInfo.getName());
        }
	}
	
	private boolean hasBasicDAODefined() {
		// Uses containsBean, which, unlike containsBeanDefinition, also consults parent factories
		// and registered singletons.
		return beanFactory.containsBean("basicDAO");
	}
	
	private boolean hasSessionFactoryDefined() {
		// True once registerSessionFactories has chosen a default.
		if (defaultSessionFactoryName != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Initializes the SessionFactories defined in the PrideDex configuration.<br/>
	 * A SessionFactory needs a DataSource into his definition. If is not defined a DataSourceInfo 
	 * name, the default DataSourceInfo name is used.
	 */
	private void registerSessionFactories(PrideDexConfig prideDexConfig) {
	    Collection<SessionFactoryInfo> sessionFactories = prideDexConfig.getSessionFactoryInfoCollection();
        
        // Session factories are not filtered by environment; every configured one is registered.
        if ((sessionFactories != null) && (sessionFactories.size() > 0)) {
            for (SessionFactoryInfo sfInfo : sessionFactories) {
                registerSessionFactory(sfInfo);
                // The factory named sessionFactory becomes the default. Otherwise the first one in
                // the collection is taken below.
                if (sfInfo.getName().equals("sessionFactory")) {
                    defaultSessionFactoryName = sfInfo.getName();
                }
            }
            
            if (defaultSessionFactoryName == null) {
                defaultSessionFactoryName = sessionFactories.iterator().next().getName();
            }
            
            if (log.isInfoEnabled()) {
                log.info("Default SessionFactory: " + defaultSessionFactoryName);
            }
        } else {
            log.warn("No SessionFactory defined in PrideDex configuration.");
        }
	}
	
	/**
     * Verifies if an array contains an specific object.
     * @param objs
     * @param obj
     * @return <code>true</code> if the object points to one or more elements on the array,
     * <code>false</code> otherwise.
     */
    private static boolean contains(Object[] objs, Object obj) {
        // obj must be non-null because equals is called on it. The array elements may be null.
        for (Object value: objs) {
            if (obj.equals(value)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the first bean object that matches the specified <code>propertyName</code> and 
     * <code>value</code>.<br/>
     * If no object of the given <code>beanCollection</code> contains the same <code>propertyName</code> 
     * and <code>value</code> specified in parameters, this method returns <code>null</code>.<br/>
     * @param propertyName bean object's property name.
     * @param value match property value.
     * @param beanCollection bean objects collection to find the first match.
     * @return first bean object contained in <code>beanCollection</code> that matches <code>propertyName</code> 
     * and <code>value</code>, <code>null</code> otherwise.
     */
    private static Object findFirst(String propertyName, String value, Collection beanCollection) {
        // Wraps the single value in an array, so a null value matches elements whose property is
        // null.
        return findFirst(propertyName, new String[]{value}, beanCollection);
    }
    
    /**
     * Returns the first bean object that matches the specified <code>propertyName</code> and one of the 
     * given <code>value</code>.<br/>
     * If no object of the given <code>beanCollection</code> contains the same <code>propertyName</code> 
     * and value specified in parameters, this method returns <code>null</code>.<br/>
     * @param propertyName bean object's property name.
     * @param value array of possible match property values. If it matches any of the values in this array then
     * it is consider a match.
     * @param beanCollection bean objects collection to find the first match.
     * @return first bean object contained in <code>beanCollection</code> that matches <code>propertyName</code> 
     * and <code>value</code>, <code>null</code> otherwise.
     */
    private static Object findFirst(String propertyName, String[] value, Collection beanCollection) {
        if (beanCollection == null) {
            return null;
        }
        // The getter name is built from the property name, e.g. protocol gives getProtocol.
        String getterMethodName = "get" + Util.capitalize(propertyName);
        Method getterMethod;
        Object result;
        // Elements are checked in collection order and the first match wins. A reflection failure
        // on one element is logged at info level and that element is skipped.
        for (Object obj : beanCollection) {
            try {
                getterMethod = obj.getClass().getMethod(getterMethodName, null);
                result = getterMethod.invoke(obj, null);
                for (int i = 0; i < value.length; i++) {
                    // Null matches null; otherwise equals decides. Example: the values {null, ""}
                    // match a missing or an empty protocol.
                    if ((result == null) && (value[i] == null) ||
                        ((result != null) && (result.equals(value[i])))) {
                        return obj;    
                    }
                }
            } catch (SecurityException e) {
                if (log.isInfoEnabled()) {
                    log.info("SecurityException", e);
                }
            } catch (NoSuchMethodException e) {
                if (log.isInfoEnabled()) {
                    log.info("NoSuchMethodException", e);
                }
            } catch (IllegalArgumentException e) {
                if (log.isInfoEnabled()) {
                    log.info("IllegalArgumentException", e);
                }
            } catch (IllegalAccessException e) {
                if (log.isInfoEnabled()) {
                    log.info("IllegalAccessException", e);
                }
            } catch (InvocationTargetException e) {
                if (log.isInfoEnabled()) {
                    log.info("InvocationTargetException", e);
                }
            }
        }
        return null;
    }

	/**
	 * Creates dynamically the DataSource bean initialized with the configuration values
	 * from the configuration instance of a DataSourceInfo 
	 */
	private void registerDataSource(DataSourceInfo dsInfo) {
		try {
            Class dataSourceClass = null;
            
			// The class is chosen in this order: an explicit class name, then
			// JndiObjectFactoryBean when a jndiName property is present, else
			// DriverManagerDataSource. Every configured property goes straight onto the bean.
			if ((dsInfo.getClassName() != null) && (dsInfo.getClassName().length() != 0)) {
                dataSourceClass = Class.forName(dsInfo.getClassName());
            } else if (dsInfo.getProperties() != null && dsInfo.getProperties().get("jndiName") != null) {
                dataSourceClass = JndiObjectFactoryBean.class;
			} else {
	            dataSourceClass = DriverManagerDataSource.class;
			}
            MutablePropertyValues props = new MutablePropertyValues(dsInfo.getProperties());
			
			beanFactory.registerBeanDefinition(dsInfo.getName(), getRootBeanDefinition(dataSourceClass, props));
			// Only successful registrations are recorded, so a data source whose class is missing
			// gets no transaction manager.
			dataSourcesNames.add(dsInfo.getName());
	
			if (log.isDebugEnabled()) {
				log.debug("Initializing datasource: " + dsInfo.getName() + " - " + dataSourceClass + " - " + props.toString());
			}
		} catch(ClassNotFoundException e) {
            if (log.isWarnEnabled()) {
                log.warn(dsInfo.getName() + " could not be initialized because " + dsInfo.getClassName() + " was not found in classpath.", e);
            }
		}
	}
	
	/**
	 * Creates dynamically the LocalSessionFactoryBean initialized with the configuration values
	 * from the configuration instance of a SessionFactoryInfo.
	 */
	private void registerSessionFactory(SessionFactoryInfo sfInfo) {
		MutablePropertyValues props = new MutablePropertyValues();
        
        String dsName;
		// Falls back to the default data source, so registerDataSources must have run before.
		if (sfInfo.getDataSourceName() != null) {
			dsName = sfInfo.getDataSourceName();
		} else {
			dsName = defaultDataSourceName;
		}
		props.addPropertyValue("dataSource", new RuntimeBeanReference(dsName));
        // Passed as an inner bean definition, so the naming strategy is not registered under a
        // name of its own.
        props.addPropertyValue("namingStrategy", getRootBeanDefinition(JGNamingStrategy.class, null));
        
		if (sfInfo.getConfigFile() != null) {
			// The config file is looked up on the classpath, e.g. hibernate.cfg.xml becomes
			// classpath:hibernate.cfg.xml.
			props.addPropertyValue("configLocation", "classpath:" + sfInfo.getConfigFile());
		}
		if ((sfInfo.getMappingResources() != null) &&
		    (!sfInfo.getMappingResources().isEmpty())) {
			props.addPropertyValue("mappingResources", sfInfo.getMappingResources());
		}
		props.addPropertyValue("hibernateProperties", sfInfo.getProperties());
		
		beanFactory.registerBeanDefinition(sfInfo.getName(), getRootBeanDefinition(LocalSessionFactoryBean.class, props));
		// The event wiring bean is registered right after its session factory and refers to it by
		// name.
		registerSessionFactoryEvents(sfInfo.getName());
		sessionFactoriesNames.add(sfInfo.getName());
        
        if (log.isDebugEnabled()) {
            log.debug("Initializing Session Factory: " + sfInfo.getName() + " - using datasource: " + dsName + " - Annotations " + ((sfInfo.isUseAnnotations()) ? "enabled" : "disabled"));
        }
	}
	
	/**
	 * Creates dynamically the HibernateEventWiring object and configure it to use the given session factory.
	 * @param sessionFactoryBeanName bean name of the session factory to be added into the sessionFactory property.
	 */
	private void registerSessionFactoryEvents(String sessionFactoryBeanName) {
		MutablePropertyValues props = new MutablePropertyValues();
		
		props.addPropertyValue("sessionFactory", new RuntimeBeanReference(sessionFactoryBeanName));
		
		// Named after the session factory, e.g. sessionFactory gives sessionFactoryEventListener.
		beanFactory.registerBeanDefinition(sessionFactoryBeanName + "EventListener", getRootBeanDefinition(HibernateEventWiring.class, props));
	}

	/**
	 * Creates dynamically the DataSourceTransactionManager bean using the specified datasource name.
	 * @param dataSourceBeanName name of the DataSourceInfo bean to set as the top of the transaction manager
	 */
	private void registerDataSourceTransactionManager(String dataSourceBeanName) {
		MutablePropertyValues props = new MutablePropertyValues();
		props.addPropertyValue("dataSource", new RuntimeBeanReference(dataSourceBeanName));
		
		// Example: mainDs gets mainDsTransactionManager, and through
		// registerTransactionInterceptor also mainDsTransactionInterceptor.
		beanFactory.registerBeanDefinition(dataSourceBeanName + transactionManagerSuffix, 
				getRootBeanDefinition(DataSourceTransactionManager.class, props));
		
		registerTransactionInterceptor(dataSourceBeanName);
	}
	
	
	/**
	 * Creates dynamically the HibernateTransactionManager bean using the specified session factory name.
	 * @param sessionFactoryBeanName name of the SessionFactoryInfo bean to set as the top of the transaction manager
	 */
	private void registerSessionFactoryTransactionManager(String sessionFactoryBeanName) {
		MutablePropertyValues props = new MutablePropertyValues();
		props.addPropertyValue("sessionFactory", new RuntimeBeanReference(sessionFactoryBeanName));
		
		// Example: sessionFactory gets sessionFactoryTransactionManager, then
		// sessionFactoryTransactionInterceptor pointing at it.
		beanFactory.registerBeanDefinition(sessionFactoryBeanName + transactionManagerSuffix,
				getRootBeanDefinition(HibernateTransactionManager.class, props));
		
		registerTransactionInterceptor(sessionFactoryBeanName);
	}

	/**
	 * Creates dynamically the TransactionInterceptor bean using the specified prefix which suffix is 
	 * "TransactionInterceptor", and the specified prefix which suffix is "TransactionManager".
	 * The TransactionManager must already exists.<br/>
	 * The TransactionAttributes used into this bean are the PrideDex default TransactionAttributes.
	 */
	private void registerTransactionInterceptor(String prefix) {
		// Without default attributes no shared interceptor is built. BOs then get interceptors
		// only from their own transaction attributes.
		if (defaultTransactionAttributes == null) {
			return;
		}
        String transactionInterceptorName = prefix + transactionInterceptorSuffix;
        MutablePropertyValues props = new MutablePropertyValues();
		
        // The manager is referenced by the same prefix, so it must be registered under the prefix
        // plus TransactionManager.
        props.addPropertyValue("transactionManager", new RuntimeBeanReference(prefix + transactionManagerSuffix));
        MutablePropertyValues attSourceProps = new MutablePropertyValues();
        attSourceProps.addPropertyValue("properties", defaultTransactionAttributes);
        
	    // The attribute source is an inner definition, so each interceptor holds its own copy
	    // built from the shared default map.
	    props.addPropertyValue("transactionAttributeSource", 
                getRootBeanDefinition(NameMatchTransactionAttributeSource.class, attSourceProps));
		
		beanFactory.registerBeanDefinition(transactionInterceptorName, getRootBeanDefinition(TransactionInterceptor.class, props));
		
		if (log.isDebugEnabled()) {
			log.debug("transactionInterceptor registered: " + transactionInterceptorName + " - attributes: " + props);
		}
	}
	
	/**
	 * Creates a simple DAO, that just have a sessionFactory or dataSource dependency.
	 * @param daoName name of the DAO bean.
	 * @param daoClassName name of the DAO's class.
	 * @param dependencyName name of the SessionFactory or DataSource bean.
	 * @param queryLoader query loader settings, or <code>null</code> if not used.
	 */
	private void registerDAO(String daoName, String daoClassName, String dependencyName, SchemaInfo queryLoader) {
		// Builds a DaoInfo so that automatic DAOs take the same path as configured ones.
		DaoInfo daoInfo = new DaoInfo();
		daoInfo.setName(daoName);
		daoInfo.setClassName(daoClassName);
		daoInfo.setDependencyName(dependencyName);
		
		registerDAO(daoInfo, queryLoader);
	}
	
	
	/**
	 * Creates a DAO bean, where the properties are specified dinamically.
	 * @param daoInfo class with the attributes of a DAO bean
	 */
	private void registerDAO(DaoInfo daoInfo, SchemaInfo queryLoader) {
		try {
			MutablePropertyValues deps = new MutablePropertyValues();
			String daoDataSourceBeanName;
			// DAOs whose class implements PrideDexNamedQueryDAO get the namedQueryDAO bean
			// whenever query loader settings are passed in.
			if (queryLoader != null && PrideDexNamedQueryDAO.class.isAssignableFrom(Class.forName(daoInfo.getClassName()))) {
				deps.addPropertyValue("namedQueryDAO", new RuntimeBeanReference("namedQueryDAO"));
			}
			
			// A DAO that names no dependency uses the default session factory, and that name is
			// what gets recorded for it in daoDataSourceBeanNames.
			if (daoInfo.getDependencyName() == null) {
				daoDataSourceBeanName = defaultSessionFactoryName;
				deps.addPropertyValue("sessionFactory", new RuntimeBeanReference(defaultSessionFactoryName));
			} else {
				daoDataSourceBeanName = daoInfo.getDependencyName();
                
				// The dependency must already be registered, because its bean class decides
				// whether it is injected as sessionFactory or as dataSource.
				Class dependencyClass = ((AbstractBeanDefinition)beanFactory.getBeanDefinition(daoInfo.getDependencyName())).getBeanClass();
				
				if (LocalSessionFactoryBean.class.isAssignableFrom(dependencyClass)) {
	                deps.addPropertyValue("sessionFactory", new RuntimeBeanReference(daoInfo.getDependencyName()));	
				} else if (DataSource.class.isAssignableFrom(dependencyClass) || 
                        JndiObjectFactoryBean.class.isAssignableFrom(dependencyClass)) {
	                deps.addPropertyValue("dataSource", new RuntimeBeanReference(daoInfo.getDependencyName()));
				} else {
				    // Any other dependency type is logged, and the DAO is neither registered nor
				    // recorded.
				    if (log.isWarnEnabled()) {
				        log.warn("Dependency type not found for class: " + dependencyClass.getName());
				    }
                    return;
				}
			}
			
			// This mapping is what later ties BOs that use this DAO to a transaction manager and
			// interceptor.
			daoDataSourceBeanNames.put(daoInfo.getName(), daoDataSourceBeanName);
			
			beanFactory.registerBeanDefinition(daoInfo.getName(), getRootBeanDefinition(Class.forName(daoInfo.getClassName()), deps));
			if (log.isDebugEnabled()) {
				log.debug("Initializing DAO: " + daoInfo.getName() + " - class: " + daoInfo.getClassName() + " - dep: " + daoInfo.getDependencyName());
			}
		} catch(ClassNotFoundException e) {
            if (log.isWarnEnabled()) {
                log.warn(daoInfo.getName() + " could not be initialized because " + daoInfo.getClassName() + " was not found in classpath.", e);
            }
		}
	}
	
	
	/**
	 * Creates a business object bean with the given name, class and dependencies.
	 * @param boName name of the bo bean.
	 * @param boClassName name of the bo's class.
	 * @param boDeps dependencies of the bo, by property name.
	 */
	@SuppressWarnings("unchecked")
    private void registerBO(String boName, String boClassName, Map<String, String> boDeps, PrideDexBoConfig prideDexBoConfig) {
		BoInfo boInfo = new BoInfo();
		boInfo.setName(boName);
		boInfo.setClassName(boClassName);
		// A null dependency map leaves whatever the new BoInfo starts with.
		if (boDeps != null) {
			boInfo.setDependencies(boDeps);
		}
		registerBO(boInfo, prideDexBoConfig);
	}
	
	
    @SuppressWarnings("unchecked")
    private void registerDefaultBOListeners(List<RequestListenerInfo> requestListenersInfo) {
        MutablePropertyValues deps = null;
        
        // AutoFlushRequestListener is always registered and always first in the listener list.
        beanFactory.registerBeanDefinition("AutoFlushRequestListener", 
                new RootBeanDefinition(AutoFlushRequestListener.class));
        defaultRequestListerns.add("AutoFlushRequestListener");
        
        if (!Util.isEmpty(requestListenersInfo)) {
            for (int i = 0; i < requestListenersInfo.size(); i++) {
                RequestListenerInfo listenerInfo = requestListenersInfo.get(i);
                try { 
                    deps = new MutablePropertyValues();
                    
                    if (listenerInfo.getDependencies() != null) {
                        for (String depKeyName : listenerInfo.getDependencies().keySet()) {
                            // Listener dependencies resolve like BO ones: the explicit bean name
                            // if given, else the property name itself.
                            String depName = dependencyName(listenerInfo, depKeyName);
                            deps.addPropertyValue(depKeyName, new RuntimeBeanReference(depName));
                        }
                    }
                    
                    // Names use the list index, so a listener whose class is missing leaves a gap,
                    // e.g. defaultRequestListener_0 followed by defaultRequestListener_2.
                    String listenerName = "defaultRequestListener_" + i;
                    
                    beanFactory.registerBeanDefinition(listenerName, getRootBeanDefinition(Class.forName(listenerInfo.getClassName()), deps));
                    defaultRequestListerns.add(listenerName);
                    
                    if (log.isInfoEnabled()) {
                        log.info("NOT using proxy for " + listenerName + ". No interceptor defined.");
                    }
                } catch(ClassNotFoundException e) {
                    if (log.isWarnEnabled()) {
                        log.warn("DefaultRequestListener could not be initialized because " + listenerInfo.getClassName() + " was not found in classpath.", e);
                    }
                }
            }
        }
    }
	
    
	/**
	 * Creates a business object bean, where the properties are specified dinamically.
	 * @param boInfo class with the attributes of a bo bean
	 */
	private void registerBO(BoInfo boInfo, PrideDexBoConfig prideDexBoConfig) {
		try {
			Class boInterface;
            
			// The interface, if given, decides whether the BO is remote. Otherwise the
			// implementation class itself is checked against RemoteBO.
			if (!Util.isEmpty(boInfo.getInterfaceName())) {
				boInterface = Class.forName(boInfo.getInterfaceName());
			} else {
				boInterface = Class.forName(boInfo.getClassName());
			}
			
			if (RemoteBO.class.isAssignableFrom(boInterface)) {
				registerRemoteBO(boInfo, prideDexBoConfig);
			} else {
				registerSimpleBO(boInfo);	
			}
		} catch(ClassNotFoundException e) {
			// A missing class is logged and the BO skipped; loading continues with the next BO.
			if (log.isWarnEnabled()) {
			    log.warn(boInfo.getName() + " could not be initialized because " + boInfo.getClassName() + " was not found in classpath.", e);
			}
			e.printStackTrace();
		}
	}

	/**
     * Registra a bean da RemoteBO
     */
    @SuppressWarnings("unchecked")
    private void registerRemoteBO(BoInfo boInfo, PrideDexBoConfig prideDexBoConfig) {
        try {
            // registerBOs adds these two references automatically, so they are removed before
            // checking that nothing else was declared.
            boInfo.getDependencies().remove("loggingDAO");
            boInfo.getDependencies().remove("userSessionBO");
            if (!Util.isEmpty(boInfo.getDependencies())) {
                throw new ConfigurationException("Unexpected dependency declaration for RemoteBO: " + boInfo.getName());
            }
            if (boInfo.getTransactionAttributesInfo() != null) {
                throw new ConfigurationException("Unexpected Transaction Attributes declaration for RemoteBO: " + boInfo.getName());
            }
            if (Util.isEmpty(boInfo.getRemoteEnvironment())) {
                throw new ConfigurationException("Undefined remoteEnvironment for RemoteBO: " + boInfo.getName());
            }
            // The remote environment is looked up by name and must exist in the BO configuration.
            EnvironmentInfo env = (EnvironmentInfo) findFirst("name", boInfo.getRemoteEnvironment(), prideDexBoConfig.getEnvironmentInfoCollection());
            if (env == null) {
                throw new ConfigurationException("Remote environment not defined: " + boInfo.getRemoteEnvironment());
            }
            
            // There is one client dispatcher per remote environment, e.g. jgDispatcher_prod. The
            // first BO that uses it creates it, and later BOs share it.
            String boDispatcherName = dispatcherName + "_" + env.getName();
            if (!beanFactory.containsBeanDefinition(boDispatcherName)) {
                registerClientDispatcher(boDispatcherName, env);
            }
            
            MutablePropertyValues deps = new MutablePropertyValues();
            deps.addPropertyValue("dispatcher", new RuntimeBeanReference(boDispatcherName));
            // The BO bean gets only the dispatcher and the name under which the server knows the
            // BO.
            deps.addPropertyValue("remoteBOName", boInfo.getRemoteName());
            

            beanFactory.registerBeanDefinition(boInfo.getName(), getRootBeanDefinition(Class.forName(boInfo.getClassName()), deps));
            // Remote BOs join boNames, so processActions also visits them.
            boNames.add(boInfo.getName());
        } catch (ClassNotFoundException e) {
            if (log.isWarnEnabled()) {
                log.warn(boInfo.getName() + " could not be initialized because " + boInfo.getClassName() + " was not found in classpath.", e);
            }
        }
    }

	@SuppressWarnings("unchecked")
    private void registerSimpleBO(BoInfo boInfo) {
		try {
	        MutablePropertyValues deps = null;
            Set<String> interceptorNames = new HashSet<String>();
			
			// Dependencies are turned into bean references one by one. For each one, the running
			// manager level is carried forward so the strongest DAO decides the interceptor.
			if (boInfo.getDependencies() != null) {
	            int tmLevel = 0;
				deps = new MutablePropertyValues();
				for (String depKeyName : boInfo.getDependencies().keySet()) {
					String depName = dependencyName(boInfo, depKeyName);
					
		            // Only dependencies that are known DAOs affect which transaction interceptor
		            // wraps the BO.
		            if (daoDataSourceBeanNames.containsKey(depName)) {
		                tmLevel = setBOTransactionInterceptor(boInfo, depName, interceptorNames, tmLevel);
		            }
					
					deps.addPropertyValue(depKeyName, new RuntimeBeanReference(depName));
				}
			}
			
			if (boInfo.getPlainProperties() != null) {
			    // Plain properties are added after the references. The userSessionBO set up by
			    // registerBOs carries both kinds.
			    deps.addPropertyValues(boInfo.getPlainProperties());
			}
			
			// Without an interceptor, the BO class is registered directly under its name.
			if (interceptorNames.isEmpty()) {
			    beanFactory.registerBeanDefinition(boInfo.getName(), getRootBeanDefinition(Class.forName(boInfo.getClassName()), deps));
                if (log.isInfoEnabled()) {
                    log.info("NOT using proxy for " + boInfo.getName() + ". No interceptor defined.");
                }
            } else {
                // Otherwise a ProxyFactoryBean takes the BO's name, with the real BO as an inner
                // target definition. proxyTargetClass makes the proxy subclass the BO class
                // instead of exposing only its interfaces.
                MutablePropertyValues proxyProps = new MutablePropertyValues();
                proxyProps.addPropertyValue("target", getRootBeanDefinition(Class.forName(boInfo.getClassName()), deps));
                // Holds at most one name, since setBOTransactionInterceptor clears the set before
                // adding to it.
                proxyProps.addPropertyValue("interceptorNames", interceptorNames);
                proxyProps.addPropertyValue("proxyTargetClass", true);

                beanFactory.registerBeanDefinition(boInfo.getName(), getRootBeanDefinition(ProxyFactoryBean.class, proxyProps));
                if (log.isDebugEnabled()) {
                    log.debug("Using proxy for " + boInfo.getName() + " - Interceptors: " + interceptorNames);
                }
            }
			// The name is recorded whether or not a proxy was used, so processActions reaches the
			// bean either way.
			boNames.add(boInfo.getName());
		} catch(ClassNotFoundException e) {
            if (log.isWarnEnabled()) {
                log.warn(boInfo.getName() + " could not be initialized because " + boInfo.getClassName() + " was not found in classpath.", e);
            }
		}
	}
	
	@SuppressWarnings("unchecked")
    private int setBOTransactionInterceptor(BoInfo boInfo, String dependencyName, Set<String> interceptorNames, int transactionManagerLevel) {
        // The DAO with the highest level decides: session factory 3, data source 2, query loader
        // data source 1. A tie keeps the DAO met first, and that DAO's data source manager is
        // used.
        int depLevel = getTransactionManagerLevel(dependencyName);
        
        if (depLevel > transactionManagerLevel) {
            transactionManagerLevel = depLevel;
            interceptorNames.clear();
            
            TransactionAttributesInfo transactionAttributesInfo = boInfo.getTransactionAttributesInfo();
            
            // Example: a BO whose dao uses sessionFactory and whose loggingDAO uses a data source
            // gets sessionFactoryTransactionInterceptor.
            if (transactionAttributesInfo == null) {
                // usa interceptor default
                if (defaultTransactionAttributes != null) {
                    interceptorNames.add(daoDataSourceBeanNames.get(dependencyName) + transactionInterceptorSuffix);
                }
                
            } else if (!Util.isEmpty(transactionAttributesInfo.getProperties())) {
                // cria um interceptor somente para o bo
                String daoDataSourceBeanName = daoDataSourceBeanNames.get(dependencyName);
                // A BO-specific interceptor named from the BO name, the data source bean and the
                // suffix, e.g. orderBOsessionFactoryTransactionInterceptor.
                String transactionInterceptorName = transactionInterceptorName(boInfo.getName(), daoDataSourceBeanName);
                
                MutablePropertyValues props = new MutablePropertyValues();
                
                props.addPropertyValue("transactionManager", new RuntimeBeanReference(daoDataSourceBeanName + transactionManagerSuffix));
                
                MutablePropertyValues attSourceProps = new MutablePropertyValues();

                Map<String, String> properties;
                
                // BO entries are applied after the defaults and so override equal patterns.
                // Example: default find* PROPAGATION_SUPPORTS plus BO find* PROPAGATION_REQUIRED
                // gives REQUIRED for find* and the default values elsewhere.
                if (defaultTransactionAttributes != null) {
                    properties = new HashMap<String, String>();
                    properties.putAll(defaultTransactionAttributes);
                    properties.putAll(transactionAttributesInfo.getProperties());
                } else {
                    properties = transactionAttributesInfo.getProperties();
                }
                
                attSourceProps.addPropertyValue("properties", properties);
                
                props.addPropertyValue("transactionAttributeSource", 
                        getRootBeanDefinition(NameMatchTransactionAttributeSource.class, attSourceProps));
                
                beanFactory.registerBeanDefinition(transactionInterceptorName, getRootBeanDefinition(TransactionInterceptor.class, props));
                
                interceptorNames.add(transactionInterceptorName);
                
                if (log.isDebugEnabled()) {
                    log.debug(boInfo.getName() + " transaction attributes:");
                    for (Object key : properties.keySet())
                        log.debug("   " + key + " - " + properties.get(key));
                }
            }
        }
        
        // If the BO declares transaction attributes with no properties, the set was cleared and
        // nothing added, so the BO ends up registered without a proxy.
        return transactionManagerLevel;
    }
	
	 /**
     * Returns the Transaction Manager Level to the given <code>name</code>. 
     * @param name name of the DAO or SessionFactory.
     * @return Transaction Manager Level of the given <code>name</code>.
     */
    private int getTransactionManagerLevel(String name) {
        String dsName = daoDataSourceBeanNames.get(name);
        
        // Names missing from daoDataSourceBeanNames rank 0 and never replace an earlier choice.
        if (Util.isEmpty(dsName)) {
            return 0;
        } 
        // The query loader check comes first, so its data source ranks 1 even if it is also a
        // registered data source.
        if ((queryLoader != null) && (queryLoader.getDataSource().equals(dsName))) { 
            return 1;
        }
        if (dataSourcesNames.contains(dsName)) {
            return 2;
        }
        if (sessionFactoriesNames.contains(dsName)) {
            return 3;
        }
        // A DAO mapped to a bean in neither list stops the load with this exception.
        throw new IllegalArgumentException("No Transaction Manager for: " + name);
    }
	
	/**
     * Return the transaction interceptor name to the given <code>boName</code> and 
     * <code>daoDataSourceBeanName</code>.
     * @param boName bo name.
     * @param daoDataSourceBeanName DataSourceBeanName used to find the correct transaction interceptor.
     */
    private static String transactionInterceptorName(String boName, String daoDataSourceBeanName) {
        // The parts are joined with no separator, e.g. orderBO and mainDs give
        // orderBOmainDsTransactionInterceptor.
        return boName + daoDataSourceBeanName + transactionInterceptorSuffix;
    }
    
	/**
	 * Retorna o nome da bean que deve ser injetada no BO
	 * @param boInfo
	 * @param depKeyName
	 * @return
	 */
	private String dependencyName(BoInfo boInfo, String depKeyName) {
		// Example: dao mapped to basicDAO injects basicDAO, while a key mapped to null injects the
		// bean named like the key.
		if (boInfo.getDependencies().get(depKeyName) != null) {
			return boInfo.getDependencies().get(depKeyName);
		}
		return depKeyName;
	}
	
    /**
     * Retorna o nome da bean que deve ser injetada no listener
     * @param requestInfo
     * @param depKeyName
     * @return
     */
    private String dependencyName(RequestListenerInfo requestInfo, String depKeyName) {
        // Same rule as for BOs: an explicit bean name if mapped, else the property name.
        if (requestInfo.getDependencies().get(depKeyName) != null) {
            return (String)requestInfo.getDependencies().get(depKeyName);
        }
        return depKeyName;
    }

	/**
	 * Registra o dispatcher local.
	 */
	private void registerLocalDispatcher() {
		// Registered under jgDispatcher, the name every server exporter uses as its service
		// reference.
		beanFactory.registerBeanDefinition(dispatcherName, getRootBeanDefinition(JGDispatcherImpl.class, null));
	}
	
    /**
     * Registra o servidor de remoting dependendendo do servidor de remoting definido para o o ambiente.
     * @param appMode application mode used to register the proxy.
     */
    @SuppressWarnings("unchecked")
    private void registerServerDispatcher(ApplicationMode appMode) {
    	String serviceName = dispatcherName + remoteServiceSuffix;
    	RuntimeBeanReference service = new RuntimeBeanReference(dispatcherName);
    	String serviceInterface = JGDispatcher.class.getName();
    	
        if (log.isDebugEnabled()) {
        	log.debug("Try to register server dispacher.");
        }
        
        // Which exporter is built depends on the default environment's protocol.
        if ((defaultEnvironmentInfo != null) && (defaultEnvironmentInfo.getProtocol() != null)) {
	        String remotingProtocol = defaultEnvironmentInfo.getProtocol();
	        if (remotingProtocol.equals("rmi")) {
	            if (log.isDebugEnabled()) {
	            	log.debug("Registering server rmi dispacher.");
	            }
				MutablePropertyValues props = new MutablePropertyValues();
				props.addPropertyValue("serviceName", serviceName);
				props.addPropertyValue("service", service);
				props.addPropertyValue("serviceInterface", serviceInterface);
				// registryPort is set only when the environment has a port; otherwise the
				// exporter's default registry port applies.
				if (defaultEnvironmentInfo.getPort() != null) {
					props.addPropertyValue("registryPort", defaultEnvironmentInfo.getPort());
				}
				beanFactory.registerBeanDefinition(serviceName, getRootBeanDefinition(RmiServiceExporter.class, props));
	        } else if (remotingProtocol.equals("http") || (remotingProtocol.equals("https"))) {
	            if (log.isDebugEnabled()) {
	            	log.debug("Registering server http dispacher.");
	            }
	            // HTTP and Hessian exporters are registered only in web server mode. The bean name
	            // starting with a slash matches the path that clients build from the web app path
	            // plus jgDispatcherRemote.
	            if (appMode == ApplicationMode.WEB_SERVER_MODE) {
	                MutablePropertyValues props = new MutablePropertyValues();
	                props.addPropertyValue("service", service);
	                props.addPropertyValue("serviceInterface", serviceInterface);
	                beanFactory.registerBeanDefinition("/" + serviceName, getRootBeanDefinition(JGHttpInvokerServiceExporter.class, props));
	            } else if (log.isWarnEnabled()) {
	            	log.warn(serviceName + " http remote service can only be exported if you use a JSP/Servlet Web container.");
	            }
	        } else if (remotingProtocol.equals("hessian")) {
	            if (log.isDebugEnabled()) {
	            	log.debug("Registering server hessian dispacher.");
	            }
	            if (appMode == ApplicationMode.WEB_SERVER_MODE) {
	                MutablePropertyValues props = new MutablePropertyValues();
	                props.addPropertyValue("service", service);
	                props.addPropertyValue("serviceInterface", serviceInterface);
	                // The Hessian exporter gets the same serializer factory type that the Hessian
	                // client dispatcher uses.
	                props.addPropertyValue("serializerFactory", new JGSerializerFactory());
	                beanFactory.registerBeanDefinition("/" + serviceName, getRootBeanDefinition(JGHessianServiceExporter.class, props));
	            } else if (log.isWarnEnabled()) {
	            	log.warn(serviceName + " hessian remote service can only be exported if you use a JSP/Servlet Web container.");
	            }
	        } else {
	            if (log.isWarnEnabled()) {
	            	log.warn("Invalid remoting protocol: " + remotingProtocol + " defined to " + dispatcherName);
	            }
	        }
        } else {
        	// Web servers may run without a remote environment; every other server mode fails.
        	if (appMode == ApplicationMode.WEB_SERVER_MODE) {
        		log.warn("No remote environment defined.");
        	} else {
        		throw new ConfigurationException("No remote environment defined. You must specify at least one remote environment.");
        	}
        }
    }
    
	private void registerClientDispatcher() {
		// Used in remote client mode. It takes the local dispatcher's name, so code asking for
		// jgDispatcher gets the remote proxy.
		registerClientDispatcher(dispatcherName, defaultEnvironmentInfo);
	}
	
    /**
     * Registra o cliente de remoting dependendendo do servidor de remoting definido para o o ambiente.
     * @param dispatcherName name of the client dispatcher bean.
     * @param environmentInfo environment of the remote server.
     */
    private void registerClientDispatcher(String dispatcherName, EnvironmentInfo environmentInfo) {
        if (log.isDebugEnabled()) {
        	log.debug("Try to register client dispacher.");
        }
        String remotingProtocol = environmentInfo.getProtocol();
        
        // the remote service is always exported under the default dispatcher name
        String url = getBaseUrl(environmentInfo) + JGBeanDefinitionReader.dispatcherName + remoteServiceSuffix;
        
		MutablePropertyValues props = new MutablePropertyValues();
		props.addPropertyValue("serviceInterface", JGDispatcher.class.getName());
		props.addPropertyValue("serviceUrl", url);
        
        if (remotingProtocol.equals("rmi")) {
            if (log.isDebugEnabled()) {
            	log.debug("Registering client rmi dispacher.");
            }
			// The stub is looked up lazily and refreshed after connection failures, so the client
			// can start before the server is up.
			props.addPropertyValue("refreshStubOnConnectFailure", "true");
			props.addPropertyValue("lookupStubOnStartup", "false");

            beanFactory.registerBeanDefinition(dispatcherName, getRootBeanDefinition(RmiProxyFactoryBean.class, props));
        } else if ((remotingProtocol.equals("http") || (remotingProtocol.equals("https")))) {
            if (log.isDebugEnabled()) {
            	log.debug("Registering client http dispacher.");
            }
            
            // http and https share one proxy type; the scheme only changes the URL built by
            // getBaseUrl.
            beanFactory.registerBeanDefinition(dispatcherName, getRootBeanDefinition(JGHttpInvokerProxyFactoryBean.class, props));
        } else if (remotingProtocol.equals("hessian")) {
            if (log.isDebugEnabled()) {
            	log.debug("Registering client hessian dispacher.");
            }
            
            // The Hessian client uses its own proxy and serializer factories and sends Hessian 2
            // requests.
            props.addPropertyValue("proxyFactory", new JGHessianProxyFactory());
            props.addPropertyValue("serializerFactory", new JGSerializerFactory());
            props.addPropertyValue("hessian2Request", true);
            
            beanFactory.registerBeanDefinition(dispatcherName, getRootBeanDefinition(HessianProxyFactoryBean.class, props));
        } else {
            // An unknown protocol is logged, and no bean is registered under the dispatcher name.
            if (log.isWarnEnabled()) {
            	log.warn("Invalid remoting protocol: " + remotingProtocol + " defined to " + dispatcherName);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(dispatcherName + " - Remote URL: " + url);
        }
    }
	
    /**
     * Rotina o processador das Business Actions que configura os dados iniciais das actions no bo, baseado 
     * no espaço de variáveis do Spring.
     */
    public void processActions() {
    	if (log.isDebugEnabled()) {
    		log.debug("Process actions...");
    	}
        // Must run after loadBeanDefinitions. getBean creates the listeners here, and the same
        // list instance is handed to every BO.
        List<JGRequestListener> requestListeners = new ArrayList<JGRequestListener>();
        for (String listenerName : defaultRequestListerns) {
            requestListeners.add((JGRequestListener)beanFactory.getBean(listenerName));
        }
        Object obj;
        // The first pass gives every BO its actions and listeners. The second runs
        // afterInitialized only after all BOs are set up, so one BO's afterInitialized can use
        // another BO's actions.
        for (String boName : boNames) {
        	obj = beanFactory.getBean(boName);
			if (obj instanceof SimpleBO) {
				if (obj instanceof SimpleBOImpl) {
			        SimpleBOImpl simpleBO = (SimpleBOImpl)obj;
			        // Actions come from BOActionProcessor applied to the BO instance itself.
			        simpleBO.setActions(BOActionProcessor.processActions(simpleBO));
			        simpleBO.setRequestListeners(requestListeners);
			        
			        if (log.isDebugEnabled()) {
			            log.debug("Actions processed for: " + boName + " - " + obj.getClass());
			        }
				} else {
					if (log.isWarnEnabled()) {
						log.warn("Cannot process actions of " + boName + " because it is not a " + SimpleBOImpl.class.getName());
					}
				}
			} else {
				if (log.isWarnEnabled()) {
					log.warn("Cannot process actions of " + boName + " because it is not a " + SimpleBO.class.getName());
				}
			}
        }
        for (String boName : boNames) {
        	obj = beanFactory.getBean(boName);
			if (obj instanceof SimpleBO) {
				if (obj instanceof SimpleBOImpl) {
			        SimpleBOImpl simpleBO = (SimpleBOImpl)obj;
			        simpleBO.doAction("afterInitialized");
			        
			        if (log.isDebugEnabled()) {
			            log.debug("Processing afterInitialized for: " + boName + " - " + obj.getClass());
			        }
				} else {
					if (log.isWarnEnabled()) {
						log.warn("Cannot process afterInitialized for " + boName + " because it is not a " + SimpleBOImpl.class.getName());
					}
				}
			} else {
				if (log.isWarnEnabled()) {
					log.warn("Cannot process afterInitialized for " + boName + " because it is not a " + SimpleBO.class.getName());
				}
			}
        }
    }
	
	/**
     * Retorna a URL que deve ser acessado pelo cliente remoto.
     * @return URL que deve ser acessado pelo cliente remoto.
     */
    private String getBaseUrl(EnvironmentInfo environmentInfo) {
    	// A preset base URL takes priority over the environment.
    	if (baseUrl != null) {
    		return baseUrl;
    	}
        
        if (environmentInfo == null) {
            return null;
        }
        
        StringBuilder url = new StringBuilder();
        // Hessian is carried over HTTP, so the http scheme is used for it.
        if (environmentInfo.getProtocol().equals("hessian")) {
            url.append("http://");
        } else {
            url.append(environmentInfo.getProtocol()).append("://");
        }
        url.append((environmentInfo.getHost() == null) ? "localhost" : environmentInfo.getHost());
        if (environmentInfo.getPort() != null) {
            url.append(':').append(environmentInfo.getPort());
        }
        if (environmentInfo.getProtocol().equals("rmi")) {
            url.append("/");
        } else {
            String webApplicationPath = environmentInfo.getWebAppPath();
            // Slashes are added only where missing, so app, /app and /app/ all give /app/.
            if (webApplicationPath != null) {
                if (!webApplicationPath.startsWith("/")) {
                    url.append("/");
                }
                url.append(webApplicationPath);
                if (!webApplicationPath.endsWith("/")) {
                    url.append("/");
                }
            } else if (log.isWarnEnabled()) {
                log.warn("No remoting webapp path defined in PrideDex configuration.");
            }
        }
        
        return url.toString();
    }
	
	/**
	 * Retorna uma bean genérica.
	 * @param clazz
	 * @param deps
	 * @return
	 */
	private RootBeanDefinition getRootBeanDefinition(Class clazz, MutablePropertyValues deps) {
        // Shared by every registration: the class plus the given property values. Nested
        // definitions built this way serve as inner beans.
        RootBeanDefinition rbd = new RootBeanDefinition(clazz);
        rbd.setPropertyValues(deps);
		return rbd;
	}

	/**
	 * Retorna o modo em que está sendo iniciado o PrideDex.
	 * @return modo em que está sendo iniciado o PrideDex.
	 */
	public ApplicationMode getApplicationMode() {
		// Returns the resolved mode after a load, e.g. LOCAL_CLIENT_MODE rather than the
		// CLIENT_MODE that was passed in.
		return applicationMode;
	}

    /**
     * Define se o sistema está em modo com autorização ou não.
     * @return <b>true</b> se o sistema está em modo com autorização, <b>false</b> em caso contrário.
     */
    public boolean isUseAuthorization() {
        return useAuthorization;
    }

    /**
     * Called during each load outside remote client mode with the main configuration's
     * authorization flag.
     */
    public void setUseAuthorization(boolean useAuthorization) {
        this.useAuthorization = useAuthorization;
    }

    /**
     * Define se deve ser utilizado o UserSessionManager.
     * @return <b>true</b> se deve ser utilizado o UserSessionManager, <b>false</b> em caso contrário.
     */
    public boolean isUseUserSessionManager() {
        return useUserSessionManager;
    }

    /**
     * Called during each load outside remote client mode with the configuration's user session
     * flag.
     */
    public void setUseUserSessionManager(boolean useUserSessionManager) {
        this.useUserSessionManager = useUserSessionManager;
    }

}
