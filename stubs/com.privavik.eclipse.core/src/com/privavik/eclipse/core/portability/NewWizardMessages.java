// Stand-in for the vendor's portability layer: wizard error strings.
package com.privavik.eclipse.core.portability;

public final class NewWizardMessages {
	public static final String NewElementWizard_op_error_title = "Error"; //$NON-NLS-1$
	public static final String NewElementWizard_op_error_message = "The operation could not be completed."; //$NON-NLS-1$

	private NewWizardMessages() {
	}
}
