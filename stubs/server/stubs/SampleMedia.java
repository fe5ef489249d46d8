/*
 * Draws the sample media the stand-ins serve in place of camera pictures and recordings: a still
 * picture made from a name (JPEG), and H.264 Baseline video of it (raw macroblocks, so no encoder
 * is needed) as Annex-B access units for the dashcam preview or as an MP4 file.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

final class SampleMedia {
    /** Video size in pixels (whole 16-pixel macroblocks) and frame rate. */
    static final int WIDTH = 160, HEIGHT = 96, FPS = 20;

    private SampleMedia() {
    }

    /** The colour of the picture named name, at (x, y) of a w×h picture, in second "second". */
    private static int rgb(String name, int x, int y, int w, int h, int second) {
        int hash = name.hashCode(), bar = (second * w / 10) % w;
        if (x >= bar && x < bar + w / 20) return 0xF0F0F0;
        double f = 0.35 + 0.65 * (x + y) / (w + h);
        int r = 40 + (hash & 0xBF), g = 40 + ((hash >> 8) & 0xBF), b = 40 + ((hash >> 16) & 0xBF);
        return (int) (r * f) << 16 | (int) (g * f) << 8 | (int) (b * f);
    }

    /** A JPEG picture of the name. */
    static byte[] jpeg(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb(name, x, y, w, h, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** Bit writer for the H.264 syntax (u, ue, se) that ends in a NAL unit. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        Bits u(int bits, long v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = cur << 1 | (int) (v >> i) & 1;
                if (++n == 8) {
                    out.write(cur);
                    cur = n = 0;
                }
            }
            return this;
        }

        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }

        Bits se(int v) {
            return ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        Bits align() {
            while (n != 0) u(1, 0);
            return this;
        }

        /** The NAL unit (header byte, then the payload with emulation prevention), no start code. */
        byte[] nal(int header) {
            u(1, 1).align();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(header);
            int zeros = 0;
            for (byte b : out.toByteArray()) {
                if (zeros >= 2 && (b & 0xff) <= 3) {
                    o.write(3);
                    zeros = 0;
                }
                o.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return o.toByteArray();
        }
    }

    static byte[] sps() {
        return new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(WIDTH / 16 - 1).ue(HEIGHT / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).nal(0x67);
    }

    static byte[] pps() {
        return new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0)
                .u(1, 1).u(1, 0).u(1, 0).nal(0x68);
    }

    /** An IDR picture of the name in second "second", every macroblock sent as raw samples. */
    static byte[] idr(String name, int second, int idrId) {
        Bits b = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(idrId & 0xffff).u(1, 0).u(1, 0).se(0).ue(1);
        int[][] px = new int[HEIGHT][WIDTH];
        for (int y = 0; y < HEIGHT; y++) for (int x = 0; x < WIDTH; x++) px[y][x] = rgb(name, x, y, WIDTH, HEIGHT, second);
        for (int my = 0; my < HEIGHT / 16; my++) {
            for (int mx = 0; mx < WIDTH / 16; mx++) {
                b.ue(25).align();
                for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) b.u(8, sample(px[my * 16 + y][mx * 16 + x], 0));
                for (int c = 1; c <= 2; c++)
                    for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) b.u(8, sample(px[my * 16 + y * 2][mx * 16 + x * 2], c));
            }
        }
        return b.nal(0x65);
    }

    /** Y (0), Cb (1) or Cr (2) of an RGB colour, kept within 16..235/240. */
    private static int sample(int rgb, int c) {
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, bl = rgb & 0xff;
        double v = c == 0 ? 16 + (65.738 * r + 129.057 * g + 25.064 * bl) / 256
                : c == 1 ? 128 + (-37.945 * r - 74.494 * g + 112.439 * bl) / 256 : 128 + (112.439 * r - 94.154 * g - 18.285 * bl) / 256;
        return (int) Math.max(16, Math.min(c == 0 ? 235 : 240, Math.round(v)));
    }

    /** A P picture that repeats the one before (all macroblocks skipped). */
    static byte[] repeat(int frameNum) {
        return new Bits().ue(0).ue(5).ue(0).u(4, frameNum % 16).u(1, 0).u(1, 0).u(1, 0).se(0).ue(1)
                .ue(WIDTH / 16 * (HEIGHT / 16)).nal(0x41);
    }

    /** Frame i of a video of the name (an IDR each second), as NAL units. */
    private static List<byte[]> frame(String name, int i) {
        List<byte[]> nals = new ArrayList<>();
        if (i % FPS == 0) {
            nals.add(sps());
            nals.add(pps());
            nals.add(idr(name, i / FPS, i / FPS));
        } else {
            nals.add(repeat(i % FPS));
        }
        return nals;
    }

    /** Frame i as one Annex-B access unit (start codes), as the preview socket sends it. */
    static byte[] annexB(String name, int i) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] nal : frame(name, i)) {
            out.write(new byte[]{0, 0, 0, 1}, 0, 4);
            out.write(nal, 0, nal.length);
        }
        return out.toByteArray();
    }

    /** An MP4 file holding seconds seconds of video of the name. */
    static byte[] mp4(String name, int seconds) {
        List<byte[]> samples = new ArrayList<>();
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        int n = seconds * FPS;
        for (int i = 0; i < n; i++) {
            List<byte[]> nals = frame(name, i);
            byte[] nal = nals.get(nals.size() - 1);
            samples.add(nal);
            mdat.write(ByteBuffer.allocate(4).putInt(nal.length).array(), 0, 4);
            mdat.write(nal, 0, nal.length);
        }
        ByteBuffer sizes = ByteBuffer.allocate(12 + 4 * n).putInt(0).putInt(0).putInt(n);
        for (byte[] s : samples) sizes.putInt(s.length + 4);
        ByteBuffer sync = ByteBuffer.allocate(8 + 4 * seconds).putInt(0).putInt(seconds);
        for (int i = 0; i < seconds; i++) sync.putInt(i * FPS + 1);
        byte[] sps = sps(), pps = pps();
        byte[] avcC = ByteBuffer.allocate(11 + sps.length + pps.length).put(new byte[]{1, 66, (byte) 0xC0, 30, (byte) 0xFF, (byte) 0xE1})
                .putShort((short) sps.length).put(sps).put((byte) 1).putShort((short) pps.length).put(pps).array();
        byte[] avc1 = cat(new byte[6], s(1), new byte[16], s(WIDTH), s(HEIGHT), i(0x480000), i(0x480000), i(0), s(1), new byte[32], s(24), s(-1),
                box("avcC", avcC));
        int duration = n * 1000 / FPS;
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), i(512), "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII));
        byte[] moov = null;
        for (int pass = 0; pass < 2; pass++) {
            int offset = pass == 0 ? 0 : ftyp.length + moov.length + 8;
            byte[] stbl = box("stbl", box("stsd", i(0), i(1), box("avc1", avc1)), box("stts", i(0), i(1), i(n), i(1000 / FPS)),
                    box("stss", sync.array()), box("stsc", i(0), i(1), i(1), i(n), i(1)), box("stsz", sizes.array()), box("stco", i(0), i(1), i(offset)));
            byte[] minf = box("minf", box("vmhd", i(1), new byte[8]), box("dinf", box("dref", i(0), i(1), box("url ", i(1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", i(0), i(0), i(0), i(1000), i(duration), s(0x55C4), s(0)),
                    box("hdlr", i(0), i(0), "vide".getBytes(StandardCharsets.US_ASCII), new byte[12], "VideoHandler\0".getBytes(StandardCharsets.US_ASCII)), minf);
            byte[] tkhd = box("tkhd", i(3), i(0), i(0), i(1), i(0), i(duration), new byte[8], s(0), s(0), s(0), s(0), matrix(), i(WIDTH << 16), i(HEIGHT << 16));
            moov = box("moov", box("mvhd", i(0), i(0), i(0), i(1000), i(duration), i(0x10000), s(0x100), new byte[10], matrix(), new byte[24], i(2)),
                    box("trak", tkhd, mdia));
        }
        return cat(ftyp, moov, box("mdat", mdat.toByteArray()));
    }

    private static byte[] matrix() {
        return cat(i(0x10000), i(0), i(0), i(0), i(0x10000), i(0), i(0), i(0), i(0x40000000));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(i(body.length + 8), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] i(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] s(int v) {
        return ByteBuffer.allocate(2).putShort((short) v).array();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
