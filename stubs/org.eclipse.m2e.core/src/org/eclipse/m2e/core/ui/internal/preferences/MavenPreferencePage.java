// Stand-in for m2e's Maven preference page: one field, stored in the stand-in activator's preference store.
package org.eclipse.m2e.core.ui.internal.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class MavenPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	public MavenPreferencePage() {
		super(GRID);
		setPreferenceStore(MavenPluginActivator.getDefault().getPreferenceStore());
	}

	@Override
	public void createFieldEditors() {
		// Only the offline setting is offered; m2e's own Maven page has several more.
		addField(new BooleanFieldEditor(IMavenConstants.PREF_OFFLINE, "&Offline", getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
}
