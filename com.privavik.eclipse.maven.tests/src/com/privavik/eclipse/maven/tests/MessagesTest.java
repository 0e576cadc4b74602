/*
 * Checks that Messages.getString returns the bundle text for a known key, matches the NLS field
 * filled from the same key, and marks unknown keys.
 */
package com.privavik.eclipse.maven.tests;

import static org.junit.Assert.assertEquals;

import com.privavik.eclipse.maven.Messages;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void getStringGivesTheTextOfAKeyAndMarksAMissingOne() {
		assertEquals("Import Jar to Maven Repository", Messages.getString("ImportJarToMavenWizard_title"));
		assertEquals(Messages.ImportJarToMavenWizard_title, Messages.getString("ImportJarToMavenWizard_title"));
		assertEquals("!no_such_key!", Messages.getString("no_such_key"));
	}
}
