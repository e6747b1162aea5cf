/*
 * SurfaceView with a fixed 640x400 buffer that keeps the screen on while shown. It records whether
 * its surface currently exists and tells a single OnSurfaceCreated listener when the surface is
 * created. Because surfaceCreated is not repeated for a listener registered later, callers that
 * attach after creation should check isCreated.
 */
package in.dallanor.karaoke.ui.singstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import in.dallanor.karaoke.R;

public class MVSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	private SurfaceHolder mSurfaceHolder;
	private OnSurfaceCreated onSurfaceCreated;
	private boolean created;

	public MVSurfaceView(Context context, AttributeSet att) {
		super(context, att);
		init();
	}

	public MVSurfaceView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(getResources().getColor(R.color.transparent));
		if (mSurfaceHolder == null) {
			mSurfaceHolder = this.getHolder();
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setKeepScreenOn(true);
			// The buffer stays 640x400 whatever the view's size, and the system scales it to the
			// view's bounds.
			mSurfaceHolder.setFixedSize(640, 400);

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("MVSurfaceView", "create");
		created = true;
		if (onSurfaceCreated != null) {
			// Only creation is reported to the listener; destruction only clears the flag.
			onSurfaceCreated.onCreate();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		created = false;
		Log.i("MVSurfaceView", "Destroy");
	}

	public void setOnSurfaceCreated(OnSurfaceCreated onSurfaceCreated) {
		this.onSurfaceCreated = onSurfaceCreated;
	}

	public boolean isCreated() {
		return created;
	}

	public interface OnSurfaceCreated {
		public void onCreate();
	}

}
