/*
 * Shows the comments for the cook whose ID arrives in the "cookID" intent extra, fetched one page
 * at a time. onCreate wires a pull-to-refresh header and a load-more footer into the list. Refresh
 * resets pageIndex to 1 and load-more raises it, and both, like the first load, go through
 * loadDatas. loadDatas sends pageIndex and pageSize to HttpManager; its callbacks either replace
 * commentList and build a new adapter for page 1 or append to commentList for later pages.
 * pageIndex is the state shared by the listeners and the callbacks, so it must be set before
 * loadDatas is called.
 */
package com.melvono.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.adapter.CookCommentAdapter;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.CookCommentListEntity;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.listview.EasyListView;
import com.melvono.cook.weight.listview.SimpleFooter;
import com.melvono.cook.weight.listview.SimpleHeader;

import java.util.ArrayList;
import java.util.List;

public class CookCommentActivity extends BaseActivity {


    private TextView no_datas;
    private EasyListView comment_list;

    /**
     * Holds every comment loaded so far; page 1 clears and refills it, and later pages append to
     * it.
     */
    private List<CookCommentListEntity.CommentEntity> commentList = new ArrayList<CookCommentListEntity.CommentEntity>();
    private CookCommentAdapter commentAdapter;
    /**
     * One-based page number sent with each request; the value 1 marks a first load or a refresh.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Created only when page 1 is requested, so the callbacks of a later page dismiss whichever
     * dialog the last first-page load created.
     */
    private ProgressLayout dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cook_comment);
        no_datas = (TextView) findViewById(R.id.no_datas);
        comment_list = (EasyListView) findViewById(R.id.comment_list);

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);//设置文本颜色
        header.setCircleColor(0xff33bbee);//设置圆圈颜色
        comment_list.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);//设置圆圈颜色
        comment_list.setFootable(footer);

        //设置动画
        comment_list.setItemAnimForTopIn(R.anim.topitem_in);
        comment_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

        comment_list.setOnRefreshStartListener(new EasyListView.OnStartListener() {
            @Override
            public void onStart() {
                pageIndex = 1;
                loadDatas();
            }
        });
        comment_list.setOnLoadMoreStartListener(new EasyListView.OnStartListener() {
            @Override
            public void onStart() {
                // Incremented before the request is sent, and rolled back if the request fails, but
                // not on an empty page.
                pageIndex += 1;
                loadDatas();
            }
        });
        loadDatas();


    }

    private void loadDatas() {
        // Only the first page gets a blocking loading dialog; later pages load without one.
        if (pageIndex == 1) {
            dialog = showLoading();
            dialog.show();
        }
        BaseHttpRequest httpRequest = new BaseHttpRequest(this);
        // A new request object is built for each call. The cookID extra must parse as a decimal
        // int, or Integer.parseInt throws before the request is sent.
        HttpManager.getInstance().getCookCommentList(httpRequest, new HttpListener() {
            @Override
            public void success(String result) {
                dismissDialog(dialog);
                CookCommentListEntity commentListEntity = JSON.parseObject(result, CookCommentListEntity.class);
                //获取成功
                if (commentListEntity.getCode() == 200) {
                    no_datas.setVisibility(View.GONE);
                    List<CookCommentListEntity.CommentEntity> commentLists = commentListEntity.result;
                    if (commentLists != null && commentLists.size() > 0) {
                        if (pageIndex == 1) {
                            comment_list.setVisibility(View.VISIBLE);
                            no_datas.setVisibility(View.GONE);
                            // Clearing before addAll makes a refresh replace the earlier comments
                            // instead of appending a second copy.
                            if (commentList != null && commentList.size() > 0) {
                                commentList.clear();
                            }
                            commentList.addAll(commentLists);
                            // A fresh adapter is set on every first page, and later pages rely on
                            // commentAdapter having been set here before they call
                            // notifyDataSetChanged.
                            commentAdapter = new CookCommentAdapter(commentList, CookCommentActivity.this);
                            comment_list.setAdapter(commentAdapter);
                            //判断是否需要上拉加载
                            if (commentList.size() >= pageSize) {
                                // Load-more starts only when the first page came back full: with
                                // pageSize 10, a page of 10 comments starts it and a page of 7
                                // does not.
                                comment_list.startLoadMore();
                            }
                        } else {
                            if (commentLists != null && commentLists.size() > 0) {
                                commentList.addAll(commentLists);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // An empty later page changes nothing on screen.
                        if (pageIndex == 1) {
                            comment_list.setVisibility(View.GONE);
                            no_datas.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (pageIndex > 1) {
                    // A failed later page is asked for again by the next load-more.
                    pageIndex--;
                }
                // Both states are ended regardless of which one started the request or how it
                // ended, so the list leaves whichever mode it is in.
                comment_list.setRefreshSuccess();
                comment_list.setLoadMoreSuccess();
                dismissDialog(dialog);
            }

            @Override
            public void error(Exception e, String Msg) {
                // A failed first page hides the list and shows the empty view. A failed later page
                // keeps the loaded comments and is asked for again by the next load-more.
                if (pageIndex == 1) {
                    no_datas.setVisibility(View.VISIBLE);
                    comment_list.setVisibility(View.GONE);
                } else {
                    pageIndex--;
                }
                comment_list.setRefreshSuccess();
                comment_list.setLoadMoreSuccess();
                showAlert(getString(R.string.get_data_fail));
                dismissDialog(dialog);
            }
        }, Integer.parseInt(getIntent().getStringExtra("cookID")), pageIndex, pageSize);
    }

}
