/*
 * Shows a read-only notice for the Maven conversion: an info icon and the warning text inside a
 * bordered group, with no input fields. The page marks itself incomplete, but canFlipToNextPage
 * still allows moving past it.
 */
package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.maven.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class MavenMigrationWarningPage extends WizardPage {

	private Text messageText;
	/**
	 * Only its label control is created, placed beside the icon as the notice text.
	 */
	private StringDialogField noteDF;

	public MavenMigrationWarningPage() {
		super("wizardPage");
		setTitle(Messages.MavenConversionPage_title);
		setDescription(Messages.MavenConversionWizardPage_description);

	}

	public void createControl(Composite parent) {
		// The outer container uses three columns with no margins. Inside the group, the icon row
		// spans all three columns and uses its own two-column grid for the icon and the text.
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.makeColumnsEqualWidth = false;

		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(layout);

		Group composite = new Group(container, SWT.NULL);
		composite.setLayout(new GridLayout(3, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);

		Composite iconComposite = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		iconComposite.setLayout(gl);
		GridData iconRowData = new GridData(GridData.FILL_HORIZONTAL);
		iconRowData.horizontalSpan = 3;
		iconComposite.setLayoutData(iconRowData);
		Label warningLabel = new Label(iconComposite, SWT.NONE);
		warningLabel.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK));
		warningLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		this.noteDF = new StringDialogField();
		this.noteDF.setLabelText(Messages.MavenConversionWarningText);
		GridData noteData = new GridData(GridData.FILL_HORIZONTAL);
		// Width hint in pixels for the notice label.
		noteData.widthHint = 350;
		this.noteDF.getLabelControl(iconComposite).setLayoutData(noteData);

		setControl(container);
		setPageComplete(false);

	}
	
	/**
	 * Returns true regardless of completeness, so Next stays available even though the
	 * constructor-free setup marks the page incomplete.
	 */
	public boolean canFlipToNextPage() {
		return true;
	}

}
