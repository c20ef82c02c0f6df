/*
 * Shows the user's comments in two tabs, pending and already commented, loaded page by page from
 * the comment service with the user's access token. isComment selects the tab. Each tab has its
 * own page counter, currentPageIndex for commented and pageIndex for pending. The refresh and
 * load-more listeners and the tab buttons set that counter before calling loadDatas. loadDatas
 * sends the request and, inside a Runnable posted through MyPost, either replaces the shared
 * commentList on refresh or appends to it on load more. The screen opens on the pending tab.
 */
package com.melvono.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.adapter.CommentAdapter;
import com.melvono.cook.domain.CommentEntity;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.listview.EasyListView;
import com.melvono.cook.weight.listview.SimpleFooter;
import com.melvono.cook.weight.listview.SimpleHeader;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout btn_not_comment, btn_comment;//未评论，已评论
    private EasyListView comment_list;
    private CommentAdapter commentAdapter;
    /**
     * One list instance serves both tabs; the adapter keeps this reference, so the list is cleared
     * and refilled in place rather than replaced.
     */
    private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
    private TextView no_datas, wait_comment, comment_over;//没有评论的提示框
    private TextView comment_wait_line, comment_over_line;
    private ProgressLayout dialog;
    /**
     * Page counters start at 1; each tab's counter is reset to 1 on refresh or tab switch.
     */
    private int currentPageIndex = 1;
    private int pageIndex = 1;
    /**
     * Also the threshold for offering more pages: a refresh that returns at least 10 rows starts
     * load more.
     */
    private int pageSize = 10;
    private boolean isComment = true;//已经评论true，还是待评论false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comment);
        btn_not_comment = (LinearLayout) findViewById(R.id.btn_not_comment);
        btn_comment = (LinearLayout) findViewById(R.id.btn_comment);
        comment_list = (EasyListView) findViewById(R.id.comment_list);
        no_datas = (TextView) findViewById(R.id.no_datas);
        wait_comment = (TextView) findViewById(R.id.wait_comment);
        comment_over = (TextView) findViewById(R.id.comment_over);
        comment_wait_line = (TextView) findViewById(R.id.comment_wait_line);
        comment_over_line = (TextView) findViewById(R.id.comment_over_line);

        no_datas.setVisibility(View.GONE);
        btn_not_comment.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
        no_datas.setOnClickListener(this);

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        comment_list.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        comment_list.setFootable(footer);

        comment_list.setItemAnimForTopIn(R.anim.topitem_in);
        comment_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

        comment_list.setOnRefreshStartListener(new EasyListView.OnStartListener() {
            @Override
            public void onStart() {
                // Pull-to-refresh restarts only the active tab's counter, leaving the other tab's
                // position untouched.
                if (isComment) {
                    currentPageIndex = 1;
                } else {
                    pageIndex = 1;
                }
                loadDatas(true);
            }
        });

        comment_list.setOnLoadMoreStartListener(new EasyListView.OnStartListener() {
            @Override
            public void onStart() {

                if (isComment) {
                    // The page is raised before the request and rolled back if the request fails.
                    currentPageIndex++;
                } else {
                    pageIndex++;
                }
                loadDatas(false);
            }
        });
        // Opens on the pending tab; this first load is a refresh, so it shows the loading layout.
        isComment = false;
        loadDatas(true);
    }

    /**
     * isRefresh=true 刷新
     */
    private void loadDatas(final boolean isRefresh) {
        // Only refreshes show the loading layout; load more relies on the list footer.
        if (isRefresh) {
            dialog = showLoading();
            dialog.show();
        }
        final HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        // The page number comes from the active tab's counter; for example, the second pending
        // page requests pageIndex=2&pageSize=10&isComment=false.
        request.setUrl("https://api.example/cook/api/v1/user/comment/getAll?pageIndex=" + (isComment ? currentPageIndex : pageIndex) + "&pageSize=" + pageSize + "&isComment=" + isComment);
        request.setAccessToken(getAccessToken());
        Sender sender = new Sender();
        sender.send(request, new ResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(final String responseJson, HttpBaseRequest request) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty parse result counts as no data.
                        List<CommentEntity> commentLists = UserServiceHelper.commentList(responseJson);
                        if (commentLists != null && commentLists.size() > 0) {
                            if (isRefresh) {
                                comment_list.setVisibility(View.VISIBLE);
                                no_datas.setVisibility(View.GONE);
                                if (commentList != null && commentList.size() > 0) {
                                    commentList.clear();
                                }
                                commentList.addAll(commentLists);
                                if (commentAdapter == null) {
                                    commentAdapter = new CommentAdapter(commentList, CommentActivity.this);
                                    // The adapter is told which tab the rows belong to each time
                                    // data changes, since one adapter serves both tabs.
                                    commentAdapter.setComment(isComment);
                                    comment_list.setAdapter(commentAdapter);
                                } else {
                                    commentAdapter.setComment(isComment);
                                    commentAdapter.notifyDataSetChanged();
                                }

                                // A full page of 10 rows or more means more may exist, so load
                                // more is started right away; a shorter page does not start it.
                                if (commentLists.size() >= pageSize) {
                                    comment_list.startLoadMore();
                                }
                            } else {//加载更多
                                if (commentLists != null && commentLists.size() > 0) {
                                    commentList.addAll(commentLists);
                                    if (commentAdapter != null) {
                                        commentAdapter.setComment(isComment);
                                        commentAdapter.notifyDataSetChanged();
                                    } else {
                                        commentAdapter = new CommentAdapter(commentList, CommentActivity.this);
                                        commentAdapter.setComment(isComment);
                                        comment_list.setAdapter(commentAdapter);
                                    }
                                }

                            }


                        } else if (isRefresh) {
                            // An empty refresh hides the list and shows the no-data text, which
                            // the user can tap to retry; an empty load-more page changes nothing.
                            comment_list.setVisibility(View.GONE);
                            no_datas.setVisibility(View.VISIBLE);
                        }
                        // Both the refresh and load-more indicators are reset, whichever kind of
                        // load ran.
                        comment_list.setRefreshSuccess();
                        comment_list.setLoadMoreSuccess();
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
                        // The error's message is shown as an alert before the views are reset.
                        showAlert(e.getMessage());
                        dismissDialog(dialog);
                        comment_list.setRefreshSuccess();
                        comment_list.setLoadMoreSuccess();
                        // A failed refresh empties the list and shows the no-data text. A failed
                        // load more keeps the rows and undoes the page increment: a failure on
                        // page 3 sets the counter back to 2, so the next load more asks for page 3
                        // again.
                        if (isRefresh) {
                            if (commentList != null && commentList.size() > 0) {
                                commentList.clear();
                            }
                            comment_list.setVisibility(View.GONE);
                            no_datas.setVisibility(View.VISIBLE);
                        } else if (isComment) {
                            currentPageIndex--;
                        } else {
                            pageIndex--;
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_not_comment:
                // Switching tabs recolors the labels and underlines, then reloads the tab from
                // page 1.
                wait_comment.setTextColor(getResources().getColor(R.color.green));
                comment_over.setTextColor(getResources().getColor(R.color.tab_text_color));
                comment_wait_line.setBackgroundColor(getResources().getColor(R.color.green));
                comment_over_line.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
                isComment = false;
                pageIndex = 1;
                loadDatas(true);
                break;
            case R.id.btn_comment:
                wait_comment.setTextColor(getResources().getColor(R.color.tab_text_color));
                comment_over.setTextColor(getResources().getColor(R.color.green));
                comment_wait_line.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
                comment_over_line.setBackgroundColor(getResources().getColor(R.color.green));
                isComment = true;
                currentPageIndex = 1;
                loadDatas(true);
                break;
            // Tapping the no-data text reloads the active tab from its current counter without
            // resetting it.
            case R.id.no_datas:
                loadDatas(true);
                break;
        }
    }
}
