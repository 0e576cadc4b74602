// Stand-in for m2e's dependency graph page: the POM's dependencies as a tree
// ("groupId:artifactId:version" with the scope) under the project's own coordinates.
package org.eclipse.m2e.editor.pom;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;

public class DependencyGraphPage extends FormPage {
	public static final String PAGE_ID = "org.eclipse.m2e.editor.pom.dependencyGraph";

	public DependencyGraphPage(MavenPomEditor editor) {
		super(editor, PAGE_ID, "Dependency Graph");
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		managedForm.getForm().setText("Dependency Graph");
		managedForm.getForm().getBody().setLayout(new FillLayout());
		Tree tree = managedForm.getToolkit().createTree(managedForm.getForm().getBody(), SWT.BORDER);
		try {
			Model model = ((MavenPomEditor) getEditor()).readModel();
			TreeItem root = new TreeItem(tree, SWT.NONE);
			root.setText(coordinates(model.getGroupId(), model.getArtifactId(), model.getVersion()));
			for (Dependency d : model.getDependencies()) {
				String scope = d.getScope() == null ? "compile" : d.getScope();
				new TreeItem(root, SWT.NONE)
						.setText(coordinates(d.getGroupId(), d.getArtifactId(), d.getVersion()) + " (" + scope + ")");
			}
			root.setExpanded(true);
		} catch (CoreException e) {
			managedForm.getForm().setMessage(e.getMessage(), IMessageProvider.ERROR);
		}
	}

	private static String coordinates(String groupId, String artifactId, String version) {
		return groupId + ":" + artifactId + ":" + version;
	}
}
