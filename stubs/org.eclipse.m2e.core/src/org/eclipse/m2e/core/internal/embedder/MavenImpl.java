// Stand-in for m2e's IMaven implementation: maven-model for POMs, the `mvn` command for runs.
package org.eclipse.m2e.core.internal.embedder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.repository.ArtifactRepository;
import org.apache.maven.execution.DefaultMavenExecutionRequest;
import org.apache.maven.execution.DefaultMavenExecutionResult;
import org.apache.maven.execution.MavenExecutionRequest;
import org.apache.maven.execution.MavenExecutionResult;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.m2e.core.embedder.IMaven;
import org.eclipse.m2e.core.internal.IMavenConstants;

public class MavenImpl implements IMaven {

	/** Writes the POM to the stream and flushes it; the stream stays open. */
	public void writeModel(Model model, OutputStream out) throws CoreException {
		try {
			new MavenXpp3Writer().write(out, model);
			out.flush();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, IMavenConstants.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Returns an empty request; m2e fills it from the user's Maven settings, such as local
	 * repository and offline mode.
	 */
	public MavenExecutionRequest createExecutionRequest(IProgressMonitor monitor) throws CoreException {
		return new DefaultMavenExecutionRequest();
	}

	/** Runs in the request's base directory, else in a temporary folder removed afterwards. */
	public MavenExecutionResult execute(MavenExecutionRequest request, IProgressMonitor monitor) {
		MavenExecutionResult result = new DefaultMavenExecutionResult();
		File temp = null;
		try {
			File dir;
			if (request.getBaseDirectory() != null) {
				dir = new File(request.getBaseDirectory());
			} else {
				dir = temp = Files.createTempDirectory("m2e").toFile();
			}
			// Maven runs here as an external mvn process, whereas m2e runs it embedded in the
			// workbench JVM.
			List<String> cmd = LocalMaven.command(request.getGoals(), request.getUserProperties());
			StringBuilder out = new StringBuilder();
			int code = LocalMaven.run(cmd, dir, out, monitor);
			if (code != 0)
				result.addException(new Exception(String.join(" ", cmd) + " exited with " + code + ":\n" + out));
		} catch (IOException | InterruptedException e) {
			result.addException(e);
		} finally {
			try {
				if (temp != null)
					LocalMaven.delete(temp);
			} catch (IOException e) {
				// a leftover temporary folder does no harm
			}
		}
		return result;
	}

	/**
	 * Always empty here; m2e returns the repositories configured in the Maven settings.
	 */
	public List<ArtifactRepository> getArtifactRepositories() throws CoreException {
		return Collections.emptyList();
	}

	public Artifact resolve(String groupId, String artifactId, String version, String type, String classifier,
			List<ArtifactRepository> repositories, IProgressMonitor monitor) throws CoreException {
		// Only the local repository is searched; m2e downloads a missing artifact from remote
		// repositories.
		File file = LocalMaven.file(groupId, artifactId, version, type, classifier);
		if (!file.isFile())
			throw new CoreException(new Status(IStatus.ERROR, IMavenConstants.PLUGIN_ID, -2,
					"Not in the local repository: " + file, null));
		return LocalMaven.artifact(groupId, artifactId, version, null, type, classifier, file);
	}
}
