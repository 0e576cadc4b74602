// Stand-in for m2e's IMaven: POM writing, Maven runs through the `mvn` command, local repository look-ups.
package org.eclipse.m2e.core.embedder;

import java.io.OutputStream;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.repository.ArtifactRepository;
import org.apache.maven.execution.MavenExecutionRequest;
import org.apache.maven.execution.MavenExecutionResult;
import org.apache.maven.model.Model;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IMaven {
	void writeModel(Model model, OutputStream out) throws CoreException;

	MavenExecutionRequest createExecutionRequest(IProgressMonitor monitor) throws CoreException;

	/** Runs `mvn -B` with the request's goals and user properties; failures end up in the result. */
	MavenExecutionResult execute(MavenExecutionRequest request, IProgressMonitor monitor);

	List<ArtifactRepository> getArtifactRepositories() throws CoreException;

	/** Finds the artifact's file in the local repository, or throws. */
	Artifact resolve(String groupId, String artifactId, String version, String type, String classifier,
			List<ArtifactRepository> repositories, IProgressMonitor monitor) throws CoreException;
}
