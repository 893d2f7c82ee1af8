/*
 * Tests Ad's attribute access by index and by name and its dbValidate; each check reads the log
 * back through the validate helper.
 */
package com.novell.application.install;

import static org.junit.Assert.*;

import com.novell.application.install.util.InstallLog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdTest {
	/**
	 * The rule gives each test its own folder and deletes it afterwards, so no log file carries
	 * over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void attributesByIndexAndName() throws Exception {
		Ad ad = new Ad();
		assertEquals(8, ad.getAttrCount());
		assertEquals("name", ad.getAttrItem(0).getName());
		assertEquals("displayTimeInSeconds", ad.getAttrItem(5).getName());
		assertEquals("fileName", ad.getAttrItem(7).getName());
		assertNull(ad.getAttrItem(8));
		ad.setAttribute("name", "welcome");
		ad.setAttribute("fileName", "welcome.gif");
		ad.setAttribute("displayTimeInSeconds", Integer.valueOf(30));
		// An unknown name must be accepted without an exception and then read back as null.
		ad.setAttribute("unknown", "x");
		assertEquals("welcome", ad.getName());
		assertEquals("welcome.gif", ad.getAttribute("fileName"));
		assertEquals(Integer.valueOf(30), ad.getAttribute("displayTimeInSeconds"));
		assertNull(ad.getAttribute("unknown"));
	}

	private String validate(Ad ad, boolean expected) throws Exception {
		// newFile is empty and InstallLog appends, so the returned text holds only this call's
		// lines.
		File log = tmp.newFile();
		assertEquals(expected, ad.dbValidate(new InstallLog(log.getPath())));
		return new String(Files.readAllBytes(log.toPath()));
	}

	@Test
	public void validateLogsEveryProblem() throws Exception {
		Ad ad = new Ad();
		ad.setName("welcome");
		String log = validate(ad, false);
		assertTrue(log.contains("missing a location"));
		assertTrue(log.contains("missing an image file"));
		assertFalse(log.contains("missing a name"));

		ad.setLocation(new InstallLocation());
		ad.setFileName("welcome.gif");
		log = validate(ad, false);
		// The ad is named here, so this is InstallObject.dbValidate's message for the unnamed
		// location.
		assertTrue(log.contains("The object is missing a name"));
		assertTrue(log.contains("The advertisement object has an invalid location"));
	}

	@Test
	public void zeroDisplayTimeIsLoggedButPasses() throws Exception {
		Ad ad = new Ad();
		InstallLocation location = new InstallLocation();
		location.setName("SYS:");
		ad.setName("welcome");
		ad.setLocation(location);
		ad.setFileName("welcome.gif");
		ad.setDisplayTimeInSeconds(0);
		// The check passes while the log still holds a display-time line, so a logged line alone
		// does not mean failure.
		assertTrue(validate(ad, true).contains("invalid display time 0 second(s)"));

		ad.setDisplayTimeInSeconds(Integer.MIN_VALUE);
		assertTrue(validate(ad, false).contains("missing an display time"));
	}
}
