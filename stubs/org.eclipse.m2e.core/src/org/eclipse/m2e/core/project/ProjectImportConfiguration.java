// Stand-in for m2e's ProjectImportConfiguration: the project name for a new Maven project.
package org.eclipse.m2e.core.project;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ProjectImportConfiguration {
	private String projectNameTemplate;

	public void setProjectNameTemplate(String projectNameTemplate) {
		this.projectNameTemplate = projectNameTemplate;
	}

	/** The template when set, else the model's artifactId. */
	public String getProjectName(Model model) {
		// The template comes back unchanged, while m2e's own class replaces placeholders such as
		// [artifactId] and [version] in it.
		if (projectNameTemplate != null && !projectNameTemplate.isEmpty())
			return projectNameTemplate;
		return model == null ? null : model.getArtifactId();
	}

	public IStatus validateProjectName(Model model) {
		String name = getProjectName(model);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IStatus status = workspace.validateName(name == null ? "" : name, IResource.PROJECT);
		if (!status.isOK())
			return status;
		if (workspace.getRoot().getProject(name).exists())
			return Status.error("A project with the name '" + name + "' already exists in the workspace.");
		return Status.OK_STATUS;
	}

	public IProject getProject(IWorkspaceRoot root, Model model) {
		return root.getProject(getProjectName(model));
	}
}
