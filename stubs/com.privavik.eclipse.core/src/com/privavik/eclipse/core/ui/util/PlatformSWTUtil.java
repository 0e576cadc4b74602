// Stand-in for the vendor's core plug-in: a message row with a workbench shared icon.
package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public final class PlatformSWTUtil {
	private PlatformSWTUtil() {
	}

	/**
	 * A composite spanning columns grid columns of parent, holding the shared image of that
	 * ISharedImages key and a wrapping label (widthHint as in GridData, -1 for none).
	 */
	public static Composite createMessageCompositeWithIcon(Composite parent, int columns, int widthHint, int style,
			String sharedImageKey, String message) {
		Composite c = new Composite(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		c.setLayout(layout);
		GridData cd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		cd.horizontalSpan = Math.max(1, columns);
		c.setLayoutData(cd);
		Label icon = new Label(c, SWT.NONE);
		icon.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(sharedImageKey));
		icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		Label text = new Label(c, SWT.WRAP);
		GridData td = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		td.widthHint = widthHint > 0 ? widthHint : SWT.DEFAULT;
		text.setLayoutData(td);
		text.setText(message == null ? "" : message); //$NON-NLS-1$
		return c;
	}
}
