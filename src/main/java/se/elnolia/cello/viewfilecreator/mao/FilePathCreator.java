package se.elnolia.cello.viewfilecreator.mao;

import java.io.File;
import java.io.FileFilter;

/**
 * Finds the first file, depth first, that passes the filter; a null filter accepts every file.
 */
public class FilePathCreator {

	private FileFilter filter;

	public static final FileFilter FILTER_JAR_FILES = new FileFilter() {
		public boolean accept(File aFile) {
			return aFile.getPath().toLowerCase().endsWith(".jar");
		}
	};

	public static final FileFilter FILTER_CPPCLIENTCONFIG = new FileFilter() {
		public boolean accept(File aFile) {
			return aFile.getName().equals("CPPClientConfig.xml");
		}
	};

	public FilePathCreator() {
		this(null);
	}

	/**
	 * Specifies that a certain FileFilter should be used to determine whether the file will be included in a result of this
	 * FilePathCreator or not. If no filter is used all files will be included.
	 */
	public FilePathCreator(FileFilter filter) {
		super();
		this.filter = filter;
	}

	/**
	 * Returns the found path relative to upDirectory, keeping its leading separator. For example,
	 * "/a" with "/a/b.jar" gives "/b.jar".
	 */
	public String getPath(String upDirectory) {
		if (upDirectory == null || !new File(upDirectory).exists()) {
			return null;
		}

		String jarFilePath = getFilePath(upDirectory);
		if (jarFilePath == null) {
			return null;
		}

		return jarFilePath.substring(upDirectory.length());
	}

	/**
	 * The search follows the order returned by File.list, which is not defined. When the path
	 * neither exists nor can be read, list() returns null and the loop throws.
	 */
	public String getFilePath(String upDirectory) {
		File file = new File(upDirectory);

		String path = null;

		if (file.isFile()) {
			if (filter == null || filter.accept(file)) {
				path = upDirectory;
			}
		} else {
			String[] subs = file.list();
			for (int i = 0; i < subs.length; i++) {
				path = getFilePath(upDirectory + File.separator + subs[i]);
				if (path != null) {
					return path;
				}
			}
		}

		return path;
	}
}
