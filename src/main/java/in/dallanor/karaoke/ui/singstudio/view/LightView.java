/*
 * Stage light that fades an "on" image in and out above an "off" image. The constructor loads two
 * animations and inflates view_sing_light into this frame. anim_on makes light_on visible as it
 * starts, and anim_off hides it once it ends, so turnOn and turnOff only start these on light_on.
 * Both colour setters choose the "on" image by name and reset the "off" image to white.
 */
package in.dallanor.karaoke.ui.singstudio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.dallanor.karaoke.R;

public class LightView extends FrameLayout {

	private Animation anim_on;
	private Animation anim_off;
	private ImageView light_on;
	private ImageView light_off;
	
	public LightView(Context context) {
		super(context);
		anim_on = AnimationUtils.loadAnimation(context,R.anim.light_on);
		anim_off = AnimationUtils.loadAnimation(context,R.anim.light_off);
		// Inflation must come before the findViewById calls below, which look inside the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.view_sing_light, this, true);
		light_on=(ImageView) this.findViewById(R.id.view_light_on);
		light_off=(ImageView) this.findViewById(R.id.view_light_off);
		anim_on.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				light_on.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		anim_off.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				light_on.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void turnOn(){
		// Both animations run on light_on; light_off is never animated and stays underneath.
		light_on.startAnimation(anim_on);
	}
	
	public void turnOff(){
		light_on.startAnimation(anim_off);
	}

	public void setColorWhite(int position) {
		String imgname="light_on_"+position;
		// The drawable is found by name, so position 3 looks up "light_on_3". getIdentifier
		// returns 0 when no such drawable exists, and a 0 resource removes the background.
		int imgid = getResources().getIdentifier(imgname, "drawable", getContext().getPackageName());
		light_on.setBackgroundResource(imgid);
		light_off.setBackgroundResource(R.drawable.light_off_white);
	}
	
	/**
	 * The body is identical to setColorWhite.
	 */
	public void setLightColor(int position){
		String imgname="light_on_"+position;
		int imgid = getResources().getIdentifier(imgname, "drawable", getContext().getPackageName());
		light_on.setBackgroundResource(imgid);
		light_off.setBackgroundResource(R.drawable.light_off_white);
	}

}
