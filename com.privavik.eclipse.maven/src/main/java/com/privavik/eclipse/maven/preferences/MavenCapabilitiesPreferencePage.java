/*
 * Puts a capability checkbox above the inherited Maven preference page, whose contents go into a
 * group below it. The result of vU.BP__111164asdlkfjw2asl_23 decides the checkbox state. When it
 * is true, the checkbox is enabled and shows the stored preference. Otherwise it is disabled and
 * checked, and a licence message is shown. performOk works out which workbench activities to
 * enable or disable, posts that change to the display queue, stores the checkbox value, and then
 * runs the inherited performOk.
 */
package com.privavik.eclipse.maven.preferences;

import com.privavik.eclipse.core.ui.util.PlatformSWTUtil;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.j2eedt.core.MavenUtil;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.core.MavenCore;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IMutableActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class MavenCapabilitiesPreferencePage extends MainPreferencePage implements
        IWorkbenchPreferencePage {

    private Button m4mCapabilities;

    public MavenCapabilitiesPreferencePage() {
        super();
        super.setTitle( Messages.MavenCapabilitiesPreferencePage_title);
    }

    private boolean isPro() {
        return vU.BP__111164asdlkfjw2asl_23( false, false);
    }

    @Override
    protected Control createContents( Composite parent ) {
        Composite composite = new Composite( parent, SWT.NONE);
        composite.setLayout( new GridLayout( 1, false));
        GridData compositeData = new GridData( SWT.FILL, SWT.BEGINNING, true, false);
        composite.setLayoutData( compositeData);
        m4mCapabilities = createCheckbox( 
                composite,
                Messages.MavenCapabilitiesPreferencePage_label_enable_m4m, 
                Messages.MavenCapabilitiesPreferencePage_description_enable_m4m);
        Composite supercomposite = new Composite( parent, SWT.NONE);
        supercomposite.setLayout( new GridLayout( 1, false));
        GridData superCompositeData = new GridData( SWT.FILL, SWT.BEGINNING, true, false);
        supercomposite.setLayoutData( superCompositeData);
        Group groupcomposite = new Group( supercomposite, SWT.NONE);
        GridData groupData = new GridData( SWT.FILL, SWT.BEGINNING, true, false);
        groupcomposite.setLayoutData(groupData );
        groupcomposite.setLayout( new GridLayout( 1, false) );
        super.createContents( groupcomposite);
        refresh( composite);
        return parent;
    }

    /**
     * Reads the stored capability flag and sets the checkbox from it, or adds a message composite
     * to the same composite.
     */
    private void refresh( Composite composite ) {
        boolean m4Preference = MavenCore.getDefault().getPreferenceStore().getBoolean( "com.privavik.eclipse.capability.pro.maven"); //$NON-NLS-1$
        if( isPro()) {
            // Within this branch isPro() is true, so the checkbox is enabled.
            m4mCapabilities.setEnabled( isPro());
            m4mCapabilities.setSelection( m4Preference);
         } else {
             m4mCapabilities.setEnabled( false);
             m4mCapabilities.setSelection( true);
             PlatformSWTUtil.createMessageCompositeWithIcon( composite, 1, -1, SWT.NONE, "IMG_OBJS_INFO_TSK", MavenUtil.getLicenseMessage()); //$NON-NLS-1$
         }
    }

    /**
     * The label's widthHint of 100 makes long descriptions wrap instead of widening the page.
     */
    private Button createCheckbox( Composite parent, String name, String description ) {
        Group composite = new Group( parent, SWT.NONE);
        GridData data = new GridData( SWT.FILL, SWT.BEGINNING, true, false);
        composite.setLayoutData( data);
        composite.setLayout( new GridLayout( 1, false));
        Button checkbox = new Button( composite, SWT.CHECK);
        checkbox.setLayoutData( new GridData( GridData.FILL_HORIZONTAL));
        checkbox.setText( name);
        Label label = new Label( composite, SWT.WRAP);
        GridData layoutData = new GridData( SWT.FILL, SWT.FILL, false, false);
        layoutData.widthHint = 100;
        label.setLayoutData( layoutData);
        label.setText( description);
        return checkbox;
    }

    public void init( IWorkbench workbench ) {
    }

    @Override
    public boolean performOk() {
        final Set<String> toEnable = new TreeSet<String>();
        final Set<String> toDisable = new TreeSet<String>( 
                Arrays.asList( new String [] {
                        "com.privavik.eclipse.maven.common", //$NON-NLS-1$
                        "com.privavik.eclipse.maven.m2eclipse", //$NON-NLS-1$
                        "com.privavik.eclipse.capability.pro.maven" //$NON-NLS-1$
                } ));
        
        toEnable.add("com.privavik.eclipse.maven.common"); //$NON-NLS-1$
        toEnable.add("com.privavik.eclipse.maven.m2eclipse"); //$NON-NLS-1$
        
        if (m4mCapabilities.getSelection()) {
            toEnable.add("com.privavik.eclipse.capability.pro.maven"); //$NON-NLS-1$
        }
        
        toDisable.removeAll(toEnable);
        
        SWTUtil.postOnDisplayQueue( new Runnable(){
            public void run() {
                updateEnablement(toEnable, toDisable);
            }
            
        });
        MavenCore.getDefault().getPreferenceStore().setValue( "com.privavik.eclipse.capability.pro.maven", m4mCapabilities.getSelection()); //$NON-NLS-1$
        return super.performOk();
    }

    /**
     * The working copy is used only to read the current ids, which are copied into a new set.
     * toEnable is added before toDisable is removed, so an id in both ends up disabled.
     */
    private void updateEnablement( Collection<String> toEnable, Collection<String> toDisable ) {
        IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
        IMutableActivityManager manager = activitySupport.createWorkingCopy();
        Set enabledActivityIds = new TreeSet( manager.getEnabledActivityIds());
        enabledActivityIds.addAll( toEnable);
        enabledActivityIds.removeAll( toDisable);
        activitySupport.setEnabledActivityIds( enabledActivityIds);
    }

    @Override
    protected void performDefaults() {
        super.performDefaults();
        m4mCapabilities.setSelection( true);
    }

}
