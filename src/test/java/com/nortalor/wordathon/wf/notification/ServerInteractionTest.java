/*
 * Checks that ServerInteraction.deserialize accepts only a Java-serialized map whose values are
 * strings, and returns it equal to the input. For a map holding a number, a list, or empty bytes
 * it returns null. serialized builds the input bytes with standard Java object serialization.
 */
package com.nortalor.wordathon.wf.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class ServerInteractionTest {

	private static byte[] serialized(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return bytes.toByteArray();
	}

	@Test
	public void onlyMapsOfStringsAreRead() throws IOException {
		HashMap<String, String> strings = new HashMap<>();
		strings.put("is_on", "1");
		assertEquals(strings, ServerInteraction.deserialize(serialized(strings)));

		HashMap<String, Object> withNumber = new HashMap<>();
		withNumber.put("is_on", 1);
		assertNull(ServerInteraction.deserialize(serialized(withNumber)));
		assertNull(ServerInteraction.deserialize(serialized(new ArrayList<>(strings.values()))));
		assertNull(ServerInteraction.deserialize(new byte[0]));
	}
}
