package com.privavik.eclipse.maven.tests;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Shared set-up for the tests: workspace projects, a temporary local Maven repository, and
 * waiting for the jobs and UI events that the jobs leave behind.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * A new open project with the given natures (none when empty), replacing one of the same name.
	 */
	public static IProject createProject(String name, String... natureIds) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		if (natureIds.length > 0) {
			IProjectDescription description = project.getDescription();
			description.setNatureIds(natureIds);
			project.setDescription(description, null);
		}
		return project;
	}

	/**
	 * Points Maven runs at a new empty local repository; returns its folder.
	 */
	public static File useTemporaryRepository() throws Exception {
		File repository = Files.createTempDirectory("repo").toFile();
		System.setProperty("maven.repo.local", repository.getAbsolutePath());
		return repository;
	}

	/**
	 * Runs the UI event loop until all jobs are done and no event is pending (five minutes at most).
	 */
	public static void waitForJobs() throws Exception {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 300000;
		do {
			while (display != null && display.readAndDispatch()) {
			}
			Thread.sleep(50);
		} while (!Job.getJobManager().isIdle() && System.currentTimeMillis() < end);
		while (display != null && display.readAndDispatch()) {
		}
		ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	/**
	 * The controls of the given type below the parent, depth first.
	 */
	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	/**
	 * A wizard dialog over the workbench window whose Finish button and Next step the tests use.
	 */
	public static final class Dialog extends WizardDialog {
		public Dialog(IWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		}

		public Button finish() {
			return getButton(IDialogConstants.FINISH_ID);
		}

		public void next() {
			nextPressed();
		}
	}
}
