/*
 * Shows a progress dialog for a song download that the user cannot cancel, with a percentage
 * label, a rotating singer avatar, a border image swapped at random every 2 s and a tip string
 * swapped at random every 6 s. Both swaps are messages on one Handler that reschedule themselves:
 * onCreate starts the border loop, show starts the tip loop, and only dismiss stops them. The
 * caller feeds setProgress and then calls downloadFinished. That runs a fade animation on the
 * avatar, and when it ends it calls the OnFinishListener if one is set, or else dismisses the
 * dialog.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;
import java.util.List;

public class DownloadMusicDialog extends AlertDialog
{
    private TextView tv_progress_per;
    private TextView tv_tips_text;
    private SimpleDraweeView sdv_borader;
    private SimpleDraweeView sdv_singer_avatar;
    private Context mContext;
    /**
     * Full-scale value: setProgress turns num into num*100/max percent, and downloadFinished
     * passes max itself so the label ends at 100%.
     */
    private final int max=100;
    private static final int CHANGER_BORADER_IMAGER =1;
    private static final int CHANGER_BORADER_IMAGER_INTERVAL = 1000 * 2;
    private static final int CHANGER_TIPS_TEXT = 2;
    private static final int CHANGER_TIPS_TEXT_INTERVAL = 1000 * 6;
    private static final int ROUND_AVATAR_INTERVAL = 1000 * 10;
    private Animation anim;
    private RotateAnimation rotateAnimation;
    /**
     * Each case reschedules its own message after handling it, so one posted message keeps a loop
     * going until dismiss removes it; returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGER_BORADER_IMAGER:
                    if (sdv_borader != null && ImageResourceIdList != null && ImageResourceIdList.size()>0) {
                        // Math.random() is in [0,1), so the truncated index stays in 0..size-1;
                        // with 10 ids and a draw of 0.97 the product is 9.7, cast to 9.
                        FrescoUtils2.load(sdv_borader).url(ImageResourceIdList.get((int) (Math.random()*ImageResourceIdList.size()))).build();
                    }
                    mHandler.sendEmptyMessageDelayed(CHANGER_BORADER_IMAGER, CHANGER_BORADER_IMAGER_INTERVAL);
                    break;
                case CHANGER_TIPS_TEXT:
                    if (tv_tips_text != null) {
                        // The same random pick over the 21 tip strings gives an index from 0 to
                        // 20.
                        tv_tips_text.setText(tips_ids[(int) (tips_ids.length * Math.random())]);
                    }
                    mHandler.sendEmptyMessageDelayed(CHANGER_TIPS_TEXT, CHANGER_TIPS_TEXT_INTERVAL);
                    break;
            }
            return false;
        }
    });
    /**
     * Filled with drawable resource ids by randomBoraderImage during onCreate; the size check in
     * the handler skips the load while it is empty.
     */
    private List<Integer> ImageResourceIdList=new ArrayList<>();
    private final int[] tips_ids={
            R.string.download_tips_01,
            R.string.download_tips_02,
            R.string.download_tips_03,
            R.string.download_tips_04,
            R.string.download_tips_05,
            R.string.download_tips_06,
            R.string.download_tips_07,
            R.string.download_tips_08,
            R.string.download_tips_09,
            R.string.download_tips_10,
            R.string.download_tips_11,
            R.string.download_tips_12,
            R.string.download_tips_13,
            R.string.download_tips_14,
            R.string.download_tips_15,
            R.string.download_tips_16,
            R.string.download_tips_17,
            R.string.download_tips_18,
            R.string.download_tips_19,
            R.string.download_tips_20,
            R.string.download_tips_21};
    /**
     * Avatar URL given to the public constructor, loaded in onCreate once the avatar view has been
     * found.
     */
    private String pic_url;
    public interface OnFinishListener
    {
        void onFinish();
    }
    /**
     * Optional; when it is null, the end of the finish animation dismisses the dialog instead.
     */
    private OnFinishListener listener;
    protected DownloadMusicDialog(Context context)
    {
        super(context);
        mContext = context;
    }
    /**
     * Applies the dialog style and keeps pic_url until onCreate can load it.
     */
    public DownloadMusicDialog(Context context, String pic_url)
    {
        super(context, R.style.MyGuideDialogStyle);
        mContext = context;
        this.pic_url=pic_url;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_music);
        // The back key and outside touches cannot close it, so it stays up until dismiss is
        // called.
        setCancelable(false);
        tv_progress_per = (TextView) findViewById(R.id.tv_progress_per);
        sdv_borader = (SimpleDraweeView) findViewById(R.id.sdv_borader);
        sdv_singer_avatar = (SimpleDraweeView) findViewById(R.id.sdv_singer_avatar);
        tv_tips_text = (TextView) findViewById(R.id.tv_tips_text);
        // Has to come before the immediate border load below: it fills the id list, and picking
        // from an empty list would make get(0) throw.
        randomBoraderImage();
        // The opening tip is set at once; timed tip swaps start only from show.
        int positionTips = (int) (tips_ids.length * Math.random());
        tv_tips_text.setText(tips_ids[positionTips]);
        setSdv_singer_avatar(pic_url);
        // Shows a first border now instead of waiting 2 s for the first handler message.
        FrescoUtils2.load(sdv_borader).url(ImageResourceIdList.get((int) (Math.random()*ImageResourceIdList.size()))).build();
        anim = AnimationUtils.loadAnimation(mContext, R.anim.download_aura_alpha);
        // anim is started only by downloadFinished, so onAnimationEnd marks the end of the finish
        // sequence.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinish();
                } else if (!((Activity)mContext).isFinishing()) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on first display, so the views used by the two calls below
        // have been found by then.
        super.show();
        rotateAvatar();
        randomTipsText();
    }

    @Override
    public void dismiss() {
        // Both loops are stopped first, so they end even when the window itself is left in place
        // below.
        mHandler.removeMessages(CHANGER_BORADER_IMAGER);
        mHandler.removeMessages(CHANGER_TIPS_TEXT);
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            // isDestroyed exists only from API 17; on older versions the isFinishing test alone
            // decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) mContext).isDestroyed()) {
                return;
            }
            super.dismiss();
        }
    }
    public void setProgress(int num)
    {
        if(tv_progress_per != null)
        {
            // Integer math: with max 100, num 57 gives 5700/100 = 57 and shows "57%".
            tv_progress_per.setText(num*100/max+"%");
        }
    }
    /**
     * Does nothing before onCreate, because the view is only looked up there.
     */
    public void setSdv_singer_avatar(String url)
    {
        if(sdv_singer_avatar != null)
        {
            FrescoUtils2.load(sdv_singer_avatar).url(url).build();
        }
    }
    /**
     * Builds ids for download_board_1 through download_board_10 and schedules the first swap 2 s
     * later.
     */
    private void randomBoraderImage() {
        if (ImageResourceIdList != null) {
            ImageResourceIdList.clear();
            for (int i = 0; i < 10; i++) {
                ImageResourceIdList.add(setColorWhite(i+1));
            }
            mHandler.sendEmptyMessageDelayed(CHANGER_BORADER_IMAGER, CHANGER_BORADER_IMAGER_INTERVAL);
        }
    }

    /**
     * The first timed tip swap comes 6 s after show; onCreate has already set the opening tip.
     */
    private void randomTipsText() {
        if (tv_tips_text != null) {
            mHandler.sendEmptyMessageDelayed(CHANGER_TIPS_TEXT, CHANGER_TIPS_TEXT_INTERVAL);
        }
    }

    private void rotateAvatar()
    {
        // Built once and reused across show calls: one linear full turn every 10 s, repeated
        // without end, pivoting 40dp from the view's left and top edges, converted to pixels.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, DensityUtils.dp2px(getContext(), 40), DensityUtils.dp2px(getContext(), 40));
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(ROUND_AVATAR_INTERVAL);
        }
        sdv_singer_avatar.startAnimation(rotateAnimation);
    }
    /**
     * Looks up a drawable by name, so position 3 gives "download_board_3"; getIdentifier returns 0
     * when no such drawable exists.
     */
    public int setColorWhite(int position)
    {
            //根据图片的名字就会获取到id
            String imgname="download_board_"+position;
            int imgid= mContext.getResources().getIdentifier(imgname, "drawable", mContext.getPackageName());//("图片名字","图片名字路径"，"包名")
            return imgid;
    }
    public void downloadFinished()
    {
        // Sets the label to 100%, then replaces the avatar's rotation with the fade animation,
        // whose end calls the listener or dismiss.
        setProgress(max);
        sdv_singer_avatar.startAnimation(anim);
    }
    public void setOnFinishListener(OnFinishListener listener)
    {
        this.listener=listener;
    }
}
