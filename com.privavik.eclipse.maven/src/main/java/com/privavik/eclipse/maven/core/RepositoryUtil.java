/*
 * Installs into the local Maven repository a fixed set of jars, each listed in a bundled CSV
 * resource and taken from a file inside an installed OSGi bundle. The CSV is read once into a
 * sorted map from "groupId/artifactId/version" to "bundleId:path". addAllDependencies(IContainer)
 * queues the project and schedules an UpdateMavenRepositoryJob. The monitor overload walks every
 * mapped entry, asks Maven to resolve it, runs install:install-file with the bundle's jar when
 * resolving fails, and then refreshes the workspace index. checkDependency does the same for one
 * coordinate on the display thread. The map, the session flag and the set of tested keys are
 * static and shared by all callers.
 */
package com.privavik.eclipse.maven.core;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.project.UpdateMavenRepositoryJob;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.maven.artifact.repository.ArtifactRepository;
import org.apache.maven.execution.MavenExecutionRequest;
import org.apache.maven.execution.MavenExecutionResult;
import org.apache.maven.model.Dependency;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.embedder.IMaven;
import org.eclipse.m2e.core.internal.index.IndexManager;
import org.osgi.framework.Bundle;

@SuppressWarnings("unchecked")
public class RepositoryUtil {

	/**
	 * Classpath resource holding one dependency per line: groupId, artifactId, version, bundle id
	 * and path inside the bundle.
	 */
	private static final String ME_DEPS_FILE_NAME = "/com/privavik/eclipse/maven/core/dependencies.csv"; //$NON-NLS-1$
	/**
	 * Filled on the first call to getMyEclipseManagedDeps; null until then.
	 */
	private static Map meDependencies;
	/**
	 * Once true, both addAllDependencies overloads return at once, so the full import runs at most
	 * once per session.
	 */
	private static boolean ranPerSession = false;
	/**
	 * Keys already seen by checkDependency; a coordinate is examined only the first time it is
	 * passed in.
	 */
	private static Set testedDependencies = new TreeSet();

	/**
	 * The project is queued on every call, but a new job is scheduled only while the session flag
	 * is still false.
	 */
	public static void addAllDependencies(IContainer container) {
	     UpdateMavenRepositoryJob.queueProjectForUpdates(container.getProject());
		synchronized (RepositoryUtil.class) {
			if (ranPerSession) {
				return;
			}
		}
		new UpdateMavenRepositoryJob(container.getProject()).schedule();
	}

	/**
	 * The progress total is 10 units per map entry, each handed to a sub-monitor; for example, 3
	 * entries give 30 units. The loop stops early if the monitor is cancelled.
	 */
	public static void addAllDependencies(IContainer container, IProgressMonitor theMonitor) {
		synchronized (RepositoryUtil.class) {
			if (ranPerSession) {
				return;
			}
		}
		// Set before any work starts, so even a cancelled run counts as done for this session.
		ranPerSession = true;
		Map deps = getMyEclipseManagedDeps();
		theMonitor.beginTask(Messages.RepositoryUtil_title_prepare_maven_repository_task, deps.size() * 10);
		for (Iterator i = deps.entrySet().iterator(); i.hasNext() && !theMonitor.isCanceled();) {
			Map.Entry element = (Map.Entry) i.next();
			addDependency((String) element.getKey(), container, new SubProgressMonitor(theMonitor, 10));
		}
		theMonitor.done();
		
		IndexManager indexManager = MavenPlugin.getIndexManager();
		try {
			// Runs after theMonitor.done() on the same monitor; a failure is logged and does not
			// propagate.
			indexManager.getWorkspaceIndex().updateIndex(true, theMonitor);
		} catch (CoreException ex) {
			MavenCore.getDefault().log(ex);
		}
	}

	/**
	 * Builds the same key format as getKey, so "org.foo", "bar", "1.0" gives "org.foo/bar/1.0".
	 * Only keys found in the map trigger an import, which runs on the display thread with a null
	 * monitor. The key is recorded whether or not it matched.
	 */
	public static void checkDependency(String groupId, String artifactId, String version,
			final IContainer container) {
		final String key = MessageFormat.format("{0}/{1}/{2}", //$NON-NLS-1$
				new Object[] { groupId, artifactId, version });
		if (!testedDependencies.contains(key)) {
			if (getMyEclipseManagedDeps().containsKey(key)) {
				SWTUtil.invokeOnDisplayThread(new Runnable() {
					public void run() {
						addDependency(key, container, new NullProgressMonitor());
					}
				});
			}
			testedDependencies.add(key);
		}
	}

	/**
	 * Gets a Dependency for the key from M2EclipseUtil and imports it only when
	 * isDependencyInLocalRepo reports it missing.
	 */
	private static void addDependency(String key, IContainer container,
			IProgressMonitor theMonitor) {
		final Dependency dependency = M2EclipseUtil.getDependency(key);
		if (!isDependencyInLocalRepo(dependency)) {
			importDependencyToLocalRepository(dependency, container,
					theMonitor);
		}
	}

	/**
	 * The key of the dependency must be in the map. The value is split at its first ':', so
	 * "org.example.bundle:lib/foo.jar" gives bundle "org.example.bundle" and path "lib/foo.jar".
	 * Returns null when the bundle is not installed, the entry is not in it, or the file URL
	 * conversion throws.
	 */
	private static String getDependencyJarPath(Dependency dependency) {
		String path = (String) getMyEclipseManagedDeps().get(getKey(dependency));
		String bundleId = path.substring(0, path.indexOf(':'));
		String relativePath = path.substring(bundleId.length() + 1);
		Bundle bundle = Platform.getBundle(bundleId);
		String result = null;
		if (bundle != null) {
			URL bundleUrl = FileLocator.find(bundle, new Path(relativePath.trim()), null);
			if (bundleUrl != null) {
				try {
					URL fileURL = FileLocator.toFileURL(bundleUrl);
					result = new File(fileURL.getPath()).getAbsolutePath();
				} catch (IOException e) {
					MavenCore.getDefault().log(e);
				}
			}
		}
		if (result == null) {
			if (MavenCore.DEBUG_REPOSITORY_UPDATE)
				MavenCore.getDefault().log("Can't find " + path);
		}
		return result;
	}

	/**
	 * Returns the path of the first raw classpath entry whose first segment is the JRE container
	 * id, or null when there is no project or no such entry.
	 */
	private static IPath getJREContainerPath(IContainer basedir) throws JavaModelException {
		IProject project = basedir.getProject();
		if (project != null) {
			IJavaProject javaProject = JavaCore.create(project);
			IClasspathEntry[] entries = javaProject.getRawClasspath();
			for (int i = 0; i < entries.length; i++) {
				IClasspathEntry entry = entries[i];
				if (JavaRuntime.JRE_CONTAINER.equals(entry.getPath().segment(0))) {
					return entry.getPath();
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Same "group/artifact/version" key used by the map and by checkDependency.
	 */
	private static String getKey(Dependency dep) {
		return getKey( dep.getGroupId(), dep.getArtifactId(), dep.getVersion());
	}

	private static String getKey(String groupId, String artifactId, String version) {
		return MessageFormat.format("{0}/{1}/{2}", //$NON-NLS-1$ 
				new Object[] { groupId, artifactId, version });
	}

	/**
	 * Reading stops at the first null or empty line, so a blank line ends the list. Tokens are
	 * split on ',' or ';'. Lines with fewer than five tokens are logged and skipped, and tokens
	 * after the fifth are ignored. For example "g,a,1.0,b,lib/x.jar" maps "g/a/1.0" to
	 * "b:lib/x.jar". On an IOException the entries read so far stay in the map.
	 */
	private static Map getMyEclipseManagedDeps() {
		if (meDependencies == null) {
			meDependencies = new TreeMap();
			InputStream meDeps = RepositoryUtil.class.getClassLoader().getResourceAsStream(ME_DEPS_FILE_NAME);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(meDeps));
			try {
				String line;
				while (!Util.isNullOrEmpty(line = reader.readLine())) {
					StringTokenizer tokenizer = new StringTokenizer(line, ",;", false); //$NON-NLS-1$
					if (tokenizer.countTokens() < 5) {
					     MavenCore.getDefault().log("Unparseble: " + line, IStatus.ERROR);
					     continue;
					}
					String groupId = tokenizer.nextToken();
					String artifactId = tokenizer.nextToken();
					String version = tokenizer.nextToken();
					String bundle = tokenizer.nextToken();
					String path = tokenizer.nextToken();
					meDependencies.put(getKey(groupId, artifactId, version), 
							MessageFormat.format("{0}:{1}", new Object[]{bundle, path})); //$NON-NLS-1$
				}
			} catch (IOException e) {
				MavenCore.getDefault().log(e);
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					MavenCore.getDefault().log(e);
				}
			}
		}
		return meDependencies;
	}

	private static void importDependencyToLocalRepository(Dependency dependency,
			IContainer basedir, IProgressMonitor theMonitor) {
		String uri = getDependencyJarPath(dependency);
		importJarToLocalRepository(dependency,basedir,uri,theMonitor);
	}

	/**
	 * Public entry point that imports an arbitrary jar, using the workspace root as the container.
	 */
	public static void importSingleJar(Dependency dependency, String path, IProgressMonitor theMonitor) {
		importJarToLocalRepository(dependency, MavenCore.getWorkspace().getRoot(), path, theMonitor);
	}
	
	/**
	 * When path is null because the jar was not found, the method returns right after beginTask
	 * and Maven is not run. Maven errors are logged one by one and not thrown. generatePom asks
	 * the install goal to write a POM for the jar.
	 */
	private static void importJarToLocalRepository(Dependency dependency,
			IContainer basedir, String path, IProgressMonitor theMonitor) {
		theMonitor.beginTask(MessageFormat
				.format("Importing {0}", //$NON-NLS-1$
						new Object[] { path }), 5);
		if (path == null) {
			return;
		}
		Properties properties = new Properties();
		properties.setProperty("groupId", dependency.getGroupId()); //$NON-NLS-1$
		properties.setProperty("artifactId", dependency.getArtifactId()); //$NON-NLS-1$
		properties.setProperty("version", dependency.getVersion()); //$NON-NLS-1$
		properties.setProperty("packaging", dependency.getType()); //$NON-NLS-1$
		properties.setProperty("generatePom", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.setProperty("file", path); //$NON-NLS-1$
		try {
			IMaven maven = MavenPlugin.getMaven();
			MavenExecutionRequest request = maven.createExecutionRequest(theMonitor);
			request.setGoals(Arrays.asList(new String[] { "install:install-file" })); //$NON-NLS-1$
			request.setUserProperties(properties);
			
			MavenExecutionResult result = maven.execute(request, theMonitor);
			
			List exceptions = result.getExceptions();
			if (!exceptions.isEmpty()) {
				for (Iterator i = exceptions.iterator(); i.hasNext();) {
					Throwable exception = (Throwable) i.next();
					MavenCore.getDefault().log("Execution error" + exception.toString()); //$NON-NLS-1$
				}
			}
		} catch (CoreException ex) {
			MavenCore.getDefault().log(ex);
		}
		theMonitor.worked(5);
		theMonitor.done();
	}

	/**
	 * Dependencies that are not in the map count as present, so nothing is imported for them. A
	 * managed one counts as present only if Maven can resolve it against its configured
	 * repositories; any CoreException gives false.
	 */
	private static boolean isDependencyInLocalRepo(Dependency dep) {
		if (!isMyEclipseManagedDependency(dep)) {
			return true;
		} else {
			try {
				IMaven maven = MavenPlugin.getMaven();
				List<ArtifactRepository> repos = maven.getArtifactRepositories();
				maven.resolve(dep.getGroupId(), dep.getArtifactId(), dep.getVersion(),
						dep.getType(), dep.getClassifier(), repos, new NullProgressMonitor());
				return true;
			} catch (CoreException ex) {
				IStatus[] children = ex.getStatus().getChildren();
				for (int i = 0; i < children.length; i++) {
					if (children[i].getCode() == -2) {
						return false;
					}
				}
				return false;
			}
		}
	}

	private static boolean isMyEclipseManagedDependency(Dependency dep) {
		return getMyEclipseManagedDeps().containsKey(getKey(dep));
	}

	/**
	 * Delegates to addAllDependencies with the container.
	 */
	public static void verifyRepositoryState(Collection dependencies, IContainer projectFile) {
		addAllDependencies(projectFile);
	}

	/**
	 * Holds only static members and is never instantiated.
	 */
	private RepositoryUtil() {
	}
}
