/*
 * Builds frames with Format.joint from a fixed header and varying content, checks their byte
 * layout and parses them back with Format.analysis. It also checks that a frame with a bad
 * checksum, a wrong length byte, extra bytes or a cut-off header parses to null. A local-mode
 * datagram, which is a prefix plus a frame inside a padded receive buffer, is parsed by
 * Format.analysisUDP.
 */
package com.velvetro.smartfanmi.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.AnalysisUDP;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;

import java.util.Arrays;

import org.junit.Test;

/** Frame building and parsing: Format.joint / Format.analysis / Format.analysisUDP. */
public class FrameTest {

    /**
     * Every header field is fixed, so the tests vary only the content; the content length is
     * stored as a single byte.
     */
    private static byte[] frame(byte[] content) {
        Analysis a = new Analysis();
        a.setUserId(0x01020304);
        a.setCmdId1(-1);
        a.setCmdId2((short) 0x0A0B);
        a.setVersion(new byte[]{1, 1});
        a.setCmdType(ByteUtil.getBytesPart(0x12));
        a.setContentLength((byte) content.length);
        a.setEncrypt((byte) 0);
        a.setContent(content);
        return Format.joint(a);
    }

    @Test
    public void jointFrameIsReadBackWithHeaderAndContent() {
        byte[] content = {(byte) 0x2c, 0x3a, (byte) 0xe8, 0, 0, 0, 7};
        byte[] f = frame(content);

        // 20 header and trailer bytes plus the content: 7 content bytes give 27, and byte 2 must
        // hold 27.
        assertEquals(20 + content.length, f.length);
        assertEquals(f.length, f[2]);
        // Big-endian header: userId at 3..6, cmdId2 at 11..12, cmdType at 15..16.
        assertArrayEquals(new byte[]{0x46, 0x4D, (byte) f.length, 1, 2, 3, 4}, Arrays.copyOf(f, 7));
        // Bytes 11 to 16: cmdId2 as 0x0A 0x0B, version 1 1, then cmdType as two bytes, 0 and 0x12.
        assertArrayEquals(new byte[]{0x0A, 0x0B, 1, 1, 0, 0x12}, Arrays.copyOfRange(f, 11, 17));

        Analysis a = Format.analysis(f);
        assertNotNull(a);
        assertEquals(Integer.valueOf(0x01020304), a.getUserId());
        // cmdId1 of -1 must come back as -1, so the field keeps its sign through the round trip.
        assertEquals(Integer.valueOf(-1), a.getCmdId1());
        assertEquals(Short.valueOf((short) 0x0A0B), a.getCmdId2());
        assertArrayEquals(new byte[]{1, 1}, a.getVersion());
        assertEquals(0x12, ByteUtil.byte2Int(a.getCmdType()));
        assertEquals(content.length, a.getContentLength());
        assertArrayEquals(content, a.getContent());
    }

    @Test
    public void frameWithWrongLengthOrChecksumIsRefused() {
        // Two content bytes give a 22-byte frame whose last byte is the checksum.
        byte[] f = frame(new byte[]{5, 6});

        byte[] badSum = f.clone();
        badSum[f.length - 1]++;
        assertNull(Format.analysis(badSum));

        // One trailing zero byte makes the frame longer than its length byte says.
        byte[] longer = Arrays.copyOf(f, f.length + 1);
        assertNull(Format.analysis(longer));

        byte[] badLength = f.clone();
        // Lowers the length byte and the last byte together; the parser must refuse this frame as
        // well.
        badLength[2]--;
        badLength[f.length - 1]--;
        assertNull(Format.analysis(badLength));
        // Only 10 bytes, fewer than a full header.
        assertNull(Format.analysis(Arrays.copyOf(f, 10)));
    }

    @Test
    public void localModeUdpPrefixRoundTrips() {
        // Prefix as UdpConnectDevice writes it: frame length, device id (from the mac), phone IPv4.
        String deviceId = com.velvetro.smartfanmi.Esp8266.util.ByteUtil.byteTo10("2c3ae80de80a");
        byte[] f = frame(new byte[]{9, 8, 7});
        byte[] datagram = ByteUtil.byteMerger(new byte[]{ByteUtil.getByte(f.length)},
                ByteUtil.getBytes(Integer.parseInt(deviceId)));
        datagram = ByteUtil.byteMerger(datagram, new byte[]{(byte) 192, (byte) 168, 1, 23});
        datagram = ByteUtil.byteMerger(datagram, f);
        // The receiver hands over its whole 400-byte buffer.
        byte[] buffer = Arrays.copyOf(datagram, 400);

        AnalysisUDP a = Format.analysisUDP(buffer);
        assertNotNull(a);
        // The device id comes back as the same decimal string.
        assertEquals(deviceId, a.getDeviceId());
        assertEquals(Integer.valueOf(0x01020304), a.getUserId());
        assertEquals(0x12, ByteUtil.byte2Int(a.getCmdType()));
        assertArrayEquals(new byte[]{9, 8, 7}, a.getContent());

        byte[] badSum = buffer.clone();
        // The frame's last byte is followed by zero padding, so analysisUDP must find the checksum
        // through the length byte, not at the end of the buffer.
        badSum[datagram.length - 1]++;
        assertNull(Format.analysisUDP(badSum));
    }
}
