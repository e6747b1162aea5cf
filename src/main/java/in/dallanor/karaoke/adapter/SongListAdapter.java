/*
 * Shows song rows with a cover, title and singer (the Taiwan variants when LanguageUtil.isTaiwan
 * is true), a sing button styled by download state, HOT, NEW and quality tags, and divider lines.
 * The data is replaced by refresh, extended by addList or emptied by clearData, and each of these
 * calls notifyDataSetChanged. When addList is called while no list is held, it adopts the incoming
 * list and arms a one-time flag. getView then shows a top line at moreFirstPosition and clears the
 * flag the first time it binds that position.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends BaseAdapter {

    private List<SongInfo> infos;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean downloaded = false;
    /**
     * Armed only by addList when no list is held, and cleared by getView the first time it binds
     * moreFirstPosition.
     */
    private boolean isMoreFirst = false;
    private int moreFirstPosition;

    public SongListAdapter(Context context, List<SongInfo> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        infos = list;
    }

    public SongListAdapter(Context context, List<SongInfo> list, boolean downloaded) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        infos = list;
        this.downloaded = downloaded;
    }

    /**
     * When no list is held, returns a new empty list, so changes to it never reach the adapter;
     * otherwise returns the live list.
     */
    public List<SongInfo> getInfos() {
        return infos == null ? new ArrayList<SongInfo>() : infos;
    }

    /**
     * Swaps the reference without copying; passing null is allowed and makes getCount return 0.
     */
    public void refresh(List<SongInfo> list) {
        infos = list;
        notifyDataSetChanged();
    }

    /**
     * A null argument changes nothing but still triggers a redraw. With a list already held, items
     * are appended in place, which also mutates the list given at construction or to refresh.
     * Otherwise the argument itself is adopted and moreFirstPosition is set to its size, e.g. 10
     * for ten items.
     */
    public void addList(List<SongInfo> list) {
        if(list != null) {
            if(infos != null) {
                infos.addAll(list);
            } else {
                infos = list;
                isMoreFirst = true;
                moreFirstPosition = list.size();
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Empties the held list in place rather than dropping the reference, so getCount goes to 0.
     */
    public void clearData() {
    	this.infos.clear();
    	this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Fetched before the view branch; every value below is set on each bind because recycled
        // rows keep the state of whatever they last showed.
        SongInfo bean = infos.get(position);

        //界面初始化
        if (convertView == null) {
            // Holder lookups run once per new row view and are reused through the tag afterwards.
            convertView = mInflater.inflate(R.layout.item_list_down_new, null);
            holder = new ViewHolder();
            holder.resoucePic = (SimpleDraweeView) convertView.findViewById(R.id.iv_resouce_pic);
            holder.resouceName = (TextView) convertView.findViewById(R.id.tv_resouce_name);
            holder.resouceSingerName = (TextView) convertView.findViewById(R.id.tv_resouce_singer_name);
            holder.playDownload = (TextView) convertView.findViewById(R.id.btn_play);
            holder.textViewTag_hot = (TextView) convertView.findViewById(R.id.tv_resouce_tag_hot);
            holder.textViewTag_new = (TextView) convertView.findViewById(R.id.tv_resouce_tag_new);
            holder.textViewTag_hq = (TextView) convertView.findViewById(R.id.tv_resouce_tag_hq);
            holder.line = convertView.findViewById(R.id.line);
            holder.topLine = convertView.findViewById(R.id.topline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置最后一行分割线不可见
        if (position==(infos.size()-1)){
            holder.line.setVisibility(View.GONE);
        } else{
            holder.line.setVisibility(View.VISIBLE);
        }

        // The top line appears only once. Rebinding that position later, for example after
        // scrolling back, finds the flag cleared and hides it. Position 10 exists only after more
        // items follow the first ten.
        if(isMoreFirst && position == moreFirstPosition){
            holder.topLine.setVisibility(View.VISIBLE);
            isMoreFirst = false;
            moreFirstPosition = 0;
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        // The row position is stored on the title and button so code that reads these tags can map
        // a view back to its item.
        holder.resouceName.setTag(position);
        holder.playDownload.setTag(position);

        //设置界面内容
        if (bean.getSong_pic_url() != null && bean.getSong_pic_url().indexOf("http") != -1) {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, bean.getSong_pic_url() + "?imageView/1/w/100/h/100", holder.resoucePic, 100, 100);
        } else {
            holder.resoucePic.setImageURI((Uri) null);
        }

        if(LanguageUtil.isTaiwan()){
            holder.resouceName.setText(bean.getSong_name_tw());
            holder.resouceSingerName.setText(bean.getSong_singer_tw());
        }else{
            holder.resouceName.setText(bean.getSong_name());
            holder.resouceSingerName.setText(bean.getSong_singer());
        }


        //设置按钮
        if (bean.isOr_download()) {
            holder.playDownload.setBackgroundResource(R.drawable.selector_image_sing);
            holder.playDownload.setTextAppearance(mContext, R.style.SingTextViewStyleDownload);
        } else {
            holder.playDownload.setBackgroundResource(R.drawable.selector_image_sing_no);
            holder.playDownload.setTextAppearance(mContext, R.style.SingTextViewStyleUnDownload);
        }

        // Both tags are reset first and then re-shown per tag string; strings other than "HOT" and
        // "NEW" are ignored, and duplicates are harmless.
        holder.textViewTag_hot.setVisibility(View.GONE);
        holder.textViewTag_new.setVisibility(View.GONE);

        List<String> tagList = bean.getTag();
        if (tagList != null) {
            for (String tag : tagList) {
                if ("HOT".equals(tag)) {
                    holder.textViewTag_hot.setVisibility(View.VISIBLE);
                }else if ("NEW".equals(tag)){
                    holder.textViewTag_new.setVisibility(View.VISIBLE);
                }
            }
        }

        // Only a quality of exactly 1 shows the third tag; every other value hides it.
        if (bean.getQuality() == 1) {
            holder.textViewTag_hq.setVisibility(View.VISIBLE);
        }else{
            holder.textViewTag_hq.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public SimpleDraweeView resoucePic;
        public TextView resouceName;
        public TextView resouceSingerName;
        public TextView playDownload;
        public View line;
        public View topLine;
        TextView textViewTag_hot;
        TextView textViewTag_new;
        TextView textViewTag_hq;
    }

}
