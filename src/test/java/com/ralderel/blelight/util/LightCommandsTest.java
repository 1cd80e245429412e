/*
 * Checks LightCommands frames byte for byte. Each frame is 0x11, length, 0, register, the data, a
 * checksum and 0x12. The checksum is the sum of bytes 1 up to itself, stored as two bytes low byte
 * first, so short frames carry a high byte of 0. Offset registers are added to a base address that
 * is set on the class. resetBase puts it back to 0x28 after each test so that one test's base does
 * not carry into the next.
 */
package com.ralderel.blelight.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;

public class LightCommandsTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @After
    public void resetBase() {
        LightCommands.setBaseAddress(0x28);
    }

    @Test
    public void shortFramesCarryAOneByteChecksum() {
        // Mode 1 sums to 5+1+2+0x55 = 0x5D.
        assertArrayEquals(bytes(0x11, 0x05, 0, 0x01, 0x02, 0x55, 0x5D, 0, 0x12), LightCommands.buildModeCommand((byte) 1));
        // The level sits in register byte 3, so the sum is 6+100 = 0x6A.
        assertArrayEquals(bytes(0x11, 0x06, 0, 100, 0, 0, 0, 0x6A, 0, 0x12), LightCommands.buildBrightnessCommand(100));
        // With false, register 0x10 plus base 0x28 gives 0x38 and the data bytes are zero. With
        // true, as below, the value follows a data length of 1: 7+0x4F+1+5 = 0x5C.
        assertArrayEquals(bytes(0x11, 0x06, 0, 0x38, 0, 0, 0, 0x3E, 0, 0x12),
                LightCommands.buildColorCommand(0x10, (byte) 9, false));
        assertArrayEquals(bytes(0x11, 0x07, 0, 0x4F, 0, 0x01, 0, 0x05, 0x5C, 0, 0x12),
                LightCommands.buildColorCommand(39, (byte) 5, true));
        assertArrayEquals(bytes(0x11, 0x08, 0, 0x4F, 0, 0x02, 0, 0, 1, 0x5A, 0, 0x12),
                LightCommands.buildGroupCommand(39, bytes(0, 1), true));
        assertArrayEquals(bytes(0x11, 0x08, 0, 0x2F, 0, 0x02, 0, 0, 0, 0x39, 0, 0x12), LightCommands.buildSwitchCommand(true));
        // Off puts a 1 in the data, which raises the checksum by one, from 0x39 to 0x3A.
        assertEquals(0x3A, LightCommands.buildSwitchCommand(false)[9]);
        assertArrayEquals(bytes(0x11, 0x08, 0, 0x39, 0, 0x02, 0, 0, 0, 0x43, 0, 0x12), LightCommands.buildLockCommand((byte) 0));
    }

    @Test
    public void longFramesCarryASixteenBitChecksumLowByteFirst() {
        // 0x0B+0x4F+5+4+100+255+128 = 582 = 0x246, stored as 46 02.
        assertArrayEquals(bytes(0x11, 0x0B, 0, 0x4F, 0, 0x05, 0, 4, 100, 255, 128, 0, 0x46, 0x02, 0x12),
                LightCommands.buildGroupCommand(39, bytes(4, 100, 255, 128, 0), true));
        byte[] schedule = LightCommands.buildScheduleCommand(39, bytes(8, 1, 1, 0x7F, 23, 59, 22, 0, 3));
        // 0x0F is the length byte (19 - 4) and 9 is the data length. The sum here is 347, so byte
        // 16 is 91 and byte 17 is 1.
        int sum = 0x0F + 0x4F + 9 + 8 + 1 + 1 + 0x7F + 23 + 59 + 22 + 3;
        assertEquals(19, schedule.length);
        assertEquals(sum % 256, schedule[16] & 0xff);
        assertEquals(sum / 256, schedule[17]);
        assertArrayEquals(bytes(0x11, 0x0A, 0, 0x2B, 0, 0x04, 0, 1, 0, 0x0D, 0, 0x47, 0, 0x12),
                LightCommands.buildTimerCommand(bytes(1, 0, 0x0D, 0)));
        // 300 is 0x012C, sent as 2C 01 on register 0x10+0x28. The sum 8+0x38+2+0x2C+1 = 0x6F.
        assertArrayEquals(bytes(0x11, 0x08, 0, 0x38, 0, 0x02, 0, 0x2C, 0x01, 0x6F, 0, 0x12), LightCommands.buildAddressCommand(300));
        // Only the low 16 bits are kept, so 0x51234 gives 34 12.
        assertArrayEquals(bytes(0x34, 0x12), LightCommands.toLittleEndianBytes(0x51234));
        assertArrayEquals(bytes(0x11, 0x08, 0, 0x4F, 0, 0x02, 0, 0x0A, 1, 0x64, 0, 0x12), LightCommands.buildSceneCommand(1));
        assertArrayEquals(bytes(0x11, 0x09, 0, 0x4F, 0, 0x02, 0, 0x08, 0, 1, 0x63, 0, 0x12), LightCommands.buildDelayCommand(1));
    }

    @Test
    public void baseAddressMovesTheRegistersButNotTheFixedOnes() {
        LightCommands.setBaseAddress(0x30);
        // 0x30 + 0x21 = 0x51.
        assertEquals(0x51, LightCommands.buildColorCommand(0x21, (byte) 0, false)[3]);
        assertEquals(0x30, LightCommands.buildExtendedCommand((byte) 3)[3]);
        // The timer register moves with the base (0x2B at 0x28, 0x33 at 0x30); the switch and lock
        // registers below do not.
        assertEquals(0x33, LightCommands.buildTimerCommand(new byte[4])[3]);
        assertEquals(0x2F, LightCommands.buildSwitchCommand(true)[3]);
        assertEquals(0x39, LightCommands.buildLockCommand((byte) 1)[3]);
    }

    @Test
    public void timeSyncSendsTheYearLowByteFirstAndMondayAsOne() {
        Calendar now = Calendar.getInstance();
        byte[] cmd = LightCommands.buildTimeSyncCommand(0x19);
        // 0x28 + 0x19 = 0x41.
        assertEquals(0x41, cmd[3]);
        assertEquals(now.get(Calendar.YEAR), (cmd[7] & 0xff) + (cmd[8] & 0xff) * 256);
        assertEquals(now.get(Calendar.MONTH) + 1, cmd[9]);
        assertEquals(now.get(Calendar.DATE), cmd[10]);
        // Calendar counts Sunday as 1 and Monday as 2. (2+5)%7+1 = 1 for Monday, and Sunday gives
        // (1+5)%7+1 = 7.
        assertEquals((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1, cmd[14]);
        int sum = 0;
        for (int i = 1; i <= 14; i++) {
            sum += cmd[i] & 0xff;
        }
        assertEquals(sum, (cmd[15] & 0xff) + (cmd[16] & 0xff) * 256);
    }
}
