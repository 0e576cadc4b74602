// Stand-in for m2e's IMavenConstants: ids of this stand-in bundle, the Maven nature and its builder.
package org.eclipse.m2e.core.internal;

public interface IMavenConstants {
	String PLUGIN_ID = "org.eclipse.m2e.core";

	String NATURE_ID = PLUGIN_ID + ".maven2Nature";

	String BUILDER_ID = PLUGIN_ID + ".maven2Builder";

	/** Preference (boolean): run `mvn` offline (-o). */
	String PREF_OFFLINE = "eclipse.m2.offline";
}
