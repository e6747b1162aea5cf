/* Stand-in for the app's media library (libMedia), the native side of
 * com.beltaVia.videoRecord.YUVConvert and YUVProcessor and com.beltaVia.voiceRecord.PCMProcessor:
 * camera frames are cropped, rotated and converted between YUV layouts and to ARGB, PCM is written
 * to the file asked for, and a raw H.264 stream is wrapped into a one-track MP4. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define YC(r, n) JNIEXPORT r JNICALL Java_com_beltaVia_videoRecord_YUVConvert_##n
#define YP(n) JNIEXPORT jint JNICALL Java_com_beltaVia_videoRecord_YUVProcessor_##n
#define PP(r, n) JNIEXPORT r JNICALL Java_com_beltaVia_voiceRecord_PCMProcessor_##n
#define CRIT(a) ((a) ? (*e)->GetPrimitiveArrayCritical(e, a, 0) : 0)
#define UNCRIT(a, p) if (a) (*e)->ReleasePrimitiveArrayCritical(e, a, p, 0)

enum { NV21, NV12, I420, YV12 }; /* NV12 and I420 match the encoder's ColorFormat 1 and 2 */

/* index of the U (v = 0) or V (v = 1) sample of pixel x, y in a w x h 4:2:0 frame */
static int ci(int f, int w, int h, int x, int y, int v) {
    return f < I420 ? w * h + y / 2 * w + (x & ~1) + (v ^ (f == NV21))
                    : w * h + ((v ^ (f == YV12)) ? w * h / 4 : 0) + y / 2 * (w / 2) + x / 2;
}

static int W, H, SW, SH;

/* called as Init(cameraWidth, cameraHeight, showWidth, showHeight) */
YC(void, Init)(JNIEnv *e, jclass c, jint w, jint h, jint sw, jint sh) { W = w; H = h; SW = sw; SH = sh; }
YC(void, Quit)(JNIEnv *e, jclass c) { W = H = 0; }

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

/* NV21 landscape frame -> portrait show-size square, rotated 90 degrees (front camera mirrored):
 * ARGB pixels for the view and, when yuv is given, the encoder's layout (fmt). */
YC(void, Convert)(JNIEnv *e, jclass c, jbyteArray src, jint fmt, jboolean front, jintArray argb, jbyteArray yuv) {
    unsigned char *a = CRIT(src), *o = CRIT(yuv);
    jint *p = CRIT(argb);
    int ox = (H - SW) / 2 & ~1, oy = (W - SH) / 2 & ~1, r, k;
    for (r = 0; r < SH; r++)
        for (k = 0; k < SW; k++) {
            int sy = H - 1 - (k + ox), sx = front ? W - 1 - (r + oy) : r + oy;
            int Y = a[sy * W + sx], U = a[ci(NV21, W, H, sx, sy, 0)], V = a[ci(NV21, W, H, sx, sy, 1)];
            int C = 298 * (Y - 16) + 128, D = U - 128, E = V - 128;
            p[r * SW + k] = 0xFF000000 | clamp((C + 409 * E) >> 8) << 16
                            | clamp((C - 100 * D - 208 * E) >> 8) << 8 | clamp((C + 516 * D) >> 8);
            if (o) {
                o[r * SW + k] = Y;
                if (!(r & 1) && !(k & 1)) { o[ci(fmt, SW, SH, k, r, 0)] = U; o[ci(fmt, SW, SH, k, r, 1)] = V; }
            }
        }
    UNCRIT(yuv, o);
    UNCRIT(argb, p);
    UNCRIT(src, a);
}

/* crops the centred square of a w x h frame and converts it from layout sf to df */
static jint square(JNIEnv *e, jbyteArray src, int w, int h, jbyteArray dst, int sf, int df) {
    int s = (w < h ? w : h) & ~1, ox = (w - s) / 2 & ~1, oy = (h - s) / 2 & ~1, x, y;
    jbyte *a = CRIT(src), *b = CRIT(dst);
    for (y = 0; y < s; y++)
        for (x = 0; x < s; x++) {
            b[y * s + x] = a[(y + oy) * w + x + ox];
            if (!(x & 1) && !(y & 1)) {
                b[ci(df, s, s, x, y, 0)] = a[ci(sf, w, h, x + ox, y + oy, 0)];
                b[ci(df, s, s, x, y, 1)] = a[ci(sf, w, h, x + ox, y + oy, 1)];
            }
        }
    UNCRIT(dst, b);
    UNCRIT(src, a);
    return 0;
}

YP(NV21ToNV12Square)(JNIEnv *e, jclass c, jbyteArray s, jint w, jint h, jbyteArray d, jint raw) { return square(e, s, w, h, d, NV21, NV12); }
YP(NV21ToI420Square)(JNIEnv *e, jclass c, jbyteArray s, jint w, jint h, jbyteArray d, jint raw) { return square(e, s, w, h, d, NV21, I420); }
YP(YV12ToNV12Square)(JNIEnv *e, jclass c, jbyteArray s, jint w, jint h, jbyteArray d, jint raw) { return square(e, s, w, h, d, YV12, NV12); }
YP(YV12ToI420Square)(JNIEnv *e, jclass c, jbyteArray s, jint w, jint h, jbyteArray d, jint raw) { return square(e, s, w, h, d, YV12, I420); }

/* MP4 writer: boxes are built in memory, sizes patched when a box closes */
static unsigned char *M;
static long mn, mc, stk[16];
static int sp;
static void put(const void *d, long n) { if (mn + n > mc) M = realloc(M, mc = (mn + n) * 2); memcpy(M + mn, d, n); mn += n; }
static void u32(unsigned v) { unsigned char b[4] = {v >> 24, v >> 16, v >> 8, v}; put(b, 4); }
static void u16(unsigned v) { unsigned char b[2] = {v >> 8, v}; put(b, 2); }
static void u8(unsigned v) { unsigned char b = v; put(&b, 1); }
static void zero(int n) { while (n--) u8(0); }
static void bo(const char *t) { stk[sp++] = mn; u32(0); put(t, 4); }
static void fb(const char *t, unsigned vf) { bo(t); u32(vf); }
static void bc(void) { long s = stk[--sp], n = mn - s; M[s] = n >> 24; M[s + 1] = n >> 16; M[s + 2] = n >> 8; M[s + 3] = n; }
static void matrix(void) { u32(0x10000); zero(12); u32(0x10000); zero(12); u32(0x40000000); }

YP(ConvertH264ToMP4)(JNIEnv *e, jclass c, jstring hp, jstring mp, jint w, jint h, jint fps) {
    const char *p = (*e)->GetStringUTFChars(e, hp, 0);
    FILE *f = fopen(p, "rb");
    (*e)->ReleaseStringUTFChars(e, hp, p);
    if (!f) return -1;
    fseek(f, 0, SEEK_END);
    long n = ftell(f), i, s, end, ns = 0, nk = 0, dat, spsl = 0, ppsl = 0;
    unsigned char *b = malloc(n + 3), *sps = 0, *pps = 0;
    unsigned *sz = malloc((n / 4 + 1) * sizeof *sz), *key = malloc((n / 4 + 1) * sizeof *key);
    fseek(f, 0, SEEK_SET);
    n = fread(b, 1, n, f);
    fclose(f);
    b[n] = b[n + 1] = 0; b[n + 2] = 1;
    mn = sp = 0;
    bo("ftyp"); put("isom", 4); u32(512); put("isomiso2avc1mp41", 16); bc();
    bo("mdat");
    dat = mn;
    for (i = 0; i + 3 <= n; i++) {
        if (b[i] || b[i + 1] || b[i + 2] != 1) continue;
        for (s = i += 3; !(b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1); i++);
        for (end = i; end > s && !b[end - 1]; end--);
        i--;
        if (end <= s) continue;
        int t = b[s] & 31;
        if (t == 7 && !sps) sps = b + s, spsl = end - s;
        if (t == 8 && !pps) pps = b + s, ppsl = end - s;
        if (t < 1 || t > 5) continue;
        if (!ns || (end - s > 1 && (b[s + 1] & 0x80))) sz[ns] = 0, key[ns++] = 0; /* first_mb_in_slice == 0 */
        key[ns - 1] |= t == 5;
        sz[ns - 1] += end - s + 4;
        u32(end - s); put(b + s, end - s);
    }
    bc();
    if (!sps || !pps || !ns) { free(b); free(sz); free(key); return -1; }
    if (fps <= 0) fps = 25;
    bo("moov");
    fb("mvhd", 0); u32(0); u32(0); u32(fps); u32(ns); u32(0x10000); u16(0x100); zero(10); matrix(); zero(24); u32(2); bc();
    bo("trak");
    fb("tkhd", 7); u32(0); u32(0); u32(1); u32(0); u32(ns); zero(16); matrix(); u32(w << 16); u32(h << 16); bc();
    bo("mdia");
    fb("mdhd", 0); u32(0); u32(0); u32(fps); u32(ns); u16(0x55c4); u16(0); bc();
    fb("hdlr", 0); u32(0); put("vide", 4); zero(12); put("VideoHandler", 13); bc();
    bo("minf");
    fb("vmhd", 1); zero(8); bc();
    bo("dinf"); fb("dref", 0); u32(1); fb("url ", 1); bc(); bc(); bc();
    bo("stbl");
    fb("stsd", 0); u32(1);
    bo("avc1"); zero(6); u16(1); zero(16); u16(w); u16(h); u32(0x480000); u32(0x480000); u32(0); u16(1); zero(32); u16(0x18); u16(0xffff);
    bo("avcC"); u8(1); u8(sps[1]); u8(sps[2]); u8(sps[3]); u8(0xff); u8(0xe1); u16(spsl); put(sps, spsl); u8(1); u16(ppsl); put(pps, ppsl); bc();
    bc(); bc();
    fb("stts", 0); u32(1); u32(ns); u32(1); bc();
    fb("stsc", 0); u32(1); u32(1); u32(ns); u32(1); bc();
    fb("stsz", 0); u32(0); u32(ns); for (i = 0; i < ns; i++) u32(sz[i]); bc();
    fb("stco", 0); u32(1); u32(dat); bc();
    for (i = 0; i < ns; i++) nk += key[i];
    fb("stss", 0); u32(nk); for (i = 0; i < ns; i++) if (key[i]) u32(i + 1); bc();
    bc(); bc(); bc(); bc(); bc();
    free(b); free(sz); free(key);
    p = (*e)->GetStringUTFChars(e, mp, 0);
    f = fopen(p, "wb");
    (*e)->ReleaseStringUTFChars(e, mp, p);
    if (!f) return -1;
    fwrite(M, 1, mn, f);
    fclose(f);
    return 0;
}

typedef struct { FILE *f; } Proc;
#define PR ((Proc *) (intptr_t) hd)

PP(jlong, NewPCMProcessor)(JNIEnv *e, jobject o, jint sr, jint dr, jint bits, jint ch) {
    if ((bits != 8 && bits != 16) || ch < 1 || ch > 2 || sr <= 0 || dr != sr) return 0;
    return (jlong) (intptr_t) calloc(1, sizeof(Proc));
}

PP(void, StopRecord)(JNIEnv *e, jobject o, jlong hd) { if (PR->f) fclose(PR->f); PR->f = 0; }

PP(void, DelegetePCMProcessor)(JNIEnv *e, jobject o, jlong hd) {
    Java_com_beltaVia_voiceRecord_PCMProcessor_StopRecord(e, o, hd);
    free(PR);
}

PP(jboolean, StartRecord)(JNIEnv *e, jobject o, jlong hd, jstring file) {
    const char *p = (*e)->GetStringUTFChars(e, file, 0);
    if (PR->f) fclose(PR->f);
    PR->f = fopen(p, "wb");
    (*e)->ReleaseStringUTFChars(e, file, p);
    return PR->f != 0;
}

PP(jint, WritePCM)(JNIEnv *e, jobject o, jlong hd, jbyteArray d) {
    jint n = (*e)->GetArrayLength(e, d);
    jbyte *a = CRIT(d);
    if (PR->f) n = fwrite(a, 1, n, PR->f); else n = 0;
    UNCRIT(d, a);
    return n;
}
