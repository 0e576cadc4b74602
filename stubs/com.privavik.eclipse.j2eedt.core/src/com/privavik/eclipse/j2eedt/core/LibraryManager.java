// Stand-in for the vendor's J2EE tooling: the J2EE spec libraries, taken from the core
// stand-in's module table: Java EE 5, J2EE 1.4, J2EE 1.3, in that order.
package com.privavik.eclipse.j2eedt.core;

import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;

import java.util.ArrayList;
import java.util.List;

public class LibraryManager {
	private static final String[] SPEC_IDS = {
			"melibrary.com.privavik.eclipse.j2eedt.core.MYECLIPSE_JAVAEE_5_CONTAINER", //$NON-NLS-1$
			"com.privavik.eclipse.j2eedt.core.J2EE14_CONTAINER", //$NON-NLS-1$
			"com.privavik.eclipse.j2eedt.core.J2EE13_CONTAINER" }; //$NON-NLS-1$

	private static final LibraryManager INSTANCE = new LibraryManager();

	public static LibraryManager getDefault() {
		return INSTANCE;
	}

	public J2EELibrary[] getLibraries() {
		List<J2EELibrary> libraries = new ArrayList<J2EELibrary>();
		for (String id : SPEC_IDS)
			for (Module m : ModuleManager.getModules())
				if (id.equals(m.getMeLibraryId())) {
					libraries.add(new J2EELibrary(id, m.getName()));
					break;
				}
		return libraries.toArray(new J2EELibrary[0]);
	}
}
