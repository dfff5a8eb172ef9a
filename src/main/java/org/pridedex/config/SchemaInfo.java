package org.pridedex.config;

/**
 * Data source and database schema of a framework service (query loader, logger).
 */
public class SchemaInfo {

	private String dataSource;
	private String schema;

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
