// Stand-in for m2e's MavenProjectManager: makes project facades for workspace POMs.
package org.eclipse.m2e.core.internal.project.registry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.m2e.core.project.IMavenProjectFacade;

public class MavenProjectManager {

	/** The facade of the project's pom.xml (also one on disk not yet refreshed), or null when the project has none. */
	public IMavenProjectFacade create(IProject project, IProgressMonitor monitor) {
		IFile pom = project.getFile("pom.xml");
		return pom.exists() || pom.getLocation() != null && pom.getLocation().toFile().isFile() ? new MavenProjectFacade(pom) : null;
	}

	public IMavenProjectFacade create(IFile pom, boolean load, IProgressMonitor monitor) throws CoreException {
		if (pom == null || !pom.exists())
			throw new CoreException(Status.error("No POM: " + (pom == null ? null : pom.getFullPath())));
		return new MavenProjectFacade(pom);
	}
}
