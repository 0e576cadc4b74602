// Stand-in for the vendor's portability layer: a new-element wizard base. performFinish runs
// finishPage in the wizard container on the UI thread (fork=false), as a workspace operation under
// getSchedulingRule().
package com.privavik.eclipse.core.portability;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public abstract class NewElementWizard extends Wizard implements INewWizard {
	private IWorkbench workbench;
	private IStructuredSelection selection;

	public NewElementWizard() {
		setNeedsProgressMonitor(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	protected abstract void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException;

	/** The rule finishPage runs under: the workspace root. */
	protected ISchedulingRule getSchedulingRule() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	public boolean performFinish() {
		WorkspaceModifyOperation op = new WorkspaceModifyOperation(getSchedulingRule()) {
			protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException {
				finishPage(monitor);
			}
		};
		try {
			if (getContainer() != null)
				getContainer().run(false, true, op);
			else
				op.run(new NullProgressMonitor());
			return true;
		} catch (InvocationTargetException e) {
			handleFinishException(getShell(), e);
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}

	protected void handleFinishException(Shell shell, InvocationTargetException e) {
		Throwable t = e.getTargetException();
		MessageDialog.openError(shell, NewWizardMessages.NewElementWizard_op_error_title,
				NewWizardMessages.NewElementWizard_op_error_message + (t != null && t.getMessage() != null ? "\n" + t.getMessage() : "")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
