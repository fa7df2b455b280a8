/*
 * Closes an input or output stream when it is not null, logging any IOException instead of
 * throwing it, so callers can close without their own try block.
 */
package com.valronia.core.util;

import com.valronia.core.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CloseableUtils {

    public static void close(InputStream inStream) {
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                Logger.error("CloseableUtils", "close exception:" + e);
            }
        }
    }

    public static void close(OutputStream outStream) {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                Logger.error("CloseableUtils", "close exception:" + e);
            }
        }
    }
}
