/*
 * Captures microphone PCM with AudioRecord on a background TaskThread and hands each accepted
 * buffer to a delegate, which also supplies the sample rate, bit depth and channel count.
 * StartRecord_throw stops any earlier session and sizes the buffer with getMinBufferSize. It then
 * tries the audio sources in order until one initializes, starts recording and posts the read
 * loop. The loop holds `lock` for its whole run, so StopRecord, which takes the same lock, waits
 * for the loop to end before releasing the AudioRecord. Pause sets a flag under pause_lock, and
 * the loop parks on its condition when it drops a buffer while paused.
 */
package in.dallanor.karaoke.media.voiceRecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.beltavia.audioeffect.AudioEffect;

/**
 * 阻塞式语音录音机
 */
public class AutoAudioRecorder
{
	public interface AutoAudioRecorderDelegate
	{
		int WritePCM(byte[] pcm);

		int getPCMSampleRate();

		int getPCMSampleBit();

		int getPCMChannel();
	}

	/**
	 * StartRecord_throw tries these sources in this order and keeps the first AudioRecord that
	 * reaches STATE_INITIALIZED.
	 */
	private final static int[] AUDIO_SOURCES = new int[] { MediaRecorder.AudioSource.MIC,
			MediaRecorder.AudioSource.DEFAULT, MediaRecorder.AudioSource.CAMCORDER,
			MediaRecorder.AudioSource.VOICE_COMMUNICATION, MediaRecorder.AudioSource.VOICE_RECOGNITION, };

	private Lock lock = new ReentrantLock();

	/**
	 * The worker thread starts when the recorder is built, and every read loop posted by
	 * StartRecord_throw runs on it, one after another.
	 */
	private TaskThread task = new TaskThread();
	// 是否已暂停录音
	private volatile boolean paused = false;

	/**
	 * Volatile because StopRecord sets it from another thread while the read loop checks it on
	 * every pass.
	 */
	private volatile boolean exit;
	private byte[] buf_bytes;
	private int buf_size;

	private AudioRecord rcd = null;
	
	public void setDelegate(AutoAudioRecorderDelegate _delegate){
		delegate = _delegate;
	}

	private Lock pause_lock = new ReentrantLock();
	private Condition pause_condition = pause_lock.newCondition();
	private AutoAudioRecorderDelegate delegate = null;

	public  long record_time_ms = 0;//录音时间
	private long record_data_len = 0;//录音数据大小

	/**
	 * The while re-checks paused after every wakeup. An interrupt ends the wait early, and the
	 * loop then simply reads again.
	 */
	private void Sleep(){
		pause_lock.lock();
		try
		{
			while (paused)
			{
				pause_condition.await();
			}
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} finally
		{
			pause_lock.unlock();
		}		
	}
	
	private void WakeUp(){
		pause_lock.lock();
		pause_condition.signal();
		pause_lock.unlock();		
	}

	/**
	 * Only a real change of state acts. Resuming signals the parked loop; WakeUp takes pause_lock
	 * again, which works because the lock is reentrant.
	 */
	public void Pause(boolean pause)
	{
		pause_lock.lock();
		try
		{
			if(paused!=pause){
				paused = pause;
				if(!paused){
					WakeUp();
				}
			}
		} finally
		{
			pause_lock.unlock();
		}				
	}

	private Runnable RunTask = new Runnable()
	{

		@Override
		public void run()
		{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			lock.lock();
			while (!exit)
			{
				// The same array is refilled on every pass, so the delegate gets it directly only
				// when full and gets a trimmed copy otherwise.
				int read_len = rcd.read(buf_bytes, 0, buf_size);
				int isp_time=AudioEffect.IsingGetPosition();
				// A read buffer goes to the delegate only while the effect position is positive and
				// ahead of the recorded time. Otherwise the buffer is dropped, which keeps the
				// recording on the ISP time axis.
				if(read_len>0 && isp_time>0 && record_time_ms<isp_time){
					//以ISP时间坐标为准
					delegate.WritePCM(read_len == buf_bytes.length ? buf_bytes : Arrays.copyOf(buf_bytes, read_len));
					record_data_len += read_len;
					// 96 bytes per millisecond is 48000 samples per second at 2 bytes each, one
					// channel: 4800 bytes recorded give 50 ms.
					record_time_ms = record_data_len/96;//48000采样率基准上的时间 毫秒
				}else{					
					if (paused)
					{
						Sleep();
					}
				}				
			}
			lock.unlock();
		}

	};

	public AutoAudioRecorder()
	{		
	}

	public boolean StartRecord_throw() throws Exception
	{
		boolean ret = false;
		
		if (rcd != null)
		{
			StopRecord();
		}

		lock.lock();
		try
		{
			int Rate = delegate.getPCMSampleRate();
			int Chn = delegate.getPCMChannel() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
			int SampleBit = delegate.getPCMSampleBit() == 16 ? AudioFormat.ENCODING_PCM_16BIT
					: AudioFormat.ENCODING_PCM_8BIT;

			// The minimum buffer size is also the size of each read, so one delegate call covers
			// at most this many bytes.
			buf_size = AudioRecord.getMinBufferSize(Rate, Chn, SampleBit);

			buf_bytes = new byte[buf_size];

			// 依次尝试各音频源，直到有一个初始化成功
			for (int i : AUDIO_SOURCES)
			{
				try
				{
					rcd = new AudioRecord(i, Rate, Chn, SampleBit, buf_size);
					if (rcd.getState() != AudioRecord.STATE_INITIALIZED)
					{
						rcd = null;
					}
				} catch (Exception e)
				{
					rcd = null;
				}

				if (rcd != null)
				{
					break;
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// The finally block runs even if configuration threw. Recording starts only when a
			// source initialized, and the counters reset so the time axis starts at zero;
			// otherwise the method returns false.
			exit = false;
			if (rcd != null)
			{
				record_time_ms = 0;
				record_data_len = 0;
				rcd.startRecording();
				task.post(RunTask);
				ret = true;
			}
			lock.unlock();
		}
		
		return ret;
	}

	// 终止录音
	public void StopRecord()
	{
		// Exit is set and the pause cleared before taking the lock, so a loop parked in Sleep
		// wakes, sees exit and releases the lock; otherwise lock.lock() here would never return.
		exit = true;
		Pause(false);
		lock.lock();
		if (rcd != null)
		{
			rcd.stop();
			rcd.release();
			rcd = null;
		}
		lock.unlock();
	}
	
	//获取录音机录音状态
	public int GetRecordStatus(){
		// Returns 0 when no AudioRecord is held.
		return rcd!=null?rcd.getRecordingState():0;
	}
}
