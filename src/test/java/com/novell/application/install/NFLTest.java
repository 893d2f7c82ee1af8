/*
 * Tests NFL validation, its node attribute and toString, with a temporary file as each
 * validation's log.
 */
package com.novell.application.install;

import static org.junit.Assert.*;

import com.novell.application.install.util.InstallLog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NFLTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void evaluateLinkNeedsFilterItem() throws Exception {
		assertFalse(new NFL().dbValidate(new InstallLog(tmp.newFile().getPath())));
		Filter filter = new Filter();
		// IDName has no setter on InstallObject, so it goes through setAttribute; the expected
		// message carries it followed by two spaces.
		filter.setAttribute("IDName", "F-42");
		NFL nfl = new NFL();
		nfl.setFilter(filter);
		File log = tmp.newFile();
		assertFalse(nfl.dbValidate(new InstallLog(log.getPath())));
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Object ID F-42  is referenced as an evaluate link"));

		// The passing checks reuse one log path but assert only the return value, so earlier lines
		// there do not matter.
		nfl.setFilterItem(new FilterItem());
		assertTrue(nfl.dbValidate(new InstallLog(log.getPath())));
		nfl.setFilterItem(null);
		// With the item cleared again, setDisplayable alone must also make it pass.
		nfl.setDisplayable();
		assertTrue(nfl.dbValidate(new InstallLog(log.getPath())));
	}

	@Test
	public void nodeTakesAnyNodeProxyAndClears() {
		InstallNodeProxy node = new InstallNodeProxy() {
			public String getDescriptiveName() {
				return "remote node";
			}

			public String getName() {
				return "node";
			}

			public void setAttribute(String name, Object value) {
			}

			public Object getAttribute(String name) {
				return null;
			}
		};
		NFL nfl = new NFL();
		nfl.setAttribute("node", node);
		assertSame(node, nfl.getNode());
		// setNode(null) must clear what setAttribute stored under 'node'.
		nfl.setNode(null);
		assertNull(nfl.getAttribute("node"));
	}

	@Test
	public void toStringNamesFilterAndItem() {
		NFL nfl = new NFL();
		assertEquals("NFL: (Filter is null!)", nfl.toString());
		Filter filter = new Filter();
		filter.setName("os");
		FilterItem item = new FilterItem();
		item.setName("linux");
		nfl.setFilter(filter);
		// The expected strings show the filter name, then ':' and the item name once an item is
		// set.
		assertEquals("NFL: (os)", nfl.toString());
		nfl.setFilterItem(item);
		assertEquals("NFL: (os:linux)", nfl.toString());
	}
}
