// Stand-in for m2e's IMavenProjectFacade: a workspace POM and the Maven project read from it.
package org.eclipse.m2e.core.project;

import java.util.Set;

import org.apache.maven.project.MavenProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.m2e.core.embedder.ArtifactRef;

public interface IMavenProjectFacade {
	IFile getPom();

	/** The POM's model, its file, and its dependencies found in the local repository as artifacts. */
	MavenProject getMavenProject() throws CoreException;

	MavenProject getMavenProject(IProgressMonitor monitor) throws CoreException;

	/** One reference per dependency of the POM; empty when the POM does not read. */
	Set<ArtifactRef> getMavenProjectArtifacts();
}
