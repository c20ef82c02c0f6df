/*
 * Base activity that the app's screens extend. onCreate sets up a title-less window, a private
 * preferences file holding two boolean flags, and mContext. The other methods offer toast, alert
 * and progress helpers and thin wrappers over the static User session. Subclasses read and write
 * the logged-in user only through these wrappers, so saveUserInfo has to run after a login before
 * getters such as getAccessToken return that user's data.
 */
package com.melvono.cook.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Toast;

import com.melvono.cook.R;
import com.melvono.cook.domain.LoginEntity;
import com.melvono.cook.domain.User;
import com.melvono.cook.domain.UserEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.ProgressLayout;

import de.greenrobot.event.EventBus;

public class BaseActivity extends Activity {
    protected Context mContext;
    protected final int TAG_CHANGE_ADDR = 2;
    protected final int RESULT_DELETE = 100;
    public static final String CACHE_NAME = "cook_cache";
    private static final String IS_TIPS = "isShowTips";
    private static final String IS_REFRESH = "isRefresh";
    /**
     * Backs the help-tip and refresh flags; it is set in onCreate, so the flag methods work only
     * after super.onCreate has run.
     */
    private SharedPreferences spf_tipcache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spf_tipcache = this.getSharedPreferences(
                "cook_dipscache", Context.MODE_PRIVATE);
        // The no-title request must come before setContentView; subclasses call super.onCreate
        // first and only then set their layout, which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the loading layout with the standard message but does not display it; callers call
     * show() themselves and dismiss it later.
     */
    public ProgressLayout showLoading() {
        ProgressLayout dialog = new ProgressLayout(this);
        dialog.setMessage(getString(R.string.loading_msg));
        return dialog;
    }

    public void showAlert(String msg) {
        CommonUtil.showAlert(msg, this);
    }

    public void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(int msgId) {
        Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
    }

    public void showAlert(String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.btn_sure, onClickListener);
        builder.create().show();
    }

    /**
     * The dialog cannot be closed with back or by tapping outside, so the user must press a
     * button; with isCancel the extra cancel button has no listener and only closes the dialog.
     */
    public void showAlert(String msg, DialogInterface.OnClickListener onClickListener, boolean isCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_sure, onClickListener);
        if (isCancel) {
            builder.setNegativeButton(R.string.btn_cancel, null);
        }
        builder.create().show();
    }

    public void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing() == true)
            dialog.dismiss();
    }
    public boolean isHelp(){
        return spf_tipcache.getBoolean(IS_TIPS, false);
    }
    /**
     * commit writes synchronously, so a following isHelp() read in any activity sees the new
     * value; unset, both flags read as false.
     */
    public void isHelp(boolean isHelp){
        spf_tipcache.edit().putBoolean(IS_TIPS, isHelp).commit();
    }



    public boolean isLoginOut() {
        return !User.isLogin();
    }



    /**
     * Same pattern as the help flag: a persisted boolean in the same preferences file, stored
     * under its own key.
     */
    public void isRefresh(boolean isRefresh){
        spf_tipcache.edit().putBoolean(IS_REFRESH,isRefresh).commit();
    }
    public boolean isRefresh(){
       return spf_tipcache.getBoolean(IS_REFRESH, false);
    }
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    public String getAddressName(){
        return getString(R.string.current_city);
    }
    public String getDeviceID(){
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    public String getAccessToken(){
        return User.cUser().accessToken;
    }
    public String getMobilePhone(){
        return User.cUser().mobilePhone;
    }
    public double getAccountBalance(){
        return User.cUser().accountBalance;
    }
    public String getNickName(){
        return User.cUser().nickName;
    }
    public String getAvatorUrl(){
        return User.cUser().avatorUrl;
    }
    public int getUserId(){
        return User.cUser().userId;
    }

    public  void saveUserAvator(final String avatorUrl){
        User.setUserAvatorUrl(avatorUrl);
    }
    public  void saveUserBalance(final int accountBalance){
        User.setUserBalance(accountBalance);
    }
    public  void setUserInfo(final int age,final int sex,final String nickName){
        User.setUserASN(age,sex,nickName);
    }
    /**
     * Stores a 1.x login answer as the current user; false when it carries no user.
     */
    public  boolean saveUserInfo(LoginEntity loginEntity){
        if (loginEntity == null || loginEntity.getUser() == null) {
            return false;
        }
        UserEntity entity = loginEntity.getUser();
        User user = new User();
        user.userId = entity.getUserID();
        user.mobilePhone = entity.getMobilePhone();
        user.nickName = entity.getNickName();
        user.avatorUrl = entity.getAvatorUrl();
        // The balance is cast to int, dropping any fraction, so 12.75 is stored as 12.
        user.accountBalance = (int) entity.getAccountBalance();
        user.age = entity.getAge();
        user.sex = entity.getSex();
        user.accessToken = loginEntity.getAccessToken();
        user.accessExpiredIn = loginEntity.getAccessExpiredIn();
        user.refreshToken = loginEntity.getRefreshToken();
        user.refreshExpiredIn = loginEntity.getRefreshExpiredIn();
        // The return value comes from User.isLogin() after the login call rather than from this
        // method's own checks, so it reflects whether User accepted the new session.
        User.login(user);
        return User.isLogin();
    }
    /**
     * Returns the manifest versionName, or the empty string if the package lookup throws.
     */
    protected String getAppVersion() {
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
