/*
 * Builds the byte frame for each light command as a fresh array, plus two small helpers. Every
 * frame starts with 0x11 and ends with 0x12, and byte 1 is the frame length minus four (5 in the
 * 9-byte mode frame). A checksum sums byte 1 through the end of the payload: some builders keep
 * only its low byte followed by 0x00, others store the unsigned sum as low byte then high byte.
 * Most builders put the shared static baseAddress plus an offset in byte 3, so setBaseAddress
 * changes every later frame of those kinds.
 */
package com.ralderel.blelight.util;

import com.ralderel.blelight.bluetooth.BluetoothUuids;

import java.util.Calendar;

public class LightCommands implements BluetoothUuids {
	private static int baseAddress = 0x28;
	
	/**
	 * Byte 3 carries the mode. The sum adds signed bytes, but its low 8 bits match the unsigned
	 * sum: mode 0x01 gives 5+1+2+0x55 = 93, so byte 6 is 0x5D.
	 */
	public static byte[] buildModeCommand(byte mode) {
		byte[] cmd = new byte[9];
		cmd[0] = (byte)0x11;
		cmd[1] = (byte)0x05;
		cmd[2] = (byte)0x00;
		cmd[3] = mode;
		cmd[4] = 0x02;

		cmd[5] = 0x55;
		cmd[6] = (byte) (cmd[1] + cmd[2] + cmd[3] + cmd[4] + cmd[5]);
		cmd[7] = 0x00;
		cmd[8] = 0x12;
		return cmd;
	}
	
	/**
	 * Only the low 8 bits of brightness are sent; brightness 100 gives checksum 6+100 = 0x6A at
	 * byte 7.
	 */
	public static byte[] buildBrightnessCommand(int brightness){
		byte[] cmd = new byte[10];
		cmd[0] = 0x11;
		cmd[1] = 0x06;
		cmd[2] = 0x00;
		cmd[3] = (byte) brightness;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = 0x00;
		cmd[7] = (byte)(cmd[1] + cmd[2] + cmd[3] + cmd[4] + cmd[5] + cmd[6]);
		cmd[8] = 0x00;
		cmd[9] = 0x12;
		return cmd;
	}
	
	/**
	 * With iscolour the frame is 11 bytes, byte 5 is 1 and colour sits at byte 7. Without it the
	 * frame is 10 bytes, byte 5 is 0, colour is ignored and the checksum moves to byte 7.
	 */
	public static byte[] buildColorCommand(int address,byte colour,boolean iscolour){
		byte[] cmd = new byte[iscolour ? 11 : 10];
		cmd[0] = 0x11;
		cmd[1] = iscolour ? (byte)07: (byte)06;
		cmd[2] = 0x00;
		cmd[3] = (byte) (baseAddress + address);
		cmd[4] = 0x00;
		cmd[5] = iscolour ? (byte) 0x01 : (byte) 0x00;
		cmd[6] = 0x00;
		if(iscolour){
			cmd[7] = colour;
			cmd[8] = (byte) (cmd[1] + cmd[2]+ cmd[3]+ cmd[4]+ cmd[5]+ cmd[6]+ cmd[7]);
			cmd[9] = 0x00;
		}
		else {
			cmd[7] = (byte) (cmd[1] + cmd[2]+ cmd[3]+ cmd[4]+ cmd[5]+ cmd[6]);
			cmd[8] = 0x00;
		}
		cmd[iscolour ? 10 : 9] = 0x12;
		return cmd;
	}
			
	/**
	 * data must hold at least nine bytes, which are copied to bytes 7 to 15.
	 */
	public static byte[] buildScheduleCommand(int address,byte[] data){
		byte[] cmd = new byte[19];
		cmd[0] = 0x11;
		cmd[1] = 0x0F;
		cmd[2] = 0x00;
		cmd[3] = (byte) (baseAddress + address);
		cmd[4] = 0x00;
		cmd[5] = 0x09;
		cmd[6] = 0x00;
		cmd[7] = data[0];
		cmd[8] = data[1];
		cmd[9] = data[2];
		cmd[10] = data[3];
		cmd[11] = data[4];
		cmd[12] = data[5];
		cmd[13] = data[6];
		cmd[14] = data[7];
		cmd[15] = data[8];
		// Masking with 0xff adds unsigned values, so the sum can pass 255: address 0 with the
		// default base and nine 0xFF bytes gives 15+0x28+9+9*255 = 2359, stored as 0x37 then 0x09.
		int checksum = (cmd[1]&0xff) + (cmd[2]&0xff) + (cmd[3]&0xff) + (cmd[4]&0xff) + (cmd[5]&0xff) + (cmd[6]&0xff)+(cmd[7]&0xff)+(cmd[8]&0xff)+(cmd[9]&0xff)+(cmd[10]&0xff)+(cmd[11]&0xff)+(cmd[12]&0xff)+(cmd[13]&0xff)+(cmd[14]&0xff)+(cmd[15]&0xff);
		cmd[16] = (byte) (checksum%256);
		cmd[17] = (byte) (checksum/256);
		cmd[18] = 0x12;
		return cmd;
		
	}
	/**
	 * With iscolour and five data bytes the frame is 15 bytes, carrying all five bytes, byte 5 =
	 * 0x05 and a two-byte checksum. With any other data length only data[0] and data[1] are sent
	 * in 12 bytes with a one-byte checksum, and byte 5 is 0x02 when iscolour, else 0x00.
	 */
	public static byte[] buildGroupCommand(int address,byte[] data,boolean iscolour){
		byte[] cmd = new byte[(iscolour && data.length==5)?15:12];
		cmd[0] = 0x11;
		cmd[1] = (byte) (data.length == 5 ? 0x0B : 0x08);
		cmd[2] = 0x00;
		cmd[3] = (byte) (baseAddress + address);
		cmd[4] = 0x00;
		cmd[5] = (byte) (iscolour ? (data.length == 5) ? 0x05 : 0X02 : 0x00);
		cmd[6] = 0x00;
		if(data.length==5){
			cmd[7] = data[0];
			cmd[8] = data[1];
			cmd[9] = data[2];
			cmd[10] = data[3];
			cmd[11] = data[4];
			int checksum = (cmd[1]&0xff) + (cmd[2]&0xff) + (cmd[3]&0xff) + (cmd[4]&0xff) + (cmd[5]&0xff) + (cmd[6]&0xff)+(cmd[7]&0xff)+(cmd[8]&0xff)+(cmd[9]&0xff)+(cmd[10]&0xff)+(cmd[11]&0xff);
			cmd[12] = (byte) (checksum%256);
			cmd[13] = (byte) (checksum/256);
			cmd[14] = 0x12;
		}
		else{
			cmd[7] = data[0];
			cmd[8] = data[1];
			cmd[9] = (byte) (cmd[1] + cmd[2]+ cmd[3]+ cmd[4]+ cmd[5]+ cmd[6]+ cmd[7]+ cmd[8]);
			cmd[10] = 0x00;
			cmd[11] = 0x12;
		}
		return cmd;
	}
	/**
	 * Byte 7 is 0x00 for on and 0x01 for off, so the checksum is 8+0x2F+2 = 0x39 for on and 0x3A
	 * for off.
	 */
	public static byte[] buildSwitchCommand(boolean isOn){
		byte[] cmd = new byte[12];
		cmd[0] = (byte)0x11;
		cmd[1] = (byte)0x08;
		cmd[2] = (byte)0x00;
		cmd[3] = (byte)0x2F;
		cmd[4] = 0x00;
		cmd[5] = (byte)0x02;
		cmd[6] = (byte)0x00;
		
		if(isOn){
			cmd[7] = 0x00;
		}
		else{
			cmd[7] = 0x01;
		}
		cmd[8] = (byte)0x00;
		cmd[9] = (byte)(cmd[1]+cmd[2]+cmd[3]+cmd[4]+cmd[5]+cmd[6]+cmd[7]+cmd[8]);
		cmd[10] = (byte)0x00;
		cmd[11] = 0x12;
		return cmd;
	}
	
	/**
	 * Always targets baseAddress + 3 and copies the first four bytes of time, so time needs at
	 * least four elements.
	 */
	public static byte[] buildTimerCommand(byte[] time){
		byte[] cmd = new byte[14];
		cmd[0] = 0x11;
		cmd[1] = 0x0A;
		cmd[2] = 0x00;
		cmd[3] = (byte) (baseAddress + 3);
		cmd[4] = 0x00;
		cmd[5] = 0x04;
		cmd[6] = 0x00;
		cmd[7] = time[0];
		cmd[8] = time[1];
		cmd[9] = time[2];
		cmd[10] = time[3];
		int checksum = (cmd[1]&0xff) + (cmd[2]&0xff) + (cmd[3]&0xff) + (cmd[4]&0xff) + (cmd[5]&0xff) + (cmd[6]&0xff)+(cmd[7]&0xff)+(cmd[8]&0xff)+(cmd[9]&0xff)+(cmd[10]&0xff);
		cmd[11] = (byte) (checksum%256);
		cmd[12] = (byte) (checksum/256);
		cmd[13] = 0x12;
		return cmd;
		
	}
	
	/**
	 * Byte 3 is fixed at 0x39 whatever baseAddress holds. The sum skips bytes 4, 6 and 8, which
	 * are zero, so it equals the full sum: pwd 0x10 gives 0x10+0x39+8+2 = 0x53.
	 */
	public static byte[] buildLockCommand(byte pwd){
		byte[] cmd = new byte[12];
		cmd[0] = 0x11;
		cmd[1] = 0x08;
		cmd[2] = 0x00;
		cmd[3] = 0x39;
		cmd[4] = 0x00;
		cmd[5] = 0x02;
		cmd[6] = 0x00;
		cmd[7] = pwd;
		cmd[8] = 0x00;
		cmd[9] = (byte) (pwd + cmd[3]+ cmd[1]+ cmd[2]+ cmd[5]);
		cmd[10] = 0x00;
		cmd[11] = 0x12;
		return cmd;
	}
	
	public static byte[] buildTimeSyncCommand(int address){
		Calendar calendar = Calendar.getInstance();		
		int year = calendar.get(Calendar.YEAR);
		// The year is split into high and low bytes and written low byte first at bytes 7 and 8;
		// Calendar.MONTH counts from 0, hence the +1 below.
		byte year1 = (byte) (year >> 8);
		byte year2 = (byte) (year & 0xff);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		// Maps Calendar's Sunday-first numbering to Monday = 1 through Sunday = 7; any other value
		// becomes 0.
		int week;
		switch (calendar.get(Calendar.DAY_OF_WEEK)) { 
		case Calendar.MONDAY:
			week = 1;
			 break;  
		case Calendar.TUESDAY: 
			week = 2;
			 break;  
		case Calendar.WEDNESDAY: 
			week = 3;
			 break;  
		case Calendar.THURSDAY: 
			week = 4;
			 break;
		case Calendar.FRIDAY: 
			week = 5;
			 break;  
		case Calendar.SATURDAY: 
			week = 6;
			 break;
		case Calendar.SUNDAY:
			week = 7;
			break;
		default:
			week = 0;
			break;
		 } 
		
		byte[] cmd = new byte[18];
		cmd[0] = 0x11;
		cmd[1] = 0x0E;
		cmd[2] = 0x00;
		cmd[3] = (byte) (baseAddress + address);
		cmd[4] = 0x00;
		cmd[5] = 0x08;
		cmd[6] = 0x00;
		
		cmd[7] = year2;
		cmd[8] = year1;
		cmd[9] = (byte) month;
		cmd[10] = (byte) day;
		cmd[11] = (byte) hour;
		cmd[12] = (byte) minute;
		cmd[13] = (byte) second;
		cmd[14] = (byte) week;
		int checksum = (cmd[1]&0xff) + (cmd[2]&0xff) + (cmd[3]&0xff) + (cmd[4]&0xff) + (cmd[5]&0xff) + (cmd[6]&0xff) + (cmd[7]&0xff)+(cmd[8]&0xff)+(cmd[9]&0xff)+(cmd[10]&0xff)+(cmd[11]&0xff)+(cmd[12]&0xff)+(cmd[13]&0xff)+(cmd[14]&0xff);
		cmd[15] = (byte) (checksum%256);
		cmd[16] = (byte) (checksum/256);
		cmd[17] = 0x12;
		return cmd;
	}
	
	public static byte[] buildExtendedCommand(byte color){
		return buildColorCommand(0x00, color, true);
	}
	
	/**
	 * Byte 3 is baseAddress + 0x27, which is 0x4F with the default base; only the low 8 bits of
	 * value are sent.
	 */
	public static byte[] buildSceneCommand(int value){
		byte[] cmd = new byte[12];
		cmd[0] = (byte)0x11;
		cmd[1] = (byte)0x08;
		cmd[2] = (byte)0x00;
		cmd[3] = (byte) (baseAddress+0x27);
		cmd[4] = 0x00;
		cmd[5] = (byte)0x02;
		cmd[6] = (byte)0x00;
		cmd[7] = 0x0A;
		cmd[8] = (byte)value;
		int checksum = (cmd[1]&0xff)+(cmd[2]&0xff)+(cmd[3]&0xff)+(cmd[4]&0xff)+(cmd[5]&0xff)+(cmd[6]&0xff)+(cmd[7]&0xff)+(cmd[8]&0xff);
		cmd[9] = (byte) (checksum%256);
		cmd[10] = (byte) (checksum/256);
		cmd[11] = (byte)0x12;
		return cmd;
	}
	
	/**
	 * Same target byte as the scene frame, but one byte longer, with 0x08 and 0x00 ahead of value
	 * at byte 9.
	 */
	public static byte[] buildDelayCommand(int value){
		byte[] cmd = new byte[13];
		cmd[0] = (byte)0x11;
		cmd[1] = (byte)0x09;
		cmd[2] = (byte)0x00;
		cmd[3] = (byte) (baseAddress+0x27);
		cmd[4] = 0x00;
		cmd[5] = (byte)0x02;
		cmd[6] = (byte)0x00;
		
		cmd[7] = (byte) 0x08;
		cmd[8] = 0x00;
		cmd[9] = (byte)(value);

		int checksum = (cmd[1]&0xff)+(cmd[2]&0xff)+(cmd[3]&0xff)+(cmd[4]&0xff)+(cmd[5]&0xff)+(cmd[6]&0xff)+(cmd[7]&0xff)+(cmd[8]&0xff)+(cmd[9]&0xff);
		cmd[10] = (byte) (checksum%256);
		cmd[11] = (byte) (checksum/256);
		cmd[12] = (byte)0x12;
		return cmd;
	}
	
	/**
	 * Returns bits 0–7 then bits 8–15; higher bits are dropped, so 0x12345 becomes {0x45, 0x23}.
	 */
	public static byte[] toLittleEndianBytes(int value) {
		return new byte[] {
			(byte)value,
			(byte)((value & 0xFF00) >> 8),
		};
	}
	
	/**
	 * Byte 3 is baseAddress + 0x10. The address is stored low byte then high byte, so 300 gives
	 * 0x2C then 0x01.
	 */
	public static byte[] buildAddressCommand(int address){
		byte[] cmd = new byte[12];
		cmd[0] = (byte) 0x11;
		cmd[1] = (byte) 0x08;
		cmd[2] = (byte) 0x00;
		cmd[3] = (byte) (baseAddress + 0x10);
		cmd[4] = (byte) 0x00;
		cmd[5] = (byte) 0x02;
		cmd[6] = (byte) 0x00;
		cmd[7] = (byte) (address%256);
		cmd[8] = (byte) (address/256);
		int checksum = (cmd[1]&0xff)+(cmd[2]&0xff)+(cmd[3]&0xff)+(cmd[4]&0xff)+(cmd[5]&0xff)+(cmd[6]&0xff)+(cmd[7]&0xff)+(cmd[8]&0xff);
		cmd[9] = (byte) (checksum%256);
		cmd[10] = (byte) (checksum/256);
		cmd[11] = (byte) 0x12;
		return cmd;	
	}
	
	public static void setBaseAddress(int address){
		 baseAddress = address;
	}
}
