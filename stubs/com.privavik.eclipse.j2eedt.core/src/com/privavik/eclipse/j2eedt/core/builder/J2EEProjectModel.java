// Stand-in for the vendor's J2EE tooling: what a project wizard collects for a new or converted
// J2EE project. The Maven model is kept as Object (this bundle does not depend on Maven).
package com.privavik.eclipse.j2eedt.core.builder;

import com.privavik.eclipse.j2eedt.core.J2EELibrary;

public class J2EEProjectModel {
	private String name;
	private String javaVersion;
	private J2EELibrary library;
	private Object mavenModel;
	private String sourceFolderPathString = "src"; //$NON-NLS-1$
	private boolean myEclipseMaven = true;
	private String j2eeSpec = "5.0"; //$NON-NLS-1$

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getJavaVersion() { return javaVersion; }
	public void setJavaVersion(String javaVersion) { this.javaVersion = javaVersion; }

	public J2EELibrary getLibrary() { return library; }
	public void setLibrary(J2EELibrary library) { this.library = library; }

	public Object getMavenModel() { return mavenModel; }
	public void setMavenModel(Object mavenModel) { this.mavenModel = mavenModel; }

	public String getSourceFolderPathString() { return sourceFolderPathString; }
	public void setSourceFolderPathString(String path) { this.sourceFolderPathString = path; }

	/** The full Maven layout (as an existing web or EJB project has it); on by default. */
	public boolean isMyEclipseMaven() { return myEclipseMaven; }
	public void setMyEclipseMaven(boolean myEclipseMaven) { this.myEclipseMaven = myEclipseMaven; }

	/** "1.3", "1.4", "5.0" or "6.0". */
	public String getJ2EESpec() { return j2eeSpec; }
	public void setJ2EESpec(String spec) { this.j2eeSpec = spec; }

	public boolean isJ2EE13Spec() { return "1.3".equals(j2eeSpec); } //$NON-NLS-1$
	public boolean isJ2EE14Spec() { return "1.4".equals(j2eeSpec); } //$NON-NLS-1$
	public boolean isJavaEE5Spec() { return "5.0".equals(j2eeSpec); } //$NON-NLS-1$
	public boolean isJavaEE6Spec() { return "6.0".equals(j2eeSpec); } //$NON-NLS-1$
}
