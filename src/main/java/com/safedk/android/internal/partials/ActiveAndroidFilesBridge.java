/*
 * Wraps the opening of a FileOutputStream on a File. It logs the call and the file's path, opens
 * the stream, then hands the package name, path and stream to CreativeInfoManager.a and returns
 * whatever that call gives back.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ActiveAndroidFilesBridge {

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        // pre SDK event
        Logger.d("ActiveAndroidFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ActiveAndroidFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        // Any Throwable from the path logging is caught and only logged, so tracing cannot stop
        // the file from opening.
        try {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor started, file = " + (file != null ? file.getPath() : "NA"));
        } catch (Throwable e) {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor Exception : " + e.getMessage());
        }

        // execute original
        FileOutputStream fileOutputStream = new FileOutputStream(file);

        // post SDK event
        return CreativeInfoManager.a("com.activeandroid", file.getPath(), fileOutputStream);
    }
}
