// Stand-in for m2e's Maven builder tab group: the same tabs as the launch tab group.
package org.eclipse.m2e.ui.internal.launch;

public class MavenBuilderConfigurationTabGroup extends MavenLaunchConfigurationTabGroup {
}
