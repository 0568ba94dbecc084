/*
 * Callback contract with a type parameter; only inherits failure callbacks.
 */
package com.mad.videovk.fragment.interfaces;

public interface BaseMethodInterface<M> extends FailedMethodInterface {

}
