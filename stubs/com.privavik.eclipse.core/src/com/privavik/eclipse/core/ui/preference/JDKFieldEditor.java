// Stand-in for the vendor's core plug-in: a field editor with a read-only combo of the installed
// JDKs; it stores the chosen JDK's JRE container path (JavaVMUtility.encode), or "" for none.
package com.privavik.eclipse.core.ui.preference;

import com.privavik.eclipse.core.JavaVMUtility;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class JDKFieldEditor extends FieldEditor {
	// Set in doFillIntoGrid, which the super constructor calls: no initializers here.
	private Combo combo;
	private List<String> values;

	/** The last flag (the caller passes true) does not change anything: the list always holds JDKs only. */
	public JDKFieldEditor(String name, String labelText, Composite parent, boolean jdksOnly) {
		super(name, labelText, parent);
	}

	protected void adjustForNumColumns(int numColumns) {
		((GridData) combo.getLayoutData()).horizontalSpan = Math.max(1, numColumns - 1);
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent).setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = Math.max(1, numColumns - 1);
		combo.setLayoutData(gd);
		combo.setFont(parent.getFont());
		values = new ArrayList<String>();
		for (IVMInstallType type : JavaRuntime.getVMInstallTypes())
			for (IVMInstall vm : type.getVMInstalls())
				if (JavaVMUtility.isJDK(vm)) {
					values.add(JavaVMUtility.encode(vm).toString());
					combo.add(vm.getName());
				}
	}

	private void select(String value) {
		int i = values.indexOf(value);
		if (i < 0 && value != null && value.length() > 0) {
			IVMInstall vm = JavaVMUtility.decode(new Path(value));
			if (vm != null)
				i = values.indexOf(JavaVMUtility.encode(vm).toString());
		}
		if (i >= 0)
			combo.select(i);
		else
			combo.deselectAll();
	}

	protected void doLoad() {
		select(getPreferenceStore().getString(getPreferenceName()));
	}

	protected void doLoadDefault() {
		select(getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	protected void doStore() {
		int i = combo.getSelectionIndex();
		getPreferenceStore().setValue(getPreferenceName(), i >= 0 ? values.get(i) : ""); //$NON-NLS-1$
	}

	public int getNumberOfControls() {
		return 2;
	}
}
