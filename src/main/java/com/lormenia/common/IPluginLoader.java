package com.lormenia.common;

/** Finds one pay plugin by id; exists() is false when this build does not ship it. */
public interface IPluginLoader {
    /**
     * Call this before getInstance, which throws for an id with no plugin.
     */
    public boolean exists();

    public IPayPlugin getInstance();
}
