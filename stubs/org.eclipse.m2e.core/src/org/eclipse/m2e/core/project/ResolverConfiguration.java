// Stand-in for m2e's ResolverConfiguration: settings handed to enableMavenNature (the stand-in keeps them only).
package org.eclipse.m2e.core.project;

public class ResolverConfiguration {
	@SuppressWarnings("unused")
	private boolean resolveWorkspaceProjects;
	@SuppressWarnings("unused")
	private String activeProfiles = "";

	public void setResolveWorkspaceProjects(boolean resolveWorkspaceProjects) {
		this.resolveWorkspaceProjects = resolveWorkspaceProjects;
	}

	public void setActiveProfiles(String activeProfiles) {
		this.activeProfiles = activeProfiles;
	}
}
