/*
 * Gathers everything needed to publish a saved recording and turns it into a queued upload.
 * onCreateView reads the recording from the intent, wires the counter and buttons, and starts
 * MyTask to fill in a place name. Picture picks come back through onActivityResult, where files
 * are uploaded first and then, like ready album photos, added as cover or slide by addPhoto.
 * publish copies the recording's fields and the page's choices into an UploadFailSong, saves it to
 * get its id, hands it to SongUploadManager and returns to GaaoFragmentActivity.
 */
package in.dallanor.karaoke.ui.songstore;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.commbean.RecordSong;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.customview.dialog.PhotoSelectDialog;
import in.dallanor.karaoke.database.RecordSongDataBase;
import in.dallanor.karaoke.database.UploadFailSongDataBase;
import in.dallanor.karaoke.net.task.UploadPhotoKayTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.CommbeanUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.SongUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a saved recording ("recordSong", optional "tagName"): cover, slide pictures, mood text
 * with #tags, location, share targets and the a cappella sub-name; the take is stored as an
 * UploadFailSong and queued on SongUploadManager.
 */
public class NewSongPublishActivity extends BaseActivity {

    /**
     * Upper bound for the trimmed mood text; it also sets the room left that is passed to the tag
     * picker.
     */
    private static final int TEXT_LIMIT = 140;
    private static final int REQUEST_TAG = 30;
    /**
     * The tag picker answers with this code instead of RESULT_OK, which is why onActivityResult
     * checks it before the RESULT_OK test.
     */
    private static final int RESPONSE_TAG = 31;
    private static final String RESULT_KEY_TAG = "tag";
    /**
     * Most slides a song can carry; addSlideImage and addPhoto both keep the list at or below it.
     */
    private static final int MAX_SLIDES = 8;

    ScrollView svContainer;
    SimpleDraweeView sdvCover;
    RecyclerView rcvImagelist;
    EditText etComment;
    TextView tvTextNumLimit;
    TextView tvLocation;
    ImageView mImageViewLabel;
    ImageButton ibShareFacebook;
    ImageButton ibShareTwitter;
    ImageButton ibShareWhatsapp;
    ImageButton ibAddImage;
    TextView tvChangeCover;
    TextView tvChangeCover_;
    EditText subNameEdit;

    private RecordSong recordSong;
    private PhotoInfo cover;
    private List<PhotoInfo> slides = new ArrayList<PhotoInfo>();
    private SlideAdapter slideAdapter;
    /**
     * Stays empty unless MyTask finds a locality; publish also sends empty text when sharing is
     * off.
     */
    private String location = "";
    private boolean shareLocation = true;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.publish_title);
        View view = initContentLayout(this, inflater, R.layout.activity_new_song_publish);
        // The intent must carry recordSong, since the next line calls a method on it.
        recordSong = (RecordSong) getIntent().getSerializableExtra("recordSong");
        String tagName = getIntent().getStringExtra("tagName");
        subNameEdit.setVisibility(CommbeanUtil.isQingChang(recordSong.getSongID()) ? View.VISIBLE : View.GONE);
        slideAdapter = new SlideAdapter();
        rcvImagelist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvImagelist.setAdapter(slideAdapter);
        // The watcher is added before setText below, so the counter is right from the start: a
        // preset tag Love gives "#Love " and 6/140.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvTextNumLimit.setText(s.length() + "/" + TEXT_LIMIT);
            }
        });
        etComment.setText(TextUtils.isEmpty(tagName) ? "" : "#" + tagName + " ");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onViewClick(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        mImageViewLabel.setOnClickListener(listener);
        ibShareFacebook.setOnClickListener(listener);
        ibShareTwitter.setOnClickListener(listener);
        ibShareWhatsapp.setOnClickListener(listener);
        view.findViewById(R.id.publish_btn).setOnClickListener(listener);
        // publishActivity must be set before execute, since doInBackground reads it on the worker
        // thread.
        MyTask task = new MyTask();
        task.publishActivity = this;
        addAsyncTask(task.execute());
        FlurryUtils.logEvent_publish_total();
        return view;
    }

    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.publish_label:
                String text = etComment.getText().toString();
                // Passes the room left: 120 characters already typed leave 20 for the tag.
                TagSelectActivity.startIntent(this, TEXT_LIMIT - text.length(), REQUEST_TAG, RESPONSE_TAG,
                        text, RESULT_KEY_TAG);
                break;
            case R.id.ib_share_facebook:
            case R.id.ib_share_twitter:
            case R.id.ib_share_whatsapp:
                // Share buttons only toggle their selected state; publish reads it for Facebook
                // and Twitter to log auto-share events.
                v.setSelected(!v.isSelected());
                break;
            case R.id.publish_btn:
                publish();
                break;
            default:
                break;
        }
    }

    void changeCover() {
        PhotoSelectDialog dialog = new PhotoSelectDialog(this);
        dialog.setNeedSingle(true);
        dialog.show();
    }

    void addSlideImage() {
        if (slides.size() >= MAX_SLIDES) {
            showToast(R.string.publish_slide_max);
            return;
        }
        PhotoSelectDialog dialog = new PhotoSelectDialog(this);
        // Asks for no more than the free places: with 3 slides, up to 5 more.
        dialog.setMaxNum(MAX_SLIDES - slides.size());
        dialog.show();
    }

    void hideLocation() {
        shareLocation = false;
        tvLocation.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag is appended with a trailing space; the length limit is checked only later, in
        // publish.
        if (requestCode == REQUEST_TAG && resultCode == RESPONSE_TAG && data != null) {
            etComment.append(data.getStringExtra(RESULT_KEY_TAG) + " ");
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // Codes 15 to 17 fill slides and 18 to 20 the cover; the flag is used only by the file
        // cases, while 17 and 20 pass theirs directly.
        boolean isCover = requestCode >= 18;
        switch (requestCode) {
            case 15:
            case 18:
                // These two read the picture from the path PhotoSelectDialog keeps, and 16 and 19
                // from the picPath extra; both upload the file before adding it.
                uploadPhoto(new File(PhotoSelectDialog.getUrl()), isCover);
                break;
            case 16:
            case 19:
                uploadPhoto(new File(data.getStringExtra("picPath")), isCover);
                break;
            case 17:
                // Album photos already have an id and url, so they go straight to the slides; any
                // past the limit are dropped in addPhoto.
                for (PhotoInfo info : (List<PhotoInfo>) data.getSerializableExtra("gaao_photos_response")) {
                    addPhoto(info, false);
                }
                break;
            case 20:
                addPhoto((PhotoInfo) data.getSerializableExtra("gaao_photos_response"), true);
                break;
            default:
                break;
        }
    }

    /**
     * A picture from the camera or the phone goes to the album first, so the song can name it by id.
     */
    private void uploadPhoto(File file, final boolean isCover) {
        showLoadingDialog();
        new UploadPhotoKayTask(this, file, null) {
            @Override
            public void onTaskSucceed(List<PhotoInfo> model) {
                dismissLoadingDialog();
                // Only the first returned photo is used; a null or empty list adds nothing and
                // shows no message.
                if (model != null && model.size() > 0) {
                    addPhoto(model.get(0), isCover);
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                dismissLoadingDialog();
                showToast(R.string.publish_pic_fail);
                FlurryUtils.logEvent_publish_pic_fail(recordSong.getEventCode());
            }
        }.execute();
    }

    private void addPhoto(PhotoInfo info, boolean isCover) {
        if (isCover) {
            cover = info;
            sdvCover.setImageURI(Uri.parse(info.mUrl));
        } else if (slides.size() < MAX_SLIDES) {
            slides.add(info);
            slideAdapter.notifyDataSetChanged();
        }
    }

    private void publish() {
        String mood = etComment.getText().toString().trim();
        // The check runs on the trimmed text, so the trailing space of an appended tag does not
        // count.
        if (mood.length() > TEXT_LIMIT) {
            showToast(R.string.max_length_hint);
            return;
        }
        UploadFailSong song = new UploadFailSong();
        // The logged-in user id has to be a numeric string, or parseLong throws.
        song.setuID(Long.parseLong(LoginManager.getLoginUserID()));
        song.setSongID(recordSong.getSongID());
        song.setSongName(recordSong.getSongName());
        song.setSongTime(recordSong.getSongTime());
        song.setFilePath(recordSong.getFilePath());
        song.setLyric(recordSong.getLyric());
        song.setMV(recordSong.isMV());
        song.setEventCode(recordSong.getEventCode());
        song.setIsHeadphone(recordSong.getIsHeadphone());
        song.setTags(recordSong.getTags());
        song.setMood(mood);
        // Without a cover, an empty url and id 0 are sent.
        song.setCoverPic(cover == null ? "" : cover.mUrl);
        song.setCoverID(cover == null ? 0 : cover.mID);
        StringBuilder ids = new StringBuilder();
        StringBuilder urls = new StringBuilder();
        for (PhotoInfo info : slides) {
            // Ids and urls are joined with commas in the same slide order, so slides with ids 4
            // and 9 give "4,9".
            ids.append(ids.length() > 0 ? "," : "").append(info.mID);
            urls.append(urls.length() > 0 ? "," : "").append(info.mUrl);
        }
        song.setImageID(ids.toString());
        song.setImageHTTP(urls.toString());
        song.setLocation(shareLocation ? location : "");
        song.setIsShareLongitudeAndLatitude(shareLocation ? 0 : 1);
        // Only when the sub-name field was shown at creation; the name is also written back to the
        // local recording.
        if (subNameEdit.getVisibility() == View.VISIBLE) {
            String subName = subNameEdit.getText().toString().trim();
            song.setSongSubName(subName);
            RecordSongDataBase.getInstance(this).updateSubName(recordSong.getSongID(), subName);
        }
        // The row is saved first so that the queued upload carries its database id.
        song.setId(UploadFailSongDataBase.getInstance(this).saveUploadFailSong(song));
        SongUploadManager.getInstatnce(this).addUploadTask(song);
        FlurryUtils.logEvent_publish_publish();
        AFUtils.logEvent_publish_publish(getApplicationContext());
        if (ibShareFacebook.isSelected()) {
            FlurryUtils.logEvent_publish_autoshare_fb();
        }
        if (ibShareTwitter.isSelected()) {
            FlurryUtils.logEvent_publish_autoshare_tw();
        }
        Intent intent = new Intent(this, GaaoFragmentActivity.class);
        // CLEAR_TOP brings back an existing GaaoFragmentActivity and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    /**
     * Looks up the place name of the last known position; a tap on it hides the location.
     */
    static class MyTask extends AsyncTask<Void, Void, String> {
        NewSongPublishActivity publishActivity;

        @Override
        protected String doInBackground(Void... params) {
            try {
                LocationManager manager = (LocationManager) publishActivity.getSystemService(Context.LOCATION_SERVICE);
                Location last = null;
                // Of all enabled providers, the last one in list order that has a fix wins, which
                // is not necessarily the newest fix.
                for (String provider : manager.getProviders(true)) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null) {
                        last = l;
                    }
                }
                if (last == null) {
                    return null;
                }
                // Only one address is asked for; any exception here ends in null through the
                // catch.
                List<Address> list = new Geocoder(publishActivity).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                return list.isEmpty() ? null : list.get(0).getLocality();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty locality hides the row, so publish sends no location.
            if (TextUtils.isEmpty(result)) {
                publishActivity.hideLocation();
                return;
            }
            publishActivity.location = result;
            publishActivity.tvLocation.setText(result);
            // The tap-to-hide listener is set only once a place is shown.
            publishActivity.tvLocation.setOnClickListener(new HideLocationClickListener(this));
        }
    }

    private class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SimpleDraweeView image = new SimpleDraweeView(mContext);
            // An 80 dp square: at density 2.0 that is 160 px.
            int size = (int) (80 * getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SimpleDraweeView) holder.itemView).setImageURI(Uri.parse(slides.get(position).mUrl));
        }

        @Override
        public int getItemCount() {
            return slides.size();
        }
    }
}
