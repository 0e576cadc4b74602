/*
 * Offers a command that converts a selected Java web or EJB project to Maven through a wizard. The
 * workbench calls setActivePart and selectionChanged, which store the part, action and selection
 * in fields; selectionChanged also decides the enablement and keeps javaProject only for eligible
 * projects. run then works from that stored state, so it relies on selectionChanged having run
 * first. basicRun wraps the wizard in the J2EEProjectUtil upgrade protocol: once
 * beginProjectUpgrade succeeds, each of the three paths after it reports back with either
 * projectUpgraded or projectUpgradeCanceled.
 */
package com.privavik.eclipse.maven.actions;

import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.j2eedt.core.builder.J2EEProjectModel;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.wizards.MavenConversionHelperWizard;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

@SuppressWarnings("restriction")
public class AddMavenCapabilitiesActionDelegate extends LicenseValidatingActionDelegate implements IWorkbenchWindowActionDelegate {

    private IJavaProject javaProject;
    private IAction action;
    private IWorkbenchPart part;
    private ISelection selection;
    private J2EEProjectModel model;
    private Model mavenModel;
 

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction theAction) {
        // preRunValidate comes from the superclass and runs before the conversion on every call;
        // basicRun does not depend on its result.
        preRunValidate();
        basicRun();
    }  

    public void basicRun() {
        if (javaProject == null) {
            return;
        }
        // A false result stops the run before any wizard opens. Because the upgrade was never
        // begun, no cancel call is made on this path.
        if (!J2EEProjectUtil.beginProjectUpgrade(javaProject.getProject(), this))
            return;
        // This check comes after beginProjectUpgrade succeeds, so this exit must report a cancel
        // to close the upgrade that was begun.
        if (pomExists(javaProject)) {
            J2EEProjectUtil.projectUpgradeCanceled(javaProject.getProject(), this);
            return;
        }
        // When no part has been set, as for a window-level action, the dialog is parented on the
        // active shell instead.
        Shell shell = part != null ? part.getSite().getShell() : Util.getActiveShell(); 
        IProject project = javaProject.getProject();
        
		MavenConversionHelperWizard wizard = new MavenConversionHelperWizard(javaProject, selection);
		
        WizardDialog dialog = new WizardDialog(shell, wizard);
        if (dialog.open() == Window.OK) {
            J2EEProjectUtil.projectUpgraded(project, this);
            // Disables the action once the conversion is confirmed; the next selectionChanged
            // recomputes the enablement from the project's new natures.
            setActionEnabled(action, false);
            Util.reselectProject(part, action, selection);
        } else {
            J2EEProjectUtil.projectUpgradeCanceled(project, this);
        }
    }

    /**
     * Tests for pom.xml at the project root and returns true whenever that file exists. The
     * warning is queued with asyncExec, so it appears after the caller returns. It is only shown
     * when this method runs on a UI thread, where Display.getCurrent is non-null.
     */
    private boolean pomExists(IJavaProject javaProject) {
        IFile pomfile = javaProject.getProject().getFile(new Path("pom.xml"));
        if (pomfile.exists()) {
        	final Shell shell = UIUtil.getActiveShell(); 
        	Display display = Display.getCurrent();
        	if (display != null) {
        		display.asyncExec(new Runnable() {
        			public void run() {
        				MessageDialog.openWarning(shell, 
        						Messages.M2EclipseUtil_title_pom_already_exists, 
        						Messages.M2EclipseUtil_error_pom_already_exists);
        			}
        		});
        	}
            return true;
        }
        return false;
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
    }

    public void selectionChanged(IAction theAction, ISelection theSelection) {
        this.action = theAction;
        this.selection = theSelection;
        boolean ok = theSelection instanceof IStructuredSelection;
        if (!ok) {
            setActionEnabled(action, false);
            return;
        }
        // Cleared before the try block, so an exception thrown partway through leaves no stale
        // project from an earlier selection for run to act on.
        javaProject = null;
        try {
            IResource resource = Util.extractSelection(theSelection);
            if (resource == null) {
                setActionEnabled(action, false);
                return;
            }
            IProject project = resource.getProject();
            javaProject = Util.getJavaProject(project);
            // Keeps the project only if the check allows Maven support and the project exists, is
            // open and passes testProjectNature. Otherwise javaProject becomes null, and the next
            // line disables the action.
            if( !isM2SupportPossible() || !(project != null && project.isOpen() && testProjectNature(project)))
                javaProject = null;
            setActionEnabled(action, javaProject != null);
        } catch (Exception e) {
            setActionEnabled(action, false);
            return;
        }
    }  

    private boolean testProjectNature(IProject project ) throws CoreException {
        // Passes only Java projects that carry the web or the EJB nature and not the m2e Maven
        // nature. For example, a Java project with the web nature but no Maven nature returns
        // true, while the same project once converted returns false.
        if( !project.hasNature("org.eclipse.jdt.core.javanature")
            || !(project.hasNature("com.privavik.eclipse.j2eedt.core.webnature") || project.hasNature("com.privavik.eclipse.j2eedt.core.ejbnature"))
            || project.hasNature(IMavenConstants.NATURE_ID) )
           return false;
        return true;
    }

    public Model getMavenModel(IProject project) {
        return mavenModel;
    }
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        part = targetPart;
    }

    
    // Asks the license check whether Maven support may be offered.
    private boolean isM2SupportPossible() {
    	return vU.BP__111164asdlkfjw2asl_23(false, false);
    }
}
