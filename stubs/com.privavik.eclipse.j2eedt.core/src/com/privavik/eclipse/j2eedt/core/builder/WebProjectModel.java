// Stand-in for the vendor's J2EE tooling: the model of a web project (adds the web root).
package com.privavik.eclipse.j2eedt.core.builder;

public class WebProjectModel extends J2EEProjectModel {
	private String webRoot = "WebRoot"; //$NON-NLS-1$

	public String getWebRoot() { return webRoot; }
	public void setWebRoot(String webRoot) { this.webRoot = webRoot; }
}
