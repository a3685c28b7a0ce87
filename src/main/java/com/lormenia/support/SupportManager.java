package com.lormenia.support;

/** Holds the listener of the game's platform, which every pay result and exchange code reaches. */
public class SupportManager {
    /**
     * Null until PayManager.init; the last setListener wins.
     */
    private static SupportInterface sListener;

    public static void setListener(SupportInterface listener) {
        sListener = listener;
    }

    public static SupportInterface getListener() {
        return sListener;
    }
}
