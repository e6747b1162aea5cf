/* Stand-in for the app's FMOD-based audio engine (libfmod), the native side of
 * org.beltavia.audioeffect.AudioEffect. No sound is made and no effect is applied: play state and
 * positions advance with the clock, lengths are read from the files (MP3 frames, WAV header, or raw
 * 48 kHz mono 16-bit PCM), and compose mixes the raw PCM voice and accompaniment with their volumes
 * and offset, resampled to 44.1 kHz, into DataCallback. While recording (the one-track
 * IsingStartPlay), the engine keeps what it played as raw PCM in FileConstants.PATH_BANZOU; here
 * that is silence of the played length, written on IsingStopPlay. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define F(r, n) JNIEXPORT r JNICALL Java_org_beltavia_audioeffect_AudioEffect_##n
#define CH 4096

static int playing, paused, len, base, aoff, poff, cdone, ctime_, ctotal, rec;
static long long t0, wall0;

static long long ms(int real) {
    struct timespec t;
    clock_gettime(real ? CLOCK_REALTIME : CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* play clock in ms; anchoring folds the running time into base */
static int clk(void) { return base + (playing && !paused ? (int) (ms(0) - t0) : 0); }
static void anchor(void) { base = clk(); t0 = ms(0); }

static FILE *open_s(JNIEnv *e, jstring s) {
    const char *p = (*e)->GetStringUTFChars(e, s, 0);
    FILE *f = fopen(p, "rb");
    (*e)->ReleaseStringUTFChars(e, s, p);
    return f;
}

static long fsize(FILE *f) { fseek(f, 0, SEEK_END); return ftell(f); }

static int media_len(JNIEnv *e, jstring s) {
    static const short b1[] = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
                       b2[] = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
    static const int sr0[] = {44100, 48000, 32000, 0};
    unsigned char h[44];
    FILE *f = open_s(e, s);
    if (!f) return -1;
    long n = fread(h, 1, 44, f), size = fsize(f), off = 0;
    double t = size / 96.0;
    if (n == 44 && !memcmp(h, "RIFF", 4)) {
        int br = h[28] | h[29] << 8 | h[30] << 16 | h[31] << 24;
        t = br ? (size - 44) * 1000.0 / br : 0;
    } else if (n >= 10 && (!memcmp(h, "ID3", 3) || (h[0] == 0xFF && (h[1] & 0xE0) == 0xE0))) {
        if (h[0] == 'I') off = 10 + ((h[6] & 127) << 21 | (h[7] & 127) << 14 | (h[8] & 127) << 7 | (h[9] & 127));
        for (t = 0; fseek(f, off, SEEK_SET) == 0 && fread(h, 1, 4, f) == 4 && h[0] == 0xFF && (h[1] & 0xE0) == 0xE0;) {
            int v = h[1] >> 3 & 3, br = (v == 3 ? b1 : b2)[h[2] >> 4], sr = sr0[h[2] >> 2 & 3] >> (v == 3 ? 0 : v == 2 ? 1 : 2);
            if (!br || !sr) break;
            off += (v == 3 ? 144000 : 72000) * br / sr + (h[2] >> 1 & 1);
            t += (v == 3 ? 1152000.0 : 576000.0) / sr;
        }
    }
    fclose(f);
    return (int) t;
}

static jint start(int l) {
    len = l; base = aoff = poff = paused = 0; playing = l >= 0;
    t0 = ms(0); wall0 = ms(1);
    return playing ? 0 : -1;
}

F(jint, IsingStartPlay__Ljava_lang_String_2)(JNIEnv *e, jclass c, jstring p) { rec = 1; return start(media_len(e, p)); }

F(jint, IsingStartPlay__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *e, jclass c, jstring bg, jstring p) {
    int a = media_len(e, bg), b = media_len(e, p);
    rec = 0;
    return start(a > b ? a : b);
}

F(jint, IsingPausedPlay)(JNIEnv *e, jclass c, jboolean p) { anchor(); paused = p; return 0; }
/* the played accompaniment as 48 kHz mono 16-bit PCM (silent here) */
static void save_banzou(JNIEnv *e, long n) {
    static const short z[4800];
    jclass fc = (*e)->FindClass(e, "in/dallanor/karaoke/constants/FileConstants");
    if (!fc) { (*e)->ExceptionClear(e); return; }
    jstring s = (jstring) (*e)->GetStaticObjectField(e, fc, (*e)->GetStaticFieldID(e, fc, "PATH_BANZOU", "Ljava/lang/String;"));
    const char *p = (*e)->GetStringUTFChars(e, s, 0);
    FILE *f = fopen(p, "wb");
    (*e)->ReleaseStringUTFChars(e, s, p);
    for (; f && n > 0; n -= 4800) fwrite(z, 2, n < 4800 ? n : 4800, f);
    if (f) fclose(f);
}

F(jint, IsingStopPlay)(JNIEnv *e, jclass c) {
    int p = clk();
    if (rec) save_banzou(e, (p > len ? len : p) * 48L);
    playing = base = aoff = poff = cdone = rec = 0;
    return 0;
}
F(jint, IsingSetPosition)(JNIEnv *e, jclass c, jint t) { anchor(); base = t - aoff; return 0; }

/* The engine reports the position once per 10 ms mix block; the callers' poll loops rely on that pace. */
F(jint, IsingGetPosition)(JNIEnv *e, jclass c) {
    if (playing && !paused) usleep(10000);
    int p = clk() + aoff;
    if (playing && p >= len) { anchor(); playing = 0; }
    return p > len ? len : p;
}

F(jint, IsingGetLength)(JNIEnv *e, jclass c) { return len; }
F(jboolean, IsingGetPlayState)(JNIEnv *e, jclass c) {
    Java_org_beltavia_audioeffect_AudioEffect_IsingGetPosition(e, c);
    return playing && !paused;
}
F(jboolean, IsingGetComposeState)(JNIEnv *e, jclass c) { return cdone; }
F(jint, IsingGetComposeTime)(JNIEnv *e, jclass c) { return ctime_; }
F(jint, IsingGetComposeTotalTime)(JNIEnv *e, jclass c) { return ctotal; }
F(jlong, IsingGetPlayStartTime)(JNIEnv *e, jclass c) { return wall0; }

/* reads cnt samples of a raw PCM track of n samples from sample index at, silence outside it */
static void rd(FILE *f, long n, long at, short *d, long cnt) {
    long a = at < 0 ? -at : 0, b = at + cnt > n ? n - at : cnt;
    memset(d, 0, cnt * 2);
    if (f && b > a && fseek(f, (at + a) * 2, SEEK_SET) == 0) fread(d + a, 2, b - a, f);
}

/* Voice sample at time t is mixed with accompaniment sample at t + shift (ms), as in playback. */
F(jint, IsingAudioCompose)(JNIEnv *e, jclass c, jstring bg, jstring voice, jint mode, jfloat pitch,
                           jfloat echo, jfloat bvol, jfloat rvol, jint shift) {
    jclass cb = (*e)->FindClass(e, "org/beltavia/audioeffect/DataCallback");
    jmethodID put = (*e)->GetStaticMethodID(e, cb, "getDataFromJni", "([BI)I"),
              fill = (*e)->GetStaticMethodID(e, cb, "getBufferSize", "()I");
    FILE *fb = open_s(e, bg), *fv = open_s(e, voice);
    long nb = fb ? fsize(fb) / 2 : 0, nv = fv ? fsize(fv) / 2 : 0, sh = shift * 48L;
    long n48 = nb > nv + sh ? nb : nv + sh, nout = n48 * 441 / 480, i, m;
    short B[CH * 480 / 441 + 2], V[CH * 480 / 441 + 2], O[CH];
    jbyteArray arr = (*e)->NewByteArray(e, CH * 2);
    cdone = 0; ctime_ = 0; ctotal = (int) (n48 / 48);
    for (i = 0; i < nout; i += CH) {
        long k = nout - i < CH ? nout - i : CH, j0 = i * 480 / 441, cnt = (i + k - 1) * 480 / 441 - j0 + 1;
        rd(fb, nb, j0, B, cnt);
        rd(fv, nv, j0 - sh, V, cnt);
        for (m = 0; m < k; m++) {
            long j = (i + m) * 480 / 441 - j0;
            float s = bvol * B[j] + rvol * V[j];
            O[m] = s > 32767 ? 32767 : s < -32768 ? -32768 : (short) s;
        }
        while ((*e)->CallStaticIntMethod(e, cb, fill) > 512 * 1024) usleep(10000);
        (*e)->SetByteArrayRegion(e, arr, 0, k * 2, (jbyte *) O);
        (*e)->CallStaticIntMethod(e, cb, put, arr, (jint) (k * 2));
        ctime_ = (int) ((i + k) * 10 / 441);
    }
    if (fb) fclose(fb);
    if (fv) fclose(fv);
    cdone = 1;
    return 0;
}

F(jint, IsingSetReverb)(JNIEnv *e, jclass c, jboolean b) { return 0; }
F(jint, IsingSetPitch)(JNIEnv *e, jclass c, jboolean b) { return 0; }
F(jint, IsingSetPitchShift)(JNIEnv *e, jclass c, jfloat f) { return 0; }
F(jint, IsingSetEcho)(JNIEnv *e, jclass c, jboolean b) { return 0; }
F(jint, IsingSetEchoDelay)(JNIEnv *e, jclass c, jfloat f) { return 0; }
F(jint, IsingSetPersonVoicePosition)(JNIEnv *e, jclass c, jint t) { poff = t - clk(); return 0; }
F(jint, IsingSetAccompanimentPosition)(JNIEnv *e, jclass c, jint t) { aoff = t - clk(); return 0; }
F(jint, IsingSetPersonVoice)(JNIEnv *e, jclass c, jfloat f) { return 0; }
F(jint, IsingSetBanzouVoice)(JNIEnv *e, jclass c, jfloat f) { return 0; }
F(jint, IsingSetEnvironment)(JNIEnv *e, jclass c, jint n) { return 0; }
F(jint, IsingGetPersonVoicePosition)(JNIEnv *e, jclass c) { return clk() + poff; }
F(jint, IsingGetAccompanimentPosition)(JNIEnv *e, jclass c) { return clk() + aoff; }
