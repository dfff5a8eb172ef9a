/*
 * Chooses how Hessian writes and reads particular types, falling back to the base
 * SerializerFactory for all others. BigDecimal and BigInteger travel as strings. Hibernate
 * persistent collections are sent field by field with JavaSerializer and rebuilt with
 * JavaDeserializer, not as plain collections. A field declared exactly as Serializable that
 * arrives as a map is read into a HashMap. The write and read choices match, so each of these
 * types is read back the way it was written.
 */
package org.pridedex.caucho;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.JavaDeserializer;
import com.caucho.hessian.io.JavaSerializer;
import com.caucho.hessian.io.MapDeserializer;
import com.caucho.hessian.io.ObjectDeserializer;
import com.caucho.hessian.io.Serializer;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.io.StringValueDeserializer;
import com.caucho.hessian.io.StringValueSerializer;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.collection.spi.PersistentCollection;

public class JGSerializerFactory extends SerializerFactory {

	protected static Log log = LogFactory.getLog(JGSerializerFactory.class);
	
	@SuppressWarnings("rawtypes")
	public Deserializer getDeserializer(Class cl) throws HessianProtocolException {
		// isAssignableFrom also matches subclasses, but the deserializer is built for BigDecimal
		// itself, so a subclass value comes back as a plain BigDecimal.
		if (BigDecimal.class.isAssignableFrom(cl)) {
			return new StringValueDeserializer(BigDecimal.class);
		} else if (BigInteger.class.isAssignableFrom(cl)) {
			return new StringValueDeserializer(BigInteger.class);
		} else if (isSpecialJavaClass(cl)) {
			return new JavaDeserializer(cl);
		} else if (Serializable.class.equals(cl)) {
			// the snapshot of a persistent collection is a Serializable field that may hold a map
			return new ObjectDeserializer(cl) {
				public Object readMap(AbstractHessianInput in) throws IOException {
					// Whatever map type the stream names, the entries are read into a new HashMap.
					return new MapDeserializer(HashMap.class).readMap(in);
				}
			};
		} else {
			return super.getDeserializer(cl);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public Serializer getSerializer(Class cl) throws HessianProtocolException {
		if (BigDecimal.class.isAssignableFrom(cl)) {
			return new StringValueSerializer();
		} else if (BigInteger.class.isAssignableFrom(cl)) {
			return new StringValueSerializer();
		} else if (isSpecialJavaClass(cl)) {
			return JavaSerializer.create(cl);
		} else {
			return super.getSerializer(cl);
		}
	}

	private boolean isSpecialJavaClass(@SuppressWarnings("rawtypes") Class cl) {
		// Matches every class implementing Hibernate's PersistentCollection, so this check is not
		// limited to one collection kind.
		return PersistentCollection.class.isAssignableFrom(cl); 
	}
	
}
