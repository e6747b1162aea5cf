/*
 * Shows recommended friends as tiles sized from the screen width and marks which of them are
 * followed. Each avatar is a quarter of the width wide and 18dp shorter than that in height. The
 * constructor computes these sizes once and all rows share them. Tapping a row's avatar or flag
 * flips that bean's attention value and redraws the list, so the flag overlay and the name color
 * follow it. A badge shows the source: the first platFormNum rows get the platform icon, the next
 * phoneNum rows the phone icon, and the rest none.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.RecommendFriendsBean;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FrescoUtils;

import java.util.List;

public class RecommendFriendsAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecommendFriendsBean> mData;
    private LayoutInflater mInflater;

    private int screenWidth = 0;

    //头像实际的高度
    private int headWidth = 0;
    private int headHeight = 0;

    /**
     * PaddingTop (20dp) tops the first four positions; PaddingTop3 (3dp) tops all others.
     */
    private int PaddingTop = 0;
    private int PaddingTop3 = 0;

    //分享平台RES ID
    private int mPlatFormResourceID = -1;

    private int mPhoneRecommendID = -1;

    //分享平台推荐个数
    private int mPlatFormNumber = 0;

    //手机是推荐个数
    private int mPhoneRecommendNumber = 0;

    //ImageView的尺寸
    private RelativeLayout.LayoutParams mImageParams;

    /**
     * @param context
     * @param data
     * @param platFormType 哪个平台
     * @param platFormNum  平台推荐个数
     * @param phoneNum     通信录推荐个数
     */
    public RecommendFriendsAdapter(Context context, List<RecommendFriendsBean> data, int platFormType, int platFormNum, int phoneNum) {

        this.mContext = context;
        this.mData = data;
        this.mPlatFormNumber = platFormNum;
        this.mPhoneRecommendNumber = phoneNum;
        mInflater = LayoutInflater.from(mContext);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For a 1080-pixel-wide screen at density 3, headWidth is 270 and headHeight is 270 minus
        // 54, which is 216.
        headWidth = screenWidth / 4;

        headHeight = headWidth - DensityUtils.dp2px(mContext,18f);

        PaddingTop = DensityUtils.dp2px(context, 20f);

        PaddingTop3 = DensityUtils.dp2px(context, 3f);

        // One LayoutParams object is shared by every avatar and flag view, so all tiles get the
        // same size.
        mImageParams = new RelativeLayout.LayoutParams(headWidth, headHeight);

        // 21840：Facebook，21841：Twitter，21844：Instagram
        switch (platFormType) {
            case 21840:
                mPlatFormResourceID = R.drawable.facebook_first;
                break;
            case 21841:
                mPlatFormResourceID = R.drawable.twitter_first;
                break;
            case 21844:
                mPlatFormResourceID = R.drawable.instagram_first;
                break;
        }

        mPhoneRecommendID = R.drawable.recommend_phone;

    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_recommend_friends, null);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_recommend_friends_head_parent);
            holder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_friends_head);
            holder.imageViewFlag = (ImageView) convertView.findViewById(R.id.item_recommend_friends_flag);
            holder.imageViewPlatForm = (ImageView) convertView.findViewById(R.id.item_recommend_friends_platform);
            holder.textViewName = (TextView) convertView.findViewById(R.id.item_recommend_friends_name);

            //此处需要计算高度
            holder.simpleDraweeView.setLayoutParams(mImageParams);
            holder.imageViewFlag.setLayoutParams(mImageParams);

            RelativeLayout.LayoutParams paramsPlatForm = (RelativeLayout.LayoutParams) holder.imageViewPlatForm.getLayoutParams();
            // The badge side is 38/144 of the head height, cut to an int: 216 gives 57.
            paramsPlatForm.width = (int) (headHeight * 38f / 144f);
            paramsPlatForm.height = (int) (headHeight * 38f / 144f);
            holder.imageViewPlatForm.setLayoutParams(paramsPlatForm);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions 0 to 3 get the larger top padding.
        if (position <= 3) {
            holder.relativeLayout.setPadding(0, PaddingTop, 0, 0);
        } else {
            holder.relativeLayout.setPadding(0, PaddingTop3, 0, 0);
        }

        RecommendFriendsBean bean = mData.get(position);

        // The image is requested as a headWidth square, though the view is shorter than it is
        // wide.
        FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI,bean.getHeadImg(),holder.simpleDraweeView,headWidth,headWidth);


        if (bean.getIsAttention()) {
            holder.imageViewFlag.setVisibility(View.VISIBLE);
            holder.textViewName.setTextColor(mContext.getResources().getColor(R.color.gaao_orange));
        } else {
            holder.imageViewFlag.setVisibility(View.GONE);
            holder.textViewName.setTextColor(mContext.getResources().getColor(R.color.text_color_666666));
        }

        // The listeners are set again on every bind, so a recycled view always toggles the bean at
        // its current position.
        holder.imageViewFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mData.get(position).setIsAttention(!(mData.get(position).getIsAttention()));
                notifyDataSetChanged();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mData.get(position).setIsAttention(!(mData.get(position).getIsAttention()));
                notifyDataSetChanged();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.textViewName.setText(bean.getName());

        //如果推荐了下列的 则进行显示
        if (mPlatFormNumber > 0 || mPhoneRecommendNumber > 0) {
            holder.imageViewPlatForm.setVisibility(View.VISIBLE);
            // With platFormNum 2 and phoneNum 3, rows 0 and 1 show the platform icon, rows 2 to 4
            // the phone icon, and rows 5 and later hide the badge.
            if (position < mPlatFormNumber) {
                holder.imageViewPlatForm.setImageResource(mPlatFormResourceID);
            } else if (position < mPlatFormNumber + mPhoneRecommendNumber) {
                holder.imageViewPlatForm.setImageResource(mPhoneRecommendID);
            } else {
                holder.imageViewPlatForm.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout relativeLayout;
        SimpleDraweeView simpleDraweeView;
        ImageView imageViewFlag;
        ImageView imageViewPlatForm;

        TextView textViewName;
    }
}
