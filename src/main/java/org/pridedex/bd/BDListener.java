/*
 * Single-method callback that receives a BDEvent wrapping a JGRequest.
 */
package org.pridedex.bd;

public interface BDListener {
	
	public void beforeRequest(BDEvent evt);

}
