/*
 * Single-method contract that turns a request into a response.
 */
package org.pridedex.spring;

import org.pridedex.context.JGRequest;
import org.pridedex.context.JGResponse;

public interface JGDispatcher {
	
	JGResponse doRequest(JGRequest req);
}
