/*
 * Tests what happens when a project that uses the Maven classpath container is opened in the
 * workspace. Each test writes .project, .classpath and pom.xml straight to disk through open,
 * which then creates and opens the project and resolves its classpath. The test waits for
 * background jobs and reads the container's entries through jars. The first test checks that an
 * old nature id is replaced by the m2e nature and that a jar already in the repository lands in
 * the container. The second resets the per-session flags and the preference so the
 * first-initialization path runs, and counts UpdateMavenRepositoryJob schedules across two
 * openings.
 */
package com.privavik.eclipse.maven.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.maven.core.MavenCore;
import com.privavik.eclipse.maven.core.MyEclipseMavenClasspathContainerInitializer;
import com.privavik.eclipse.maven.core.RepositoryUtil;
import com.privavik.eclipse.maven.project.UpdateMavenRepositoryJob;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.junit.After;
import org.junit.Test;

public class ClasspathContainerTest {

	/**
	 * Path of the m2e classpath container, written into every .classpath and used again by jars to
	 * look the container up.
	 */
	private static final String CONTAINER = "org.eclipse.m2e.MAVEN2_CLASSPATH_CONTAINER";
	/**
	 * Preference key telling the initializer whether the one-time repository update has already
	 * happened; true means done, the default lets it run.
	 */
	private static final String UPDATED = MyEclipseMavenClasspathContainerInitializer.ALREADY_INITED_KEY;

	/**
	 * The store persists between tests, so a value set here outlives the test; the second test
	 * resets UPDATED to its default before relying on it.
	 */
	private final IPreferenceStore store = MavenCore.getDefault().getPreferenceStore();

	@After
	public void tearDown() throws Exception {
		// Both true arguments force the delete and remove the contents on disk, so the files
		// written by open are gone before the next test.
		for (String name : new String[] { "legacy", "fresh", "later" })
			ResourcesPlugin.getWorkspace().getRoot().getProject(name).delete(true, true, null);
	}

	@Test
	public void openingALegacyProjectUpgradesItsNatureInPlaceAndFillsTheContainer() throws Exception {
		// An empty file at the repository path for org.example:util:1.0 is enough, because the
		// test compares paths only, not contents.
		File jar = new File(TestSupport.useTemporaryRepository(), "org/example/util/1.0/util-1.0.jar");
		jar.getParentFile().mkdirs();
		jar.createNewFile();
		// Marks the first initialization as done, so this test sees only the nature upgrade and
		// the container filling, not the one-time install checked by the next test.
		store.setValue(UPDATED, true);
		// Opens with the old nature id; the assertion below expects it replaced in place by the
		// m2e nature, still listed ahead of the Java nature.
		IJavaProject project = open("legacy", "com.privavik.eclipse.maven.maven2Nature", "org.example", "util", "1.0");
		TestSupport.waitForJobs();
		assertArrayEquals(new String[] { IMavenConstants.NATURE_ID, JavaCore.NATURE_ID },
				project.getProject().getDescription().getNatureIds());
		// The container must hold exactly one entry: the OS path of the jar in the temporary
		// repository.
		assertEquals(List.of(jar.getPath()), jars(project));
	}

	@Test
	public void theFirstInitializationInstallsTheListedJarsOnceAndSetsThePreference() throws Exception {
		File repository = TestSupport.useTemporaryRepository();
		// a new session: nothing scheduled or run yet, the preference unset
		for (Class<?> type : new Class<?>[] { MyEclipseMavenClasspathContainerInitializer.class, RepositoryUtil.class }) {
			// Reflection clears the static once-per-session flags so this JVM behaves like a fresh
			// start even if another test already set them; these field names must match the fields
			// declared in those classes.
			Field flag = type.getDeclaredField(type == RepositoryUtil.class ? "ranPerSession" : "checkedRepository");
			flag.setAccessible(true);
			flag.setBoolean(null, false);
		}
		store.setToDefault(UPDATED);
		List<Job> jobs = new ArrayList<>();
		// Records every UpdateMavenRepositoryJob scheduled while the two projects open; removing
		// the listener in finally keeps it from leaking into later tests.
		IJobChangeListener listener = new JobChangeAdapter() {
			public void scheduled(IJobChangeEvent event) {
				if (event.getJob() instanceof UpdateMavenRepositoryJob)
					jobs.add(event.getJob());
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		IJavaProject project;
		try {
			project = open("fresh", IMavenConstants.NATURE_ID, "javaee", "javaee-api", "5");
			TestSupport.waitForJobs();
			// A second project with the same dependency is opened after the first job finished;
			// with the flags now set it must not schedule another job, which the size check of 1
			// proves.
			open("later", IMavenConstants.NATURE_ID, "javaee", "javaee-api", "5");
			TestSupport.waitForJobs();
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
		}
		assertEquals(1, jobs.size());
		assertTrue(store.getBoolean(UPDATED));
		// These jars are installed by the update job, so each must exist as a file under the
		// temporary repository's layout.
		for (String jar : new String[] { "geronimo-spec/geronimo-spec-j2ee/1.4-rc4/geronimo-spec-j2ee-1.4-rc4.jar",
				"javax/servlet/servlet-api/2.3/servlet-api-2.3.jar", "javax/servlet/jstl/1.2/jstl-1.2.jar" })
			assertTrue(jar, new File(repository, jar).isFile());
		// the job updated the queued project, whose container now holds the installed jar
		assertEquals(List.of(new File(repository, "javaee/javaee-api/5/javaee-api-5.jar").getPath()), jars(project));
	}

	/** Writes the project's files, then creates and opens it as an import does, and resolves its classpath. */
	private static IJavaProject open(String name, String nature, String groupId, String artifactId, String version) throws Exception {
		// Only a handle; the project does not exist in the workspace until create runs after the
		// files are on disk.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		File dir = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(name).toFile();
		dir.mkdirs();
		// The files go to disk at the workspace location before create, so create picks up this
		// description with its natures in this order rather than making a fresh one.
		Files.writeString(new File(dir, ".project").toPath(), "<projectDescription><name>" + name
				+ "</name><natures><nature>" + nature + "</nature><nature>" + JavaCore.NATURE_ID + "</nature></natures></projectDescription>");
		Files.writeString(new File(dir, ".classpath").toPath(), "<classpath><classpathentry kind=\"con\" path=\"" + CONTAINER
				+ "\"/><classpathentry kind=\"output\" path=\"bin\"/></classpath>");
		// The pom declares one dependency, groupId:artifactId:version, which the container is
		// expected to resolve.
		Files.writeString(new File(dir, "pom.xml").toPath(), "<project><modelVersion>4.0.0</modelVersion><groupId>t</groupId><artifactId>"
				+ name + "</artifactId><version>1</version><dependencies><dependency><groupId>" + groupId + "</groupId><artifactId>"
				+ artifactId + "</artifactId><version>" + version + "</version></dependency></dependencies></project>");
		project.create(null);
		project.open(null);
		IJavaProject javaProject = JavaCore.create(project);
		// Resolving the classpath makes JDT initialize the container; true means unresolved
		// entries are ignored instead of raising an exception.
		javaProject.getResolvedClasspath(true);
		return javaProject;
	}

	/**
	 * Returns the container's entries as OS path strings, in the container's order, so the tests
	 * can compare them with List.of.
	 */
	private static List<String> jars(IJavaProject project) throws Exception {
		List<String> jars = new ArrayList<>();
		for (IClasspathEntry entry : JavaCore.getClasspathContainer(new Path(CONTAINER), project).getClasspathEntries())
			jars.add(entry.getPath().toOSString());
		return jars;
	}
}
