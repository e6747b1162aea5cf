package com.qingxin.ising.audio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Encodes 16-bit mono PCM (44.1 or 48 kHz, little-endian as AudioRecord gives it) into an AAC-LC
 * file with an ADTS header on every frame. Each frame of 1024 samples: sine-windowed MDCT over
 * the last 2048 samples (through a 512-point FFT), one quantizer step for the whole spectrum,
 * the finest whose frame still fits the bitrate, and Huffman codebook 11 for all bands.
 */
public class AACEncoder {

    private static final int N = 1024;
    /** Band edges of the long window at 44.1 and 48 kHz (ISO/IEC 14496-3 swb_offset_long_48). */
    private static final int[] SWB = {0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 48, 56, 64, 72, 80, 88, 96, 108, 120,
            132, 144, 160, 176, 196, 216, 240, 264, 292, 320, 352, 384, 416, 448, 480, 512, 544, 576, 608, 640, 672,
            704, 736, 768, 800, 832, 864, 896, 928, 1024};
    /** Spectrum codebook 11, 4 hex digits (length << 12 | code) for each pair 17 * y + z. */
    private static final String HCB11 =
            "400050066019703d809c80c691a7a390a3c2a3dfb7e6b7f3cffbb7eccffacffea38e"
            + "500540015008601470377042809280af919191a591b5a39ea3c0a3a2a3cdb7d680ae"
            + "601750075009601870397040808e80a380b8919991ac91c1a3b1a396a3bea3ca809d"
            + "703c60156016601a703b7044809180a580be919691ae91b9a3a1a391a3a5a3d58094"
            + "809a70367038703a7041808c809b80b080c3919e91ab91bca39fa38fa3a9a3cf8093"
            + "80bf703e703f70437045809e80a780b9919491a291ba91c3a3a6a3a7a3bba3d4809f"
            + "91a0808f808d8090809880a680b680c4919f91af91bfa399a3bfa3b4a3c9a3e780a8"
            + "91b680ab80a480aa80b280c280c5919891a491b8a38ca3a4a3c4a3c6a3dda3e880ad"
            + "a3af919280bd80bc918e9197919a91a391b1a38da398a3b7a3d3a3d1a3dbb7dd80b4"
            + "a3de91a9919b919c91a191aa91ad91b3a38ba3b2a3b8a3cea3e1a3e0b7d2b7e580b7"
            + "b7e391bb91a891a691b091b291b7a39ba39aa3baa3b5a3d6b7d7a3e4b7d8b7ea80ba"
            + "b7e8a3a091bd91b4a38a91c4a392a3aaa3b0a3bca3d7b7d4b7dcb7dbb7d5b7f080c1"
            + "b7fba3c8a3a3a395a39da3aca3aea3c5a3d8a3e2a3e6b7e4b7e7b7e0b7e9b7f79190"
            + "b7f2a39391be91c0a394a397a3ada3c3a3c1a3d2b7dab7d9b7dfb7ebb7f4b7fa9195"
            + "b7f8a3bda39ca3aba3a8a3b3a3b9a3d0a3e3a3e5b7e2b7deb7edb7f1b7f9b7fc9193"
            + "cffda3dca3b6a3c7a3cca3cba3d9a3dab7d3b7e1b7eeb7efb7f5b7f6cffccfff919d"
            + "91c280b580a1809680978095809980a080a280ac80a980b180b380bb80c0918f5004";

    private final int[] hcb = new int[289];
    private final float[] window = new float[2 * N];
    private final float[] samples = new float[2 * N];
    private final float[] spec = new float[N];
    private final float[] mag = new float[N];
    private final int[] quant = new int[N];
    private final float[] re = new float[N / 2];
    private final float[] im = new float[N / 2];
    private final byte[] buf = new byte[8192];
    private OutputStream out;
    private int frameBits;
    private int sampleRateIndex;
    private int fill;
    private int bitPos;

    /** Only mono 16-bit PCM is taken (channels and bits as the caller gives them: 1 and 16). */
    public void init(int bitrate, int channels, int sampleRate, int bits, String path) throws IOException {
        for (int i = 0; i < hcb.length; i++) {
            hcb[i] = Integer.parseInt(HCB11.substring(4 * i, 4 * i + 4), 16);
        }
        for (int i = 0; i < 2 * N; i++) {
            window[i] = (float) Math.sin(Math.PI / (2 * N) * (i + 0.5));
        }
        frameBits = (int) ((long) bitrate * N / sampleRate);
        sampleRateIndex = sampleRate == 48000 ? 3 : 4;
        Arrays.fill(samples, 0);
        fill = 0;
        out = new FileOutputStream(path);
    }

    public void encode(byte[] pcm) throws IOException {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            samples[N + fill++] = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
            if (fill == N) {
                encodeFrame();
            }
        }
    }

    /** Encodes what is left (and the overlap of the last frame), then closes the file. */
    public void uninit() throws IOException {
        if (fill > 0) {
            Arrays.fill(samples, N + fill, 2 * N, 0);
            encodeFrame();
        }
        Arrays.fill(samples, N, 2 * N, 0);
        encodeFrame();
        out.close();
    }

    private void encodeFrame() throws IOException {
        mdct();
        System.arraycopy(samples, N, samples, 0, N);
        fill = 0;
        for (int k = 0; k < N; k++) {
            mag[k] = (float) Math.pow(Math.abs(spec[k]), 0.75);
        }
        int lo = 0;
        int hi = 255;
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (writeFrame(mid) <= frameBits) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        int bytes = (writeFrame(lo) + 7) / 8;
        out.write(buf, 0, bytes);
    }

    /**
     * Writes one ADTS frame with this global gain into buf; returns its size in bits, or
     * Integer.MAX_VALUE when the gain is too small for the codebook's range.
     */
    private int writeFrame(int gain) {
        double scale = Math.pow(2, -0.1875 * (gain - 100));
        int maxSfb = 0;
        for (int k = 0; k < N; k++) {
            double q = mag[k] * scale + 0.4054;
            if (q > 8191) {
                return Integer.MAX_VALUE;
            }
            quant[k] = spec[k] < 0 ? -(int) q : (int) q;
        }
        boolean[] used = new boolean[SWB.length - 1];
        for (int b = 0; b < used.length; b++) {
            for (int k = SWB[b]; k < SWB[b + 1]; k++) {
                used[b] |= quant[k] != 0;
            }
            if (used[b]) {
                maxSfb = b + 1;
            }
        }
        Arrays.fill(buf, (byte) 0);
        bitPos = 56;
        put(0, 3);                              // single channel element, tag 0
        put(0, 4);
        put(gain, 8);
        put(0, 4);                              // ics_info: long window, sine shape
        put(maxSfb, 6);
        put(0, 1);
        for (int b = 0; b < maxSfb; ) {         // sections: runs of codebook 0 or 11
            int e = b;
            while (e < maxSfb && used[e] == used[b]) {
                e++;
            }
            put(used[b] ? 11 : 0, 4);
            int len = e - b;
            for (; len >= 31; len -= 31) {
                put(31, 5);
            }
            put(len, 5);
            b = e;
        }
        for (int b = 0; b < maxSfb; b++) {      // scale factors: all equal to the gain
            if (used[b]) {
                put(0, 1);
            }
        }
        put(0, 3);                              // no pulse, TNS or gain control data
        for (int b = 0; b < maxSfb; b++) {
            for (int k = SWB[b]; used[b] && k < SWB[b + 1]; k += 2) {
                int y = Math.abs(quant[k]);
                int z = Math.abs(quant[k + 1]);
                int code = hcb[17 * Math.min(y, 16) + Math.min(z, 16)];
                put(code & 0xfff, code >> 12);
                if (y != 0) {
                    put(quant[k] < 0 ? 1 : 0, 1);
                }
                if (z != 0) {
                    put(quant[k + 1] < 0 ? 1 : 0, 1);
                }
                escape(y);
                escape(z);
            }
        }
        put(7, 3);                              // end
        int length = (bitPos + 7) / 8;
        buf[0] = (byte) 0xff;                   // ADTS: MPEG-4, no CRC, AAC LC, mono
        buf[1] = (byte) 0xf1;
        buf[2] = (byte) (1 << 6 | sampleRateIndex << 2);
        buf[3] = (byte) (1 << 6 | length >> 11);
        buf[4] = (byte) (length >> 3);
        buf[5] = (byte) (length << 5 | 0x1f);
        buf[6] = (byte) 0xfc;
        return bitPos;
    }

    /** The escape sequence of a value of 16 or more: N - 4 ones, a zero, value - 2^N in N bits. */
    private void escape(int value) {
        if (value >= 16) {
            int n = 31 - Integer.numberOfLeadingZeros(value);
            put((1 << (n - 4)) - 1 << 1, n - 3);
            put(value - (1 << n), n);
        }
    }

    private void put(int value, int n) {
        for (int i = n - 1; i >= 0; i--) {
            if ((value >> i & 1) != 0) {
                buf[bitPos >> 3] |= 0x80 >>> (bitPos & 7);
            }
            bitPos++;
        }
    }

    /**
     * spec = 2 * MDCT of the windowed samples (the scale the decoder's IMDCT inverts): folded to a
     * DCT-IV of N inputs, which is done as an FFT of N/2 points between two rotations.
     */
    private void mdct() {
        int h = N / 2;
        for (int m = 0; m < h; m++) {
            float a = fold(2 * m);
            float b = fold(N - 1 - 2 * m);
            double t = -Math.PI * (m + 0.25) / N;
            re[m] = (float) (a * Math.cos(t) - b * Math.sin(t));
            im[m] = (float) (a * Math.sin(t) + b * Math.cos(t));
        }
        fft(re, im);
        for (int m = 0; m < h; m++) {
            double t = -Math.PI * m / N;
            spec[2 * m] = (float) (2 * (re[m] * Math.cos(t) - im[m] * Math.sin(t)));
            spec[N - 1 - 2 * m] = (float) (-2 * (re[m] * Math.sin(t) + im[m] * Math.cos(t)));
        }
    }

    /** Input n of the DCT-IV: (-c' - d, a - b') of the windowed quarters a, b, c, d (' = reversed). */
    private float fold(int n) {
        int q = N / 2;
        if (n < q) {
            return -w(3 * q - 1 - n) - w(3 * q + n);
        }
        return w(n - q) - w(3 * q - 1 - n);
    }

    private float w(int i) {
        return samples[i] * window[i];
    }

    /** In-place radix-2 FFT. */
    private static void fft(float[] re, float[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                float t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    float wr = (float) Math.cos(ang * k);
                    float wi = (float) Math.sin(ang * k);
                    int p = i + k;
                    int s = p + len / 2;
                    float xr = re[s] * wr - im[s] * wi;
                    float xi = re[s] * wi + im[s] * wr;
                    re[s] = re[p] - xr;
                    im[s] = im[p] - xi;
                    re[p] += xr;
                    im[p] += xi;
                }
            }
        }
    }
}
