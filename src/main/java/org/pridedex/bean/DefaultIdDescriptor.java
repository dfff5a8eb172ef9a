/*
 * Treats the single value from the bean's getId() as its whole identity for hashing, equality, id
 * extraction and id-only copies.
 */
package org.pridedex.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.pridedex.helper.BeanUtils;

/**
 * This IdDescriptor is used in the most of entities which has a single key
 * named as <em>id</em>.
 */
public class DefaultIdDescriptor implements IdDescriptor {

	/** The default property name. */
	private static final List<String> properties = Arrays.asList(new String[]{"id"});
	
    /**
     * A null id hashes to 629, and an Integer id of 5 gives 634.
     */
    public int hashCode(AbstractBean bean) {
        return 629 + (bean.getId() == null ? 0 : bean.getId().hashCode());
    }

    public boolean equals(AbstractBean obj1, Object obj2) {
        if (obj1 == obj2)
            return true;

        if (obj2 == null)
            return false;
        
		Class objClass1 = BeanUtils.getTargetClass(obj1);
		Class objClass2 = BeanUtils.getTargetClass(obj2);

		if (objClass1 != objClass2 && !isSublclass(objClass1, objClass2)) {
			return false;
		}

        // A bean whose id is the unsaved marker never equals another, and obj2 must be an
        // AbstractBean for the cast.
        return obj1.getId() == AbstractBean.UNSAVED_VALUE ? false : obj1.getId().equals( ((AbstractBean)obj2).getId() );
    }

    private boolean isSublclass(Class objClass1, Class objClass2) {
    	if (!objClass1.isAssignableFrom(objClass2) && !objClass2.isAssignableFrom(objClass1)) {
    		return false;
    	}
    	return true;
	}

	public Serializable getId(AbstractBean bean) {
        return (Serializable) bean.getId();
    }

	/**
	 * Builds a new instance of the runtime class holding only the id; if instantiation fails, the
	 * original bean is returned.
	 */
	public AbstractBean getEntityIdOnly(AbstractBean bean) {
		AbstractBean id = bean;
		
		try {
			id = (AbstractBean) bean.getClass().newInstance();
			id.setId(bean.getId());
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return id;
    }

	public List<String> getPropertyNames() {
		return properties;
	}
}
