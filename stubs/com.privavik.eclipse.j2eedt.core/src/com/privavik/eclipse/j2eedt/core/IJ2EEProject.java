// Stand-in for the vendor's J2EE tooling: a J2EE project (web or EJB) and its spec level.
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;

public interface IJ2EEProject {
	IProject getProject();

	/** "1.3", "1.4", "5.0" or "6.0". */
	String getJ2EESpec();

	boolean isJ2EE13Spec();

	boolean isJ2EE14Spec();
}
