/*
 * Decides whether a file is a LUT from its header and chunks. It reads the first eight bytes as
 * one long and compares them with a fixed constant. It then walks length, type, data, CRC chunks
 * until a text chunk carries the expected marker.
 */
package app.files;

import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class LutFileUtils {
    /**
     * 判断是否是lut文件
     *
     * @param path 文件路径
     * @return 是lut文件返回true，不是返回false
     */
    public static boolean isLutFile(String path) {
        FileInputStream stream = null;
        DataInputStream dis = null;
        boolean isLutFile = false;
        try {
            stream = new FileInputStream(path);
            dis = new DataInputStream(stream);
            long idHigh = dis.readLong();
            // Each chunk is a 4-byte big-endian length, a 4-byte type, that many data bytes, and a
            // 4-byte CRC.
            if (idHigh == -8552249625308161526L) {
                // The loop stops at the end of input, on a negative length, at an "IDAT" chunk, on
                // a CRC mismatch, or at a matching text chunk; only the last case yields true. A
                // truncated chunk throws EOFException, and the catch turns that into false.
                while (dis.available() > 0) {
                    int length = dis.readInt();
                    if (length < 0) {
                        break;
                    }
                    byte[] typeByte = new byte[4];
                    dis.readFully(typeByte);
                    String type = new String(typeByte);
                    if ("IDAT".equalsIgnoreCase(type)) {
                        break;
                    }
                    byte[] data = new byte[length];
                    dis.readFully(data);
                    int crc = dis.readInt();
                    // The mask makes the signed int unsigned; for example, -1 becomes 4294967295,
                    // which matches CRC32.getValue().
                    long lcrc = crc & 4294967295L;
                    if (!checkCrc(typeByte, data, lcrc)) {
                        break;
                    }
                    if ("tEXt".equalsIgnoreCase(type)) {
                        String data_string = new String(data);
                        // The whole chunk text must start with "cvc_lut_version" and end with
                        // "cube_v1_2024".
                        if (data_string.startsWith("cvc_lut_version") && data_string.endsWith("cube_v1_2024")) {
                            isLutFile = true;
                            break;
                        }
                    }
                }
            } else {
                isLutFile = false;
            }
        } catch (Exception e) {
            isLutFile = false;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException closeException) {
                Log.e("LutFileUtil", "", closeException);
            }
        }
        return isLutFile;
    }

    /**
     * The CRC covers the type bytes followed by the data bytes, not the length field.
     */
    public static boolean checkCrc(byte[] typeByte, byte[] data, long crc) {
        CRC32 crc32 = new CRC32();
        crc32.update(typeByte);
        crc32.update(data);
        return crc32.getValue() == crc;
    }
}
