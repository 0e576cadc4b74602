package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.maven.Messages;

import org.apache.maven.model.Model;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Group id, artifact id and version of a Maven artifact, each in an editable combo.
 */
public class MavenArtifactComponent extends Composite {

	private final Combo groupIdCombo;
	private final Combo artifactIdCombo;
	private final Combo versionCombo;

	/**
	 * With readOnly set the three combos are disabled.
	 */
	public MavenArtifactComponent(Composite parent, int style, boolean readOnly) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		groupIdCombo = createCombo(Messages.ImportJarMainWizardPage_label_group_id, readOnly);
		artifactIdCombo = createCombo(Messages.ImportJarMainWizardPage_label_artifact_id, readOnly);
		versionCombo = createCombo(Messages.ImportJarMainWizardPage_label_version, readOnly);
	}

	private Combo createCombo(String label, boolean readOnly) {
		new Label(this, SWT.NONE).setText(label);
		Combo combo = new Combo(this, SWT.BORDER);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.setEnabled(!readOnly);
		return combo;
	}

	public Combo getGroupIdCombo() {
		return groupIdCombo;
	}

	public Combo getArtifactIdCombo() {
		return artifactIdCombo;
	}

	public Combo getVersionCombo() {
		return versionCombo;
	}

	public String getGroupId() {
		return groupIdCombo.getText().trim();
	}

	public String getArtifactId() {
		return artifactIdCombo.getText().trim();
	}

	public String getVersion() {
		return versionCombo.getText().trim();
	}

	public void setGroupId(String groupId) {
		groupIdCombo.setText(groupId);
	}

	public void setArtifactId(String artifactId) {
		artifactIdCombo.setText(artifactId);
	}

	public void setVersion(String version) {
		versionCombo.setText(version);
	}

	/**
	 * The error for the first empty coordinate, in the order group id, artifact id, version; null
	 * when all three are filled in.
	 */
	public String getMissingCoordinateError() {
		if (Util.isNullOrEmpty(getGroupId()))
			return Messages.MavenPomWizardPage_error_group_id_required;
		if (Util.isNullOrEmpty(getArtifactId()))
			return Messages.MavenPomWizardPage_error_artifact_id_required;
		if (Util.isNullOrEmpty(getVersion()))
			return Messages.MavenPomWizardPage_error_version_required;
		return null;
	}

	/**
	 * A new POM 4.0.0 model with the three coordinates.
	 */
	public Model getModel() {
		Model model = new Model();
		model.setModelVersion("4.0.0"); //$NON-NLS-1$
		model.setGroupId(getGroupId());
		model.setArtifactId(getArtifactId());
		model.setVersion(getVersion());
		return model;
	}
}
