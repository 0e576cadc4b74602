// Stand-in for m2e's POM editor page factory: registered at extension point
// org.eclipse.m2e.editor.pageFactories (element "factory", attribute "class").
package org.eclipse.m2e.editor.pom;

public abstract class MavenPomEditorPageFactory {
	public abstract void addPages(MavenPomEditor pomEditor);
}
