package com.mad.videovk.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no views, fields or factory methods of its own.
 */
public final class ActivityPlayerBinding implements ViewBinding {
}
