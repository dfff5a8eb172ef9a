/*
 * Carries a value together with the bean it belongs to and a property path. The path is grown from
 * the innermost name outward by prepending parent segments. The setters are package-private, so
 * only classes in this package change these fields.
 */
package org.pridedex.bean;

public class InaccessibleProperty {

    private Object targetValue;

    private AbstractBean targetBean;

    /**
     * A StringBuffer so that parent segments can be inserted at the front in place.
     */
    private StringBuffer propertyName;    
    
    public InaccessibleProperty() {
    	// Nothing
    }
    
    public InaccessibleProperty(Object targetValue) {
    	this.targetValue = targetValue;
    }

    public InaccessibleProperty(Object targetValue, String propertyName, AbstractBean targetBean) {
    	this.targetValue = targetValue;
    	this.propertyName = new StringBuffer(propertyName);
    	this.targetBean = targetBean;
    }
    public Object getTargetValue() {
        return targetValue;
    }

    void setTargetValue(Object target) {
        this.targetValue = target;
    }

    public String getPropertyName() {
    	return propertyName.toString();
    }
    
    void setPropertyName(String propertyName) {
    	this.propertyName = new StringBuffer(propertyName);
    }
    
    /**
     * The separator is inserted first and the path second, so a name "city" given path "address"
     * becomes "address", then the separator, then "city".
     */
    void addPathToPropertyName(String path) {
    	propertyName.insert(0, BeanInfo.getNestedPropertySeparator()).insert(0, path);
    }
    
    public AbstractBean getTargetBean() {
        return targetBean;
    }

    void setTargetBean(AbstractBean targetBean) {
        this.targetBean = targetBean;
    }

    /**
     * This method must initialize target to be accessible.
     */
    public void initializeTargetProperty() {
    }
}
