// Stand-in for the vendor's core plug-in: an object action delegate base. preRunValidate asks the
// licence check stand-in (which always refuses); its answer is not used and nothing passes it.
package com.privavik.eclipse.core.ui.action;

import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public abstract class LicenseValidatingActionDelegate extends ActionDelegate implements IObjectActionDelegate {

	protected void preRunValidate() {
		vU.BP__111164asdlkfjw2asl_23(true, true);
	}

	protected void setActionEnabled(IAction action, boolean enabled) {
		if (action != null)
			action.setEnabled(enabled);
	}
}
