/*
 * Abstract hook whose subclasses act on a Maven Model passed to update.
 */
package com.privavik.eclipse.maven.core;

import org.apache.maven.model.Model;

public abstract class ProjectUpdater {

    public abstract void update(Model model);

}
