/*
 * Extends the m2e Maven launch tab group so that new configurations run on the Maven JDK rather
 * than on an explicitly chosen VM. configureVM holds that default and is static so the builder tab
 * group can apply it too, and both call it after the inherited setDefaults.
 */
package com.privavik.eclipse.maven.launch;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.maven.core.M2EclipseUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public class MavenLaunchConfigurationTabGroup extends
  org.eclipse.m2e.ui.internal.launch.MavenLaunchConfigurationTabGroup {
  
  @Override
  public ILaunchConfigurationTab[] getTabs() {
	  vU.BP__111164asdlkfjw2asl_23(true, true);
	  return super.getTabs();
  }
  
  @Override
  public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	  super.setDefaults(configuration);
	  configureVM(configuration);
  }
  
  public static void configureVM(ILaunchConfigurationWorkingCopy configuration) {
	  // clear the explicit VM selection and use the Maven JDK, if one is set
	  configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_NAME, (String) null);
	  configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE, (String) null);
	  IPath jdk = M2EclipseUtil.getMavenJDK();
	  // When getMavenJDK returns null, the container path is also set to null, leaving none of the
	  // three VM attributes with a value.
	  configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH, jdk != null ? jdk.toString() : null);
  }
}
