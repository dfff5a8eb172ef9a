package org.pridedex.bd;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bo.BOException;
import org.pridedex.context.JGLocalContext;
import org.pridedex.context.JGRequest;
import org.pridedex.context.JGRequestImpl;
import org.pridedex.context.JGResponse;
import org.pridedex.helper.BeanUtils;
import org.pridedex.helper.NamedParams;
import org.pridedex.helper.Util;
import org.pridedex.server.JGConnectionException;
import org.pridedex.spring.ApplicationContextManager;
import org.pridedex.spring.ApplicationMode;
import org.pridedex.spring.JGBeanDefinitionReader;
import org.pridedex.spring.JGDispatcher;
import org.pridedex.swing.JGDateTextField;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.remoting.RemoteConnectFailureException;
import org.springframework.remoting.RemoteLookupFailureException;
import org.springframework.web.context.support.AbstractRefreshableWebApplicationContext;

/**
 * Single entry point that forwards requests to the Spring JGDispatcher. Spring is initialized
 * lazily on first use.
 */
public class BasicBD {
	
	protected static Log log = LogFactory.getLog(BasicBD.class);
	
	private static boolean initialized = false;
	
	private static BasicBD basicBD;
	
	private List<BDListener> bdListeners = new ArrayList<BDListener>();
	
	private BasicBD() {}
	
	public static BasicBD getInstance() {
		if (basicBD == null) {
			basicBD = new BasicBD();
		}
		return basicBD;
	}
	
	/**
	 * Inicializar o Spring através do Context Manager antes do primeiro uso.
	 * Cliente standalone significa que o JGBD esta rodando em modo jar standalone com transações locais.
	 * Cliente remoto significa que o JGBD está rodando em modo http para um servidor remoto e que não há conexão com o banco de dados.
	 */
	private synchronized void initialize() {
		AbstractApplicationContext ctx = ApplicationContextManager.getInstance().getApplicationContext();
		// Spring is started in client mode only when no context exists yet. An existing web
		// context or other context is reused as it is.
		if (ctx == null) {
			ApplicationContextManager.getInstance().start(ApplicationMode.CLIENT_MODE);
			
			// In remote client mode, dates follow the server's time zone. The default date format
			// is rebuilt after that switch so it picks up the new zone.
			if (JGBeanDefinitionReader.getInstance().getApplicationMode() == ApplicationMode.REMOTE_CLIENT_MODE) {
				//Força configurações de timezone
				InfoBD.getInstance().useServerTimeZone(true);
								
				//Formato de data padrão usando o defaultTimeZone correto
				BeanUtils.setDateFormat(new SimpleDateFormat(ResourceBundle.getBundle("org.pridedex.resources.ResourceBundle").getString("defaultDatePattern")));
				
				// Formats registered before initialization are moved to the server's default zone.
				// Only formats whose zone actually differs are changed and logged.
				if (JGDateTextField.getPendingDateFormatTimezones() != null) {
					TimeZone tz = InfoBD.getInstance().getDefaultTimeZone();  
					for(SimpleDateFormat sdf: JGDateTextField.getPendingDateFormatTimezones()) {
						TimeZone oldTz = sdf.getTimeZone(); 
						if (!oldTz.equals(tz)) { 
							sdf.setTimeZone(tz);
							if (log.isInfoEnabled()) {
								log.info("Pending DateFormat timezone changed from " + oldTz + " to " + tz);
							}
						}	
					}
				}
			}			
		} else if (ctx instanceof AbstractRefreshableWebApplicationContext){
			//path utilizado quando acessa uma Web Application Context
			if (log.isInfoEnabled()) {
				log.info("Using Web ApplicationContext.");
			}
		}else {
			if (log.isWarnEnabled()) {
				log.warn("Application context is already defined: " + ctx);
			}
		}
		// Set in every branch, so getJGDispatcher calls initialize only until the first pass
		// completes.
		initialized = true;
	}
	
	public JGDispatcher getJGDispatcher() {
		if (initialized == false) {
			initialize();
		}
		// The context must define a bean named "jgDispatcher"; every request goes through it.
		return (JGDispatcher) ApplicationContextManager.getInstance().getApplicationContext().getBean("jgDispatcher");
	}
	
	public JGResponse doRequest(JGRequest request) {
		JGResponse resp;
		try {	
			// Listeners run before the dispatcher is looked up. An exception thrown by a listener
			// is caught below, logged and rethrown like a dispatch error.
			fireBeforeRequest(request);
			resp = getJGDispatcher().doRequest(request);
			// When the response carries a new access time, it is copied onto the request's current
			// user. Otherwise the user is left untouched.
			Date accTime = (Date) resp.getParameter("newUserAccessTime");
			if (accTime != null) {
				request.getCurrentUser().setAccessTime(accTime);
			}
		} catch (RemoteConnectFailureException | RemoteLookupFailureException ex) { 
			//quando pedimos alguma requisicao e o servidor estah fora do ar
			log.error("Erro ao tentar conectar ao servirdor", ex);
			// Connection and lookup failures become a JGConnectionException with no cause
			// attached; the original exception is kept only in the log.
			throw new JGConnectionException();
		} catch (Exception ex) {
			// Walks the cause chain to the first BOException and rethrows it as is, so business
			// errors reach the caller with their own type. If the chain holds none, the exception
			// is logged and wrapped like any other.
			if (ex instanceof InvocationTargetException) {
				Throwable cause = ex.getCause();
				while ((cause != null) && !(cause instanceof BOException)) {
					cause = cause.getCause();
				}
				if (cause != null) {
					throw (BOException) cause; 
				}
			}
			if (log.isErrorEnabled()) {
				log.error("Request error on " + request.getBusinessObjectName() + "." + request.getActionName(), ex);
			}
			// Unchecked exceptions pass through unchanged; checked ones are wrapped so the method
			// needs no throws clause for them.
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		return resp;
	}

	/**
	 * The same listener can be added twice and is then notified twice.
	 */
	public void addBDListener(BDListener listener) {
		bdListeners.add(listener);
	}
	
	/**
	 * Removes a single registration and returns false if the listener was never added.
	 */
	public boolean removeBDListener(BDListener listener) {
		return bdListeners.remove(listener);
	}
	
	private void fireBeforeRequest(JGRequest request) {
		BDEvent evt = new BDEvent(request);
		for (BDListener l : bdListeners) {
			l.beforeRequest(evt);

		}

	}

	/**
	 * Chama a ação <i>actionName</i> no BO <i>boName</i>.<br>
	 * <b>Exemplo:</b><br>
	 * <code> basicBD.doAction("basicBO", "reload");</code><br>
	 * 
	 * @param boName
	 *            nome do BO.
	 * @param actionName
	 *            nome da ação contida no BO.
	 * @return JGResponse (a resposta da requisição).
	 */
	public JGResponse doAction(String boName, String actionName) {
		return doAction(boName, actionName, null, null, null);
	}

	/**
	 * Chama a ação <i>actionName</i> no BO <i>basicBO</i>, passando os
	 * parâmetros de entrada <i>parameters</i>.<br>
	 * <b>Exemplo:</b><br>
	 * <code> Map params = new NamedParams("key", "parameter name");</code><br>
	 * <code> basicBD.doAction("getParameterValue", params);</code><br>
	 * 
	 * @param actionName
	 *            nome da ação contida no BO.
	 * @param parameters
	 *            parâmetros de entrada.
	 * @return JGResponse (a resposta da requisição).
	 */
	public JGResponse doAction(String actionName, Map<String, Object> parameters) {
		// Goes to the "basicBO" business object with no beans.
		return doAction("basicBO", actionName, null, parameters);
	}

	/**
	 * Chama a ação <i>actionName</i> no BO <i>boName</i>, passando os parâmetros
	 * de entrada <i>parameters</i>.<br>
	 * <b>Exemplo:</b><br>
	 * <code> Map params = new NamedParams("key", "parameter name");</code><br>
	 * <code> basicBD.doAction("basicBO", "getParameterValue", params);</code><br>
	 * 
	 * @param boName
	 *            nome do BO.
	 * @param actionName
	 *            nome da ação contida no BO.
	 * @param parameters
	 *            parâmetros de entrada.
	 * @return JGResponse (a resposta da requisição).
	 */
	public JGResponse doAction(String boName, String actionName,
			Map<String, Object> parameters) {
		return doAction(boName, actionName, null, parameters);
	}

	/**
	 * Chama a ação <i>actionName</i>, sem nome de BO, passando
	 * <i>currentBean</i> como parâmetro de entrada.<br>
	 * Note que <i>unchangedBean</i> é definido como <b>null</b> na chamada do
	 * método <i>doAction</i>.<br>
	 * <b>Exemplo:</b><br>
	 * <code> Usuario usuario = new Usuario("Beltrana");</code><br>
	 * <code> basicBD.doAction("checkPassword", usuario);</code><br>
	 * 
	 * @param actionName
	 *            nome da ação contida no BO.
	 * @param currentBean
	 *            bean utilizado corresponde a entidade a ser atualizada
	 *            (banco).
	 * @return JGResponse (a resposta da requisição).
	 */
	public JGResponse doAction(String actionName, AbstractBean currentBean) {
		// Sends a null BO name; the dispatcher decides the target.
		return doAction(null, actionName, currentBean, null, null);
	}

	/**
	 * Chama a ação <i>actionName</i> no BO <i>boName</i>, passando
	 * <i>currentBean</i> como parâmetro de entrada.<br>
	 * Note que <i>unchangedBean</i> é definido como <b>null</b> na chamada do
	 * método <i>doAction</i>.<br>
	 * <b>Exemplo:</b><br>
	 * <code> Usuario usuario = new Usuario("Beltrana");</code><br>
	 * <code> basicBD.doAction("basicBO", "checkPassword", usuario);</code><br>
	 * 
	 * @param boName
	 *            nome do BO.
	 * @param actionName
	 *            nome da ação contida no BO.
	 * @param currentBean
	 *            bean utilizado corresponde a entidade a ser atualizada
	 *            (banco).
	 * @return JGResponse (a resposta da requisição).
	 */
	public JGResponse doAction(String boName, String actionName,
			AbstractBean currentBean) {
		return doAction(boName, actionName, currentBean, null, null);
	}

	/**
	 * Chama a ação <i>actionName</i> no BO <i>boName</i>, passando
	 * <i>currentBean</i> como parâmetro de entrada.<br>
	 * Note que <i>unchangedBean</i> é definido como <b>null</b> na chamada do
	 * método <i>doAction</i>.<br>
	 * <b>Exemplo:</b><br>
	 * <code> Usuario usuario = new Usuario("Beltrana");</code><br>
	 * <code> Map params = new NamedParams("key", "parameter name");</code><br>
	 * <code> basicBD.doAction("basicBO", "checkPassword", usuario, params);</code><br>
	 * 
	 * @param boName
	 *            nome do BO.
	 * @param actionName
	 *            nome da ação contida no BO.
	 * @param currentBean
	 *            bean utilizado corresponde a entidade a ser atualizada
	 *            (banco).
	 * @param parameters
	 *            parâmetros de entrada.
	 * @return JGResponse (a resposta da requisição).
	 */
	public JGResponse doAction(String boName, String actionName,
			AbstractBean currentBean, Map<String, Object> parameters) {
		return doAction(boName, actionName, currentBean, null, parameters);
	}

	/**
	 * Chama a ação <i>actionName</i> no BO <i>boName</i>, passando
	 * <i>currentBean</i> e <i>unchangedBean</i> como parâmetros de entrada.<br>
	 * Note que <i>parameters</i> é definido como <b>null</b> na chamada do
	 * método <i>doAction</i>.<br>
	 * <b>Exemplo:</b><br>
	 * <code> Usuario usuario = new Usuario("Beltrana");</code><br>
	 * <code> Usuario usuarioModif = new Usuario("Fulana");</code><br>
	 * <code> basicBD.doAction("basicBO", "save", usuario, usuarioModif);</code><br>
	 * 
	 * @param boName
	 *            nome do BO.
	 * @param actionName
	 *            nome da ação contida no BO.
	 * @param currentBean
	 *            bean utilizado corresponde a entidade a ser atualizada
	 *            (banco).
	 * @param unchangedBean
	 *            bean original, anterior às modificações.
	 * @return JGResponse (a resposta da requisição).
	 */
	public JGResponse doAction(String boName, String actionName,
			AbstractBean currentBean, AbstractBean unchangedBean) {
		return doAction(boName, actionName, currentBean, unchangedBean, null);
	}

	public JGResponse doAction(String boName, String actionName,
			AbstractBean currentBean, AbstractBean unchangedBean,
			Map<String, Object> parameters) throws BOException {
		// A null map is replaced by an empty HashMap so the context attributes always have a
		// target.
		if (parameters == null) {
			parameters = new HashMap<String, Object>();
		}
		// Local context attributes are copied into the caller's map, so that map is changed in
		// place and any key it shares with the context is overwritten by the context value.
		parameters.putAll(JGLocalContext.getInstance().getAttributes());
		return doRequest(new JGRequestImpl(currentBean, unchangedBean, boName,
				actionName, parameters));
	}

	/**
	 * Executar uma query predefinida com parâmetros no servidor O método deverá
	 * retornar uma lista de Beans de acordo com a query que foi executada ou
	 * uma lista vazia se não houver registros na pesquisa.<br>
	 * A variável com chave "findResult" acessível através do
	 * JGResponse.getParameter("findResult") será:<br>
	 * List - lista de beans se a query retornar resultados.
	 * 
	 * @param queryName
	 *            nome da query clonada de PredefindedFilter.
	 * @param parameters
	 *            parâmetros conhecidos pela query
	 * @return List -lista de beans se a query retornar resultados
	 */
	public List find(String queryName, Map<String, Object> parameters) {
		return find("basicBO", queryName, parameters);
	}

	public List find(String boName, String queryName,
			Map<String, Object> parameters) {
		// A null or empty map is replaced by one holding only the query name. Otherwise
		// "queryName" is written into the caller's map, replacing any earlier value.
		if (Util.isEmpty(parameters)) {
			//parâmetros vazios são substituídos por um NamedParams com o nome da query
			parameters = new NamedParams("queryName", queryName);
		} else {
			parameters.put("queryName", queryName);
		}
		JGResponse response = doAction(boName, "find", parameters);
		// Returns null when the response has no "findResult". The list's element type is not
		// checked.
		return (List) response.getParameter("findResult");
	}
	
	public void reload() {
		// Holds the same monitor as the synchronized initialize. The context is closed and the
		// flag cleared before initialization runs again.
		synchronized (this) {
			ApplicationContextManager.getInstance().close();
			initialized = false;
			initialize();	
		}
	}

}
