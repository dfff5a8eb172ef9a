package org.pridedex.config;

/**
 * Unchecked exception thrown when the PrideDex configuration is invalid or cannot be read.
 */
public class ConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 4305871236504137395L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}
}
