/*
 * Maps product numbers to revisions: createHashtable fills the table from load modules' product
 * data, and getProductVersion reads it, giving NOREVISION for numbers not present.
 */
package se.elnolia.cello.viewfilecreator.mao;

import java.util.Hashtable;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.LoadModuleMo;

public class ProductVersionSearcher {
	private static final String NOREVISION = "NOREVISION";
	private Hashtable revisionTable = new Hashtable();

	public String getProductVersion(String productNumber) {
		String pVersion = (String) revisionTable.get(productNumber);
		if (pVersion == null) {
			pVersion = NOREVISION;
		}
		return pVersion;

	}

	public void createHashtable(ManagedObject[] loadmoduleMos) throws Exception {
		Struct productData;
		LoadModuleMo lm = null;
		for (int index = 0; index < loadmoduleMos.length; index++) {
			lm = (LoadModuleMo) loadmoduleMos[index];
			productData = lm.getProductData(null);
			// A repeated number keeps the last revision; Hashtable throws NullPointerException on
			// a null key or value, so such a module stops the fill.
			revisionTable.put(productData.getValue("productNumber"), productData.getValue("productRevision"));
		}

	}
}
