/*
 * Callbacks that a recording flow reports to: elapsed and remaining time, volume in dB, progress,
 * start, stop, pause, resume, completion, merge progress and merge end, and errors passed as an
 * int type.
 */
package in.dallanor.karaoke.utils;

//录音过程中会被调用的回调接口
public interface OnUpdateListener {
	public static final int RECORD = 1;
    public static final int PERMISSION = 2;
    public static final int CAMERA = 3;
	public void onUpdate(long time, long rest);
	public void onUpdateVolume(double db);
	public void onUpdateProgressBar(long cur, long total);
	public void onCompletion();
	public void onError(int outType);
	public void onStart();
	public void onStop();
	public void onResume();
	public void onPause();
	public void onMergeProgress(int progress);
	public void onMergeOver();
	public void onTimeUpdate(long cur, long total);
}
