/*
 * Shows ContentValues rows, read through the keys sort_key, name and number, as a sectioned list
 * with section headers. The constructor maps each distinct normalized sort key to the index of its
 * first row and keeps the keys sorted as the section list. getView shows the name, loads an image
 * when number holds an http address, and shows a header whenever a row's key differs from the
 * previous row's. getPositionForSection finds a section's first row by scanning the rows, using
 * the same getAlpha normalization as the constructor.
 */
package in.dallanor.karaoke.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NewSingerListAdapter  extends BaseAdapter implements SectionIndexer {

    /**
     * Sections are computed once in the constructor, so later changes to this list do not update
     * them.
     */
    private List<ContentValues> mContentValues;
    private Context mContext;
    private LayoutInflater mInflater;
    private static final String SORT_KEY = "sort_key";
    private static final String NAME = "name";
    private static final String NUMBER = "number";
    private List<String> mSections = new ArrayList<String>();
    /**
     * Maps each normalized sort key to the index of its first row; e.g. keys "A", "A", "B" give
     * {A=0, B=2}.
     */
    public HashMap<String, Integer> alphaIndexer = new HashMap<>();

    public NewSingerListAdapter(Context context,
                                         List<ContentValues> list) {
        mInflater = LayoutInflater.from(context);

        this.mContentValues = list;
        this.mContext = context;

        // The list must be non-null. A null entry counts as an empty key, which getAlpha turns
        // into "#", matching sortKeyAt's handling.
        for (int i = 0; i < list.size(); i++) {
            ContentValues cv = list.get(i);
            String current_sort_key = getAlpha(cv == null ? "" : cv.getAsString(SORT_KEY));
            if (!alphaIndexer.containsKey(current_sort_key)) {
                alphaIndexer.put(current_sort_key, i);

            }
        }

        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Uses natural String order, so "#" sorts before uppercase keys and uppercase sorts before
        // lowercase. Keys are whole trimmed sort_key values, not single letters.
        Collections.sort(sectionList);
        mSections.addAll(sectionList);
    }

    public List<String> getmSections(){
        return mSections;
    }

    @Override
    public int getCount() {
        return mContentValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null ) {
            convertView = mInflater.inflate(R.layout.artists_list_item,null);
            holder = new ViewHolder();
            holder.alpha_ll = (LinearLayout) convertView.findViewById(R.id.alpha_ll);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView);
            holder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContentValues cv = mContentValues.get(position);
        String name = cv == null ? null : cv.getAsString(NAME);
        String url = cv == null ? null : cv.getAsString(NUMBER);
        holder.name.setText(name);
        // Any number value containing "http" gets a 100x100 thumbnail query appended and is
        // decoded at 100x100. Other values clear the image so a recycled row drops its old
        // picture.
        if (url != null && url.indexOf("http") != -1) {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, url+"?imageView/1/w/100/h/100", holder.imageView, 100,100);
        } else {
            holder.imageView.setImageURI((Uri) null);
        }
        String currentStr = sortKeyAt(position);
        // Row 0 compares against " ", which getAlpha never returns because its result is either
        // "#" or a trimmed non-empty string, so the first row always shows a header.
        String previewStr = (position - 1) >= 0 ? sortKeyAt(position - 1):" ";
        if (!previewStr.equals(currentStr)) {
            holder.alpha_ll.setVisibility(View.VISIBLE);
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
            // Header rows hide the divider; the other rows show it instead.
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.alpha_ll.setVisibility(View.GONE);
            holder.alpha.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout alpha_ll;
        TextView alpha;
        TextView name;
        SimpleDraweeView imageView;
        View divider;


    }

    @Override
    public Object[] getSections() {
        // Returns the sorted keys built in the constructor.
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Compares against getAlpha's result for each row, matching how sections were built.
        // An out-of-range sectionIndex throws.
        Object currentLetter = mSections.get(sectionIndex);
        for(int i = 0;i <mContentValues.size();i++){
            if (currentLetter.equals(sortKeyAt(i))){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Reports section 0 for every position.
        return 0;
    }

    private String sortKeyAt(int i) {
        ContentValues c = mContentValues.get(i);
        return getAlpha(c == null ? null : c.getAsString(SORT_KEY));
    }

    /**
     * Normalizes a sort key: null or blank gives "#", anything else its trimmed form, e.g. " Bon "
     * gives "Bon".
     */
    public String getAlpha(String str) {
        if (str==null) {
            return "#";
        }

        if (str.trim().length()==0) {
            return "#";
        }

        String newS = str.trim();
        return newS;
    }


}
