package se.elnolia.cello.swmanagement;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;

/**
 * Stand-in for the node's load module: holds the values that it is built with. The transaction
 * argument is not used.
 */
public class LoadModuleMo extends ManagedObject {

	private Struct productData;
	private int loaderType;
	private String otherLoaderName;
	private String loadModuleFilePath;

	public LoadModuleMo(Struct productData, int loaderType, String otherLoaderName, String loadModuleFilePath) {
		this.productData = productData;
		this.loaderType = loaderType;
		this.otherLoaderName = otherLoaderName;
		this.loadModuleFilePath = loadModuleFilePath;
	}

	public Struct getProductData(Object tx) throws MoAccessException {
		return productData;
	}

	public int getLoaderType(Object tx) throws MoAccessException {
		return loaderType;
	}

	public String getOtherLoaderName(Object tx) throws MoAccessException {
		return otherLoaderName;
	}

	public String getLoadModuleFilePath(Object tx) throws MoAccessException {
		return loadModuleFilePath;
	}
}
