/*
 * Offers a bottom popup with day, hour and minute wheels for choosing a meal time in half-hour
 * steps. show rebuilds the wheel data from the current clock and the isTodayDish, startHour and
 * endHour settings, then opens the layout in a PopupWindow a third of the screen high. Scrolling
 * the hour wheel refills the minute wheel through setMinute. The confirm text turns the choice
 * into a "yyyy-MM-dd HH:mm:00" string kept in selectText, while the cancel text only dismisses.
 * The result is read with getSelectText, for example from the dismiss listener, which must be set
 * before show because show hands it to a new window.
 */
package com.melvono.cook.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MealTimeLayout extends LinearLayout {
  private ScrollerNumberPicker date_picker, hour_picker, minute_picker;
  private TextView left_text, right_text;
  private PopupWindow popWindow;
  private PopupWindow.OnDismissListener onDismissListener;
  private View view;
  /**
   * Only confirm writes this, so a later cancel leaves the last confirmed value in place.
   */
  private String selectText = "";
  private boolean isCancel = false;

  private boolean isTodayDish = true;// true 表示可选今天，false 表示只能选明天
  /**
   * endHour is the last hour listed; hours before startHour are dropped, and startHour itself
   * offers only :30.
   */
  private int startHour = 0, endHour = 24;// 可选的最早时间点

  public MealTimeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public MealTimeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  public MealTimeLayout(Context context, boolean isTodayDish) {
    super(context);
    this.isTodayDish = isTodayDish;
    initView();
  }

  /**
   * Takes effect at the next show, since setDatas reads it then.
   */
  public void setTodayDish(boolean isTodayDish){
    this.isTodayDish = isTodayDish;
  }

  /**
   * Takes effect at the next show, since setDatas and setMinute read it then.
   */
  public void setStartHour(int startHour){
    this.startHour = startHour;
  }

  public void setEndHour(int endHour){
    this.endHour = endHour;
  }

  private void initView() {
    // With this as root the layout is attached and this is returned, so view is the layout itself,
    // later set as the popup's content.
    view = inflate(getContext(), R.layout.meal_time, this);

    left_text = (TextView) view.findViewById(R.id.left_text);
    right_text = (TextView) view.findViewById(R.id.right_text);

    date_picker = (ScrollerNumberPicker) view.findViewById(R.id.date_picker);
    hour_picker = (ScrollerNumberPicker) view.findViewById(R.id.hour_picker);
    minute_picker = (ScrollerNumberPicker) view.findViewById(R.id.minute_picker);

    right_text.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // A cancel counts only for the showing it was pressed in; show resets isCancel.
        if (!isCancel) {
          isCancel = false;
          String text = "";
          // The day wheel holds a single entry, so comparing it with the today label decides which
          // date prefix is used.
          if (date_picker.getSelectedText().equalsIgnoreCase(
              getContext().getResources().getString(R.string.today))) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // An hour of "09" and a minute of "30" give the date followed by " 09:30:00".
            text = sdf.format(date) + " " + hour_picker.getSelectedText()
                + ":" + minute_picker.getSelectedText() + ":00";
          } else {
            // One day: 1000*60*60*24 = 86,400,000 ms, added to now to get tomorrow's date.
            Long tomorrowTime = 1000 * 60 * 60 * 24l;
            Date date = new Date(System.currentTimeMillis() + tomorrowTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            text = sdf.format(date) + " " + hour_picker.getSelectedText()
                + ":" + minute_picker.getSelectedText() + ":00";
          }
          selectText = text;
        }
        // Dismissing runs the dismiss listener set in show, after selectText has been updated.
        if (popWindow != null && popWindow.isShowing()) {
          popWindow.dismiss();
        }
      }
    });
    left_text.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Makes a confirm later in the same showing skip writing selectText.
        isCancel = true;
        if (popWindow != null && popWindow.isShowing()) {
          popWindow.dismiss();
        }

      }
    });

    date_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
      @Override
      public void selecting(int id, String text) {
      }

      @Override
      public void endSelect(int id, String text) {
      }
    });

    // While scrolling and on release, the minute wheel is rebuilt for the hour shown; text that
    // CommonUtil.isNull rejects is ignored.
    hour_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
      @Override
      public void selecting(int id, String text) {
        if (!CommonUtil.isNull(text)) {
          setMinute(text, true);
        }

      }

      @Override
      public void endSelect(int id, String text) {
        if (!CommonUtil.isNull(text)) {
          setMinute(text, true);
        }
      }
    });
  }

  /**
   * Offers only "30" when it is now past half past and the hour is at or before the first listed
   * hour, or when the hour equals startHour; otherwise "00" and "30". Every call here passes
   * isToday true, so the reset below does not run. Example: at 10:45 with "11" first, picking 11
   * gives only 30 and picking 12 gives 00 and 30.
   */
  private void setMinute(String text, boolean isToday) {
    Date date = new Date(System.currentTimeMillis());
    int minute = date.getMinutes();
    ArrayList<String> minutes = new ArrayList<String>();
    if (minute > 30
        && Integer.parseInt(text) <= Integer.parseInt(hour_picker
        .getItemText(0))) {
      minutes.add("30");
    } else {
      minutes.add("00");
      minutes.add("30");
    }
    if (!isToday) {
      minutes.clear();
      minutes.add("00");
      minutes.add("30");
    }
    // Compared as a number, so a padded hour such as "09" matches startHour 9.
    if (Integer.parseInt(text) == startHour) {
      minutes.clear();
      minutes.add("30");
    }
    minute_picker.setData(minutes);
    // Selection returns to the first minute each time the list is replaced.
    minute_picker.setDefault(0);
  }

  /**
   * Fills all three wheels from the clock. Once the current hour reaches endHour only tomorrow is
   * offered, with every hour from startHour to endHour; otherwise today, or tomorrow when
   * isTodayDish is false, with hours from the next whole hour.
   */
  private void setDatas(boolean isDate, boolean isHour) {
    Date date = new Date(System.currentTimeMillis());

    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> hours = new ArrayList<String>();
    ArrayList<String> minutes = new ArrayList<String>();
    if (date.getHours() >= endHour) {
      if(isTodayDish){
        dates.add(getContext().getResources().getString(
                R.string.tomrrow));
      } else {
        dates.add(getContext().getResources().getString(
                R.string.tomrrow));
      }

      // i + 1 > startHour keeps i >= startHour; hours under 10 get a leading zero, while endHour
      // is appended unpadded. Example: startHour 9 and endHour 21 give "09" through "20", then
      // "21".
      for (int i = 0; i < endHour; i++) {
        if (i + 1 > startHour) {
          if (i < 10) {
            hours.add("0" + i);
          } else {
            hours.add(i + "");
          }
        }

      }
      hours.add(endHour + "");
      if (date.getHours() == startHour) {
        minutes.add("30");
      } else if (Integer.parseInt(hours.get(0)) == startHour) {
        minutes.add("30");
      } else {
        minutes.add("00");
        minutes.add("30");
      }

    } else {
      if(isTodayDish){
        dates.add(getContext().getResources().getString(
                R.string.today));
      } else {
        dates.add(getContext().getResources().getString(
                R.string.tomrrow));
      }
      // When the next hour is endHour itself, today offers only endHour; with endHour 21 at 20:10
      // the list is just "21".
      if (date.getHours() + 1 == endHour && isTodayDish) {
        hours.add(endHour + "");
      } else {
        for (int i = 0; i < endHour; i++) {
          if (i + 1 > startHour) {
            // Either way the bound is the current hour plus one, so at 10:05 or 10:50 today's list
            // starts at 11; for tomorrow every hour from startHour stays.
            if (i >= (date.getMinutes() >= 30 ? date.getHours() + 1 : date
                .getHours() + 1) || !isTodayDish) {
              if (i < 10) {
                hours.add("0" + i);
              } else {
                hours.add(i + "");
              }
            }
          }

        }
        hours.add(endHour + "");
      }
      // Before half past, the minutes follow the first listed hour, as setMinute gives them.
      if (date.getMinutes() < 30) {
        if (date.getHours() == startHour) {
          minutes.clear();
          minutes.add("30");
        } else {
          minutes.add("00");
          minutes.add("30");
        }
        if (Integer.parseInt(hours.get(0)) == startHour) {
          minutes.clear();
          minutes.add("30");
        } else {
          minutes.clear();
          minutes.add("00");
          minutes.add("30");
        }
      } else {
        // From half past on, the minute wheel offers only 30.
        minutes.add("30");
      }
    }
    date_picker.setData(dates);
    hour_picker.setData(hours);
    minute_picker.setData(minutes);

    // Each wheel starts on its first entry, which matches the minute list built for the first
    // hour.
    date_picker.setDefault(0);
    hour_picker.setDefault(0);
    minute_picker.setDefault(0);
  }

  @SuppressWarnings("deprecation")
  public void show() {
    isCancel = false;
    // Wheel data is rebuilt from the clock on every show, so hours that have since passed drop
    // out.
    setDatas(true, true);
    WindowManager wm = (WindowManager) getContext().getSystemService(
        Context.WINDOW_SERVICE);
    // A new window is made on each show and gets the current onDismissListener, so that listener
    // must be set before show.
    popWindow = new PopupWindow(getContext());
    popWindow.setWidth(wm.getDefaultDisplay().getWidth());
    // Full display width and a third of its height, read through the deprecated Display getters.
    popWindow.setHeight(wm.getDefaultDisplay().getHeight() / 3);
    popWindow.setContentView(view);
    popWindow.setFocusable(true);

    popWindow.setAnimationStyle(R.style.share_dialog_style);
    popWindow.setOutsideTouchable(false);
    popWindow.setOnDismissListener(onDismissListener);
    // 实例化一个ColorDrawable颜色为半透明
    ColorDrawable cd = new ColorDrawable(getResources().getColor(
        R.color.touming));
    popWindow.setBackgroundDrawable(cd);
    popWindow.update();
    // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the window that
    // holds this view.
    popWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
  }

  public String getSelectText() {
    return selectText;
  }


  public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
    this.onDismissListener = onDismissListener;
  }

}
