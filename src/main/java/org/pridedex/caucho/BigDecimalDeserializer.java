/*
 * A Hessian map deserializer whose object and map reads pass unchanged to AbstractMapDeserializer,
 * adding no handling of its own.
 */
package org.pridedex.caucho;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractMapDeserializer;

import java.io.IOException;

public class BigDecimalDeserializer extends AbstractMapDeserializer {
	
	public Object readObject(AbstractHessianInput in) throws IOException {
		return super.readObject(in);
	}

	public Object readMap(AbstractHessianInput in) throws IOException {
		return super.readMap(in);
	}
	
}
