package org.pridedex.bo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.annotation.ActionDescription;
import org.pridedex.annotation.ActionResourceBundleDescription;
import org.pridedex.annotation.LogAction;
import org.pridedex.bean.logging.Level;
import org.pridedex.dao.DAOException;
import org.pridedex.server.JGConnectionException;

/**
 * Represents an action served by a {@link SimpleBO}.<br>
 * This object contains all the necessary data for executing an action or
 * displaying information about it.
 */
public class BOAction {

	protected static Log log = LogFactory.getLog(BOAction.class);
	
	// The action target (its implementation)
	private Object target;
	// The method that should be executed
	private Method proxyMethod;
	// The action name
	private String name;
	// The description about what the current action does
	private String description;
	
	private LogAction logAction;

	/**
	 * Creates a BOAction for specified method.
	 */
	public BOAction(Object target, String name, Method targetMethod, Method proxyMethod) {
		super();
		
		this.target = target;
		this.name = (name != null) ? name : targetMethod.getName();
		
		this.description = methodDescription(targetMethod);
		this.logAction = targetMethod.getAnnotation(LogAction.class);
		
		this.proxyMethod = proxyMethod;		
	}

	/**
	 * Creates a BOAction for specified method.
	 */
	public BOAction(Object target, Method targetMethod, Method proxyMethod) {
		this(target, null, targetMethod, proxyMethod);
	}
	
	private String methodDescription(Method method) {
        String description = null;
        
		if(method.isAnnotationPresent(ActionDescription.class)) {
			description = method.getAnnotation(ActionDescription.class).value();
		}
		else  if(method.isAnnotationPresent(ActionResourceBundleDescription.class)) {
			ActionResourceBundleDescription desc = (ActionResourceBundleDescription) 
				method.getAnnotation(ActionResourceBundleDescription.class);
			ResourceBundle resourceBundle = null;
			
			try {
				resourceBundle = ResourceBundle.getBundle(desc.resourceBundle());
				
				description = resourceBundle.getString(desc.value());
			}
			catch(MissingResourceException e) {
				if(log.isWarnEnabled()) {
					if(resourceBundle == null) {
						log.warn("ResourceBundle " + desc.resourceBundle() + 
								" not found. Using method name (" + method.getDeclaringClass() +
								"." + method.getName() + ") as action description."
						);
					}					
					else {
						log.warn("Resource " + desc.value() + " not found in " +
								"resourceBundle " + desc.resourceBundle() + ". " +
								"Using method name (" + method.getDeclaringClass() +
								"." + method.getName() + ") as action description."
						);
					}
				}
				
				// If the bundle or resource is missing, use the method name as description
				description = method.getName();
			}
		}
		else {
			description = method.getName();
		}
		return description;
	}
	
	/**
	 * Returns the action description.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns true if the method execution should be logged.
	 */
	public boolean hasLogginAnnotation() {
		if(logAction != null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the logging annotation level
	 */
	public Level getLoggingLevel() {
		return logAction.level();
	}
	
	/**
	 * Runs the current action.
	 */
	public void execute() {
		SimpleBOImpl target = (SimpleBOImpl) this.target;
		
		try {
			proxyMethod.invoke(target);
		} 
		catch (IllegalArgumentException e) {
			log.error(e.getMessage(), e);
		} 
		catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
		} 
		catch (InvocationTargetException e) {
			log.error(e.getMessage(), e);
			
			
			// Rethrow the original exception
			if(e.getCause() instanceof BOException) {
				throw (BOException) e.getCause();
			}
			else if(e.getCause() instanceof JGConnectionException) {
				throw (JGConnectionException) e.getCause();
			}
			else if(e.getCause() instanceof DAOException) {
				throw (DAOException) e.getCause();
			}
			else if(e.getTargetException() instanceof BOException) {
				throw (BOException) e.getTargetException();
			}
			else if(e.getTargetException() instanceof DAOException) {
				throw (DAOException) e.getTargetException();
			}	
			else {
				throw new BOException("A operação não pôde ser efetuada.");
			}
		}
	}
	
	/**
	 * Returns the current action name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the current action name.
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
