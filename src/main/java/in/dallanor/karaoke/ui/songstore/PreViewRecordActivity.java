/*
 * Plays back a finished recording, either audio or MV video, and lets the user seek, pause,
 * resume, abandon it or go on to publish it. onCreateView reads the RecordSong and status from the
 * intent and builds the view, and playback then starts by itself once it can. A tap on play calls
 * start, which runs prepare on a worker thread under the activity lock and then launches
 * PlayThread. PlayThread polls the MediaPlayer position and sends it through MyOnUpdateListener to
 * the UI thread. stop tears everything down and bumps playGeneration, so a start still waiting for
 * the lock gives up.
 */
package in.dallanor.karaoke.ui.songstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.RecordSong;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.FocusForeverTextView;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.singstudio.view.MVSurfaceView;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.TimeUtils;
import in.dallanor.karaoke.utils.ToastUtil;

import java.io.File;

public class PreViewRecordActivity extends BaseActivity implements View.OnClickListener  {

	private MediaPlayer player;
	
	/**
	 * True while the user drags the seek bar; progress updates from playback are skipped so they
	 * do not fight the thumb.
	 */
	private boolean seekBarMoving = false;

	/**
	 * Chosen by the caller through the "status" extra; in initView, 1 hides the publish button and
	 * 0, 2 or 3 show it.
	 */
	private int status;

	
	private RelativeLayout rotation_layout;
	private LinearLayout bottom_layout;
	private TextView song_runtime, song_total, singer_name;
	private ImageView preview_abandon, preview_playorpause, disk;
	private FocusForeverTextView song_name;
	private TextView preview_publish; // 发布
	private SeekBar preview_seekbar;

	private SimpleDraweeView avatar;

	/**
	 * isPlaying means a player session is live, and isPause means that session is on hold; stop
	 * clears both.
	 */
	private boolean isPlaying = false;
	private boolean isPause = false;

	/**
	 * Length of the recording, compared with MediaPlayer positions in milliseconds, and used as
	 * the 100% mark for the seek bar.
	 */
	private long total = 0;	//总时长
	/**
	 * Position in milliseconds: PlayThread seeks to it when it starts and then refreshes it as it
	 * polls; stop resets it to 0.
	 */
	private long playTime = 0;

	private PausableRotateAnimation mRotateAnim;

	private PlayThread playThread;

	private RecordSong recordSong;
	private MyOnUpdateListener listener;

	private PreViewRecordActivity mActivity;
	/**
	 * Makes sure autoplay fires only for the first trigger, including when the MV surface is
	 * created again.
	 */
	private boolean isFirst = true;
	
	private MVSurfaceView mvSurfaceView;
	/**
	 * Frame from the video, shown as the surface background whenever the MV is not playing.
	 */
	private Bitmap defaultMp4;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Raised by each stop; a start thread compares it with the value it captured and quits if a
	 * stop came in between.
	 */
	private int playGeneration = 0;
	private LinearLayout body_layout;
	
	@Override
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
		sendBroadcast();
		mActivity = this;
		hideTitleBar();
		recordSong = (RecordSong) getIntent().getSerializableExtra("recordSong");
		status = getIntent().getIntExtra("status", 0);
		// The MV poster is the nearest sync frame to 1,000,000 microseconds, which is one second
		// into the file.
		if (recordSong.isMV()){
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(recordSong.getFilePath());
			defaultMp4 = mmr.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			try {
				mmr.release();
			} catch (Exception e) {
				LogUtils.d(e);
			}
		}
		
		listener = new MyOnUpdateListener();
		total = recordSong.getSongTime(); // 这里取总时间

		// Full turn about the view's centre every 5 seconds, at constant speed and repeating
		// forever; start and stop attach it to the avatar and clear it.
		mRotateAnim = new PausableRotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(5000);

		mRotateAnim.setFillEnabled(true);
		mRotateAnim.setFillAfter(true);
		mRotateAnim.setInterpolator(new LinearInterpolator());
		mRotateAnim.setRepeatMode(Animation.RESTART);
		mRotateAnim.setRepeatCount(Animation.INFINITE);


		
		View view =  inflater.inflate(R.layout.activity_previewrecord, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			view.setPadding(0, ScreenUtils.getStatusHeight(mContext), 0, 0);
		}
		initView(view);
		// Shows 0 against the total before anything plays.
		listener.onTimeUpdate(0, total);
		return view;
	}

	@Override
	protected boolean isFillStatusBarPadding() {
		return false;
	}
	

	
	/**
	 * Runs on start's worker thread while it holds the activity lock. isPlaying is set first, so a
	 * second start that gets the lock returns at once. If MediaPlayer.create returns null, start
	 * calls stop. An MV needs the surface holder as its display, which is why MV autoplay waits
	 * for the surface.
	 */
	public void prepare() {
		isPlaying = true;
		isPause = false;
		// The old player is released here only if it is still playing.
		if (player != null && player.isPlaying())
			player.release();
		player = MediaPlayer.create(this, Uri.fromFile(new File(recordSong.getFilePath())));
		if (null != player) {
			if (recordSong.isMV()){
				player.setDisplay(mvSurfaceView.getHolder());
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Natural end of the file goes through the same teardown as a user stop.
					stop();
				}
			});

			player.setLooping(false);
		}
	}

	public void initView(View view) {

		preview_abandon = (ImageView) view.findViewById(R.id.preview_abandon);
		preview_abandon.setOnClickListener(this);
		preview_playorpause = (ImageView) view.findViewById(R.id.preview_playorpause);
		preview_playorpause.setOnClickListener(this);
		preview_publish = (TextView) view.findViewById(R.id.preview_publish);
		preview_publish.setOnClickListener(this);
		switch (status) {
		case 0:
			preview_publish.setVisibility(View.VISIBLE);
			break;
		case 1:

			preview_publish.setVisibility(View.INVISIBLE);
			break;
		case 2:
			preview_publish.setVisibility(View.VISIBLE);
			break;
		case 3:
			preview_publish.setVisibility(View.VISIBLE);

			break;
		}
		singer_name = (TextView) view.findViewById(R.id.preview_singername);
		if (LoginManager.getLoginUserInfo() != null)
			singer_name.setText(LoginManager.getLoginUserInfo().mNickName);
        song_name = (FocusForeverTextView) view.findViewById(R.id.preview_songname);
        song_name.setText(recordSong.getSongName());
        mvSurfaceView = (MVSurfaceView) view.findViewById(R.id.mvSurfaceView);
        mvSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                
		bottom_layout = (LinearLayout) view.findViewById(R.id.preview_bottom_layout);
		song_runtime = (TextView) view.findViewById(R.id.preview_runtime);
		song_total = (TextView) view.findViewById(R.id.preview_totaltime);
		preview_seekbar = (SeekBar) view.findViewById(R.id.preview_seekbar);
		preview_seekbar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				if (seekBar.getId() == R.id.preview_seekbar) {
					// Progress is read as a percentage, e.g. 37 becomes 0.37 of the total.
					double bili = seekBar.getProgress() / 100.0;
					seekByTime(bili, true);
					seekBarMoving = false;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (seekBar.getId() == R.id.preview_seekbar) {
					seekBarMoving = true;
					// Holds playback while dragging; onStopTrackingTouch then seeks and resumes,
					// or starts a new session if none was live.
					pause();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		avatar = (SimpleDraweeView) view.findViewById(R.id.preview_avatar);
		disk = (ImageView) view.findViewById(R.id.preview_disk);
		rotation_layout = (RelativeLayout) view.findViewById(R.id.preview_rotation_layout);
		body_layout = (LinearLayout) view.findViewById(R.id.preview_body_layout);

		if (!recordSong.isMV()) {
			body_layout.setVisibility(View.VISIBLE);
			mvSurfaceView.setVisibility(View.GONE);
			// Audio-only recordings autoplay straight away. An MV waits for its surface, because
			// prepare cannot attach the display before then.
			if (isFirst && !isPause && !isPlaying) {
				preview_playorpause.performClick();
			}
			isFirst = false;

	}else{
			body_layout.setVisibility(View.INVISIBLE);
			mvSurfaceView.setVisibility(View.VISIBLE);
			mvSurfaceView.setOnSurfaceCreated(new MVSurfaceView.OnSurfaceCreated() {
			@Override
			public void onCreate() {
				if (isFirst && !isPause && !isPlaying) {
					preview_playorpause.performClick();
				}
				isFirst = false;
			}
		});
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.preview_abandon:
			showAbandon();
			break;

		case R.id.preview_playorpause:
			// A three-way toggle: paused resumes, playing pauses, and idle starts a new session.
			if (isPause) {
				resume();
			} else {
				if (isPlaying) {
					pause();
				} else if (!isPlaying) {
					start();
				}
			}
			break;
		case R.id.preview_publish:
			if (LoginManager.needLogin()) {
				LoginManager.loadLoginPageWithDialog(this);
				// The trace exit is paired here as well, because the early return skips the one at
				// the end.
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			// 0 shows a missing-profile toast, 1 shows the email-only dialog, and any other value
			// goes on to publish.
			int loginState = LoginManager.isOnlyEmailLogin();
			if (loginState == 0) {
				ToastUtil.showToast(mContext.getString(R.string.no_user_info));
				break;
			} else if (loginState == 1) {
				((BaseActivity) mContext).showOnlyEmailLoginDialog();
				break;
			}
			songPublish();
			break;

		default:
			break;

		}
		NBSEventTraceEngine.onClickEventExit();
	}

	// 歌曲上传
	private void songPublish() {
		// Playback is stopped before the file check, so the player no longer holds the file when
		// the publish screen opens.
		stop();
		if (!(new File(recordSong.getFilePath())).exists()) {
			showToast(getApplicationContext().getString(R.string.song_damaged));
			return;
		} else {
			System.out.println(recordSong.getFilePath());
			if (recordSong.getSongTime() < 60) {
				showToast(R.string.alert_6);
			} else {
				System.out.println("id=" + recordSong.getId());
				// 歌曲时间小于1分钟，不予上传
				if (recordSong.getSongTime() / 1000 < 60) {
					showToast(getResourcesString(R.string.alert_6));
				} else {
					toSongPublic(recordSong);
				}
			}
		}
	}

	private void toSongPublic(RecordSong r) {

		Bundle b = new Bundle();
		b.putSerializable("recordSong", r);
		Intent intent = new Intent(this, NewSongPublishActivity.class);
		intent.putExtras(b);
		startActivity(intent);
		// The preview closes once the publish screen is launched.
		finish();
	}

	private void showExitAlert() {
		finish();
		stop();
	}

	public void postText(final String re) {
		getHandler().post(new Runnable() {
			public void run() {
				showToast(re);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event); // 交给系统捕捉事件
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			stop();
			if (defaultMp4!=null &&!defaultMp4.isRecycled()){
				defaultMp4.recycle();
			}
		} catch (Exception e) {
		}
		GaaoSharedPref.removeEventscode();
	}

	@Override
	protected void onResume() {
		super.onResume();
        preview_publish.setText(getResourcesString(R.string.shangchuan));
        body_layout.getLayoutParams().height = GaaoApplication.getsScreenWidth(this);
		mvSurfaceView.getLayoutParams().height = GaaoApplication.getsScreenWidth(this);
		// Disk size is 550/720 of the smaller of the square body height, which is the screen
		// width, and the screen height; e.g. 1080×1920 gives 1080*550/720 = 825, and the avatar
		// then gets 825*190/550 = 285.
		int size = Math.min(body_layout.getLayoutParams().height, GaaoApplication.getsScreenHeight(this))*550/720;
		disk.getLayoutParams().height = size;
		disk.getLayoutParams().width = size;
		avatar.getLayoutParams().height = size*190/550;
		avatar.getLayoutParams().width = size*190/550;
		if (recordSong.isMV()){
			mvSurfaceView.setBackgroundDrawable(new BitmapDrawable(defaultMp4));
		}

		UserProfileInfo loginUserInfo = LoginManager.getLoginUserInfo();

		if (loginUserInfo!=null) {
			setAvatar(loginUserInfo);
		} else {
			// With no cached profile, the avatar comes from the async load, and the placeholder is
			// used if that fails.
			LoginManager.loadLoginUserInfo(this, new LoginManager.Callback() {
				@Override
				public void onLoadSucceed(UserProfileInfo info) {
					setAvatar(info);
				}

				@Override
				public void onLoadErr(Exception e) {
					FrescoUtils.setImageFromResource(R.drawable.placeholder_circle_avatar, avatar);
				}
			});
		}
	}

	private void setAvatar(UserProfileInfo info){
		if (!TextUtils.isEmpty(info.mAvatarPath)){
			FrescoUtils.setImage(FRESCOURITYPE.HTTPURI, info.mAvatarPath, avatar);
		}else{
			FrescoUtils.setImageFromResource(R.drawable.placeholder_circle_avatar, avatar);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped, not paused, when the screen leaves the foreground, so returning
		// starts again from 0.
		if (isPlaying) {
			stop();
		}
	}

	@Override
	// 点击退出标题栏后的事件处理
	public void onReturnClick(View v) {
		showExitAlert();
	}

	// 点击放弃后的事件处理
	private void showAbandon() {
		showExitAlert();
	}

	/**
	 * Only creates and acquires a lock if none is held; releaseWakeLock sets the field back to
	 * null, so the next call makes a new one.
	 */
	public void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			//这里获取的是dim级别的wakelock
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Can be called from the UI thread, from PlayThread or from start's worker thread, which is
	 * why the view work is posted to the handler. It takes the same lock as start and the start
	 * thread, so a bump of playGeneration and the reset of flags cannot interleave with prepare.
	 */
	public synchronized void stop() {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				avatar.clearAnimation();
			}
		});
		playGeneration++;
		isPlaying = false;
		isPause = false;
		releaseWakeLock();
		try {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (playThread != null) {
			playThread = null;
		}
		playTime = 0;
		// Skipped when total is 0, since onUpdateProgressBar divides by it.
		if (listener != null&&total!=0) {
			listener.onStop();
			listener.onTimeUpdate(playTime, total);
			listener.onUpdateProgressBar(playTime, total);
		}

	}

	public void pause() {
		try {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					// The animation is frozen on the UI thread so the disk keeps its current
					// angle.
					mRotateAnim.pause();
				}
			});
			if (player != null)
				player.pause();
			if (listener != null)
				listener.onPause();
			isPause = true;
		} catch (Exception e) {
			LogUtils.d(e);
		}
	}

	public void resume() {
		try {
			if (player != null)
				player.start();
			if (listener != null)
				listener.onResume();
			isPause = false;
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					mRotateAnim.resume();
				}
			});
		} catch (Exception e) {
			LogUtils.d(e);
		}
	}

	public void restart() {
		stop();
		start();
	}

	public synchronized void start() {
		// The generation is captured now, so a stop that runs before the worker thread gets the
		// lock cancels this request.
		final int generation = playGeneration;

		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (PreViewRecordActivity.this) {
					// Also returns if another start already made a live session, so taps in quick
					// succession make only one player.
					if (generation != playGeneration || isPlaying) {
						return;
					}
					if (playThread == null) {
						playThread = new PlayThread();
					}
					prepare();
					if (player == null) {
						stop();
						return;
					}
					// The thread is started only if it is not already running, and the listener is
					// told about the start only then.
					if (playThread != null && !playThread.isAlive()) {
						playThread.start();

						if (listener != null)
							listener.onStart();
					}
				}
			}
		}).start();
		getHandler().post(new Runnable() {
			@Override
			public void run() {
					avatar.startAnimation(mRotateAnim);
			}
		});
	}

	/**
	 * Rounds the target to whole seconds and adds 50 ms. For example, a total of 200000 with bili
	 * 0.37 gives 74000, then 74, so playTime becomes 74050. If a session is paused it seeks and
	 * resumes; otherwise start plays from playTime through PlayThread.
	 */
	public void seekByTime(double bili, boolean isStart) {
		int t = (int) (total * bili);
		t = (int) Math.round(t / 1000.0);
		if (isStart) {
			playTime = t * 1000 + 50;
			System.out.println("t=" + t);
			if (listener != null)// 改变当前时间显示
				listener.onTimeUpdate(playTime, total);
			if (isStart) {
				if (isPlaying && isPause) {
					if (playTime == 0) {
						System.out.println("重新开始");
						restart();
					} else {
						if (player != null) {
							player.seekTo((int) playTime);
						}

						resume();
					}
				} else {
					start();
				}
			}
		}
	}

	/**
	 * Seeks to playTime, starts the player, then polls: every 20 ms while paused, and every 10 ms
	 * otherwise, pushing the position to the labels and seek bar. It ends when stop clears
	 * isPlaying or the position reaches total. Any exception is logged and ends the loop.
	 */
	private class PlayThread extends Thread {
		@Override
		public void run() {
			try {
				// 播放录音，并监视开始与暂停状态
				player.seekTo((int) playTime);
				System.out.println("player 开始=" + System.currentTimeMillis());
				player.start();
				// Pauses the shared player manager's playback once this recording has started.
				IsingPlayerManager.getInstance(PreViewRecordActivity.this).pause();

				while (isPlaying) {
					if (isPause) {
						sleep(20);
					} else {
						playTime = player.getCurrentPosition();
						if (playTime - total >= 0) {
							mActivity.stop();
							return;
						} else if (playTime - total < 0 && total != 0) {
							if (listener != null) {
								listener.onTimeUpdate(playTime, total);
								listener.onUpdateProgressBar(playTime, total);
							}
						}
						sleep(10);
					}
				}

			} catch (InterruptedException e1) {
				LogUtils.d(e1);
			} catch (Exception e) {
				LogUtils.d(e);
			}

		}
	}
	
	class MyOnUpdateListener{
		
		/**
		 * Called from PlayThread, so the text changes are posted to the UI thread's handler.
		 */
		public void onTimeUpdate(final long runTime,final long total) {
			getHandler().post(new Runnable() {
				public void run() {
					final String runTimeStr = TimeUtils.convertToMinuteAndSecond(runTime);
					final String totalStr = TimeUtils.convertToMinuteAndSecond(total);
					song_runtime.setText(runTimeStr);
					song_total.setText(totalStr);
				}
			});
		}
		
		public void onUpdateProgressBar(long runTime,long total) {
			if (!seekBarMoving) {
				// Whole percent of the total; e.g. 45000 of 180000 gives 25.
				preview_seekbar.setProgress((int) (100 * runTime / total));
			}
		}
		
		public void onStart() {
			getHandler().post(new Runnable() {
				public void run() {
					if (recordSong.isMV()){
						// Clears the poster so the video frames on the surface can be seen.
						mvSurfaceView.setBackgroundDrawable(new BitmapDrawable());
					}
					preview_playorpause.setImageResource(R.drawable.preview_seekbar_pause);
				}
			});
		}
		
		public void onStop() {
			if (!recordSong.isMV()){
				getHandler().post(new Runnable() {
					public void run() {
						preview_playorpause.setImageResource(R.drawable.preview_seekbar_play);
					}
				});
			}else{
				getHandler().post(new Runnable() {
					public void run() {
						// Puts the poster back over the surface once playback stops.
						mvSurfaceView.setBackgroundDrawable(new BitmapDrawable(defaultMp4));
						preview_playorpause.setImageResource(R.drawable.preview_seekbar_play);
					}
				});
			}
		}
		
		public void onPause() {
			preview_playorpause.setImageResource(R.drawable.preview_seekbar_play);
			releaseWakeLock();
		}
		
		public void onResume() {
			preview_playorpause.setImageResource(R.drawable.preview_seekbar_pause);
			acquireWakeLock(PreViewRecordActivity.this);
		}
	}
	

	/**
	 * A rotation that can hold its angle. While paused, each frame moves the start time forward so
	 * that the elapsed time stays what it was at the pause. Once resumed, the moved start time is
	 * kept, so the spin goes on from the held angle. For example, pausing at 1250 ms of the 5000
	 * ms cycle holds the disk at 90 degrees.
	 */
	public class PausableRotateAnimation extends RotateAnimation {
		private long mElapsedAtPause = 0;
		private boolean mPaused = false;

		public PausableRotateAnimation(float fromDegrees, float toDegrees,
				int pivotXType, float pivotXValue, int pivotYType,
				float pivotYValue) {
			super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType,
					pivotYValue);
		}

		@Override
		public boolean getTransformation(long currentTime,
				Transformation outTransformation) {
			// 没开始播放时，ElapsedAtPause一直是0，因为mPaused 一直是false
			if (mPaused && mElapsedAtPause == 0) {
				// The first frame after pause() records how far into the cycle the animation was.
				mElapsedAtPause = currentTime - getStartTime();
			}
			if (mPaused)
				setStartTime(currentTime - mElapsedAtPause);
			return super.getTransformation(currentTime, outTransformation);
		}

		public void pause() {
			// Reset to 0 so the next frame measures a new elapsed value.
			mElapsedAtPause = 0;
			mPaused = true;
		}

		public void resume() {
			mPaused = false;
		}
	}

	@Override
	protected void setKeepScreenOn() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Sends a bare intent with the play-stop action, and no extras, before the screen is built.
	 */
	private void sendBroadcast(){
		Intent it = new Intent();
		it.setAction("in.dallanor.karaoke.play_stop");
		sendBroadcast(it);
	}
}
