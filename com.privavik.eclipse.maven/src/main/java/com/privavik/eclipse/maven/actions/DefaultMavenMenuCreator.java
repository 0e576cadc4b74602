package com.privavik.eclipse.maven.actions;

import org.eclipse.jface.action.IMenuManager;

public class DefaultMavenMenuCreator extends AbstractMavenMenuCreator {

	/**
	 * Adds no entries, so the given menu manager is left unchanged.
	 */
	@Override
	public void createMenu(IMenuManager mgr) {
		
	}

}
