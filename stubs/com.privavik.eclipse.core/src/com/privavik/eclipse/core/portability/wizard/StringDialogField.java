// Stand-in for the vendor's portability layer: a dialog field that shows a (wrapping) label.
package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class StringDialogField {
	private String labelText = ""; //$NON-NLS-1$
	private Label label;

	public void setLabelText(String text) {
		labelText = text == null ? "" : text; //$NON-NLS-1$
		if (label != null && !label.isDisposed())
			label.setText(labelText);
	}

	/** The label, created in parent on the first call. */
	public Control getLabelControl(Composite parent) {
		if (label == null) {
			label = new Label(parent, SWT.LEFT | SWT.WRAP);
			label.setFont(parent.getFont());
			label.setText(labelText);
		}
		return label;
	}
}
