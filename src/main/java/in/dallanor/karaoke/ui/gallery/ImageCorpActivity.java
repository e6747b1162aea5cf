package in.dallanor.karaoke.ui.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.customview.CorpImageView;
import in.dallanor.karaoke.ui.base.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at "gaao_corp_image_path" to a frame the user drags over it: square for an
 * album photo (type 0) and the avatar (1), 3:2 for the profile cover (2), as
 * "gaao_corp_image_type" says. OK saves the crop as a 400x400 or 600x400 JPEG and returns its path
 * as "picPath" with RESULT_OK; the cover always goes to the cached profile_bg.jpg.
 */
public class ImageCorpActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private CorpImageView mImageView;
    private final Rect mRect = new Rect();
    private final Rect mBounds = new Rect();
    private int mWidth;
    private float mLastX, mLastY;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        View view = inflater.inflate(R.layout.activity_image_corp, container, false);
        mWidth = getIntent().getIntExtra("gaao_corp_image_type", 0) == 2 ? 600 : 400;
        Bitmap bitmap = decode(getIntent().getStringExtra("gaao_corp_image_path"));
        if (bitmap == null) {
            showToast(R.string.jiazaishibai);
            finish();
            return view;
        }
        mImageView = (CorpImageView) view.findViewById(R.id.image_corp_view);
        mImageView.setImageBitmap(bitmap);
        mImageView.setRect(mRect);
        mImageView.setOnTouchListener(this);
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRect.isEmpty() && mImageView.getWidth() > 0) {
                    // The largest frame of the crop's shape inside the picture as shown, centred.
                    RectF shown = new RectF(mImageView.getDrawable().getBounds());
                    mImageView.getImageMatrix().mapRect(shown);
                    shown.round(mBounds);
                    int w = Math.min(mBounds.width(), mBounds.height() * mWidth / 400);
                    int h = w * 400 / mWidth;
                    mRect.set(mBounds.centerX() - w / 2, mBounds.centerY() - h / 2, mBounds.centerX() + w / 2, mBounds.centerY() + h / 2);
                    mImageView.invalidate();
                }
            }
        });
        view.findViewById(R.id.image_corp_cancel).setOnClickListener(this);
        view.findViewById(R.id.image_corp_ok).setOnClickListener(this);
        return view;
    }

    /**
     * Decodes at most about 1280 px on the longer side; null when the file is no picture.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Moves the frame with the finger, kept inside the picture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = Math.max(mBounds.left - mRect.left, Math.min(mBounds.right - mRect.right, (int) (event.getX() - mLastX)));
            int dy = Math.max(mBounds.top - mRect.top, Math.min(mBounds.bottom - mRect.bottom, (int) (event.getY() - mLastY)));
            mRect.offset(dx, dy);
            v.invalidate();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_corp_ok) {
            Bitmap crop = mImageView.getBitmap();
            String path = FileConstants.PATH_CACHE_IMG + (mWidth == 600 ? "/profile_bg.jpg" : "/" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(path);
                Bitmap.createScaledBitmap(crop, mWidth, 400, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e) {
                showToast(R.string.save_image_fail);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("picPath", path));
        }
        finish();
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }
}
