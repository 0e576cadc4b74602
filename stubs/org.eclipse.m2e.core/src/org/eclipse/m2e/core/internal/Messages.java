// Stand-in for m2e's internal Messages: the two wizard job strings (texts in messages.properties).
package org.eclipse.m2e.core.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	public static String wizardProjectJobFailed;
	public static String wizardProjectJobCreating;

	static {
		NLS.initializeMessages("org.eclipse.m2e.core.internal.messages", Messages.class);
	}

	private Messages() {
	}
}
