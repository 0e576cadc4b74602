// Stand-in for the vendor's core plug-in: finds a library container of the module table by id.
package com.privavik.eclipse.core.util;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;

import org.eclipse.jdt.core.IClasspathContainer;

public final class ClasspathUtil {
	private ClasspathUtil() {
	}

	/** The table's container of that id, or null. */
	public static IClasspathContainer findContainerById(String id) {
		return MEClasspathContainerManager.findMEContainerById(id);
	}
}
