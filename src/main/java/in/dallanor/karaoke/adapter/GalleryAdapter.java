/*
 * Pages through a list of photos in a ViewPager, creating a fresh PhotoView for each page. A page
 * uses a cached bitmap when one is available and otherwise loads the photo's URL, showing a
 * placeholder first. The cache is exposed through getmImageCache and is not filled here, and
 * setData must supply the list before the pager asks for a count.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.customview.frescoview.photoview.PhotoView;
import in.dallanor.karaoke.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends PagerAdapter {
    private List<PhotoInfo> mItems;
    /**
     * Keyed by page position as a string, so page 3 is looked up under "3". Soft references let
     * the system clear the bitmaps under memory pressure.
     */
    private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Any message sent to this handler makes the pager refresh its pages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };
    private Context context;
    private int wide, high;

    public GalleryAdapter(Context context, int wide, int high) {
        this.context = context;
        this.wide = wide;
        this.high = high;
    }

    @Override
    public int getCount() {
        // Throws until setData has supplied a non-null list.
        return mItems.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        PhotoView view = new PhotoView(container.getContext());
        view.setImageResource(R.drawable.placeholder_square_picture);

        PhotoInfo item = mItems.get(position);
        if (item != null) {
            // No cache entry means the page loads its URL. An entry whose bitmap has been cleared
            // also falls back to the URL, and only a live bitmap is used directly.
            if (mImageCache.get(position + "") == null) {
                try {
                    view.setImageUri(item.getmUrl_bg());
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            } else {
                if (mImageCache.get(position + "").get() == null) {
                    view.setImageUri(item.getmUrl_bg());
                } else {
                    view.setImageBitmap(mImageCache.get(position + "").get());
                }
            }
        }
        // Both -1 values mean MATCH_PARENT, so each photo fills the page.
        container.addView(view, -1, -1);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    public HashMap<String, SoftReference<Bitmap>> getmImageCache() {
        return mImageCache;
    }

    public void setData(List<PhotoInfo> data) {
        mItems = data;
        notifyDataSetChanged();
    }

}
