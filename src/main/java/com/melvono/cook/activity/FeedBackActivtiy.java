/*
 * Sends free-text feedback from the user to the server, together with the current user's login
 * phone. The top bar's right button calls send only when the text is non-empty. send shows a
 * loading dialog and posts a JSON body through HttpManager. Either callback dismisses the dialog.
 * A code of 200 shows a success toast and closes the screen; anything else shows a failure toast.
 */
package com.melvono.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.BaseResponseEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.TopLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class FeedBackActivtiy extends BaseActivity{
    /**
     * Reassigned on each send and dismissed by whichever callback runs for that request.
     */
    private ProgressLayout dialog;
    private TopLayout top_layout;
    private EditText et_feedback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        top_layout = (TopLayout) findViewById(R.id.top_layout);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        top_layout.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.isNull(et_feedback.getText().toString())){
                    send(et_feedback.getText().toString());
                }
            }
        });
    }
    
    private void send(String content){
        dialog = showLoading();
        dialog.show();
        // A JSONException is only printed, so the request is still posted with whatever fields
        // were put before it.
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("loginPhone", User.cUser().mobilePhone);
            postBody.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance().post(postBody, Constants.FEEDBACK_ADD_2, new HttpListener() {
            
            @Override
            public void success(String jsonResponse) {
                dismissDialog(dialog);
                BaseResponseEntity base = JSON.parseObject(jsonResponse, BaseResponseEntity.class);
                // A null parse result or any code other than 200 counts as failure, and the screen
                // stays open so the user can retry.
                if(base != null && base.code == 200){
                    FeedBackActivtiy.this.toast("提交成功");
                    FeedBackActivtiy.this.finish();
                }else{
                    FeedBackActivtiy.this.toast("提交失败");
                }
            }
            
            @Override
            public void error(Exception e, String msg) {
                dismissDialog(dialog);
                FeedBackActivtiy.this.toast("提交失败");
            }
        });
    }
}
