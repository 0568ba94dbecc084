/*
 * Only the context and the model classes are held; the library's Builder also sets the database
 * name and version, which are fixed here.
 */
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for ActiveAndroid's com.activeandroid.Configuration (the library is not served): the
 * context and the Model classes whose tables ActiveAndroid.initialize creates. The database file
 * is ActiveAndroid's default, "Application.db", version 1.
 */
public class Configuration {
    static final String DATABASE_NAME = "Application.db";
    static final int DATABASE_VERSION = 1;

    final Context context;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.modelClasses = Collections.unmodifiableList(modelClasses);
    }

    public static class Builder {
        private final Context context;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        public Configuration create() {
            return new Configuration(context, new ArrayList<>(modelClasses));
        }
    }
}
