package org.beltavia.audioeffect;

/**
 * Thin JNI bridge: every method is static and native, so there is no per-object state on the Java
 * side.
 */
public class AudioEffect {
	static {
		// Both libraries load when the class is first initialized; if either cannot be found,
		// initialization fails and no method of this class can be called.
		System.loadLibrary("fmod");
		System.loadLibrary("Media");
	}
	
	/**
	 * 播放无声、合成有声之后再播放；如果原伴奏有人声，会与录音人声混音
     * 播放录音时同时录制人声，将录制的人声单独保存。
	 * @param path 录音文件路径
	 * @return 结果
	 */
	public static native int IsingStartPlay(String path);
	
	/**
	 * 同时播放背景音乐和录音，并录制人声，将录制的人声单独保存
	 * @param bgPath 伴奏路径
	 * @param path 录音
	 * @return 结果 
	 */
	public static native int IsingStartPlay(String bgPath, String path);
	
    /**
     * 暂停播放
     * @param pause true 暂停；false 继续
     * @return 结果
     */
	public static native int IsingPausedPlay(boolean pause);
	
	/**
	 * 停止播放
	 * @return 结果
	 */
	public static native int IsingStopPlay();
	
	/**
	 * 设置播放位置
	 * @param time 设置时间
	 * @return 结果
	 */
	public static native int IsingSetPosition(int time);
	
	/**
	 * 获取播放位置
	 * @return 时间 毫秒
	 */
	public static native int IsingGetPosition();
	
	/**
	 * 获取播放长度
	 * @return 时间，毫秒
	 */
	public static native int IsingGetLength();
	
	/**
	 * 判断播放状态
	 * @return true 正在播放 false 未播放
	 */
	public static native boolean IsingGetPlayState();
	
	/**
	 * 获取合成状态
	 * @return 结果
	 */
	public static native boolean IsingGetComposeState();
	
	/**
	 * 获取已经合成的时间
	 * @return 时间，毫秒
	 */
	public static native int IsingGetComposeTime();
	
	/**
	 * 获得合成时间总长度
	 * @return 时间，毫秒
	 */
	public static native int IsingGetComposeTotalTime();
	
	/**
	 * 开始播放后获取播放开始时的时间戳
	 * @return 时间
	 */
	public static native long IsingGetPlayStartTime();
	
	/**
	 * Audio processor mode: recording studio
	 */
    public static final int MODE_RECORDING_STUDIO = 1;
    
    /**
     * Audio processor mode: KTV
     */
    public static final int MODE_KTV = 2;
    
    /**
     * Audio processor mode: Music hall
     */
    public static final int MODE_MUSIC_HALL = 3;
    
    /**
     * Audio processor mode: Concert
     */
    public static final int MODE_CONCERT = 4;
    
	/**
	 * 音频混合处理
	 * @param InputMp3Path 输入原声
	 * @param BanZouMp3 伴奏
	 * @param nMode mode 预定义：{@link #MODE_KTV}, {@link #MODE_MUSIC_HALL}, {@link #MODE_CONCERT}, {@link #MODE_RECORDING_STUDIO}
	 * @param ReverbFlag 混响级别
	 * @param EchoFlag 回声级别
	 * @param PitchFlag 升降调
	 * @return 执行状态
	 */
	public static native int IsingAudioCompose(String InputMp3Path, String BanZouMp3, 
			int nMode, float ReverbFlag,float EchoFlag,float PitchFlag,float OutputWavPath, int wavPath);
	
	/**
	 * Live effect controls; each returns the native int status, which this class passes through
	 * unchecked.
	 */
	public static native int IsingSetReverb(boolean fReverb);
	public static native int IsingSetPitch(boolean fPitch);
	public static native int IsingSetPitchShift(float fPitchShift);
	public static native int IsingSetEcho(boolean fEcho);
	public static native int IsingSetEchoDelay(float fEchoDelay);
	/**
	 * Positions are in milliseconds, matching IsingGetPosition and IsingGetLength.
	 */
	public static native int IsingSetPersonVoicePosition(int PositionInMS);
	public static native int IsingSetAccompanimentPosition(int PositionInMS);
	public static native int IsingSetPersonVoice(float fPersonVoice);
	public static native int IsingSetBanzouVoice(float fBanzouVoice);
	public static native int IsingSetEnvironment(int nEnvironment);
	public static native int IsingGetPersonVoicePosition();
	public static native int IsingGetAccompanimentPosition();
}
