// Stand-in for m2e's POM editor: a form editor for pom.xml whose pages come from the registered page
// factories, with a plain overview page when none adds a page.
package org.eclipse.m2e.editor.pom;

import org.apache.maven.model.Model;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.editor.IFormPage;

public class MavenPomEditor extends FormEditor {
	public static final String EXTENSION_POINT = "org.eclipse.m2e.editor.pageFactories";

	/**
	 * m2e's editor always adds its own overview, dependency and pom.xml source pages besides the
	 * factories' pages, whereas this stub shows its overview page only when no factory added a
	 * page.
	 */
	@Override
	protected void addPages() {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			if (!"factory".equals(element.getName()))
				continue;
			try {
				((MavenPomEditorPageFactory) element.createExecutableExtension("class")).addPages(this);
			} catch (CoreException | RuntimeException e) {
				MavenPluginActivator.log("POM editor page factory failed: " + element.getAttribute("class"), e);
			}
		}
		if (getPageCount() == 0)
			addPomPage(new OverviewPage(this));
	}

	public void addPomPage(IFormPage page) {
		try {
			addPage(page);
		} catch (PartInitException e) {
			MavenPluginActivator.log(e.getMessage(), e);
		}
	}

	/** The model of the edited pom.xml (helper of the stand-in). */
	Model readModel() throws CoreException {
		if (!(getEditorInput() instanceof IFileEditorInput))
			throw new CoreException(Status.error("Not a workspace file"));
		return MavenPlugin.getMavenModelManager().readMavenModel(((IFileEditorInput) getEditorInput()).getFile());
	}

	/**
	 * Saving does nothing here and Save As is disallowed, while m2e's POM editor writes the edited
	 * pom.xml back.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/** Shows the POM's coordinates. */
	static class OverviewPage extends FormPage {
		OverviewPage(MavenPomEditor editor) {
			super(editor, "org.eclipse.m2e.editor.pom.overview", "Overview");
		}

		@Override
		protected void createFormContent(IManagedForm managedForm) {
			managedForm.getForm().setText("Overview");
			managedForm.getForm().getBody().setLayout(new GridLayout(2, false));
			try {
				Model m = ((MavenPomEditor) getEditor()).readModel();
				String[][] rows = { { "Group Id:", m.getGroupId() }, { "Artifact Id:", m.getArtifactId() },
						{ "Version:", m.getVersion() }, { "Packaging:", m.getPackaging() } };
				for (String[] row : rows) {
					managedForm.getToolkit().createLabel(managedForm.getForm().getBody(), row[0]);
					managedForm.getToolkit().createLabel(managedForm.getForm().getBody(), row[1] == null ? "" : row[1]);
				}
			} catch (CoreException e) {
				managedForm.getForm().setMessage(e.getMessage(), IMessageProvider.ERROR);
			}
		}
	}
}
