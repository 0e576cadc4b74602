// Stand-in for the vendor's library management: the classpath container of a library module. Its
// path is the container id; it holds no entries (the module's jars come from Maven instead).
package com.privavik.eclipse.core.librarymgmt;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;

public class MEClasspathContainer implements IClasspathContainer {
	private final Module module;

	MEClasspathContainer(Module module) {
		this.module = module;
	}

	public IClasspathEntry[] getClasspathEntries() {
		return new IClasspathEntry[0];
	}

	public String getDescription() {
		return module.getName();
	}

	public int getKind() {
		return K_APPLICATION;
	}

	public IPath getPath() {
		return new Path(module.getId());
	}
}
