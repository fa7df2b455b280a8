/*
 * Opens an image's EXIF data and, while being constructed, copies the values of the ExifInterface
 * TAG_ constants into a tag-to-value map.
 */
package com.valronia.thirdplatform.image;

import android.support.media.ExifInterface;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 图像属性标签
 */

public class ExifAttributes extends ExifInterface {

    private HashMap<String, String> attributes = new HashMap<>();

    public ExifAttributes(String filename) throws IOException {
        super(filename);
        // Takes String fields named TAG_; their values are tag names passed to getAttribute.
        Field[] fields = ExifInterface.class.getDeclaredFields();
        for (int index = 0; index < fields.length; index++) {
            if ((String.class.isAssignableFrom(fields[index].getType()))
                && fields[index].getName().startsWith("TAG_")) {
                try {
                    // For static fields the object argument is ignored; a field that throws on
                    // access is left out of the map.
                    attributes.put(fields[index].get(fields[index].getName())
                            .toString(),
                        getAttribute(fields[index].get(fields[index].getName())
                            .toString()));
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

}
