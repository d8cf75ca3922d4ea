/*
 * Queries an NTP server over UDP port 123 with one 48-byte packet and keeps the corrected time
 * paired with the elapsed-realtime tick of the reply. The current time is then getNtpTime() plus
 * elapsedRealtime() minus getReferenceElapsedTime(). Both are only valid after requestTime has
 * returned true; a failure leaves earlier values unchanged.
 */
package com.eltator.mpfoundation.utils;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class SntpClient {
    private long ntpTime;
    private long referenceElapsedTime;
    private long roundTripTime;

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
            // leap indicator 0, version 3, mode 3 (client)
            buffer[0] = 27;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // The transmit field is set to local time. The server copies it into the originate
            // field read below.
            writeTimestamp(buffer, 40, requestTime);
            socket.send(request);
            socket.receive(new DatagramPacket(buffer, buffer.length));
            long responseTicks = SystemClock.elapsedRealtime();
            long elapsed = responseTicks - requestTicks;
            // Measuring with elapsedRealtime avoids jumps in the wall clock during the request.
            long responseTime = requestTime + elapsed;
            byte leap = (byte) ((buffer[0] >> 6) & 3);
            byte mode = (byte) (buffer[0] & 7);
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            validateReply(leap, mode, stratum, transmitTime);
            long serverTime = transmitTime - receiveTime;
            long roundTrip = elapsed - serverTime;
            // The standard offset, ((T3-T4)+(T2-T1))/2. For example, originate 1000, receive 1120,
            // transmit 1130 and response 1050 give ((80)+(120))/2 = 100 ms. The round trip is then
            // 50 - 10 = 40 ms and ntpTime is 1150.
            long clockOffset = (((transmitTime - responseTime) + (receiveTime - originateTime)) / 2);
            Log.d("SntpClient", "Request time form ntp server success, " + address.toString() + " ,roundTripTime: " + roundTrip);
            Log.d("SntpClient", "round trip: " + roundTrip + "ms, clock offset: " + clockOffset + "ms");
            this.ntpTime = responseTime + clockOffset;
            this.referenceElapsedTime = responseTicks;
            this.roundTripTime = roundTrip;
            return true;
        } catch (Exception e) {
            Log.e("SntpClient", "Request time from ntp server failed ,msg: " + e.getMessage());
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private static class InvalidServerReplyException extends Exception {
        public InvalidServerReplyException(String str) {
            super(str);
        }
    }

    public long getNtpTime() {
        return this.ntpTime;
    }

    public long getReferenceElapsedTime() {
        return this.referenceElapsedTime;
    }

    private static void validateReply(byte leap, byte mode, int stratum, long transmitTime) throws InvalidServerReplyException {
        // Rejects leap value 3, any mode other than server (4) or broadcast (5), stratum 0 or
        // above 15, and a zero transmit time.
        if (leap == 3) {
            throw new InvalidServerReplyException("unsynchronized server");
        } else if (mode != 4 && mode != 5) {
            throw new InvalidServerReplyException("untrusted mode: " + ((int) mode));
        } else if (stratum == 0 || stratum > 15) {
            throw new InvalidServerReplyException("untrusted stratum: " + stratum);
        } else if (transmitTime == 0) {
            throw new InvalidServerReplyException("zero transmitTime");
        }
    }

    private long readUint32(byte[] buffer, int offset) {
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];
        // Each signed byte is made unsigned before shifting; for example, byte -1 becomes 127 +
        // 128 = 255.
        return ((long) ((b0 & 128) == 128 ? (b0 & 127) + 128 : b0) << 24)
                + ((long) ((b1 & 128) == 128 ? (b1 & 127) + 128 : b1) << 16)
                + ((long) ((b2 & 128) == 128 ? (b2 & 127) + 128 : b2) << 8)
                + ((b3 & 128) == 128 ? (b3 & 127) + 128 : b3);
    }

    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUint32(buffer, offset);
        long fraction = readUint32(buffer, offset + 4);
        // An all-zero field reads as 0, which validateReply rejects for the transmit time.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // NTP seconds count from 1900; 2208988800 seconds lie between 1900 and 1970
        return (fraction * 1000) / 4294967296L + ((seconds - 2208988800L) * 1000);
    }

    private void writeTimestamp(byte[] buffer, int offset, long time) {
        if (time == 0) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0);
            return;
        }
        long seconds = time / 1000;
        long ntpSeconds = seconds + 2208988800L;
        buffer[offset++] = (byte) (ntpSeconds >> 24);
        buffer[offset++] = (byte) (ntpSeconds >> 16);
        buffer[offset++] = (byte) (ntpSeconds >> 8);
        buffer[offset++] = (byte) (ntpSeconds >> 0);
        // The millisecond remainder scaled to a 2^32 fraction; for example, 500 ms gives 2^31. The
        // last byte is random, not taken from the fraction.
        long fraction = (4294967296L * (time - (seconds * 1000))) / 1000;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0d);
    }
}
