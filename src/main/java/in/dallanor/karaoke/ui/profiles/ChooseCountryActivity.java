/*
 * Lets the user pick a country and returns it to the caller with result code 4354, in the extras
 * "city_region" and "city_regionID". Countries are loaded from CountryDataBase using the language
 * type from the "language" extra, or "EN" if that extra is missing. Tapping a country with cities
 * opens ChooseRegionActivity, and its result is passed through to the caller unchanged. Tapping a
 * country without cities returns that country directly. The "no position" text returns empty
 * strings, and the top location layout is hidden.
 */
package in.dallanor.karaoke.ui.profiles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.ChooseCountryAdapter;
import in.dallanor.karaoke.commbean.CountryBean;
import in.dallanor.karaoke.database.CountryDataBase;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCountryActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mTopLayout;
    private TextView mTextViewNoChoose;
    private TextView mTextViewChoose;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private List<CountryBean> mData;//获取所有国家数据列表,用来显示在界面上
    private ChooseCountryAdapter mChooseCountryAdapter;
    private CountryDataBase mCountryDataBase;
    private String mLanguageType;// "language",当前的语言类型
    private String mPostID;//保存当前定位的位置ID,随选择结果返回

    public ChooseCountryActivity() {
        mData = new ArrayList<>();
        mLanguageType = "EN";//默认语言类型为"英文"
        mPostID = "";
    }

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        mContext = this;
        // Inflated with a null parent, so layout params on the root of activity_choose_country are
        // not resolved against a container.
        View view = inflater.inflate(R.layout.activity_choose_country, null);
        init(view);
        return view;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    private void init(View rootView) {
        mTextViewNoChoose = (TextView) rootView.findViewById(R.id.choose_country_no);
        mTopLayout = (LinearLayout) rootView.findViewById(R.id.choose_country_top_layout);
        mListView = (ListView) rootView.findViewById(R.id.choose_country_lv);
        mTextViewChoose = (TextView) rootView.findViewById(R.id.choose_country_city);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.choose_country_top_pb);

        setTitleText(getString(R.string.i_am_here));
        mTextViewNoChoose.setText(getString(R.string.no_show_position));

        if (getIntent() != null) {
            // A missing "language" extra keeps the "EN" default.
            String language = getIntent().getStringExtra("language");
            if (language != null) {
                mLanguageType = language;
            }
        } else {
            LogUtils.e("调用选择国家页面时未传当前语言类型");
        }
        // The language type resolved above selects the CountryDataBase instance and is also passed
        // on to ChooseRegionActivity, so both screens query with the same value.
        mCountryDataBase = CountryDataBase.getInstance(mContext, mLanguageType);

        //获取所有国家
        mData = mCountryDataBase.getCountriesAll();
        mChooseCountryAdapter = new ChooseCountryAdapter(mContext, mData);
        mListView.setAdapter(mChooseCountryAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // position indexes mData, the same list given to the adapter, so a tapped row maps
                // to the country at that index.
                CountryBean countryBean = mData.get(position);
                // Any getHasCity() value other than 1 is treated as a country without cities.
                // Codes 4369 and 8738 must match the check in onActivityResult, or the region
                // choice is never passed back.
                if (countryBean.getHasCity() == 1) {
                    //有下级城市时进入城市选择页面
                    ChooseRegionActivity.startIntent(ChooseCountryActivity.this,
                            4369,
                            8738,
                            countryBean.getName(),
                            String.valueOf(countryBean.getCytId()),
                            mLanguageType);
                } else {
                    // Returns the country alone: its name, and its id as a string (id 86 gives
                    // "86"), with none of the ",cityId" suffix the region page adds.
                    Intent t = new Intent();
                    t.putExtra("city_region", countryBean.getName());
                    t.putExtra("city_regionID", String.valueOf(countryBean.getCytId()));
                    setResult(4354, t);
                    finish();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // requestPosition only hides the top layout, and only the no-position text gets this
        // activity as its click listener.
        requestPosition();
        mTextViewNoChoose.setOnClickListener(this);
    }

    private void requestPosition() {
        //当前不做定位处理
        mTopLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent t;
        switch (v.getId()) {
            // Empty strings, not absent extras, tell the caller that no position should be shown.
            case R.id.choose_country_no://不显示位置获取按钮点击后
                t = new Intent();
                t.putExtra("city_region", "");
                t.putExtra("city_regionID", "");
                setResult(4354, t);
                finish();
                break;
            // Returns the trimmed text of mTextViewChoose together with mPostID, which holds the
            // empty string set in the constructor.
            case R.id.choose_country_top_layout:
                t = new Intent();
                t.putExtra("city_region", mTextViewChoose.getText().toString().trim());
                t.putExtra("city_regionID", mPostID);
                setResult(4354, t);
                finish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    @Override
    public void onReturnClick(View v) {
        // Finishes without setResult, so the caller receives the default canceled result.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //城市选择页面返回后,将结果直接转交给调用方
        if (requestCode == 4369
                && resultCode == 8738
                && data != null) {
            setResult(4354, data);
            finish();
        }
    }
}
