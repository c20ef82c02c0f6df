/*
 * Handles the first step of password recovery. The user enters a phone number, requests a
 * verification code, then submits the number and code. Successful verification yields a temporary
 * token that opens ResetPasswordActivity with the phone and the isOrder flag. Network callbacks
 * wrap their UI work in MyPost.post. After a code is sent, a 60-second countdown locks the code
 * button and the phone field.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText et_user_name;
    private EditText et_reg_code;
    private Button btn_reg_code;
    private Button btn_next_register;
    /**
     * Replaced each time a code is sent successfully.
     */
    private TimeCount time;
    /**
     * Shared by both requests; each request overwrites it and its own callback dismisses it.
     */
    private ProgressLayout dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        CommonUtil.addRegActivity(this);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_reg_code = (EditText) findViewById(R.id.et_reg_code);
        btn_reg_code = (Button) findViewById(R.id.btn_reg_code);
        btn_next_register = (Button) findViewById(R.id.btn_next_register);
        btn_reg_code.setOnClickListener(this);
        btn_next_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_reg_code:
            // An empty phone number shows the input prompt followed by the field label instead of
            // sending.
            if (!CommonUtil.isNull(et_user_name.getText().toString())) {
                sendRegCode(et_user_name.getText().toString());
            } else {
                showAlert(getString(R.string.addr_input)
                        + getString(R.string.user_name));
            }
            break;
        case R.id.btn_next_register:
            if (CommonUtil.isNull(et_user_name.getText().toString())) {
                showAlert(getString(R.string.addr_input)
                        + getString(R.string.user_name));
            } else if (CommonUtil.isNull(et_reg_code.getText().toString())) {
                showAlert(getString(R.string.addr_input)
                        + getString(R.string.reg_code));
            } else {
                // Reached only when both the phone and the code are non-empty.
                verify(et_user_name.getText().toString(), et_reg_code.getText()
                        .toString());
            }
            break;
        default:
            break;
        }

    }

    /**
     * Sends a PUT whose JSON body is built by concatenation. Each value goes through
     * JSON.toJSONString so it becomes a quoted, escaped string, for example abc becomes "abc".
     */
    private void verify(String userName, String userCode) {
        dialog = showLoading();
        dialog.show();
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("PUT");
        request.setUrl("http://service.example/cook/api/v1/session/verifyCode/forgetPassword/verify");
        request.setRequestParams("{\"mobilePhone\":" + JSON.toJSONString(userName)
                + ",\"verifyCode\":" + JSON.toJSONString(userCode) + "}");
        new Sender().send(request, new ResponseHandler() {
            @Override
            public void onSuccess(final String responseJson, HttpBaseRequest request) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        String tempToken = UserServiceHelper.verify(responseJson);
                        // An empty token only dismisses the dialog: no screen opens and no message
                        // is shown.
                        if(!CommonUtil.isNull(tempToken)){
                            Intent intent = new Intent(
                                    ForgetPasswordActivity.this,
                                    ResetPasswordActivity.class);
                            intent.putExtra("tempToken", tempToken);
                            intent.putExtra("mobilePhone", userName);
                            // Carries the caller's isOrder flag, defaulting to false, on to the
                            // reset screen.
                            intent.putExtra("isOrder", getIntent().getBooleanExtra("isOrder", false));
                            startActivity(intent);
                        }
                        dismissDialog(dialog);
                        
                    }
                });
            }

            @Override
            public void onError(HttpBaseRequest request,
                    final ResponseException e) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's message when there is one, otherwise a generic
                        // failure string.
                        showAlert(!CommonUtil.isNull(e.getMessage()) ? e
                                .getMessage() : getString(R.string.get_data_fail));
                        dismissDialog(dialog);
                    }
                });
            }
        });
    }

    /**
     * Sends a GET with the phone number appended to the path as the last segment.
     */
    private void sendRegCode(String mobilePhone) {
        dialog = showLoading();
        dialog.show();
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        request.setUrl("http://service.example/cook/api/v1/session/verifyCode/forgetPassword/"
                + mobilePhone);
        new Sender().send(request, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, HttpBaseRequest request) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.send_reg_code_success));
                        // Disabled at once, before the timer's first tick, so the button cannot be
                        // pressed twice.
                        btn_reg_code.setEnabled(false);
                        // 倒计时
                        time = new TimeCount(60000, 1000);
                        time.start();
                        dismissDialog(dialog);
                    }
                });
            }

            @Override
            public void onError(HttpBaseRequest request,
                    final ResponseException e) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlert(!CommonUtil.isNull(e.getMessage()) ? e
                                .getMessage() : getString(R.string.send_reg_code_fail));
                        dismissDialog(dialog);
                        // On failure the button is re-enabled so the user can try again without
                        // waiting.
                        btn_reg_code.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Locks the code button and phone field while counting, showing the seconds left; onFinish
     * restores the label and re-enables both.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_reg_code.setText(getString(R.string.btn_reg_code));
            btn_reg_code.setClickable(true);
            btn_reg_code.setEnabled(true);
            et_user_name.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_reg_code.setClickable(false);
            et_user_name.setEnabled(false);
            // Integer division truncates, so 59500 ms remaining shows 59 followed by the unit
            // string.
            btn_reg_code.setText(millisUntilFinished / 1000
                    + getResources().getString(R.string.miao));

        }
    }
}
