/*
 * Edits the logged-in user's profile (nickname, age, sex) and avatar, returning the new nickname
 * to the calling screen. onCreate fills the form from User.cUser() and wires the title-bar button
 * to updateUser and the avatar to selectPhoto. A picked or captured picture is cropped, shown,
 * saved to a file and uploaded on a background thread. The returned URL is stored with
 * saveUserAvator and reloaded on the UI thread through MyPost.post. updateUser later reads that
 * stored URL through getAvatorUrl, so an upload that finishes first changes the avatar the profile
 * update sends.
 */
package com.melvono.cook.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.UploadImageEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.util.PhotoUtil;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.RoundAngleImageView;
import com.melvono.cook.weight.TopLayout;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 更新用户信息
 */
public class UpdateUserActivity extends BaseActivity{

	private TopLayout top_layout;
	private EditText	et_nick_name;
	private EditText	et_user_age;
	private ImageView	iv_photo;
	private ProgressLayout dialog;
	private RadioButton rb_man;
	private RadioButton rb_woman;

	/**
	 * The order of the three labels is the order of the dialog rows, so selectPhoto's which values
	 * 0, 1 and 2 mean camera, album and cancel.
	 */
	private String[]	items	= new String[3];
	private	SharedPreferences spf_cache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user);
		
		top_layout = (TopLayout) findViewById(R.id.top_layout);
		iv_photo = (RoundAngleImageView) findViewById(R.id.iv_photo);
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		et_user_age = (EditText) findViewById(R.id.et_user_age);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		
		items[0] = getString(R.string.tack_pic);
		items[1] = getString(R.string.select_pic);
		items[2] = getString(R.string.btn_cancel);
		
		// When no user is logged in, the fields stay empty and neither radio button is checked, so
		// a later save sends sex 0 and age 0.
		if (User.isLogin()) {
			User user = User.cUser();
			if(!CommonUtil.isNull(getAvatorUrl())){
				ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, getAvatorUrl(), iv_photo);
			}
			et_nick_name.setText(user.nickName);
			et_user_age.setText(user.age +"");
			// Any sex value other than 1 checks the woman button.
			if(user.sex == 1){
				rb_man.setChecked(true);
			}else{
				rb_woman.setChecked(true);
			}
		}
		
		top_layout.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateUser();
			}
		});
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto();
			}
		});

	}

	/**
	 * Shared between updateUser and its success callback, which reads it after the request
	 * returns.
	 */
	int	sex	= 1;
	
	/**
	 * Builds the request body by string concatenation. For example, with man checked, nickname Tom
	 * and an empty age, the body is
	 * {"userId":<id>,"nickName":"Tom","avatorUrl":"<url>","sex":1,"age":0}.
	 */
	private void updateUser(){
		
		dialog = showLoading();
		dialog.show();
		if(rb_man.isChecked()){
			sex = 1;
		}else{
			sex = 0;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"userId\":");
		sb.append(getUserId() + ",");
		sb.append("\"nickName\":");
		// 昵称按 JSON 字符串转义
		sb.append(JSON.toJSONString(et_nick_name.getText().toString()) + ",");
		sb.append("\"avatorUrl\":");
		// The avatar URL is written between quotes as stored, without the JSON escaping the
		// nickname gets.
		sb.append("\"" + getAvatorUrl() + "\",");
		sb.append("\"sex\":");
		sb.append(sex+",");
		sb.append("\"age\":");
		// Age is appended raw as a JSON number (the field takes digits only); an empty one is 0.
		final String age = CommonUtil.isNull(et_user_age.getText().toString()) ? "0" : et_user_age.getText().toString();
		sb.append(age);
		sb.append("}");
		
		BaseHttpRequest request = new BaseHttpRequest(this);
		// The same body string goes both to the request and to updateUserInfo.
		request.setUrl(Constants.UPDATE_INFO, sb.toString());
		HttpManager.getInstance().updateUserInfo(request, new HttpListener() {
			@Override
			public void success(String jsonResponse) {
				dismissDialog(dialog);
				// Stores the new values locally and hands the nickname back with RESULT_OK before
				// closing.
				setUserInfo(Integer.parseInt(age),sex,et_nick_name.getText().toString());
				Intent	intent	= new Intent();
				intent.putExtra("name", et_nick_name.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public void error(Exception e,String msg) {
				// Shows the exception's message when it has one, otherwise the generic
				// fetch-failure text.
				showAlert(CommonUtil.isNull(e.getMessage())?getString(R.string.get_data_fail):e.getMessage());
				dismissDialog(dialog);
			}
		}, sb.toString());
			
	}

	private void selectPhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0)
					PhotoUtil.getPhotoFromCarema(UpdateUserActivity.this);
				else if (which == 1)
					PhotoUtil.getPhotoFromAlbum(UpdateUserActivity.this);
				else
					dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 11:
					// 调用系统图库选择的图片;
					PhotoUtil.zoomPhoto(UpdateUserActivity.this, data.getData(), 1, 1, 200, 200);
					break;
				case 12:
					// 摄像机返回的图片;
					if (Environment.getExternalStorageState().equals("mounted")) {
						File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File file = new File(path, "image.jpg");
						Uri uri = Uri.fromFile(file);
						PhotoUtil.zoomPhoto(UpdateUserActivity.this, uri, 1, 1, 200, 200);
					} else {
						toast("未找到存储卡，无法存储照片！");
					}
					break;
				case 13:
					// 裁剪后的图片返回;
					if (data != null && data.getExtras() != null) {
						getImageToView(data.getExtras());// 去显示这张图片;
					} else {
						toast("剪切失败!");
					}
					break;
				case 3:
					// Case 3 only copies a "name" extra into the nickname field.
					et_nick_name.setText(data.getStringExtra("name"));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The cropped bitmap is shown at once. It is then written to a file and uploaded, and the view
	 * is later reloaded from the URL the server returns.
	 */
	private void getImageToView(Bundle extras) {
		Bitmap bm = extras.getParcelable("data");

		iv_photo.setImageBitmap(bm);
		String path = PhotoUtil.saveBitmapFile(bm);
		uploadUserPic(new File(path));
	}
	
	
	
	/**
	 * 上传用户头像
	 * 
	 * @param file
	 */
	private void uploadUserPic(final File file) {

		// The upload runs on its own thread to keep network I/O off the UI thread, and it posts
		// every view change back through MyPost.post.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 新建http Client对象
				HttpClient httpClient = new DefaultHttpClient();

				try {
					httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					BaseHttpRequest	request = new BaseHttpRequest(UpdateUserActivity.this);
					request.setUrl(Constants.UPLOAD_IMAGE, "");
					
					// The upload URL comes from BaseHttpRequest with an empty body, and the file
					// travels as the multipart part named imageFile.
					HttpPost httpRequest =new HttpPost(request.getUrl());
					MultipartEntity mEntity = new	MultipartEntity();
					ContentBody cBody = new	FileBody(file);
					mEntity.addPart("imageFile", cBody);
							
					httpRequest.setEntity(mEntity);
					
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					Log.i("http_test", request.getUrl());
					
					// Only a 200 status is parsed; the first entry of result is stored as the
					// avatar URL before the image is reloaded. A network, parse or empty-result
					// exception is only printed, and no alert appears in that case.
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						UploadImageEntity	entity	= JSON.parseObject(json.toString(), UploadImageEntity.class);
						Log.i("http_test", json.toString());
						//保存到缓存
						Log.i("http_test", entity.result.get(0));
						
						saveUserAvator(entity.result.get(0));
						
						MyPost.post(new Runnable() {
							@Override
							public void run() {
								//当前线程运行在主线程中
								//更新userAvator
								ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, getAvatorUrl(), iv_photo);
							}
						});
					}else{
						MyPost.post(new Runnable() {
							@Override
							public void run() {
								//当前线程运行在主线程中
								showAlert(getString(R.string.upload_pic_error));
							}
						});
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every path and releases the client's connections.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
