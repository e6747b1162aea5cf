/*
 * Plays one FeedInfo's mp3 URL at a time through a single shared MediaPlayer, optionally drawn
 * onto a SurfaceView, and reports progress and state to one OnUpdateListener. start() runs
 * prepare() on a new thread; prepare() calls initMediaPlayer(), which configures the player and
 * posts INIT_PLAYINFO_COMPLETE to the handler. The handler starts PlayThread, which registers the
 * prepared callback and calls prepareAsync(). Once prepared, playback begins and a polling thread
 * reports the position every 100 ms while isPlaying stays true. On completion the manager stops,
 * moves num through the list (wrapping to 0) and broadcasts the next FeedInfo; on error it replays
 * the current song a limited number of times.
 */
package in.dallanor.karaoke.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.Lyric;
import in.dallanor.karaoke.ui.singstudio.view.MVSurfaceView;
import in.dallanor.karaoke.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayManager implements MediaPlayer.OnBufferingUpdateListener {
	
    /** 假設喜歡或者是跟播的歌曲列表標識 */
    public static final int ASSUMING_LIKE = 2;
    public static final int FAVORITE = 3;//喜欢列表
	public static final int PROFILE_UP_LOADS = 6;
    public static final int LISTTYPE_NEWFEED = 1;
    public static final int LISTTYPE_NEWFEED_TY = 7;
    public static final int LISTTYPE_NEWFEED_CH = 8;
    public static final int LISTTYPE_NEWFEED_THAI = 9;
    public static final int LISTTYPE_NEWFEED_EN = 18;
    public static final int LISTTYPE_NEWFEED_JP = 17;
    public static final int LISTTYPE_NEWFEED_PT = 16;
    public static final int LISTTYPE_NEWFEED_CANTONESE = 19;
    public static final int LISTTYPE_NEWFEED_IN = 20;
	/** List里面只有单首的歌曲数据无列表循环,列表循环需通过调用setList(List<FeedInfo> list,boolean clean)来设置列表数据和列表大小 */
	public static final int SINGLE = -1;
	/** 列表循环不需要关注背景音乐和歌词，直接取列表中每个FeedInfo即可，将次标识加入到setList(List<FeedInfo> list,int listType)来实现循环列表 */
	public static final int MAP_SONG = 258;
	/** 热歌MV列表 */
	public static final int HOT_SONG = 257;
    public static final int FOLLOW = 4;
    public static final int FEED_LISTVIEW=5;
    /**
     * Created once by getInstatnce; every caller shares this manager and its single player.
     */
    private static MusicPlayManager instance = null;//播放管理器
    private Lyric curlrc;//当前播放的歌词
    private FeedInfo feedInfo;//当前播放的歌曲
    /**
     * Added only to the position passed to onUpdate, not to onTimeUpdate or onUpdateProgressBar.
     */
    private long delay;
    private Context mContext;
    private OnUpdateListener listener;//监听类
	private MVSurfaceView surface;//播放画面SurfaceView
    private MediaPlayer musicPlayer;
    private OnSurfaceViewAdaptiveListener svaListener;//SurfaceView大小监听器
    private PlayThread playThread;//播放更新线程
    private boolean isLoop;//是否需要循环播放
    private boolean isPause;//是否暂停状态
    private boolean isPlaying;//是否正在播放
    private int total = 0;//播放歌曲总时长 单位 毫秒
    private long playTime = 0;//当前播放时间 单位 毫秒
    private List<FeedInfo> list = new ArrayList<FeedInfo>();//列表
    /**
     * -1 means no list position is active, so playNextSongInList stops without advancing.
     */
    private int num = -1;//列表当前播放位置
    private int listType = -1;//列表标识
	private boolean isListenActivity = false;
	private boolean isSurface = false;//标识是否使用SurfaceView
	/**
	 * Together with lastPlaySongId, counts repeated errors on one song id so that the error
	 * listener can decide between replaying and stopping.
	 */
	private int playSameSongNum = 0;//连续播放了同一首歌的播放次数
	private int lastPlaySongId = 0;//连续播放同一首的上次mid
    public String uID; //标识Listener
    /**
     * Application context taken on the first getInstatnce call; playNextSong sends its broadcast
     * through it.
     */
    private static Context mCcontext ;
    private MediaPlayer.OnCompletionListener onCompletionListener ;
    private String lastUriStr;
    private MusicPlayManager() {
    }

    //进度条事件回调类
    public interface OnUpdateListener {

        public void onTimeUpdate(final long curTime,final long total);
        
        public void onUpdate(final long curTime,final long total);
        
        public void onBufferingUpdate(final int percent);
        
        public void onStart();
        
        public void onUpdateProgressBar(final long curTime,final long total);

        public void onPause();
        
        public void onStop();
        
        public void onResume();
        
        public void onloadingComplete();
        
        public void onError();
        
        public void onCompletion();
    }

    //SurfaceView显示面积事件回调类
    public static interface OnSurfaceViewAdaptiveListener{
    	public void onSurfaceViewAdaptive(MediaPlayer musicPlayer);
    }
    
    //单例初始化播放器
    public void initMediaPlayer() {
        // stop() releases the player and sets it to null, so each start after a stop builds a new
        // MediaPlayer here.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        try {
        	System.out.println("播放地址: "+feedInfo.getMp3_url());
            musicPlayer.setDataSource(feedInfo.getMp3_url());
            if(isSurface){
            	musicPlayer.setDisplay(surface.getHolder());
            }
            musicPlayer.setOnBufferingUpdateListener(this);
            // Looping also controls auto-advance: playNextSongInList and rePlayCurrentSong do
            // nothing while the player loops.
            musicPlayer.setLooping(isLoop);
            musicPlayer.setOnCompletionListener(getOnCompletionListener());
			//播放器播放出错的监听事件
            musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					listener.onError();
					// Trace for song 42 after another song: the first error sets the count to 0
					// and replays, the second and third raise it to 1 and 2 and replay, and the
					// fourth reaches 3 and stops. The count is only reset when a different id
					// fails.
					int id = feedInfo.getId();
					if(lastPlaySongId==id){
						//连续出错的是同一首歌则计数加一
						playSameSongNum++;
					}else{
						lastPlaySongId = id;
						playSameSongNum = 0;
					}
					if(playSameSongNum < 3){
						rePlayCurrentSong();
					}else{
						stop();
					}
					// Returning true marks the error as handled.
					return true;
				}
            });
            //SurfaceView大小变化监听
            musicPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener(){
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width,
						int height) {
					if(svaListener!=null){
						svaListener.onSurfaceViewAdaptive(mp);
					}
				}
			});
            
        } catch (Exception e) {
        	LogUtils.i(e);
        	listener.onError();
        	musicPlayer.setOnCompletionListener(getOnCompletionListener());
        }
        // Sent even after an exception above, so the handler still starts PlayThread for this
        // attempt.
        handler.sendEmptyMessage(INIT_PLAYINFO_COMPLETE);
    }
    
    public void start() {
        if (!isPlaying) {
            new Thread(new Runnable() {
				public void run() {
					try {
				        //调用更新进度线程
				        playThread = new PlayThread();
				        System.out.println("prepare  start");
				        prepare();
				    } catch (Exception e) {
				    	LogUtils.i(e);
				    	listener.onError();
				    }
				}
			}).start();
            //加载开始回调
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    //未播放时记录跳进时间并开始播放，正在播放时直接跳进
    public void seekTo(int time){
    	// When nothing is playing, the requested time is recorded and playback starts; when
    	// playing, the player seeks directly.
    	if (!isPlaying()) {
    		playTime = time;
            start();
		} else {
			LogUtils.e(" seekTo 直接设置 ");
			if(musicPlayer!=null){
				musicPlayer.seekTo(time);
			}
		}
    }
    
    public void prepare() {
        // Setting isPlaying first keeps the polling loop started later in PlayThread running.
        isPlaying = true;
        isPause = false;
        initMediaPlayer();
    }
    //获得播放时长
    public float getTotalTime() {
        // Converts milliseconds to seconds, for example 215000 gives 215.0.
        return total / 1000.0f;
    }

    public void twoInitMediaPlayer(){
    	this.twoInitMediaPlayer(null);
    }
    
    /**
     * Resets and re-prepares the existing player synchronously with the current feedInfo URL. It
     * does nothing when no player exists, and every caught exception re-attaches the completion
     * listener.
     */
    public void twoInitMediaPlayer(MVSurfaceView surface){
    	try {
			if(musicPlayer!=null){
				// A surface passed in takes priority; otherwise the stored surface is used, and
				// only when isSurface is set.
				if(surface!=null&&isSurface){
					musicPlayer.setDisplay(surface.getHolder());
				}else if(isSurface){
					musicPlayer.setDisplay(this.surface.getHolder());
				}
				musicPlayer.reset();
				musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				musicPlayer.setDataSource(feedInfo.getMp3_url());
				musicPlayer.setOnCompletionListener(getOnCompletionListener());
				musicPlayer.prepare();
			}
		} catch (IllegalArgumentException e) {
			LogUtils.e(e.toString());
			musicPlayer.setOnCompletionListener(getOnCompletionListener());
		} catch (SecurityException e) {
			LogUtils.e(e.toString());
			musicPlayer.setOnCompletionListener(getOnCompletionListener());
		} catch (IllegalStateException e) {
			LogUtils.e(e.toString());
			musicPlayer.setOnCompletionListener(getOnCompletionListener());
		} catch (IOException e) {
			LogUtils.e(e.toString());
			musicPlayer.setOnCompletionListener(getOnCompletionListener());
		} catch (NullPointerException e) {
			LogUtils.e(e.toString());
			musicPlayer.setOnCompletionListener(getOnCompletionListener());
		}
    }
    
    //停止播放 -将播放器释放
    public void stop() {
    	System.out.println("in stop");
        // Clearing this flag ends the polling loop in PlayThread's prepared callback.
        isPlaying = false;
        if (musicPlayer != null) {
        	System.out.println("musicPlayer stop");
            musicPlayer.stop();
            musicPlayer.reset();
            musicPlayer.release();
            musicPlayer = null;
            System.out.println("realease");
        }
        playThread = null;
        playTime = 0;
        if (listener != null) {
            listener.onStop();
        }
        System.out.println("stop success");
    }

    public void pause() {
        isPause = true;
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        if (listener != null) {
            listener.onPause();
        }
    }

    public void resume() {
        isPause = false;
        if (musicPlayer != null) {
            musicPlayer.start();
        }
        if (listener != null) {
            listener.onResume();
        }
    }
    
    /** 快进3000毫秒 */
    public void forward(){
    	if (musicPlayer != null) {
            // Moves 3000 ms from the current position, for example from 10000 to 13000, and a
            // paused player is resumed.
            musicPlayer.seekTo(musicPlayer.getCurrentPosition()+3000);
            if(isPause){
            	resume();
            }
        }
    }
    
    /** 后退3000毫秒 */
    public void backoff(){
    	if (musicPlayer != null) {
            // Moves back 3000 ms, for example from 10000 to 7000, and a paused player is resumed.
            musicPlayer.seekTo(musicPlayer.getCurrentPosition()-3000);
            if(isPause){
            	resume();
            }
        }
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
        // Also applied to a live player, so the change takes effect without a restart.
        if (musicPlayer != null) {
            musicPlayer.setLooping(isLoop);
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Releases the player, then prepares a fresh one for the current feedInfo.
     */
    public void restart() {
        stop();
        start();
    }

    public int getTotal() {
        return total;
    }

    public Lyric getLyric() {
        return curlrc;
    }

    public OnUpdateListener getListener() {
        return listener;
    }

    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }
    
    public OnSurfaceViewAdaptiveListener getSvaListener() {
		return svaListener;
	}

	public void setSvaListener(OnSurfaceViewAdaptiveListener svaListener) {
		this.svaListener = svaListener;
	}
	
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only the first call's context is stored; later calls ignore their argument and return the
     * same instance.
     */
    public static MusicPlayManager getInstatnce(Context context) {
        if (instance == null) {
            instance = new MusicPlayManager();
            instance.setmContext(context);
            mCcontext = context.getApplicationContext() ;
        }
        return instance;
    }
    /** 设置播放对象并加载歌词 **/
    public void setFeedInfo(FeedInfo feedInfo) {
    	// Loads the lyric through the FeedInfo before storing it, so getLyric matches the new
    	// song.
    	feedInfo.toLyric(mContext,false);
		curlrc = feedInfo.getLyric();
        this.feedInfo = feedInfo;
    }
    
    public void setSurface(MVSurfaceView surface) {
    	this.surface = surface;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        System.out.println(percent);
        // Forwards the MediaPlayer buffering percentage to the update listener.
        listener.onBufferingUpdate(percent);
    }

    /** 获得播放时间  单位毫秒*/
    public long getPlayTime() {
        return playTime;
    }
    
    /** 设置是否使用SurfaceView */
    public void setSurface(boolean isSurface) {
    	this.isSurface = isSurface;
	}
    
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
    	// Creates the player early so the listener can be attached before playback.
    	// initMediaPlayer later replaces it with the manager's own completion listener.
    	if(musicPlayer==null){
    		musicPlayer= new MediaPlayer();
    	}
    	musicPlayer.setOnCompletionListener(listener);
    }
    
    
    public FeedInfo getFeedInfo() {
        return feedInfo;
    }
    /**
     * 设置音频信息 ，type=ture是重新
     * 设置lryi歌词
     * @param feedInfo
     * @param type
     */
    public void setFeedInfo(FeedInfo feedInfo,boolean type) {
    	// With type false, curlrc still holds the previous song's lyric.
    	if(type){
    		feedInfo.toLyric(mContext,false);
    		curlrc = feedInfo.getLyric();
    	}
        this.feedInfo = feedInfo;
    }
    
    /** 设置播放列表 */
    public void setList(List<FeedInfo> list,boolean clean) {
    	// Rebuilds the list if listClear has set it to null.
    	if(this.list==null){
    		this.list = new ArrayList<FeedInfo>();
    	}
    	if(clean){
			this.list.clear();
		}
    	// A null argument is treated as an empty list. Without clean, items are appended to the
    	// existing ones.
    	if(list==null){
    		list = new ArrayList<FeedInfo>();
    	}
        this.list.addAll(list);
    }
    
    /** 设置播放列表 -List<FeedInfo>播放列表 int listType播放列表类型 */
    public void setList(List<FeedInfo> list,int listType) {
		// Every listed type goes through setListLogic; MAP_SONG replaces the list directly, and
		// unknown types change nothing.
		switch (listType) {
		case SINGLE:
			setListLogic(listType, list);
			break;
		case LISTTYPE_NEWFEED:
			setListLogic(listType, list);
			break;
		case HOT_SONG:
			setListLogic(listType, list);
			break;
		case ASSUMING_LIKE:
			setListLogic(listType, list);
			break;
		case FAVORITE:
			setListLogic(listType, list);
			break;
		case FOLLOW:
			setListLogic(listType, list);
			break;
		case FEED_LISTVIEW:
            setListLogic(listType, list);
			break;
		case PROFILE_UP_LOADS:
            setListLogic(listType, list);
			break;
		case LISTTYPE_NEWFEED_CH:
			setListLogic(listType, list);
			break;
		case LISTTYPE_NEWFEED_THAI:
		    setListLogic(listType, list);
		    break;
		case LISTTYPE_NEWFEED_CANTONESE:
            setListLogic(listType, list);
            break;
		case LISTTYPE_NEWFEED_EN:
		    setListLogic(listType, list);
		    break;
		case LISTTYPE_NEWFEED_IN:
            setListLogic(listType, list);
            break;
		case LISTTYPE_NEWFEED_JP:
            setListLogic(listType, list);
            break;
		case LISTTYPE_NEWFEED_PT:
            setListLogic(listType, list);
            break;
		case LISTTYPE_NEWFEED_TY:
            setListLogic(listType, list);
            break;
		case MAP_SONG:
			setList(list,true);
			break;
		default:
			break;
		}
    }
    
    /** 获取播放列表 */
    public List<FeedInfo> getList(){
    	return list;
    }
    
    /** 设置列表当前播放位置 */
    public void setNum(int num) {
        this.num = num;
    }

    /** 获取播放的列表当前位置 */
    public int getNum() {
        return num;
    }
    
    /** 设置播放列表枚举属性 */
    public void setListType(int listType) {
    	this.listType = listType;
	}

    /** 获得播放列表枚举属性*/
    public int getListType() {
    	return listType;
	}

    /** 设置是否监听了Activity */
	public void setIsListenActivity(boolean isListenActivity) {
		this.isListenActivity = isListenActivity;
	}

	/**
     * 通过判断标识来实现播放列表循环
     * 发送播放广播
     * **/
	public void playNextSong(){
		// Sends the play_start broadcast carrying the serialized feedInfo and a flag that is true
		// when its type is "AUDIO". mCcontext must have been set by getInstatnce first.
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("gaao_ser_key_feedinfo", feedInfo);
		intent.putExtras(mBundle);
    	intent.setAction("in.dallanor.karaoke.play_start");//播放广播
    	intent.putExtra("gaao_key_is_type", "AUDIO".equals(feedInfo.getType()));
    	mCcontext.sendBroadcast(intent);
	}

	/** 跳过MV播放音频 */
	public void shieldMV(FeedInfo feedInfo) {
		// Steps num forward until an "AUDIO" item is reached. It does not wrap to 0, so reaching
		// the end of the list throws from list.get.
		if(!"AUDIO".equals(feedInfo.getType())){
			num += 1;
			this.feedInfo=list.get(num);
			shieldMV(this.feedInfo);
		}
	}

    public void listClear() {
        if(list!=null){
            list.clear();
            // After this, getList returns null until setList(list, clean) rebuilds it.
            list = null ;
            num = -1 ;
        }
    }
    /** 设置监听者的ID */
    public void setuID(String uID) {
        this.uID = uID;
    }
    /** 获取监听者的ID */
    public String getuID() {
        return uID;
    }
	/**
	 * Run once per start(), from the handler. It only registers the prepared callback and starts
	 * asynchronous preparation, so playback begins later on the player's callback.
	 */
	private class PlayThread extends Thread {
        @Override
        public void run() {
            try {
				musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(final MediaPlayer mp) {
						//如果数据缓冲够了MediaPlayer会自动调用此方法，这时就可以开始播放咯
						mp.start();
						listener.onloadingComplete();
						// total is only known here, so polling reports and getTotal stay 0 until
						// preparation finishes.
						total = mp.getDuration();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									while (isPlaying) {
										// While paused, the loop sleeps 70 ms between checks and
										// reports nothing.
										if (isPause) {
											Thread.sleep(70);
											continue;
										}
										playTime = mp.getCurrentPosition();
										// Positions at or beyond total are not reported, so
										// listeners never see a time past the end.
										if (playTime-total<0) {
											if (isPlaying&&listener!=null) {
												listener.onTimeUpdate(playTime,total);
												listener.onUpdate(playTime+delay,total);
												listener.onUpdateProgressBar(playTime,total);
											}
										}
										Thread.sleep(100);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						if (listener != null) {
							listener.onUpdate(playTime+delay,total);
						}
					}
				});
				musicPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
	
    private static final int INIT_PLAYINFO_COMPLETE = 0;
    private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_PLAYINFO_COMPLETE:
				 // The catch absorbs the exception thrown when starting a thread that has already
				 // run.
				 if (playThread != null&&!playThread.isAlive()) {
			        	try {
							playThread.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
			         }
				break;
			default:
				break;
			}
			return false;
		}
	});
    
    /**
     * Returns a new listener on each call, always routing completion to playNextSongInList.
     */
    private MediaPlayer.OnCompletionListener getOnCompletionListener(){
    	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				playNextSongInList();
			}
		};
		return onCompletionListener;
    }
    
    /** 自动播放循环列表下一首歌曲 */
    public void playNextSongInList(){
    	try {
    		if(musicPlayer!=null&&!musicPlayer.isLooping()){
    			stop();
    			LogUtils.e("num :"+num+"      list.size(): "+list.size());
    			// Advances with wrap-around; in a 5-item list, num 4 becomes 5, then 0. With num
    			// -1 or an empty list, playback just stops.
    			if(num>=0&&list.size()>0){
    				num+=1;
    				if(num>=list.size()){
    					num=0;
    				}
    				feedInfo=list.get(num);
    				// Any exception here, including one thrown by a listener, is caught below and
    				// reported as an error.
    				listener.onCompletion();
    				playNextSong();
    			}
    		}
		} catch (Exception e) {
			LogUtils.i(e);
			listener.onError();
		}
    }
    
    /** 重新播放当前歌曲*/
    public void rePlayCurrentSong(){
    	if(musicPlayer!=null&&!musicPlayer.isLooping()){
			stop();
			listener.onCompletion();
			// Refreshes feedInfo from the list only when num is a valid index; otherwise the
			// current feedInfo is broadcast again.
			if(list!=null&&num>=0&&list.size()>num){
				feedInfo=list.get(num);
			}
			playNextSong();
		}
    }
    
    private void setListLogic(int listType,List<FeedInfo> list){
    	// On a type change the stored type becomes HOT_SONG rather than the type passed in. The
    	// items are copied, then the caller's list is cleared.
    	if(getListType()!=listType){
    		setListType(HOT_SONG);
    		setList(list,true);
    		list.clear();
    	}else{
    		// With the same type, the list is replaced only when the sizes differ, so a new list
    		// of equal size keeps the old items.
    		if(getList().size()!=list.size()){
    			setList(list,true);
    		}
    	}
    }
}
