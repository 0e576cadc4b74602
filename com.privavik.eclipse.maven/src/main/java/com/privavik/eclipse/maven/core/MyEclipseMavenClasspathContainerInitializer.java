/*
 * Hooks m2e's Maven classpath container initialization. For Maven containers it queues the project
 * for a local repository update and schedules a repository update job at most once per class load.
 * If the project still has the legacy nature "com.privavik.eclipse.maven.maven2Nature", a
 * background job swaps it for m2e's nature. The inherited initialize runs afterwards in every
 * case. The once-only guard combines a static flag with the ALREADY_INITED_KEY preference.
 */
package com.privavik.eclipse.maven.core;

import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.project.UpdateMavenRepositoryJob;

import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.eclipse.m2e.jdt.internal.MavenClasspathContainerInitializer;
import org.eclipse.m2e.jdt.internal.MavenClasspathHelpers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class MyEclipseMavenClasspathContainerInitializer extends MavenClasspathContainerInitializer {
    
    public static final String ALREADY_INITED_KEY = "maven.repository.updated"; //$NON-NLS-1$

    /**
     * Shared by all instances; together with the synchronized method it lets at most one update
     * job be scheduled per load of this class, even while the preference stays unset.
     */
    private static boolean checkedRepository = false;

    private static final Logger log = LoggerFactory.getLogger(MyEclipseMavenClasspathContainerInitializer.class);

    @Override
    public void initialize(IPath containerPath, IJavaProject project) {
        // Containers that are not Maven ones skip both steps below but still reach
        // super.initialize.
        if (MavenClasspathHelpers.isMaven2ClasspathContainer(containerPath)) {
            // the repository update job is scheduled only once
            checkLocalRepository(project);

            // upgrade the legacy maven nature to the m2e nature
            try {
                IProject p = project.getProject();
                if (p.hasNature("com.privavik.eclipse.maven.maven2Nature")) {
                   upgradeProject(p);
                   
                }
            }
            catch (CoreException ex) {
                // A failed nature check is logged, and container initialization still proceeds.
                log.error("", ex);
            }
        }
        
        super.initialize(containerPath, project);
    }

    private static synchronized void checkLocalRepository(IJavaProject project) {
        // Queuing happens on every call; only the job scheduling is guarded.
        UpdateMavenRepositoryJob.queueProjectForUpdates(project.getProject());
        if (!MavenCore.getDefault().getPreferenceStore().getBoolean(ALREADY_INITED_KEY)
                && !checkedRepository) {
            checkedRepository = true;
            new UpdateMavenRepositoryJob(project.getProject()).schedule();
                
        }
    }

    /**
     * Runs as a hidden system job holding the workspace root rule, so it waits for and blocks any
     * job locking a workspace resource while the description changes.
     */
    private void upgradeProject(final IProject project) {
        Job job = new Job(MessageFormat.format(Messages.MyEclipseMavenClasspathContainerInitializer_label_upgrade_project_job, project.getName())) {

            protected IStatus run(IProgressMonitor monitor) {
                try {
                    IProjectDescription description = project.getDescription();
                    String[] natureIds = description.getNatureIds();
                    // Replaces the legacy ID in place, so the nature keeps its position in the
                    // list.
                    for(int i=0; i<natureIds.length; i++) {
                        if (natureIds[i].equals("com.privavik.eclipse.maven.maven2Nature")) {
                            natureIds[i] = IMavenConstants.NATURE_ID;
                        }
                    }
                    description.setNatureIds(natureIds);
                    project.setDescription(description, new NullProgressMonitor());
                }
                catch (CoreException ex) {
                    log.error("", ex);
                }
                
                // OK is returned even after a logged failure, so the job never reports an error
                // status.
                return Status.OK_STATUS;
            }

        };
        job.setSystem(true);
        job.setUser(false);
        job.setRule(project.getWorkspace().getRoot());
        job.schedule();
    }

}
