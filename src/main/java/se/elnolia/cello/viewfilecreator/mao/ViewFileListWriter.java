/*
 * Writes one view list file, as plain text or as XML. writeToFile puts one path per line;
 * writeToXmlFile builds a ViewList document with one LoadModule element per entry, creation date
 * and time, and a SHA-1 checksum over the product numbers and revisions. Both build the full text
 * in memory and pass it to saveOnFile, which replaces the file contents.
 */
package se.elnolia.cello.viewfilecreator.mao;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import se.elnolia.cello.viewfilecreator.log.Logger;

public class ViewFileListWriter {

	private File viewFile = null;
	private static final String VIEW_LIST_END_TAG = "</ViewList>";
	private static final String LOAD_MODULE_END_TAG = "</LoadModule>";
	private static final String XML_FILE_VERSION = "1.0";

	public ViewFileListWriter(File file) {

		viewFile = file;
	}

	/**
	 * StringBuffer.append(Object) prints a null path as "null", so a module with no jar still gets
	 * a line.
	 */
	public void writeToFile(ArrayList paths) throws IOException {
		StringBuffer resultString = new StringBuffer();
		String newLine = System.getProperty("line.separator");
		for (int i = 0; i < paths.size(); i++) {
			resultString.append(paths.get(i)).append(newLine);
		}
		// saveOnFile adds one more line separator, so the file ends with an empty line.
		saveOnFile(resultString.toString());
	}

	/**
	 * Values are written with XML escaping. The checksum covers all product numbers and
	 * revisions joined in list order, with no separators.
	 */
	public void writeToXmlFile(ArrayList viewModuleData) throws IOException, Exception {
		StringBuffer resultString = new StringBuffer();

		String newLine = System.getProperty("line.separator");
		resultString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(newLine);

		// Uses the default time zone and minute precision, so files written within the same minute
		// carry the same stamp.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		Date currentTime = new Date();

		String date = dateFormat.format(currentTime);
		String time = timeFormat.format(currentTime);

		resultString.append(new StringBuffer().append("<ViewList version=\"").append(XML_FILE_VERSION).append("\" creationDate=\"")
				.append(date).append("\" creationTime=\"").append(time).append("\">").toString()).append(newLine);

		// Example: entries (AB1, R1A) and (CD2, R2B) give "AB1R1ACD2R2B"; a null number or
		// revision adds "null", and the raw values are hashed, not the escaped ones.
		String toCalculateChecksum = "";
		LoadModuleData loadModuleData = null;
		for (int i = 0; i < viewModuleData.size(); i++) {
			loadModuleData = (LoadModuleData) viewModuleData.get(i);
			String productNumber = loadModuleData.getProductNumber();
			toCalculateChecksum = (new StringBuffer().append(toCalculateChecksum).append(productNumber)).toString();
			String productRevision = loadModuleData.getProductRevision();
			toCalculateChecksum = (new StringBuffer().append(toCalculateChecksum).append(productRevision)).toString();
			// The opening tag ends with "> ", including a space.
			resultString.append(
					new StringBuffer().append("<LoadModule productName=\"").append(escape(loadModuleData.getProductName()))
					.append("\" productNumber=\"").append(escape(productNumber)).append("\" productRevision=\"")
					.append(escape(productRevision)).append("\"> ").toString()).append(newLine);
			resultString.append(new StringBuffer().append("<Path>").append(escape(loadModuleData.getLoadModulePath())).append("</Path>")
					.toString()).append(newLine);
			resultString.append(LOAD_MODULE_END_TAG).append(newLine);
		}
		// A new Checksum adds just this one string, so the value is the plain SHA-1 of its UTF-8
		// bytes, shown as 20 colon-separated hex pairs; an empty list hashes the empty string.
		resultString.append(
				new StringBuffer().append("<Checksum algorithm=\"SHA1\">").append(calculateChecksum(toCalculateChecksum))
				.append("</Checksum>").toString()).append(newLine);
		resultString.append(VIEW_LIST_END_TAG).append(newLine);

		saveOnFile(resultString.toString());
	}

	/**
	 * Any existing file is overwritten, in UTF-8. A write failure is traced and thrown.
	 */
	private void saveOnFile(String resultString) throws IOException {
		BufferedWriter bw = null;
		// createNewFile only picks the trace message; the stream below truncates an existing file
		// either way, and the parent directory must already exist.
		if (viewFile.createNewFile()) {
			Logger.trace(this.getClass(), "Existing view file does not exist, creating new");
		} else {
			Logger.trace(this.getClass(), "Updating existing file");
		}
		// UTF-8 here matches the encoding declared in the XML header.
		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(viewFile), "UTF-8"));
		try {
			bw.write(resultString);
			bw.newLine();
			bw.flush();
			bw.close();

		} catch (IOException io) {
			Logger.trace(this.getClass(), "Could not save view list file");
			throw io;
		} finally {
			if (bw != null) {
				bw.close();
			}
		}
	}

	/**
	 * Escapes the characters that may not stand as they are in XML text or attribute values.
	 */
	private String escape(String value) {
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again; a null value becomes "null". Example: a<b&"c" gives
		// a&lt;b&amp;&quot;c&quot;.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * A fresh Checksum on each call keeps earlier values out of its XOR state.
	 */
	private String calculateChecksum(String aString) throws Exception {

		Checksum checksum = new Checksum();
		checksum.addString(aString);
		return checksum.getValue();
	}
}
