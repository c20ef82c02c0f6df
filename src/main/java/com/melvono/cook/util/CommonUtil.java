/*
 * Static helpers shared across screens: two registries of open activities that can be finished in
 * bulk, blank checks treating whitespace and the text "null" as empty, unit and coordinate
 * conversions, date reformatting and alert dialogs. The activity lists hold state for the whole
 * process, so each add stays referenced until the matching clear runs. Every dialog helper casts
 * its context to Activity and shows nothing once that activity is finishing.
 */
package com.melvono.cook.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melvono.cook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonUtil {

	/**
	 * Static lists keep strong references to every added activity until clearing finishes them and
	 * empties their list.
	 */
	public static List<Activity> actList=new ArrayList<Activity>();
	/**
	 * A second registry, finished and emptied on its own by clearRegActivity.
	 */
	public static List<Activity> regList=new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		actList.add(activity);
	}
	public static void addRegActivity(Activity activity) {
		regList.add(activity);
	}
	public static void clearActivity() {
		// finish does not take the activity out of this list, so the list is cleared afterwards.
		for (Activity activity : actList) {
			activity.finish();
		}
		actList.clear();
	}
	public static void clearRegActivity() {
		for (Activity activity : regList) {
			activity.finish();
		}
		regList.clear();
	}

	/**
	 * Trims before comparing, so null, "", "   " and " null " all count as empty, while "NULL"
	 * does not, since the comparison is case-sensitive.
	 */
	public static boolean isNull(String s) {
		if (s == null || "".equals(s.trim()) || "null".equals(s.trim())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Only Strings are checked for content; a null Object counts as empty, as in the String
	 * overload.
	 */
	public static boolean isNull(Object s) {
		if (s != null) {
			if(s instanceof String){
				return isNull((String) s);
			}else {
				return false;
			}
		} else {
			return true;
		}
	}
	/**
	 * 获取分辨率适配参数
	 *
	 * @param value
	 * @param context
	 */
	public static int dp2px(int value, Context context) {
		// Multiplies by the display density and truncates: 10 dp at density 1.5 gives 15 px, and 3
		// dp at 1.5 gives 4.5, cut to 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	/**
	 * 坐标点的获取
	 *
	 */
	public static GeoPoint getGeoPoint(double lat, double lon){
		// Degrees are scaled to integer millionths, so latitude 30.5 becomes 30500000; the cast
		// drops any finer digits.
		GeoPoint point = new GeoPoint((int)(lat * 1E6), (int) (lon * 1E6));
		return point;
	}

	/**
	 * 日期格式
	 *
	 */
	public static String getDateFormat(String timestamp){
		String time = timestamp;
		// Blank input, as isNull defines it, yields an empty string.
		if (isNull(timestamp)) {
			time ="";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			try {
				// Parsing and formatting with one pattern normalizes the text and swaps the T for
				// a space, giving yyyy-MM-dd HH:mm:ss; the default lenient parse rolls
				// out-of-range fields over, and on a parse failure the input is returned
				// unchanged.
				time = sdf.format(sdf.parse(timestamp)).replace("T", " ");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	/**
	 * 日期格式
	 *
	 */
	public static String getDateFormat(Date date){
		// Keeps the literal T separator, unlike the String overload, so its output is the form
		// that overload expects as input.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String dateStr=sdf.format(date);
		return dateStr;
	}

	/**
	 * 提示框
	 *
	 */
	public static void showAlert(String msg,Context conext){
		AlertDialog.Builder builder = new AlertDialog.Builder(conext);
		builder.setMessage(msg);
		// A null listener makes the button just dismiss the dialog.
		builder.setPositiveButton(R.string.btn_sure,null);
		// The cast requires an Activity context; a finishing activity gets no dialog.
		if(!((Activity)conext).isFinishing()){
			builder.create().show();
		}
	}

	/**
	 * 提示框
	 *
	 */
	public static void showAlert(String msg,Context conext,DialogInterface.OnClickListener onclick){
		AlertDialog.Builder builder = new AlertDialog.Builder(conext);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.btn_sure,onclick);
		if(!((Activity)conext).isFinishing()){
			builder.create().show();
		}
	}

	/**
	 * 提示框
	 *
	 */
	public static void showAlert(Context conext, int msgId, DialogInterface.OnClickListener onclick){
		AlertDialog.Builder builder = new AlertDialog.Builder(conext);
		builder.setMessage(msgId);
		// Cancel only dismisses; onclick runs for the confirm button alone.
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.setPositiveButton(R.string.btn_sure,onclick);
		if(!((Activity)conext).isFinishing()){
			builder.create().show();
		}
	}

	public interface onDialogClick{
		void onLeft();
		void onRight();
	}
	/**
	 * 提示框
	 *
	 */
	public static void showAlert(Context conext,String title, String[] btnTxt, final onDialogClick onclick){
		AlertDialog.Builder builder = new AlertDialog.Builder(conext);
		builder.setMessage(title);
		// btnTxt must hold at least two labels: index 0 labels the negative button that calls
		// onLeft, index 1 the positive button that calls onRight.
		builder.setNegativeButton(btnTxt[0], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onclick.onLeft();
			}
		});
		builder.setPositiveButton(btnTxt[1], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onclick.onRight();
			}
		});
		if(!((Activity)conext).isFinishing()){
			builder.create().show();
		}
	}
}
