/* Stand-in for the Walle channel reader (not served here): own small code, only the members the app calls. */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel a packaging step wrote into the installed package file: a JSON object
 * ({"channel": ...}) stored under id 0x71777777 in the APK signing block, which sits just before
 * the zip central directory. Null when the file, the block or the entry is missing.
 */
public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        String path = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            String json = readBlockEntry(file, CHANNEL_BLOCK_ID);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlockEntry(RandomAccessFile file, int id) throws IOException {
        long centralDirectory = findCentralDirectoryOffset(file);
        if (centralDirectory < 24) {
            return null;
        }
        // Footer of the signing block: size (8 bytes) then the magic (16 bytes).
        ByteBuffer footer = read(file, centralDirectory - 24, 24);
        long blockSize = footer.getLong(0);
        if (!BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))
                || blockSize < 24 || blockSize > centralDirectory - 8) {
            return null;
        }
        // Pairs: length (8 bytes, covering the id and the value), id (4 bytes), value.
        long start = centralDirectory - blockSize - 8;
        ByteBuffer pairs = read(file, start + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (pairId == id) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static long findCentralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        // The end-of-central-directory record is 22 bytes plus a comment of at most 65535 bytes.
        int tail = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer buffer = read(file, length - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (buffer.getInt(i) == END_OF_CENTRAL_DIRECTORY) {
                return buffer.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long position, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
