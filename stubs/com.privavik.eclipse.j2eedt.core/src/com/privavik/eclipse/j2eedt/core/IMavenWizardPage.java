// Stand-in for the vendor's J2EE tooling: the Maven page a project wizard shows.
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.jface.wizard.IWizardPage;

public interface IMavenWizardPage extends IWizardPage {
}
