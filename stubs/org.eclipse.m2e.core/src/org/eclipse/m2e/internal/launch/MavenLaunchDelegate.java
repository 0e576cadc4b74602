// Stand-in for m2e's Maven launch delegate: runs `mvn -B <goals>` in the configured base directory
// with the configured JRE as JAVA_HOME, as a process of the launch (output in the console).
package org.eclipse.m2e.internal.launch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.m2e.core.internal.embedder.LocalMaven;

public class MavenLaunchDelegate extends LaunchConfigurationDelegate {
	/** Base directory of the run (variables such as ${workspace_loc:/p} are substituted). */
	public static final String ATTR_POM_DIR = "M2_POM_DIR";
	/** Goals, separated by blanks. */
	public static final String ATTR_GOALS = "M2_GOALS";

	/**
	 * The mode is ignored, so a debug launch runs like a plain run; m2e's delegate starts Maven
	 * inside a Java VM it can debug, and also reads profiles, properties and offline settings.
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		String dirName = configuration.getAttribute(ATTR_POM_DIR, "");
		dirName = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(dirName);
		File dir = new File(dirName);
		if (dirName.isEmpty() || !dir.isDirectory())
			throw new CoreException(Status.error("Base directory not found: " + dirName));
		String goals = configuration.getAttribute(ATTR_GOALS, "").trim();
		List<String> cmd = LocalMaven.command(goals.isEmpty() ? null : Arrays.asList(goals.split("\\s+")), null);

		Map<String, String> env = DebugPlugin.getDefault().getLaunchManager().getNativeEnvironmentCasePreserved();
		String jre = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH,
				(String) null);
		if (jre != null && !jre.isEmpty()) {
			IVMInstall vm = JavaRuntime.getVMInstall(Path.fromPortableString(jre));
			if (vm != null && vm.getInstallLocation() != null)
				env.put("JAVA_HOME", vm.getInstallLocation().getAbsolutePath());
		}
		List<String> envp = new ArrayList<>();
		env.forEach((k, v) -> envp.add(k + '=' + v));

		Process process = DebugPlugin.exec(cmd.toArray(new String[0]), dir, envp.toArray(new String[0]));
		IProcess p = DebugPlugin.newProcess(launch, process, String.join(" ", cmd));
		p.setAttribute(IProcess.ATTR_CMDLINE, String.join(" ", cmd));
	}
}
