/*
 * Produces an updated client configuration file from a template shipped inside a load module,
 * filling in the current revisions of the given load modules. createCPPClient loads every module's
 * product number and revision into the ProductVersionSearcher, picks the module whose product
 * number starts with CPPCLIENTPRODUCTNUMBER, finds CPPClientConfig.xml under its path and resolves
 * the output path. generateCPPClient rewrites the FILE_REV value on each line that names a
 * FILE_PROD_NO, saves the result as CPPClientConfig_updated.xml in the web directory and then
 * copies it to the output path. Any failure reaches the caller as a CPPClientException.
 */
package se.elnolia.cello.viewfilecreator.mao;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.viewfilecreator.log.Logger;

public class CPPClientProducer {

	private static final String FILE_PROD_NO = "FILE_PROD_NO";
	private static final String FILE_REV = "FILE_REV";
	private static final String CPP_CLIENTCONFIG_FILE_NAME = "CPPClientConfig.xml";
	private static final String CPP_CLIENTCONFIG_FILE_NAME_UPDATED = "CPPClientConfig_updated.xml";
	private static final String WEB_PATH = "/cello/emas/";
	private static final String CPPCLIENTPRODUCTNUMBER = "CXC1724447";
	/**
	 * Web directory built from the http.root property plus WEB_PATH; it ends with a slash, so file
	 * names are appended directly.
	 */
	private String cppClientConfigFileDir = null;
	private ProductVersionSearcher productVersionSearcher = null;

	public CPPClientProducer() {
		productVersionSearcher = new ProductVersionSearcher();
		cppClientConfigFileDir = new StringBuffer().append(System.getProperty("http.root")).append(WEB_PATH).toString();
	}

	public void createCPPClient(ManagedObject[] loadModules) throws CPPClientException {
		try {
			Logger.trace(this.getClass(), "Creating CPPClientConfig");
			// Must run before any line is rewritten, since getNewProductversion looks revisions up
			// in this table; all modules are added, not only the client module, and the table is
			// not cleared between calls.
			productVersionSearcher.createHashtable(loadModules);

			LoadModuleMo cppClientLm = findCPPClientLoadModule(loadModules);
			// No matching module means no file at all; this is logged and the method returns
			// normally, not with an exception.
			if (cppClientLm == null) {
				Logger.info(this.getClass(), "CPPClientConfig not created");
				return;
			}

			String configFilePath = getCPPClientConfigPath(cppClientLm);

			String outPutFilePath = getOutPutFilePath(cppClientLm);

			generateCPPClient(configFilePath, outPutFilePath);
			Logger.info(this.getClass(), "CPPClientConfig successfully created");
		} catch (Exception e) {
			// Every exception, runtime ones included, is wrapped, so callers see one type carrying
			// only the original message.
			throw new CPPClientException(e);
		}
	}

	/**
	 * The whole rewritten template is held in memory and written to the updated file before the
	 * output path is touched, so a read failure leaves both files as they were.
	 */
	private void generateCPPClient(String cppClientConfigFilePath, String outPutFilePath) throws Exception {

		// Create dirs if they don't exist
		new File(cppClientConfigFileDir).mkdirs();
		BufferedReader br = null;
		BufferedWriter bw = null;
		File cppClientConfigFile = new File(cppClientConfigFilePath);
		File outPutfile = new File(outPutFilePath);
		// Opened outside the try, so a missing template throws FileNotFoundException before any
		// file is written.
		br = new BufferedReader(new FileReader(cppClientConfigFile));

		String outPutConfigFilePath_updated = new StringBuffer().append(cppClientConfigFileDir)
				.append(CPP_CLIENTCONFIG_FILE_NAME_UPDATED).toString();

		String line = null;
		String tmp = null;
		StringBuffer resultString = new StringBuffer();
		String newLine = System.getProperty("line.separator");

		Logger.trace(this.getClass(), new StringBuffer().append("Writing to file ").append(outPutConfigFilePath_updated).toString());

		try {
			// Example: with the table mapping AB12 to R2B, the line <f FILE_PROD_NO="AB 12"
			// FILE_REV="R1A"/> becomes <f FILE_PROD_NO="AB 12" FILE_REV="R2B"/>; a line lacking
			// either marker is kept as read.
			while ((line = br.readLine()) != null) {
				tmp = getProductNumber(line);
				if (tmp != null) {
					tmp = getNewProductversion(line, tmp);
				}
				if (tmp != null) {
					line = tmp;
				}
				resultString.append(line).append(newLine);
			}
		} finally {
			br.close();
		}
		// Opening the FileWriter truncates any earlier updated file, and the trailing newLine
		// leaves one extra line separator at the end.
		bw = new BufferedWriter(new FileWriter(outPutConfigFilePath_updated));
		try {
			bw.write(resultString.toString());
			bw.newLine();
			bw.flush();
			bw.close();

		} catch (IOException io) {
			Logger.trace(this.getClass(), "Could not save CPP Client Config file");
			throw io;
		} finally {
			if (bw != null) {
				bw.close();
			}
		}
		Logger.trace(this.getClass(), "CPP Client updated file successfully created.");

		File updatedFile = new File(outPutConfigFilePath_updated);
		// The copy runs only when is.using.nat is unset or equals "false" in any case; any other
		// value leaves only the updated file in the web directory.
		String isNatSystem = System.getProperty("is.using.nat", "false");
		if (isNatSystem.equalsIgnoreCase("false")) {
			Logger.trace(this.getClass(), (new StringBuffer().append("Replacing original file : ")
					.append(cppClientConfigFilePath)).toString());
			// With loader type 3 the output path is the template's own path, so this overwrites
			// the template inside the load module.
			copyFile(updatedFile, outPutfile);
		}
	}

	/**
	 * Copies sourceFile to outPutfile line by line with "\n" endings, whatever the platform
	 * separator is. A read or write failure is traced and thrown.
	 */
	private void copyFile(File sourceFile, File outPutfile) throws IOException {
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			br = new BufferedReader(new FileReader(sourceFile));
			// FileWriter empties the output file on opening, so a read failure after this point
			// leaves it empty.
			bw = new BufferedWriter(new FileWriter(outPutfile));
			String line = null;
			StringBuffer resultString = new StringBuffer();

			while ((line = br.readLine()) != null) {
				resultString.append(line);
				resultString.append("\n");
			}

			bw.write(resultString.toString());
			Logger.trace(this.getClass(),
					new StringBuffer().append("CPPClientConfig").append("File written in ").append(outPutfile.getPath()).toString());

		} catch (IOException e) {
			Logger.trace(this.getClass(), "Could not save CPP Client Config file");
			throw e;
		} finally {
			if (br != null) {
				br.close();
			}
			if (bw != null) {
				bw.close();
			}
		}
	}

	/**
	 * Returns the first quoted value after FILE_PROD_NO with spaces removed, e.g. FILE_PROD_NO="AB
	 * 12" gives "AB12", or null when the marker is absent or starts the line, since index 0 is not
	 * accepted. A marker followed by fewer than two quotes makes substring throw, which
	 * createCPPClient wraps.
	 */
	String getProductNumber(String aString) {
		String productNumber = null;
		int start;
		int index;
		int end;
		index = aString.indexOf(FILE_PROD_NO);
		if (index > 0) {
			start = index + FILE_PROD_NO.length();
			productNumber = aString.substring(start);
			index = productNumber.indexOf("\"");
			end = productNumber.indexOf("\"", index + 1);
			productNumber = productNumber.substring(index + 1, end);
			productNumber = removeSpace(productNumber);
		}

		return productNumber;
	}

	/**
	 * Replaces the value between the quotes after FILE_REV. A line without FILE_REV gives null, so
	 * it is kept unchanged.
	 */
	String getNewProductversion(String aString, String productNumber) {
		String productversion = null;
		String oldproductversion = "";
		int start;
		int index;
		int end;
		// A product number missing from the table yields NOREVISION, which is then written into
		// the line.
		productversion = productVersionSearcher.getProductVersion(productNumber);
		index = aString.indexOf(FILE_REV);
		// As in getProductNumber, a marker at index 0 is not found, and the caller keeps the line
		// unchanged.
		if (index > 0) {
			start = index + FILE_REV.length();
			oldproductversion = aString.substring(start);
			index = oldproductversion.indexOf("\"");
			end = oldproductversion.indexOf("\"", index + 1);
			oldproductversion = oldproductversion.substring(index + 1, end);
			// Only the text after FILE_REV is searched, so an equal value earlier in the line
			// stays; the leading quote anchors the match to the old value's opening quote.
			// Example: ="R1A"/> with revision R2B gives ="R2B"/>.
			return aString.substring(0, start)
					+ replaceFirst(aString.substring(start), "\"" + oldproductversion, "\"" + productversion);
		}
		return null;
	}

	/**
	 * Searches depth-first under the module's file path for a file named CPPClientConfig.xml and
	 * returns the first full path found, or null when none matches.
	 */
	private String getCPPClientConfigPath(LoadModuleMo cppClientLm) throws MoAccessException {
		Logger.trace(this.getClass(), "Resolving path to CPPClientConfig");
		String path = null;
		if (cppClientLm == null) {
			return path;
		}

		String cppClientLmFile = cppClientLm.getLoadModuleFilePath(null);
		FilePathCreator cppClientFilePathCreator = new FilePathCreator(FilePathCreator.FILTER_CPPCLIENTCONFIG);

		path = cppClientFilePathCreator.getFilePath(cppClientLmFile);
		Logger.trace(this.getClass(), (new StringBuffer().append("Path to CPPClientConfig is ").append(path)).toString());
		return path;
	}

	/**
	 * Drops only ' ' characters; tabs and other whitespace stay.
	 */
	String removeSpace(String aString) {
		char chars[] = aString.toCharArray();
		StringBuffer finalString;
		finalString = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] != ' ') {
				finalString.append(chars[i]);
			}
		}
		return finalString.toString();
	}

	// Method to replace first occurrence of sourceString in string and also
	// return string with this replacement done.
	String replaceFirst(String string, String sourceString, String replaceString) {
		// The source string must occur in string, otherwise first is -1 and substring throws;
		// getNewProductversion always passes text that contains it.
		int first = string.indexOf(sourceString);
		int last = first + sourceString.length();
		String rString = "";
		String newString = "";
		rString = string.substring(0, first);
		newString = string.substring(last, string.length());
		rString += replaceString;
		rString += newString;
		return rString;
	}

	/**
	 * Returns the first module whose product number starts with CPPCLIENTPRODUCTNUMBER, so numbers
	 * with a suffix also match; every element is cast to LoadModuleMo.
	 */
	private LoadModuleMo findCPPClientLoadModule(ManagedObject[] loadModules) throws MoAccessException {
		LoadModuleMo cppClientLm = null;
		String productNumber = null;
		for (int i = 0; i < loadModules.length; i++) {
			cppClientLm = (LoadModuleMo) loadModules[i];
			productNumber = (String) cppClientLm.getProductData(null).getValue("productNumber");
			if (productNumber.startsWith(CPPCLIENTPRODUCTNUMBER)) {
				return cppClientLm;
			}
		}
		return null;
	}

	private String getOutPutFilePath(LoadModuleMo cppClientLm) throws MoAccessException {
		if (cppClientLm == null) {
			return null;
		}

		int cppClientLmLoaderType = cppClientLm.getLoaderType(null);

		// Unless the LM has loader type 3, the file is created on the web server
		String path = null;
		if (cppClientLmLoaderType != 3) {
			Logger.trace(this.getClass(), "CPPClientConfig file will be created at web server");
			path = new StringBuffer().append(cppClientConfigFileDir).append(CPP_CLIENTCONFIG_FILE_NAME).toString();
		} else {
			// Same lookup as for the template, so in this case source and output are one file.
			path = getCPPClientConfigPath(cppClientLm);
		}

		return path;
	}

}
