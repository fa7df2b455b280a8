package com.valronia.core.storage.file;

import android.content.Context;

import com.valronia.core.AppContext;

import java.io.File;

/**
 * The app's working folders, made on first use.
 */
public class FileManager {

    private static final FileManager INSTANCE = new FileManager();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Where photos to upload are written (camera output, picked copies); null if it can't be made.
     */
    public File getImageUploadDir() {
        Context context = AppContext.INSTANCE.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "image_upload");
        return dir.exists() || dir.mkdirs() ? dir : null;
    }
}
