/*
 * Mutable holder for business-object settings: a default environment name, BoInfo and
 * EnvironmentInfo collections, a list of request listener entries and default transaction
 * attributes. Setters store the given references as they are and getters return them, so callers
 * share the same collections. Any field left unset reads back as null.
 */
package org.pridedex.config.bean;

import java.util.Collection;
import java.util.List;

public class PrideDexBoConfig {

    private String defaultEnvironment;
    private Collection<BoInfo> boInfoCollection;
    private Collection<EnvironmentInfo> environmentInfoCollection;
    /**
     * Typed as List rather than Collection, so callers get an indexed order for the listener
     * entries.
     */
    private List<RequestListenerInfo> requestListenersInfo;
    private TransactionAttributesInfo defaultBoTransactionAttributesInfo;

    public Collection<BoInfo> getBoInfoCollection() {
        return boInfoCollection;
    }

    public void setBoInfoCollection(Collection<BoInfo> boInfoCollection) {
        this.boInfoCollection = boInfoCollection;
    }

    public Collection<EnvironmentInfo> getEnvironmentInfoCollection() {
        return environmentInfoCollection;
    }

    public void setEnvironmentInfoCollection(Collection<EnvironmentInfo> environmentInfoCollection) {
        this.environmentInfoCollection = environmentInfoCollection;
    }

    public String getDefaultEnvironment() {
        return defaultEnvironment;
    }

    public void setDefaultEnvironment(String defaultEnvironment) {
        this.defaultEnvironment = defaultEnvironment;
    }

    public TransactionAttributesInfo getDefaultBoTransactionAttributesInfo() {
        return defaultBoTransactionAttributesInfo;
    }

    public void setDefaultBoTransactionAttributesInfo(TransactionAttributesInfo defaultBoTransactionAttributesInfo) {
        this.defaultBoTransactionAttributesInfo = defaultBoTransactionAttributesInfo;
    }

    public List<RequestListenerInfo> getRequestListenersInfo() {
        return requestListenersInfo;
    }

    public void setRequestListenersInfo(
            List<RequestListenerInfo> requestListenersInfo) {
        this.requestListenersInfo = requestListenersInfo;
    }
}
