/*
 * Tests MavenLibraryProjectWizard, which creates a new Maven jar project from an archetype. open
 * shows the wizard and caches its name and location texts and its group, artifact and version
 * combos by position. type sets the name and fires KeyUp so the page reacts, and finish presses
 * Finish and waits for jobs. The first test creates one project at the default workspace location
 * and another in a chosen folder. The second test checks how the ids follow the name and which
 * errors disable Finish.
 */
package com.privavik.eclipse.maven.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.core.portability.IDEWorkbenchMessages;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.wizards.MavenLibraryProjectWizard;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class LibraryProjectWizardTest {

	/**
	 * Every project a test may create; tearDown deletes each one whether or not it was made.
	 */
	private static final String[] PROJECTS = { "lib", "lib2", "existing" };

	private TestSupport.Dialog dialog;
	private Text name;
	private Text location;
	private Combo group;
	private Combo artifact;
	private Combo version;

	@After
	public void tearDown() throws Exception {
		if (dialog != null && dialog.getShell() != null)
			dialog.close();
		for (String project : PROJECTS)
			ResourcesPlugin.getWorkspace().getRoot().getProject(project).delete(true, true, null);
	}

	@Test
	public void finishCreatesTheProjectFromTheArchetypeInTheWorkspaceOrAChosenFolder() throws Exception {
		// Clearing this system property keeps project generation from using a repository path left
		// in it.
		System.clearProperty("maven.repo.local");
		open();
		type(name, "lib");
		// The artifact id is left to follow the name, so the expected coordinates are
		// org.example:lib:1.0-SNAPSHOT.
		group.setText("org.example");
		version.setText("1.0-SNAPSHOT");
		finish();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("lib");
		Model model = MavenPlugin.getMavenModelManager().readMavenModel(project.getFile("pom.xml"));
		assertEquals("org.example:lib:1.0-SNAPSHOT:jar",
				model.getGroupId() + ':' + model.getArtifactId() + ':' + model.getVersion() + ':' + model.getPackaging());
		// The archetype's App class is placed in a package taken from the group id, org/example
		// here.
		assertTrue(project.getFile("src/main/java/org/example/App.java").exists());
		assertTrue(project.hasNature(IMavenConstants.NATURE_ID));
		assertEquals(ResourcesPlugin.getWorkspace().getRoot().getLocation().append("lib"), project.getLocation());
		// Waits for the auto-build so the problem markers exist before asserting that none reaches
		// error severity.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		assertTrue(project.findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE) < IMarker.SEVERITY_ERROR);

		File folder = new File(Files.createTempDirectory("chosen").toFile(), "lib2");
		open();
		type(name, "lib2");
		version.setText("1.0");
		// The first check box is the use-default-location option; unchecking it and firing
		// Selection lets the typed location take effect.
		Button useDefault = TestSupport.find(dialog.getShell(), Button.class).stream()
				.filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
		useDefault.setSelection(false);
		useDefault.notifyListeners(SWT.Selection, new Event());
		location.setText(folder.getPath());
		finish();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("lib2");
		// The project's location is the chosen folder outside the workspace root, and the pom is
		// written there.
		assertEquals(new Path(folder.getPath()), project.getLocation());
		assertTrue(new File(folder, "pom.xml").isFile());
	}

	@Test
	public void pageSyncsIdsWithTheNameAndBlocksFinishOnAMissingCoordinateOrAnExistingProject() throws Exception {
		open();
		type(name, "lib");
		// Typing the name fills both artifact and group while the group is untouched; once the
		// group has been edited, later names update only the artifact.
		assertEquals("lib", artifact.getText());
		assertEquals("lib", group.getText());
		group.setText("org.x");
		type(name, "lib2");
		assertEquals("lib2", artifact.getText());
		assertEquals("org.x", group.getText());

		// The version starts empty, so its error is the one shown first.
		assertError(Messages.MavenLibraryProjectWizardPage_error_version_not_specified);
		version.setText("1.0");
		assertTrue(dialog.finish().isEnabled());
		Combo[] combos = { group, artifact, version };
		String[] errors = { Messages.MavenLibraryProjectWizardPage_error_group_id_not_specified,
				Messages.MavenLibraryProjectWizardPage_error_artifact_id_not_specified,
				Messages.MavenLibraryProjectWizardPage_error_version_not_specified };
		// Clears each coordinate in turn, expects that field's own error, and then restores the
		// value so the next case has only one empty field.
		for (int i = 0; i < combos.length; i++) {
			String value = combos[i].getText();
			combos[i].setText("");
			assertError(errors[i]);
			combos[i].setText(value);
		}

		// A project of the same name already in the workspace blocks Finish with the standard
		// project-exists message.
		TestSupport.createProject("existing");
		type(name, "existing");
		assertError(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage);
	}

	private void assertError(String message) {
		assertEquals(message, dialog.getCurrentPage().getErrorMessage());
		assertFalse(dialog.finish().isEnabled());
	}

	private void open() {
		MavenLibraryProjectWizard wizard = new MavenLibraryProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new TestSupport.Dialog(wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Widgets are taken by index: the first text is the name, the second the location, and the
		// combos are group, artifact and version in that order.
		List<Text> texts = TestSupport.find(dialog.getShell(), Text.class);
		List<Combo> combos = TestSupport.find(dialog.getShell(), Combo.class);
		name = texts.get(0);
		location = texts.get(1);
		group = combos.get(0);
		artifact = combos.get(1);
		version = combos.get(2);
	}

	private void finish() throws Exception {
		dialog.finish().notifyListeners(SWT.Selection, new Event());
		TestSupport.waitForJobs();
	}

	/** Sets the name as typed: the page follows key releases in the name field. */
	private static void type(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new Event());
	}
}
