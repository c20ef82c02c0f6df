/*
 * Runs a login screen that switches between SMS-code login and password login, with one field,
 * et_reg_code, holding either the code or the password. onCreate wires every clickable view to
 * onClick and simulates a tap on the code tab, so the screen opens in code mode. The isCodeLogin
 * flag, set only by the two tab cases, decides which endpoint and JSON key login uses. Network
 * replies arrive through ResponseHandler and are handed to MyPost.post before they touch views.
 * Both requests store their loading indicator in the shared dialog field, and a successful code
 * request starts a TimeCount that locks the send button for sixty seconds.
 */
package com.melvono.cook.activity;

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
import com.melvono.cook.domain.LoginEntity;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	
	private EditText et_user_name;
	private EditText et_reg_code;
	private Button btn_reg_code;
	
	private Button btn_user_login;
	private TextView forget_password;
	private TextView user_register;
	
	private TextView code_login;
	private TextView password_login;
	
	private ProgressLayout dialog;
	
	/**
	 * Read by login to pick the endpoint and field name, and by the empty-field alert to name the
	 * missing input.
	 */
	private boolean isCodeLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		CommonUtil.addRegActivity(this);
		
		et_user_name = (EditText)findViewById(R.id.et_user_name);
		et_reg_code = (EditText)findViewById(R.id.et_reg_code);
		btn_reg_code = (Button)findViewById(R.id.btn_reg_code);
		
		btn_user_login = (Button)findViewById(R.id.btn_user_login);
		forget_password = (TextView)findViewById(R.id.forget_password);
		user_register = (TextView)findViewById(R.id.user_register);
		
		code_login = (TextView)findViewById(R.id.code_login);
		password_login = (TextView)findViewById(R.id.password_login);
		
		btn_reg_code.setOnClickListener(this);
		btn_user_login.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		user_register.setOnClickListener(this);
		code_login.setOnClickListener(this);
		password_login.setOnClickListener(this);
		
		// The send button starts hidden; the performClick below goes through onClick's code_login
		// case, which shows it again and sets code mode as the starting state.
		btn_reg_code.setVisibility(View.GONE);
		code_login.performClick();
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_code:
			if (!CommonUtil.isNull(et_user_name.getText().toString())) {
				sendRegCode(et_user_name.getText().toString());
			}else {
				showAlert(getString(R.string.addr_input)+getString(R.string.user_name));
			}
			break;
		case R.id.btn_user_login:
			if(!CommonUtil.isNull(et_user_name.getText().toString())){
				if(!CommonUtil.isNull(et_reg_code.getText().toString())){
					login(et_user_name.getText().toString(),et_reg_code.getText().toString());
				}else {
					// The alert names the input the current mode expects; in password mode it
					// joins addr_input with et_password.
					showAlert(getString(R.string.addr_input)+(isCodeLogin ? getString(R.string.reg_code) : getString(R.string.et_password)));
				}
			}else {
				showAlert(getString(R.string.addr_input)+getString(R.string.user_name));
			}
			break;
		case R.id.forget_password:
			Intent forgetIntent = new Intent(this, ForgetPasswordActivity.class);
			// The isOrder flag is copied from this screen's own intent, defaulting to false, so
			// the next screen gets the same flag.
			forgetIntent.putExtra("isOrder", getIntent().getBooleanExtra("isOrder", false));
			startActivity(forgetIntent);
			break;
		case R.id.user_register:
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			registerIntent.putExtra("isOrder", getIntent().getBooleanExtra("isOrder", false));
			startActivity(registerIntent);
			break;
		case R.id.code_login:
			et_reg_code.setHint(getString(R.string.reg_code));
			btn_user_login.setText(getString(R.string.code_login));
			isCodeLogin = true;
			forget_password.setVisibility(View.GONE);
			btn_reg_code.setVisibility(View.VISIBLE);
				
			code_login.setTextColor(getResources().getColor(R.color.tab_selected_color));
			password_login.setTextColor(getResources().getColor(R.color.tab_text_color));
			// In code mode the secret field takes digits only; the password case below switches it
			// back to masked text.
			et_reg_code.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.password_login:
			et_reg_code.setHint(getString(R.string.et_password));
			btn_user_login.setText(getString(R.string.user_login));
			isCodeLogin = false;
			forget_password.setVisibility(View.VISIBLE);
			btn_reg_code.setVisibility(View.GONE);
			
			code_login.setTextColor(getResources().getColor(R.color.tab_text_color));
			password_login.setTextColor(getResources().getColor(R.color.tab_selected_color));
			et_reg_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		}
	}
	
	/**
	 * userCode is the verification code or the password, depending on isCodeLogin when the tap
	 * happened.
	 */
	private void login(String userName,String userCode){
		dialog = showLoading();
		dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("POST");
		if (isCodeLogin) {
			request.setUrl("https://cook-api.example/cook/api/v1/session/login");
			// JSON.toJSONString wraps each value in quotes and escapes it, so user input cannot
			// break the hand-built JSON; clientTypeCD is a fixed literal.
			request.setRequestParams("{\"mobilePhone\":"+JSON.toJSONString(userName)+",\"verifyCode\":"+JSON.toJSONString(userCode)+",\"deviceID\":"+JSON.toJSONString(getDeviceID())+",\"clientTypeCD\":\"D06B01\"}");
		}else {
			request.setUrl("https://cook-api.example/cook/api/v1/session/login/password");
			request.setRequestParams("{\"mobilePhone\":"+JSON.toJSONString(userName)+",\"password\":"+JSON.toJSONString(userCode)+",\"deviceID\":"+JSON.toJSONString(getDeviceID())+",\"clientTypeCD\":\"D06B01\"}");
		}
		new Sender().send(request, new ResponseHandler() {

			@Override
			public void onSuccess(final String responseJson,	HttpBaseRequest request) {
				// Reposted through MyPost.post before touching views or starting activities.
				MyPost.post(new Runnable() {
					
					@Override
					public void run() {
						LoginEntity entity = UserServiceHelper.login(responseJson);
						// A non-empty temp token means the account still needs a password, so
						// SetPasswordActivity receives the token and phone number while this
						// screen stays open; the dialog is dismissed after either branch.
						if (entity != null && !CommonUtil.isNull(entity.getTempToken())) {
							Intent setPswIntent = new Intent(LoginActivity.this, SetPasswordActivity.class);
							setPswIntent.putExtra("tempToken", entity.getTempToken());
							setPswIntent.putExtra("mobilePhone", userName);
							startActivity(setPswIntent);
						}else {
							// entity may be null here; the boolean from saveUserInfo alone chooses
							// the success or failure toast.
							boolean isLogin = saveUserInfo(entity);
							if (isLogin) {
								showToast(getString(R.string.login_successful));
								// When the screen was opened with isOrder, RESULT_OK tells the
								// caller that login succeeded before this screen finishes.
								if (getIntent().getBooleanExtra("isOrder", false)) {
									setResult(RESULT_OK);
								}
								finish();
							}else {
								showToast(getString(R.string.login_fail));
							}
						}
						dismissDialog(dialog);
					}
				});
				
			}

			@Override
			public void onError(HttpBaseRequest request, final ResponseException e) {
				MyPost.post(new Runnable() {
					
					@Override
					public void run() {
						// The server's message is shown if non-empty; otherwise login_fail is
						// shown.
						showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.login_fail));
						dismissDialog(dialog);
					}
				});
				
			}
		});
	}
	
	/**
	 * Holds the running countdown; each successful code request replaces it with a new one.
	 */
	private TimeCount time;
	
	private void sendRegCode(String mobilePhone) {
		dialog = showLoading();
		dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("GET");
		// The phone number is appended as the last path segment.
		request.setUrl("http://cook-api.example/cook/api/v1/session/verifyCode/"+mobilePhone);
		new Sender().send(request, new ResponseHandler() {

			@Override
			public void onSuccess(String responseJson,	HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					
					@Override
					public void run() {
						showToast(getString(R.string.send_reg_code_success));
						// The button is disabled here; the timer keeps it locked and onFinish
						// enables it again.
						btn_reg_code.setEnabled(false);
						time = new TimeCount(60000, 1000);
						time.start();
						dismissDialog(dialog);
						
					}
				});
				
			}

			@Override
			public void onError(HttpBaseRequest request, final ResponseException e) {
				MyPost.post(new Runnable() {
					
					@Override
					public void run() {
						showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.send_reg_code_fail));
						dismissDialog(dialog);
						// On failure the button is enabled again so the user can retry at once.
						btn_reg_code.setEnabled(true);
					}
				});
				
			}
		});
	}
	
	/**
	 * Counts down from the 60000 ms and 1000 ms step given by sendRegCode, showing the seconds
	 * left on the button and freezing the phone field until it ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and makes both the button and the phone field usable again.
			btn_reg_code.setText(getString(R.string.btn_reg_code));
			btn_reg_code.setClickable(true);
			btn_reg_code.setEnabled(true);
			et_user_name.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_reg_code.setClickable(false);
			et_user_name.setEnabled(false);
			// Integer division gives whole seconds; 42500 ms left shows 42 followed by the miao
			// string.
			btn_reg_code.setText(millisUntilFinished / 1000+ getResources().getString(R.string.miao));
		}
	}
}
