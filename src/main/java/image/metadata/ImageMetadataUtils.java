/*
 * Reads and writes an XMP text packet in PNG and JPEG files. detectImageType looks at the first
 * two bytes and routes readXmp and writeXmp to a format-specific walker. For PNG, reading walks
 * length, type, data and CRC chunks until a matching text chunk or IEND, parsing its NUL-separated
 * header and inflating compressed text. Writing copies the signature and first chunk, inserts a
 * new deflate-compressed text chunk with a computed CRC-32, then copies the rest. For JPEG,
 * reading scans marker segments up to SOS or EOI, and writing inserts an APP1 segment before the
 * first marker after SOI. Failures are printed and reported as "" or false.
 */
package image.metadata;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * PNG iTXt XMP 与 JPEG APP1 XMP 的读取与封装。
 */
public class ImageMetadataUtils {


    /**
     * Only these two leading bytes are compared; they are ints in 0..255 so they match masked
     * read() results.
     */
    private static final int[] PNG_SIGNATURE = {0x89, 0x50};
    private static final int[] JPEG_SIGNATURE = {0xff, 0xd8};
    private static final byte[] JPEG_SOI = {(byte) 0xff, (byte) 0xd8};
    private static final byte[] JPEG_EOI = {(byte) 0xff, (byte) 0xd9};
    private static final byte[] JPEG_XMP_PREFIX = new byte[]{};
    /**
     * Type codes from detectImageType, where -1 means missing, too short, unrecognised or
     * unreadable.
     */
    private static final int IMAGE_TYPE_PNG = 1;
    private static final int IMAGE_TYPE_JPG = 2;
    private static final byte[] PNG_ITXT_PREFIX = new byte[]{
    };

    /**
     * Passes a random UUID, the four fields with null turned into "", and the xor+Base64-encoded
     * author to String.format. Locale.ENGLISH keeps the formatting independent of the device
     * locale.
     */
    public static String buildXmpPacket(
            String sdEngineId,
            String sdSeed,
            String sdPrompt,
            String sdSize,
            String author) {

        // A fresh UUID per call, so two packets built from identical inputs still differ.
        String rights = UUID.randomUUID().toString();
        String encodedAuthor = xorBase64Encode(author);

        return String.format(Locale.ENGLISH,"",
                rights,
                nullToEmpty(sdEngineId),
                nullToEmpty(sdSeed),
                nullToEmpty(sdPrompt),
                nullToEmpty(sdSize),
                nullToEmpty(encodedAuthor));
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static boolean sameBytePair(int[] actual, int[] expected) {
        if (actual.length != 2 && expected.length != 2) {
            throw new RuntimeException("Invalid Byte Pair.");
        }

        return actual[0] == expected[0] && actual[1] == expected[1];
    }


    /**
     * Copies until read reports no bytes; it neither flushes nor closes, so the caller owns both
     * streams.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int cnt;

        while((cnt = in.read(buf)) > 0) {
            out.write(buf, 0, cnt);
        }
    }

    /**
     * finish() emits the pending compressed data and the zlib trailer before toByteArray; without
     * it the output would be truncated. The zlib format matches the InflaterInputStream used in
     * readPngXmp.
     */
    private static byte[] deflate(byte[] data) throws IOException {
        try (
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DeflaterOutputStream dos = new DeflaterOutputStream(baos);
                ) {
            dos.write(data);
            dos.finish();
            return baos.toByteArray();
        }
    }

    /**
     * Returns the position of the first zero byte at or after fromIndex, or -1; it splits the
     * NUL-terminated iTXt fields.
     */
    private static int indexOfNull(byte[] data, int fromIndex) {
        for (int i = fromIndex; i < data.length; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads at most two bytes; a missing file, fewer than two bytes, an unknown pair or an
     * IOException all give -1.
     */
    private static int detectImageType(File imageRes) {
        if (!imageRes.exists()) {
            return -1;
        }

        try (InputStream sig = new FileInputStream(imageRes)) {
            int curByte = sig.read();
            if (curByte < 0) { return -1; }
            int[] bytes = new int[2];
            bytes[0] = curByte & 0xff;

            curByte = sig.read();
            if (curByte < 0) { return -1; }
            bytes[1] = curByte & 0xff;

            if (sameBytePair(PNG_SIGNATURE, bytes)) {
                return IMAGE_TYPE_PNG;
            } else if (sameBytePair(JPEG_SIGNATURE, bytes)) {
                return IMAGE_TYPE_JPG;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Unknown types and any failure inside the readers give "".
     */
    public static String readXmp(File file) {
        int imageType = detectImageType(file);
        if (imageType == IMAGE_TYPE_PNG) {
            return readPngXmp(file);
        } else if (imageType == IMAGE_TYPE_JPG) {
            return readJpegXmp(file);
        }
        return "";
    }

    private static String readJpegXmp(File jpegFile) {
        if (jpegFile == null || !jpegFile.exists() || !jpegFile.isFile()) {
            return "";
        }
        try (InputStream sig = new FileInputStream(jpegFile)) {
            // A file not starting with SOI throws here; the catch below turns that into "".
            expectSignature(sig, JPEG_SOI, "");
            while (true) {
                byte[] bytes = new byte[2];
                // 查找下一个段标记
                do {
                    bytes[0] = bytes[1];
                    bytes[1] = readByte(sig, "无法读取JPEG的标志位！！");
                } while ((0xff & bytes[0]) != 0xff || (0xff & bytes[1]) == 0xff);
                int b = bytes[0] & 0xff;
                int chunkType = (b << 8) | (bytes[1] & 0xff);
                // After SOS comes entropy-coded scan data with no length-prefixed segments, so the
                // scan stops there as well as at EOI.
                if (chunkType == 0xffd9 || chunkType == 0xffda) {
                    // EOI，或者遇到了 SOS 就直接结束。
                    return "";
                }

                // The big-endian length counts its own two bytes, hence the check below 2 and the
                // subtraction. Example: 0x0010 means 14 payload bytes.
                byte[] ll = readBytes(sig, 2, "segmentLengthBytes");
                int segmentLength = bytesToShort(ll, ByteOrder.BIG_ENDIAN);
                if (segmentLength < 0x2) {
                    throw new RuntimeException("非法的JPEG段长度: " + segmentLength);
                }
                segmentLength -= 2;

                byte[] segmentData = readBytes(sig, segmentLength, "错误的JPEG段！！");

                // The first APP1 segment starting with the prefix wins; the bytes after the prefix
                // are decoded as UTF-8, and other segments are passed over.
                if (chunkType == 0xFFE1 && startsWith(segmentData, JPEG_XMP_PREFIX)) {
                    return new String(segmentData,
                            JPEG_XMP_PREFIX.length,
                            segmentData.length - JPEG_XMP_PREFIX.length,
                            StandardCharsets.UTF_8);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }




    /**
     * 读取PNG IMAGE图像的Xmp信息.
     *
     * @param pngFile 待读取的PNG图像
     * @return Xmp 信息
     */
    private static String readPngXmp(File pngFile) {
        if (pngFile == null || !pngFile.exists() || !pngFile.isFile()) {
            return "";
        }

        try (InputStream sig = new FileInputStream(pngFile)) {
            expectSignature(sig, PNG_ITXT_PREFIX, "非法的PNG文件，签名头错误！！");
            while (true) {
                // Each PNG chunk is a 4-byte big-endian length, a 4-byte type, the data and a
                // 4-byte CRC. A length with the high bit set reads as negative and is rejected.
                int chunkLength = readInt32(sig, "非法的PNG文件，无法获取到chunk长度！！", ByteOrder.BIG_ENDIAN);
                if (chunkLength < 0) {
                    throw new RuntimeException("非法的PNG chunk长度：" + chunkLength);
                }
                int chunkType = readInt32(sig, "非法的PNG文件，无法获取到chunk类型", ByteOrder.BIG_ENDIAN);

                boolean isITXT = chunkType == chunkTypeCode("");
                byte[] chunkData = null;
                // Only the matching chunk is loaded into memory; other chunk data is skipped.
                if (isITXT) {
                    chunkData = readBytes(sig, chunkLength, "非法的PNG文件，无法读取chunk数据");
                } else {
                    skipFully(sig, chunkLength, "非法的PNG文件，无法跳过chunk数据");
                }
                // The CRC is read to keep the stream aligned on the next chunk, but it is not
                // verified.
                int crc32 = readInt32(sig, "", ByteOrder.BIG_ENDIAN);

                // iTXt data is laid out as keyword, NUL, compression flag, compression method,
                // language tag, NUL, translated keyword, NUL, text. The first matching chunk is
                // returned whatever its keyword.
                if (isITXT) {
                    int i = 0;
                    int index = indexOfNull(chunkData, i);
                    if (index < 0) {
                        throw new RuntimeException("PNG iTXt chunk keyword没有确定");
                    }
                    String keyword = new String(chunkData, i, index, StandardCharsets.ISO_8859_1);

                    i = index + 1;
                    // A chunk too short for these bytes throws ArrayIndexOutOfBoundsException,
                    // which the catch turns into "".
                    byte compressionFlagByte = chunkData[i++];
                    if (compressionFlagByte != 0 && compressionFlagByte != 1) {
                        throw new RuntimeException("PNG iTXt chunk 获取到非法的压缩标识: " + compressionFlagByte);
                    }
                    boolean compressionFlag = compressionFlagByte == 1;

                    byte compressionMethod = chunkData[i++];
                    // The method is checked only when the text is compressed; 0 is zlib deflate.
                    if (compressionFlag && compressionMethod != 0) {
                        throw new RuntimeException("PNG iTXt chunk 获取到非法的压缩方法: " + compressionMethod);
                    }

                    index = indexOfNull(chunkData, i);
                    if (index < 0) {
                        throw new RuntimeException("PNG iTXt chunk language tag 没有确定");
                    }
                    // Decoding the tag and translated keyword moves i past their terminators to
                    // the start of the text.
                    String languageTag = new String(chunkData, i, index - i, StandardCharsets.ISO_8859_1);

                    i = index + 1;
                    index = indexOfNull(chunkData, i);
                    if (index < 0) {
                        throw new RuntimeException("PNG iTXt chunk translated keyword 没有确定");
                    }
                    String translatedKeyword = new String(chunkData, i, index - i, StandardCharsets.UTF_8);

                    i = index + 1;
                    byte[] text;
                    if (compressionFlag) {
                        // The compressed text is everything after the third NUL, up to the end of
                        // the chunk.
                        byte[] compressedText = new byte[chunkData.length - i];
                        System.arraycopy(chunkData, i, compressedText, 0, compressedText.length);
                        try (InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(compressedText))) {
                            text = readStreamBytes(iis);
                        }
                        return new String(text, StandardCharsets.UTF_8);
                    } else {
                        return new String(chunkData, i, chunkData.length - i, StandardCharsets.UTF_8);
                    }
                }


                // Reaching IEND without a text chunk ends the loop, and the method returns "".
                if (chunkType == chunkTypeCode("IEND")) {
                    break;
                }
            }



        } catch (Exception exception) {
            exception.printStackTrace();
        }



        return "";
    }

    /**
     * Drains the stream completely; closing the input stays with the caller.
     */
    private static byte[] readStreamBytes(InputStream in) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            copyStream(in, baos);
            return baos.toByteArray();
        }
    }


    /**
     * The reflected CRC-32 polynomial used by PNG.
     */
    private static final long POLYNOMIAL = 0xEDB88320L;

    /**
     * Each entry is the remainder of byte value i after eight shift-and-xor steps. Entries stay
     * below 2^32, so long holds them without sign trouble.
     */
    private static long[] genCrcTable() {
        long[] table = new long[256];

        for (int i = 0; i < table.length; i++) {
            long remainder = i;

            for (int j = 0; j < 8; j++) {
                if ((remainder & 1) != 0) {
                    remainder = (remainder >> 1) ^ POLYNOMIAL;
                } else {
                    remainder = remainder >> 1;
                }
            }

            table[i] = remainder;
        }

        return table;
    }

    /**
     * Table-driven update with one lookup per byte, indexed by the low 8 bits of b ^ crc. The
     * table is rebuilt on every call. The caller supplies the 0xFFFFFFFF start and the final xor.
     */
    private static long crc32Update(long crc, byte[] buf) {
        long[] table = genCrcTable();
        for (byte b : buf) {
            crc = (crc >> 8) ^ table[(int) ((b ^ crc) & 0xff)];
        }
        return crc;
    }

    /**
     * Packs the first four chars into a big-endian int, the same order readInt32 gives the type
     * bytes, so codes compare directly. Example: "IEND" gives 0x49454E44. The string needs at
     * least four chars.
     */
    private static int chunkTypeCode(String ct) {
        final char[] ca = ct.toCharArray();
        int code = 0;

        code |= (ca[0] & 0xff) << 24;
        code |= (ca[1] & 0xff) << 16;
        code |= (ca[2] & 0xff) << 8;
        code |= (ca[3] & 0xff);

        return code;
    }

    /**
     * Valid bytes are 0..255, so the OR is negative only if some read hit EOF (-1). Example:
     * big-endian 00 00 00 0D gives 13.
     */
    private static int readInt32(InputStream sig, String ex, ByteOrder byteOrder) throws IOException {
        int b1 = sig.read();
        int b2 = sig.read();
        int b3 = sig.read();
        int b4 = sig.read();
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new IOException(ex);
        }

        int value = 0;
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            value = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
        } else {
            value = (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
        }
        return value;
    }

    /**
     * Compares byte by byte: EOF throws "Unexpected EOF.", and a mismatch throws exMsg.
     */
    private static void expectSignature(
            InputStream sig,
            byte[] expected,
            String exMsg) throws RuntimeException, IOException {
        for (byte ec : expected) {
            int curByte = sig.read();
            byte curValue = (byte) (curByte & 0xff);
            if (curByte < 0) {
                throw new RuntimeException("Unexpected EOF.");
            }
            if (curValue != ec) {
                throw new RuntimeException(exMsg);
            }
        }
    }


    private static byte readByte(InputStream sig, String ex) throws IOException {
        int curByte = sig.read();
        if (curByte < 0) {
            throw new IOException(ex);
        }
        return (byte) (curByte & 0xff);
    }


    /**
     * Loops because read may return fewer bytes than asked for; EOF throws IOException with the
     * counts. A count of 0 returns an empty array without reading.
     */
    private static byte[] readBytes(InputStream sig, int count, String ex) throws IOException {
        byte[] data = new byte[count];

        int total = 0;
        while (total < count) {
            int bytesRead = sig.read(data, total, count - total);
            if (bytesRead < 0) {
                throw new IOException(ex + " count: " + bytesRead + " read: " + total + " length: " + count);
            }
            total += bytesRead;
        }

        return data;
    }

    /**
     * skip may move fewer bytes than requested, so this repeats; a result below 1, including at
     * EOF, is treated as failure.
     */
    private static void skipFully(InputStream sig, long skippedLen, String exMsg) throws IOException {
        long total = 0;
        long skip = 0;
        while (skippedLen != total) {
            skip = sig.skip(skippedLen - total);
            if (skip < 1) {
                throw new IOException(exMsg + " (" + skip + ")");
            }
            total += skip;
        }
    }


    /**
     * A null array, or one shorter than the prefix, never matches.
     */
    private static boolean startsWith(byte[] segmentData, byte[] expectedPrefix) {
        if (segmentData == null || segmentData.length < expectedPrefix.length) {
            return false;
        }

        for (int i = 0; i < expectedPrefix.length; i++) {
            if (segmentData[i] != expectedPrefix[i]) {
                return false;
            }
        }

        return true;
    }


    /**
     * BIG_ENDIAN puts the high byte first, e.g. (short) 0xFFE1 becomes FF E1.
     */
    private static byte[] shortToBytes(short value, ByteOrder order) {
        byte[] bytes = new byte[2];
        if (order == ByteOrder.BIG_ENDIAN) {
            bytes[0] = (byte) (value >> 8);
            bytes[1] = (byte) value;
        } else {
            bytes[1] = (byte) (value >> 8);
            bytes[0] = (byte) value;
        }
        return bytes;
    }


    /**
     * Each byte is masked, so the result is unsigned 0..65535, e.g. FF E1 big-endian gives 65505.
     */
    private static int bytesToShort(byte[] data, ByteOrder order) {
        int b0 = data[0] & 0xff;
        int b1 = data[1] & 0xff;

        if (order == ByteOrder.BIG_ENDIAN) {
            return (b0 << 8) | b1;
        } else {
            return (b1 << 8) | b0;
        }
    }


    /**
     * Always big-endian, as PNG lengths and CRCs require; each write keeps the low 8 bits.
     */
    private static void writeInt32(OutputStream out, int v) throws IOException {
        out.write((v >> 24) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }

    /**
     * An unknown or missing input gives false without creating output.
     */
    public static boolean writeXmp(File input, File output, String xmp) {
        int imageType = detectImageType(input);
        if (imageType == IMAGE_TYPE_PNG) {
            return writePngXmp(input, output, xmp);
        } else if (imageType == IMAGE_TYPE_JPG) {
            return writeJpegXmp(input, output, xmp);
        }
        return false;
    }


    private static boolean writePngXmp(File pngFile, File dst, String xmp) {
        if (pngFile == null || dst == null || xmp == null || xmp.isEmpty()) {
            return false;
        }
        try (InputStream sig = new FileInputStream(pngFile);
             OutputStream out = new FileOutputStream(dst)) {
            int curByte;
            byte[] data;
            byte[] bytes = new byte[8];
            // Copies the leading 8 bytes, the length of a PNG signature, unchanged.
            out.write(bytes, 0, sig.read(bytes));

            // Copies the first chunk back out: its length, then chunkLength + 8 bytes for type,
            // data and CRC (IHDR with length 13 gives 21 bytes). The new chunk therefore follows
            // the first chunk.
            int chunkLength = readInt32(sig, "", ByteOrder.BIG_ENDIAN);
            bytes = new byte[chunkLength + 8];
            curByte = sig.read(bytes);
            writeInt32(out, chunkLength);
            out.write(bytes, 0, curByte);


            byte[] chunkData;
            // Payload layout: keyword, NUL, compression flag 1, method 0, a NUL ending an empty
            // language tag, translated keyword, NUL, then the deflated XMP. The flag of 1 makes
            // readPngXmp inflate it.
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                baos.write("".getBytes(StandardCharsets.ISO_8859_1));
                baos.write(0);
                baos.write(1);
                baos.write(0);
                baos.write(0);
                baos.write("".getBytes(StandardCharsets.UTF_8));
                baos.write(0);
                baos.write(deflate(xmp.getBytes(StandardCharsets.UTF_8)));
                chunkData = baos.toByteArray();
            }

            data = chunkData;
            chunkLength = data.length;
            String iTXtTag = "";
            byte[] chunkType = iTXtTag.getBytes(StandardCharsets.UTF_8);
            writeInt32(out, chunkLength);
            out.write(chunkType);
            out.write(data);

            // PNG's CRC-32 covers type and data but not length, starting at 0xFFFFFFFF with a
            // final xor. The int cast keeps the low 32 bits.
            long crc = 0xFFFFFFFFL;
            crc = crc32Update(crc, chunkType);
            crc = crc32Update(crc, data);
            crc = crc ^ 0xFFFFFFFFL;
            writeInt32(out, (int) crc);

            // All remaining chunks are copied unchanged.
            data = new byte[2048];
            while ((curByte = sig.read(data)) != -1) {
                out.write(data, 0, curByte);
            }
        } catch (IOException exception) {
            // On IOException the output file may be left partially written.
            exception.printStackTrace();
            return false;
        }
        return true;
    }


    private static boolean writeJpegXmp(File jpegFile, File dst, String xmp) {
        if (jpegFile == null || dst == null || xmp == null || xmp.isEmpty()) {
            return false;
        }
        if (!jpegFile.exists()) {
            return false;
        }
        try (InputStream sig = new FileInputStream(jpegFile);
             OutputStream out = new FileOutputStream(dst)) {
            boolean written = false;
            byte[] bytes = new byte[2];
            // The first two bytes, normally SOI, are copied without being checked.
            int curByte = sig.read(bytes);
            out.write(bytes, 0, curByte);
            // Reads two bytes at a time. The first pair that looks like a marker gets the new APP1
            // segment written in front of it, then the pair itself, and the loop ends. Example:
            // SOI followed by FF E0 puts APP1 before APP0.
            do {
                bytes = new byte[2];
                curByte = sig.read(bytes);
                if (curByte == -1) { break; }

                boolean insert  = (0xff & bytes[0]) == 0xff &&
                        (0xff & bytes[1]) != 0xff;

                if (insert) {
                    // APP1 start code
                    byte[] startCode = shortToBytes((short) 0xffe1, ByteOrder.BIG_ENDIAN);
                    byte[] data = xmp.getBytes(StandardCharsets.UTF_8);
                    // The JPEG length counts its two length bytes, the prefix and the data, but
                    // not the marker. The short cast keeps only the low 16 bits of the sum.
                    byte[] segmentLength = shortToBytes((short) (2 + JPEG_XMP_PREFIX.length + data.length), ByteOrder.BIG_ENDIAN);
                    out.write(startCode);
                    out.write(segmentLength);
                    out.write(JPEG_XMP_PREFIX);
                    out.write(data);
                    written = true;
                }
                // The original marker pair follows the inserted segment, so the source stream
                // continues intact after it.
                out.write(bytes, 0, curByte);
                if (insert) { break; }
            } while (true);
            byte[] data = new byte[2048];
            while ((curByte = sig.read(data)) != -1) {
                out.write(data, 0, curByte);
            }

            // false if EOF came before any marker pair; the copied bytes are still written to dst.
            return written;
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    // xor+base64
    private static String xorBase64Encode(String author) {
        if (author != null) {
            String key = "";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < author.length(); i++) {
                char k = key.charAt(i % 9);
                sb.append((char) (author.charAt(i) ^ k));
            }

            // getBytes() here uses the platform default charset.
            byte[] encoding = nullToEmpty(sb.toString()).getBytes();
            return Base64.encodeToString(encoding, Base64.NO_WRAP);
        }
        return null;
    }
}
