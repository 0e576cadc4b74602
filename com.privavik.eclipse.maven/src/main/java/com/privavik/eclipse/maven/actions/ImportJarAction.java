/*
 * Opens the Import JAR to Maven wizard, from either a workbench window or an object contribution.
 * init stores a window and setActivePart stores a part, and each of them sets the shell that
 * parents the dialog. run resolves a structured selection from those sources, then initializes the
 * wizard with a workbench and that selection.
 */
package com.privavik.eclipse.maven.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.maven.wizards.ImportJarToMavenWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class ImportJarAction extends ActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate {
	
	public final static String ID = ImportJarAction.class.getName();

	private IWorkbenchWindow window;
	private Shell shell;

	private IWorkbenchPart targetPart;

	private IStructuredSelection selection;

	public void init(IWorkbenchWindow window) {
		this.window = window;
		this.shell = window.getShell();
	}

	public void run(IAction action) {
		vU.BP__111164asdlkfjw2asl_23(true, true);

		ISelection selection = this.selection; 
		// The selection comes from the window's selection service when a window is set, otherwise
		// from the part's provider, and otherwise from setSelection.
		if (this.window != null)
			selection = this.window.getSelectionService().getSelection();
		else if (this.targetPart != null)
			selection = this.targetPart.getSite().getSelectionProvider().getSelection();
		// Non-structured selections become null, so the cast passed to wizard.init cannot fail.
		if (!(selection instanceof IStructuredSelection))
			selection = null;

		ImportJarToMavenWizard wizard = new ImportJarToMavenWizard();
		// The workbench comes from the window, or else from the part's window; with neither, the
		// wizard receives null.
		wizard.init(this.window != null ? this.window.getWorkbench() : (this.targetPart != null ? this.targetPart.getSite().getWorkbenchWindow().getWorkbench() : null), (IStructuredSelection) selection);

		WizardDialog wizardDialog = new WizardDialog(this.shell, wizard);
		wizardDialog.open();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
		// Overrides any shell set by init, so the dialog is parented by the most recently supplied
		// source.
		this.shell = targetPart.getSite().getShell();
	}

	public void setSelection( IStructuredSelection selection ) {
		this.selection = selection;
	}
}
