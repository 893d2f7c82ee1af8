/*
 * Checks entry into and removal from the live-object hash, and whether a serialized copy is in it.
 */
package com.novell.application.install;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class InstallObjectTest {
	private static Object roundTrip(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		// Reading runs no InstallObject constructor, since only the first non-serializable
		// superclass, Object, is constructed; a copy is in the hash only if its class enters it
		// some other way.
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void dbRemoveTakesObjectOutOnce() {
		Ad ad = new Ad();
		assertTrue(ad.gethashstate());
		assertTrue(ad.dbRemove(null));
		assertFalse(ad.gethashstate());
		// The entry is already gone, so the second call gives false.
		assertFalse(ad.dbRemove(null));
	}

	@Test
	public void readAdEntersHashAgainButNNLDoesNot() throws Exception {
		Ad ad = new Ad();
		ad.setName("welcome");
		ad.setFileName("welcome.gif");
		ad.setDisplayTimeInSeconds(20);
		Ad read = (Ad) roundTrip(ad);
		assertNotSame(ad, read);
		assertEquals("welcome", read.getName());
		assertEquals("welcome.gif", read.getFileName());
		assertEquals(20, read.getDisplayTimeInSeconds());
		assertTrue(read.gethashstate());

		NNL nnl = new NNL();
		nnl.setOptional();
		NNL readNNL = (NNL) roundTrip(nnl);
		assertTrue(readNNL.optional());
		assertFalse(readNNL.gethashstate());
	}
}
