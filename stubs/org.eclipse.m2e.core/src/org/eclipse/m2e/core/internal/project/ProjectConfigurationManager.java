// Stand-in for m2e's project configuration manager: nature, classpath container, archetype projects via `mvn`.
package org.eclipse.m2e.core.internal.project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.maven.archetype.catalog.Archetype;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.eclipse.m2e.core.internal.embedder.LocalMaven;
import org.eclipse.m2e.core.project.IProjectConfigurationManager;
import org.eclipse.m2e.core.project.ProjectImportConfiguration;
import org.eclipse.m2e.core.project.ResolverConfiguration;
import org.eclipse.m2e.jdt.internal.MavenClasspathHelpers;

public class ProjectConfigurationManager implements IProjectConfigurationManager {

	public void enableMavenNature(IProject project, ResolverConfiguration configuration, IProgressMonitor monitor)
			throws CoreException {
		// Only adds the nature; m2e also configures the project at this point.
		if (!project.hasNature(IMavenConstants.NATURE_ID))
			addNatures(project, new String[] { IMavenConstants.NATURE_ID }, monitor);
	}

	/**
	 * Only adds or refreshes the Maven classpath container; m2e also runs the project
	 * configurators from the lifecycle mapping.
	 */
	public void updateProjectConfiguration(IProject project, IProgressMonitor monitor) throws CoreException {
		// under the workspace rule, so that its read and write of the raw classpath do not interleave with a
		// classpath that another thread is setting (a lost update)
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.run(m -> addMavenContainer(project, m), workspace.getRoot(), IWorkspace.AVOID_UPDATE, monitor);
	}

	private static void addMavenContainer(IProject project, IProgressMonitor monitor) throws CoreException {
		if (!project.hasNature(JavaCore.NATURE_ID))
			return;
		IJavaProject javaProject = JavaCore.create(project);
		IClasspathEntry[] raw = javaProject.getRawClasspath();
		IPath container = new org.eclipse.core.runtime.Path(MavenClasspathHelpers.CONTAINER_ID);
		for (IClasspathEntry entry : raw) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER
					&& MavenClasspathHelpers.isMaven2ClasspathContainer(entry.getPath())) {
				// already there: let the container read the POM again
				ClasspathContainerInitializer initializer = JavaCore
						.getClasspathContainerInitializer(MavenClasspathHelpers.CONTAINER_ID);
				if (initializer != null)
					initializer.initialize(entry.getPath(), javaProject);
				return;
			}
		}
		IClasspathEntry[] entries = Arrays.copyOf(raw, raw.length + 1);
		entries[raw.length] = JavaCore.newContainerEntry(container);
		javaProject.setRawClasspath(entries, monitor);
	}

	public void createArchetypeProject(IProject project, IPath location, Archetype archetype, String groupId,
			String artifactId, String version, String javaPackage, Properties properties,
			ProjectImportConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		File target = (location == null ? workspace.getRoot().getLocation().append(project.getName()) : location)
				.toFile();
		Properties p = new Properties();
		if (properties != null)
			p.putAll(properties);
		p.setProperty("interactiveMode", "false");
		p.setProperty("archetypeGroupId", archetype.getGroupId());
		p.setProperty("archetypeArtifactId", archetype.getArtifactId());
		p.setProperty("archetypeVersion", archetype.getVersion());
		p.setProperty("groupId", groupId);
		p.setProperty("artifactId", artifactId);
		p.setProperty("version", version);
		p.setProperty("package", javaPackage);
		// The archetype is generated by an external mvn archetype:generate run, whereas m2e
		// generates it with embedded Maven.
		List<String> cmd = LocalMaven.command(Arrays.asList("archetype:generate"), p);
		File temp = null;
		try {
			temp = Files.createTempDirectory("m2e-archetype").toFile();
			StringBuilder out = new StringBuilder();
			int code = LocalMaven.run(cmd, temp, out, monitor);
			File generated = new File(temp, artifactId);
			if (code != 0 || !generated.isDirectory())
				throw new CoreException(Status.error(String.join(" ", cmd) + " exited with " + code + ":\n" + out));
			copy(generated.toPath(), target.toPath());
			// fetch the POM's dependencies for the Maven container; a failed fetch leaves them missing
			LocalMaven.run(LocalMaven.command(Arrays.asList("dependency:resolve"), null), target, out, monitor);
		} catch (IOException | InterruptedException e) {
			throw new CoreException(new Status(IStatus.ERROR, IMavenConstants.PLUGIN_ID, e.getMessage(), e));
		} finally {
			try {
				if (temp != null)
					LocalMaven.delete(temp);
			} catch (IOException e) {
				// a leftover temporary folder does no harm
			}
		}

		IProjectDescription description = workspace.newProjectDescription(project.getName());
		if (location != null)
			description.setLocation(location);
		project.create(description, monitor);
		project.open(monitor);
		addNatures(project, new String[] { JavaCore.NATURE_ID, IMavenConstants.NATURE_ID }, monitor);

		List<IClasspathEntry> entries = new ArrayList<>();
		for (String folder : new String[] { "src/main/java", "src/test/java" })
			if (project.getFolder(folder).exists())
				entries.add(JavaCore.newSourceEntry(project.getFolder(folder).getFullPath()));
		entries.add(JavaRuntime.getDefaultJREContainerEntry());
		entries.add(JavaCore.newContainerEntry(new org.eclipse.core.runtime.Path(MavenClasspathHelpers.CONTAINER_ID)));
		// Source folders, the default JRE, the Maven container and the output folder
		// target/classes are fixed here; m2e derives them from the POM.
		JavaCore.create(project).setRawClasspath(entries.toArray(new IClasspathEntry[0]),
				project.getFullPath().append("target/classes"), monitor);
	}

	private static void addNatures(IProject project, String[] natures, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		List<String> ids = new ArrayList<>(Arrays.asList(description.getNatureIds()));
		for (String nature : natures)
			if (!ids.contains(nature))
				ids.add(nature);
		description.setNatureIds(ids.toArray(new String[0]));
		project.setDescription(description, monitor);
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path source : (Iterable<Path>) walk::iterator) {
				Path dest = to.resolve(from.relativize(source).toString());
				if (Files.isDirectory(source))
					Files.createDirectories(dest);
				else
					Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
