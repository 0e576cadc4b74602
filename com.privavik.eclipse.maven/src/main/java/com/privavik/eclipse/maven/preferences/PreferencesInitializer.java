package com.privavik.eclipse.maven.preferences;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.maven.core.IPreferenceConstants;
import com.privavik.eclipse.maven.core.MavenCore;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Initializes the default preference values for the Maven core plugin.
 */
public class PreferencesInitializer extends AbstractPreferenceInitializer {

	/**
	 * Only the JDK default is computed here; no other default is set by this initializer.
	 */
	@Override
	public void initializeDefaultPreferences() {
		getDefaultJDK();
	}
	
	/**
	 * Obtain the default JDK on the system. If the default VM install is not JDK,
	 * try to find a JDK installation among the VM installations. If found, set it;
	 * otherwise keep the empty value.
	 */
	private void getDefaultJDK(){
		// Stays null when no JDK is found, so no default is written and the preference keeps its
		// empty value.
		IVMInstall inst = null;
		IVMInstall defaultVMInstall = JavaRuntime.getDefaultVMInstall();
		if(!JavaVMUtility.isJDK(defaultVMInstall)){

			IVMInstallType[] installTypes = JavaRuntime.getVMInstallTypes();
			// The labeled break leaves both loops at once, so the first JDK in install-type order
			// wins.
			search:
			for (int i = 0; i < installTypes.length; i++) {
				IVMInstallType installType = installTypes[i];

				IVMInstall[] installs = installType.getVMInstalls();
				for (int j = 0; j < installs.length; j++) {
					IVMInstall install = installs[j];
					
					if( JavaVMUtility.isJDK(install) ){
						inst = install;
						break search;
					}
				}
		       }
			
		}else
			inst = defaultVMInstall;
		
		if(inst!=null)
			MavenCore.getDefault().getPreferenceStore().setDefault(
					IPreferenceConstants.KEY_MAVEN_JDK, JavaVMUtility.encode(inst).toString()
				);
	}

}
