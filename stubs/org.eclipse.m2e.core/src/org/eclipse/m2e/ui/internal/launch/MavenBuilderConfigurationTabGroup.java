// Stand-in for m2e's Maven builder tab group: the same tabs as the launch tab group. A builder that
// a project's Builders page has just made (marked "editedByExternalToolsMainTab") gets the group's
// defaults when it is first shown, and stays in the project's builder folder. With no build-options
// tab, a builder runs on full, incremental and automatic builds.
package org.eclipse.m2e.ui.internal.launch;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class MavenBuilderConfigurationTabGroup extends MavenLaunchConfigurationTabGroup {
	private static final String FIRST_EDIT = "editedByExternalToolsMainTab";
	private static final String RUN_BUILD_KINDS = "org.eclipse.ui.externaltools.ATTR_RUN_BUILD_KINDS";

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		super.setDefaults(configuration);
		configuration.setAttribute(RUN_BUILD_KINDS, "full,incremental,auto,");
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			if (configuration instanceof ILaunchConfigurationWorkingCopy copy && copy.getAttribute(FIRST_EDIT, false)) {
				IFile file = copy.getFile();
				setDefaults(copy);
				copy.removeAttribute(FIRST_EDIT);
				if (file != null)
					copy.setContainer(file.getParent());
			}
		} catch (CoreException e) {
			// a configuration that does not read keeps what it has
		}
		super.initializeFrom(configuration);
	}
}
