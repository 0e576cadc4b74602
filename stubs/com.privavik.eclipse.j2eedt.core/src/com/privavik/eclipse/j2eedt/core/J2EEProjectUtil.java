// Stand-in for the vendor's J2EE tooling: project nature tests and the guard against two
// upgrades of one project at a time.
package com.privavik.eclipse.j2eedt.core;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class J2EEProjectUtil {
	public static final String WEB_NATURE = "com.privavik.eclipse.j2eedt.core.webnature"; //$NON-NLS-1$
	public static final String EJB_NATURE = "com.privavik.eclipse.j2eedt.core.ejbnature"; //$NON-NLS-1$

	private static final Set<IProject> upgrading = new HashSet<IProject>();

	/** False while an upgrade of the project is already running. */
	public static synchronized boolean beginProjectUpgrade(IProject project, Object requester) {
		return upgrading.add(project);
	}

	public static synchronized void projectUpgraded(IProject project, Object requester) {
		upgrading.remove(project);
	}

	public static synchronized void projectUpgradeCanceled(IProject project, Object requester) {
		upgrading.remove(project);
	}

	public static boolean hasEJBNature(IProject project) {
		return hasNature(project, EJB_NATURE);
	}

	public static boolean hasWebNature(IProject project) {
		return hasNature(project, WEB_NATURE);
	}

	private static boolean hasNature(IProject project, String id) {
		try {
			return project.hasNature(id);
		} catch (CoreException e) {
			return false;
		}
	}
}
