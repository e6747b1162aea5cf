/*
 * Runs the preview screen shown after a music-video karaoke take: it plays the recorded vocal, the
 * accompaniment and the video together, lets the user tune them, and then merges them into a saved
 * or published recording. onCreateView reads the take from the intent, initView wires the
 * controls, and afterLoadSongInfo hands the song and surface to the shared MusicPlayer. Every
 * control writes its setting twice: into the live player, so the change is heard at once, and into
 * mergeInfo, so songSave and songPublish can pass the same values to MergeAudio.
 * MyOnUpdateListener carries player progress back into the lyric view, time labels, seek bar and
 * merge dialog.
 */
package in.dallanor.karaoke.ui.singstudio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.RecordSong;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomMergeDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.database.RecordSongDataBase;
import in.dallanor.karaoke.media.MergeInfo;
import in.dallanor.karaoke.media.MusicPlayer;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.NewLoginActivity;
import in.dallanor.karaoke.ui.singstudio.view.MVSurfaceView;
import in.dallanor.karaoke.ui.singstudio.view.SingView;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.NewSongPublishActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.OnUpdateListener;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.TimeUtils;
import in.dallanor.karaoke.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.beltavia.audioeffect.AudioEffect;

public class PreViewMVActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Indices of the four vocal-effect presets. audiofx_num holds one of them so that onResume can
	 * reselect the matching radio button and reapply the effect.
	 */
	private final int audiofx_num_studio = 0, audiofx_num_ktv = 1, audiofx_num_theatre = 2, audiofx_num_concert = 3;
	private int audiofx_num = 0;
	private final int minProgressChange = 2;

	/**
	 * Each field below is either a view bound in initView or playback state shared between the
	 * click handlers, the seek-bar listeners and the player callbacks.
	 */
	private SingView lyricView;
	private TextView preview_publish, preview_restart, preview_save, preview_adjust_text, preview_adjust;
	private TextView preview_volume_music, preview_volume_vocal;
	private RadioButton preview_volume, preview_audiofx;
	private RadioButton audiofx_studio, audiofx_ktv, audiofx_theatre, audiofx_concert;
	private RadioGroup audiofx_layout, tone_layout;
	private SeekBar preview_adjust_bar;
	private MusicPlayer musicPlayer;
	private PowerManager.WakeLock wakeLock;
	private SongInfo songInfo;
	private RelativeLayout panel_layout;
	private LinearLayout volume_layout, adjust_layout;
	private boolean isTaiwan = false;
	private ImageView preview_playorpause;
	private SeekBar preview_seekbar;
	private TextView song_total, song_runtime;
	/**
	 * Gathers the settings used by the final merge: reverb mode, pitch, volumes and vocal offset.
	 * It is created fresh in afterLoadSongInfo with pitch 1.0.
	 */
	private MergeInfo mergeInfo;
	private CustomMergeDialog mergeDialog;
	private MVSurfaceView mvSurfaceView;
	/**
	 * Paths from the intent: the recorded video is used for playback and for the cover frame, and
	 * the PCM vocal path is stored on songInfo.
	 */
	private String outFile_mp4, outFile_pcm;
	private boolean isHeadphone = false;
	private boolean isAnimating = false;
	private String eventId = "";
	/**
	 * Frame grabbed from the video in onResume. It is shown as the surface background while
	 * nothing plays and is recycled in onDestroy.
	 */
	private Bitmap bgImg = null;
	private String currentTag = "";

	private CustomOperateDialog customOperateDialog;

	@Override
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
		hideTitleBar();
		// Broadcasts the play-stop action before this screen's own player is set up.
		sendBroadcast();
		getLanguage();
		if (getIntent().hasExtra("eventId"))
			eventId = getIntent().getStringExtra("eventId");
		if (getIntent() != null) {
			if (getIntent().hasExtra("tagName"))
				currentTag = getIntent().getStringExtra("tagName");
		}
		outFile_mp4 = getIntent().getStringExtra("outFile_mp4");
		outFile_pcm = getIntent().getStringExtra("outFile_pcm");
		isHeadphone = getIntent().getBooleanExtra("isHeadphone", false);
		songInfo = (SongInfo) getIntent().getSerializableExtra("songinfo");
		songInfo.setOutFile(outFile_pcm);
		songInfo.setMV(true);
		View view = inflater.inflate(R.layout.activity_previewmv_new, null);
		// From KitKat on, the layout is padded by the status bar height, since
		// isFillStatusBarPadding returns false and the base class does not add this padding.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			view.setPadding(0, ScreenUtils.getStatusHeight(mContext), 0, 0);
		}
		// Order matters here: afterLoadSongInfo uses mvSurfaceView and lyricView, which are only
		// bound by initView.
		initView(view);
		afterLoadSongInfo();
		return view;
	}

	@Override
	protected boolean isFillStatusBarPadding() {
		return false;
	}

	private void getLanguage() {
		isTaiwan = LanguageUtil.isTaiwan();
	}

	/**
	 * Connects the player to this screen. Pitch is reset to 1 in both the merge settings and the
	 * player, so the original-voice tone matches until the user picks another tone. The lyric view
	 * is loaded from the player's lyric after setSongInfo has run. The surface-created callback is
	 * registered empty.
	 */
	public void afterLoadSongInfo() {
		mergeInfo = new MergeInfo();
		mergeInfo.setPitchVal(1.0f);
		MyOnUpdateListener updateListener = new MyOnUpdateListener();
		musicPlayer = MusicPlayer.getInstatnce(getApplicationContext());
		musicPlayer.setPersonPitch(1);
		musicPlayer.setSurface(mvSurfaceView);
		musicPlayer.setSongInfo(songInfo, outFile_mp4);
		musicPlayer.setListener(updateListener);
		musicPlayer.initSeekBarText();
		lyricView.loadLyric(musicPlayer.getLyric(), this);
		mvSurfaceView.setOnSurfaceCreated(new MVSurfaceView.OnSurfaceCreated() {

			@Override
			public void onCreate() {
			}

		});
	}

	/**
	 * Binds every control. The three listeners set up here (position seek, effect group and tone
	 * group), together with the timing bar, are where playback and merge settings change.
	 */
	public void initView(View view) {
		mergeDialog = new CustomMergeDialog(this, getResourcesString(R.string.hecheng), false);
		MyOnSeekBarChangeListener myOnSeekBarChangeListener = new MyOnSeekBarChangeListener();
		ImageView preview_abandon = (ImageView) view.findViewById(R.id.preview_abandon);
		preview_abandon.setOnClickListener(this);
		preview_playorpause = (ImageView) view.findViewById(R.id.preview_playorpause);
		preview_playorpause.setOnClickListener(this);
		preview_publish = (TextView) view.findViewById(R.id.preview_publish);
		preview_publish.setOnClickListener(this);
		preview_save = (TextView) view.findViewById(R.id.preview_save);
		preview_save.setOnClickListener(this);
		preview_restart = (TextView) view.findViewById(R.id.preview_restart);
		preview_restart.setOnClickListener(this);
		preview_audiofx = (RadioButton) view.findViewById(R.id.preview_audiofx);
		preview_audiofx.setOnClickListener(this);
		RadioButton preview_tone = (RadioButton) view.findViewById(R.id.preview_tone);
		preview_tone.setOnClickListener(this);
		preview_volume = (RadioButton) view.findViewById(R.id.preview_volume);
		preview_volume.setOnClickListener(this);
		preview_volume_music = (TextView) view.findViewById(R.id.preview_volume_music);
		preview_volume_vocal = (TextView) view.findViewById(R.id.preview_volume_vocal);
		mvSurfaceView = (MVSurfaceView) view.findViewById(R.id.mvSurfaceView);
		// The surface height is set to the screen width, which gives the video a square area.
		mvSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		ViewGroup.LayoutParams lp = mvSurfaceView.getLayoutParams();
		lp.height = GaaoApplication.getsScreenWidth(this);
		lyricView = (SingView) view.findViewById(R.id.preview_lyricview);
		// A line count of -1 and colored display are passed straight to SingView; their effect is
		// defined there.
		lyricView.setLineCount(-1);
		lyricView.setShowColor(true);
		song_runtime = (TextView) view.findViewById(R.id.preview_runtime);
		song_total = (TextView) view.findViewById(R.id.preview_totaltime);
		preview_seekbar = (SeekBar) view.findViewById(R.id.preview_seekbar);
		// The main progress bar works in percent (0–100), matching onUpdateProgressBar, which sets
		// the bar to runTime*100/total.
		preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar vBar) {
				if (vBar.getId() == R.id.preview_seekbar) {
					
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					int offset = (int) (showAdjustText() * 1000) + 1000;
					int seekTime = (int) (vBar.getProgress() / 100.0 * musicPlayer.getTotal());
					// If nothing is playing, playback is started with the offset only, and the
					// seek position is not applied in this branch.
					if (musicPlayer.isPlaying() == false) {
						musicPlayer.start(offset);
					} else {
						// The player is paused during the three position changes and resumed
						// afterwards, so the streams are moved while halted.
						musicPlayer.pause(true);
						musicPlayer.setBanzouPosition(seekTime + offset);
						musicPlayer.setPersonPosition(seekTime);
						musicPlayer.setMVPosition(seekTime);
						musicPlayer.pause(false);
					}
					// Clearing the flag lets player progress drive the bar again.
					seekBarMoving = false;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar vBar) {
				if (vBar.getId() == R.id.preview_seekbar) {
					// While the user drags, seekBarMoving stops onUpdateProgressBar from fighting
					// the thumb, and playback is paused.
					seekBarMoving = true;
					musicPlayer.pause(true);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		SeekBar preview_volume_music_bar = (SeekBar) view.findViewById(R.id.preview_volume_music_bar);
		preview_volume_music_bar.setOnSeekBarChangeListener(myOnSeekBarChangeListener);
		SeekBar preview_volume_vocal_bar = (SeekBar) view.findViewById(R.id.preview_volume_vocal_bar);
		preview_volume_vocal_bar.setOnSeekBarChangeListener(myOnSeekBarChangeListener);
		panel_layout = (RelativeLayout) view.findViewById(R.id.preview_panel_layout);
		volume_layout = (LinearLayout) view.findViewById(R.id.preview_volume_layout);
		audiofx_layout = (RadioGroup) view.findViewById(R.id.preview_audiofx_layout);
		tone_layout = (RadioGroup) view.findViewById(R.id.preview_tone_layout);
		audiofx_studio = (RadioButton) view.findViewById(R.id.audiofx_studio_radio);
		audiofx_ktv = (RadioButton) view.findViewById(R.id.audiofx_ktv_radio);
		audiofx_theatre = (RadioButton) view.findViewById(R.id.audiofx_theatre_radio);
		audiofx_concert = (RadioButton) view.findViewById(R.id.audiofx_concert_radio);
		audiofx_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Each preset records a reverb mode from 1 to 4 for the merge. Studio turns reverb off
			// in the player and sets environment 1 through the player. The other three turn reverb
			// on and set environment 2–4 directly on AudioEffect. audiofx_num is stored so that
			// onResume can restore the same choice.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.audiofx_studio_radio:// 录音棚
					audiofx_num = audiofx_num_studio;
					musicPlayer.setReverbEnable(false);
					mergeInfo.setReverbMode(1);
					musicPlayer.setEnvoriment(1);
					break;
				case R.id.audiofx_ktv_radio:// KTV
					audiofx_num = audiofx_num_ktv;
					musicPlayer.setReverbEnable(true);
					mergeInfo.setReverbMode(2);
					AudioEffect.IsingSetEnvironment(2);
					break;
				case R.id.audiofx_theatre_radio:// 剧院
					audiofx_num = audiofx_num_theatre;
					musicPlayer.setReverbEnable(true);
					mergeInfo.setReverbMode(3);
					AudioEffect.IsingSetEnvironment(3);
					break;
				case R.id.audiofx_concert_radio:// 演唱会
					audiofx_num = audiofx_num_concert;
					musicPlayer.setReverbEnable(true);
					mergeInfo.setReverbMode(4);
					AudioEffect.IsingSetEnvironment(4);
					break;
				}
			}
		});
		tone_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tone_tenor_radio:// 男生
					mergeInfo.setPitchVal(0.85f);
					musicPlayer.setPersonPitch(0);
					break;
				case R.id.tone_origin_radio:// 原唱
					mergeInfo.setPitchVal(1.0f);
					musicPlayer.setPersonPitch(1);
					break;
				case R.id.tone_soprano_radio:// 女生
					mergeInfo.setPitchVal(1.25f);
					musicPlayer.setPersonPitch(2);
					break;
				case R.id.tone_doll_radio:// 卡通
					mergeInfo.setPitchVal(1.80f);
					musicPlayer.setPersonPitch(3);
					break;
				default:
					break;
				}
			}
		});
		adjust_layout = (LinearLayout) view.findViewById(R.id.preview_adjust_layout);
		preview_adjust = (TextView) view.findViewById(R.id.preview_adjust);
		preview_adjust.setOnClickListener(this);
		ImageView preview_adjust_left = (ImageView) view.findViewById(R.id.preview_adjust_left);
		ImageView preview_adjust_right = (ImageView) view.findViewById(R.id.preview_adjust_right);
		preview_adjust_left.setOnClickListener(this);
		preview_adjust_right.setOnClickListener(this);
		preview_adjust_text = (TextView) view.findViewById(R.id.preview_adjust_text);
		preview_adjust_bar = (SeekBar) view.findViewById(R.id.preview_adjust_bar);
		preview_adjust_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				preview_adjust_bar.setProgress(Math.round(progress / 2.f) * 2);
				int offset = (int) (showAdjustText() * 1000) + 1000;
				boolean bPlaying = musicPlayer.isPlaying();
				boolean isPause = musicPlayer.isPause();
				// Pauses first if the player is not already paused, so the accompaniment is moved
				// while halted. Afterwards, if it was playing, pause(isPause) restores the earlier
				// paused or running state.
				if (isPause == false) {
					musicPlayer.pause(true);
				}
				musicPlayer.setBanzouPosition(musicPlayer.getPersonPosition() + offset);
				mergeInfo.setMoveTime(offset);
				if (bPlaying) {
					musicPlayer.pause(isPause);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Clicks are ignored while isAnimating is set. onResume clears it.
		if (isAnimating) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		switch (view.getId()) {
		case R.id.preview_abandon:// 放弃
			showExitAlert();
			break;
		case R.id.preview_playorpause:// 暂停播放
			// Starting from stopped applies the current timing offset and records it for the
			// merge. Otherwise the button toggles between pause and resume.
			if (musicPlayer.isPlaying() == false) {
				int offset = (int) (showAdjustText() * 1000) + 1000;
				mergeInfo.setMoveTime(offset);
				musicPlayer.start(offset);
				lyricView.loadLyric(musicPlayer.getLyric(), this);
			} else {
				if (musicPlayer.isPause() == false) {
					musicPlayer.pause(true);
				} else {
					if(musicPlayer.isPause()){
						musicPlayer.pause(false);	
					}
				}
			}
			break;
		// The four panel buttons share one panel: each makes the panel visible, shows only its own
		// sub-layout and logs its own analytics event.
		case R.id.preview_adjust:
			panel_layout.setVisibility(View.VISIBLE);
			audiofx_layout.setVisibility(View.INVISIBLE);
			tone_layout.setVisibility(View.INVISIBLE);
			volume_layout.setVisibility(View.INVISIBLE);
			adjust_layout.setVisibility(View.VISIBLE);
			FlurryUtils.logEvent_preview_vocaltiming();
			AFUtils.logEvent_preview_vocaltiming(getApplicationContext());
			break;
		case R.id.preview_volume:
			panel_layout.setVisibility(View.VISIBLE);
			audiofx_layout.setVisibility(View.INVISIBLE);
			tone_layout.setVisibility(View.INVISIBLE);
			volume_layout.setVisibility(View.VISIBLE);
			adjust_layout.setVisibility(View.INVISIBLE);
			FlurryUtils.logEvent_preview_volume();
			AFUtils.logEvent_preview_volume(getApplicationContext());
			break;
		case R.id.preview_tone:
			panel_layout.setVisibility(View.VISIBLE);
			audiofx_layout.setVisibility(View.INVISIBLE);
			tone_layout.setVisibility(View.VISIBLE);
			volume_layout.setVisibility(View.INVISIBLE);
			adjust_layout.setVisibility(View.INVISIBLE);
			FlurryUtils.logEvent_preview_voice();
			AFUtils.logEvent_preview_voice(getApplicationContext());
			break;
		case R.id.preview_audiofx:
			panel_layout.setVisibility(View.VISIBLE);
			audiofx_layout.setVisibility(View.VISIBLE);
			tone_layout.setVisibility(View.INVISIBLE);
			volume_layout.setVisibility(View.INVISIBLE);
			adjust_layout.setVisibility(View.INVISIBLE);
			FlurryUtils.logEvent_preview_vocalfx();
			AFUtils.logEvent_preview_vocalfx(getApplicationContext());
			break;
		// Moves the vocal timing one step earlier, down to 0. It follows the same pause, realign
		// and restore sequence as the timing bar's release.
		case R.id.preview_adjust_left: {
			int progress = preview_adjust_bar.getProgress();
			if (progress > 0) {
				preview_adjust_bar.setProgress(progress - 2);
				boolean bPlaying = musicPlayer.isPlaying();
				boolean isPause = musicPlayer.isPause();
				if (isPause == false) {
					musicPlayer.pause(true);
				}
				int offset = (int) (showAdjustText() * 1000) + 1000;
				mergeInfo.setMoveTime(offset);
				musicPlayer.setBanzouPosition(musicPlayer.getPersonPosition() + offset);
				if (bPlaying) {
					musicPlayer.pause(isPause);
				}
			}
			break;
		}
		// Mirror of the left button: it steps up by 2 until getMax is reached.
		case R.id.preview_adjust_right: {
			int progress1 = preview_adjust_bar.getProgress();
			if (progress1 < preview_adjust_bar.getMax()) {
				preview_adjust_bar.setProgress(progress1 + 2);
				showAdjustText();
				boolean bPlaying = musicPlayer.isPlaying();
				boolean isPause = musicPlayer.isPause();
				if (isPause == false) {
					musicPlayer.pause(true);
				}
				int offset = (int) (showAdjustText() * 1000) + 1000;
				mergeInfo.setMoveTime(offset);
				musicPlayer.setBanzouPosition(musicPlayer.getPersonPosition() + offset);
				if (bPlaying) {
					musicPlayer.pause(isPause);
				}
			}
			break;
		}
		case R.id.preview_restart:
			showRestartAlert();
			break;
		case R.id.preview_save:
			songSave();
			FlurryUtils.logEvent_preview_save();
			AFUtils.logEvent_preview_save(getApplicationContext());
			break;
		case R.id.preview_publish:
			// Publishing needs a login and a total of at least 60 in getTotalTime's units. A
			// shorter take gets an alert that offers to save locally instead.
			if (LoginManager.needLogin()) {
				LoginManager.loadLoginPageWithDialog(this);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (musicPlayer.getTotalTime() < 60) {
				showLossTimeAlert();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			songPublish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Stops playback, starts the merge with the settings collected in mergeInfo, and shows the
	 * progress dialog. MyOnUpdateListener.onMergeProgress updates that dialog. When writeToFile
	 * reports a path, the take is stored in the local database and the user is sent to the song
	 * list. A null path only shows a failure toast.
	 */
	private void songSave() {
		musicPlayer.stop();
		musicPlayer.MergeAudio(mergeInfo.getReverbMode(), mergeInfo.getPitchVal(), mergeInfo.getEchoVal(),
				mergeInfo.getBanzouVolume(), mergeInfo.getPersonVolume(), mergeInfo.getMoveTime());
		mergeDialog.show();
		musicPlayer.writeToFile(new MusicPlayer.OnMergeOverListener() {

			@Override
			public void onMergeOver(String filePath) {
				// The dialog is only dismissed when the activity is not finishing and the dialog
				// is still showing.
				if (!isFinishing()&&mergeDialog != null) {
					if (mergeDialog.isShowing()) {
						mergeDialog.dismiss();
					}
				}
				if (filePath == null) {
					showToast(R.string.merge_song_failed);
				} else {
					File file = new File(filePath);
					RecordSong recordSong = getRecordSong(file);
					recordSong.setTags(TextUtils.isEmpty(currentTag) ? "" : currentTag);
					int id = RecordSongDataBase.getInstance(getApplicationContext()).saveRecordSong(recordSong);
					recordSong.setId(id);
					toSongRecord();
				}
			}

		});
	}

	/**
	 * Same merge and local save as songSave, but on success it continues to the publish screen,
	 * where songSave goes to the song list. The local database row is written before any login
	 * check, so the take is kept even if publishing stops here.
	 */
	private void songPublish() {
		musicPlayer.stop();
		musicPlayer.MergeAudio(mergeInfo.getReverbMode(), mergeInfo.getPitchVal(), mergeInfo.getEchoVal(),
				mergeInfo.getBanzouVolume(), mergeInfo.getPersonVolume(), mergeInfo.getMoveTime());
		mergeDialog.show();
		final PreViewMVActivity activity = this;
		musicPlayer.writeToFile(new MusicPlayer.OnMergeOverListener() {
			@Override
			public void onMergeOver(String filePath) {
				mergeDialog.dismiss();
				if (filePath == null) {
					showToast(R.string.merge_song_failed);
				} else {
					File file = new File(filePath);
					RecordSong recordSong = getRecordSong(file);
					recordSong.setTags(TextUtils.isEmpty(currentTag) ? "" : currentTag);
					int id = RecordSongDataBase.getInstance(getApplicationContext()).saveRecordSong(recordSong);
					recordSong.setId(id);
					// isOnlyEmailLogin returns three states: 0 shows a no-user toast, 1 shows the
					// bound-email dialog, and any other value logs the publish event. All three
					// states then go on to the publish screen.
					if (LoginManager.needLogin() == false) {
						int loginState = LoginManager.isOnlyEmailLogin();
						if (loginState == 0) {// 登录情况错误
							ToastUtil.showToast(mContext.getString(R.string.no_user_info));
						} else if (loginState == 1) {// 非绑定邮箱
							showOnlyEmailLoginDialog();
						} else {
							FlurryUtils.logEvent_preview_publish();
							AFUtils.logEvent_preview_publish(getApplicationContext());
						}
						toSongPublic(recordSong);// 进入发布界面
					} else {
						// If the session was lost during the merge, the user is asked to log in.
						// The saved record is kept, but the screen stays open.
						String cancle = getResourcesString(R.string.quxiao);
						String yes = getResourcesString(R.string.queding);
						String title = getResourcesString(R.string.alert_25);
						getConfirmDialog(activity, title, yes, cancle, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
							@Override
							public void onClick(CustomConfirmDialog dialog) {
								dialog.dismiss();
								Intent it = new Intent(PreViewMVActivity.this, NewLoginActivity.class);
								startActivity(it);
							}
						}, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
							
							@Override
							public void onClick(CustomConfirmDialog dialog) {
								dialog.dismiss();
							}
						}).show();
					}

				}
			}

		});
	}

	/**
	 * Returns to the song screen in mode 4 with CLEAR_TOP, which removes the activities stacked
	 * above it, and closes this preview.
	 */
	private void toSongRecord() {
		Intent intent = new Intent(this, NewSongActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("mode", 4);
		startActivity(intent);
		finish();
	}

	/**
	 * Passes the saved record and the tag to the publish screen, then closes this preview.
	 */
	private void toSongPublic(RecordSong recordSong) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("recordSong", recordSong);
		bundle.putString("tagName", currentTag);
		Intent intent = new Intent(this, NewSongPublishActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * On confirm, it stops playback and reopens the recording screen with the same song, event id
	 * and tag. Both lyric fields are cleared on songInfo before it is passed along.
	 */
	private void showRestartAlert() {
		String title = getResourcesString(R.string.restart_title);
		String message = getResourcesString(R.string.restart_content);
		String yes = getResourcesString(R.string.queding);
		String cancle = getResourcesString(R.string.quxiao);

		getConfirmDialog(this, title, message, yes, cancle, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
			@Override
			public void onClick(CustomConfirmDialog dialog) {
				FlurryUtils.logEvent_preview_restart();
				AFUtils.logEvent_preview_restart(getApplicationContext());
				dialog.dismiss();
				if (musicPlayer.isPlaying()) {
					musicPlayer.stop();
				}
				songInfo.setLyric(null);
				songInfo.setLyric_banzou(null);
				Bundle bundle = new Bundle();
				bundle.putSerializable("songinfo", songInfo);
				Intent intent = new Intent(PreViewMVActivity.this, SingMVActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("eventId", eventId);
				intent.putExtra("tagName", currentTag);
				startActivity(intent);
				finish();
			}
		}, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
			@Override
			public void onClick(CustomConfirmDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Shown when a take is too short to publish; its confirm button saves the take instead.
	 */
	private void showLossTimeAlert() {
		String title = getResourcesString(R.string.losstime_title);
		String message = getResourcesString(R.string.losstime_content);
		String yes = getResourcesString(R.string.baocun);
		String cancle = getResourcesString(R.string.quxiao);

		getConfirmDialog(this, title, message, yes, cancle, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
			@Override
			public void onClick(CustomConfirmDialog dialog) {
				dialog.dismiss();
				songSave();
			}
		}, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
			@Override
			public void onClick(CustomConfirmDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	private void showExitAlert() {
		String title = getResourcesString(R.string.unsave_title);
		String message = getResourcesString(R.string.unsave_content);
		String yes = getResourcesString(R.string.queding);
		String cancle = getResourcesString(R.string.quxiao);

		// The confirm handler calls finish and then stops the player. It does not dismiss the
		// dialog itself.
		getConfirmDialog(this, title, message, yes, cancle, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
			@Override
			public void onClick(CustomConfirmDialog dialog) {
				FlurryUtils.logEvent_preview_abort();
				AFUtils.logEvent_preview_abort(getApplicationContext());
				finish();
				musicPlayer.stop();
			}
		}, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
			@Override
			public void onClick(CustomConfirmDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Builds the database record for a merged file. The name is the Taiwan title when isTaiwan is
	 * set; otherwise it is the default title. Duration comes from the player's getTotal. Lyrics
	 * are copied only when the accompaniment lyric is present. The headphone flag is stored as 1
	 * or 0.
	 */
	public RecordSong getRecordSong(File file) {
		RecordSong recordSong = new RecordSong();
		recordSong.setSongID(songInfo.getSong_id());
		if (isTaiwan)
			recordSong.setSongName(songInfo.getSong_name_tw());
		else
			recordSong.setSongName(songInfo.getSong_name());
		recordSong.setSongTime(musicPlayer.getTotal());
		recordSong.setCreateTime(System.currentTimeMillis());
		recordSong.setFilePath(file.getAbsolutePath());
		if (songInfo != null) {
			if (songInfo.getLyric_banzou() != null)
				recordSong.setLyric(songInfo.getLyric_banzou().toString());
		}
		recordSong.setMV(true);
		recordSong.setEventCode(eventId);
		// 检测是不是活动作品
		System.out.println("eventCode=" + GaaoSharedPref.getEventscode());
		// The stored event code is cleared once a record is built. The record itself carries
		// eventId from the intent.
		GaaoSharedPref.removeEventscode();
		System.out.println("本地保存成功");
		if (isHeadphone) {
			recordSong.setIsHeadphone(1);
		} else {
			recordSong.setIsHeadphone(0);
		}
		return recordSong;
	}

	/**
	 * Posts the toast through the activity's handler, so it can be called from a callback off the
	 * view's thread.
	 */
	public void postText(final String text) {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				showToast(text);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitAlert();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown errors are swallowed so that the event code below is still cleared.
		try {
			musicPlayer.stop();
			musicPlayer.clearListener();
			if (bgImg != null) {
				if (bgImg.isRecycled() == false) {
					bgImg.recycle();
				}
			}
		} catch (Exception e) {

		}
		GaaoSharedPref.removeEventscode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryUtils.logEvent_preview_total();
		AFUtils.logEvent_preview_total(getApplicationContext());
		isAnimating = false;
		preview_publish.setText(getResourcesString(R.string.shangchuan));
		preview_restart.setText(getResourcesString(R.string.chongchang));
		preview_adjust.setText(getResourcesString(R.string.vocal_adjust));
		preview_save.setText(getResourcesString(R.string.baocun));
		preview_volume.setText(getResourcesString(R.string.yinliang));
		preview_volume_music.setText(getResourcesString(R.string.preview_music));
		preview_volume_vocal.setText(getResourcesString(R.string.preview_vocal));
		preview_audiofx.setText(getResourcesString(R.string.vocalfx));
		audiofx_studio.setText(getResourcesString(R.string.vocalfx_studio));
		audiofx_ktv.setText(getResourcesString(R.string.vocalfx_ktv));
		audiofx_theatre.setText(getResourcesString(R.string.vocalfx_theatre));
		audiofx_concert.setText(getResourcesString(R.string.vocalfx_concert));
		showAdjustText();
		// Reapplies the stored effect directly on the player. setChecked does not fire the group's
		// listener when the button is already checked, so the effect has to be set here as well.
		switch (audiofx_num) {
		case 0:
			audiofx_studio.setChecked(true);
			musicPlayer.setReverbEnable(false);
			musicPlayer.setEnvoriment(1);
			break;
		case 1:
			audiofx_ktv.setChecked(true);
			musicPlayer.setReverbEnable(true);
			AudioEffect.IsingSetEnvironment(2);
			break;
		case 2:
			audiofx_theatre.setChecked(true);
			musicPlayer.setReverbEnable(true);
			AudioEffect.IsingSetEnvironment(3);
			break;
		case 3:
			audiofx_concert.setChecked(true);
			musicPlayer.setReverbEnable(true);
			AudioEffect.IsingSetEnvironment(4);
			break;
		default:
			break;
		}
		// Grabs the nearest sync frame around the one-second mark (1000000 µs) as a still cover.
		// The retriever is released in every case, and its own release errors are only logged.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(outFile_mp4);
			bgImg = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bgImg != null) {
			mvSurfaceView.setBackgroundDrawable(new BitmapDrawable(bgImg));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (musicPlayer.isPlaying()) {
			musicPlayer.stop();
		}
	}

	@Override
	public void onReturnClick(View v) {
		showExitAlert();
	}

	/**
	 * Builds its operate dialog once and reuses it. The two ids are given to the dialog's option
	 * views and matched again in the click switch: one saves, the other shows the exit alert.
	 */
	private void showAbandon() {
		int[] textViewsID = new int[] { 61457, 61458 };
		int[] stringsID = new int[] { R.string.baocun, R.string.unsave_title };
		if (customOperateDialog == null) {
			customOperateDialog = new CustomOperateDialog(this, stringsID, textViewsID, new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					customOperateDialog.dismiss();
					switch (view.getId()) {
					case 61457:
						songSave();
						break;
					case 61458:
						showExitAlert();
						break;
					default:
						break;
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		customOperateDialog.show();
	}

	/**
	 * Acquires only when no lock is held in the field, so repeated resume callbacks do not stack
	 * locks. A dim-screen lock keeps the display on during playback.
	 */
	public void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.acquire();
		}
	}

	/**
	 * Setting the field to null after releasing lets the next acquireWakeLock create a new lock.
	 */
	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Converts the timing bar into seconds between -1 and 1, updates the label, and returns the
	 * value. Callers turn it into an offset in milliseconds as value*1000+1000, so the offset runs
	 * from 0 to 2000. Example: progress 60 with max 100 gives 120000/100 = 1200 with integer
	 * division, minus 1000 = 200, so 0.20 s, shown with the backward text, and an offset of 1200.
	 */
	private float showAdjustText() {
		String adjustText1 = getString(R.string.vocal_adjust) + ":";
		float adjustTime = (preview_adjust_bar.getProgress() * 2000 / preview_adjust_bar.getMax() - 1000) / 1000.f;
		// Rounds half-up to two decimals, so the label and the returned offset agree.
		adjustTime = new BigDecimal(adjustTime).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		String adjustText2;
		DecimalFormat df = new DecimalFormat("###,##0.00");
		// A positive value uses the backward string, a negative value uses the forward string, and
		// zero uses the no-adjustment string.
		if (adjustTime > 0) {
			adjustText2 = String.format(getString(R.string.vocal_adjust_backward), df.format(Math.abs(adjustTime)));
		} else if (adjustTime < 0) {
			adjustText2 = String.format(getString(R.string.vocal_adjust_forward), df.format(Math.abs(adjustTime)));
		} else {
			adjustText2 = getString(R.string.vocal_adjust_none);
		}
		preview_adjust_text.setText(adjustText1 + adjustText2);
		return adjustTime;
	}

	private void sendBroadcast() {// 关闭播放器播放
		Intent intent = new Intent();
		intent.setAction("in.dallanor.karaoke.play_stop");
		sendBroadcast(intent);
	}

	@Override
	protected void setKeepScreenOn() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Shared by both volume bars. The id selects which track is changed, and progress/100 sets the
	 * level. For example, 80 gives 0.8 both for the live player and for the merge.
	 */
	class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {// 声音调节

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar vBar, int progress, boolean arg2) {
			switch (vBar.getId()) {
			case R.id.preview_volume_music_bar:
				float val = (float) progress / 100;
				mergeInfo.setBazouVolume(val);
				musicPlayer.setBanzouVolume(val);
				break;
			case R.id.preview_volume_vocal_bar:
				float val2 = (float) progress / 100;
				mergeInfo.setPersonVolume(val2);
				musicPlayer.setPersonVolume(val2);
				break;
			}
		}
	}

	/**
	 * Receives player events. Label and play-button updates from time, start, stop and merge
	 * progress are posted through the activity's handler. The other callbacks act directly.
	 */
	class MyOnUpdateListener implements OnUpdateListener {// 监听播放进度

		@Override
		public void onUpdate(long runTime, long total) {
			lyricView.updateView(runTime);
		}

		@Override
		public void onTimeUpdate(final long runTime, final long total) {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					song_runtime.setText(TimeUtils.convertToMinuteAndSecond(runTime));
					song_total.setText(TimeUtils.convertToMinuteAndSecond(total));
				}
			});
		}

		@Override
		public void onCompletion() {

		}

		@Override
		public void onError(int num) {

		}

		@Override
		public void onUpdateProgressBar(final long runTime, final long total) {
			// Skipped while the user is dragging, so the thumb is not moved under the finger.
			if (seekBarMoving == false) {
				preview_seekbar.setProgress((int) (runTime * 100 / total));
			}
		}

		@Override
		public void onStart() {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					// Clears the cover frame once playback starts, so the video surface shows
					// through.
					mvSurfaceView.setBackgroundDrawable(new BitmapDrawable());
					preview_playorpause.setImageResource(R.drawable.preview_seekbar_pause);
				}
			});
		}

		@Override
		public void onStop() {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					// On stop, the play icon returns, the lyrics are cleared and the cover frame
					// is shown again if one was grabbed.
					preview_playorpause.setImageResource(R.drawable.preview_seekbar_play);
					lyricView.clear();
					if (bgImg != null) {
						mvSurfaceView.setBackgroundDrawable(new BitmapDrawable(bgImg));
					}
				}
			});
		}

		@Override
		public void onPause() {
			preview_playorpause.setImageResource(R.drawable.preview_seekbar_play);
			releaseWakeLock();
		}

		@Override
		public void onResume() {
			preview_playorpause.setImageResource(R.drawable.preview_seekbar_pause);
			acquireWakeLock(PreViewMVActivity.this);
		}

		@Override
		public void onUpdateVolume(double volume) {
		}

		@Override
		public void onMergeOver() {

		}

		@Override
		public void onMergeProgress(final int progress) {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					mergeDialog.setProgress(progress);
				}

			});
		}
	}

	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch of the main seek bar.
	 */
	private boolean seekBarMoving = false;
}
