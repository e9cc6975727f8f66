package se.elnolia.cello.swmanagement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;

/**
 * Stand-in for the node's upgrade package: its load modules come from a listing file, one a line,
 * productNumber;productName;productRevision;loaderType;otherLoaderName;loadModuleFilePath (blank
 * lines skipped).
 */
public class UpgradePackageMo extends ManagedObject {

	private static UpgradePackageMo current = null;
	private File listing;

	public UpgradePackageMo(File listing) {
		this.listing = listing;
	}

	/**
	 * The UP that the node runs now, or null when the host set none.
	 */
	public static UpgradePackageMo getCurrent() {
		return current;
	}

	public static void setCurrent(UpgradePackageMo up) {
		current = up;
	}

	/**
	 * Reads the listing, in its order. The file cannot be read, or a line is malformed: throws.
	 */
	public ManagedObject[] getLoadModuleList(Object tx) throws MoAccessException {
		ArrayList loadModules = new ArrayList();
		String line = null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(listing));
			try {
				while ((line = br.readLine()) != null) {
					if (line.trim().length() == 0) {
						continue;
					}
					String[] fields = line.split(";", -1);
					if (fields.length != 6) {
						throw new MoAccessException(new StringBuffer().append("Malformed load module line: ").append(line).toString());
					}
					Struct productData = new Struct();
					productData.setValue("productNumber", fields[0]);
					productData.setValue("productName", fields[1]);
					productData.setValue("productRevision", fields[2]);
					loadModules.add(new LoadModuleMo(productData, Integer.parseInt(fields[3].trim()), fields[4], fields[5]));
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			throw new MoAccessException(new StringBuffer().append("Cannot read ").append(listing).append(": ")
					.append(e.getMessage()).toString());
		} catch (NumberFormatException e) {
			throw new MoAccessException(new StringBuffer().append("Malformed loader type in line: ").append(line).toString());
		}
		return (ManagedObject[]) loadModules.toArray(new ManagedObject[loadModules.size()]);
	}
}
