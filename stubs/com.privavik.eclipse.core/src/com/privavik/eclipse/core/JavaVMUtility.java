// Stand-in for the vendor's JRE helper: JRE container paths and the JDK test (an install with bin/javac).
package com.privavik.eclipse.core;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;

public final class JavaVMUtility {
	private JavaVMUtility() {
	}

	public static IPath encode(IVMInstall install) {
		return JavaRuntime.newJREContainerPath(install);
	}

	public static IVMInstall decode(IPath path) {
		return JavaRuntime.getVMInstall(path);
	}

	public static boolean isJDK(IVMInstall install) {
		File home = install == null ? null : install.getInstallLocation();
		return home != null && (new File(home, "bin/javac").isFile() || new File(home, "bin/javac.exe").isFile()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
