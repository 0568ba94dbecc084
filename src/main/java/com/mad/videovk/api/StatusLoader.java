/*
 * Six loader states; declaration order fixes each constant's ordinal value.
 */
package com.mad.videovk.api;

public enum StatusLoader {
    DEFAULT,
    LOADING,
    PAUSE,
    CANCEL,
    ERROR,
    SUCCESS
}
