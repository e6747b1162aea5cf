/*
 * Acts as the recorder's delegate. It supplies the target PCM format, writes each accepted buffer
 * to a buffered file and derives a loudness value from the start of each buffer. StartRecord stops
 * any earlier session and starts the recorder. It opens the file only if the recorder started, and
 * throws when no file was opened. WritePCM runs on the recorder's thread, so the volume callback
 * is called there. Only the stop-and-fail handling is posted to the main thread. StopRecord stops
 * the recorder before it flushes and closes the file.
 */
package in.dallanor.karaoke.media.voiceRecord;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class PCMProcessor_java implements AutoAudioRecorder.AutoAudioRecorderDelegate {

    private static final String TAG = "PCMProcessor";

    private int dst_sampleRate;
    private int dst_sampleBit;
    private int dst_channel;

    public AutoAudioRecorder recorder;
    /**
     * Counts consecutive silent volume reports; any non-silent report resets it to zero.
     */
    private int falied_cnt = 0;

    private static final int VOLUME_SAMPLE_TIME = 20;//取每N毫秒平均音量
    /**
     * Computed once from the first buffer written, then kept for later buffers.
     */
    private int volume_sample_size = 0;//按照多少字节采样来计算
    private PCMProcessorCallBack callback;
    //---------------------------------------------

    private BufferedOutputStream fout = null;

    private boolean bRecording = false;

    private int volCount = 0;

    public PCMProcessor_java(int _sampleRate, int _sampleBit, int _channel) {

        dst_sampleRate = _sampleRate;
        dst_sampleBit = _sampleBit;
        dst_channel = _channel;
        bRecording = false;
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
    public int WritePCM(byte[] by) {
        //计算音量
        if (volume_sample_size == 0) {
            // Example: 48000 Hz, 1 channel, 16 bit is 96000 bytes per second, so a 3840-byte
            // buffer lasts 40 ms and volume_sample_size becomes 20*3840/40 = 1920 bytes. A buffer
            // under 1 ms gives 0 here and takes the else branch, avoiding a division by zero.
            int pcm_time_ms = (1000 * by.length) / (dst_sampleRate * dst_channel * dst_sampleBit / 8);
            if (VOLUME_SAMPLE_TIME < pcm_time_ms) {
                volume_sample_size = (VOLUME_SAMPLE_TIME * by.length) / pcm_time_ms;
            } else {
                volume_sample_size = by.length;
            }
        }


        long v = 0;
        // 将 buffer 内容取出，进行平方和运算 (a short last buffer only as far as it goes)
        for (int i = 0; i < (Math.min(volume_sample_size, by.length) / 2); i++) {
            // Reads each sample as 16-bit signed little-endian, low byte first.
            short short_pt = (short) (((by[i * 2 + 1] & 0xff) << 8) | (by[i * 2] & 0xff));
            // Each square is at most 32768², which fits in an int; the sum is kept in a long.
            v += short_pt * short_pt;
        }

        if (v == 0) {
            OnVolumeChanged(0);
        } else {
            // Silent buffers are reported every time, but only every third non-silent buffer
            // reaches the callback.
            if (volCount++ % 3 == 0) {
                // 平方和除以数据总长度，得到音量大小。
                double mean = v / (double) (volume_sample_size / 2);
                double volume = 10 * Math.log10(mean);
                OnVolumeChanged((float) volume);
            }
            if (volCount >= Integer.MAX_VALUE) volCount = 0;
        }

        int ret = 0;
        try {

            // StartRecord resets this to 0, so the first buffer to arrive sets the wall-clock
            // start in milliseconds.
            if (recStartTime <= 0) {
                recStartTime = System.currentTimeMillis();
                Log.i(TAG, "Start Record Voice Time is : " + recStartTime);
            }

            // Buffers that arrive before StartRecord opens the stream are not written, and 0 is
            // returned for them.
            if (fout != null) {
                fout.write(by);
                ret = by.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;

    }


    public void StartRecord(String filepath) throws Exception {
        Exception e = null;
        try {
            if (bRecording) {
                StopRecord();
            }

            recStartTime = 0;
            if (recorder != null) {
                if (recorder.StartRecord_throw()) {
                    FileOutputStream fp = new FileOutputStream(filepath);
                    fout = new BufferedOutputStream(fp, 1024 * 256);//256k
                }
            }
        } catch (Exception te) {
            e = te;
            e.printStackTrace();
            if (recorder != null) {
                recorder.StopRecord();
            }
        } finally {
            if (fout != null && e == null) {
                bRecording = true;
            } else {
                // Throwing from finally makes every path without an open file end in an exception,
                // either the caught one or a generic one naming the path.
                throw e != null ? e : new Exception("Start record failed: " + filepath);
            }
        }
    }

    public void StopRecord() {
        if (recorder != null) {
            recorder.StopRecord();
        }

        if (fout != null) {
            try {
                fout.flush();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fout = null;
        }
        bRecording = false;
    }

    public void Pause(boolean pause) {
        if (recorder != null) {
            recorder.Pause(pause);
        }
    }

    private long recStartTime = 0;

    /**
     * 录制开始时间（毫秒）
     */
    public long GetRecordStartTime() {
        return recStartTime;
    }

    public void SetCallBack(PCMProcessorCallBack cb) {
        callback = cb;
    }

    private Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * falied_cnt++ == 10 is true only on the 11th consecutive silent report, so each run of
     * silence triggers the check once. Failure is posted to the main thread only if the recorder
     * reports RECORDSTATE_STOPPED; otherwise it is just logged.
     */
    private void OnVolumeChanged(final float volume) {
        if (callback != null) {
            if (volume == 0) {
                if (falied_cnt++ == 10) {
                    if (recorder.GetRecordStatus() == AudioRecord.RECORDSTATE_STOPPED) {
                        mainThread.post(new Runnable() {

                            @Override
                            public void run() {
                                recorder.StopRecord();
                                callback.OnRecordFailed();
                            }
                        });
                    } else {
                        Log.w(TAG, "OnVolumeChanged()录音失败");
                    }
                }
            } else {
                falied_cnt = 0;
                callback.OnVolumeChanged(volume);
            }
        }
    }

    /**
     * Stops the recording and closes the file if the object is garbage-collected while still
     * recording.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        StopRecord();
    }


    public interface PCMProcessorCallBack {
        void OnVolumeChanged(float volume);

        void OnRecordFailed();
    }

}
