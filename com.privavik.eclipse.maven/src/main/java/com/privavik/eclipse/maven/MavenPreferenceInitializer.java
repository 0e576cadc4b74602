/*
 * Registers a default-scope boolean preference under the MavenCore.PLUGIN_ID node, turning the
 * Maven capability key on.
 */
package com.privavik.eclipse.maven;

import com.privavik.eclipse.maven.core.MavenCore;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class MavenPreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		// Default-scope values only answer reads when no instance or configuration value exists,
		// so a stored user choice still overrides this true.
		IEclipsePreferences node = new DefaultScope().getNode(MavenCore.PLUGIN_ID);
		node.putBoolean("com.privavik.eclipse.capability.pro.maven", true);
	}

}
