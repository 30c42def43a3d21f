package com.renretec.download;

/**
 * Where a download stands.
 */
public enum DownState {
    START,
    DOWNLOADING,
    ERROR,
    FINISH
}
