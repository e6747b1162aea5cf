/*
 * Lists the cities of one country and returns the chosen city to the activity that started this
 * one. startIntent packs the country name, country id, language type and the result code to reply
 * with. init reads those extras, loads the cities from CountryDataBase and binds them to the list.
 * A tap builds combined name and id strings and finishes with the result code the caller chose.
 */
package in.dallanor.karaoke.ui.profiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.ChooseRegionAdapter;
import in.dallanor.karaoke.commbean.CountryBean;
import in.dallanor.karaoke.database.CountryDataBase;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseRegionActivity extends BaseActivity {

    private String mCountryName;
    private String mCountryID;
    private List<CountryBean.CityBean> mData;
    private ListView mListView;
    private ChooseRegionAdapter mChooseRegionAdapter;
    private int mResultCode;
    private Context mContext;
    private String mLanguageType;

    public ChooseRegionActivity() {
        mCountryName = "";
        mCountryID = "";
        mData = new ArrayList<>();
        // Kept when the "resultCode" extra is absent, because getIntExtra falls back to this same
        // value.
        mResultCode = RESULT_OK;
        mLanguageType = "";
    }


    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        mContext = this;
        View view = inflater.inflate(R.layout.activity_choose_region, null);
        init(view);
        return view;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 启动当前Activity
     *
     * @param context      当前Activity对象
     * @param requestCode  当启动子Activity，当子Activity关闭时，返回的码
     * @param resultCode   当前Activity返回的码
     * @param country      选择的国家
     * @param countryID    国家ID
     * @param languageType 当前的语言类型
     */
    public static void startIntent(Activity context, int requestCode, int resultCode, String country,
                                   String countryID,String languageType) {
        // These extra keys must match the ones read in init.
        Intent intent = new Intent(context, ChooseRegionActivity.class);
        intent.putExtra("country", country);
        intent.putExtra("countryID", countryID);
        intent.putExtra("languageType", languageType);
        intent.putExtra("resultCode", resultCode);
        // The reply arrives in the starting Activity's onActivityResult under requestCode, with
        // the resultCode packed above.
        context.startActivityForResult(intent, requestCode);
    }

    private void init(View rootView) {
        if (getIntent() != null) {
            mCountryName = getIntent().getStringExtra("country");
            mCountryID = getIntent().getStringExtra("countryID");
            mLanguageType = getIntent().getStringExtra("languageType");
            mResultCode = getIntent().getIntExtra("resultCode", RESULT_OK);
        }
        // TextUtils.isEmpty also catches a null name from a missing extra. In that case mData
        // stays the empty list and no rows are shown. The country id itself is not checked.
        if (TextUtils.isEmpty(mCountryName)) {
            LogUtils.e("ChooseRegionActivity:请检查国家列表的传值");
        } else {
            mData = CountryDataBase.getInstance(mContext,mLanguageType).getCityFromCountry(mCountryID);
        }
        setTitleText(getString(R.string.i_am_here));
        mListView = (ListView) rootView.findViewById(R.id.choose_region_lv);
        mChooseRegionAdapter = new ChooseRegionAdapter(mContext, mData);
        mListView.setAdapter(mChooseRegionAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Intent t = new Intent();
                // Country and city names are joined by two tab characters, e.g. "India" and
                // "Delhi" give "India", two tabs, "Delhi".
                t.putExtra("city_region", mCountryName
                        + "\t\t"
                        + mData.get(position).getCityName());
                // The id is the country id, a comma, then the city id, e.g. country "91" and city
                // 7 give "91,7".
                t.putExtra("city_regionID", mCountryID
                        + ","
                        + mData.get(position).getId());
                // mResultCode is the value startIntent received, so ChooseCountryActivity gets
                // 8738 and forwards this Intent.
                setResult(mResultCode, t);
                finish();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }


    @Override
    public void onReturnClick(View v) {
        // Finishes without setResult, so the starter gets the default canceled result and its
        // result-code check does not match.
        finish();
    }

}
