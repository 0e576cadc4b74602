// Stand-in for m2e's classpath container initializer: one library entry per POM dependency jar in the
// local repository. Not registered here; the plug-in registers its subclass.
package org.eclipse.m2e.jdt.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.m2e.core.project.IMavenProjectFacade;

public class MavenClasspathContainerInitializer extends ClasspathContainerInitializer {

	@Override
	public void initialize(IPath containerPath, IJavaProject project) {
		List<IClasspathEntry> entries = new ArrayList<>();
		try {
			IMavenProjectFacade facade = MavenPluginActivator.getDefault().getMavenProjectManager()
					.create(project.getProject(), null);
			if (facade != null)
				for (Artifact artifact : facade.getMavenProject(null).getArtifacts()) {
					File file = artifact.getFile();
					// Only jar files become entries, with no source attachment; m2e's container
					// also links workspace projects as project entries and attaches downloaded
					// sources.
					if (file != null && file.isFile() && file.getName().endsWith(".jar"))
						entries.add(JavaCore.newLibraryEntry(new Path(file.getAbsolutePath()), null, null));
				}
		} catch (CoreException e) {
			MavenPluginActivator.log(e.getMessage(), e);
		}
		final IClasspathEntry[] classpath = entries.toArray(new IClasspathEntry[0]);
		IClasspathContainer container = new IClasspathContainer() {
			public IClasspathEntry[] getClasspathEntries() {
				return classpath;
			}

			public String getDescription() {
				return "Maven Dependencies";
			}

			public int getKind() {
				return K_APPLICATION;
			}

			public IPath getPath() {
				return containerPath;
			}
		};
		try {
			JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
					new IClasspathContainer[] { container }, null);
		} catch (CoreException e) {
			MavenPluginActivator.log(e.getMessage(), e);
		}
	}
}
