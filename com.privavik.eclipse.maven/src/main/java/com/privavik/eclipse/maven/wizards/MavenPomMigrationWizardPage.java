/*
 * A subclass of MavenPomWizardPage that fills in its hooks: a header label naming the Java
 * project, an artifact id preset to the project name before the first validation, and a footer
 * group of status labels listing what the conversion changes. Two of those labels echo the current
 * artifact id and version. The overridden validate refreshes them after the base class has set the
 * error message and rebuilt the model, so they follow every coordinate edit.
 */
package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.maven.Messages;

import java.text.MessageFormat;

import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The POM page of the conversion wizard: the coordinates of the project's new POM, the artifact id
 * starting as the project name, and a list of what the conversion will update.
 */
public class MavenPomMigrationWizardPage extends MavenPomWizardPage {

	private final IJavaProject javaProject;
	private Label artifactStatus;
	private Label versionStatus;

	public MavenPomMigrationWizardPage(IJavaProject javaProject, String packaging) {
		super(Messages.MavenPomMigrationWizardPage_name, packaging);
		this.javaProject = javaProject;
		setTitle(Messages.MavenPomMigrationWizardPage_title);
		setDescription(Messages.MavenPomMigrationWizardPage_description);
	}

	@Override
	protected void createHeader(Composite composite) {
		new Label(composite, SWT.NONE).setText(Messages.MavenPomMigrationWizardPage_label_project + " " //$NON-NLS-1$
				+ javaProject.getElementName());
	}

	@Override
	protected void initializeValues() {
		// The base createControl calls this before attaching its modify listeners, so this setText
		// does not validate; the base's final validate picks it up.
		artifactComponent.setArtifactId(javaProject.getElementName());
	}

	@Override
	protected void createFooter(Composite composite) {
		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addStatus(group, Messages.MavenPomMigrationWizardPage_update_status_pom);
		addStatus(group, MessageFormat.format(Messages.MavenPomMigrationWizardPage_update_status_project,
				javaProject.getElementName()));
		// These start empty and are filled by validate, which the base class calls only after
		// createFooter returns.
		artifactStatus = addStatus(group, ""); //$NON-NLS-1$
		versionStatus = addStatus(group, ""); //$NON-NLS-1$
		// The source folder is looked up once, when the page is built, and is not refreshed
		// afterwards.
		addStatus(group, MessageFormat.format(Messages.MavenPomMigrationWizardPage_update_status_folder, getSourceFolder()));
		addStatus(group, Messages.MavenPomMigrationWizardPage_update_status_container);
	}

	private Label addStatus(Group group, String text) {
		Label label = new Label(group, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label.setText(text);
		return label;
	}

	/**
	 * The first source folder on the raw classpath, relative to the project.
	 */
	private String getSourceFolder() {
		try {
			for (IClasspathEntry entry : javaProject.getRawClasspath()) {
				// removeFirstSegments(1) drops the project segment, so /proj/src/main/java becomes
				// src/main/java. If there is no source entry, or the classpath cannot be read, the
				// label shows an empty folder name.
				if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE)
					return entry.getPath().removeFirstSegments(1).toString();
			}
		} catch (JavaModelException e) {
			// no source folder to show
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	protected void validate() {
		super.validate();
		// artifactStatus stays null until createFooter has run, so any earlier call does only the
		// base work.
		if (artifactStatus != null) {
			// Both labels show the trimmed values from the component, so an artifact id typed as "
			// demo " appears as demo.
			artifactStatus.setText(MessageFormat.format(Messages.MavenPomMigrationWizardPage_update_status_artifact,
					artifactComponent.getArtifactId()));
			versionStatus.setText(MessageFormat.format(Messages.MavenPomMigrationWizardPage_update_status_version,
					artifactComponent.getVersion()));
		}
	}
}
