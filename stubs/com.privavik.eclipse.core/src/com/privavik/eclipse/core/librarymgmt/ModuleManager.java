// Stand-in for the vendor's library management: the small fixed table of library modules.
package com.privavik.eclipse.core.librarymgmt;

import org.eclipse.jdt.core.IClasspathContainer;

public final class ModuleManager {
	private static final Module[] MODULES = {
			new Module("melibrary.com.privavik.eclipse.j2eedt.core.MYECLIPSE_JAVAEE_5_CONTAINER", "Java EE 5", //$NON-NLS-1$ //$NON-NLS-2$
					"javaee/javaee-api/5/provided"), //$NON-NLS-1$
			new Module("com.privavik.eclipse.j2eedt.core.J2EE14_CONTAINER", "J2EE 1.4", //$NON-NLS-1$ //$NON-NLS-2$
					"geronimo-spec/geronimo-spec-j2ee/1.4-rc4/provided"), //$NON-NLS-1$
			new Module("com.privavik.eclipse.j2eedt.core.J2EE13_CONTAINER", "J2EE 1.3", //$NON-NLS-1$ //$NON-NLS-2$
					"javax.servlet/servlet-api/2.3/provided"), //$NON-NLS-1$
			new Module("melibrary.com.privavik.eclipse.j2eedt.core.JSTL_CONTAINER", "JSTL 1.2", //$NON-NLS-1$ //$NON-NLS-2$
					"javax.servlet/jstl/1.2") }; //$NON-NLS-1$

	private ModuleManager() {
	}

	public static Module[] getModules() {
		return MODULES.clone();
	}

	/** The module whose id is the container path's first segment, or null. */
	public static Module getModuleForContainer(IClasspathContainer container) {
		if (container == null || container.getPath() == null || container.getPath().segmentCount() == 0)
			return null;
		return findById(container.getPath().segment(0));
	}

	public static Module getModuleForCPContainer(MEClasspathContainer container) {
		return getModuleForContainer(container);
	}

	static Module findById(String id) {
		for (Module m : MODULES)
			if (m.getId().equals(id))
				return m;
		return null;
	}
}
