/*
 * Gives the m2e POM editor one added page, a dependency graph page, each time the editor asks this
 * factory for its pages.
 */
package com.privavik.eclipse.maven.editor;

import org.eclipse.m2e.editor.pom.DependencyGraphPage;
import org.eclipse.m2e.editor.pom.MavenPomEditor;
import org.eclipse.m2e.editor.pom.MavenPomEditorPageFactory;

public class PrivavikMavenPomEditorPageFactory extends MavenPomEditorPageFactory {

    /* (non-Javadoc)
     * @see org.eclipse.m2e.editor.pom.MavenPomEditorPageFactory#addPages(org.eclipse.m2e.editor.pom.MavenPomEditor)
     */
    public void addPages(MavenPomEditor pomEditor) {
        pomEditor.addPomPage(new DependencyGraphPage(pomEditor));
    }

}
