/*
 * Loads a properties file from the user's home directory on top of defaults that a subclass
 * supplies. File values replace defaults in the same Properties object, so save writes defaults
 * and overrides together. A missing or unreadable file is only logged, and the defaults stay in
 * effect.
 */
package org.pridedex.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractClientConfig {

	protected Log log = LogFactory.getLog(getClass());
	private Properties properties;
	private String fileComment;

	private File userConfigFile;
	
	public AbstractClientConfig(String fileName) {
		String userHome = System.getProperty("user.home");
		this.userConfigFile = new File(userHome + File.separator + fileName);
		
		// This call runs inside the constructor, before any subclass field initializers, so
		// createDefaultConfiguration must not depend on subclass state.
		this.properties = createDefaultConfiguration(); 
		try {
			this.properties.load(new FileInputStream(this.userConfigFile));
		} catch (FileNotFoundException e) {
			log.error(userConfigFile.getName() + " not found in user directory.");
		} catch (IOException e) {
			log.error(e.getMessage());
		}
	}
	
	public AbstractClientConfig(String fileName, String comment) {
		this(fileName);
		this.fileComment = comment;
	}
	

	public void save() throws FileNotFoundException, IOException {
		if (!userConfigFile.exists())
			userConfigFile.createNewFile();
		// Writes every current property with fileComment as the header; with the one-argument
		// constructor that comment is null.
		properties.store(new FileOutputStream(userConfigFile), fileComment);
	}
	
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
	
	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	/**
	 * Este método deve ser implementado pelas sub-classes para criar a configuração padrão da aplicação
	 */
	public abstract Properties createDefaultConfiguration();

}
