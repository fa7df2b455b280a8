/*
 * Builds Uris for app files that other apps can open, and adds the grant flags those apps need.
 */
package com.valronia.core.storage.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// Uris for the app's files through the manifest's FileProvider
 * (authority: package name + ".fileprovider").
 */
public class FileProviderUtils {

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Flags are only added, never cleared, so separate calls for read and write keep both grants.
     */
    public static void addGrantFlags(Intent intent, boolean read, boolean write) {
        if (read) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (write) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
