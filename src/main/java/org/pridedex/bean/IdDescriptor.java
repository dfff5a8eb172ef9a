/*
 * Contract for hashing, comparing and extracting a bean's identity and for naming its key
 * properties.
 */
package org.pridedex.bean;

import java.io.Serializable;
import java.util.List;

public interface IdDescriptor {
	
    public int hashCode(AbstractBean bean);

    public boolean equals(AbstractBean obj1, Object obj2);
    
    public Serializable getId(AbstractBean bean);

    public AbstractBean getEntityIdOnly(AbstractBean bean);

	public List<String> getPropertyNames();
}
