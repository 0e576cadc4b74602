package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.j2eedt.core.IMavenWizardPage;
import com.privavik.eclipse.maven.Messages;

import org.apache.maven.model.Model;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Asks for the group id, artifact id and version of a new project's POM; the packaging (ear, war or
 * ejb) is given by the caller. The page is complete only while all three are filled in.
 */
public class MavenPomWizardPage extends WizardPage implements IMavenWizardPage {

	private final String packaging;
	protected MavenArtifactComponent artifactComponent;
	private Model model;

	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			validate();
		}
	};

	public MavenPomWizardPage(String packaging) {
		this("mavenPomPage", packaging); //$NON-NLS-1$
		setTitle(Messages.MavenPomWizardPage_title);
		setDescription(Messages.MavenPomWizardPage_description);
	}

	protected MavenPomWizardPage(String pageName, String packaging) {
		super(pageName);
		this.packaging = packaging;
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		createHeader(composite);
		artifactComponent = new MavenArtifactComponent(composite, SWT.NONE, false);
		artifactComponent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		initializeValues();
		artifactComponent.getGroupIdCombo().addModifyListener(listener);
		artifactComponent.getArtifactIdCombo().addModifyListener(listener);
		artifactComponent.getVersionCombo().addModifyListener(listener);
		createFooter(composite);
		setControl(composite);
		validate();
	}

	/** Room for controls above the coordinates; none here. */
	protected void createHeader(Composite composite) {
	}

	/** Room for controls below the coordinates; none here. */
	protected void createFooter(Composite composite) {
	}

	/** Fills the coordinates before the first validation; nothing here. */
	protected void initializeValues() {
	}

	protected void validate() {
		String error = artifactComponent.getMissingCoordinateError();
		setErrorMessage(error);
		setPageComplete(error == null);
		model = artifactComponent.getModel();
		model.setPackaging(packaging);
	}

	/**
	 * The POM model from the page's coordinates and the packaging, as last validated; it stays
	 * readable after the page's controls are disposed (the conversion reads it after Finish).
	 */
	public Model getModel() {
		return model;
	}
}
