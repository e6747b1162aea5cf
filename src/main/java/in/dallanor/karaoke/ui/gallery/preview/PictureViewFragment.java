/*
 * Full-screen image viewer that pages through a list of PhotoInfo in a HackyViewPager, with a
 * position counter, a close button and a download button. onAttach reads the list and start index
 * from the host activity's intent. onViewCreated builds the GalleryAdapter and wires the controls,
 * and onResume binds the data and jumps to the start index, so the code relies on the order
 * attach, view created, resume. Downloads go through OkHttpClientManager and report back by toast,
 * and closing and destroying both clear the adapter's image cache.
 */
package in.dallanor.karaoke.ui.gallery.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.GalleryAdapter;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.customview.frescoview.widget.HackyViewPager;
import in.dallanor.karaoke.net.okhttp.OkHttpClientManager;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.utils.ImageUtil;
import in.dallanor.karaoke.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class PictureViewFragment extends BaseFragment implements View.OnClickListener {
    private HackyViewPager gallery;
    View view;
    private ArrayList<PhotoInfo> imgData = new ArrayList<PhotoInfo>();
    private GalleryAdapter mAdapter;
    /**
     * n is the start index from the intent's n extra and paging never changes it; selected follows
     * the page the pager last selected.
     */
    private int n = 0, selected = 0;
    private TextView img_browse_title_text;
    private RelativeLayout layout;
    /**
     * The host activity, kept from onAttach; onViewCreated and onClick use it, so they must run
     * after attach.
     */
    private Activity activity;
    private boolean leftSlide = false, rightSlide = false;

    public PictureViewFragment() {
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.picture_view, null);
        hideTitleBar();
        return view;
    }

    @Override
    public void onLeftBtnClick(View v) {
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = getResources().getDisplayMetrics().density;
        this.layout = (RelativeLayout) view.findViewById(R.id.img_browse_title_layout);
        this.gallery = (HackyViewPager) view.findViewById(R.id.pic_gallery);
        this.img_browse_title_text = (TextView) view.findViewById(R.id.img_browse_title_text);
        int w = ImageUtil.getPhoneWidth(activity);
        int h = ImageUtil.getPhoneHeight(activity);
        // The adapter is sized to the screen width and height that ImageUtil reports.
        this.mAdapter = new GalleryAdapter(getActivity(), w, h);
        gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page index 2 of 5 shows 3/5.
                img_browse_title_text.setText((position + 1) + "/" + mAdapter.getCount());
                selected = position;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        view.findViewById(R.id.img_browse_title_image).setOnClickListener(this);
        view.findViewById(R.id.img_browse_down_image).setOnClickListener(this);
        // The first counter text is set only when n falls inside the list; with n of 5 and five
        // images the text is left as the layout set it until a page is selected.
        if (imgData != null && imgData.size() > n) {
            img_browse_title_text.setText((n + 1) + "/" + imgData.size());
        }
        // The download button is hidden when there is nothing to save.
        if (imgData != null && imgData.size() > 0) {
            view.findViewById(R.id.img_browse_down_image).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.img_browse_down_image).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment rebinds the adapter and returns to
        // page n rather than the last page viewed.
        mAdapter.setData(imgData);
        gallery.setAdapter(mAdapter);
        gallery.setCurrentItem(n);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Cleared first so a second attach does not add the list twice; the data extra must be
        // present, since addAll on null throws.
        imgData.clear();
        Intent intent = activity.getIntent();
        @SuppressWarnings("unchecked")
        Collection<PhotoInfo> addAll = (Collection<PhotoInfo>) intent.getSerializableExtra("data");
        imgData.addAll(addAll);
        // The start index defaults to 0.
        n = intent.getIntExtra("n", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_browse_title_image:
                if (mAdapter != null) {
                    // Clears the adapter's image cache, as onDestroy also does, then finishes the
                    // host activity.
                    mAdapter.getmImageCache().clear();
                }
                activity.finish();
                break;
            case R.id.img_browse_down_image:
                if (gallery != null && mAdapter != null) {
                    // The bounds check skips the save when the current item lies beyond the list;
                    // the image saved is the URL from getmUrl_bg of the current PhotoInfo, and
                    // each callback dismisses the loading dialog before its toast.
                    if (imgData.size() > gallery.getCurrentItem()) {
                        showLoadingDialog();
                        OkHttpClientManager.getInstance().saveUserImageAsyn(imgData.get(gallery.getCurrentItem()).getmUrl_bg(), new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onFail(boolean isMain) {
                                dismissLoadingDialog();
                                ToastUtil.showToast(mContext.getResources().getString(R.string.save_image_fail));
                            }

                            @Override
                            public void onSuccess(File file) {
                                dismissLoadingDialog();
                                ToastUtil.showToast(mContext.getResources().getString(R.string.save_image_success) + "\n" + FileConstants.WORK_FOLODER_IMAGE_USER);
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                            }

                            @Override
                            public void onExist(File file) {
                                dismissLoadingDialog();
                                ToastUtil.showToast(mContext.getResources().getString(R.string.save_image_exist) + "\n" + FileConstants.WORK_FOLODER_IMAGE_USER);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing here as well empties the cache when the fragment goes away by any route, not
        // just through the close button.
        if (mAdapter != null) {
            mAdapter.getmImageCache().clear();
        }
        super.onDestroy();
    }
}
