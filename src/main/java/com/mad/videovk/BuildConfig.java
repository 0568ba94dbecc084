package com.mad.videovk;

public final class BuildConfig {
}
