/*
 * Tests ImportJarToMavenWizard, which installs a jar together with a generated POM into the local
 * repository. open initializes the wizard with a selection, shows it without blocking and keeps
 * the page's path text and coordinate combos in fields. The first test builds a small jar in
 * memory, selects it in a workspace project, fills in the coordinates, finishes, and then checks
 * the files in the repository. The second test feeds bad paths and expects the matching error and
 * a disabled Finish each time.
 */
package com.privavik.eclipse.maven.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.wizards.ImportJarToMavenWizard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class ImportJarTest {

	private TestSupport.Dialog dialog;
	/**
	 * The first Text on the page; the wizard fills it from a selected workspace file.
	 */
	private Text path;
	/**
	 * The group, artifact and version combos, at indexes 0, 1 and 2.
	 */
	private List<Combo> combos;

	@After
	public void tearDown() throws Exception {
		if (dialog != null && dialog.getShell() != null)
			dialog.close();
		ResourcesPlugin.getWorkspace().getRoot().getProject("jars").delete(true, true, null);
	}

	@Test
	public void finishInstallsTheSelectedWorkspaceJarWithAGeneratedPom() throws Exception {
		File repository = TestSupport.useTemporaryRepository();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A single small entry makes a valid jar whose exact bytes are later compared with the
		// installed copy.
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			jar.putNextEntry(new ZipEntry("org/example/util.txt"));
			jar.write("util".getBytes());
		}
		IFile file = TestSupport.createProject("jars").getFile("util.jar");
		file.create(new ByteArrayInputStream(bytes.toByteArray()), true, null);
		open(new StructuredSelection(file));
		// Selecting a workspace file prefills the path with its full workspace path.
		assertEquals("/jars/util.jar", path.getText());
		// Finish stays disabled until all three coordinates are entered.
		assertFalse(dialog.finish().isEnabled());
		combos.get(0).setText("org.example");
		combos.get(1).setText("util");
		combos.get(2).setText("1.0");
		assertTrue(dialog.finish().isEnabled());
		dialog.finish().notifyListeners(SWT.Selection, new Event());
		TestSupport.waitForJobs();

		// In the repository layout the group's dots become folders, followed by artifact and
		// version folders, and the files are named artifact-version.jar and artifact-version.pom.
		File folder = new File(repository, "org/example/util/1.0");
		// The installed jar must match the selected file byte for byte.
		assertArrayEquals(bytes.toByteArray(), Files.readAllBytes(new File(folder, "util-1.0.jar").toPath()));
		try (FileReader reader = new FileReader(new File(folder, "util-1.0.pom"))) {
			Model pom = new MavenXpp3Reader().read(reader);
			assertEquals("org.example:util:1.0:jar", pom.getGroupId() + ':' + pom.getArtifactId() + ':' + pom.getVersion() + ':' + pom.getPackaging());
		}
	}

	@Test
	public void pathErrorsBlockFinish() throws Exception {
		// An empty selection leaves the path blank; the coordinates are filled first so that any
		// remaining error comes from the path alone.
		open(StructuredSelection.EMPTY);
		combos.get(0).setText("org.example");
		combos.get(1).setText("util");
		combos.get(2).setText("1.0");
		File folder = Files.createTempDirectory("jars").toFile();
		// Each case pairs a path with its expected message: a jar that does not exist, an existing
		// folder, and an empty path.
		String[][] cases = { { new File(folder, "missing.jar").getPath(), Messages.ImportJarMainWizardPage_error_does_not_exist },
				{ folder.getPath(), Messages.ImportJarMainWizardPage_error_not_file },
				{ "", Messages.ImportJarMainWizardPage_error_is_empty } };
		for (String[] c : cases) {
			path.setText(c[0]);
			assertEquals(c[1], dialog.getCurrentPage().getErrorMessage());
			assertFalse(dialog.finish().isEnabled());
		}
	}

	/** Opens the wizard as the import menu or ImportJarAction does, on the given selection. */
	private void open(IStructuredSelection selection) {
		ImportJarToMavenWizard wizard = new ImportJarToMavenWizard();
		wizard.init(PlatformUI.getWorkbench(), selection);
		dialog = new TestSupport.Dialog(wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Composite page = (Composite) dialog.getCurrentPage().getControl();
		path = TestSupport.find(page, Text.class).get(0);
		combos = TestSupport.find(page, Combo.class);
	}
}
