// Stand-in for m2e's MavenPluginActivator: bundle activator holding the stand-in's Maven services and preferences.
package org.eclipse.m2e.core.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.m2e.core.embedder.IMaven;
import org.eclipse.m2e.core.embedder.MavenModelManager;
import org.eclipse.m2e.core.internal.archetype.ArchetypeManager;
import org.eclipse.m2e.core.internal.embedder.MavenImpl;
import org.eclipse.m2e.core.internal.index.IndexManager;
import org.eclipse.m2e.core.internal.project.ProjectConfigurationManager;
import org.eclipse.m2e.core.internal.project.registry.MavenProjectManager;
import org.eclipse.m2e.core.project.IProjectConfigurationManager;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class MavenPluginActivator extends AbstractUIPlugin {
	private static MavenPluginActivator plugin;

	private MavenModelManager modelManager;
	private IMaven maven;
	private MavenProjectManager projectManager;
	private ArchetypeManager archetypeManager;
	private IProjectConfigurationManager configurationManager;
	private IndexManager indexManager;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static MavenPluginActivator getDefault() {
		return plugin;
	}

	public synchronized MavenModelManager getMavenModelManager() {
		if (modelManager == null)
			modelManager = new MavenModelManager();
		return modelManager;
	}

	public synchronized IMaven getMaven() {
		if (maven == null)
			maven = new MavenImpl();
		return maven;
	}

	public synchronized MavenProjectManager getMavenProjectManager() {
		if (projectManager == null)
			projectManager = new MavenProjectManager();
		return projectManager;
	}

	public synchronized ArchetypeManager getArchetypeManager() {
		if (archetypeManager == null)
			archetypeManager = new ArchetypeManager();
		return archetypeManager;
	}

	public synchronized IProjectConfigurationManager getProjectConfigurationManager() {
		if (configurationManager == null)
			configurationManager = new ProjectConfigurationManager();
		return configurationManager;
	}

	public synchronized IndexManager getIndexManager() {
		if (indexManager == null)
			indexManager = new IndexManager();
		return indexManager;
	}

	/** Logs to this bundle's log (helper of the stand-in). */
	public static void log(String message, Throwable e) {
		MavenPluginActivator p = plugin;
		if (p != null)
			p.getLog().log(new Status(IStatus.ERROR, IMavenConstants.PLUGIN_ID, message, e));
	}
}
