package org.pridedex.bo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.springframework.aop.framework.Advised;

/**
 * Utility class that processes all the valid actions in a SimpleBO object.
 */
public class BOActionProcessor {
	
	/**
	 * Constructor - Cannot be called directly
	 */
	private BOActionProcessor() {
		super();
	}

	/**
	 * Loads all the available actions for the provided SimpleBO.
	 * @param bo
	 * @return Map   
	 */
	public static Map<String, BOAction> processActions(Object bo) {
		HashMap<String, BOAction> result = new HashMap<String, BOAction>(); 
		
		// Considers the public action methods defined in a given BO.
		Method[] methods = bo.getClass().getMethods();
		
		// Process each public method
		for(Method proxyMethod : methods) {
			// Only public methods with no returning result and no parameters can be BO actions,
			// excluding the wait/notify/notifyAll methods
			if(	   (proxyMethod.getReturnType() == void.class) 
					&& (proxyMethod.getParameterTypes().length == 0) 
					&& (Modifier.isPublic(proxyMethod.getModifiers())) 
					&& (!"waitnotifyAll".contains(proxyMethod.getName()))
				) {

				Class targetClass = targetClass(bo);
				Method targetMethod = targetMethod(proxyMethod,targetClass);
				result.put(proxyMethod.getName(), new BOAction(bo, targetMethod, proxyMethod));
			}
		}

		return result;
	}

	private static Class targetClass(Object bo) {
		if (bo instanceof Advised) {
			Advised adv = (Advised) bo;
			return adv.getTargetSource().getTargetClass();
		}
		// not a Spring AOP proxy
		return bo.getClass();
	}

	private static Method targetMethod(Method proxyMethod, Class targetClass) {
		try {
			return targetClass.getMethod(proxyMethod.getName(), proxyMethod.getParameterTypes());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
