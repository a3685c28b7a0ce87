package com.lormenia.common;

import android.app.Activity;

/**
 * Base of the pay plugins: keeps the game's activity and builds the UMeng channel id.
 */
public abstract class AbstractPayPlugin implements IPayPlugin {
    /**
     * The activity last handed to onActivityCreate; null until then, and never cleared here when
     * the activity goes away.
     */
    protected Activity mActivity;

    @Override
    public void onActivityCreate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onApplicationExit() {
    }

    protected abstract String getUMengChannelPrefix();

    @Override
    public String getUMengChannelID() {
        // Order is prefix, compound prefix, then pay channel id, joined with nothing between; a
        // null part becomes the text "null".
        return getUMengChannelPrefix() + getUMengChannelIDCompoundPrefix() + getPayChannelID();
    }

    /** No more-games page unless a plugin offers one. */
    @Override
    public boolean getSettingMoreGames() {
        return false;
    }

    @Override
    public void showMoreGames() {
    }
}
