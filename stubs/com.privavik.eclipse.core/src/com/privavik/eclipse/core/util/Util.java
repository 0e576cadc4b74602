// Stand-in for the vendor's core plug-in: small workspace, selection and workbench helpers.
package com.privavik.eclipse.core.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;

public final class Util {
	private Util() {
	}

	/** The active workbench window's shell, else the display's active shell (may be null). */
	public static Shell getActiveShell() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null)
				return window.getShell();
			return PlatformUI.getWorkbench().getDisplay().getActiveShell();
		}
		return Display.getDefault().getActiveShell();
	}

	/** Sends the selection to the part's selection provider again, so its action delegates re-evaluate it. */
	public static void reselectProject(IWorkbenchPart part, IAction action, ISelection selection) {
		if (part == null || part.getSite() == null || selection == null)
			return;
		ISelectionProvider provider = part.getSite().getSelectionProvider();
		if (provider != null)
			provider.setSelection(selection);
	}

	/** The first selected element as a resource (directly, from a Java element or by adapting), else null. */
	public static IResource extractSelection(ISelection selection) {
		if (!(selection instanceof IStructuredSelection))
			return null;
		Object o = ((IStructuredSelection) selection).getFirstElement();
		if (o instanceof IResource)
			return (IResource) o;
		if (o instanceof IJavaElement)
			return ((IJavaElement) o).getResource();
		if (o instanceof IAdaptable)
			return ((IAdaptable) o).getAdapter(IResource.class);
		return null;
	}

	public static IJavaProject getJavaProject(IProject project) {
		return project == null ? null : JavaCore.create(project);
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True when the workbench activity is defined and enabled; true when no workbench runs. */
	public static boolean isCapabilityEnabled(String activityId) {
		if (!PlatformUI.isWorkbenchRunning())
			return true;
		IActivity activity = PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getActivity(activityId);
		return activity.isDefined() && activity.isEnabled();
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/** The first status of the highest severity (null entries skipped); OK when there is none. */
	public static IStatus findMostSevere(IStatus[] statuses) {
		IStatus max = null;
		if (statuses != null)
			for (IStatus s : statuses)
				if (s != null && (max == null || s.getSeverity() > max.getSeverity()))
					max = s;
		return max != null ? max : StatusInfo.OK_STATUS;
	}
}
