/*
 * Plays back a just-recorded karaoke take for review and lets the user tweak it before saving or
 * publishing it. onCreateView reads the song and recording flags from the launching intent, builds
 * the views and their listeners, then binds a MusicPlayer that plays the banzou and person tracks
 * with scrolling lyrics. The panel controls for reverb, pitch, volume and vocal timing update the
 * player for live preview. They also record the same choices in a MergeInfo, which save and
 * publish pass to MergeAudio before writeToFile produces the merged file. A finished merge is
 * stored as a RecordSong in the local database, and the activity then moves on to the song list or
 * the publish screen. Player callbacks arrive through the inner MyOnUpdateListener, which drives
 * the seek bar, the time labels, the lyrics and the merge progress dialog.
 */
package in.dallanor.karaoke.ui.singstudio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.RecordSong;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.customview.FocusForeverTextView;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog.OnConfirmButtonCilckListener;
import in.dallanor.karaoke.customview.dialog.CustomMergeDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.database.RecordSongDataBase;
import in.dallanor.karaoke.media.MergeInfo;
import in.dallanor.karaoke.media.MusicPlayer;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.NewLoginActivity;
import in.dallanor.karaoke.ui.singstudio.view.SingView;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.NewSongPublishActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.OnUpdateListener;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.TimeUtils;
import in.dallanor.karaoke.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.beltavia.audioeffect.AudioEffect;

public class PreViewMP3Activity extends BaseActivity implements
		View.OnClickListener {

	private SeekBar preview_seekbar;
	private ImageView preview_playorpause;
	private TextView preview_publish;
	private TextView preview_save;
	private TextView preview_restart;
	private TextView song_runtime;
	private TextView song_total;
	private SeekBar preview_adjust_bar;
	private TextView preview_volume_music;
	private SingView lyricView;
	private RadioButton preview_audiofx;
	private TextView preview_volume_vocal;
	/**
	 * True while the user drags the playback seek bar; onUpdateProgressBar skips its updates then,
	 * so the player does not move the thumb under the finger.
	 */
	private boolean seekBarMoving = false;
	private RadioGroup tone_layout;
	private RadioGroup audiofx_layout;
	private TextView preview_adjust;
	private TextView preview_adjust_text;
	private LinearLayout body_layout;
	private LinearLayout adjust_layout;
	private LinearLayout volume_layout;
	private RadioButton preview_volume;
	private ImageView panel_close;
	private RelativeLayout panel_layout;

	/**
	 * songInfo comes from the intent; mergeInfo collects the effect, pitch, volume and timing
	 * choices that songSave and songPublish pass to MergeAudio, and is created fresh in
	 * afterLoadSongInfo.
	 */
	private SongInfo songInfo;
	private MergeInfo mergeInfo;

	private MusicPlayer musicPlayer;
	private GestureDetector mGestureDetector;

	private RadioButton audiofx_studio;
	private RadioButton audiofx_ktv;
	private RadioButton audiofx_theatre;
	private RadioButton audiofx_concert;

	/**
	 * Indices stored in audiofx_num; onResume switches on them to re-check the matching radio
	 * button and reapply that effect to the player.
	 */
	private final int audiofx_num_studio = 0;
	private final int audiofx_num_ktv = 1;
	private final int audiofx_num_theatre = 2;
	private final int audiofx_num_concert = 3;
	/**
	 * Last chosen vocal effect, written by the effect radio group and read back in onResume; it
	 * starts at the studio value.
	 */
	private int audiofx_num = 0;

	private CustomMergeDialog mergeDialog;
	/**
	 * Step size of the timing adjust bar: the arrow buttons move it by this amount, and a released
	 * drag snaps to a multiple of it.
	 */
	private final int minProgressChange = 2;
	private CustomOperateDialog customOperateDialog;

	private boolean isTaiwan = false;
	private boolean isHeadphone = false;
	/**
	 * onClick ignores every click while this is true; onResume resets it to false.
	 */
	private boolean isAnimating = false;
	private boolean isFirst = true;

	/**
	 * Both come from the launching intent and are passed on to SingMP3Activity on restart; eventId
	 * becomes the saved RecordSong's event code and currentTag its tags.
	 */
	private String eventId = "";
	private String currentTag = "";

	@Override
	public View onCreateView(Bundle savedInstanceState,
			LayoutInflater inflater, ViewGroup container) {
		hideTitleBar();
		// Sends the play_stop action before this screen sets up its own player.
		sendBroadcast();
		getLanguage();
		if (getIntent() != null) {
			if (getIntent().hasExtra("eventId"))
				eventId = getIntent().getStringExtra("eventId");
			if (getIntent().hasExtra("tagName"))
				currentTag = getIntent().getStringExtra("tagName");
		}
		// outFile is stored on songInfo before the player receives it, and isHeadphone ends up on
		// the saved RecordSong as 1 or 0.
		String outFile = getIntent().getStringExtra("outFile");
		isHeadphone = getIntent().getBooleanExtra("isHeadphone", false);

		// The songinfo extra is dereferenced at once, so it must be present; setMV(false) here
		// matches the setMV(false) on the saved RecordSong.
		songInfo = (SongInfo) getIntent().getSerializableExtra("songinfo");
		songInfo.setOutFile(outFile);
		songInfo.setMV(false);

		View view = inflater.inflate(R.layout.activity_previewmp3_new, null);

		// From KitKat on, the root view is padded by the status bar height, and
		// isFillStatusBarPadding returns false alongside this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			view.setPadding(0, ScreenUtils.getStatusHeight(mContext), 0, 0);
		}

		// initView must run first, because it assigns lyricView and the controls that
		// afterLoadSongInfo and the player callbacks use.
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
	 * Creates the MergeInfo and binds the player. Pitch 1.0 in MergeInfo and person pitch code 1
	 * on the player are the same pair the tone_origin_radio choice sets, so preview and merge
	 * start out matching.
	 */
	public void afterLoadSongInfo() {
		mergeInfo = new MergeInfo();
		mergeInfo.setPitchVal(1.0F);
		MyOnUpdateListener updateListener = new MyOnUpdateListener();

		// The player is obtained through the static getInstatnce with the application context;
		// onDestroy clears the listener set on it here.
		musicPlayer = MusicPlayer.getInstatnce(getApplicationContext());
		musicPlayer
				.setPersonPitch(1);
		musicPlayer.setSongInfo(songInfo, null);
		musicPlayer.setListener(updateListener);
		musicPlayer.initSeekBarText();

		lyricView.loadLyric(musicPlayer.getLyric(), this);
		isFirst = false;
	}

	public void initView(View view) {
		// The merge dialog is created once and reused by songSave and songPublish; onMergeProgress
		// feeds it progress.
		mergeDialog = new CustomMergeDialog(this, getResourcesString(R.string.hecheng), false);

		// A single listener instance serves both volume bars and tells them apart by view id.
		final MyOnSeekBarChangeListener myOnSeekBarChangeListener = new MyOnSeekBarChangeListener();

		ImageView preview_abandon = (ImageView) view
				.findViewById(R.id.preview_abandon);
		preview_abandon.setOnClickListener(this);

		preview_playorpause = (ImageView) view
				.findViewById(R.id.preview_playorpause);
		preview_playorpause.setOnClickListener(this);

		preview_publish = (TextView) view.findViewById(R.id.preview_publish);
		preview_publish.setOnClickListener(this);

		preview_save = (TextView) view.findViewById(R.id.preview_save);
		preview_save.setOnClickListener(this);

		preview_restart = (TextView) view.findViewById(R.id.preview_restart);
		preview_restart.setOnClickListener(this);

		preview_audiofx = (RadioButton) view
				.findViewById(R.id.preview_audiofx);
		preview_audiofx.setOnClickListener(this);

		RadioButton preview_tone = (RadioButton) view
				.findViewById(R.id.preview_tone);
		preview_tone.setOnClickListener(this);

		preview_volume = (RadioButton) view.findViewById(R.id.preview_volume);
		preview_volume.setOnClickListener(this);

		preview_volume_music = (TextView) view
				.findViewById(R.id.preview_volume_music);

		preview_volume_vocal = (TextView) view
				.findViewById(R.id.preview_volume_vocal);

		TextView singer_name = (TextView) view
				.findViewById(R.id.preview_singername);
		FocusForeverTextView song_name = (FocusForeverTextView) view
				.findViewById(R.id.preview_songname);
		// With the Taiwan language, the _tw variants of the singer and song name are shown;
		// getRecordSong makes the same choice for the saved name.
		if (isTaiwan) {
			singer_name.setText(songInfo.getSong_singer_tw());
			song_name.setText(songInfo.getSong_name_tw());
		} else {
			singer_name.setText(songInfo.getSong_singer());
			song_name.setText(songInfo.getSong_name());
		}

		lyricView = (SingView) view.findViewById(R.id.preview_lyricview);
		lyricView.setLineCount(-1);
		lyricView.setShowColor(true);

		body_layout = (LinearLayout) view
				.findViewById(R.id.preview_body_layout);

		song_runtime = (TextView) view.findViewById(R.id.preview_runtime);
		song_total = (TextView) view.findViewById(R.id.preview_totaltime);

		preview_seekbar = (SeekBar) view.findViewById(R.id.preview_seekbar);
		preview_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar vBar) {

						if (vBar.getId() == R.id.preview_seekbar) {

							try {
								// Sleeps 100 ms on the calling thread before the seek is computed.
								Thread.sleep(100);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// offset is the vocal adjustment in milliseconds plus 1000, so it
							// spans 0 to 2000, with 1000 meaning no shift; an adjustment of -0.25
							// s gives 750.
							int offset = (int) (showAdjustText() * 1000) + 1000;
							// The bar is a percentage of getTotal: progress 25 with a total of
							// 200000 gives 50000, so banzou is set to 50000 + offset and person to
							// 50000.
							int seekTime = (int) (vBar.getProgress() / 100.0 * musicPlayer
									.getTotal());
							// When nothing is playing, start is called with the offset alone;
							// otherwise the player is paused, both positions are set, and then it
							// is resumed.
							if (!musicPlayer.isPlaying()) {
								musicPlayer.start(offset);
							} else {
								musicPlayer.pause(true);
								musicPlayer
										.setBanzouPosition(seekTime + offset);
								musicPlayer.setPersonPosition(seekTime);
								musicPlayer.pause(false);
							}

							seekBarMoving = false;
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar vBar) {

						if (vBar.getId() == R.id.preview_seekbar) {
							// Pausing when the touch starts holds playback while the thumb moves;
							// onStopTrackingTouch then starts or resumes it.
							seekBarMoving = true;
							musicPlayer.pause(true);
						}

					}

					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
										   boolean arg2) {

					}
				});

		SeekBar preview_volume_music_bar = (SeekBar) view
				.findViewById(R.id.preview_volume_music_bar);
		preview_volume_music_bar
				.setOnSeekBarChangeListener(myOnSeekBarChangeListener);

		SeekBar preview_volume_vocal_bar = (SeekBar) view
				.findViewById(R.id.preview_volume_vocal_bar);
		preview_volume_vocal_bar
				.setOnSeekBarChangeListener(myOnSeekBarChangeListener);

		panel_layout = (RelativeLayout) view
				.findViewById(R.id.preview_panel_layout);

		mGestureDetector = new GestureDetector(this,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}
				});

		volume_layout = (LinearLayout) view
				.findViewById(R.id.preview_volume_layout);

		audiofx_layout = (RadioGroup) view
				.findViewById(R.id.preview_audiofx_layout);
		tone_layout = (RadioGroup) view.findViewById(R.id.preview_tone_layout);

		audiofx_studio = (RadioButton) view
				.findViewById(R.id.audiofx_studio_radio);
		audiofx_ktv = (RadioButton) view.findViewById(R.id.audiofx_ktv_radio);
		audiofx_theatre = (RadioButton) view
				.findViewById(R.id.audiofx_theatre_radio);
		audiofx_concert = (RadioButton) view
				.findViewById(R.id.audiofx_concert_radio);

		// Each choice sets audiofx_num for onResume, switches the player's reverb, and records a
		// reverb mode from 1 to 4 in mergeInfo for the merge. Studio turns reverb off and calls
		// setEnvoriment(1); the other three enable reverb and pass their mode number to
		// AudioEffect.IsingSetEnvironment.
		audiofx_layout.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.audiofx_studio_radio:
					audiofx_num = audiofx_num_studio;
					musicPlayer.setReverbEnable(false);
					mergeInfo.setReverbMode(1);
					musicPlayer.setEnvoriment(1);
					break;
				case R.id.audiofx_ktv_radio:
					audiofx_num = audiofx_num_ktv;
					musicPlayer.setReverbEnable(true);
					mergeInfo.setReverbMode(2);
					AudioEffect.IsingSetEnvironment(2);
					break;
				case R.id.audiofx_theatre_radio:
					audiofx_num = audiofx_num_theatre;
					musicPlayer.setReverbEnable(true);
					mergeInfo.setReverbMode(3);
					AudioEffect.IsingSetEnvironment(3);
					break;
				case R.id.audiofx_concert_radio:
					audiofx_num = audiofx_num_concert;
					musicPlayer.setReverbEnable(true);
					mergeInfo.setReverbMode(4);
					AudioEffect.IsingSetEnvironment(4);
					break;
				default:
					break;
				}
			}
		});

		// Each tone sets two values: a pitch factor in mergeInfo for the merge, and a person pitch
		// code on the player for the preview. The pairs are 1.0 with code 1, 1.25 with 2, 0.85
		// with 0, and 1.8 with 3.
		tone_layout.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tone_origin_radio:
					mergeInfo.setPitchVal(1.0F);
					musicPlayer
							.setPersonPitch(1);
					break;
				case R.id.tone_soprano_radio:
					mergeInfo.setPitchVal(1.25F);
					musicPlayer
							.setPersonPitch(2);
					break;
				case R.id.tone_tenor_radio:
					mergeInfo.setPitchVal(0.85F);
					musicPlayer
							.setPersonPitch(0);
					break;
				case R.id.tone_doll_radio:
					mergeInfo.setPitchVal(1.8F);
					musicPlayer
							.setPersonPitch(3);
					break;
				default:
					break;
				}
			}
		});

		adjust_layout = (LinearLayout) view
				.findViewById(R.id.preview_adjust_layout);
		preview_adjust = (TextView) view.findViewById(R.id.preview_adjust);
		preview_adjust.setOnClickListener(this);

		ImageView preview_adjust_left = (ImageView) view
				.findViewById(R.id.preview_adjust_left);
		ImageView preview_adjust_right = (ImageView) view
				.findViewById(R.id.preview_adjust_right);
		preview_adjust_left.setOnClickListener(this);
		preview_adjust_right.setOnClickListener(this);

		preview_adjust_text = (TextView) view
				.findViewById(R.id.preview_adjust_text);

		preview_adjust_bar = (SeekBar) view
				.findViewById(R.id.preview_adjust_bar);
		preview_adjust_bar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// With a step of 2, progress 51 gives 25.5, which rounds to 26, so the bar
						// lands on 52; progress 49 gives 24.5, which rounds to 25, so it lands on
						// 50.
						int progress = seekBar.getProgress();

						// snap the bar to the nearest step
						preview_adjust_bar.setProgress(Math.round(progress
								/ (minProgressChange * 1.0f))
								* minProgressChange);

						// The offset is read after the snap, so showAdjustText also refreshes the
						// label and returns the snapped value.
						int offset = (int) (showAdjustText() * 1000) + 1000;

						// The earlier state is remembered so that, when the player was playing,
						// pause(isPause) restores it afterward: a running track resumes and a
						// paused one stays paused.
						boolean bPlaying = musicPlayer.isPlaying();
						boolean isPause = musicPlayer.isPause();
						if (!isPause)
							musicPlayer.pause(true);

						// mergeInfo keeps the newest offset, so a save uses the timing the user
						// last heard.
						mergeInfo.setMoveTime(offset);
						// The banzou track stays where it is and the person track is placed offset
						// behind it; banzou at 30000 with offset 1040 puts person at 28960.
						int banzouPosition = musicPlayer.getBanzouPosition();
						int personPosition = banzouPosition - offset;
						// If that falls outside 0..getTotal, for example banzou at 500 with offset
						// 1040 giving -540, the person track keeps its place and the banzou track
						// moves to person + offset instead.
						if (personPosition >= 0
								&& personPosition <= musicPlayer.getTotal()) {
							musicPlayer.setPersonPosition(personPosition);
							musicPlayer.setBanzouPosition(banzouPosition);
						} else {
							musicPlayer
									.setBanzouPosition(musicPlayer.getPersonPosition()
											+ offset);
						}

						if (bPlaying)
							musicPlayer.pause(isPause);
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
		// Each return path below calls onClickEventExit to close this onClickEventEnter.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if (isAnimating) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		switch (view.getId()) {
		case R.id.preview_abandon:
			showExitAlert();
			break;
		case R.id.preview_playorpause:
			// Starting from stopped stores the offset in mergeInfo, starts with that offset,
			// reloads the lyrics, and reapplies the volumes from mergeInfo so bar settings made
			// while stopped take effect; otherwise the button toggles pause.
			if (!musicPlayer.isPlaying()) {
				mergeInfo.setMoveTime(((int) (showAdjustText() * 1000)) + 1000);
				musicPlayer
						.start(((int) (showAdjustText() * 1000)) + 1000);
				lyricView.loadLyric(musicPlayer.getLyric(), this);
				musicPlayer.setBanzouVolume(mergeInfo.getBanzouVolume());
				musicPlayer.setPersonVolume(mergeInfo.getPersonVolume());
			} else if (!musicPlayer.isPause()) {
				musicPlayer.pause(true);
			} else if (musicPlayer.isPause()) {
				musicPlayer.pause(false);
			}
			break;
		// Each panel button makes panel_layout visible with only one of its four sub-layouts
		// shown, then logs an analytics event.
		case R.id.preview_audiofx:
			panel_layout.setVisibility(View.VISIBLE);
			audiofx_layout.setVisibility(View.VISIBLE);
			tone_layout.setVisibility(View.INVISIBLE);
			volume_layout.setVisibility(View.INVISIBLE);
			adjust_layout.setVisibility(View.INVISIBLE);
			FlurryUtils.logEvent_preview_vocalfx();
			AFUtils.logEvent_preview_vocalfx(this.getApplicationContext());
			break;
		case R.id.preview_volume:
			panel_layout.setVisibility(View.VISIBLE);
			audiofx_layout.setVisibility(View.INVISIBLE);
			tone_layout.setVisibility(View.INVISIBLE);
			volume_layout.setVisibility(View.VISIBLE);
			adjust_layout.setVisibility(View.INVISIBLE);
			FlurryUtils.logEvent_preview_volume();
			AFUtils.logEvent_preview_volume(this.getApplicationContext());
			break;
		case R.id.preview_tone:
			panel_layout.setVisibility(View.VISIBLE);
			audiofx_layout.setVisibility(View.INVISIBLE);
			tone_layout.setVisibility(View.VISIBLE);
			volume_layout.setVisibility(View.INVISIBLE);
			adjust_layout.setVisibility(View.INVISIBLE);
			FlurryUtils.logEvent_preview_voice();
			AFUtils.logEvent_preview_voice(this.getApplicationContext());
			break;
		case R.id.preview_adjust:
			panel_layout.setVisibility(View.VISIBLE);
			audiofx_layout.setVisibility(View.INVISIBLE);
			tone_layout.setVisibility(View.INVISIBLE);
			volume_layout.setVisibility(View.INVISIBLE);
			adjust_layout.setVisibility(View.VISIBLE);
			FlurryUtils.logEvent_preview_vocaltiming();
			AFUtils.logEvent_preview_vocaltiming(this.getApplicationContext());
			break;
		// Moves the timing bar one step left unless it is at 0, then realigns the tracks the same
		// way a released drag does.
		case R.id.preview_adjust_left:
			int progress = preview_adjust_bar.getProgress();
			if (progress > 0) {
				progress -= minProgressChange;
				preview_adjust_bar.setProgress(progress);

				boolean bPlaying = musicPlayer.isPlaying();
				boolean isPause = musicPlayer.isPause();
				if (!isPause)
					musicPlayer.pause(true);

				int offset = (int) (showAdjustText() * 1000) + 1000;
				mergeInfo.setMoveTime(offset);
				int banzouPosition = musicPlayer.getBanzouPosition();
				int personPosition = banzouPosition - offset;
				if (personPosition >= 0
						&& personPosition <= musicPlayer.getTotal()) {
					musicPlayer.setPersonPosition(personPosition);
					musicPlayer.setBanzouPosition(banzouPosition);
				} else {
					musicPlayer.setBanzouPosition(musicPlayer.getPersonPosition()
							+ offset);
				}

				if (bPlaying)
					musicPlayer.pause(isPause);
			}
			break;
		// Moves the timing bar one step right unless it is already at getMax, with the same
		// realignment as the left arrow.
		case R.id.preview_adjust_right:
			int progress2 = preview_adjust_bar.getProgress();
			if (progress2 < preview_adjust_bar.getMax()) {
				progress2 += minProgressChange;
				preview_adjust_bar.setProgress(progress2);

				boolean bPlaying = musicPlayer.isPlaying();
				boolean isPause = musicPlayer.isPause();
				if (!isPause)
					musicPlayer.pause(true);

				int offset = (int) (showAdjustText() * 1000) + 1000;
				mergeInfo.setMoveTime(offset);
				int banzouPosition = musicPlayer.getBanzouPosition();
				int personPosition = banzouPosition - offset;
				if (personPosition >= 0
						&& personPosition <= musicPlayer.getTotal()) {
					musicPlayer.setPersonPosition(personPosition);
					musicPlayer.setBanzouPosition(banzouPosition);
				} else {
					musicPlayer.setBanzouPosition(musicPlayer.getPersonPosition()
							+ offset);
				}

				if (bPlaying)
					musicPlayer.pause(isPause);
			}
			break;
		case R.id.preview_restart:
			showRestartAlert();
			break;
		case R.id.preview_save:
			songSave();
			FlurryUtils.logEvent_preview_save();
			AFUtils.logEvent_preview_save(this.getApplicationContext());
			break;
		case R.id.preview_publish:
			// Publishing first requires login, then a getTotalTime of at least 60.0; a shorter
			// take gets showLossTimeAlert, which offers to save instead.
			if (LoginManager.needLogin()) {
				LoginManager.loadLoginPageWithDialog(this);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (musicPlayer.getTotalTime() < 60.0F) {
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
	 * Stops playback, passes mergeInfo's reverb mode, pitch, echo, volumes and move time to
	 * MergeAudio, then shows the merge dialog while writeToFile produces the file.
	 */
	private void songSave() {
		musicPlayer.stop();
		musicPlayer.MergeAudio(mergeInfo.getReverbMode(),
				mergeInfo.getPitchVal(), mergeInfo.getEchoVal(),
				mergeInfo.getBanzouVolume(), mergeInfo.getPersonVolume(),
				mergeInfo.getMoveTime());

		mergeDialog.show();
		musicPlayer.writeToFile(new MusicPlayer.OnMergeOverListener() {
			@Override
			public void onMergeOver(String filePath) {
				// The dialog is dismissed only while the activity is not finishing and the dialog
				// is showing. A null path means the merge failed and just shows a toast. Otherwise
				// the file is saved as a RecordSong, gets the database id, and the screen leaves
				// for the song list.
				if (!isFinishing() && mergeDialog != null
						&& mergeDialog.isShowing()) {
					mergeDialog.dismiss();
				}
				if (filePath == null) {
					showToast(R.string.merge_song_failed);
				} else {
					File file = new File(filePath);
					RecordSong recordSong = getRecordSong(file);
					recordSong.setTags(TextUtils.isEmpty(currentTag) ? ""
							: currentTag);
					int id = RecordSongDataBase.getInstance(
							getApplicationContext()).saveRecordSong(recordSong);
					recordSong.setId(id);

					toSongRecord();
				}
			}
		});
	}

	/**
	 * Merges and saves in the same way as songSave, so the take is stored locally before any
	 * publish step runs.
	 */
	private void songPublish() {
		musicPlayer.stop();
		musicPlayer.MergeAudio(mergeInfo.getReverbMode(),
				mergeInfo.getPitchVal(), mergeInfo.getEchoVal(),
				mergeInfo.getBanzouVolume(), mergeInfo.getPersonVolume(),
				mergeInfo.getMoveTime());
		
		mergeDialog.show();
		final PreViewMP3Activity activity = this;
		musicPlayer.writeToFile(new MusicPlayer.OnMergeOverListener() {
			@Override
			public void onMergeOver(String filePath) {
				if (!isFinishing() && mergeDialog != null
						&& mergeDialog.isShowing()) {
					mergeDialog.dismiss();
				}

				if (filePath == null) {
					showToast(R.string.merge_song_failed);
				} else {
					File file = new File(filePath);
					RecordSong recordSong = getRecordSong(file);
					recordSong.setTags(TextUtils.isEmpty(currentTag) ? ""
							: currentTag);
					int id = RecordSongDataBase.getInstance(
							getApplicationContext()).saveRecordSong(recordSong);
					recordSong.setId(id);

					// From isOnlyEmailLogin, 1 shows the email-only dialog, any other nonzero
					// value opens the publish screen and logs the event, and 0 shows the
					// no_user_info toast. If login is needed by this point, a confirm dialog
					// offers the login screen.
					int loginState;
					if (!LoginManager.needLogin()) {
						if ((loginState = LoginManager.isOnlyEmailLogin()) != 0) {
							if (loginState == 1) {
								showOnlyEmailLoginDialog();
							} else {
								toSongPublic(recordSong);
								FlurryUtils.logEvent_preview_publish();
								AFUtils.logEvent_preview_publish(getApplicationContext());
							}
						} else
							ToastUtil
									.showToast(mContext
											.getString(R.string.no_user_info));
					} else {
						String cancle = getResourcesString(R.string.quxiao);
						String yes = getResourcesString(R.string.queding);
						String title = getResourcesString(R.string.alert_25);
						BaseActivity
								.getConfirmDialog(
										activity,
										title,
										yes,
										cancle,
										new OnConfirmButtonCilckListener() {
											@Override
											public void onClick(
													CustomConfirmDialog dialog) {
												dialog.dismiss();
												
												Intent it = new Intent(PreViewMP3Activity.this,
														NewLoginActivity.class);
												startActivity(it);
											}
										}, new OnConfirmButtonCilckListener() {
											@Override
											public void onClick(
													CustomConfirmDialog dialog) {
												dialog.dismiss();
											}
										}).show();
					}
				}
			}
		});
	}

	/**
	 * CLEAR_TOP with mode 4 goes back to NewSongActivity, clearing the activities above it if it
	 * is already in the task, and this screen then finishes.
	 */
	private void toSongRecord() {
		Intent intent = new Intent(this, NewSongActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("mode", 4);
		startActivity(intent);
		finish();
	}

	/**
	 * Passes the saved RecordSong to the publish screen under the key recordSong, then finishes
	 * this screen.
	 */
	private void toSongPublic(RecordSong recordSong) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("recordSong", recordSong);
		Intent intent = new Intent(this, NewSongPublishActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

		finish();
	}

	/**
	 * Confirming stops playback if it is running, clears both lyric fields on songInfo, and
	 * relaunches SingMP3Activity with the song, eventId and tagName under the keys onCreateView
	 * reads.
	 */
	private void showRestartAlert() {
		String title = getResourcesString(R.string.restart_title);
		String message = getResourcesString(R.string.restart_content);
		String yes = getResourcesString(R.string.queding);
		String cancle = getResourcesString(R.string.quxiao);
		getConfirmDialog(this, title, message, yes, cancle,
				new OnConfirmButtonCilckListener() {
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
						Intent intent = new Intent(PreViewMP3Activity.this,
								SingMP3Activity.class);
						intent.putExtras(bundle);
						intent.putExtra("eventId", eventId);
						intent.putExtra("tagName", currentTag);
						startActivity(intent);
						finish();
					}
				}, new OnConfirmButtonCilckListener() {
					@Override
					public void onClick(CustomConfirmDialog dialog) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Shown when a publish is refused for length; the confirm button, labelled with the save
	 * string, counts the save in Google Analytics and runs songSave.
	 */
	private void showLossTimeAlert() {
		String title = getResourcesString(R.string.losstime_title);
		String message = getResourcesString(R.string.losstime_content);
		String yes = getResourcesString(R.string.baocun);
		String cancle = getResourcesString(R.string.quxiao);
		getConfirmDialog(this, title, message, yes, cancle,
				new OnConfirmButtonCilckListener() {
					@Override
					public void onClick(CustomConfirmDialog dialog) {
						dialog.dismiss();

						GoogleAnalyticsUtils.countSaveSong(getApplicationContext());

						songSave();
					}
				}, new OnConfirmButtonCilckListener() {
					@Override
					public void onClick(CustomConfirmDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Reached from the abandon button, the back key and the return button; confirming logs the
	 * event, finishes, and stops playback, while cancelling only closes the dialog.
	 */
	private void showExitAlert() {
		String title = getResourcesString(R.string.unsave_title);
		String message = getResourcesString(R.string.unsave_content);
		String yes = getResourcesString(R.string.queding);
		String cancle = getResourcesString(R.string.quxiao);
		getConfirmDialog(this, title, message, yes, cancle,
				new OnConfirmButtonCilckListener() {
					@Override
					public void onClick(CustomConfirmDialog dialog) {
						FlurryUtils.logEvent_preview_abort();
						AFUtils.logEvent_preview_abort(getApplicationContext());
						// The confirm button finishes the activity and stops playback; the dialog
						// dismisses itself after this callback.
						finish();
						musicPlayer.stop();
					}
				}, new OnConfirmButtonCilckListener() {
					@Override
					public void onClick(CustomConfirmDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Builds the record for a merged file from the song id, the name (the _tw name when isTaiwan),
	 * getTotal as its time, the current time as creation time, the absolute path, and the banzou
	 * lyric text, or an empty string when there is none.
	 */
	public RecordSong getRecordSong(File file) {
		RecordSong recordSong = new RecordSong();
		recordSong.setSongID(songInfo.getSong_id());
		if (isTaiwan) {
			recordSong.setSongName(songInfo.getSong_name_tw());
		} else {
			recordSong.setSongName(songInfo.getSong_name());
		}
		recordSong.setSongTime(musicPlayer.getTotal());
		recordSong.setCreateTime(System.currentTimeMillis());
		recordSong.setFilePath(file.getAbsolutePath());
		recordSong
				.setLyric(songInfo.getLyric_banzou() == null ? ""
						: songInfo.getLyric_banzou().toString());
		recordSong.setMV(false);
		// eventId from the intent becomes the event code, while the code held in GaaoSharedPref is
		// printed and then removed.
		recordSong.setEventCode(eventId);
		System.out.println("eventCode=" + GaaoSharedPref.getEventscode());
		GaaoSharedPref.removeEventscode();
		System.out.println("本地保存成功");
		if (isHeadphone)
			recordSong.setIsHeadphone(1);
		else
			recordSong.setIsHeadphone(0);

		return recordSong;
	}

	/**
	 * Lets code on any thread show a toast by posting it to the activity handler.
	 */
	public void postText(String text) {
		final String txt = text;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				showToast(txt);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit confirmation and returns true, so the default back handling
		// does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitAlert();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the stored events code and detaches the listener from the player, so its
		// callbacks no longer reach this activity's views.
		super.onDestroy();
		GaaoSharedPref.removeEventscode();

		if (musicPlayer != null)
			musicPlayer.clearListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryUtils.logEvent_preview_total();
		AFUtils.logEvent_preview_total(getApplicationContext());
		// Reloads the texts from resources on each resume, refreshes the timing label, and
		// re-checks the saved effect while reapplying it to the player, so coming back to the
		// screen restores that effect.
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
		switch (audiofx_num) {
		case audiofx_num_studio:
			audiofx_studio.setChecked(true);
			musicPlayer.setReverbEnable(false);
			musicPlayer.setEnvoriment(1);
			break;
		case audiofx_num_ktv:
			audiofx_ktv.setChecked(true);
			musicPlayer.setReverbEnable(true);
			AudioEffect.IsingSetEnvironment(2);
			break;
		case audiofx_num_theatre:
			audiofx_theatre.setChecked(true);
			musicPlayer.setReverbEnable(true);
			AudioEffect.IsingSetEnvironment(3);
			break;
		case audiofx_num_concert:
			audiofx_concert.setChecked(true);
			musicPlayer.setReverbEnable(true);
			AudioEffect.IsingSetEnvironment(4);
			break;
		}

		// Sets the body area's height to the screen width.
		body_layout.getLayoutParams().height = GaaoApplication.getsScreenWidth(this);
	}

	/**
	 * Creates the two-button operate dialog once and reuses it afterward; a click dismisses it,
	 * then saves for the first id or asks to exit for the second.
	 */
	private void showAbandon() {
		// view ids of the dialog's two buttons
		final int textViewsID[] = new int[] { 61457,
				61458, };

		final int strResID[] = new int[] { R.string.baocun,
				R.string.unsave_title, };

		if (customOperateDialog == null) {
			customOperateDialog = new CustomOperateDialog(this, strResID,
					textViewsID, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							customOperateDialog.dismiss();
							switch (v.getId()) {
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
	 * Receives the player's callbacks. onTimeUpdate, onStop, onStart and onMergeProgress post
	 * their view updates to the activity handler, while onUpdate, onUpdateProgressBar, onPause and
	 * onResume set views directly.
	 */
	class MyOnUpdateListener implements OnUpdateListener {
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
	        public void onUpdateProgressBar(final long runTime, final long total) {
			 // Progress is a percentage of the total: a runTime of 30000 out of 120000 gives 25;
			 // it is skipped while seekBarMoving is set.
			 if(!seekBarMoving)
				 preview_seekbar.setProgress((int) (100L * runTime / total));
	        }

		@Override
		public void onStop() {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					// The button shows the play icon on stop or pause and the pause icon on start
					// or resume; a stop also clears the lyrics.
					preview_playorpause
							.setImageResource(R.drawable.preview_seekbar_play);
					lyricView.clear();
				}
			});
		}

		@Override
		public void onStart() {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					preview_playorpause
							.setImageResource(R.drawable.preview_seekbar_pause);

				}
			});
		}

		@Override
		public void onPause() {
			preview_playorpause
					.setImageResource(R.drawable.preview_seekbar_play);
		}

		@Override
		public void onResume() {
			preview_playorpause
					.setImageResource(R.drawable.preview_seekbar_pause);
		}

		@Override
		public void onCompletion() {
		}

		@Override
		public void onError(int num) {
		}

		@Override
		public void onUpdateVolume(double volume) {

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

		@Override
		public void onMergeOver() {

		}
	}

	// maps the adjust bar to a vocal offset between -1.00 and +1.00 seconds and shows it
	private float showAdjustText() {
		String adjustText1 = getString(R.string.vocal_adjust) + ":";
		String adjustText2;
		// Integer math maps progress 0..max onto -1000..+1000 ms before dividing: with a max of
		// 100, progress 52 gives 1040 - 1000 = 40, which is 0.04 s; progress 0 gives -1.00 and max
		// gives +1.00.
		float adjustTime = (((preview_adjust_bar.getProgress() * 2000 / preview_adjust_bar
				.getMax()) - 1000)) / 1000.0F;
		BigDecimal b = new BigDecimal(adjustTime);

		// Rounding HALF_UP to two decimals gives the value used for display and by callers that
		// multiply it by 1000; with a max of 300, progress 1 gives -0.994, which becomes -0.99.
		adjustTime = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		DecimalFormat df = new DecimalFormat("###,##0.00");
		// Positive values use the backward string and negative values the forward string, each
		// showing the magnitude; exactly zero uses the none string.
		if (adjustTime > 0)
			adjustText2 = String.format(
					getString(R.string.vocal_adjust_backward),
					df.format(Math.abs(adjustTime)));
		else if (adjustTime < 0)
			adjustText2 = String.format(
					getString(R.string.vocal_adjust_forward),
					df.format(Math.abs(adjustTime)));
		else
			adjustText2 = getString(R.string.vocal_adjust_none);
		preview_adjust_text.setText(adjustText1 + adjustText2);
		return adjustTime;
	}

	/**
	 * Shared by the music and vocal volume bars.
	 */
	class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onProgressChanged(SeekBar vBar, int progress, boolean arg2) {
			switch (vBar.getId()) {
			case R.id.preview_volume_music_bar:
				// Progress is divided by 100 to give a volume factor, so 80 becomes 0.8; the value
				// goes to mergeInfo for the merge and to the player for the preview.
				float val = ((float) progress) / 100;
				mergeInfo.setBazouVolume(val);
				musicPlayer.setBanzouVolume(val);
				break;
			case R.id.preview_volume_vocal_bar:
				float val2 = ((float) progress) / 100;
				mergeInfo.setPersonVolume(val2);
				musicPlayer.setPersonVolume(val2);
				break;
			default:
				break;
			}
		}
	}

	@Override
    public void onReturnClick(View view) {
        // The title bar's return button also goes through the exit confirmation.
        showExitAlert();
    }
	
	private void sendBroadcast() {
		// Sends an intent with only the action in.dallanor.karaoke.play_stop; onCreateView calls
		// this first.
		Intent i = new Intent();
		i.setAction("in.dallanor.karaoke.play_stop");
		sendBroadcast(i);
	}
	
	@Override
    protected void setKeepScreenOn() {
        // Keeps the screen on while this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
