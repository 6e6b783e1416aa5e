/*
 * Shows a bottom-anchored dialog of NumberPickers for year, month, day and optionally hour and
 * minute, and reports the chosen time in epoch milliseconds through Callback. The constructor sets
 * the year range from the begin and end timestamps and links year and month changes to updateDays,
 * so the day wheel matches each month's length. The scroll-loop, precise-time and animation
 * setters only store flags that show() applies, so they must be called before show() to take
 * effect. Both the starting value and the confirmed result are clamped into [begin, end].
 */
package com.welbeza.education.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.welbeza.education.R;

import java.util.Calendar;

/**
 * 底部日期(时间)选择框：年、月、日，可选时、分。选择范围为 [beginTimestamp, endTimestamp]。
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Callback mCallback;
    /**
     * Bounds are epoch milliseconds, not seconds, and clamp treats both ends as inclusive.
     */
    private long mBeginTime;
    private long mEndTime;
    private Dialog mDialog;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;
    private NumberPicker npHour;
    private NumberPicker npMinute;
    /**
     * Defaults: hour and minute wheels shown, wheels wrap around, dialog animated.
     */
    private boolean mCanShowPreciseTime = true;
    private boolean mScrollLoop = true;
    private boolean mCanShowAnim = true;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mCallback = callback;
        mBeginTime = beginTimestamp;
        mEndTime = endTimestamp;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_date_picker, null);
        npYear = view.findViewById(R.id.np_year);
        npMonth = view.findViewById(R.id.np_month);
        npDay = view.findViewById(R.id.np_day);
        npHour = view.findViewById(R.id.np_hour);
        npMinute = view.findViewById(R.id.np_minute);

        Calendar calendar = Calendar.getInstance();
        // Only the year range comes from the bounds; month, day, hour and minute keep full ranges,
        // and a pick outside the bounds is corrected by clamp on confirm.
        calendar.setTimeInMillis(beginTimestamp);
        npYear.setMinValue(calendar.get(Calendar.YEAR));
        calendar.setTimeInMillis(endTimestamp);
        npYear.setMaxValue(calendar.get(Calendar.YEAR));
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npDay.setMinValue(1);
        // 31 is a starting maximum; updateDays replaces it once show() sets the year and month.
        npDay.setMaxValue(31);
        npHour.setMinValue(0);
        npHour.setMaxValue(23);
        npMinute.setMinValue(0);
        npMinute.setMaxValue(59);

        // 年或月变了，当月天数跟着变
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        npYear.setOnValueChangedListener(dayUpdater);
        npMonth.setOnValueChangedListener(dayUpdater);

        view.findViewById(R.id.tv_cancel_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The callback receives the clamped value from getSelectedTime, not the raw wheel
                // values.
                mCallback.onTimeSelected(getSelectedTime());
            }
        });

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity with full width and wrapped height anchors the panel along the bottom
        // edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /**
     * false 时只选日期，回调的时间为当天 00:00
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
    }

    public void setScrollLoop(boolean scrollLoop) {
        mScrollLoop = scrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    /**
     * 打开并定位到 dateTime（"yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"），解析不了就定位到现在
     */
    public void show(String dateTime) {
        // The date-and-time pattern is tried first, because the date-only pattern would also
        // accept that text and drop its time part.
        long time = DateFormatUtils.str2Long(dateTime, true);
        if (time == 0) {
            time = DateFormatUtils.str2Long(dateTime, false);
        }
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        // Clamping first keeps the initial date inside the bounds and its year inside the year
        // wheel's range.
        calendar.setTimeInMillis(clamp(time));
        npYear.setValue(calendar.get(Calendar.YEAR));
        npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day wheel's maximum must fit the shown month before the day is set; otherwise a day
        // such as the 30th could be cut to an earlier month's shorter maximum.
        updateDays();
        npDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        npHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        npMinute.setValue(calendar.get(Calendar.MINUTE));

        int visibility = mCanShowPreciseTime ? View.VISIBLE : View.GONE;
        npHour.setVisibility(visibility);
        npMinute.setVisibility(visibility);
        // The day wheel is not set here because updateDays applies mScrollLoop to it whenever its
        // maximum changes.
        npYear.setWrapSelectorWheel(mScrollLoop);
        npMonth.setWrapSelectorWheel(mScrollLoop);
        npHour.setWrapSelectorWheel(mScrollLoop);
        npMinute.setWrapSelectorWheel(mScrollLoop);
        // A value of 0 means the window opens with no animation.
        mDialog.getWindow().setWindowAnimations(mCanShowAnim ? android.R.style.Animation_Dialog : 0);
        mDialog.show();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() plus day 1 gives the first instant of the chosen month, so getActualMaximum
        // returns that month's length, such as 29 for a leap-year February.
        calendar.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        // setMaxValue 会把超出的当前值收回到最大值，如 3月31日 改到 2月 变成 2月28日
        npDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        npDay.setWrapSelectorWheel(mScrollLoop);
    }

    private long getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, which no wheel sets.
        calendar.clear();
        calendar.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue(),
                mCanShowPreciseTime ? npHour.getValue() : 0, mCanShowPreciseTime ? npMinute.getValue() : 0);
        // When a date-only pick lies after the end bound, it clamps to the end time, and the block
        // below then truncates it to 00:00 of the end day.
        calendar.setTimeInMillis(clamp(calendar.getTimeInMillis()));
        // 收回到范围内后，只选日期时仍取当天 00:00
        if (!mCanShowPreciseTime) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar.getTimeInMillis();
    }

    private long clamp(long time) {
        // Example: with begin 100 and end 200, 50 gives 100, 250 gives 200 and 150 stays 150.
        return Math.max(mBeginTime, Math.min(mEndTime, time));
    }
}
