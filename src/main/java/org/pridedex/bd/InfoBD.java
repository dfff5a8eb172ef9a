package org.pridedex.bd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.context.JGRequestImpl;

public class InfoBD {
	
	private static InfoBD infoBDInstance;
	
	private static TimeZone serverDefaultTimeZone;
	
	private static boolean useServerTimeZone;
	
	protected static Log log = LogFactory.getLog(InfoBD.class);
	
	private static final String boName = "infoBO";
	
	private InfoBD() {};
	
	public static InfoBD getInstance() {
		if (infoBDInstance == null) {
			infoBDInstance = new InfoBD();
		}
		return infoBDInstance;
	}
	
	/**
	 * Retornar a data/hora do servidor
	 */
	public Date getCurrentTime() {
		return (Date) BasicBD.getInstance().doRequest(new JGRequestImpl (boName, "getCurrentTime")).getParameter("currentTime");
	}
	
	/**
	 * Retornar a data/hora do servidor em milisegundos.
	 */
	public long getCurrentTimeMillis() {
		return (Long) BasicBD.getInstance().doRequest(new JGRequestImpl (boName, "getCurrentTimeMillis")).getParameter("currentTimeMillis");
	}
	
	/**
	 * Realizar uma connexão de teste com o servidor, você pode utilizar este método para verificar conexão client-server.
	 * @return true ou false
	 */
	public boolean isReachable() {
		try {
			return (Boolean) BasicBD.getInstance().doRequest(new JGRequestImpl (boName, "isReachable")).getParameter("reachable");
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 *Retornar o timezone default do servidor 
	 */
	public TimeZone getDefaultTimeZone() {
		if (serverDefaultTimeZone == null) {
			serverDefaultTimeZone = (TimeZone) BasicBD.getInstance().doRequest(new JGRequestImpl (boName, "getDefaultTimeZone")).getParameter("defaultTimeZone");
		}
		return serverDefaultTimeZone;
	}
	
	public SimpleDateFormat getSimpleDateFormat() {
		if (useServerTimeZone && (serverDefaultTimeZone != null) && (!serverDefaultTimeZone.equals(TimeZone.getDefault()))) {
			TimeZone.setDefault(serverDefaultTimeZone);
			if (log.isInfoEnabled()) {
				log.info(">Client timezone was set to: " + TimeZone.getDefault());
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("TimeZone used for new SimpleDateFormat: " + serverDefaultTimeZone);
		}
		return (SimpleDateFormat) SimpleDateFormat.getInstance();
	}

	/**
	 * Forca o cliente a usar o timezone do servidor
	 * @param useServerTimeZone 
	 */
	public void useServerTimeZone(boolean useServerTimeZone) {
		InfoBD.useServerTimeZone = useServerTimeZone;
		if (useServerTimeZone) {
			 TimeZone.setDefault(getDefaultTimeZone());
		}
		else {
			TimeZone.setDefault(null);
		}
		if (log.isInfoEnabled()) {
			log.info("Client timezone was set to: " + TimeZone.getDefault());
		}
		
	}

}
