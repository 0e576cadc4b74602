// Stand-in for m2e's MavenResourceProcessor: checks that each project's pom.xml reads.
package org.eclipse.m2e.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class MavenResourceProcessor {
	private final IProject[] projects;

	public MavenResourceProcessor(IProject[] projects) {
		this.projects = projects;
	}

	/** Reads every project's pom.xml; the first one that does not read throws. */
	public void checkforOlderMaven(IProgressMonitor monitor) throws CoreException {
		for (IProject project : projects) {
			MavenPlugin.getMavenModelManager().readMavenModel(project.getFile("pom.xml"));
		}
	}
}
