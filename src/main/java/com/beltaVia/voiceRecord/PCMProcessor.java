/*
 * Bridges AutoAudioRecorder to a native PCM processor identified by a long handle. The constructor
 * creates the handle and throws when it is 0, then registers itself as the recorder's delegate, so
 * each captured buffer is forwarded to the native WritePCM with that handle. Starting begins
 * microphone capture and then opens the native file; stopping halts capture before stopping the
 * native side, and finalize also frees the handle.
 */
package com.beltaVia.voiceRecord;

import android.os.Handler;

import java.io.IOException;

public class PCMProcessor implements AutoAudioRecorder.AutoAudioRecorderDelegate {
    private static final String TAG = "PCMProcessor";

    static {
        System.loadLibrary("Media");
    }

    /**
     * 系统采样率
     */
    private static final int srcSampleRate = 48000;
    /**
     * 目标数据
     */
    private int dst_sampleRate;
    private int dst_sampleBit;
    private int dst_channel;

    private AutoAudioRecorder recorder;
    private long handle = 0;

    private native long NewPCMProcessor(int srcRate, int dstRate, int sampleBit, int channel);

    private native void DelegetePCMProcessor(long handle);

    private native boolean StartRecord(long handle, String file);

    private native void StopRecord(long handle);

    private native int WritePCM(long handle, byte[] _pcm_data);

    public PCMProcessor(int _sampleRate, int _sampleBit, int _channel) throws Exception {
        dst_sampleRate = _sampleRate;
        dst_sampleBit = _sampleBit;
        dst_channel = _channel;
        handle = NewPCMProcessor(dst_sampleRate, dst_sampleRate, dst_sampleBit, dst_channel);
        if (handle == 0)
            throw new Exception("音频格式有误！");
        recorder = new AutoAudioRecorder();
        recorder.setDelegate(this);
    }

    @Override
    public int getPCMSampleRate() {
        return dst_sampleRate;
    }

    @Override
    public int getPCMSampleBit() {
        return dst_sampleBit;
    }

    @Override
    public int getPCMChannel() {
        return dst_channel;
    }

    @Override
    public int WritePCM(byte[] _pcm_data) {
        return WritePCM(handle, _pcm_data);
    }

    public interface PCMProcessorCallBack {
        public void OnVolumeChanged(float volume);

        public void OnRecordFailed();
    }

    /**
     * Microphone capture starts before the native file is opened. If the open fails, capture is
     * stopped and IOException is thrown.
     */
    public void StartRecord(String filepath) throws Exception {
        recorder.StartRecord_throw();
        if (!StartRecord(handle, filepath)) {
            recorder.StopRecord();
            throw new IOException("打开录音文件失败！");
        }
    }

    /**
     * Capture stops first, and the recorder's stop waits for its read loop, so no buffer reaches
     * native code after it is stopped.
     */
    public void StopRecord() {
        recorder.StopRecord();
        StopRecord(handle);
    }

    private PCMProcessorCallBack callback;

    public void SetCallBack(PCMProcessorCallBack cb) {
        callback = cb;
    }

    /**
     * After 10 consecutive zero levels, the 11th posts one stop-and-fail; later zeros pass 10 and
     * never post again until a nonzero level resets the count. Nothing happens without a callback.
     */
    protected void OnVolumeChanged(float volume) {
        if (callback != null) {
            if (0 == volume) {
                if (falied_cnt++ == 10) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            recorder.StopRecord();
                            callback.OnRecordFailed();
                        }
                    });
                }
            } else {
                falied_cnt = 0;
                callback.OnVolumeChanged(volume);
            }
        }
    }

    private int falied_cnt = 0;
    /**
     * Handler() binds to the Looper of the thread that constructs this object, and the failure
     * path runs there.
     */
    private Handler mainThread = new Handler();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        StopRecord();
        DelegetePCMProcessor(handle);
    }
}
