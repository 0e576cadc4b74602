// Stand-in for m2e's MavenPlugin: static access to the Maven services of this stand-in.
package org.eclipse.m2e.core;

import org.eclipse.m2e.core.embedder.IMaven;
import org.eclipse.m2e.core.embedder.MavenModelManager;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.m2e.core.internal.index.IndexManager;
import org.eclipse.m2e.core.project.IProjectConfigurationManager;

public final class MavenPlugin {
	private MavenPlugin() {
	}

	public static IMaven getMaven() {
		return MavenPluginActivator.getDefault().getMaven();
	}

	public static MavenModelManager getMavenModelManager() {
		return MavenPluginActivator.getDefault().getMavenModelManager();
	}

	public static IProjectConfigurationManager getProjectConfigurationManager() {
		return MavenPluginActivator.getDefault().getProjectConfigurationManager();
	}

	public static IndexManager getIndexManager() {
		return MavenPluginActivator.getDefault().getIndexManager();
	}
}
