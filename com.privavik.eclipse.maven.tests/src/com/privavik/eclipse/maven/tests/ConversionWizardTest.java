/*
 * Drives MavenConversionHelperWizard through its SWT dialog to turn a Java project with a J2EE
 * nature into a Maven project. j2eeProject builds the project and its raw classpath, and open
 * shows the wizard and returns the POM page's combos. Each test fills the combos while checking
 * error messages and the Finish button. finish then presses Finish, waits for jobs and checks the
 * resulting nature, classpath, output folder and POM coordinates. config and dependencies flatten
 * parts of the returned POM model into strings so that one assertion can compare several values.
 */
package com.privavik.eclipse.maven.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.wizards.MavenConversionHelperWizard;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Test;

public class ConversionWizardTest {

	/**
	 * Kept in a field so tearDown can close the dialog even when an assertion fails partway
	 * through a test.
	 */
	private TestSupport.Dialog dialog;

	@After
	public void tearDown() throws Exception {
		// JFace sets the shell to null once the window closes, for example after a successful
		// Finish, so close is called only on a dialog that is still open.
		if (dialog != null && dialog.getShell() != null)
			dialog.close();
		for (String name : new String[] { "shop", "beans" })
			ResourcesPlugin.getWorkspace().getRoot().getProject(name).delete(true, true, null);
	}

	@Test
	public void finishConvertsAWebProjectAndWaitsForAllCoordinates() throws Exception {
		// A web project whose output is WebRoot/WEB-INF/classes and which also lists a JSTL
		// container; the expected POM later shows the javax.servlet:jstl:1.2 dependency.
		IJavaProject project = j2eeProject("shop", "webnature", "WebRoot/WEB-INF/classes",
				"melibrary.com.privavik.eclipse.j2eedt.core.JSTL_CONTAINER");
		List<Combo> combos = open(project);
		// Finish stays disabled on the first page, because the POM page still has to be completed.
		assertFalse(dialog.finish().isEnabled());
		dialog.next();
		// The artifact id is prefilled from the project name while group id and version start
		// empty, so the errors appear one at a time: group first, then version.
		assertEquals("shop", combos.get(1).getText());
		assertEquals(Messages.MavenPomWizardPage_error_group_id_required, dialog.getCurrentPage().getErrorMessage());
		assertFalse(dialog.finish().isEnabled());
		combos.get(0).setText("org.example");
		assertEquals(Messages.MavenPomWizardPage_error_version_required, dialog.getCurrentPage().getErrorMessage());
		assertFalse(dialog.finish().isEnabled());
		combos.get(2).setText("1.0");
		// With all three coordinates set, a status label reports the version being used, formatted
		// with the entered value 1.0.
		assertTrue(TestSupport.find(dialog.getShell(), Label.class).stream().anyMatch(
				l -> l.getText().equals(MessageFormat.format(Messages.MavenPomMigrationWizardPage_update_status_version, "1.0"))));
		Model model = finish(project, "org.example:shop:1.0:war", "WebRoot/WEB-INF/classes");

		assertEquals("UTF-8", model.getProperties().getProperty("project.build.sourceEncoding"));
		Build build = model.getBuild();
		// Source folder, resource folder, resource excludes and output are joined with spaces and
		// compared at once: resources come from src with .java files excluded, and the output
		// stays at the project's own folder.
		assertEquals("${basedir}/src ${basedir}/src [**/*.java] ${basedir}/WebRoot/WEB-INF/classes", build.getSourceDirectory() + ' '
				+ build.getResources().get(0).getDirectory() + ' ' + build.getResources().get(0).getExcludes() + ' ' + build.getOutputDirectory());
		// The war plugin points both its webapp and war source folders at WebRoot.
		assertEquals("${basedir}/WebRoot ${basedir}/WebRoot", config(model, "maven-war-plugin", "webappDirectory", "warSourceDirectory"));
		assertEquals("1.5 1.5", config(model, "maven-compiler-plugin", "source", "target"));
		// javaee-api is added as provided; the JSTL dependency has no scope, which prints as null.
		assertEquals("[javaee:javaee-api:5:provided, javax.servlet:jstl:1.2:null]", dependencies(model));
	}

	@Test
	public void finishConvertsAnEJBProject() throws Exception {
		// An EJB project with bin as output and no extra containers, so javaee-api is the only
		// expected dependency.
		IJavaProject project = j2eeProject("beans", "ejbnature", "bin");
		List<Combo> combos = open(project);
		dialog.next();
		combos.get(0).setText("org.example");
		combos.get(2).setText("2.0");
		Model model = finish(project, "org.example:beans:2.0:ejb", "bin");
		assertEquals("3.0", config(model, "maven-ejb-plugin", "ejbVersion"));
		assertEquals("[javaee:javaee-api:5:provided]", dependencies(model));
	}

	/** A Java project with the J2EE stand-in's nature: source folder src, the JRE and the given containers. */
	private static IJavaProject j2eeProject(String name, String nature, String output, String... containers) throws Exception {
		TestSupport.useTemporaryRepository();
		// The second nature is com.privavik.eclipse.j2eedt.core. followed by the given suffix,
		// such as webnature or ejbnature.
		IProject project = TestSupport.createProject(name, JavaCore.NATURE_ID, "com.privavik.eclipse.j2eedt.core." + nature);
		project.getFolder("src").create(true, true, null);
		List<IClasspathEntry> entries = new ArrayList<>();
		entries.add(JavaCore.newSourceEntry(project.getFolder("src").getFullPath()));
		entries.add(JavaRuntime.getDefaultJREContainerEntry());
		for (String container : containers)
			entries.add(JavaCore.newContainerEntry(new Path(container)));
		IJavaProject javaProject = JavaCore.create(project);
		// The raw classpath is the source folder, the JRE container, then any extra containers;
		// finish later expects the extra containers gone and the m2e container in their place.
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), project.getFullPath().append(output), null);
		return javaProject;
	}

	/** Opens the wizard as the action's basicRun does; returns the POM page's group, artifact and version. */
	private List<Combo> open(IJavaProject project) {
		dialog = new TestSupport.Dialog(new MavenConversionHelperWizard(project, new StructuredSelection(project)));
		// Opening without blocking returns at once, so the test can drive the widgets on the same
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The tests rely on index 0 being the group, 1 the artifact and 2 the version.
		return TestSupport.find(dialog.getShell(), Combo.class);
	}

	/** Presses Finish; checks the nature, the classpath and the POM's coordinates; returns the POM. */
	private Model finish(IJavaProject project, String coordinates, String output) throws Exception {
		assertTrue(dialog.finish().isEnabled());
		// A Selection event on the Finish button runs the wizard's finish as a click would; the
		// conversion work is then awaited through waitForJobs.
		dialog.finish().notifyListeners(SWT.Selection, new Event());
		TestSupport.waitForJobs();
		assertTrue(project.getProject().hasNature(IMavenConstants.NATURE_ID));
		List<String> paths = new ArrayList<>();
		for (IClasspathEntry entry : project.getRawClasspath())
			paths.add(entry.getPath().toString());
		// After conversion the raw classpath must be exactly the source folder, the JRE container
		// and the m2e container, in that order.
		assertEquals(Arrays.asList(project.getPath() + "/src", JavaRuntime.JRE_CONTAINER, "org.eclipse.m2e.MAVEN2_CLASSPATH_CONTAINER"), paths);
		assertEquals(project.getPath().append(output), project.getOutputLocation());
		Model model = MavenPlugin.getMavenModelManager().readMavenModel(project.getProject().getFile("pom.xml"));
		// Packaging is appended after the coordinates, for example war for the web project and ejb
		// for the EJB project.
		assertEquals(coordinates, model.getGroupId() + ':' + model.getArtifactId() + ':' + model.getVersion() + ':' + model.getPackaging());
		return model;
	}

	/** The plugin's configuration values of the keys, space separated. */
	private static String config(Model model, String plugin, String... keys) {
		// Plugins are keyed as groupId:artifactId, and this lookup always uses the
		// org.apache.maven.plugins group.
		Plugin p = model.getBuild().getPluginsAsMap().get("org.apache.maven.plugins:" + plugin);
		// The configuration is read as an Xpp3Dom tree; for the keys source and target, both 1.5,
		// the result is "1.5 1.5".
		return Arrays.stream(keys).map(k -> ((Xpp3Dom) p.getConfiguration()).getChild(k).getValue()).collect(Collectors.joining(" "));
	}

	private static String dependencies(Model model) {
		// Each dependency becomes group:artifact:version:scope, and the list prints in brackets,
		// for example [javaee:javaee-api:5:provided].
		return model.getDependencies().stream().map(d -> d.getGroupId() + ':' + d.getArtifactId() + ':' + d.getVersion() + ':' + d.getScope())
				.collect(Collectors.toList()).toString();
	}
}
