/*
 * Acts as the plugin activator: a static reference to the running instance gives other code its
 * preference store, image lookup and log. The reference is set when the instance is constructed
 * and cleared when the bundle stops. Each log overload ends in a Status with this plugin's id:
 * plain messages are logged at INFO or at a given severity, and throwables at ERROR.
 */
package com.privavik.eclipse.maven.core;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator: its preference store, its log and its images.
 */
public class MavenCore extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.privavik.eclipse.maven"; //$NON-NLS-1$

	/**
	 * Turned on with the debug option com.privavik.eclipse.maven/debug/repository.
	 */
	public static final boolean DEBUG_REPOSITORY_UPDATE = "true" //$NON-NLS-1$
			.equalsIgnoreCase(Platform.getDebugOption(PLUGIN_ID + "/debug/repository")); //$NON-NLS-1$

	/**
	 * Holds null before the activator is constructed and after stop, so getDefault returns null at
	 * those times.
	 */
	private static MavenCore plugin;

	public MavenCore() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null while the rest of shutdown runs.
		plugin = null;
		super.stop(context);
	}

	public static MavenCore getDefault() {
		return plugin;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * When a throwable has no message, its toString is logged instead; a bare
	 * NullPointerException, for example, logs its class name.
	 */
	public void log(Throwable e) {
		log(e.getMessage() == null ? e.toString() : e.getMessage(), e);
	}

	public void log(String message) {
		log(message, IStatus.INFO);
	}

	public void log(String message, int severity) {
		getLog().log(new Status(severity, PLUGIN_ID, message));
	}

	public void log(String message, Throwable e) {
		getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}
}
