/*
 * Modes the application context can be started in; toString returns a readable description, which
 * appears in the startup log message.
 */
package org.pridedex.spring;

public enum ApplicationMode {
	RMI_SERVER_MODE ( "RMI Server mode" ), 
	WEB_SERVER_MODE ( "Web Server mode" ),
	REMOTE_CLIENT_MODE ( "Client mode" ),
	LOCAL_CLIENT_MODE ( "Standalone mode" ),
	CLIENT_MODE ( "Standalone or Client mode" );
	
	private String description;
	
	private  ApplicationMode ( String description ) {
		this.description = description;
	}
	
	public String toString() {
		return description;
	}
}
