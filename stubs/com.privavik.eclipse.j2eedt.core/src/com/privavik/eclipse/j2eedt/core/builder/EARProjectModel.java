// Stand-in for the vendor's J2EE tooling: the model of an enterprise application project, with
// its EJB and web module models (either may be null) and its Maven module projects, each a Map
// with keys MAP_MODEL (the Maven model) and MAP_PROJECT (the IProject).
package com.privavik.eclipse.j2eedt.core.builder;

import java.util.List;

@SuppressWarnings("rawtypes")
public class EARProjectModel extends J2EEProjectModel {
	public static final String MAP_MODEL = "MAP_MODEL"; //$NON-NLS-1$
	public static final String MAP_PROJECT = "MAP_PROJECT"; //$NON-NLS-1$

	private EJBProjectModel ejbModel;
	private WebProjectModel webModel;
	private List mavenWebModuleModels;
	private List mavenEjbModuleModels;

	public EJBProjectModel getEJBModel() { return ejbModel; }
	public void setEJBModel(EJBProjectModel ejbModel) { this.ejbModel = ejbModel; }

	public WebProjectModel getWebModel() { return webModel; }
	public void setWebModel(WebProjectModel webModel) { this.webModel = webModel; }

	public List getMavenWebModuleModels() { return mavenWebModuleModels; }
	public void setMavenWebModuleModels(List models) { this.mavenWebModuleModels = models; }

	public List getMavenEjbModuleModels() { return mavenEjbModuleModels; }
	public void setMavenEjbModuleModels(List models) { this.mavenEjbModuleModels = models; }
}
