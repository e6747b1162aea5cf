/*
 * Image slideshow that cross-fades between bitmaps added with addImage. A daemon Timer ticks every
 * 200 ms, and while not paused it posts message 1 to the handler. On the UI thread the handler
 * counts idle ticks in recLen. At tick 9 it shows the current image in mImageView2; at tick 10 it
 * advances flag and starts the two hold animations. The first animation's start callback loads the
 * new image into mImageView1, and its end posts message 13, which hides mImageView2. Only the
 * two-argument constructor creates the list, the timer and the views.
 */
package in.dallanor.karaoke.ui.singstudio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.dallanor.karaoke.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放歌曲视图
 */
public class PlaySongView extends FrameLayout {
	private ImageView mImageView1;
	private ImageView mImageView2;
	private Timer timer;
	private int recLen = 0;
	private int flag=0;
	private boolean IsPlaying=false;
	private ArrayList<Bitmap> imageList;
	private Animation animation;
	private Animation animation1;
	private boolean ispause=true;		
	
	/**
	 * This task runs on the timer thread, so it only posts a message; all view changes happen in
	 * the handler.
	 */
	TimerTask task = new TimerTask() {			
		public void run() {	
			if(!ispause){
				handler.sendEmptyMessage(1);
			}
			
		}

	}; 
	/**
	 * Created without a looper, so it handles messages on the thread that built the view, normally
	 * the UI thread.
	 */
	final Handler handler = new Handler(){ 

        public void handleMessage(Message msg) {   
        	switch (msg.what) {
            case 1:            	
            	// recLen is frozen while a cross-fade runs: IsPlaying goes true when the animation
            	// starts and false at message 13.
            	if(!IsPlaying){
            		recLen ++;	//没有动画播放时，每个周期recLen+1
            	}
            	// With one image both views show it and recLen keeps counting, but no rotation
            	// ever starts.
            	if(imageList.size()==1){
            		mImageView1.setImageBitmap(imageList.get(0));
				mImageView2.setImageBitmap(imageList.get(0));
            	}else{
					// With three images flag goes 1, 2, then 3. Message 1 resets it to 0 before
					// the animation's start callback reads it, so the slideshow wraps to the first
					// image. Each image lasts ten idle ticks, about 2 s, plus the animation time.
					if (recLen==9&&flag<imageList.size()) {		//recLen为9且下一张图片正常，下一张图片显示出来
						mImageView2.setImageBitmap(imageList.get(flag));
						mImageView2.setVisibility(View.VISIBLE);
					}
					if (recLen == 10) {			//播放完第一张图片后，flag+1播放下一张，recLen=0
						flag += 1;
						recLen = 0;
						rotation();
					}
					if (flag >= imageList.size()) {	//flag超过最后一张，从第一张开始
						flag = 0;
						recLen = 0;
					}
            	}
                break; 
            case 13:
			IsPlaying=false;
			mImageView2.setVisibility(View.GONE);
                break;
			default:
				break;
				
        	}         
        	super.handleMessage(msg); 
        } 
		
	};	
	
	public PlaySongView(Context context) {
		super(context);
	}

	public PlaySongView(Context context, AttributeSet att) {
		super(context, att);
		imageList=new ArrayList<Bitmap>();
		timer=new Timer(true);
		// The first tick comes after 200 ms and then every 200 ms; the daemon timer does not keep
		// the process alive.
		timer.schedule(task, 200,200);
		LayoutInflater.from(context).inflate(R.layout.playsongview, this, true);	
		mImageView1=(ImageView) findViewById(R.id.playsong_1);
		mImageView2=(ImageView) findViewById(R.id.playsong_2);	
		animation = AnimationUtils.loadAnimation(context, R.anim.hold);
		animation.setFillAfter(true);
		animation1 = AnimationUtils.loadAnimation(context, R.anim.hold_);
		animation1.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation arg0) {
				IsPlaying=true;
				if(flag<imageList.size()){
					mImageView1.setImageBitmap(imageList.get(flag));
				}				
				
			}			
			@Override
			public void onAnimationRepeat(Animation arg0) {				
				
			}			
			@Override
			public void onAnimationEnd(Animation arg0) {	
				handler.sendEmptyMessage(13);
			}
		});		
	}

    	private void rotation() {
		mImageView2.startAnimation(animation);
		mImageView1.startAnimation(animation1);
	}

    	/**
    	 * resume and play are the same, and so are pause and stop: each only toggles ispause, and
    	 * the timer keeps ticking but posts nothing while paused.
    	 */
    	public void resume(){
    		ispause=false;
    	}
    	public void pause(){
    		ispause=true;
    	}
    	public void play(){
    		ispause=false;
    	}
    	public void stop(){
    		ispause=true;
    	}

    	/**
    	 * Only the constructor schedules the timer, so after release the slideshow cannot restart.
    	 * Only message 1 is removed; a pending message 13 still runs.
    	 */
    	public void release(){
    		imageList.clear();
    		if(timer!=null){
    			timer.cancel();
    		}
    		timer=null;
    		if(handler!=null){
    			handler.removeMessages(1);
    		}    		
    	}
    	
    	public void clear(){
    		imageList.clear();
    		// Setting recLen to 9 makes the next idle tick raise it to 10, so a rotation starts at
    		// once instead of after ten ticks.
    		recLen=9;
    		flag=0;
    	}
    	
    	public void addImage(Bitmap image){
    		imageList.add(image);
    	}

		public boolean isIspause() {
			return ispause;
		}	
	  	
}
