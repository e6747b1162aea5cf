/*
 * Binds a list of singer search results to list rows. Each row shows the singer's name, with a
 * language label in parentheses when one applies, and a cover image. Tapping a row opens
 * SingerDetailsActivity with the singer's id. The isTaiwan flag, fixed at construction, picks the
 * name variant shown and is passed on to the detail screen. Row views are reused through a
 * ViewHolder kept in each view's tag.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.SingerSearchInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.ui.songstore.SingerDetailsActivity;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.StringUtil;

import java.util.List;

public class SingerSearchListAdapter extends BaseAdapter {
    private Context context;
    private List<SingerSearchInfo> singerSearchInfos;
    private LayoutInflater inflater;
    /**
     * Chooses getNameTW over getName for every row and is forwarded as the "isTaiwan" extra on
     * click.
     */
    private boolean isTaiwan;

    public SingerSearchListAdapter(Context context, List<SingerSearchInfo> singerSearchInfos, boolean isTaiwan) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied, so clearData also empties the list
        // the caller holds.
        this.singerSearchInfos = singerSearchInfos;
        this.isTaiwan = isTaiwan;
    }

    public void clearData() {
        this.singerSearchInfos.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return singerSearchInfos == null ? 0 : singerSearchInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return singerSearchInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingerSearchInfo singerSearchInfo = singerSearchInfos.get(position);
        ViewHolder holder;
        String url = singerSearchInfo.getSingerHeader();
        // Captured as a final string for the anonymous listener; the listener is replaced on every
        // bind, so a recycled row always opens the singer it currently shows.
        final String id = String.valueOf(singerSearchInfo.getId());
        String lang = singerSearchInfo.getLang();

        // Inflation and the findViewById lookups run only for a new row view; recycled views take
        // their cached holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_singer, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For name "X" with lang "EN" the text becomes "X" plus a space and the parenthesised
        // string resource; other languages add nothing.
        holder.name.setText((isTaiwan ? singerSearchInfo.getNameTW() : singerSearchInfo.getName()) + setName(lang));

        // Any URL containing "http" anywhere is loaded at 100x100 with a fixed query suffix
        // appended; otherwise the image is cleared so a recycled row does not keep the previous
        // singer's picture.
        if (url.indexOf("http") != -1) {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, url + "?imageView/1/w/100/h/100", holder.imageView, 100, 100);
        } else {
            holder.imageView.setImageURI((Uri) null);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                Intent it = new Intent(context, SingerDetailsActivity.class);
                it.putExtra("singId", id);
                it.putExtra("isTaiwan", isTaiwan);
                context.startActivity(it);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Maps the three codes PB, EN and IN to a leading space plus a bracketed resource string; an
     * empty lang or any other code gives "".
     */
    private String setName(String lang) {
        Resources resources = context.getResources();

        if (StringUtil.isEmpty(lang)) {
            return "";
        } else if (lang.equals("PB")) {
            return " " + combination(resources.getString(R.string.pangzhepuwen));
        } else if (lang.equals("EN")) {
            return " " + combination(resources.getString(R.string.yingwen));
        } else if (lang.equals("IN")) {
            return " " + combination(resources.getString(R.string.song_hindi));
        } else {
            return "";
        }
    }

    /**
     * Wraps the text in parentheses, e.g. "abc" becomes "(abc)".
     */
    private String combination(String lang) {
        return "(".concat(lang).concat(")");
    }

    private class ViewHolder {
        TextView name;
        SimpleDraweeView imageView;
        LinearLayout layout;
    }
}
