/*
 * Writes a pom with two dependencies into a fresh workspace project and opens it in the m2e POM
 * editor. It then switches to the dependency graph page and reads the child items of the first
 * tree's top item. Each direct dependency must appear in declaration order as
 * groupId:artifactId:version, followed by its scope in parentheses. After each test the editors
 * are closed unsaved and the project is deleted with its contents, so the next run starts from an
 * empty workspace.
 */
package com.privavik.eclipse.maven.tests;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.m2e.editor.pom.DependencyGraphPage;
import org.eclipse.m2e.editor.pom.MavenPomEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

public class PomEditorTest {

	@After
	public void tearDown() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		ResourcesPlugin.getWorkspace().getRoot().getProject("pomed").delete(true, true, null);
	}

	@Test
	public void openingAPomShowsItsDependenciesOnTheGraphPage() throws Exception {
		String pom = "<project><modelVersion>4.0.0</modelVersion><groupId>org.example</groupId>"
				+ "<artifactId>app</artifactId><version>1.0</version><dependencies>"
				+ "<dependency><groupId>junit</groupId><artifactId>junit</artifactId><version>4.13.2</version><scope>test</scope></dependency>"
				+ "<dependency><groupId>org.example</groupId><artifactId>util</artifactId><version>1.0</version></dependency>"
				+ "</dependencies></project>";
		IFile file = TestSupport.createProject("pomed").getFile("pom.xml");
		file.create(new ByteArrayInputStream(pom.getBytes("UTF-8")), true, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The cast holds only while a file named pom.xml opens in MavenPomEditor by default; any
		// other editor fails here with ClassCastException.
		MavenPomEditor editor = (MavenPomEditor) IDE.openEditor(page, file);

		IFormPage graph = editor.setActivePage(DependencyGraphPage.PAGE_ID);
		// The first Tree found depth first is taken, and its single top item holds the direct
		// dependencies as children.
		TreeItem root = TestSupport.find((Composite) graph.getPartControl(), Tree.class).get(0).getItem(0);
		List<String> items = new ArrayList<>();
		for (TreeItem item : root.getItems())
			items.add(item.getText());
		// The second dependency declares no scope and is still listed as (compile).
		assertEquals(List.of("junit:junit:4.13.2 (test)", "org.example:util:1.0 (compile)"), items);
	}
}
