/*
 * String keys for the Maven JDK preference and three capability IDs; M4M_CAPABILITIES also serves
 * as a preference key in M2EclipseDelegate.
 */
package com.privavik.eclipse.maven.core;

public interface IPreferenceConstants {

    public static final String KEY_MAVEN_JDK = "preferences.maven.jdk";
    public static final String M4M_CAPABILITIES = "com.privavik.eclipse.capability.pro.maven";
    public static final String M2E_CAPABILITIES = "com.privavik.eclipse.maven.m2eclipse";
    public static final String COMMON_CAPABILITIES = "com.privavik.eclipse.maven.common";
    
}
