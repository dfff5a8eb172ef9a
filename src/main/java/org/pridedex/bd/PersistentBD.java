/*
 * Turns save, find, update and delete calls into JGRequestImpl requests that name a business
 * object and an operation, and sends each one through BasicBD.getInstance().doRequest. Overloads
 * without a name argument use the name stored by the public constructor and return the response's
 * current bean or its find result.
 */
package org.pridedex.bd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.context.JGRequestImpl;
import org.pridedex.context.JGResponse;

public class PersistentBD {

	private static PersistentBD persistentBD;
	
	private String boName;
	
	private PersistentBD() {
		
	}
	
	public PersistentBD(String boName) {
		this.boName = boName;
	}
	
	/**
	 * Created on first call through the private constructor, so its boName stays null and its
	 * short overloads pass null as the name.
	 */
	public static PersistentBD getInstance() {
		if(persistentBD == null) {
			persistentBD = new PersistentBD();
		}
		return persistentBD;
	}
	
	public JGResponse save (String boName, AbstractBean bean, Map params) {
		 return BasicBD.getInstance().doRequest(new JGRequestImpl(bean, boName, "save", params));
	}
	
	public JGResponse find (String boName, String queryName, Map params) {
		 return find(boName, null, queryName, params);
	}
	
	/**
	 * A null params map is replaced by a new one, and the query name is written into the map under
	 * the key queryName, so a caller's map is modified and any existing queryName entry is
	 * overwritten.
	 */
	private JGResponse find (String boName, AbstractBean bean, String queryName, Map params) {
		 if (params == null) {
			 params = new HashMap();
		 }
		 params.put("queryName", queryName);
		 return BasicBD.getInstance().doRequest(new JGRequestImpl(bean, boName, "find", params));
	}
	
	public JGResponse update (String boName, AbstractBean bean, Map params) {
		 return BasicBD.getInstance().doRequest(new JGRequestImpl(bean, boName, "update", params));
	}
	
	public void delete (String boName, AbstractBean bean, Map params) {
	      BasicBD.getInstance().doRequest(new JGRequestImpl(bean, boName, "delete", params));
	}
	
	public AbstractBean save(AbstractBean bean) {
		return save(boName, bean, null).getCurrentBean();
	}
	
	public AbstractBean update(AbstractBean bean) {
		return update(boName, bean, null).getCurrentBean();
	}
	
	public void delete(AbstractBean bean) {
		delete(boName, bean, null);
	}
	
	/**
	 * Reads the response's findResult parameter and casts it to List.
	 */
	public List find(String queryName, Map params) { 
		return (List)find(boName, queryName, params).getParameter("findResult");
	}
	
	public AbstractBean find (AbstractBean bean, String queryName, Map params) {
		return find(boName, bean, queryName, params).getCurrentBean();
	}
	
	public AbstractBean save(AbstractBean bean, Map params) {
		return save(boName, bean, params).getCurrentBean();
	}
	
	public AbstractBean update(AbstractBean bean, Map params) {
		return update(boName, bean, params).getCurrentBean();
	}
	
	public void delete(AbstractBean bean, Map params) {
		delete(boName, bean, params);
	}
	
}
