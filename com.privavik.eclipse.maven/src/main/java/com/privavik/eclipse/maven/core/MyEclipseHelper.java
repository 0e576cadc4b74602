/*
 * Implements two Helper hooks. A missing system-scoped com.sun:tools dependency triggers
 * M2EclipseUtil.showMissingToolsJar, and updateMavenContext sets "java.home" from the JDK
 * configured for Maven when it resolves to a VM install.
 */
package com.privavik.eclipse.maven.core;

import com.privavik.eclipse.core.JavaVMUtility;

import java.io.File;
import java.util.Map;

import org.apache.maven.artifact.Artifact;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.launching.IVMInstall;
import org.maven.ide.eclipse.extensions.Helper;

public class MyEclipseHelper implements Helper {

	public MyEclipseHelper() {
	}


	public boolean handleMissingDependency(Artifact dependency) {
		if ("system".equals(dependency.getScope())
				&& "com.sun".equals(dependency.getGroupId())
				&& "tools".equals(dependency.getArtifactId()))
		{
			M2EclipseUtil.showMissingToolsJar();
		}
		// False is returned in every case, including after the notice.
		return false;
	}
	
	@SuppressWarnings("unchecked")
	public void updateMavenContext(Map context) {
		IPath mavenJDK = M2EclipseUtil.getMavenJDK();
		if(mavenJDK != null)
		{
			IVMInstall vm = JavaVMUtility.decode(mavenJDK);
			if(vm != null)
			{
				// The stored value is the install's bin subfolder, not the install root.
				File installLocation = new File(vm.getInstallLocation(), "bin");
        		context.put("java.home", installLocation.toString());
			}
		}
	}
}
