/*
 * Lets the user type or pick one tag and hands it back to the calling screen as a result extra.
 * startIntent packs the length limit, result code, preceding text and result key; init turns them
 * into the allowed length and the space rule, wires the input field, confirm button and suggestion
 * list, then calls requestTag(true). Suggestions are read first from ACache, keyed by the MD5 of
 * the search task's URL. When the cache gives nothing, the network task runs, and when that fails
 * or the device is offline a default tag is appended instead. Both confirm paths return "#" plus
 * the tag, with a leading space when needSpace applies.
 */
package in.dallanor.karaoke.ui.songstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.TagSelectAdapter;
import in.dallanor.karaoke.commbean.TagSearchBean;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.LengthFilter;
import in.dallanor.karaoke.net.parser.TagSearchParser;
import in.dallanor.karaoke.net.task.TagSearchTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.ACache;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.AndroidBug5497Workaround;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 标签录入页面
 *
 */
public class TagSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private EditText mEditText;
    private TextView mTextViewSend;
    private TagSelectAdapter mAdapterLabel;
    /**
     * Backing list of mAdapterLabel; network and cache results replace its contents, while
     * fillDefault appends to it.
     */
    private List<TagSearchBean.Tag> mData = new ArrayList<>();
    private int maxLength;// 不包括自动补齐的#号
    /**
     * Code given to setResult; -2 when the caller supplied no "responseCode" extra.
     */
    private int responseCode;
    private boolean needAddSpace = false;// 前面的文字只含字母、数字、下划线时，需要加空格
    /**
     * Extra name for the returned tag; when empty no result is set, but the screen still finishes.
     */
    private String resultKey = "";
    /**
     * Kept in a field so the caching thread in onTaskSucceed can read the task's URL to build the
     * cache key.
     */
    private TagSearchTask searchTask;
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // 初始化数据
        View view = inflater.inflate(R.layout.activity_tag_select, null);
        init(view);
        return view;
    }

    /** 初始化
     * */
    private void init(View view) {
        mToolbarTextViewTitle.setText(R.string.label_title);
        mListView = (ListView)view.findViewById(R.id.label_lv);
        mEditText = (EditText) view.findViewById(R.id.label_et);
        mTextViewSend = (TextView) view.findViewById(R.id.label_tv);
        Intent intent = getIntent();
        if(intent != null) {
            // One slot is reserved for the "#" added on return, so a limit of 10 allows 9 typed
            // characters; a missing limit gives 0 - 1 = -1, clamped to 0 below.
            maxLength = intent.getIntExtra("limit", 0) - 1;
            if(maxLength < 0)   {   // 长度不能为负
                maxLength = 0;
            }
            responseCode = intent.getIntExtra("responseCode", -2);
            resultKey = intent.getStringExtra("resultKey");

            String last = intent.getStringExtra("lastString");
            // The whole preceding text must be letters, digits or underscores, e.g. "hello_1"; a
            // returned tag then needs a separating space, which costs one more slot (limit 10
            // gives 8).
            if(!TextUtils.isEmpty(last)&& last.matches("^[a-zA-Z0-9_]+$")){
                needAddSpace = true;
                maxLength = maxLength==0?0:maxLength-1;
            }
            // The cap comes after the space adjustment, so a limit of 40 gives 39, then 30.
            if (maxLength>30){
                maxLength = 30;
            }
        } else {
            Logger.e("请调用LabelActivity.startIntent");
        }
        // Enforces maxLength while typing; the overflow callback only shows the hint toast.
        mEditText.setFilters(new InputFilter[] {new LengthFilter(maxLength) {

            @Override
            public void onCharsOerflow() {
                TagSelectActivity.this.showToast(R.string.max_length_hint);
            }
        }});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns when the first character is not an ASCII letter; the text is kept,
                // and the confirm button checks it again.
                if(s.length() > 0 && !s.toString().substring(0,1).matches("^[a-zA-Z]+$")){
                    ToastUtil.showToast(getString(R.string.label_first_error));
                }
            }
        });
        mAdapterLabel = new TagSelectAdapter(mContext, mData);
        mListView.setAdapter(mAdapterLabel);
        mListView.setOnItemClickListener(this);
        AndroidBug5497Workaround.assistActivity(this);
        mEditText.requestFocus();
        KeyBoardUtils.openKeyboard(this);
        mTextViewSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AFUtils.logEvent_public_tag_confirm(getApplicationContext());
                FlurryUtils.logEvent_public_tag_confirm();
                // The input is trimmed, then checked in order: empty, first character not a
                // letter, longer than maxLength; only text passing all three is returned.
                String result = mEditText.getText().toString().trim();
                if(TextUtils.isEmpty(result)) {
                    ToastUtil.showToast(getString(R.string.label_empty_error));
                } else if(!result.substring(0,1).matches("^[a-zA-Z]+$")){
                    ToastUtil.showToast(getString(R.string.label_first_error));
                }else if(result.length() > maxLength) {
                    ToastUtil.showToast(getString(R.string.max_length_hint));
                } else {
                    if(!TextUtils.isEmpty(resultKey)) {
                        Intent resultIntent = new Intent();
                        // For input "rock" with needAddSpace set, the extra is " #rock"; without
                        // it, "#rock".
                        resultIntent.putExtra(resultKey, (needAddSpace?" ":"")+"#"+result);
                        setResult(responseCode, resultIntent);
                    }
                    KeyBoardUtils.closeKeyboard(mContext);
                    finish();
                }
            }
        });
        //数据填充
        requestTag(true);
    }

    /**
     * With isLoadCache true the task is only built to get its URL for the cache lookup and is not
     * executed here; with false, an offline device gets the default tag and an online one runs the
     * request.
     */
    private void requestTag(boolean isLoadCache) {
        if (!NetUtil.isConnected(this)&&!isLoadCache){
            fillDefault();
        } else {
            searchTask = new TagSearchTask(this) {
                @Override
                public void onTaskSucceed(final TagSearchBean obj) {
                    // A null or empty result is treated like a failure and falls back to the
                    // default tag.
                    if (obj!=null&&obj.getResults()!=null&&obj.getResults().size()>0){
                        mData.clear();
                        mData.addAll(obj.getResults());
                        mAdapterLabel.notifyDataSetChanged();
                        // The cache write runs off the UI thread; its key matches the one read in
                        // loadCacheData, so the next visit can show these tags without a request.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    ACache.get(mContext).put(MD5Utils.getMD5String(searchTask.getGetUrl()), NBSJSONObjectInstrumentation.init(new Gson().toJson(obj)), 24*60*60);// 缓存24小时
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        fillDefault();
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    // Errors carrying RESP_NO_SHOW leave the list as is; every other error shows
                    // the default tag.
                    if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        fillDefault();
                    }
                }
            };
            if (isLoadCache){
                loadCacheData(searchTask);
            } else {
                searchTask.execute();
            }
        }
    }

    /**
     * Appends rather than replacing, so whatever mData already holds stays in the list.
     */
    private void fillDefault() {
        mData.add (new TagSearchBean.Tag("#Gaao"));
        mAdapterLabel.notifyDataSetChanged();
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        return super.initToolBar(toolbar);
    }
    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        KeyBoardUtils.closeKeyboard(this);
        finish();
    }

    /**
     * @param context
     * @param limit 输入字符长度修改
     * @param requestCode   界面传入的请求码
     * @param responseCode  界面传入的返回码
     * @param lastString    界面传入的结果
     */
    public static void startIntent(Activity context, int limit, int requestCode, int responseCode, String lastString, String resultKey) {
        Intent intent = new Intent(context, TagSelectActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("responseCode", responseCode);
        intent.putExtra("lastString", lastString);
        intent.putExtra("resultKey", resultKey);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a position past the end of mData.
        if(mData!=null && mData.size()>position){
            String tag = mData.get(position).getName();
            AFUtils.logEvent_public_recommendedtag(getApplicationContext(), tag);
            FlurryUtils.logEvent_public_recommendedtag(tag);
            String result;
            // A tag of two or more characters loses its first character ("#pop" becomes "pop"); a
            // one-character tag is kept whole, and null becomes "".
            if(!TextUtils.isEmpty(tag)&&tag.length()>1) {
                result  = tag.substring(1);
            } else {
                if(tag==null){
                    result = "";
                } else {
                    result  = tag;//点击列表选中的不用切割
                }
            }
            // Unlike the confirm button, no first-letter check is made here; only emptiness and
            // length are checked.
            if(TextUtils.isEmpty(result)) {
                ToastUtil.showToast(getString(R.string.label_empty_error));
            }  else if(result.length() > maxLength) {
                ToastUtil.showToast(getString(R.string.max_length_hint));
            } else {
                if(!TextUtils.isEmpty(resultKey)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(resultKey, (needAddSpace?" ":"")+"#"+result);
                    setResult(responseCode, resultIntent);
                }
                KeyBoardUtils.closeKeyboard(mContext);
                finish();
            }
        }
    }
    /**
     * Passes only the MD5 of the task's URL, which arrives as params[0] in
     * asyncTaskDoInBackground.
     */
    private void loadCacheData(TagSearchTask task) {
        asyncTaskOnExecute(MD5Utils.getMD5String(task.getGetUrl()));
    }

    /**
     * Filled by asyncTaskDoInBackground and copied into mData by asyncTaskOnPostExecute.
     */
    List<TagSearchBean.Tag> cacheList = new ArrayList<>();
    @Override
    protected boolean asyncTaskDoInBackground(String... params) {
        boolean success = false;
        JSONObject cache = ACache.get(mContext).getAsJSONObject(params[0]);
        if (cache!=null){
            try {
                // Cleared only when a cache entry exists, so a missing entry leaves the list as it
                // was.
                cacheList.clear();
                TagSearchBean bean = TagSearchParser.parserCache(cache);
                // A parse failure or null results throws, is caught, and leaves success false.
                cacheList.addAll(bean.getResults());
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    @Override
    protected void asyncTaskOnPostExecute(Boolean isSuccess) {
        // mData is replaced with cacheList even when the load failed, so the list may be emptied
        // before the fallback runs.
        mData.clear();
        mData.addAll(cacheList);
        mAdapterLabel.notifyDataSetChanged();
        // An empty list or a failed cache load triggers requestTag(false), which goes to the
        // network or to the default tag.
        if (mData.size()==0||!isSuccess){
            requestTag(false);
        }
    }
}
