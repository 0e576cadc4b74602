/*
 * Extends m2e's Maven preference page with a JDK choice kept in this plugin's own store. The
 * constructor wraps the page's store in a CombiningPreferenceStore so the JDK key's string values
 * go to MavenCore's store. createFieldEditors adds a separator and the JDK editor after the
 * inherited editors. initialize then binds that editor directly to MavenCore's store.
 */
package com.privavik.eclipse.maven.preferences;

import com.privavik.eclipse.core.ui.preference.JDKFieldEditor;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.core.IPreferenceConstants;
import com.privavik.eclipse.maven.core.MavenCore;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.m2e.core.ui.internal.preferences.MavenPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

public class MainPreferencePage extends MavenPreferencePage
{

	private JDKFieldEditor jdkFieldEditor;

	public MainPreferencePage() {
		super();
		updatePreferenceStorage( MavenCore.getDefault().getPreferenceStore(), new String[] { IPreferenceConstants.KEY_MAVEN_JDK});
	}

	@Override
	public void createFieldEditors()
	{
		super.createFieldEditors();
		addSeparator();
		jdkFieldEditor = new JDKFieldEditor( IPreferenceConstants.KEY_MAVEN_JDK,
				Messages.MainPreferencePage_label_maven_jdk, getFieldEditorParent(), true);
		addField( jdkFieldEditor);
	}

	/**
	 * The page's store becomes one that keeps the listed keys in the given store and every other
	 * key in the page's own store.
	 */
	private void updatePreferenceStorage( IPreferenceStore store, String[] keys)
	{
		setPreferenceStore( new CombiningPreferenceStore( getPreferenceStore(), store, keys));
	}

	private void addSeparator()
	{
		Label separator = new Label( getFieldEditorParent(), SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData separatorGridData = new GridData();
		// Spans four grid columns of the field editor parent.
		separatorGridData.horizontalSpan = 4;
		separatorGridData.grabExcessHorizontalSpace = true;
		separatorGridData.horizontalAlignment = GridData.FILL;
		separatorGridData.verticalIndent = 10;
		separator.setLayoutData( separatorGridData);
	}

	@Override
	protected void initialize()
	{
		super.initialize();
		// The field is null until createFieldEditors runs. Setting the store after the inherited
		// initialization binds the JDK editor straight to the plugin store instead of the combined
		// one.
		if( jdkFieldEditor != null) {
			jdkFieldEditor.setPreferenceStore( MavenCore.getDefault().getPreferenceStore());
		}
	}

}
