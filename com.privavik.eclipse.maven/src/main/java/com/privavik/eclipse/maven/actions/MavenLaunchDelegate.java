/*
 * Wraps the m2e Maven launch: before each launch it resolves the configuration's JRE container
 * path to a VM install and warns when that install is not a JDK, then always hands off to the
 * inherited launch, so the warning never blocks it.
 */
package com.privavik.eclipse.maven.actions;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.maven.core.M2EclipseUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;

public class MavenLaunchDelegate extends org.eclipse.m2e.internal.launch.MavenLaunchDelegate {
  @Override
  public void launch(ILaunchConfiguration configuration,
		  String mode,
		  ILaunch launch,
		  IProgressMonitor monitor)
  throws CoreException 
  {
	  // check if selected JDK is JDK or just JRE and warn the user
	  // if it appears to be a JRE
	  String path = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH, (String) null);
	  if (!Util.isNullOrEmpty(path)) {
		  IVMInstall javaInstall = JavaVMUtility.decode(new Path(path));
		  // A path that resolves to no install is passed over silently; only a resolved install
		  // that is not a JDK shows the warning.
		  if (javaInstall != null && !JavaVMUtility.isJDK(javaInstall)) {
			  M2EclipseUtil.showJDKWarning();
		  }
	  }
	  
	  super.launch(configuration, mode, launch, monitor);
  }
}
