/*
 * Logs a BeanInfo hierarchy at info level as a text tree, built recursively from each bean class's
 * simple name and its child nodes.
 */
package org.pridedex.bean;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BeanInfoLog
{
	private static Log log = LogFactory.getLog(BeanInfoLog.class);
	
	private static String IDENT = "   ";

	public static void logBeanInfoStructure (BeanInfo beanInfo)
	{
		log.info ("\n" + getTree (beanInfo, IDENT));
	}
	
	private static String getTree (BeanInfo beanInfo, String ident)
	{
		StringBuffer result = new StringBuffer ();
		Iterator<BeanInfo> iter;
		BeanInfo value;
		
		result.append (beanInfo.getBeanClass().getSimpleName());
		iter = beanInfo.getNodes().values().iterator();
		while (iter.hasNext())
		{
			value = iter.next();
			// The last child gets "\-" and the others "|-", and each level indents three more
			// spaces, so children A and B print as "   |-A" then "   \-B".
			result.append ("\n")
			.append (ident)
			.append (iter.hasNext()? "|-" : "\\-")
			.append (getTree (value, ident + IDENT));
		}
		
		return result.toString();
	}


}
