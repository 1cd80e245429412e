package com.ralderel.blelight.util;

/**
 * Hex text of byte arrays: two upper-case digits a byte.
 */
public class ByteStringCodec {

    /**
     * With spaced, the bytes are parted by one space: {0x11, 0x06} gives "11 06".
     */
    public static String toHexString(byte[] bytes, boolean spaced) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (spaced && i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", bytes[i] & 0xff));
        }
        return builder.toString();
    }

    /**
     * Reads two digits a byte; spaces are skipped, so "11 06 0012" gives {0x11, 0x06, 0x00, 0x12}.
     */
    public static byte[] fromHexString(String hex) {
        String digits = hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytesToString(byte[] bytes) {
        return toHexString(bytes, false);
    }
}
