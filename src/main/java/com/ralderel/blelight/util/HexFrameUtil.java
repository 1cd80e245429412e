package com.ralderel.blelight.util;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for frames held as hex strings with two characters per byte. All offsets are character
 * offsets, so offset 6 is byte 3.
 */
public class HexFrameUtil {

    /**
     * Returns the frame type, the two hex digits at offset 6.
     */
    public static String getFrameType(String hex_frame) {
        return hex_frame.substring(6, 8);
    }

    public static String getPayloadText(String hex_frame) {
        // Drops the first 12 characters (6 bytes) and the last 6 (3 bytes). A frame shorter than
        // 18 characters throws.
        String eff_content = hex_frame.substring(12, hex_frame.length() - 6);
        return hexToString(eff_content);
    }

    /**
     * Reverse byte order for UTF-16LE encoded hex sequence.
     */
    public static String reverseByteOrder(String hex_frame) {
        String reverse = "";
        // Swaps the two bytes of each 4-character group, so "41004200" becomes "00410042". Any
        // trailing partial group is dropped.
        for (int i = 0; i < hex_frame.length() / 4; i++) {
            String f = hex_frame.substring(i * 4, i * 4 + 4);
            String l2 = f.substring(0, 2);
            String h2 = f.substring(2, 4);
            reverse += h2 + l2;
        }
        return reverse;
    }

    /**
     * Parse the two hex digits at offset 14 to an unsigned integer.
     */
    public static int parseLowByte(String hex_frame) {
        String f1 = hex_frame.substring(14, 16);
        return Integer.parseInt(f1, 16);
    }

    public static int parseShortLE(String hex_frame) {
        String f1 = hex_frame.substring(14, 16);
        String f2 = hex_frame.substring(16, 18);
        // Low byte first: f1 = 0x34 and f2 = 0x12 give 0x1234 = 4660.
        int data = Integer.parseInt(f1, 16) + Integer.parseInt(f2, 16) * 256;
        return data;
    }

    public static String getStatusByte(String hex_frame) {
        return hex_frame.substring(14, 16);
    }

    /**
     * Transform a string containing unicode represented in hex to java embedded string.
     *
     * @param content
     * @return
     */
    public static String unescapeUnicode(String content) {
        Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = p.matcher(content);
        // Each matched escape is replaced everywhere it occurs. The pattern admits only four hex
        // digits.
        while (m.find()) {
            char ch = (char) Integer.parseInt(m.group(2), 16);
            content = content.replace(m.group(1), ch + "");
        }
        return content;
    }

    /**
     * Turn the payload of a frame into a string of unicode escape sequences.
     */
    public static String escapeUnicode(String content) {
        String rev = reverseByteOrder(content.substring(18, content.length() - 6));
        String escaped = "";
        for (int i = 0; i < rev.length() / 4; i++) {
            escaped = escaped + "\\u" + rev.substring(i * 4, i * 4 + 4);
        }
        return escaped;
    }

    public static String hexToString(String src) {
        src = src.toUpperCase();
        // Input must have even length, otherwise charAt(i + 1) throws. Lowercase digits work
        // because of the uppercase step.
        ByteArrayOutputStream result = new ByteArrayOutputStream(src.length() / 2);
        // 将每2位16进制整数组装成一个字节
        for (int i = 0; i < src.length(); i = i + 2)
            result.write((byte) ("0123456789ABCDEF".indexOf(src.charAt(i)) << 4 | "0123456789ABCDEF"
                    .indexOf(src.charAt(i + 1))));
        // Bytes are decoded with the platform default charset.
        return new String(result.toByteArray());
    }

}
