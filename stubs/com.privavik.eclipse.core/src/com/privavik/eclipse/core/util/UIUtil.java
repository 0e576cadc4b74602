// Stand-in for the vendor's core plug-in: UI helper.
package com.privavik.eclipse.core.util;

import org.eclipse.swt.widgets.Shell;

public final class UIUtil {
	private UIUtil() {
	}

	public static Shell getActiveShell() {
		return Util.getActiveShell();
	}
}
