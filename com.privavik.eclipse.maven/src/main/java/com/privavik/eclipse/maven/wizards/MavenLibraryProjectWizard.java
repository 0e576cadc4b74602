/*
 * Creates a new Maven library project by running m2e on the quickstart archetype. performFinish
 * copies the page's location, import configuration and Maven model into fields before calling
 * super. finishPage then works only from those fields. It checks the project name, searches the
 * m2e archetype catalogs for the archetype, and schedules a WorkspaceJob that creates the project.
 * An invalid name, a missing archetype or a failed job each shows an error dialog, and in those
 * cases no project is created.
 */
package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.core.portability.NLS;
import com.privavik.eclipse.core.portability.NewElementWizard;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.core.Images;
import com.privavik.eclipse.maven.core.MavenCore;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.maven.archetype.catalog.Archetype;
import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.m2e.core.internal.archetype.ArchetypeCatalogFactory;
import org.eclipse.m2e.core.internal.archetype.ArchetypeManager;
import org.eclipse.m2e.core.project.ProjectImportConfiguration;
import org.eclipse.swt.widgets.Display;

public class MavenLibraryProjectWizard extends NewElementWizard {

	/**
	 * The artifact id that getArchetype searches for in every catalog.
	 */
	private static final String ARCHETYPE_ID = "maven-archetype-quickstart"; //$NON-NLS-1$

	private MavenLibraryProjectWizardPage mainPage;
	private Model model;
	private IPath location;
	private ProjectImportConfiguration configuration;
	
	public MavenLibraryProjectWizard() {
		vU.BP__111164asdlkfjw2asl_23(true, true);
		setWindowTitle( Messages.MavenLibraryProjectWizard_title );
		setDefaultPageImageDescriptor( MavenCore.getDefault().getImageDescriptor( Images.LIBRARY_WIZARD_BANNER ));
	}


	@Override
	public void addPages() {
		this.mainPage = new MavenLibraryProjectWizardPage();
		addPage(mainPage);
	}

	@Override
	public boolean performFinish() {
		// The location is null when the page says the project is in the workspace; otherwise it is
		// the chosen path, which is passed unchanged to createArchetypeProject.
		this.location = mainPage.isInWorkspace()? null : mainPage.getLocationPath();
		this.configuration = mainPage.getConfiguration();
		this.model = mainPage.getMavenModel();
		return super.performFinish();
	}
	
	@Override
	protected void finishPage(IProgressMonitor monitor)
			throws InterruptedException, CoreException {
		// The name is derived from the model by the import configuration and appears in both
		// failure messages.
		final String projectName = configuration.getProjectName(model);

		IStatus nameStatus = configuration.validateProjectName(model);
		// An invalid name stops here with a dialog, before any project handle or job is created.
		if (!nameStatus.isOK()) {
			MessageDialog.openError(getShell(), NLS.bind(org.eclipse.m2e.core.internal.Messages.wizardProjectJobFailed,
					projectName), nameStatus.getMessage());
			return;
		}
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		final IProject project = configuration.getProject(root, model);
		final Archetype archetype = getArchetype();
		if (archetype!=null){
			// These values are copied into final locals so the anonymous job can capture them;
			// they are fixed at this point, whereas location and configuration are read from
			// fields when the job runs.
			final String groupId = model.getGroupId();
			final String artifactId = model.getArtifactId();
			final String version = model.getVersion();
			Job job = new WorkspaceJob(NLS.bind(org.eclipse.m2e.core.internal.Messages.wizardProjectJobCreating, archetype.getArtifactId())) {
				@Override
				public IStatus runInWorkspace(IProgressMonitor monitor) {
					try {
						// groupId is passed twice; in m2e's signature the second occurrence is the
						// Java package, so a group "com.acme" also yields the package com.acme.
						MavenPlugin.getProjectConfigurationManager().createArchetypeProject(project, location, archetype, groupId,
								artifactId, version, groupId, new Properties(), configuration, monitor);
						return Status.OK_STATUS;
					} catch (CoreException ex) {
						// A CoreException becomes the job's result status, which the done listener
						// then reports to the user.
						return ex.getStatus();
					} finally {
						monitor.done();
					}
				}
			};
			// The listener may run outside the UI thread, so the error dialog is sent to the
			// display thread with asyncExec.
			job.addJobChangeListener( new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					final IStatus result = event.getResult();
					if( !result.isOK() ){
						Display.getDefault().asyncExec( new Runnable() {
							public void run() {
								MessageDialog.openError(getShell(),
										NLS.bind(org.eclipse.m2e.core.internal.Messages.wizardProjectJobFailed, projectName), result.getMessage());
							}
						});
					}
				}
			});
			job.schedule();
		}else{
			// No matching archetype was found in any catalog, so only an error is shown.
			SWTUtil.postOnDisplayQueue(new Runnable() {
				public void run() {
					MessageDialog.openError(getShell(),
							getWindowTitle(), 
							Messages.MavenLibraryProjectWizard_error_archetype_not_found);
				}
			});
		}
	}

	/**
	 * Returns the first archetype whose artifact id matches, following catalog iteration order,
	 * and null if none matches. A CoreException from reading a catalog passes on to finishPage's
	 * caller.
	 */
	private Archetype getArchetype() throws CoreException {
		ArchetypeManager archetypeManager = MavenPluginActivator.getDefault().getArchetypeManager();
		Collection<ArchetypeCatalogFactory> catalogs = archetypeManager.getArchetypeCatalogs();
		for (ArchetypeCatalogFactory archetypeCatalog : catalogs) {
			List<Archetype> archetypes = archetypeCatalog.getArchetypeCatalog().getArchetypes();
			for (Archetype archetype : archetypes) {
				if( archetype.getArtifactId().equals(ARCHETYPE_ID))
					return archetype;
			}
		}
		return null;
	}

}
