/*
 * Captures microphone PCM with AudioRecord and hands each read buffer to a delegate, which also
 * supplies the sample rate, bit depth and channel count. Either start method builds the recorder,
 * enables noise suppression and echo cancellation when the device offers them, then posts a read
 * loop to a TaskThread. The loop holds lock until exit is set, so StopRecord waits for the loop to
 * end before releasing the recorder. Pause parks the loop on a condition between reads.
 */
package com.beltaVia.voiceRecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import java.util.Arrays;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AutoAudioRecorder {
    public interface AutoAudioRecorderDelegate {
        int getPCMSampleRate();

        int getPCMSampleBit();

        int getPCMChannel();

        int WritePCM(byte[] bytes);
    }

    private AutoAudioRecorderDelegate delegate;
    /**
     * Held by the read loop for its whole run and by start and stop, so reconfiguring the recorder
     * waits for the loop to finish.
     */
    private Lock lock = new ReentrantLock();
    private TaskThread task = new TaskThread();
    private int buf_size;
    private byte[] buf_bytes;
    private AudioRecord rcd;
    private volatile boolean exit;
    private volatile boolean paused = false;
    private Lock pause_lock = new ReentrantLock();
    private Condition pause_condition;

    public void setDelegate(AutoAudioRecorderDelegate _delegate) {
        delegate = _delegate;
    }

    public AutoAudioRecorder() {
        pause_condition = pause_lock.newCondition();
    }

    /**
     * The while guard re-checks the flag after each wake, so a spurious wakeup, or a signal sent
     * while still paused, puts the loop back to sleep.
     */
    private void Sleep() {
        try {
            pause_lock.lock();
            while (paused) {
                pause_condition.await();
            }
            pause_lock.unlock();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void WakeUp() {
        pause_lock.lock();
        pause_condition.signal();
        pause_lock.unlock();
    }

    /**
     * Only a change from paused to running signals; pausing just sets the flag, and the loop parks
     * after its current read.
     */
    public void Pause(boolean _pause) {
        if (paused != _pause) {
            paused = _pause;
            if (!paused) {
                WakeUp();
            }
        }
    }

    private NoiseSuppressor ns = null;
    private AcousticEchoCanceler aec = null;
    private Runnable RunTask = new Runnable() {
        @Override
        public void run() {
            lock.lock();
            while (!exit) {
                // Blocking read of up to one minimum-size buffer; a zero or negative result skips
                // the delegate.
                int n = rcd.read(buf_bytes, 0, buf_size);
                // The bytes read in one pass go to the delegate, on the TaskThread.
                if (n > 0) {
                    // A full read passes the shared array itself, which the next read overwrites,
                    // so the delegate must use it before returning; a short read gets a copy of
                    // just n bytes.
                    delegate.WritePCM(n == buf_size ? buf_bytes : Arrays.copyOf(buf_bytes, n));
                }
                if (paused) {
                    Sleep();
                }
            }
            lock.unlock();
        }
    };

    public boolean StartRecord() {
        // An existing recorder is stopped first, which also ends its running loop, so only one
        // loop reads at a time.
        if (rcd != null) {
            StopRecord();
        }
        lock.lock();
        try {
            int Rate = delegate.getPCMSampleRate();
            // Any channel count other than 1 maps to stereo, and any bit depth other than 16 maps
            // to 8-bit.
            int Chn = delegate.getPCMChannel() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            int SampleBit = delegate.getPCMSampleBit() == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
            buf_size = AudioRecord.getMinBufferSize(Rate, Chn, SampleBit);
            buf_bytes = new byte[buf_size];
            rcd = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    Rate,
                    Chn,
                    SampleBit,
                    buf_size);

            if (NoiseSuppressor.isAvailable()) {
                ns= NoiseSuppressor.create(rcd.getAudioSessionId());
                ns.setEnabled(true);
            }
            if (AcousticEchoCanceler.isAvailable()) {
                aec = AcousticEchoCanceler.create(rcd.getAudioSessionId());
                aec.setEnabled(true);
            }
            rcd.startRecording();
        } catch (Exception e1) {
            e1.printStackTrace();
            lock.unlock();
            return false;
        }
        // The lock is still held here, so the posted loop, which locks first, starts reading only
        // after this method unlocks.
        exit = false;
        task.post(RunTask);
        lock.unlock();
        return true;
    }

    public void StartRecord_throw() throws Exception {
        if (rcd != null) {
            StopRecord();
        }
        lock.lock();
        try {
            int Rate = delegate.getPCMSampleRate();
            int Chn = delegate.getPCMChannel() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            int SampleBit = delegate.getPCMSampleBit() == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
            buf_size = AudioRecord.getMinBufferSize(Rate, Chn, SampleBit);
            buf_bytes = new byte[buf_size];
            rcd = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    Rate,
                    Chn,
                    SampleBit,
                    buf_size);

            if (NoiseSuppressor.isAvailable()) {
                ns= NoiseSuppressor.create(rcd.getAudioSessionId());
                ns.setEnabled(true);
            }
            if (AcousticEchoCanceler.isAvailable()) {
                aec = AcousticEchoCanceler.create(rcd.getAudioSessionId());
                aec.setEnabled(true);
            }
            rcd.startRecording();
        } catch (Exception e1) {
            // This variant releases the effects and the recorder and nulls rcd before rethrowing,
            // so a later start finds no recorder to stop.
            e1.printStackTrace();
            if (ns != null) {
                ns.release();
                ns = null;
            }
            if (aec != null) {
                aec.release();
                aec = null;
            }
            if (rcd != null) {
                rcd.release();
            }
            rcd = null;
            lock.unlock();
            throw e1;
        }
        exit = false;
        task.post(RunTask);
        lock.unlock();
    }

    public void StopRecord() {
        // exit is set before unpausing, so a loop woken from Sleep sees it and leaves instead of
        // reading again.
        exit = true;
        Pause(false);
        // Blocks until the loop releases lock, so the recorder is never released while a read is
        // in progress.
        lock.lock();
        if (ns != null) {
            ns.release();
            ns = null;
        }
        if (aec != null) {
            aec.release();
            aec = null;
        }
        if (rcd != null) {
            if (rcd.getState() == AudioRecord.STATE_INITIALIZED) {
                rcd.stop();
            }
            rcd.release();
            rcd = null;
        }
        lock.unlock();
    }
}
