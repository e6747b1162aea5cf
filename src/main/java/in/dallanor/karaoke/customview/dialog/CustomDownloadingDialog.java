/*
 * Shows download progress for one song, with its cover, title and singer, a percentage ring and a
 * tip line that changes every eight seconds. Tip rotation runs on a main-looper Handler with this
 * dialog as its callback. onCreate posts the first delayed message, onStart posts one only if none
 * is pending, onStop removes it, and handleMessage shows a new tip and posts the next. After
 * downloadFinished fills the ring, the aura animation plays; when it ends, the OnFinishListener
 * runs if one is set, otherwise the dialog dismisses itself.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.TasksCompletedView;
import in.dallanor.karaoke.utils.FrescoUtils;

public class CustomDownloadingDialog extends AlertDialog implements Handler.Callback {
    /**
     * Tips shown in rotation. Indices come from Math.random, which is below 1, times the length,
     * truncated to int, so they fall in 0 to 20.
     */
    private final int[] tips_ids = new int[]{R.string.download_tips_01, R.string.download_tips_02, R.string.download_tips_03,
            R.string.download_tips_04, R.string.download_tips_05, R.string.download_tips_06, R.string.download_tips_07
            , R.string.download_tips_08, R.string.download_tips_09, R.string.download_tips_10, R.string.download_tips_11,
            R.string.download_tips_12, R.string.download_tips_13, R.string.download_tips_14, R.string.download_tips_15
            , R.string.download_tips_16, R.string.download_tips_17, R.string.download_tips_18, R.string.download_tips_19,
            R.string.download_tips_20, R.string.download_tips_21};
    private Animation anim;
    private TasksCompletedView progressbar;
    private TextView progress_text;
    private TextView tips_text;
    private int max = 100;
    private int positionTips;
    private String singer;
    private String song_name;
    private String pic_url;
    private SimpleDraweeView resoucePic;
    private TextView resouceName;//歌曲名称
    private TextView resouceSingerName;//歌手名称
    private int changeTipsTime = 8000;
    private ImageView aura;//下载完成时的光环

    private OnFinishListener listener;

    private Activity mActivity;

    public CustomDownloadingDialog(Activity mActivity, String singerName, String resouceName, String resoucePicUrl) {
        super(mActivity, R.style.MyGuideDialogStyle);
        this.mActivity = mActivity;
        // Null inputs become empty strings, so the text views and the http check in onCreate never
        // receive null.
        if (singerName != null) {
            this.singer = singerName;
        } else {
            this.singer = "";
        }
        if (resouceName != null) {
            this.song_name = resouceName;
        } else {
            this.song_name = "";
        }
        if (resoucePicUrl != null) {
            this.pic_url = resoucePicUrl;
        } else {
            this.pic_url = "";
        }
        // The handler is bound to the activity's main looper, so handleMessage and its view
        // updates run on the UI thread whichever thread builds the dialog.
        mHandler = new Handler(mActivity.getMainLooper(), this);
    }

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_downloading);
        setCancelable(false);

        progressbar = (TasksCompletedView) this.findViewById(R.id.progressbar);
        progress_text = (TextView) this.findViewById(R.id.progress_text);
        tips_text = (TextView) this.findViewById(R.id.tips_text);
        positionTips = (int) (tips_ids.length * Math.random());
        tips_text.setText(tips_ids[positionTips]);
        // onStart runs after onCreate when the dialog is shown and finds this message pending, so
        // no second chain of tip updates starts.
        mHandler.sendEmptyMessageDelayed(11145489, changeTipsTime);

        resoucePic = (SimpleDraweeView) this.findViewById(R.id.iv_resouce_pic);
        resouceName = (TextView) this.findViewById(R.id.tv_resouce_name);
        resouceSingerName = (TextView) this.findViewById(R.id.tv_resouce_singer_name);
        aura = (ImageView) this.findViewById(R.id.iv_download_aura);

        // The cover loads only when the URL contains "http" anywhere; otherwise the image view is
        // left unset here.
        if (pic_url.indexOf("http") != -1) {
            FrescoUtils.setImage(FRESCOURITYPE.HTTPURI, pic_url, resoucePic);
        }
        resouceName.setText(song_name);
        resouceSingerName.setText(singer);

        anim = AnimationUtils.loadAnimation(mActivity, R.anim.download_aura_alpha);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (CustomDownloadingDialog.this.listener != null) {
                    CustomDownloadingDialog.this.listener.onFinish();
                } else {
                    CustomDownloadingDialog.this.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * The percentage is num*100/max in integer arithmetic, so it truncates: num 37 with max 200
     * gives 3700/200 = 18%. The null checks make calls before onCreate do nothing.
     */
    public void setProgress(int num) {
        if (progressbar != null) {
            progressbar.setProgress(num);
        }
        if (progress_text != null) {
            progress_text.setText(num * 100 / max + "%");
        }
    }

    /**
     * resouceName is looked up in onCreate, so this must run after the dialog is created.
     */
    public void setTitle(String title) {
        resouceName.setText(title);
    }

    /**
     * Only the percentage text uses max; this does not change the ring's own maximum.
     */
    public void setMax(int i) {
        max = i;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void downloadFinished() {
        setProgress(max);
        aura.startAnimation(anim);


    }

    public interface OnFinishListener {
        void onFinish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mHandler.hasMessages(11145489)) {
            mHandler.sendEmptyMessageDelayed(11145489, changeTipsTime);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeMessages(11145489);
    }

    private int getRandomTips(int positionOld) {
        // If the draw repeats the old index, it moves one step, up from 0 and down otherwise, so
        // two tips in a row always differ: old 5 with draw 5 gives 4, and old 0 with draw 0 gives
        // 1.
        int positionNew = (int) (tips_ids.length * Math.random());
        if (positionOld == positionNew) {
            if (positionNew == 0) {
                positionNew++;
            } else {
                positionNew--;
            }
        }
        return positionNew;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 11145489:
                // When tips_text is unset, pending messages are removed and no new one is posted,
                // which ends the rotation.
                if (tips_text != null) {
                    positionTips = getRandomTips(positionTips);
                    tips_text.setText(tips_ids[positionTips]);

                    mHandler.sendEmptyMessageDelayed(11145489, changeTipsTime);
                } else {
                    mHandler.removeMessages(11145489);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, per the
        // Handler.Callback contract.
        return false;
    }
}
