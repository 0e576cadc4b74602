// Stand-in for the vendor's core plug-in: runs code on the display thread.
package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public final class SWTUtil {
	private SWTUtil() {
	}

	private static Display display() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
	}

	/** Runs r later on the display thread (asyncExec). */
	public static void postOnDisplayQueue(Runnable r) {
		display().asyncExec(r);
	}

	/** Runs r now when on the UI thread, else waits for it on the display thread (syncExec). */
	public static void invokeOnDisplayThread(Runnable r) {
		if (Display.getCurrent() != null)
			r.run();
		else
			display().syncExec(r);
	}
}
