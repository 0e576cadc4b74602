/*
 * Imports a jar or zip file into the Maven repository under the group, artifact and version
 * entered on one wizard page. The workbench calls init first to store the selection, and addPages
 * then uses a single selected file or package fragment root to preselect the archive on the page.
 * On finish the page values are captured, and the import runs in a forked container run, followed
 * by an update of the workspace index. Failures from the run are logged and reported in an error
 * dialog.
 */
package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.core.MavenCore;
import com.privavik.eclipse.maven.core.RepositoryUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.apache.maven.model.Dependency;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.internal.index.IndexManager;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportJarToMavenWizard extends Wizard implements IWizard, IImportWizard {

	private final ImportJarMainWizardPage mainPage = new ImportJarMainWizardPage();
	/**
	 * Null until init runs; addPages treats null as no preselection.
	 */
	private IStructuredSelection selection;
	
	/**
	 * The selection field is filled later by init, which runs before addPages.
	 */
	public ImportJarToMavenWizard(){
		vU.BP__111164asdlkfjw2asl_23(true, true);
		setWindowTitle( Messages.ImportJarToMavenWizard_title );
	}
	
	@Override
	public void addPages() {
		// Preselection happens only for a single selected element; anything else opens the page
		// empty.
		if(selection!=null){
			if(selection.size()==1){
				Object firstElement = selection.getFirstElement();
				if( firstElement instanceof IFile ){
					IFile f = (IFile) firstElement;
					String fileExtension = f.getFileExtension();
					// The extension check ignores case, so "LIB.JAR" qualifies, and a file with no
					// extension matches neither check.
					if("jar".equalsIgnoreCase(fileExtension) || "zip".equalsIgnoreCase(fileExtension))
						mainPage.setInitialWorkspaceSelection(f);
				}else if( firstElement instanceof IPackageFragmentRoot ){
					IPackageFragmentRoot root = (IPackageFragmentRoot) firstElement;
					// A root backed by a workspace resource is preselected only when that resource
					// is a file. A root with no resource is checked by the extension of its path
					// and preselected as a local file.
					IResource resource = root.getResource();
					if( resource!=null ){
						if( resource.getType()==IResource.FILE )
							mainPage.setInitialWorkspaceSelection( (IFile)resource );
					}else{
						IPath path = root.getPath();
						String extension = path.getFileExtension();
						if( "jar".equalsIgnoreCase(extension) || "zip".equalsIgnoreCase(extension) )
							mainPage.setInitialLocalFileSelection(path);
					}
						
				}
			}
		}
		addPage(mainPage);
	}
	
	@Override
	public boolean performFinish() {
		// The page values are read here, before the run starts, into final locals that the
		// runnable uses.
		final Dependency dependency = new Dependency();
		dependency.setArtifactId(mainPage.getArtifactId());
		dependency.setGroupId(mainPage.getGroupId());
		dependency.setVersion(mainPage.getVersion());
		final String path = mainPage.getPath();
		try {
			// Runs in a forked thread and cannot be cancelled; the import reports no progress of
			// its own, so the task is shown as indeterminate.
			getContainer().run(true, false, new IRunnableWithProgress() {
				
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {
					monitor.beginTask(MessageFormat.format(Messages.ImportJarToMavenWizard_label_jar_import_task, path ), IProgressMonitor.UNKNOWN);
					RepositoryUtil.importSingleJar(dependency, path, new NullProgressMonitor());
					// The task is closed before the index update, which reuses the same monitor.
					monitor.done();
					
					IndexManager indexManager = MavenPlugin.getIndexManager();
					// A failed index update is only logged; the jar import has already happened at
					// this point.
					try {
						indexManager.getWorkspaceIndex().updateIndex(true, monitor);
					} catch (CoreException e) {
						MavenCore.getDefault().log(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			MavenCore.getDefault().log(e);
			// The cause is the exception thrown inside run, so the dialog shows that instead of
			// the wrapper.
			MessageDialog.openError(getShell(), getWindowTitle(), e.getCause().toString());
			return false;
		} catch (InterruptedException e) {
			MavenCore.getDefault().log(e);
			MessageDialog.openError(getShell(), getWindowTitle(), e.toString());
			return false;
		}
		// A failed run is logged and shown, and keeps the wizard open.
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

}
