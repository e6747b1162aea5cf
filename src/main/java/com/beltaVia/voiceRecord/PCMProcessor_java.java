/*
 * Records microphone PCM to a file in Java and reports a decibel level for each buffer. As
 * AutoAudioRecorder's delegate, each buffer reaching WritePCM is measured over about its first 20
 * ms, sent to the volume callback, then appended to a 256 KB buffered file stream. StartRecord
 * closes any previous file, opens the new one and starts capture; StopRecord stops capture before
 * flushing and closing the file.
 */
package com.beltaVia.voiceRecord;

import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class PCMProcessor_java implements AutoAudioRecorder.AutoAudioRecorderDelegate {
    private static final String TAG = "PCMProcessor";

    /**
     * 目标数据
     */
    private int dst_sampleRate;
    private int dst_sampleBit;
    private int dst_channel;

    private BufferedOutputStream fout;
    private AutoAudioRecorder recorder;

    public PCMProcessor_java(int _sampleRate, int _sampleBit, int _channel) {
        dst_sampleRate = _sampleRate;
        dst_sampleBit = _sampleBit;
        dst_channel = _channel;
        recorder = new AutoAudioRecorder();
        recorder.setDelegate(this);
    }

    private final static int VOLUME_SAMPLE_TIME= 20;
    private int volume_sample_size = 0;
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
    public int WritePCM(byte[] by) {
        // Set once, from the first buffer: cut is the buffer's length in ms. At 48000 Hz, mono,
        // 16-bit (96000 bytes/s), a 3840-byte buffer gives cut 40, so the size becomes 3840*20/40
        // = 1920 bytes, or 20 ms. A cut of 20 or less, including 0 for a tiny buffer, takes the
        // whole buffer and avoids dividing by zero.
        if(0 == volume_sample_size)
        {
            int cut = by.length*1000 / (dst_sampleRate*dst_channel*dst_sampleBit/8);
            if(VOLUME_SAMPLE_TIME < cut)
            {
                volume_sample_size = by.length * VOLUME_SAMPLE_TIME / cut;
            }
            else
            {
                volume_sample_size = by.length;
            }
        }
        long total = 0;
        // Reads little-endian signed 16-bit samples, so the level assumes 16-bit PCM. A short last
        // buffer is read only as far as it goes.
        for (int i = 0; i < Math.min(volume_sample_size, by.length) / 2; i ++) {
            short short_pt = (short)((by[i*2+1]&0xFF)<<8 | (by[i*2]&0x00FF));
            total += short_pt * short_pt;
        }
        if(total == 0)
        {
            OnVolumeChanged(0);
        }
        else {
            // Mean square over volume_sample_size/2 samples, expressed as 10*log10.
            double volume = 10*Math.log10(total / (double)(volume_sample_size/2));
            OnVolumeChanged((float)volume);
        }
        // Returns the bytes written, or 0 if the write throws.
        int length = 0;
        try {
            fout.write(by);
            length = by.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    public interface PCMProcessorCallBack {
        public void OnVolumeChanged(float volume);

        public void OnRecordFailed();
    }

    public void StartRecord(String filepath) throws Exception {
        // Closes any file still open from an earlier session before the new one is opened.
        StopRecord();
        FileOutputStream fp = new FileOutputStream(filepath);
        //当缓存大小大于256KB，再写入
        fout = new BufferedOutputStream(fp, 1024 * 256);
        // Capture starts only after fout exists, since the loop writes to it from its first
        // buffer.
        recorder.StartRecord_throw();
    }

    public void StopRecord() {
        // Does nothing when no file is open; fout is nulled even if flushing or closing throws.
        if (fout != null) {
            recorder.StopRecord();
            try {
                fout.flush();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fout = null;
        }
    }

    private PCMProcessorCallBack callback;

    public void SetCallBack(PCMProcessorCallBack cb) {
        callback = cb;
    }

    private void OnVolumeChanged(float volume) {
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
    private Handler mainThread = new Handler();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        StopRecord();
    }
}
