/*
 * Preference store that sends a fixed list of keys to a second store and all other keys to a
 * primary store. Only the string-level operations check the key list: contains, getString,
 * getDefaultString, isDefault, putValue, setToDefault and setValue(String, String). Typed getters
 * and setters, every setDefault, listeners and event firing always use the primary store. As a
 * result, a listed key read with getBoolean comes from the primary store, not from the delegate.
 * needsSaving combines both stores.
 */
package com.privavik.eclipse.maven.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;

public class CombiningPreferenceStore implements IPreferenceStore {

    /**
     * Primary store; it receives all listeners, typed values and defaults.
     */
    private final IPreferenceStore defaultStore;
    /**
     * Receives string-level operations for names in keys.
     */
    private final IPreferenceStore delegate;
    /**
     * Matched exactly with equals. It must not be null or contain null. The array is kept as
     * given, so later changes to it change the routing.
     */
    private final String[] keys;


    public CombiningPreferenceStore(IPreferenceStore defaultStore, IPreferenceStore delegate, String[] keys) {
        super();
        this.defaultStore = defaultStore;
        this.delegate = delegate;
        this.keys = keys;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#addPropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        // Listeners attach only to the primary store, so events fired by the delegate for listed
        // keys are not forwarded to them.
        defaultStore.addPropertyChangeListener(listener);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#contains(java.lang.String)
     */
    public boolean contains(String name) {
        if( shouldDelegate( name)) {
            return delegate.contains( name);
        } else {
            return defaultStore.contains( name);
        }
    }

    /**
     * Linear scan: with keys {"a","b"} and name "b" it returns true on the second comparison. A
     * null name returns false.
     */
    private boolean shouldDelegate(String name) {
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if( key.equals( name)) {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#firePropertyChangeEvent(java.lang.String, java.lang.Object, java.lang.Object)
     */
    public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
        // Fires on the primary store only, even for listed keys.
        defaultStore.firePropertyChangeEvent(name, oldValue, newValue);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getBoolean(java.lang.String)
     */
    public boolean getBoolean(String name) {
        // Ignores routing, like the other typed getters.
        return defaultStore.getBoolean(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultBoolean(java.lang.String)
     */
    public boolean getDefaultBoolean(String name) {
        return defaultStore.getDefaultBoolean(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultDouble(java.lang.String)
     */
    public double getDefaultDouble(String name) {
        return defaultStore.getDefaultDouble(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultFloat(java.lang.String)
     */
    public float getDefaultFloat(String name) {
        return defaultStore.getDefaultFloat(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultInt(java.lang.String)
     */
    public int getDefaultInt(String name) {
        return defaultStore.getDefaultInt(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultLong(java.lang.String)
     */
    public long getDefaultLong(String name) {
        return defaultStore.getDefaultLong(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultString(java.lang.String)
     */
    public String getDefaultString(String name) {
        // For a listed key the default comes from the delegate, whose defaults the setDefault
        // methods here never change.
        if( shouldDelegate( name)) {
            return delegate.getDefaultString(name);
        } else {
            return defaultStore.getDefaultString(name);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getDouble(java.lang.String)
     */
    public double getDouble(String name) {
        return defaultStore.getDouble(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getFloat(java.lang.String)
     */
    public float getFloat(String name) {
        return defaultStore.getFloat(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getInt(java.lang.String)
     */
    public int getInt(String name) {
        return defaultStore.getInt(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getLong(java.lang.String)
     */
    public long getLong(String name) {
        return defaultStore.getLong(name);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#getString(java.lang.String)
     */
    public String getString(String name) {
        // With keys {"jdk"}, getString("jdk") reads the delegate and getString("other") reads the
        // primary store.
        if( shouldDelegate( name)) {
            return delegate.getString(name);
        } else {
            return defaultStore.getString(name);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#isDefault(java.lang.String)
     */
    public boolean isDefault(String name) {
        // Routed the same way as getString, so it reports on the store that holds the string
        // value.
        if( shouldDelegate( name)) {
            return delegate.isDefault( name);
        } else {
            return defaultStore.isDefault(name);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#needsSaving()
     */
    public boolean needsSaving() {
        // Returns false if either store is null; otherwise true when either store has unsaved
        // changes.
        boolean saving = false;
        if( defaultStore != null && delegate != null) {
             saving = defaultStore.needsSaving() || delegate.needsSaving();
        }
        return saving;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#putValue(java.lang.String, java.lang.String)
     */
    public void putValue(String name, String value) {
        // Same routing as setValue(String, String).
        if( shouldDelegate( name)) {
            delegate.putValue(name, value);
        } else {
            defaultStore.putValue(name, value);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#removePropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
     */
    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        defaultStore.removePropertyChangeListener(listener);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, boolean)
     */
    public void setDefault(String name, boolean value) {
        // Every setDefault overload writes to the primary store, listed keys included.
        defaultStore.setDefault(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, double)
     */
    public void setDefault(String name, double value) {
        defaultStore.setDefault(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, float)
     */
    public void setDefault(String name, float value) {
        defaultStore.setDefault(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, int)
     */
    public void setDefault(String name, int value) {
        defaultStore.setDefault(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, long)
     */
    public void setDefault(String name, long value) {
        defaultStore.setDefault(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, java.lang.String)
     */
    public void setDefault(String name, String defaultObject) {
        defaultStore.setDefault(name, defaultObject);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setToDefault(java.lang.String)
     */
    public void setToDefault(String name) {
        // Resets a listed key in the delegate only.
        if( shouldDelegate( name)) {
            delegate.setToDefault(name);
        } else {
            defaultStore.setToDefault(name);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setValue(java.lang.String, boolean)
     */
    public void setValue(String name, boolean value) {
        // Typed setters ignore routing; setValue("jdk", true) writes to the primary store even
        // when "jdk" is listed.
        defaultStore.setValue(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setValue(java.lang.String, double)
     */
    public void setValue(String name, double value) {
        defaultStore.setValue(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setValue(java.lang.String, float)
     */
    public void setValue(String name, float value) {
        defaultStore.setValue(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setValue(java.lang.String, int)
     */
    public void setValue(String name, int value) {
        defaultStore.setValue(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setValue(java.lang.String, long)
     */
    public void setValue(String name, long value) {
        defaultStore.setValue(name, value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferenceStore#setValue(java.lang.String, java.lang.String)
     */
    public void setValue(String name, String value) {
        // The only setValue overload that follows routing.
        if( shouldDelegate( name)) {
            delegate.setValue(name, value);
        } else {
            defaultStore.setValue(name, value);
        }
    }

}
