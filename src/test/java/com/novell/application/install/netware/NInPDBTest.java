/*
 * Runs NInPDB against the server StandIn starts, resetting a two-record Products.Dat before each
 * test, and checks walking, updating and removing records, plus the failure codes.
 */
package com.novell.application.install.netware;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class NInPDBTest {
	@ClassRule
	public static StandIn standIn = new StandIn();

	private Path productsDat;

	@Before
	public void writeProductsDat() throws Exception {
		productsDat = standIn.productsDat();
		// The empty fifth field of BBB002 is what makes its config text file read as null.
		Files.write(productsDat, Arrays.asList("AAA001\t1.0\tFirst product\tA.NLM\tA.TXT\tUA.NLM",
				"BBB002\t2.5\tSecond product\tB.NLM\t\tUB.NLM"));
	}

	@Test
	public void walkRecordsByNextID() {
		NInPDB pdb = new NInPDB("localhost");
		assertEquals(0, pdb.open());
		assertEquals(0, pdb.getProductInfo((String) null));
		// The server pads each field with zero bytes to the requested length, and trim removes
		// them because they are below space.
		assertEquals("AAA001", pdb.getStringCurProductID().trim());
		assertEquals("BBB002", pdb.getStringNextProductID().trim());
		assertEquals("First product", pdb.getStringProductDescription().trim());
		assertEquals(0, pdb.getProductInfo(pdb.getNextProductID().clone()));
		assertEquals("BBB002", pdb.getStringCurProductID().trim());
		// The last record has no next ID, which reads as null.
		assertNull(pdb.getStringNextProductID());
		assertEquals("2.5", pdb.getStringProductVersion().trim());
		assertEquals("B.NLM", pdb.getStringConfigNLM().trim());
		assertNull(pdb.getStringConfigTextFile());
		assertEquals("UB.NLM", pdb.getStringUninstallNLM().trim());
		assertEquals(0, pdb.getProductInfo("AAA001"));
		assertEquals("A.TXT", pdb.getStringConfigTextFile().trim());
		assertEquals(0, pdb.close());
		pdb.cleanup();
	}

	@Test
	public void updateAndRemove() throws Exception {
		NInPDB pdb = new NInPDB("localhost");
		assertEquals(0, pdb.open());
		assertEquals(0, pdb.getProductInfo("BBB002"));
		pdb.setProductVersion("3.0");
		pdb.setConfigTextFile("B.TXT");
		assertEquals(0, pdb.updateProductInfo());
		// Only the version and text file were set, so the other fields written back are the values
		// just read.
		assertEquals("BBB002\t3.0\tSecond product\tB.NLM\tB.TXT\tUB.NLM", Files.readAllLines(productsDat).get(1));
		// 4 is the server's NOT_FOUND for an ID with no record; 12 is its FILE_NOT_FOUND.
		assertEquals(4, pdb.getProductInfo("CCC003"));
		assertEquals(12, pdb.open("SYS:\\SYSTEM\\Missing.Dat"));
		assertEquals(0, pdb.reset());
		pdb.cleanup();

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(buffer, true));
		try {
			assertEquals(0, new NInPDB("localhost").removeEntryFromProductsDat("AAA001"));
			// Removal blanks the five value fields and keeps the ID, so the record keeps its
			// place.
			assertEquals("AAA001\t\t\t\t\t", Files.readAllLines(productsDat).get(0));
			assertEquals(4, new NInPDB("localhost").removeEntryFromProductsDat("CCC003"));
			Files.delete(productsDat);
			assertEquals(12, new NInPDB("localhost").removeEntryFromProductsDat("AAA001"));
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().contains("CCC003 not found in Products.Dat database."));
		assertTrue(buffer.toString().contains("AAA001 open failed for Products.Dat database."));
	}

	@Test
	public void failedRemoteCallsFail() throws Exception {
		// Saved and put back because StandIn set the port for the other tests of this class.
		String port = System.getProperty("nlm.proxy.port");
		try {
			System.setProperty("nlm.proxy.port", String.valueOf(StandIn.freePort()));
			assertEquals(-1, new NInPDB("localhost").open());
			System.setProperty("nlm.proxy.port", String.valueOf(StandIn.unknownCommandServer()));
			assertEquals(-1, new NInPDB("localhost").removeEntryFromProductsDat("AAA001"));
		} finally {
			System.setProperty("nlm.proxy.port", port);
		}
	}
}
