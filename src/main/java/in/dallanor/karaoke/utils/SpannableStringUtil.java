/*
 * Turns text containing '#' markers into styled text for tag input and display. setSpannable and
 * setSpannableClick both split the text at each '#' into segments, then rebuild it segment by
 * segment through formatGambit or formatGambitClick, which decide whether the text after a '#'
 * starts a tag. setSpannable highlights each tag with a background colour and reports the tag
 * strings through its list argument. setSpannableClick makes a tag clickable only when its string
 * is already in the list it is given, so the list filled by the first can feed the second.
 * setChatContentColorAndClick separately marks ten-digit numbers that begin with 7, 8 or 9 as
 * tappable.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.ui.songstore.TagDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串拆分
 */

public class SpannableStringUtil {

    /**
     * Returns a builder with the same characters as contents and each recognised tag highlighted.
     * It replaces whatever gambits held with those tags in text order, each prefixed by '#'. For
     * input of two or more characters gambits must not be null, because it is cleared. For null,
     * empty or one-character input the text is copied as is and gambits is left untouched.
     */
    public static SpannableStringBuilder setSpannable(String contents,List<String> gambits){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(contents) && contents.length() > 1) {
            List<String> list = new ArrayList<>();
            String splitStr = "#";
            if (contents.contains(splitStr)) {
                String temp = contents;
                // Scans right to left and cuts temp at each '#' after index 0, so list holds the
                // segments in reverse order with the '#' dropped. For example, "ab#cd#ef" gives
                // ["ef","cd","ab"] and "##" gives ["",""]. Each cut shortens temp to i characters,
                // so charAt(i) stays in range as i falls.
                for (int i = contents.length() - 1; i >= 0; i--) {
                    if (i > 0) {
                        if (temp.charAt(i) == splitStr.charAt(0)) {
                            list.add(temp.substring(i).replace(splitStr, ""));
                            temp = temp.substring(0, i);
                        }
                    } else {
                        // Index 0 closes the leading segment and a leading '#' is stripped here.
                        // Whether one was there is recovered later from contents.startsWith.
                        if (temp.length() == 1) {
                            if (temp.equals(splitStr)) {
                                list.add("");
                            } else {
                                list.add(temp);
                            }
                        } else {
                            list.add(temp.replace(splitStr, ""));
                        }
                    }
                }
            } else {
                list.add(contents);
            }
            gambits.clear();
            // Walks list backwards to restore text order. The first segment gets its '#' back only
            // if contents started with one. Each later segment was cut at a '#' and receives the
            // segment before it as context, so a '#' written straight after a letter or digit does
            // not start a tag.
            for (int i = list.size() - 1; i >= 0; i--) {
                List<String> listGambit = new ArrayList<>();
                if (i == list.size() - 1) {
                    builder.append(formatGambit("", list.get(i), !(i != list.size() - 1 || !contents.startsWith(splitStr) ), listGambit));
                } else {
                    builder.append(formatGambit(list.get(i + 1), list.get(i), true, listGambit));
                }
                if (listGambit.size() > 0)
                    gambits.addAll(listGambit);
            }
        } else {
            builder.append(contents == null ? "" : contents);
        }
        return builder;
    }

    /**
     * Rebuilds one segment, prefixing '#' when isAddSplit is set, and decides whether that '#'
     * opens a tag. It does only when isAddSplit is true, current is non-empty, and front is empty
     * or ends with a character outside [a-zA-Z0-9_]. The tag is the longest prefix of current that
     * starts with a letter and continues with letters, digits or underscores; the rest of current
     * follows unstyled.
     */
    private static SpannableStringBuilder formatGambit(String front, String current,boolean isAddSplit, List<String> gambits){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean frontMach = false;
        if (TextUtils.isEmpty(front) || !front.substring(front.length() - 1).matches("^[a-zA-Z0-9_]+$")){
            frontMach = true;
        }
        String splitStr = "#";
        if (!isAddSplit){
            frontMach = false;
        }
        if (frontMach && !TextUtils.isEmpty(current)) {
            gambits.clear();
            for (int i = 0; i < current.length(); i++) {
                // Extends the prefix while it is still a valid tag. The first index where it stops
                // matching is where the tag ends.
                if (current.substring(0, i + 1).matches("^(?![_0-9])[a-zA-Z0-9_]+$")) {
                    continue;
                }
                // If the first character is not a letter (a digit, underscore, space or other
                // script), there is no tag and the '#' and segment are copied unstyled.
                if (i == 0) {
                    builder.append(splitStr).append(current);
                } else {
                    // For example, current "abc def" stops matching at i=3, so "#abc" is
                    // highlighted and recorded and " def" is appended plain.
                    String limit = current.substring(0, i);
                    String limitOK = "";
                    String limitNO = "";
                    // Only the first 30 characters of a longer tag are highlighted and added to
                    // gambits. Characters 31 onward stay in the text without styling.
                    if (limit.length() <= 30) {
                        limitOK = limit;
                    } else {
                        limitOK = limit.substring(0, 30);
                        limitNO = limit.substring(30);
                    }
                    if (!TextUtils.isEmpty(limitOK)) {
                        gambits.add(splitStr + limitOK);
                    }
                    SpannableString stringOK = new SpannableString(splitStr + limitOK);
                    stringOK.setSpan(new BackgroundColorSpan(GaaoApplication.getInstance().getResources().getColor(R.color.color_tag_input)), 0, stringOK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(stringOK);
                    if (!TextUtils.isEmpty(limitNO)) {
                        builder.append(limitNO);
                    }
                    if (i < current.length()) {
                        builder.append(current.substring(i));
                    }
                }
                break;
            }
            // The builder is still empty only if the loop finished without breaking, meaning the
            // whole segment is a valid tag. It then gets the same 30-character treatment.
            if (builder.length() == 0) {
                String limitOK = "";
                String limitNO = "";
                if (current.length() <= 30) {
                    limitOK = current;
                } else {
                    limitOK = current.substring(0, 30);
                    limitNO = current.substring(30);
                }
                if (!TextUtils.isEmpty(limitOK)) {
                    gambits.add(splitStr + limitOK);
                }
                SpannableString stringOK = new SpannableString(splitStr + limitOK);
                stringOK.setSpan(new BackgroundColorSpan(GaaoApplication.getInstance().getResources().getColor(R.color.color_tag_input)), 0, stringOK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(stringOK);
                if (!TextUtils.isEmpty(limitNO)) {
                    builder.append(limitNO);
                }
            }
        }else{
            // The segment is not a tag here. A '#' after a letter, digit or underscore stays as
            // plain text, and the leading segment gets no '#' unless the input began with one. For
            // example, "a#b" yields "a" and then plain "#b".
            if (!isAddSplit){
                splitStr = "";
            }
            builder.append(splitStr).append(current);
        }
        return builder;
    }

    /**
     * Uses the same splitting and reassembly as setSpannable, but only reads gambits. A tag
     * becomes clickable when '#'+tag is in gambits and otherwise stays plain text. If gambits is
     * null, no tag is clickable. Clicks use context to start the tag detail screen.
     */
    public static SpannableStringBuilder setSpannableClick(String contents, List<String> gambits, final Context context){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(contents) && contents.length() > 1) {
            List<String> list = new ArrayList<>();
            String splitStr = "#";
            if (contents.contains(splitStr)) {
                String temp = contents;
                for (int i = contents.length() - 1; i >= 0; i--) {
                    if (i > 0) {
                        if (temp.charAt(i) == splitStr.charAt(0)) {
                            list.add(temp.substring(i).replace(splitStr, ""));
                            temp = temp.substring(0, i);
                        }
                    } else {
                        if (temp.length() == 1) {
                            if (temp.equals(splitStr)) {
                                list.add("");
                            } else {
                                list.add(temp);
                            }
                        } else {
                            list.add(temp.replace(splitStr, ""));
                        }
                    }
                }
            } else {
                list.add(contents);
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (i == list.size() - 1) {
                    builder.append(formatGambitClick("", list.get(i), !(i != list.size() - 1 || !contents.startsWith(splitStr) ), gambits, context));
                } else {
                    builder.append(formatGambitClick(list.get(i + 1), list.get(i), true, gambits, context));
                }
            }
        } else {
            builder.append(contents == null ? "" : contents);
        }
        return builder;
    }

    /**
     * Applies the same tag detection and 30-character limit as formatGambit. It attaches a
     * TouchableSpan in the two orange colours instead of the background highlight, and only to
     * tags listed in gambits.
     */
    private static SpannableStringBuilder formatGambitClick(String front, String current,boolean isAddSplit, List<String> gambits, final Context context){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean frontMach = false;
        if (TextUtils.isEmpty(front) || !front.substring(front.length() - 1).matches("^[a-zA-Z0-9_]+$")){
            frontMach = true;
        }
        if (!isAddSplit){
            frontMach = false;
        }
        if (frontMach && !TextUtils.isEmpty(current)) {
            for (int i = 0; i < current.length(); i++) {
                if (current.substring(0, i + 1).matches("^(?![_0-9])[a-zA-Z0-9_]+$")) {
                    continue;
                }
                if (i == 0) {
                    builder.append("#").append(current);
                } else {
                    String limit = current.substring(0, i);
                    String limitOK = "";
                    String limitNO = "";
                    if (limit.length() <= 30) {
                        limitOK = limit;
                    } else {
                        limitOK = limit.substring(0, 30);
                        limitNO = limit.substring(30);
                    }
                    // The lookup uses the truncated tag, so a long tag matches the
                    // first-30-character form that formatGambit records.
                    if (gambits != null && gambits.contains("#"+limitOK)) {
                        final String clickString = limitOK;
                        SpannableString stringOK = new SpannableString("#"+limitOK);
                        stringOK.setSpan(new TouchableSpan(
                                GaaoApplication.getInstance().getResources().getColor(R.color.gaao_orange),
                                GaaoApplication.getInstance().getResources().getColor(R.color.gaao_orange_light),
                                0) {
                            // Passes "#"+tag to both logging helpers, then opens TagDetailActivity
                            // with it under the "tagName" extra. REORDER_TO_FRONT brings an
                            // already running instance of that activity forward instead of
                            // stacking a new one.
                            @Override
                            public void onClick(View widget) {
                                NBSEventTraceEngine.onClickEventEnter(widget, this);
                                String tagName = "#"+clickString;
                                AFUtils.logEvent_listen_tag(context, tagName);
                                FlurryUtils.logEvent_listen_tag(tagName);
                                Intent intent = new Intent(context, TagDetailActivity.class);
                                intent.putExtra("tagName", tagName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, 0, stringOK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(stringOK);
                    }else {
                        builder.append("#").append(limitOK);
                    }
                    if (!TextUtils.isEmpty(limitNO)) {
                        builder.append(limitNO);
                    }
                    if (i < current.length()) {
                        builder.append(current.substring(i));
                    }
                }
                break;
            }
            if (builder.length() == 0) {
                String limitOK = "";
                String limitNO = "";
                if (current.length() <= 30) {
                    limitOK = current;
                } else {
                    limitOK = current.substring(0, 30);
                    limitNO = current.substring(30);
                }
                if (gambits != null && gambits.contains("#"+limitOK)) {
                    final String clickString = limitOK;
                    SpannableString stringOK = new SpannableString("#"+limitOK);
                    stringOK.setSpan(new TouchableSpan(GaaoApplication.getInstance().getResources().getColor(R.color.gaao_orange),
                            GaaoApplication.getInstance().getResources().getColor(R.color.gaao_orange_light),
                            0) {
                        @Override
                        public void onClick(View widget) {
                            NBSEventTraceEngine.onClickEventEnter(widget, this);
                            String tagName = "#"+clickString;
                            AFUtils.logEvent_listen_tag(context, tagName);
                            FlurryUtils.logEvent_listen_tag(tagName);
                            Intent intent = new Intent(context,TagDetailActivity.class);
                            intent.putExtra("tagName",tagName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, 0, stringOK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(stringOK);
                }else {
                    builder.append("#").append(limitOK);
                }
                if (!TextUtils.isEmpty(limitNO)) {
                    builder.append(limitNO);
                }
            }
        }else{
            builder.append(isAddSplit?"#":"").append(current);
        }
        return builder;
    }

    /**
     * Returns null when content is shorter than 10 characters, and content must not be null.
     * Otherwise it returns a builder with the same characters. The first 7, 8 or 9 in a run of
     * digits starts a candidate, which becomes tappable if exactly ten digits from there reach the
     * end of the run. Tapping shows that number in a toast.
     */
    public static SpannableStringBuilder setChatContentColorAndClick(final String content){
        SpannableStringBuilder builder = null;
        if (content.length() < 10){
            builder = null;
        }else {
            int count = 0;
            int start = -1;
            int end = -1;
            builder = new SpannableStringBuilder();
            for (int i = 0;i < content.length();i++){
                // Index 0 has no character before it, so it can only start a candidate and never
                // ends one.
                if (i == 0){
                    if (content.substring(0,1).matches("[7-9]")){
                        start = i;
                        count ++;
                    }
                    builder.append(content.substring(0,1));
                }else {
                    String tempS = content.substring(i,i+1);
                    if (tempS.matches("[0-9]")){
                        // Only the first 7, 8 or 9 in a digit run sets start, and digits before it
                        // are skipped. For example, in "09876543210 " the candidate starts at the
                        // 9 (index 1), and the span covers indices 1 to 11.
                        if (tempS.matches("[7-9]") && start == -1){
                            start = i;
                        }
                        if (start != -1) {
                            count++;
                        }
                        // At the tenth digit, the candidate is accepted only if the next character
                        // is not a digit or this is the last character. If another digit follows,
                        // count goes past 10 and that run is never marked. For example, "call
                        // 9876543210 now" marks indices 5 to 15.
                        if (count == 10){
                            if (i < content.length() - 1){
                                String back = content.substring(i+1,i+2);
                                if (!back.matches("[0-9]")){
                                    end = i+1;
                                }
                            }else {
                                // i is the last index here, so back is the digit just counted and
                                // end is set.
                                String back = content.substring(content.length()-1,content.length());
                                if (back.matches("[0-9]")){
                                    end = i+1;
                                }
                            }
                        }
                    }else {
                        // A non-digit resets any run in progress, including one longer than ten digits.
                        if (start != -1) {
                            start = -1;
                            count = 0;
                        }
                    }
                    builder.append(tempS);
                    // The span is added right after the tenth digit is appended, so end equals the
                    // builder's current length and the range is valid. Then start, end and count
                    // reset for the next number.
                    if (start != -1 && end != -1){
                        // These final copies keep this number's bounds for the click handler after
                        // start and end are reset.
                        final int start1 = start;
                        final int end1 = end;
                        builder.setSpan(new TouchableSpan(
                                GaaoApplication.getInstance().getResources().getColor(R.color.gaao_orange),
                                GaaoApplication.getInstance().getResources().getColor(R.color.gaao_orange_light),
                                0,true) {
                            @Override
                            public void onClick(View widget) {
                                NBSEventTraceEngine.onClickEventEnter(widget, this);
                                ToastUtil.showToast(content.substring(start1,end1));
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = -1;
                        end = -1;
                        count = 0;
                    }
                }
            }
        }
        return builder;
    }

}
