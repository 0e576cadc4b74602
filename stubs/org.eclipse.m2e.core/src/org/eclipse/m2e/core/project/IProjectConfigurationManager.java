// Stand-in for m2e's IProjectConfigurationManager: Maven nature, classpath container, archetype projects.
package org.eclipse.m2e.core.project;

import java.util.Properties;

import org.apache.maven.archetype.catalog.Archetype;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProjectConfigurationManager {
	void enableMavenNature(IProject project, ResolverConfiguration configuration, IProgressMonitor monitor)
			throws CoreException;

	/** Puts the Maven classpath container on a Java project's raw classpath (or refreshes it). */
	void updateProjectConfiguration(IProject project, IProgressMonitor monitor) throws CoreException;

	/** Generates the project with `mvn archetype:generate` and sets it up as a Maven Java project. */
	void createArchetypeProject(IProject project, IPath location, Archetype archetype, String groupId,
			String artifactId, String version, String javaPackage, Properties properties,
			ProjectImportConfiguration configuration, IProgressMonitor monitor) throws CoreException;
}
