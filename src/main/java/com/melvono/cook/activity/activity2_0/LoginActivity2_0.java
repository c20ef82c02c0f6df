/*
 * Signs a user in with a phone number and a second field that holds either an SMS code or a
 * password, chosen by two tabs. onCreate wires every clickable view to onClick, then simulates a
 * tap on the code tab, so the screen opens in code mode. Requesting a code posts the phone number,
 * and a 200 reply starts a 60-second TimeCount that locks the button and the phone field. The
 * login button checks both fields and posts them to verifyCodeEntry. On success the user is stored
 * with User.login, RESULT_OK is returned when the screen was opened with isOrder, and the activity
 * finishes.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.activity.ForgetPasswordActivity;
import com.melvono.cook.activity.RegisterActivity;
import com.melvono.cook.domain.LoginResponse;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.BaseResponseEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2_0 extends BaseActivity implements View.OnClickListener {

	/**
	 * et_reg_code holds the SMS code or the password, depending on isCodeLogin.
	 */
	private EditText et_user_name, et_reg_code;
	private Button btn_reg_code, btn_user_login;
	private TextView forget_password, user_register, code_login, password_login;
	private ProgressLayout dialog;
	/**
	 * Only changes the hint, the button text, the input type and the wording of the missing-field
	 * alert; the login request is built the same way in both modes.
	 */
	private boolean isCodeLogin = false;
	/**
	 * A new timer replaces this one after each successful code send.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		CommonUtil.addRegActivity(this);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_reg_code = (EditText) findViewById(R.id.et_reg_code);
		btn_reg_code = (Button) findViewById(R.id.btn_reg_code);
		btn_user_login = (Button) findViewById(R.id.btn_user_login);
		forget_password = (TextView) findViewById(R.id.forget_password);
		user_register = (TextView) findViewById(R.id.user_register);
		code_login = (TextView) findViewById(R.id.code_login);
		password_login = (TextView) findViewById(R.id.password_login);
		btn_reg_code.setOnClickListener(this);
		btn_user_login.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		user_register.setOnClickListener(this);
		code_login.setOnClickListener(this);
		password_login.setOnClickListener(this);
		// Hidden here, but the performClick below makes it visible again straight away.
		btn_reg_code.setVisibility(View.GONE);
		// Runs the code_login branch of onClick at once, so the screen always starts in code-login
		// mode with a numeric second field.
		code_login.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_code:
			// Only emptiness is checked; the number's format is left to the server.
			if (!CommonUtil.isNull(et_user_name.getText().toString())) {
				sendRegCode(et_user_name.getText().toString());
			} else {
				showAlert(getString(R.string.addr_input)
						+ getString(R.string.user_name));
			}
			break;
		case R.id.btn_user_login:
			if (CommonUtil.isNull(et_user_name.getText().toString())) {
				showAlert(getString(R.string.addr_input)
						+ getString(R.string.user_name));
			} else if (CommonUtil.isNull(et_reg_code.getText().toString())) {
				// The alert names the second field by the current mode, e.g. the code label when
				// isCodeLogin is true.
				showAlert(getString(R.string.addr_input)
						+ (isCodeLogin ? getString(R.string.reg_code)
								: getString(R.string.et_password)));

			} else {
				login(et_user_name.getText().toString(),
						et_reg_code.getText().toString());
			}
			break;
		case R.id.forget_password:

			Intent intent = new Intent(LoginActivity2_0.this,
					ForgetPasswordActivity.class);
			// The isOrder flag this screen received is passed on to the next screen, defaulting to
			// false.
			intent.putExtra("isOrder", getIntent().getBooleanExtra("isOrder",
					false));
			startActivity(intent);
			break;
		case R.id.user_register:
			Intent intent2 = new Intent(LoginActivity2_0.this,
					RegisterActivity.class);
			intent2.putExtra("isOrder", getIntent().getBooleanExtra("isOrder",
					false));
			startActivity(intent2);
			break;
		case R.id.code_login:
			et_reg_code.setHint(getString(R.string.reg_code));
			btn_user_login.setText(getString(R.string.code_login));
			isCodeLogin = true;
			forget_password.setVisibility(View.GONE);
			btn_reg_code.setVisibility(View.VISIBLE);
			code_login.setTextColor(getResources().getColor(
					R.color.tab_selected_color));
			password_login.setTextColor(getResources().getColor(
					R.color.tab_text_color));
			// The code tab accepts digits only, and this also removes the password masking set by
			// the other tab.
			et_reg_code.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.password_login:
			et_reg_code.setHint(getString(R.string.et_password));
			btn_user_login.setText(getString(R.string.user_login));
			isCodeLogin = false;
			forget_password.setVisibility(View.VISIBLE);
			btn_reg_code.setVisibility(View.GONE);
			code_login.setTextColor(getResources().getColor(
					R.color.tab_text_color));
			password_login.setTextColor(getResources().getColor(
					R.color.tab_selected_color));
			// The password class plus variation masks what is typed.
			et_reg_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		default:
			break;
		}
	}

	private void login(String mobilePhone, String verifyCode) {
		// dialog is shared with sendRegCode, and each request replaces it.
		dialog = showLoading();
		dialog.show();
		JSONObject postBody = new JSONObject();
		try {
			postBody.put("mobilePhone", mobilePhone);
			postBody.put("verifyCode", verifyCode);

			HttpManager.getInstance().verifyCodeEntry(postBody,
					new HttpListener() {
						@Override
						public void success(String jsonResponse) {
							dismissDialog(dialog);
							LoginResponse loginResponse = JSON.parseObject(
									jsonResponse, LoginResponse.class);
							// An empty body parses to null and counts as a failed login.
							boolean isLogin = loginResponse != null && loginResponse.isLoginSuccess();
							if (isLogin) {
								User.login(loginResponse.result);
								showToast(getString(R.string.login_successful));

								// Only callers that set isOrder get RESULT_OK back.
								if (getIntent().getBooleanExtra("isOrder",
										false)) {
									setResult(RESULT_OK);
								}
								finish();
							} else {
								showToast(getString(R.string.login_fail));
							}
						}

						@Override
						public void error(Exception e, String msg) {
							// Shows the exception's own message when it has one, and the generic
							// login-failure text otherwise.
							showAlert(CommonUtil.isNull(e.getMessage()) ? getString(R.string.login_fail)
									: e.getMessage());
							dismissDialog(dialog);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendRegCode(String phone) {
		dialog = showLoading();
		dialog.show();
		JSONObject postBody = new JSONObject();
		try {
			// If put fails, the request is still sent with whatever the body holds.
			postBody.put("mobilePhone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().post(postBody, Constants.VALIDATE_CODE,
				new HttpListener() {
					@Override
					public void success(String jsonResponse) {
						dismissDialog(dialog);
						BaseResponseEntity base = JSON.parseObject(
								jsonResponse, BaseResponseEntity.class);
						// A null parse result or any code other than 200 leads to the failure
						// toast, and no countdown starts.
						if (base != null && base.code == 200) {
							btn_reg_code.setEnabled(false);
							// 60000 ms in total with a tick every 1000 ms, so the button counts
							// down about once a second for a minute.
							time = new TimeCount(60000, 1000);
							time.start();
						} else {
							toast("发送验证码失败");
						}
					}

					@Override
					public void error(Exception e, String msg) {
						dismissDialog(dialog);
						toast("发送验证码失败");
					}
				});
	}

	/**
	 * Inner class so the callbacks can reach the activity's views and resources.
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
			// The phone field stays locked during the countdown, so the number cannot change while
			// a code is pending.
			et_user_name.setEnabled(false);
			// Whole seconds left by integer division, e.g. 42500 ms gives 42 followed by the
			// seconds suffix.
			btn_reg_code.setText(millisUntilFinished / 1000
					+ getResources().getString(R.string.miao));
		}
	}
}
