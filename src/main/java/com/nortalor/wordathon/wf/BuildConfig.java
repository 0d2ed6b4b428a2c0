package com.nortalor.wordathon.wf;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
