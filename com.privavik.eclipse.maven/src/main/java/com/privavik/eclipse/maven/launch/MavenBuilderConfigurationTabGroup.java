/*
 * Extends the m2e Maven builder tab group so that new configurations get the same VM defaults as
 * ordinary Maven launches, through the shared configureVM step.
 */
package com.privavik.eclipse.maven.launch;

import com.privavik.eclipse.core.vU;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class MavenBuilderConfigurationTabGroup extends
  org.eclipse.m2e.ui.internal.launch.MavenBuilderConfigurationTabGroup {
  
	@Override
	public ILaunchConfigurationTab[] getTabs() {
		vU.BP__111164asdlkfjw2asl_23(true, true);
		return super.getTabs();
	}
	
  @Override
public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	super.setDefaults(configuration);
	// Runs after the inherited defaults so its VM attributes replace any set there.
	MavenLaunchConfigurationTabGroup.configureVM(configuration);
  }
}
