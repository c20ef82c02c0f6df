/*
 * Second step of registration: after RegisterActivity has verified the code, the user picks a
 * password, which is sent with the mobile number and temporary token carried in the starting
 * intent. onClick either validates the two password fields or opens the user agreement. register
 * PUTs the JSON body with the temporary token and shows a loading view until the reply is handled
 * inside MyPost.post. On a reply marked as a successful login it sets RESULT_OK when the isOrder
 * extra is true and calls CommonUtil.clearRegActivity; any other reply gets a failure toast.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.R;
import com.melvono.cook.domain.LoginResponse;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_password;
    private EditText et_confirm_password;
    private Button btn_next_register;
    private ProgressLayout dialog;
    private TextView tv_user_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        // Registered with CommonUtil like RegisterActivity, ahead of the clearRegActivity call on
        // success.
        CommonUtil.addRegActivity(this);
        et_password = (EditText)findViewById(R.id.et_password);
        et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
        btn_next_register = (Button)findViewById(R.id.btn_next_register);
        tv_user_xieyi = (TextView) findViewById(R.id.tv_user_xieyi);
        btn_next_register.setOnClickListener(this);
        tv_user_xieyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_register:
                // Empty password, then empty confirmation, then mismatch: the first failing check
                // shows its alert and nothing is sent.
                if (CommonUtil.isNull(et_password.getText().toString())) {
                    showAlert(getString(R.string.addr_input) + getString(R.string.set_password));
                } else if (CommonUtil.isNull(et_confirm_password.getText().toString())) {
                    showAlert(getString(R.string.addr_input) + getString(R.string.confirm_password));
                } else if (!et_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                    showAlert(getString(R.string.confirm_password_not_equal));
                } else {
                    // The number and token were put into the intent by RegisterActivity after a
                    // successful code check.
                    register(getIntent().getStringExtra("mobilePhone"), et_password.getText().toString());
                }
                break;
            case R.id.tv_user_xieyi:
                Intent intent = new Intent(this, HtmlActivity.class);
                intent.putExtra("linkUrl", "http://service.example/res/html/protocol.html");
                intent.putExtra("title", getString(R.string.user_xieyi));
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    private void register(String userName, String password) {

        this.dialog = showLoading();
        this.dialog.show();
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("PUT");
        request.setUrl("https://service.example/cook/api/v1/session/register");
        // Sends the temporary token from the code check in place of an access token.
        request.setTempToken(getIntent().getStringExtra("tempToken"));
        JSONObject param = new JSONObject();
        param.put("mobilePhone", userName);
        param.put("password", password);
        request.setRequestParams(param.toJSONString());

        new Sender().send(request, new ResponseHandler() {

            @Override
            public void onSuccess(final String responseJson, HttpBaseRequest httpRequest) {
                MyPost.post(new Runnable() {
                    // 在非主线程中，禁止操作界面相关的对象,如：Dialog.所以，更新UI的工作，需要交给主线程去处理
                    @Override
                    public void run() {

                        // The reply is parsed as a LoginResponse; only its isLoginSuccess flag is
                        // read.
                        LoginResponse loginResponse = JSON.parseObject(responseJson, LoginResponse.class);
                        boolean isLogin = loginResponse.isLoginSuccess();

                        if (isLogin) {
                            // isOrder was copied from RegisterActivity's own intent, so the result
                            // is set only in that case.
                            if (getIntent().getBooleanExtra("isOrder", false)) {
                                setResult(RESULT_OK);
                            }
                            CommonUtil.clearRegActivity();
                        } else {
                            showToast(getString(R.string.get_data_fail));
                        }
                        // Dismissed on both branches, so the loading view does not stay up after a
                        // reply.
                        dismissDialog(dialog);
                    }
                });
            }

            @Override
            public void onError(HttpBaseRequest request, final ResponseException e) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the exception text when present, otherwise the generic failure
                        // string.
                        showAlert(CommonUtil.isNull(e.getMessage())? getString(R.string.get_data_fail):e.getMessage());
                        dismissDialog(dialog);
                    }
                });
            }
        });
    }

}
