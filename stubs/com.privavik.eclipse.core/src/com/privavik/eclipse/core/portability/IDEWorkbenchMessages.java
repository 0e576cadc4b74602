// Stand-in for the vendor's portability layer: new-project page strings.
package com.privavik.eclipse.core.portability;

public final class IDEWorkbenchMessages {
	public static final String WizardNewProjectCreationPage_nameLabel = "&Project name:"; //$NON-NLS-1$
	public static final String WizardNewProjectCreationPage_browseLabel = "B&rowse..."; //$NON-NLS-1$
	public static final String WizardNewProjectCreationPage_directoryLabel = "Select the location directory."; //$NON-NLS-1$
	public static final String WizardNewProjectCreationPage_projectNameEmpty = "Project name must be specified"; //$NON-NLS-1$
	public static final String WizardNewProjectCreationPage_projectExistsMessage = "A project with that name already exists in the workspace."; //$NON-NLS-1$
	public static final String WizardNewProjectCreationPage_projectLocationEmpty = "Project location directory must be specified"; //$NON-NLS-1$
	public static final String ProjectLocationSelectionDialog_locationError = "Invalid project location"; //$NON-NLS-1$

	private IDEWorkbenchMessages() {
	}
}
