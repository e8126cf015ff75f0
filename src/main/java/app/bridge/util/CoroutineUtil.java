package app.bridge.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.apksign.scheme.v2.error.ApkSignatureBlockException;

/**
 * Reads the distribution channel that is written into the app's APK: an entry of the APK Signing
 * Block, or else the zip comment.
 */
public final class CoroutineUtil {

    /** The channel read from the APK, kept for the process; null until a read finds one. */
    public static String channel;

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private CoroutineUtil() {
    }

    /**
     * The APK Signing Block, which sits right before the central directory: its size, the
     * ID-value pairs, its size again and the magic "APK Sig Block 42".
     */
    public static ByteBuffer getApkSigningBlock(File apk) throws IOException, ApkSignatureBlockException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEndOfCentralDirectory(file);
            if (eocd < 0) {
                throw new ApkSignatureBlockException("no end of central directory");
            }
            long centralDirOffset = read(file, eocd + 16, 4).getInt() & 0xffffffffL;
            if (centralDirOffset < 32) {
                throw new ApkSignatureBlockException("no room for a signing block");
            }
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long size = footer.getLong();
            if (footer.getLong() != SIG_BLOCK_MAGIC_LO || footer.getLong() != SIG_BLOCK_MAGIC_HI) {
                throw new ApkSignatureBlockException("no signing block magic before the central directory");
            }
            if (size < 24 || size + 8 > centralDirOffset) {
                throw new ApkSignatureBlockException("bad signing block size " + size);
            }
            ByteBuffer block = read(file, centralDirOffset - size - 8, (int) (size + 8));
            if (block.getLong(0) != size) {
                throw new ApkSignatureBlockException("signing block sizes differ");
            }
            return block;
        }
    }

    /** The block's ID-value pairs; each value is a view of the block's bytes. */
    public static Map<Integer, ByteBuffer> getIdValueMap(ByteBuffer block) throws ApkSignatureBlockException {
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.limit(block.capacity() - 24);
        pairs.position(8);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        while (pairs.remaining() >= 8) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new ApkSignatureBlockException("bad pair length " + length);
            }
            int id = pairs.getInt();
            ByteBuffer value = pairs.slice();
            value.limit((int) length - 4);
            idValues.put(id, value);
            pairs.position(pairs.position() + (int) length - 4);
        }
        return idValues;
    }

    /** The zip comment as text; fails when the APK has none. */
    public static String readChannelFromZipComment(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEndOfCentralDirectory(file);
            if (eocd < 0) {
                throw new IOException("not a zip file");
            }
            int commentLength = read(file, eocd + 20, 2).getShort() & 0xffff;
            if (commentLength == 0) {
                throw new IOException("no zip comment");
            }
            return StandardCharsets.UTF_8.decode(read(file, eocd + EOCD_SIZE, commentLength)).toString();
        }
    }

    /** Offset of the end-of-central-directory record, whose comment runs to the end of the file; -1 if none. */
    private static long findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_SIZE) {
            return -1;
        }
        int window = (int) Math.min(length, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(file, length - window, window);
        for (int i = window - EOCD_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xffff) == window - EOCD_SIZE - i) {
                return length - window + i;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
