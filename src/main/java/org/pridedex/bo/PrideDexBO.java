package org.pridedex.bo;

/**
 * Interface that explicits all the needed BO actions for the manipulation of 
 * data. 
 */
public interface PrideDexBO {
	
	public final static String SAVE_ACTION_NAME = "save";
	public final static String UPDATE_ACTION_NAME = "update";
	public final static String DELETE_ACTION_NAME = "delete";
	public final static String FIND_ACTION_NAME = "find";
	public final static String FIND_RESULT = "findResult";

	/**
	 * Save the PrideDexBean.
	 */
	public void save();
	
	/**
	 * Update the PrideDexBean.
	 */
	public void update();
	
	/**
	 * Delete the PrideDexBean.
	 */
	public void delete();
	
	/**
	 * Find the PrideDexBean.
	 */
	public void find();	
}
