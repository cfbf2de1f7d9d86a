/*
 * Builds the 16-byte command frames sent to the device. Most frames share one 7-byte header, a
 * 4-byte big-endian time in seconds at bytes 7 to 10, two flag bytes at 11 and 12, a byte at 13,
 * and 0x0D 0x0A at the end; control and TestSnoring use their own layouts. Methods without a time
 * argument stamp the frame with the current clock, while the others take milliseconds from the
 * caller and divide by 1000.
 */
package com.norveto.monitor.command;

/** 命令生成　　*/
public class MCommand {
    public static  byte[] startSleep() {
        // Seconds since the epoch are cast to int, and the shifts write the high byte first, so
        // 0x01020304 becomes 01 02 03 04.
        int time = (int)(System.currentTimeMillis() / 1000);
        byte[] timeByte = new byte[4];
        timeByte[0] = (byte) (time >> 24 & 0xFF);
        timeByte[1] = (byte) (time >> 16 & 0xFF);
        timeByte[2] = (byte) (time >> 8 & 0xFF);
        timeByte[3] = (byte) (time & 0xFF);

        // Flag bytes 01 00 set this apart from stopSleep (00 00), getLastData (00 01) and
        // getAllData (00 02); byte 13 stays 0xFF with no checksum.
        return new byte[] {
                (byte) 0x9D, (byte) 0x0E, (byte) 0x53, (byte) 0x42, (byte) 0x32, (byte) 0x42, (byte) 0x32,
                timeByte[0], timeByte[1], timeByte[2], timeByte[3],
                (byte) 0x01, (byte) 0x00, (byte) 0xFF,
                (byte) 0x0D, (byte) 0x0A };
    }

    public static byte[] stopSleep() {
        int time = (int)(System.currentTimeMillis() / 1000);
        byte[] timeByte = new byte[4];
        timeByte[0] = (byte) (time >> 24 & 0xFF);
        timeByte[1] = (byte) (time >> 16 & 0xFF);
        timeByte[2] = (byte) (time >> 8 & 0xFF);
        timeByte[3] = (byte) (time & 0xFF);

        return new byte[] {
                (byte) 0x9D, (byte) 0x0E, (byte) 0x53, (byte) 0x42, (byte) 0x32, (byte) 0x42, (byte) 0x32,
                timeByte[0], timeByte[1], timeByte[2], timeByte[3],
                (byte) 0x00, (byte) 0x00, (byte) 0xFF,
                (byte) 0x0D, (byte) 0x0A };
    }

    /**
     * Same frame as startSleep or stopSleep, chosen by isOpen, but with a caller-given time in
     * milliseconds; the seconds value is cut to its low 32 bits.
     */
    public static byte[] controlSleep(long time, boolean isOpen) {
        time = time / 1000;
        byte[] timeByte = new byte[4];
        timeByte[0] = (byte) (time >> 24 & 0xFF);
        timeByte[1] = (byte) (time >> 16 & 0xFF);
        timeByte[2] = (byte) (time >> 8 & 0xFF);
        timeByte[3] = (byte) (time & 0xFF);

        return new byte[] {
                (byte) 0x9D, (byte) 0x0E, (byte) 0x53, (byte) 0x42, (byte) 0x32, (byte) 0x42, (byte) 0x32,
                timeByte[0], timeByte[1], timeByte[2], timeByte[3],
                (byte) (isOpen ? 0x01 : 0x00), (byte) 0x00, (byte) 0xFF,
                (byte) 0x0D, (byte) 0x0A };
    }

    public static byte[] getLastData() {
        int time = (int)(System.currentTimeMillis() / 1000);
        byte[] timeByte = new byte[4];
        timeByte[0] = (byte) (time >> 24 & 0xFF);
        timeByte[1] = (byte) (time >> 16 & 0xFF);
        timeByte[2] = (byte) (time >> 8 & 0xFF);
        timeByte[3] = (byte) (time & 0xFF);

        return new byte[] {
                (byte) 0x9D, (byte) 0x0E, (byte) 0x53, (byte) 0x42, (byte) 0x32, (byte) 0x42, (byte) 0x32,
                timeByte[0], timeByte[1], timeByte[2], timeByte[3],
                (byte) 0x00, (byte) 0x01, (byte) 0xFF,
                (byte) 0x0D, (byte) 0x0A };
    }

    public static byte[] getAllData() {
        int time = (int)(System.currentTimeMillis() / 1000);
        byte[] timeByte = new byte[4];
        timeByte[0] = (byte) (time >> 24 & 0xFF);
        timeByte[1] = (byte) (time >> 16 & 0xFF);
        timeByte[2] = (byte) (time >> 8 & 0xFF);
        timeByte[3] = (byte) (time & 0xFF);

        return new byte[] {
                (byte) 0x9D, (byte) 0x0E, (byte) 0x53, (byte) 0x42, (byte) 0x32, (byte) 0x42, (byte) 0x32,
                timeByte[0], timeByte[1], timeByte[2], timeByte[3],
                (byte) 0x00, (byte) 0x02, (byte) 0xFF,
                (byte) 0x0D, (byte) 0x0A };
    }

    public static byte[] controlData(long time, int model) {
        time = time / 1000;
        byte[] timeByte = new byte[4];
        timeByte[0] = (byte) (time >> 24 & 0xFF);
        timeByte[1] = (byte) (time >> 16 & 0xFF);
        timeByte[2] = (byte) (time >> 8 & 0xFF);
        timeByte[3] = (byte) (time & 0xFF);

        // Model 0 maps to 0x01 and every other value to 0x02, so the frame matches getLastData or
        // getAllData apart from the time.
        model = (model == 0 ? 0x01 : 0x02);

        return new byte[] {
                (byte) 0x9D, (byte) 0x0E, (byte) 0x53, (byte) 0x42, (byte) 0x32, (byte) 0x42, (byte) 0x32,
                timeByte[0], timeByte[1], timeByte[2], timeByte[3],
                (byte) 0x00, (byte) model, (byte) 0xFF,
                (byte) 0x0D, (byte) 0x0A };
    }

    /**
     * Flags 01 00 turn statistics on and 00 00 turn them off, both stamped with the current clock.
     */
    public static byte[] startStatistic() {
        return statistic(System.currentTimeMillis(), (byte) 1, (byte) 0);
    }

    public static byte[] stopStatistic() {
        return statistic(System.currentTimeMillis(), (byte) 0, (byte) 0);
    }

    /**
     * Flags 00 01 request statistic data for the caller-given time in milliseconds.
     */
    public static byte[] getStatisticData(long time) {
        return statistic(time, (byte) 0, (byte) 1);
    }

    private static byte[] statistic(long time, byte switchSts, byte dataSwitch) {
        time = time / 1000;
        byte[] timeByte = new byte[4];
        timeByte[0] = (byte) (time >> 24 & 0xFF);
        timeByte[1] = (byte) (time >> 16 & 0xFF);
        timeByte[2] = (byte) (time >> 8 & 0xFF);
        timeByte[3] = (byte) (time & 0xFF);

        byte[] b =  new byte[] {
                (byte) 0x9D, (byte) 0x0E, (byte) 0x53, (byte) 0x42, (byte) 0x32, (byte) 0x42, (byte) 0x32,
                timeByte[0], timeByte[1], timeByte[2], timeByte[3],
                switchSts, dataSwitch, (byte) 0xFF,
                (byte) 0x0D, (byte) 0x0A };

        // Unlike the frames above, byte 13 carries a checksum: the sum of bytes 0 to 12 kept in
        // one byte, so overflow wraps. The header bytes alone total 486, which leaves 0xE6 before
        // the time and flags are added.
        byte sum = 0;
        for (int i = 0; i < 13; i++) {
            sum += b[i];
        }

        b[13] = sum;

        return b;
    }

    /**
     * Uses its own 5-byte header and puts the seven caller bytes at positions 5 to 11 in parameter
     * order. Byte 12 is 0x00 and byte 13 is 0xFF, followed by the same 0x0D 0x0A ending.
     */
    public static byte[] control(byte term, byte cmd, byte length, byte time,
                                 byte retransmit_number, byte interval, byte channel) {
        byte[] b =  new byte[] {
                (byte) 0x41, (byte) 0x4D, (byte) 0x43, (byte) 0x0E, (byte) 0xFF,
                term,cmd,length,time,retransmit_number,interval,channel,
                (byte) 0x00, (byte) 0xFF, (byte) 0x0D, (byte) 0x0A };

        byte sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += b[i];
        }

        return b;
    }

    /**
     * Fixed 16-byte frame in which only byte 3 varies: 1 when v is true, 0 otherwise.
     */
    public static byte[] TestSnoring(boolean v) {
        return new byte[] {
                (byte) 0x50, (byte) 0x51, (byte) 0x52, (byte) (v ? 1 : 0), (byte)0x02, (byte)0x03, (byte)0x04,
                (byte)0x05, (byte)0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09, (byte) 0x10,
                (byte) 0xFF,(byte) 0x0D, (byte) 0x0A };
    }
}
