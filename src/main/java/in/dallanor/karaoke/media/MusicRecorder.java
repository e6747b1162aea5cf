/*
 * Records a karaoke take by capturing the microphone through PCMProcessor_java while AudioEffect
 * plays the accompaniment with a pitch shift. A PlayThread polls the playback position and reports
 * progress to the listener until the end of the track. setSongInfo must be called before init,
 * because init reads the SongInfo to pick the accompaniment path and lyric. StopRecording halts
 * both sides and saves their start timestamps. It then builds the output file from one second of
 * silence, a FileUtil.copy of the accompaniment and another second of silence. isPlaying is
 * volatile because the caller's thread clears it and PlayThread reads it.
 */
package in.dallanor.karaoke.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import in.dallanor.karaoke.commbean.Lyric;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.media.voiceRecord.PCMProcessor_java;
import in.dallanor.karaoke.utils.FileUtil;
import in.dallanor.karaoke.utils.OnUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import org.beltavia.audioeffect.AudioEffect;

public class MusicRecorder {
    
    /**
     * Values for the type argument of changePicth; any other value does nothing there.
     */
    public static final int UP_PITCH = 0;
    public static final int DOWN_PITCH = 1;
    
    /**
     * What code of the message StopRecording posts 200 ms after onStop, which reports zero
     * progress to the listener.
     */
    private static final int STOPRECORD = 1;
    
    private volatile boolean isPlaying;
    private Lyric curlrc;
    private String curmp3;
    private PlayThread playThread;
    private int total = 0;
    private long playTime = 0;
    private Context mContext;
    /**
     * Used both to open the recorder and to size the silence padding in addBeginning and
     * addEnding.
     */
    private int RECORD_SAMPLES_RATE = 48000;
    /**
     * Step counter kept in [-12, 12] by changePicth and reset to 0 by StopRecording; it is counted
     * separately from pitchVal and does not drive the audio.
     */
    private int pitchLevle = 0;
    private float pitchVal = 1f;
    private long playStartTime = 0;
    private long recStartTime = 0;
    /**
     * When true, the next startRecording resets pitchVal to 1. StopRecording sets it and
     * changePicth clears it, so a pitch chosen after a stop and before the next start is kept.
     */
    private boolean needReset = true;
    /**
     * Non-null exactly while a recording is running; startRecording uses this as its guard.
     */
    public PCMProcessor_java pcmProcessor;
    
    private OnUpdateListener listener;
    private SongInfo songInfo;


    public MusicRecorder(Context context) {
        mContext = context;
    }

    /**
     * Throws NullPointerException if setSongInfo has not been called yet; otherwise it always
     * returns true.
     */
    public boolean init() {
        songInfo.toLyric(mContext, true);
        toKaraoke();
        return true;
    }

    /**
     * curmp3 is still set when the lyric is missing; only a toast reports that case.
     */
    public void toKaraoke() {
        curmp3 = songInfo.getUrl_1();
        curlrc = songInfo.getLyric_banzou();
        if (curlrc == null) {
            Toast.makeText(mContext, "伴奏歌词解析失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Does nothing while a recording is in progress, because pcmProcessor is only set back to null
     * by StopRecording. If a call below throws, recording and playback are stopped, pcmProcessor
     * is cleared and the listener gets onError(2).
     */
    public void startRecording() {
        if (pcmProcessor == null) {
            recStartTime = 0;
            playStartTime = 0;
            if (playThread == null) 
                playThread = new PlayThread();
            pcmProcessor = new PCMProcessor_java(RECORD_SAMPLES_RATE,16,1); //采样频率，采样精度，声道数量
            pcmProcessor.SetCallBack(new PCMProcessor_java.PCMProcessorCallBack() {
                
                @Override
                public void OnVolumeChanged(float Volume) {
                    if (listener != null) listener.onUpdateVolume(Volume);
                }
                
                @Override
                public void OnRecordFailed() {
                    if (listener != null)
                        listener.onError(2);
                }         
            });
            
            try {
                pcmProcessor.StartRecord(FileConstants.PATH_REC); 
                // Blocks the caller for half a second so that capture is already running before
                // the accompaniment starts.
                Thread.sleep(500);
                AudioEffect.IsingStartPlay(curmp3);
                AudioEffect.IsingSetPitch(true);
                if(needReset)
                    pitchVal = 1;
                AudioEffect.IsingSetPitchShift(pitchVal);
                // total is the track length; while it is 0, PlayThread and StopRecording skip
                // listener progress calls.
                total = AudioEffect.IsingGetLength();
                // This must be set before the thread starts, or the polling loop exits at once.
                isPlaying = true;
                playThread.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Clears the field before StopRecord so that a later startRecording can begin
                // again.
                PCMProcessor_java failed = pcmProcessor;
                pcmProcessor = null;
                isPlaying = false;
                failed.StopRecord();
                AudioEffect.IsingStopPlay();
                if (listener != null)
                    listener.onError(2);
            }
        }
    }
    
    public void StopRecording() {
        needReset = true;
        isPlaying = false;
        // The start times are read before playback and capture are stopped, while the engines
        // still hold them.
        playStartTime = AudioEffect.IsingGetPlayStartTime();
        AudioEffect.IsingStopPlay();

        if (pcmProcessor != null){ 
            recStartTime = pcmProcessor.GetRecordStartTime();
            pcmProcessor.StopRecord();
            pcmProcessor = null;
        }
        
        File file = new File(FileConstants.PATH_BANZOU);
        // Padding runs only when the accompaniment file is present; otherwise getOutFile names a
        // path that was not written here.
        if(file != null&&file.exists()){
            addBeginning(FileConstants.PATH_BANZOU_BLANK);
            FileUtil.copy(FileConstants.PATH_BANZOU, FileConstants.PATH_BANZOU_BLANK, true);
            addEnding(FileConstants.PATH_BANZOU_BLANK);
        }
        
        if (listener != null && total != 0) {
            listener.onStop();
            mHandler.sendEmptyMessageDelayed(STOPRECORD, 200);
        }    
        
        playTime = 0;
        pitchLevle = 0;
        // A Thread can be started only once, so clearing this makes the next startRecording create
        // a new one.
        playThread = null;
    }
    
    public void changePicth(int type) {
        // Decimal arithmetic on the float's string form keeps the steps exact. For example, 1 +
        // 0.083 = 1.083 and twelve steps up give exactly 1.996, the cap; twelve 0.04 steps down
        // from 1 give 0.52, the floor.
        BigDecimal db1 = new BigDecimal(Float.toString(pitchVal));
        BigDecimal db2_high = new BigDecimal(Float.toString(0.083f));
        BigDecimal db3_low = new BigDecimal(Float.toString(0.04f));
        switch (type) {
            case UP_PITCH:
                // At or above 1 the step is 0.083, and below 1 it is 0.04. Moving up from 0.96
                // gives 1.0, and moving down from 1.083 gives 1.0, so the two directions meet at
                // 1.
                if (pitchVal >=1) {
                    pitchVal = db1.add(db2_high).floatValue();
                } else {
                    pitchVal = db1.add(db3_low).floatValue();
                }
                
                if (pitchVal >= 1.996f) {
                    pitchVal = 1.996f;
                }
                AudioEffect.IsingSetPitchShift(pitchVal);
                pitchLevle ++;
                if(pitchLevle >= 12) pitchLevle = 12;
                needReset = false;
                break;

            case DOWN_PITCH:
                if (pitchVal > 1) {
                    pitchVal = db1.subtract(db2_high).floatValue();
                } else {
                    pitchVal = db1.subtract(db3_low).floatValue();
                }
                if (pitchVal <= 0.52f) {
                    pitchVal = 0.52f;
                }
                AudioEffect.IsingSetPitchShift(pitchVal);
                pitchLevle --;
                if(pitchLevle <= -12) pitchLevle = -12;
                needReset = false;
                break;
            
            default:
                break;
        }
    }
    
    public void pause() {
        // Pauses only the accompaniment; microphone capture continues unless pausedRecord is
        // called.
        AudioEffect.IsingPausedPlay(true);
    }
    
    public void resume() {
        AudioEffect.IsingPausedPlay(false);
    }
    
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so MusicRecorder must be
     * created on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case STOPRECORD:
                    if (listener != null) {
                        listener.onUpdate(0, total);
                        listener.onTimeUpdate(0, total);
                        listener.onUpdateProgressBar(0,total);
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });
    
    // 轮询播放进度；播放位置停滞时按流逝时间（×0.8）估算进度
    private class PlayThread extends Thread{
        @Override
        public void run() {
            // The loop runs until StopRecording clears isPlaying or until the estimated position
            // reaches total.
            try {
                while (isPlaying) {
                    playTime = AudioEffect.IsingGetPosition();
                    // While the lyric is paused, the raw position is reported directly. keepTime
                    // is set to -1 so the first sample after resuming counts as movement.
                    if (isLRCPause) {   //当歌词停止
                        okPlayTime = playTime;
                        keepTime = -1;
                    } else {
                        // recordTime marks when the position first stopped changing, and 0 means
                        // the position is moving.
                        if(keepTime == playTime){
                            if(recordTime == 0){
                                recordTime = System.currentTimeMillis();  
                            }   
                        }else{
                            recordTime = 0;  
                        }
                        keepTime = playTime;
                        // A stalled position is extended by 80% of the wall time since the stall.
                        // For example, a position stuck at 30000 for 500 ms gives 30000 + 400 =
                        // 30400.
                        okPlayTime = (long)((recordTime ==0 ?  0: (System.currentTimeMillis()-recordTime)) *0.8+ playTime);
                    }

                    // Ends the loop after onCompletion without clearing isPlaying or stopping
                    // playback.
                    if ((okPlayTime - total) >= 0) {// 播放完毕
                        if (listener != null) {
                            listener.onCompletion();
                        }
                        break;
                    } else {
                        if (listener != null && total != 0) {
                            listener.onUpdate(okPlayTime, total);
                            listener.onTimeUpdate(okPlayTime, total);
                            listener.onUpdateProgressBar(okPlayTime,total);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void setSongInfo(SongInfo info) {
        songInfo = info;
    }
    
    public void setOnUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
    }
    
    public Lyric getLyric() {
        return curlrc;
    }
    
    public String getOutFile() {        
        return FileConstants.PATH_BANZOU_BLANK;
    }
    
    public int getTotal () {
        return total;
    }
    
    public void seekTo (int playTime) {
        AudioEffect.IsingSetPosition(playTime);
    }
    
    public int getPitchLevel () {
        return pitchLevle;
    }

    /**
     * These are written by PlayThread and by pausedRecord with no synchronization between them.
     */
    long recordTime = 0;
    long okPlayTime = 0;
    long keepTime = 0;
    private boolean isLRCPause = false;// 歌词进度是否停顿

    /**
     * Has an effect only while recording. It pauses capture and the progress estimate but does not
     * pause playback.
     */
    public void pausedRecord(boolean isSildingFinish) {
        if (pcmProcessor != null) {
            isLRCPause = isSildingFinish;
            pcmProcessor.Pause(isSildingFinish);
        }
    }
    
    /**
     * Truncates the file and writes 96000 zero bytes, which is one second of 16-bit mono at 48000
     * Hz.
     */
    private void addBeginning(String fileName) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(fileName),false);
            byte data[] = new byte[RECORD_SAMPLES_RATE * 2 * 1000 / 1000];// 延迟1000ms，1000ms*采样频率*声道数*采样精度/8/1000
            outputStream.write(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Appends the same 96000 zero bytes, one second of silence, to the end of the file.
     */
    public void addEnding(String fileName) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(fileName),true);
            byte data[] = new byte[RECORD_SAMPLES_RATE * 2 * 1000 / 1000];// 延迟1000ms，1000ms*采样频率*声道数*采样精度/8/1000
            outputStream.write(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }    
    }
}
