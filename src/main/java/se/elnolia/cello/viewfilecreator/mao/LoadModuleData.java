/*
 * Holds one view load module's jar path and its product name, number and revision;
 * ViewFileProducer fills it and ViewFileListWriter reads it for the XML view list. No setter
 * exists, so values stay as constructed.
 */
package se.elnolia.cello.viewfilecreator.mao;

public class LoadModuleData {

	/**
	 * Jar path relative to the module's directory, or null when no jar was found.
	 */
	private String loadModulePath;
	private String productName;
	private String productNumber;
	private String productRevision;

	LoadModuleData(String loadModulePath, String productName, String productNumber, String productRevision) {
		this.loadModulePath = loadModulePath;
		this.productName = productName;
		this.productNumber = productNumber;
		this.productRevision = productRevision;
	}

	public String getLoadModulePath() {
		return loadModulePath;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public String getProductRevision() {
		return productRevision;
	}

}
