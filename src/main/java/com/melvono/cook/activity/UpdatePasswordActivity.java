/*
 * Lets a signed-in user change the password by sending the old and new values with the access
 * token supplied by BaseActivity. onClick checks the three fields and calls updatePassword, which
 * PUTs a JSON body, shows a loading view and handles the reply inside MyPost.post. Success only
 * shows a confirmation toast and closes the loading view; the screen stays open. Unlike the
 * registration screens, it does not register with CommonUtil.
 */
package com.melvono.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.R;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText old_password;
    private EditText new_password;
    private EditText et_confirm_password;
    private Button btn_sure;
    private ProgressLayout dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
        // old_password is bound to the et_password view id.
        old_password = (EditText)findViewById(R.id.et_password);
        new_password = (EditText)findViewById(R.id.new_password);
        et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
        btn_sure = (Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if (CommonUtil.isNull(old_password.getText().toString())) {
                showAlert(getString(R.string.addr_input) + getString(R.string.old_password));
            } else if (CommonUtil.isNull(new_password.getText().toString())) {
                showAlert(getString(R.string.addr_input) + getString(R.string.new_password));
            } else if (old_password.getText().toString().equals(new_password.getText().toString())) {
                showAlert(getString(R.string.password_not_equal));
            } else if (!new_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                showAlert(getString(R.string.confirm_password_not_equal));
            } else if (CommonUtil.isNull(et_confirm_password.getText().toString())) {
				showAlert(getString(R.string.addr_input) + getString(R.string.confirm_password));
            } else {
                // By this point the confirmation equals the new password, so sending it as
                // newPassword sends the new value.
                updatePassword(old_password.getText().toString(), et_confirm_password.getText().toString());
            }
			break;
		default:
			break;
			
		}
	}
	
	private void updatePassword(String oldPassword, String newPassword) {

		this.dialog = showLoading();
		this.dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("PUT");
        // Uses the logged-in access token, not the temporary token used by the registration and
        // reset screens.
        request.setAccessToken(getAccessToken());
		request.setUrl("https://service.example/cook/api/v1/session/password/update");
		JSONObject param = new JSONObject();
		param.put("oldPassword", oldPassword);
		param.put("newPassword", newPassword);
		request.setRequestParams(param.toJSONString());
		
		new Sender().send(request, new ResponseHandler() {

			@Override
			public void onSuccess(final String responseJson, HttpBaseRequest httpRequest) {
				MyPost.post(new Runnable() {
					// 在非主线程中，禁止操作界面相关的对象,如：Dialog.所以，更新UI的工作，需要交给主线程去处理
					@Override
					public void run() {
						showToast(getString(R.string.update_pass_success));
						dismissDialog(dialog);
					}
				});
			}

			@Override
			public void onError(HttpBaseRequest request, final ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// Falls back to the generic failure string when the exception has no
						// message.
						showAlert(CommonUtil.isNull(e.getMessage())? getString(R.string.get_data_fail):e.getMessage());
						dismissDialog(dialog);
					}
				});
			}
		});
	}

}
