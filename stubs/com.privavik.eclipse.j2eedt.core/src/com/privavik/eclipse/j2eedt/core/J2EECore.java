// Stand-in for the vendor's J2EE tooling: web and EJB projects (spec level from a project
// setting) and the project templates' output folders.
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;

public class J2EECore {
	public static final String PLUGIN_ID = "com.privavik.eclipse.j2eedt.core"; //$NON-NLS-1$
	/** Project setting (node PLUGIN_ID) holding the spec level; 5.0 when unset. */
	public static final String SPEC_KEY = "j2ee.spec"; //$NON-NLS-1$

	private static final J2EECore INSTANCE = new J2EECore();

	public static J2EECore getDefault() {
		return INSTANCE;
	}

	public IWebProject getWebProject(IProject project) {
		return new Project(project);
	}

	public IEJBProject getEJBProject(IProject project) {
		return new Project(project);
	}

	public WebTemplateData getWebProjectTemplateData() {
		return new WebTemplateData();
	}

	public EJBTemplateData getEJBProjectTemplateData() {
		return new EJBTemplateData();
	}

	public static class WebTemplateData {
		public String getOutputDir(String webRoot) {
			return webRoot + "/WEB-INF/classes"; //$NON-NLS-1$
		}
	}

	public static class EJBTemplateData {
		public String getOutputDir() {
			return "bin"; //$NON-NLS-1$
		}
	}

	private static class Project implements IWebProject, IEJBProject {
		private final IProject project;

		Project(IProject project) {
			this.project = project;
		}

		public IProject getProject() {
			return project;
		}

		public String getJ2EESpec() {
			return new ProjectScope(project).getNode(PLUGIN_ID).get(SPEC_KEY, "5.0"); //$NON-NLS-1$
		}

		public boolean isJ2EE13Spec() {
			return "1.3".equals(getJ2EESpec()); //$NON-NLS-1$
		}

		public boolean isJ2EE14Spec() {
			return "1.4".equals(getJ2EESpec()); //$NON-NLS-1$
		}
	}
}
