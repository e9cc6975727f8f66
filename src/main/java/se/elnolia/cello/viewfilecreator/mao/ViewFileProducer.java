/*
 * Produces viewlist.txt and viewlist.xml in the web directory from the load modules with loader
 * type LoadModuleMoOTHER and other loader name ViewFile. createViewFileList creates the directory,
 * writes the text list of jar paths relative to each module's directory, then scans the modules
 * again to build LoadModuleData entries for the XML list. Both scans apply the same filter and jar
 * lookup, so the two files list the same modules in the same order.
 */
package se.elnolia.cello.viewfilecreator.mao;

import java.io.File;
import java.util.ArrayList;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.viewfilecreator.log.Logger;

public class ViewFileProducer {

	/**
	 * WEB_PATH is a compile-time constant, so using it here before its declaration is allowed; the
	 * result ends with a slash so file names are appended directly.
	 */
	private String viewListFileDir = new StringBuffer().append(System.getProperty("http.root")).append(WEB_PATH).toString();
	private static final String WEB_PATH = "/cello/emas/";
	private static final String VIEW_LIST_FILE_NAME = "viewlist.txt";
	private static final String VIEW_LIST_XML_FILE_NAME = "viewlist.xml";
	private static final String VIEW_FILE_LOADER_NAME = "ViewFile";

	/**
	 * Loader type that, together with the ViewFile loader name, marks a module as a view module in
	 * both extract methods.
	 */
	public static final int LoadModuleMoOTHER = 99;

	/**
	 * Creates the viewlist text and xml files listing the jar files of the view Loadmodules.
	 * 
	 * @throws Exception
	 */
	public void createViewFileList(ManagedObject[] viewMos) throws Exception {
		Logger.trace(this.getClass(), "Starting to create viewlist files");
		try {

			// The text list is written first and the XML list comes from a second scan, so a
			// failure there leaves a new viewlist.txt beside whatever viewlist.xml was there
			// before.
			ArrayList viewLoadmoduleFilePaths = extractViewLoadModulePaths(viewMos);
			Logger.trace(this.getClass(), (new StringBuffer().append("Creating directory structure for ").append(viewListFileDir))
					.toString());
			// Must precede the writers, since saveOnFile needs the directory to exist.
			new File(viewListFileDir).mkdirs();

			ViewFileListWriter viewFileListWriter = new ViewFileListWriter(new File(new StringBuffer().append(viewListFileDir)
					.append(VIEW_LIST_FILE_NAME).toString()));
			viewFileListWriter.writeToFile(viewLoadmoduleFilePaths);

			Logger.info(this.getClass(), "Viewlist file successfully created.");

			ArrayList viewLoadmoduleDatas = extractViewLoadModuleData(viewMos);
			viewFileListWriter = new ViewFileListWriter(new File(new StringBuffer().append(viewListFileDir)
					.append(VIEW_LIST_XML_FILE_NAME).toString()));
			viewFileListWriter.writeToXmlFile(viewLoadmoduleDatas);

			Logger.info(this.getClass(), "Viewlist xml file successfully created.");
		} catch (MoAccessException e) {
			Logger.traceError(this.getClass(), "Unable to create viewlist files", e);
			throw new Exception(e);
		}

	}

	private ArrayList extractViewLoadModulePaths(ManagedObject[] viewMos) throws MoAccessException {
		Logger.trace(this.getClass(), "Extract file paths for view LMs");
		ArrayList loadmoduleFilePaths = new ArrayList();
		LoadModuleMo loadModulesMo;
		String loadmoduleFilePath = null;
		FilePathCreator viewFilePathCreator = new FilePathCreator(FilePathCreator.FILTER_JAR_FILES);
		for (int i = 0; i < viewMos.length; i++) {
			loadModulesMo = (LoadModuleMo) viewMos[i];
			// The && keeps getOtherLoaderName from being called for other loader types.
			if (loadModulesMo.getLoaderType(null) == LoadModuleMoOTHER
					&& loadModulesMo.getOtherLoaderName(null).equals(VIEW_FILE_LOADER_NAME)) {
				loadmoduleFilePath = loadModulesMo.getLoadModuleFilePath(null);
				Logger.trace(this.getClass(), (new StringBuffer().append("Adding file path: ").append(loadmoduleFilePath))
						.toString());
				// Example: module path /d/lm holding /d/lm/lib/v.jar gives "/lib/v.jar" with / as
				// separator, the first .jar found depth-first; a missing directory or no jar gives
				// null, which is still added.
				loadmoduleFilePath = viewFilePathCreator.getPath(loadmoduleFilePath);
				loadmoduleFilePaths.add(loadmoduleFilePath);

			}
		}
		return loadmoduleFilePaths;
	}

	/**
	 * Builds one LoadModuleData per view module, pairing its relative jar path with its product
	 * data fields.
	 */
	private ArrayList extractViewLoadModuleData(ManagedObject[] viewMos) throws MoAccessException {
		Logger.trace(this.getClass(), "Extract file paths for view LMs");
		ArrayList loadModuleDatas = new ArrayList();
		LoadModuleMo loadModulesMo;
		String loadmoduleFilePath = null;
		FilePathCreator viewFilePathCreator = new FilePathCreator(FilePathCreator.FILTER_JAR_FILES);
		for (int i = 0; i < viewMos.length; i++) {
			loadModulesMo = (LoadModuleMo) viewMos[i];
			if (loadModulesMo.getLoaderType(null) == LoadModuleMoOTHER
					&& loadModulesMo.getOtherLoaderName(null).equals(VIEW_FILE_LOADER_NAME)) {
				loadmoduleFilePath = loadModulesMo.getLoadModuleFilePath(null);
				Struct loadModuleStruct = loadModulesMo.getProductData(null);

				// Product data values are cast to String; a value of another type throws
				// ClassCastException, which createViewFileList does not wrap.
				String productNumber = (String) loadModuleStruct.getValue("productNumber");
				String productName = (String) loadModuleStruct.getValue("productName");
				String productRevision = (String) loadModuleStruct.getValue("productRevision");

				// The trace below logs the module's directory, while the entry stores the path
				// relative to it.
				LoadModuleData loadModuleData = new LoadModuleData(viewFilePathCreator.getPath(loadmoduleFilePath), productName,
						productNumber, productRevision);

				Logger.trace(this.getClass(), (new StringBuffer().append("Adding file path: ").append(loadmoduleFilePath))
						.toString());
				loadModuleDatas.add(loadModuleData);

			}
		}
		return loadModuleDatas;
	}

}
