/* Stand-in for Fresco 0.11's libimagepipeline: the natives of NativeMemoryChunk (malloc'd memory
 * that is allocated, copied and freed), JpegTranscoder (the JPEG is passed through unchanged, not
 * scaled or rotated) and Bitmaps.nativeCopyBitmap (pixels copied through the Bitmap's own buffer
 * methods). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define P(x) ((jbyte *) (intptr_t) (x))
#define MC(r, n) JNIEXPORT r JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##n

MC(jlong, nativeAllocate)(JNIEnv *e, jclass c, jint n) { return (jlong) (intptr_t) malloc(n); }
MC(void, nativeFree)(JNIEnv *e, jclass c, jlong p) { free(P(p)); }
MC(void, nativeCopyToByteArray)(JNIEnv *e, jclass c, jlong p, jbyteArray a, jint off, jint n) { (*e)->SetByteArrayRegion(e, a, off, n, P(p)); }
MC(void, nativeCopyFromByteArray)(JNIEnv *e, jclass c, jlong p, jbyteArray a, jint off, jint n) { (*e)->GetByteArrayRegion(e, a, off, n, P(p)); }
MC(void, nativeMemcpy)(JNIEnv *e, jclass c, jlong d, jlong s, jint n) { memmove(P(d), P(s), n); }
MC(jbyte, nativeReadByte)(JNIEnv *e, jclass c, jlong p) { return *P(p); }

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_JpegTranscoder_nativeTranscodeJpeg(
        JNIEnv *e, jclass c, jobject in, jobject out, jint rotation, jint scale, jint quality) {
    jbyteArray b = (*e)->NewByteArray(e, 16384);
    jmethodID rd = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, in), "read", "([B)I"),
              wr = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, out), "write", "([BII)V");
    jint n;
    while (!(*e)->ExceptionCheck(e) && (n = (*e)->CallIntMethod(e, in, rd, b)) > 0) (*e)->CallVoidMethod(e, out, wr, b, 0, n);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_Bitmaps_nativeCopyBitmap(
        JNIEnv *e, jclass c, jobject dst, jint dstride, jobject src, jint sstride, jint rows) {
    jclass bb = (*e)->FindClass(e, "java/nio/ByteBuffer"), bm = (*e)->GetObjectClass(e, src);
    jobject buf = (*e)->CallStaticObjectMethod(e, bb, (*e)->GetStaticMethodID(e, bb, "allocate", "(I)Ljava/nio/ByteBuffer;"), sstride * rows);
    (*e)->CallVoidMethod(e, src, (*e)->GetMethodID(e, bm, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), buf);
    (*e)->CallObjectMethod(e, buf, (*e)->GetMethodID(e, bb, "rewind", "()Ljava/nio/Buffer;"));
    (*e)->CallVoidMethod(e, dst, (*e)->GetMethodID(e, bm, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V"), buf);
}
