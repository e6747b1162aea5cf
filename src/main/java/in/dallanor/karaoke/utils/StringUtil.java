package in.dallanor.karaoke.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.widget.TextView;

import in.dallanor.karaoke.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

    /** Null, blank or "null". */
    public static boolean isEmpty(Object obj) {
        return obj == null || obj.toString().trim().length() == 0 || "null".equals(obj.toString());
    }

    /** "" for an empty string, else the string. */
    public static String isEmptyString(String str) {
        return isEmpty(str) ? "" : str;
    }

    public static int StringConvertToInt(String str) {
        return Tool.parseInt(str);
    }

    /** Same as {@link Tool#isNumeric}. */
    public static boolean isNumber(String str) {
        return Tool.isNumeric(str);
    }

    public static boolean isEmail(String str) {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    public static boolean isEmailNew(String str) {
        return isEmail(str);
    }

    /** A 10-digit Indian mobile number (first digit 6-9), no prefix. */
    public static boolean isPhoneByIndia(String str) {
        return str.matches("[6-9]\\d{9}");
    }

    /** True when the name is allowed: 1-30 characters without markup, quote or control characters. */
    public static boolean userNameIllegal(String name) {
        return name.matches("[^<>&\"'\\\\\\p{Cntrl}]{1,30}");
    }

    /** Counts as shown in lists: 999, 1.2K, 3.4M. */
    public static String getShortNum(int num) {
        if (num < 1000) {
            return String.valueOf(num);
        }
        return num < 1000000 ? shortNum(num / 100, "K") : shortNum(num / 100000, "M");
    }

    private static String shortNum(int tenths, String unit) {
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : tenths / 10 + "." + tenths % 10) + unit;
    }

    /** Relative time from the server's dateType and date ("minute", "hour", "yesterday", "before"). */
    public static String setTime(Context context, String dateType, String date) {
        if ("before".equals(dateType)) {
            return date;
        } else if ("hour".equals(dateType)) {
            return date + context.getString(R.string.xiaoshi);
        } else if ("yesterday".equals(dateType)) {
            return context.getString(R.string.zuotian) + " " + date;
        }
        return date + context.getString(R.string.fenzhong);
    }

    /** Undoes the escaped line breaks and quotes that comments come with. */
    public static String checkCommentOrLeaveMessage(String str) {
        return str == null ? "" : str.replace("\\n", "\n").replace("\\\"", "\"");
    }

    /** Strips the line breaks at the end. */
    public static String deleteEndRN(String str) {
        return str.replaceAll("[\\r\\n]+$", "");
    }

    /** Puts the two numbers in place of "{0}" and "{1}". */
    public static String setPlaceholder(String format, int first, int second) {
        return format.replace("{0}", String.valueOf(first)).replace("{1}", String.valueOf(second));
    }

    /** Shows the parts one after another, each {text, "#rrggbb"} in its colour. */
    public static void setTextColor(TextView textView, String[][] parts) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (String[] part : parts) {
            int start = sb.length();
            sb.append(part[0]);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor(part[1])), start, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sb);
    }

    /** The whole file as text (see {@link FileUtil#getString}), null when it can't be read. */
    public static String read(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return FileUtil.getString(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
