// Stand-in for the vendor's J2EE tooling: hands Maven work to the delegate contributed at
// extension point com.privavik.eclipse.j2eedt.core.mavenSupportDelegate (element delegate,
// attribute class).
package com.privavik.eclipse.j2eedt.core;

import com.privavik.eclipse.j2eedt.core.builder.EARProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.EJBProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.J2EEProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.WebProjectModel;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;

@SuppressWarnings("rawtypes")
public class MavenUtil {
	public static final String EXTENSION_POINT = J2EECore.PLUGIN_ID + ".mavenSupportDelegate"; //$NON-NLS-1$

	/** What the Maven support plug-in offers the J2EE tooling. */
	public interface MavenSupportDelegate {
		boolean addDependencies(IJavaProject javaProject, String mavenModel);
		void configureMavenWebProject(IProject project, WebProjectModel model, List extraModules, IProgressMonitor monitor) throws CoreException;
		void configureMavenEARProject(IProject project, EARProjectModel model, IProgressMonitor monitor) throws CoreException;
		IMavenWizardPage createWizardPage(int projectType);
		boolean isMavenProject(IProject project);
		IClasspathEntry[] getRuntimeLibraries(IProject project, IClasspathContainer library, String serverId);
		boolean isMavenLibrary(IClasspathContainer library);
		void configureMavenEJBProject(IProject project, EJBProjectModel model, IProgressMonitor monitor) throws CoreException;
		void checkLicense();
		void setCompilerLevel(IProject javaProject, String ver) throws CoreException;
		String getDependencyVersion(IProject project, String groupId, String artifactId);
		boolean addDependency(IProject project, String groupId, String artifactId, String version);
		boolean isMaven4MyEclipseActive();
		IProject[] getDeployableLibraryProjects(IClasspathContainer container, IJavaProject javaProject);
		void updateMaven(IProject[] projects);
		void removeEarPluginModule(EARProjectModel earProjectModel, J2EEProjectModel j2eeProjectModel);
		void addEarPluginModule(EARProjectModel earProjectModel, J2EEProjectModel j2eeProjectModel);
	}

	private static MavenSupportDelegate delegate;
	private static boolean looked;

	/** The contributed delegate, created once; null when none is contributed or it fails. */
	public static synchronized MavenSupportDelegate getDelegate() {
		if (!looked) {
			looked = true;
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
				if (!"delegate".equals(e.getName())) //$NON-NLS-1$
					continue;
				try {
					delegate = (MavenSupportDelegate) e.createExecutableExtension("class"); //$NON-NLS-1$
					break;
				} catch (CoreException ex) {
					Platform.getLog(MavenUtil.class).log(ex.getStatus());
				}
			}
		}
		return delegate;
	}

	public static void configureWebProjectMavenSupport(IProject project, WebProjectModel model, List extraModules, IProgressMonitor monitor) throws CoreException {
		need().configureMavenWebProject(project, model, extraModules, monitor);
	}

	public static void configureEJBProjectMavenSupport(IProject project, EJBProjectModel model, IProgressMonitor monitor) throws CoreException {
		need().configureMavenEJBProject(project, model, monitor);
	}

	public static String getLicenseMessage() {
		return "A license is required to use the Maven capabilities."; //$NON-NLS-1$
	}

	private static MavenSupportDelegate need() throws CoreException {
		MavenSupportDelegate d = getDelegate();
		if (d == null)
			throw new CoreException(new Status(IStatus.ERROR, J2EECore.PLUGIN_ID, "No Maven support delegate is installed.")); //$NON-NLS-1$
		return d;
	}
}
