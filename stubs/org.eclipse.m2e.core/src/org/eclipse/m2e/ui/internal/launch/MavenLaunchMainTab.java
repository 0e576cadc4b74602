// Stand-in for m2e's Maven launch main tab: base directory and goals as two text fields.
package org.eclipse.m2e.ui.internal.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.m2e.internal.launch.MavenLaunchDelegate;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MavenLaunchMainTab extends AbstractLaunchConfigurationTab {
	private Text baseDir;
	private Text goals;

	/**
	 * Only the base directory and goals can be edited; m2e's main tab also has profiles, user
	 * settings, offline, skip tests and a parameters table.
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		baseDir = field(composite, "&Base directory:");
		goals = field(composite, "&Goals:");
		setControl(composite);
	}

	private Text field(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(e -> updateLaunchConfigurationDialog());
		return text;
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			baseDir.setText(configuration.getAttribute(MavenLaunchDelegate.ATTR_POM_DIR, ""));
			goals.setText(configuration.getAttribute(MavenLaunchDelegate.ATTR_GOALS, ""));
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(MavenLaunchDelegate.ATTR_POM_DIR, baseDir.getText());
		configuration.setAttribute(MavenLaunchDelegate.ATTR_GOALS, goals.getText());
	}

	public String getName() {
		return "Main";
	}
}
