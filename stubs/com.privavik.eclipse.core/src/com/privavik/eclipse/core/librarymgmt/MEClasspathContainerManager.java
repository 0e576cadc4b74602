// Stand-in for the vendor's library management: finds the module table's containers on a project.
package com.privavik.eclipse.core.librarymgmt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

public final class MEClasspathContainerManager {
	private MEClasspathContainerManager() {
	}

	/** Ids of the project's raw-classpath container entries that are in the module table. */
	public static String[] getMECPIdsForMEClasspathContainer(IJavaProject project) {
		List<String> ids = new ArrayList<String>();
		if (project != null) {
			try {
				for (IClasspathEntry e : project.getRawClasspath()) {
					if (e.getEntryKind() != IClasspathEntry.CPE_CONTAINER || e.getPath().segmentCount() == 0)
						continue;
					String id = e.getPath().segment(0);
					if (ModuleManager.findById(id) != null && !ids.contains(id))
						ids.add(id);
				}
			} catch (JavaModelException ex) {
				// no classpath: no ids
			}
		}
		return ids.toArray(new String[0]);
	}

	/** The container of the table's module with that id, or null. */
	public static MEClasspathContainer findMEContainerById(String id) {
		Module m = ModuleManager.findById(id);
		return m == null ? null : new MEClasspathContainer(m);
	}
}
