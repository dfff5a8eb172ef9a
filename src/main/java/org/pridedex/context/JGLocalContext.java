/*
 * Holds client-side state for the whole process in one lazily created instance. It keeps the
 * logged-in user, a temporary user that overrides it in getCurrentUser, and a transient copy of
 * the user that JGRequestImpl stamps into each request. It also holds the first IPv4 host address
 * and two attribute maps. Setting the user re-initializes authorization and rebuilds the transient
 * copy.
 */
package org.pridedex.context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.util.Log;
import org.pridedex.bd.BasicBD;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.helper.BeanUtils;
import org.pridedex.helper.NetUtils;
import org.pridedex.security.ProccessAuthorization;
import org.pridedex.security.bean.Group;
import org.pridedex.security.bean.GroupComponentState;
import org.pridedex.security.bean.User;

public class JGLocalContext {

	public static final String USER_COMPONENTS = "userComponents";
	private static JGLocalContext localContext;

	private User currentUser;
	/**
	 * Clone of currentUser built by createTransientUser; only setCurrentUser refreshes it.
	 */
	private User transientUser;
	private User temporaryUser;
	private Boolean hasUserSession;
	private String host;
	private Map<String, Object> attributes = new HashMap<String, Object>();
	private Map<String, Object> localAttributes = new HashMap<String, Object>();

	private JGLocalContext(){
		this.host = NetUtils.getFirstIPv4Address();
	}

	public static JGLocalContext getInstance(){
		return localContext == null ? (localContext = new JGLocalContext()) : localContext;
	}

	/**
	 * A non-null temporary user takes precedence; setTemporaryUser(null) falls back to the
	 * logged-in user. The transient user sent with requests is unaffected.
	 */
	public User getCurrentUser() {
		return (temporaryUser == null ? currentUser : temporaryUser);
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
		ProccessAuthorization.initialize(this.currentUser);
		// Must follow the assignment, because createTransientUser clones the field just set.
		createTransientUser();
	}

	public void logoff() {
		// The logoff action is sent only when the server reports user sessions.
		if (hasUserSession()) {
			BasicBD.getInstance().doAction("userSessionBO", "logoff");
		}
		// Resetting to User.GUEST also rebuilds authorization and the transient user for the
		// guest.
		setCurrentUser(User.GUEST);
	}

	public void setTemporaryUser(User temporaryUser) {
		this.temporaryUser = temporaryUser;
	}

	public void addAttribute(String attributeName, Object value){
		attributes.put(attributeName, value);
	}

	public Object getAttribute(String attributeName){
		return attributes.get(attributeName);
	}

	public Object removeAttribute(String attributeName){
		return attributes.remove(attributeName);
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void addLocalAttribute(String attributeName, Object value){
		localAttributes.put(attributeName, value);
	}

	public Object getLocalAttribute(String attributeName){
		return localAttributes.get(attributeName);
	}

	public Object removeLocalAttribute(String attributeName){
		return localAttributes.remove(attributeName);
	}

	public Map<String, Object> getLocalAttributes() {
		return localAttributes;
	}

	public String getHost(){
	    return host;
	}

	/**
	 * Empties only the two attribute maps; the users and host stay as they are.
	 */
	public void clear(){
		localAttributes.clear();
		attributes.clear();
	}

	/**
	 * Package-private; JGRequestImpl reads it when building a request.
	 */
	User getTransientUser(){
		return transientUser;
	}

	/**
	 * Groups are detached before cloning and restored afterwards, so the clone carries none. Each
	 * group is then cloned the same way, without its component states. If groups is not an
	 * accessible property, the transient user gets an empty set.
	 */
	private void createTransientUser() {
		Set<Group> groups = currentUser.getGroups();
		currentUser.setGroups(null);
		transientUser = (User) BeanUtils.clone(currentUser);
		currentUser.setGroups(groups);
		Set<Group> transientGroups = new HashSet<Group>();
		if (BasicBeanWrapper.isAccessibleProperty(currentUser, "groups")) {
			for (Group g : groups) {
				List<GroupComponentState> gcs = g.getGroupComponentState();
				g.setGroupComponentState(null);
				Group tg = (Group) BeanUtils.clone(g);
				g.setGroupComponentState(gcs);
				transientGroups.add(tg);
			}
		}
		transientUser.setGroups(transientGroups);
	}

	/**
	 * Queried once and then cached; a failed query is logged and cached as false, so it is not
	 * retried.
	 */
	private Boolean hasUserSession() {
		if (hasUserSession == null) {
			try {
				hasUserSession = (Boolean) BasicBD.getInstance().doAction("infoBO", "hasUserSession").getParameter("hasUserSession");
			} catch (Exception e) {
				Log.error(e);
				hasUserSession = false;
			}
		}
		return hasUserSession;
	}

}
