/*
 * Plugin-relative path of the banner image for the new library wizard.
 */
package com.privavik.eclipse.maven.core;

public interface Images {

    public static final String LIBRARY_WIZARD_BANNER = "/icons/new_library_project_banner.gif"; //$NON-NLS-1$
}
