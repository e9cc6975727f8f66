/*
 * Runs ViewfileCreator through MoppletHost.main, which sets the current upgrade package from a
 * listing and then calls init() and start(). Each run happens inside a temporary folder that holds
 * a CPPClientConfig template and three load-module folders with one jar each. The assertions read
 * what lands in www/cello/emas or in the template, and lineRules calls CPPClientProducer's line
 * methods directly.
 */
package se.elnolia.cello.viewfilecreator.mao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoppletHost;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.LoadModuleMo;

/**
 * Each job of start(), run as the host runs it, on load modules made in a temporary folder.
 */
public class ViewfileCreatorTest {

	/**
	 * Two File lines: one with a product number written with spaces, which must still match
	 * CXC1726001, and one whose number matches no load module in the listing.
	 */
	private static final String TEMPLATE = "<CPPClientConfig>\n"
			+ "\t<File FILE_PROD_NO=\"CXC 172 6001\" FILE_REV=\"R1A\"/>\n"
			+ "\t<File FILE_PROD_NO=\"CXC9999999\" FILE_REV=\"R1A\"/>\n"
			+ "</CPPClientConfig>\n";
	/**
	 * The first revision becomes ViewA's R5B, and the second becomes NOREVISION because no load
	 * module has that number.
	 */
	private static final String REWRITTEN = "<CPPClientConfig>\n"
			+ "\t<File FILE_PROD_NO=\"CXC 172 6001\" FILE_REV=\"R5B\"/>\n"
			+ "\t<File FILE_PROD_NO=\"CXC9999999\" FILE_REV=\"NOREVISION\"/>\n"
			+ "</CPPClientConfig>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File emas;
	private File template;

	@Before
	public void setUp() throws IOException {
		// System properties are JVM-wide, so each setUp points http.root at this test's own
		// folder; the emas folder is expected below it.
		System.setProperty("http.root", tmp.getRoot().getPath() + "/www");
		emas = new File(tmp.getRoot(), "www/cello/emas");
		template = new File(tmp.getRoot(), "cpp/etc/CPPClientConfig.xml");
		write(template, TEMPLATE);
		// View-list paths are expected relative to each load module's folder, so viewa/lib/a.jar
		// appears as /lib/a.jar.
		write(new File(tmp.getRoot(), "viewa/lib/a.jar"), "");
		write(new File(tmp.getRoot(), "viewb/b.jar"), "");
		write(new File(tmp.getRoot(), "other/c.jar"), "");
	}

	@After
	public void tearDown() {
		// Clears the NAT switch that one test sets, so it cannot leak into later tests.
		System.clearProperty("is.using.nat");
	}

	@Test
	public void writesCppClientConfigAndViewLists() throws Exception {
		start(listing("1", "cpp"));

		// The output is expected to end with one more newline than the template.
		assertEquals(REWRITTEN + "\n", read(new File(emas, "CPPClientConfig.xml")));
		assertEquals(TEMPLATE, read(template));
		assertEquals("/lib/a.jar\n/b.jar\n\n", read(new File(emas, "viewlist.txt")));
		String xml = read(new File(emas, "viewlist.xml"));
		assertTrue(xml, xml.indexOf("<LoadModule productName=\"ViewA\" productNumber=\"CXC1726001\" productRevision=\"R5B\"> \n"
				+ "<Path>/lib/a.jar</Path>\n</LoadModule>\n"
				+ "<LoadModule productName=\"ViewB\" productNumber=\"CXC1726002\" productRevision=\"R1C\"> \n"
				+ "<Path>/b.jar</Path>\n</LoadModule>\n<Checksum") > 0);
		assertFalse(xml, xml.indexOf("Other") >= 0);
		// SHA-1 over productNumber then productRevision of each ViewFile module, in listing order,
		// written as upper-case hex pairs joined by colons. The & 0xff makes a byte of -1 print as
		// FF rather than FFFFFFFF.
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("CXC1726001R5BCXC1726002R1C".getBytes("UTF-8"));
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < sha1.length; i++) {
			hex.append(i == 0 ? "" : ":").append(String.format("%02X", Integer.valueOf(sha1[i] & 0xff)));
		}
		assertTrue(xml, xml.indexOf("<Checksum algorithm=\"SHA1\">" + hex + "</Checksum>") > 0);
	}

	@Test
	public void loaderType3RewritesTemplateInPlaceUnlessNat() throws Exception {
		// With loader type 3 the template itself is rewritten, and no copy goes to emas.
		start(listing("3", "cpp"));
		assertEquals(REWRITTEN + "\n", read(template));
		assertFalse(new File(emas, "CPPClientConfig.xml").exists());

		// Restores the template and removes any earlier output, so the NAT run is judged on fresh
		// files.
		write(template, TEMPLATE);
		new File(emas, "CPPClientConfig_updated.xml").delete();
		System.setProperty("is.using.nat", "true");
		start(listing("3", "cpp"));
		assertEquals(REWRITTEN + "\n", read(new File(emas, "CPPClientConfig_updated.xml")));
		assertEquals(TEMPLATE, read(template));
	}

	@Test
	public void errorPathsOfStart() throws Exception {
		// No current UP, and a listing that cannot be read: nothing written.
		MoppletHost.main(new String[] { ViewfileCreator.class.getName() });
		start(new File(tmp.getRoot(), "missing.txt"));
		assertFalse(emas.getParentFile().exists());

		// No CPP client load module: no CPPClientConfig, the view lists still come.
		File noCppClient = tmp.newFile("nocpp.txt");
		write(noCppClient, "CXC1726001;ViewA;R5B;99;ViewFile;" + tmp.getRoot() + "/viewa\n");
		start(noCppClient);
		assertFalse(new File(emas, "CPPClientConfig_updated.xml").exists());
		assertEquals("/lib/a.jar\n\n", read(new File(emas, "viewlist.txt")));

		// A CPP client load module with no template: no view lists either.
		deleteAll(emas);
		// The CPPClient folder here is "other", which has no etc/CPPClientConfig.xml.
		start(listing("1", "other"));
		assertFalse(new File(emas, "CPPClientConfig.xml").exists());
		assertFalse(new File(emas, "viewlist.txt").exists());

		// The CPPClientConfig output cannot be written: a failure, so no view lists either.
		new File(emas, "CPPClientConfig.xml").mkdirs();
		start(listing("1", "cpp"));
		assertFalse(new File(emas, "viewlist.txt").exists());
	}

	@Test
	public void lineRules() throws Exception {
		// Primes the producer with one module, CXC1726001 at R5B, so getNewProductversion has a
		// revision to look up.
		CPPClientProducer producer = new CPPClientProducer();
		Struct productData = new Struct();
		productData.setValue("productNumber", "CXC1726001");
		productData.setValue("productRevision", "R5B");
		producer.createCPPClient(new ManagedObject[] { new LoadModuleMo(productData, ViewFileProducer.LoadModuleMoOTHER, "ViewFile", "x") });

		// Spaces inside the quoted value are dropped, so " CXC 172 6001" gives CXC1726001. The
		// bare attribute and a File element without it both give null.
		assertEquals("CXC1726001", producer.getProductNumber("<File FILE_PROD_NO=\" CXC 172 6001\" FILE_REV=\"R1A\"/>"));
		assertNull(producer.getProductNumber("FILE_PROD_NO=\"CXC1726001\""));
		assertNull(producer.getProductNumber("<File/>"));

		// Any element name works: a known number gets its revision, an unknown one gets
		// NOREVISION, and a line without FILE_REV gives null.
		assertEquals("<F FILE_PROD_NO=\"CXC1726001\" FILE_REV=\"R5B\"/>",
				producer.getNewProductversion("<F FILE_PROD_NO=\"CXC1726001\" FILE_REV=\"R1A\"/>", "CXC1726001"));
		assertEquals("<F FILE_PROD_NO=\"CXC1\" FILE_REV=\"NOREVISION\"/>",
				producer.getNewProductversion("<F FILE_PROD_NO=\"CXC1\" FILE_REV=\"R1A\"/>", "CXC1"));
		assertNull(producer.getNewProductversion("<F FILE_PROD_NO=\"CXC1726001\"/>", "CXC1726001"));

		assertEquals("aYYbX", producer.replaceFirst("aXbX", "X", "YY"));
	}

	/**
	 * Overwrites up.txt with a CPPClient line of the given loader type and folder, then two
	 * ViewFile modules separated by a blank line. Last comes one module under another loader name,
	 * which must stay out of the view lists.
	 */
	private File listing(String cppClientLoaderType, String cppClientFolder) throws IOException {
		String root = tmp.getRoot().getPath();
		File listing = new File(root, "up.txt");
		write(listing, "CXC1724447/1;CPPClient;R2A;" + cppClientLoaderType + ";;" + root + "/" + cppClientFolder + "\n"
				+ "CXC1726001;ViewA;R5B;99;ViewFile;" + root + "/viewa\n\n"
				+ "CXC1726002;ViewB;R1C;99;ViewFile;" + root + "/viewb\n"
				+ "CXC1726003;Other;R1A;99;Other;" + root + "/other\n");
		return listing;
	}

	private static void start(File listing) throws Exception {
		MoppletHost.main(new String[] { ViewfileCreator.class.getName(), listing.getPath() });
	}

	/**
	 * Creates missing parent folders; the text is all ASCII, so the platform charset agrees with
	 * the UTF-8 read.
	 */
	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Not recursive; for a missing folder listFiles gives null and the loop does nothing.
	 */
	private static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
