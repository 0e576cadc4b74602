// Stand-in for m2e's project facade: reads the POM on each call and finds its dependencies in the local repository.
package org.eclipse.m2e.core.internal.project.registry;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.project.MavenProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.embedder.ArtifactRef;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.m2e.core.internal.embedder.LocalMaven;
import org.eclipse.m2e.core.project.IMavenProjectFacade;

public class MavenProjectFacade implements IMavenProjectFacade {
	private final IFile pom;

	public MavenProjectFacade(IFile pom) {
		this.pom = pom;
	}

	public IFile getPom() {
		return pom;
	}

	public MavenProject getMavenProject() throws CoreException {
		return getMavenProject(null);
	}

	/**
	 * Rebuilt from the POM on each call, with only direct dependencies already present locally;
	 * m2e's facade holds a resolved project with transitive dependencies.
	 */
	public MavenProject getMavenProject(IProgressMonitor monitor) throws CoreException {
		Model model = MavenPlugin.getMavenModelManager().readMavenModel(pom);
		MavenProject project = new MavenProject(model);
		if (pom.getLocation() != null)
			project.setFile(pom.getLocation().toFile());
		Set<Artifact> artifacts = new LinkedHashSet<>();
		for (Dependency d : model.getDependencies()) {
			if (d.getGroupId() == null || d.getArtifactId() == null || d.getVersion() == null)
				continue;
			File file = LocalMaven.file(d.getGroupId(), d.getArtifactId(), d.getVersion(), d.getType(), d.getClassifier());
			if (file.isFile())
				artifacts.add(LocalMaven.artifact(d.getGroupId(), d.getArtifactId(), d.getVersion(), d.getScope(),
						d.getType(), d.getClassifier(), file));
		}
		project.setArtifacts(artifacts);
		return project;
	}

	/**
	 * Direct POM dependencies here, whose versions may be null; m2e gives all resolved artifacts.
	 */
	public Set<ArtifactRef> getMavenProjectArtifacts() {
		try {
			Set<ArtifactRef> refs = new LinkedHashSet<>();
			for (Dependency d : MavenPlugin.getMavenModelManager().readMavenModel(pom).getDependencies())
				refs.add(new ArtifactRef(d.getGroupId(), d.getArtifactId(), d.getVersion()));
			return refs;
		} catch (CoreException e) {
			MavenPluginActivator.log(e.getMessage(), e);
			return Collections.emptySet();
		}
	}
}
