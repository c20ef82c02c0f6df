/*
 * Drives the first step of phone-number registration: the user enters a mobile number, asks the
 * server to send a verification code, then submits the number and code for checking. onClick
 * validates the fields and calls either sendRegCode or registerVerify. Each of these shows a
 * loading view stored in the shared dialog field, sends its request through Sender and does all
 * widget work inside MyPost.post callbacks. A successful send starts a TimeCount that locks the
 * code button and the number field for 60 seconds. A successful check yields a temporary token,
 * which is handed with the number and the incoming isOrder flag to SetPasswordActivity.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.R;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	// 注册
	private EditText et_user_name;
	private EditText et_reg_code;
	private Button btn_reg_code;
	private Button btn_next_register;
	/**
	 * Loading view of the most recent request; each request replaces it, and its callbacks dismiss
	 * whatever this field holds when they run.
	 */
	private ProgressLayout dialog;
	private TextView tv_user_xieyi;
	/**
	 * Countdown created anew after each successful code send.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Registers this activity with CommonUtil; the password screens later call
		// CommonUtil.clearRegActivity once the server reports success.
		CommonUtil.addRegActivity(this);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_reg_code = (EditText) findViewById(R.id.et_reg_code);
		btn_reg_code = (Button) findViewById(R.id.btn_reg_code);
		btn_next_register = (Button) findViewById(R.id.btn_next_register);
		tv_user_xieyi = (TextView) findViewById(R.id.tv_user_xieyi);
		btn_reg_code.setOnClickListener(this);
		btn_next_register.setOnClickListener(this);
		tv_user_xieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_code:
			if (CommonUtil.isNull(et_user_name.getText().toString())) {
				showAlert(getString(R.string.addr_input)
						+ getString(R.string.user_name));
			} else {
				sendRegCode(et_user_name.getText().toString());
			}
			break;
		// The number is checked before the code, so with both fields empty only the number prompt
		// is shown.
		case R.id.btn_next_register:
			if (CommonUtil.isNull(et_user_name.getText().toString())) {
				showAlert(getString(R.string.addr_input)
						+ getString(R.string.user_name));
			} else if (CommonUtil.isNull(et_reg_code.getText().toString())) {
				showAlert(getString(R.string.addr_input)
						+ getString(R.string.reg_code));
			} else {
				registerVerify(et_user_name.getText().toString(),
						et_reg_code.getText().toString());
			}
			break;
		// Opens the user agreement page in HtmlActivity, passing the page address and title as
		// extras.
		case R.id.tv_user_xieyi:
			Intent intent = new Intent(this, HtmlActivity.class);
			intent.putExtra("linkUrl",
					"http://service.example/res/html/protocol.html");
			intent.putExtra("title", getString(R.string.user_xieyi));
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	/**
	 * Sends the number and code as a JSON body by PUT; the result decides whether registration
	 * moves on to choosing a password.
	 */
	private void registerVerify(String userName, String userCode) {
		this.dialog = showLoading();
		this.dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("PUT");
		request.setUrl("http://service.example/cook/api/v1/session/verifyCode/register/verify");
		JSONObject param = new JSONObject();
		param.put("mobilePhone", userName);
		param.put("verifyCode", userCode);
		request.setRequestParams(param.toJSONString());

		new Sender().send(request, new ResponseHandler() {

			@Override
			public void onSuccess(final String responseJson,
					final HttpBaseRequest httpRequest) {
				MyPost.post(new Runnable() {
					// 在非主线程中，禁止操作界面相关的对象,如：Dialog.所以，更新UI的工作，需要交给主线程去处理
					@Override
					public void run() {
						// UserServiceHelper.verify pulls the temporary token out of the reply; an
						// empty result leaves the user on this screen with only the dialog
						// dismissed.
						String tempToken = UserServiceHelper.verify(responseJson);
						if (!CommonUtil.isNull(tempToken)) {
							Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
							intent.putExtra("tempToken", tempToken);
							intent.putExtra("mobilePhone", userName);
							// Passes on the isOrder flag this activity was started with,
							// defaulting to false, so SetPasswordActivity can set RESULT_OK in
							// that case.
							intent.putExtra(
									"isOrder",
									getIntent().getBooleanExtra(
											"isOrder", false));
							startActivity(intent);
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
						// Falls back to a generic failure text when the exception carries no
						// message.
						showAlert(CommonUtil.isNull(e.getMessage())? getString(R.string.get_data_fail):e.getMessage());
						dismissDialog(dialog);
					}
				});
			}
		});
	}

	/**
	 * Requests a code by GET with the number appended to the path, so the number itself forms the
	 * last path segment.
	 */
	private void sendRegCode(String mobilePhone) {
		this.dialog = showLoading();
		this.dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("GET");
		request.setUrl("http://service.example/cook/api/v1/session/verifyCode/"
				+ mobilePhone);

		new Sender().send(request, new ResponseHandler() {

			@Override
			public void onSuccess(final String responseJson, HttpBaseRequest httpRequest) {
				MyPost.post(new Runnable() {
					// 在非主线程中，禁止操作界面相关的对象,如：Dialog.所以，更新UI的工作，需要交给主线程去处理
					@Override
					public void run() {
						showToast(getString(R.string.send_reg_code_success));
						// Stays disabled until TimeCount.onFinish, which blocks repeated sends
						// during the 60-second wait.
						btn_reg_code.setEnabled(false);
						// 60000 ms in total with a tick every 1000 ms gives about 60 on-screen
						// updates.
						time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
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
						showAlert(CommonUtil.isNull(e.getMessage())? getString(R.string.send_reg_code_fail):e.getMessage());
						dismissDialog(dialog);
						// Re-enables the code button after a failed send so the user can retry at
						// once.
						btn_reg_code.setEnabled(true);
					}
				});
			}
		});
	}

	/**
	 * Countdown bound to this activity's widgets: each tick locks them and shows the remaining
	 * seconds, and the finish restores them.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_reg_code.setText(getString(R.string.btn_reg_code));
			btn_reg_code.setClickable(true);
			btn_reg_code.setEnabled(true);
			et_user_name.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_reg_code.setClickable(false);
			et_user_name.setEnabled(false);
			// Integer division truncates: 59999 ms left shows 59 and 999 ms shows 0, followed by
			// the miao string.
			btn_reg_code.setText(millisUntilFinished / 1000
					+ getResources().getString(R.string.miao));
		}
	}
}
