/*
 * Checks HexFrameUtil on frames held as lower-case hex text, two characters per byte: field
 * offsets, ASCII payloads and UTF-16LE song names.
 */
package com.ralderel.blelight.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexFrameUtilTest {

    @Test
    public void fieldsAtTheirOffsets() {
        // The type is byte 3 (4f). The status is byte 7 (34), and bytes 7 and 8 read low byte
        // first give 0x1234.
        String frame = "110a004f0255" + "0a3412" + "4f0012";
        assertEquals("4f", HexFrameUtil.getFrameType(frame));
        assertEquals("34", HexFrameUtil.getStatusByte(frame));
        assertEquals(0x34, HexFrameUtil.parseLowByte(frame));
        assertEquals(0x1234, HexFrameUtil.parseShortLE(frame));
    }

    @Test
    public void textPayloads() {
        // ascii from byte 6 to the checksum
        assertEquals("A1-V2", HexFrameUtil.getPayloadText("110c0049025541312d5632" + "000012"));
        assertEquals("Hi", HexFrameUtil.hexToString("4869"));
        assertEquals("Hi", HexFrameUtil.hexToString("4869".toUpperCase()));
        // UTF-16LE from byte 9: swapped to \\u escapes, then read back
        String song = "110e002c0000000100" + "4800e900" + "000012";
        assertEquals("\\u0048\\u00e9", HexFrameUtil.escapeUnicode(song));
        assertEquals("Hé", HexFrameUtil.unescapeUnicode(HexFrameUtil.escapeUnicode(song)));
        assertEquals("00410042", HexFrameUtil.reverseByteOrder("41004200"));
        // An odd trailing byte is dropped, so 410042 is read as 4100 and swaps to 0041.
        assertEquals("0041", HexFrameUtil.reverseByteOrder("410042"));
    }
}
