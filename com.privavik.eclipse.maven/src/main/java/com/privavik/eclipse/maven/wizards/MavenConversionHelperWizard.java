/*
 * Converts an existing Java project to Maven through two pages: a warning page, then a POM page
 * that builds the Maven model. The POM page's packaging depends on the project's natures: "ejb"
 * for an EJB project and "war" for anything else. On finish, the wizard posts a runnable to the
 * SWT display queue. That runnable reads the model from the POM page and passes it to
 * ConversionHelper once for each EJB or web nature the project has. The banner image is loaded
 * once for the class, in a static block.
 */
package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.core.portability.NewElementWizard;
import com.privavik.eclipse.core.portability.NewWizardMessages;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.j2eedt.core.builder.J2EEProjectModel;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.core.ConversionHelper;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.maven.model.Model;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

@SuppressWarnings({ "restriction" })
public class MavenConversionHelperWizard extends NewElementWizard implements IExecutableExtension 
{

	// Shared by every instance of the wizard; it stays null if the icon URL cannot be built.
	static public ImageDescriptor newWebProjectDesc;
	static
	{
		URL installURL = null;
		URL url = null;
		try
		{
			// The icon path is resolved against the root entry of the j2eedt core bundle, so the
			// image comes from that bundle rather than from this plugin.
			installURL = Platform.getBundle("com.privavik.eclipse.j2eedt.core").getEntry("/"); //$NON-NLS-1$
			url = new URL(installURL, "icons/wizban/new_web_project.gif");
			newWebProjectDesc = ImageDescriptor.createFromURL(url);
		}
		catch (MalformedURLException e)
		{
			// ignored: the wizard simply has no banner image
		}
	}

	private IWebProject webProject;
	private MavenPomMigrationWizardPage mavenPage;
	private MavenMigrationWarningPage page;
	private IJavaProject javaProject;
	private J2EEProjectModel model;
	private Model mavenModel;
	
	
	// The project is kept because both page creation and migration check its natures.
	public MavenConversionHelperWizard(IJavaProject javaProject, ISelection selection) 
	{
		setWindowTitle(Messages.MavenConversionProjectWizard_window_title);
		this.javaProject = javaProject;
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) 
	{
		super.init(workbench, currentSelection);
		initializeDefaultPageImageDescriptor();
		vU.B__111164asdlkfjw2asl_23(true, true);
	}

	protected void initializeDefaultPageImageDescriptor() 
	{
		setDefaultPageImageDescriptor(newWebProjectDesc);
	}

	// The warning page is added before the POM page so it is shown first; canFinish compares the
	// current page against it.
	public void addPages() {
	    super.addPages();
	    createMavenWarningPage();
	    createMavenPage();
	}
	
	protected final void createMavenWarningPage() {
		page = new MavenMigrationWarningPage();
		addPage(page);
	}

	protected final void createMavenPage()
	{
		// An EJB nature selects "ejb" packaging; every other project, including a plain web
		// project, gets "war".
		if(J2EEProjectUtil.hasEJBNature(javaProject.getProject()))
		{	mavenPage = new MavenPomMigrationWizardPage(javaProject,"ejb");
		}else
		{
			mavenPage = new MavenPomMigrationWizardPage(javaProject,"war");
		}
		if(mavenPage != null)
		{
			addPage(mavenPage);
		}
	}
	
	protected void finishPage(final IProgressMonitor monitor) throws InterruptedException, CoreException
	{
	    finishPage(monitor, null);
	}
    
	protected void updateModel()
	{
		model.setName(javaProject.getProject().getName());
	}
	
	// The migration is posted to the display queue and runs later, not inside this call; the POM
	// page's model is read only when the runnable executes.
	protected void finishPage(final IProgressMonitor monitor, final List extraModules) throws InterruptedException, CoreException
	{
        SWTUtil.postOnDisplayQueue(new Runnable() {
            
        	// migrate the project to Maven
        	public void run() {
        		mavenModel = mavenPage.getModel();
            	migrateToMaven(mavenModel);
            }});
	}
	private void migrateToMaven(Model mavenModel)
	{
		// The nature checks are independent: a project with both natures is migrated twice, EJB
		// first and web second, and a project with neither is left unchanged.
		boolean hasEJBNature = J2EEProjectUtil.hasEJBNature(javaProject.getProject());
		if(hasEJBNature)
		{
			ConversionHelper.migrateEJBProjectToMaven(mavenModel, javaProject);
		}
		boolean hasWebNature = J2EEProjectUtil.hasWebNature(javaProject.getProject());
		if(hasWebNature)
		{
			ConversionHelper.migrateWebProjectToMaven(mavenModel, javaProject);
		}
	}
	// Any failure during finish is reported with the generic NewElementWizard error title and
	// message.
	protected void handleFinishException(Shell shell, InvocationTargetException e) 
	{
		String title= NewWizardMessages.NewElementWizard_op_error_title; 
		String message= NewWizardMessages.NewElementWizard_op_error_message; 
		ExceptionHandler.handle(e, getShell(), title, message);
	}
	
	/**
	 * @see IWizard#canFinish
	 */	
	public boolean canFinish() {
		// Finishing is blocked while the warning page is showing, so the user must reach the POM
		// page, which then decides through its own completeness.
		if (getContainer().getCurrentPage() == page) {
			return false;
		} else {
			return mavenPage.isPageComplete();
		}
	}
	
	
	// The workspace root is the widest scheduling rule, so it covers every resource the conversion
	// may touch.
	protected ISchedulingRule getSchedulingRule() {
		return Util.getWorkspace().getRoot();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException
	{	
	}
	
	public IWebProject getWebProject()
	{
		return webProject;
	}

	public IWizardPage getMavenPage() {
		return mavenPage;
	}
}
