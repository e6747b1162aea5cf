/*
 * A dialog with three wheel pickers for year, month and day, each showing a list of plain number
 * strings through its own adapter. The constructor inflates the layout, then init fills the lists,
 * binds the adapters and wires the listeners. Turning the year or month wheel runs checkDay, which
 * rebuilds the day list for that month (February by the leap-year rule) and pulls the day wheel
 * back inside it. OK passes the three selected strings to the registered BirthdayDialogInterface
 * and closes. dismiss always resets the wheels to the last stored positions, so an unconfirmed
 * change is gone the next time the dialog is shown.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.customview.wheelview.OnWheelChangedListener;
import in.dallanor.karaoke.customview.wheelview.WheelView;
import in.dallanor.karaoke.customview.wheelview.adapters.AbstractWheelTextAdapter;
import in.dallanor.karaoke.utils.DialogUtil;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayDialog extends Dialog {
    private WheelView mWheelViewYear, mWheelViewMonth, mWheelViewDay;
    private TextView mTextViewCancel, mTextViewOK;
    private YearAdapter mYearAdapter;
    private MonthAdapter mMonthAdapter;
    private DayAdapter mDayAdapter;
    private Context mContext;
    private BirthdayDialogInterface birthdayDialogInterface;
    /**
     * Wheel index i shows element i of the matching list, so every position read from a wheel is
     * used directly as an index into these lists.
     */
    private List<String> mDataYear = new ArrayList<>();
    private List<String> mDataMonth = new ArrayList<>();
    private List<String> mDataDay = new ArrayList<>();
    /**
     * Last confirmed or preset positions, which dismiss puts back onto the wheels.
     */
    private int mPositionYear = 0, mPositionMonth = 0, mPositionDay = 0;
    /**
     * yearEnd is replaced in init by the current year, but never set below 2015.
     */
    private int yearStart = 1895, yearEnd = 2015;
    /**
     * Used for the month and day wheels only; the year wheel is given a literal 3.
     */
    private int visibleItemNum = 3;

    public BirthdayDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // The layout must be set before init, because init looks up the wheels and buttons in it.
        setContentView(R.layout.dialog_birthday);
        init();
    }

    private void init() {
        mWheelViewYear = (WheelView) findViewById(R.id.wheelView_year);
        mWheelViewMonth = (WheelView) findViewById(R.id.wheelView_month);
        mWheelViewDay = (WheelView) findViewById(R.id.wheelView_day);
        mTextViewCancel = (TextView) findViewById(R.id.wheelView_cancel);
        mTextViewOK = (TextView) findViewById(R.id.wheelView_ok);
        // The year list runs from 1895 to yearEnd inclusive; with yearEnd at 2015 that is 121
        // entries, index 0 being "1895".
        yearEnd = Calendar.getInstance().get(Calendar.YEAR);
        if (yearEnd < 2015) {
            yearEnd = 2015;
        }
        for (int i = yearStart; i <= yearEnd; i++) {
            mDataYear.add(String.valueOf(i));
        }
        // Months are "1" to "12" with no leading zero, which is why setDate strips a leading "0"
        // before matching.
        for (int i = 1; i < 13; i++) {
            mDataMonth.add(String.valueOf(i));
        }
        // Starts with 31 days to match month index 0, the wheel's initial month.
        setDayNumber(31);
        mWheelViewYear.setVisibleItems(3);
        // All three shadow colors are fully transparent.
        mWheelViewYear.setShadowColor(0x00000000, 0x00000000, 0x00000000);
        mYearAdapter = new YearAdapter(mContext);
        mWheelViewYear.setViewAdapter(mYearAdapter);
        mWheelViewYear.addChangingListener(onWheelChangedListenerYear);
        mWheelViewMonth.setVisibleItems(visibleItemNum);
        mWheelViewMonth.setShadowColor(0x00000000, 0x00000000, 0x00000000);
        mMonthAdapter = new MonthAdapter(mContext);
        mWheelViewMonth.setViewAdapter(mMonthAdapter);
        mWheelViewMonth.addChangingListener(onWheelChangedListenerMonth);
        mWheelViewDay.setVisibleItems(visibleItemNum);
        mWheelViewDay.setShadowColor(0x00000000, 0x00000000, 0x00000000);
        mDayAdapter = new DayAdapter(mContext);
        mWheelViewDay.setViewAdapter(mDayAdapter);
        mWheelViewDay.addChangingListener(onWheelChangedListenerDay);
        mTextViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // With no interface registered, OK neither reports a date nor closes the dialog.
                if (birthdayDialogInterface != null) {
                    // Positions are stored before dismiss, so dismiss reapplies the just-chosen
                    // values instead of older ones.
                    mPositionYear = mWheelViewYear.getCurrentItem();
                    mPositionMonth = mWheelViewMonth.getCurrentItem();
                    mPositionDay = mWheelViewDay.getCurrentItem();
                    // Example: year index 105, month index 1, day index 28 give "2000", "2", "29",
                    // unpadded.
                    birthdayDialogInterface.chooseBirthday(mDataYear.get(mPositionYear), mDataMonth.get(mPositionMonth), mDataDay.get(mPositionDay));
                    dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The stored positions are left unchanged, so dismiss rolls the wheels back to the
                // last confirmed date.
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        DialogUtil.setDialogWidth(mContext, this);
    }

    /**
     * Refills mDataDay in place rather than replacing it, because DayAdapter reads this same list
     * for its count and text; item 28 gives "1" to "28", and zero or less leaves it empty.
     */
    private void setDayNumber(int item) {
        mDataDay.clear();
        for (int i = 1; i <= item; i++) {
            mDataDay.add(String.valueOf(i));
        }
    }

    private OnWheelChangedListener onWheelChangedListenerYear = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The adapters color the current item differently, so the wheel that moved is redrawn
            // to move the highlight; the day wheel is redrawn after checkDay because its list may
            // have changed length.
            wheel.invalidateWheel(false);
            checkDay();
            mWheelViewDay.invalidateWheel(true);
        }
    };

    private OnWheelChangedListener onWheelChangedListenerMonth = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            wheel.invalidateWheel(false);
            checkDay();
            mWheelViewDay.invalidateWheel(true);
        }
    };
    /**
     * The day wheel only redraws to move its highlight; a new day never changes the other lists.
     */
    private OnWheelChangedListener onWheelChangedListenerDay = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            wheel.invalidateWheel(true);
        }
    };

    // Rebuilds the day list for the selected month and year, clamping the day selection if needed
    private void checkDay() {
        // Month lists start at "1", so index 0 is month 1.
        int month = mWheelViewMonth.getCurrentItem() + 1;
        if (month == 2) {
            int year = Integer.parseInt(mDataYear.get(mWheelViewYear.getCurrentItem()));
            // Gregorian leap-year rule, with && binding tighter than ||: 1996 and 2000 give 29
            // days, 1900 and 2001 give 28.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                setDayNumber(29);
            } else {
                setDayNumber(28);
            }
            // Keeps the day index inside the shorter list: day index 30 (the 31st) moving to a
            // 28-day February becomes index 27, the 28th.
            if (mWheelViewDay.getCurrentItem() >= mDataDay.size()) {
                mWheelViewDay.setCurrentItem(mDataDay.size() - 1);
            }
        } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            // A 31-day list is the longest possible, so no index can fall outside it and no clamp
            // is needed.
            setDayNumber(31);
        } else {
            setDayNumber(30);
            // For example index 30 (the 31st) moving to a 30-day month becomes index 29, the 30th.
            if (mWheelViewDay.getCurrentItem() >= mDataDay.size()) {
                mWheelViewDay.setCurrentItem(mDataDay.size() - 1);
            }
        }
    }

    /**
     * Presets the wheels and stored positions from strings such as "1990", "05", "09"; month and
     * day must not be null. A year or month not found leaves that wheel and position as they were.
     */
    public void setDate(String year, String month, String day) {
        // Only one leading zero is removed, so "05" becomes "5", matching the unpadded list
        // entries.
        if (month.startsWith("0")) {
            month = month.substring(1);
        }
        if (day.startsWith("0")) {
            day = day.substring(1);
        }
        for (int i = 0; i < mDataYear.size(); i++) {
            if (mDataYear.get(i).equals(year)) {
                mWheelViewYear.setCurrentItem(i);
                mPositionYear = i;
                break;
            }
        }
        for (int i = 0; i < mDataMonth.size(); i++) {
            if (mDataMonth.get(i).equals(month)) {
                mWheelViewMonth.setCurrentItem(i);
                mPositionMonth = i;
                break;
            }
        }
        // The day list must be rebuilt for the new year and month before the day is searched in
        // it.
        checkDay();
        for (int i = 0; i < mDataDay.size(); i++) {
            if (mDataDay.get(i).equals(day)) {
                mWheelViewDay.setCurrentItem(i);
                mPositionDay = i;
                break;
            } else {
                // An unmatched day falls back to the last day of the month: "2001", "2", "30" ends
                // on index 27, "28".
                if (i == mDataDay.size() - 1) {
                    mWheelViewDay.setCurrentItem(i);
                    mPositionDay = i;
                }
            }
        }
    }

    public void setBirthdayDialogInterface(BirthdayDialogInterface birthdayDialogInterface) {
        this.birthdayDialogInterface = birthdayDialogInterface;
    }

    /**
     * Renders mDataYear on the year wheel, coloring the wheel's current item with the highlight
     * color and all others with the plain color.
     */
    class YearAdapter extends AbstractWheelTextAdapter {
        protected YearAdapter(Context context) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.wheelview_item_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = null;
            // An index outside the list yields null rather than a view.
            if (index >= 0 && index < getItemsCount()) {
                if (cachedView == null) {
                    // A new view is built only when the wheel supplies no recycled one; a recycled
                    // view just gets new text and color.
                    cachedView = getView(itemResourceId, parent);
                }
                TextView textView = getTextView(cachedView, itemTextResourceId);
                if (textView != null) {
                    CharSequence text = getItemText(index);

                    if (text == null) {
                        text = "";
                    }
                    textView.setText(text);

                    // Styling applies only to the bare TextView that getView creates for resource
                    // -1.
                    if (itemResourceId == -1) {
                        configureTextView(textView);
                    }
                    if (index == mWheelViewYear.getCurrentItem()) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.gaao_orange));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                    }
                }
                view = cachedView;
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            // Reads the list on each call, so a change to mDataYear is seen at the next redraw.
            return mDataYear == null ? 0 : mDataYear.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mDataYear.get(index);
        }

        /**
         * With textResource 0 the view itself is used if it is a TextView, otherwise null is
         * returned; a non-zero id is looked up inside the view, and a match that is not a TextView
         * is reported as an IllegalStateException.
         */
        private TextView getTextView(View view, int textResource) {
            TextView text = null;
            try {
                if (textResource == 0 && view instanceof TextView) {
                    text = (TextView) view;
                } else if (textResource != 0) {
                    text = (TextView) view.findViewById(textResource);
                }
            } catch (ClassCastException e) {
                LogUtils.e("AbstractWheelAdapter,You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "AbstractWheelAdapter requires the resource ID to be a TextView", e);
            }
            return text;
        }

        /**
         * Resource 0 gives no view, -1 a bare TextView, and any other id is inflated using the
         * parent for layout parameters but not attached to it.
         */
        private View getView(int resource, ViewGroup parent) {
            View view = null;
            switch (resource) {
                case 0:
                    view = null;
                    break;
                case -1:
                    view = new TextView(context);
                    break;
                default:
                    view = inflater.inflate(resource, parent, false);
            }
            return view;
        }
    }

    /**
     * Same rendering as YearAdapter, but over mDataMonth with the highlight following the month
     * wheel.
     */
    class MonthAdapter extends AbstractWheelTextAdapter {
        protected MonthAdapter(Context context) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.wheelview_item_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = null;
            if (index >= 0 && index < getItemsCount()) {
                if (cachedView == null) {
                    cachedView = getView(itemResourceId, parent);
                }
                TextView textView = getTextView(cachedView, itemTextResourceId);
                if (textView != null) {
                    CharSequence text = getItemText(index);
                    if (text == null) {
                        text = "";
                    }
                    textView.setText(text);

                    if (itemResourceId == -1) {
                        configureTextView(textView);
                    }
                    if (index == mWheelViewMonth.getCurrentItem()) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.gaao_orange));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                    }
                }
                view = cachedView;
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            return mDataMonth == null ? 0 : mDataMonth.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mDataMonth.get(index);
        }

        private TextView getTextView(View view, int textResource) {
            TextView text = null;
            try {
                if (textResource == 0 && view instanceof TextView) {
                    text = (TextView) view;
                } else if (textResource != 0) {
                    text = (TextView) view.findViewById(textResource);
                }
            } catch (ClassCastException e) {
                LogUtils.e("AbstractWheelAdapter,You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "AbstractWheelAdapter requires the resource ID to be a TextView", e);
            }
            return text;
        }

        private View getView(int resource, ViewGroup parent) {
            View view = null;
            switch (resource) {
                case 0:
                    view = null;
                    break;
                case -1:
                    view = new TextView(context);
                    break;
                default:
                    view = inflater.inflate(resource, parent, false);
            }
            return view;
        }
    }

    /**
     * Same rendering as YearAdapter, but over mDataDay with the highlight following the day wheel.
     */
    class DayAdapter extends AbstractWheelTextAdapter {
        protected DayAdapter(Context context) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.wheelview_item_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = null;
            if (index >= 0 && index < getItemsCount()) {
                if (cachedView == null) {
                    cachedView = getView(itemResourceId, parent);
                }
                TextView textView = getTextView(cachedView, itemTextResourceId);
                if (textView != null) {
                    CharSequence text = getItemText(index);
                    if (text == null) {
                        text = "";
                    }
                    textView.setText(text);

                    if (itemResourceId == -1) {
                        configureTextView(textView);
                    }
                    if (index == mWheelViewDay.getCurrentItem()) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.gaao_orange));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                    }
                }
                view = cachedView;
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            // Because mDataDay is refilled in place, this count follows each setDayNumber call,
            // for example dropping from 31 to 28 for February.
            return mDataDay == null ? 0 : mDataDay.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mDataDay.get(index);
        }

        private TextView getTextView(View view, int textResource) {
            TextView text = null;
            try {
                if (textResource == 0 && view instanceof TextView) {
                    text = (TextView) view;
                } else if (textResource != 0) {
                    text = (TextView) view.findViewById(textResource);
                }
            } catch (ClassCastException e) {
                LogUtils.e("AbstractWheelAdapter,You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "AbstractWheelAdapter requires the resource ID to be a TextView", e);
            }
            return text;
        }

        private View getView(int resource, ViewGroup parent) {
            View view = null;
            switch (resource) {
                case 0:
                    view = null;
                    break;
                case -1:
                    view = new TextView(context);
                    break;
                default:
                    view = inflater.inflate(resource, parent, false);
            }
            return view;
        }
    }

    /**
     * Every close through this method, whether by OK, cancel or otherwise, puts the stored
     * positions back onto the wheels after the dialog is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mWheelViewYear.setCurrentItem(mPositionYear);
        mWheelViewMonth.setCurrentItem(mPositionMonth);
        mWheelViewDay.setCurrentItem(mPositionDay);
    }

    /**
     * Receives the chosen year, month and day as unpadded strings from the lists.
     */
    public interface BirthdayDialogInterface {
        void chooseBirthday(String year, String month, String day);
    }
}
