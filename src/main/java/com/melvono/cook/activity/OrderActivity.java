/*
 * Shows the signed-in user's orders in two tabs, current and history, loaded page by page from an
 * HTTP endpoint into a pull-to-refresh list. onCreate, onResume and the empty-label click send a
 * logged-out user to LoginActivity with request code 2, and onActivityResult reloads page 1 once
 * that returns RESULT_OK. Every load goes through loadDatas, whose response callbacks are handed
 * to MyPost.post. The shared pageIndex field decides whether a response replaces the list (page 1)
 * or is appended to it.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.adapter.OrderAdapter;
import com.melvono.cook.domain.OrderEntity;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.listview.EasyListView;
import com.melvono.cook.weight.listview.SimpleFooter;
import com.melvono.cook.weight.listview.SimpleHeader;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView currentOrder, currentOrderLine, historyOrder,
			historyOrderLine, no_datas;
	/**
	 * Selects the active tab; it is passed to loadDatas and ends up in the isCurrent query
	 * parameter.
	 */
	private boolean isCurrent = true;
	private OrderAdapter orderAdapter;
	private EasyListView order_list;
	/**
	 * orderList is the list the adapter shows; the two per-tab lists hold a copy of the last
	 * page-1 result for their tab, and this class only fills and clears them.
	 */
	private List<OrderEntity> orderList = new ArrayList<OrderEntity>(),
			currentOrderList = new ArrayList<OrderEntity>(),
			historyOrderList = new ArrayList<OrderEntity>();
	/**
	 * pageIndex is 1-based: refresh sets it to 1, load-more adds one, and a failed later page
	 * takes it back so the next load-more asks for the same page again.
	 */
	private int pageIndex = 1, pageSize = 10;//显示加载更多条件：记录数大于pageSize
	private ProgressLayout dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);

		currentOrder = (TextView) findViewById(R.id.text_current_order);
		currentOrderLine = (TextView) findViewById(R.id.text_current_order_line);
		historyOrder = (TextView) findViewById(R.id.text_history_order);
		historyOrderLine = (TextView) findViewById(R.id.text_history_order_line);
		order_list = (EasyListView) findViewById(R.id.order_list);
		no_datas = (TextView) findViewById(R.id.no_datas);
		no_datas.setOnClickListener(this);

		// A logged-out user sees the not-logged-in text and is sent to login; onActivityResult
		// reloads once login succeeds.
		if (User.isLogin()) {
			loadDatas(true, false);
		} else {
			no_datas.setText(getString(R.string.no_logined));
			Intent intent = new Intent(OrderActivity.this, LoginActivity.class);
			intent.putExtra("isOrder", true);
			startActivityForResult(intent, 2);
		}

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		order_list.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		order_list.setFootable(footer);

		order_list.setItemAnimForTopIn(R.anim.topitem_in);
		order_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		order_list.setOnRefreshStartListener(new EasyListView.OnStartListener() {

			@Override
			public void onStart() {
				// Pull-to-refresh always restarts at page 1 and passes isRefresh true, so no
				// loading dialog is shown over the list's own header.
				pageIndex = 1;
				loadDatas(isCurrent, true);
			}
		});

		order_list.setOnLoadMoreStartListener(new EasyListView.OnStartListener() {
			@Override
			public void onStart() {
				pageIndex++;
				loadDatas(isCurrent, true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When isLoginOut reports true, all cached orders are cleared and the list is hidden, so
		// the next user never sees them, then login is requested again.
		if (isLoginOut()) {
			if (orderList != null && orderList.size() > 0) {
				orderList.clear();
			}
			if (currentOrderList != null && currentOrderList.size() > 0) {
				currentOrderList.clear();
			}
			if (historyOrderList != null && historyOrderList.size() > 0) {
				historyOrderList.clear();
			}
			no_datas.setText(getString(R.string.no_logined));
			order_list.setVisibility(View.GONE);
			no_datas.setVisibility(View.VISIBLE);
			Intent intent = new Intent(OrderActivity.this, LoginActivity.class);
			intent.putExtra("isOrder", true);
			startActivityForResult(intent, 2);
		}
		// Reloads page 1 with the dialog, then resets the flag with isRefresh(false) so later
		// resumes do not reload again.
		if (isRefresh()) {
			pageIndex = 1;
			loadDatas(isCurrent, false);
			isRefresh(false);
		}
	}

	private void loadDatas(final boolean isCurrent, final boolean isRefresh) {
		// The dialog is created and shown only for loads that did not start from a list gesture,
		// and only while the field is still null.
		if (!isRefresh && dialog == null) {
			dialog = showLoading();
			dialog.show();
		}
		HttpBaseRequest request = new HttpBaseRequest();
		request.setAccessToken(getAccessToken());
		request.setMethod("GET");
		// pageIndex is read now, when the request is built, and read again inside the callbacks
		// below.
		request.setUrl("https://orders.example/cook/api/v1/orders/getAll?isCurrent="
				+ isCurrent + "&pageIndex=" + pageIndex + "&pageSize="
				+ pageSize);
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson,
					final HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						List<OrderEntity> orders = UserServiceHelper
								.getAllOrder(responseJson);
						// Page 1 replaces orderList and copies it into the active tab's cache;
						// later pages are appended.
						if (pageIndex == 1) {
							if (orderList != null && orderList.size() > 0) {
								orderList.clear();
							}
							orderList.addAll(orders);
							if (orderList != null && orderList.size() > 0) {
								if (isCurrent) {
									if (currentOrderList != null
											&& currentOrderList.size() > 0) {
										currentOrderList.clear();
									}
									currentOrderList.addAll(orderList);
								} else {
									if (historyOrderList != null
											&& historyOrderList.size() > 0) {
										historyOrderList.clear();
									}
									historyOrderList.addAll(orderList);
								}
								// Each page-1 load builds a new adapter over orderList; later
								// pages notify that same adapter instead.
								orderAdapter = new OrderAdapter(
										OrderActivity.this, orderList);
								order_list.setAdapter(orderAdapter);
								order_list.setVisibility(View.VISIBLE);
								no_datas.setVisibility(View.GONE);
							} else {
								order_list.setVisibility(View.GONE);
								no_datas.setVisibility(View.VISIBLE);
								no_datas.setText(getString(R.string.no_order_datas));
							}
							order_list.setRefreshSuccess();
							// Load-more starts on its own only when page 1 returned more than
							// pageSize items, e.g. 11 orders with pageSize 10.
							if (orders.size() > pageSize) {
								order_list.startLoadMore();
							}
						} else {
							// An empty later page appends nothing and only ends the load-more
							// footer; pageIndex is left as it is.
							if (orders != null && orders.size() > 0) {
								orderList.addAll(orders);
								orderAdapter.notifyDataSetChanged();
							}
							order_list.setLoadMoreSuccess();
						}
						dismissDialog(dialog);
					}
				});

			}

			@Override
			public void onError(final HttpBaseRequest request,
					final ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// Shows the exception's message if it has one, otherwise the generic
						// load-failure text.
						showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage()
								: getString(R.string.get_data_fail));
						// A failed page 1 clears the active tab's cache but leaves the shown
						// orderList as it was.
						if (pageIndex == 1) {
							if (isCurrent) {
								if (currentOrderList != null
										&& currentOrderList.size() > 0) {
									currentOrderList.clear();
								}
							} else {
								if (historyOrderList != null
										&& historyOrderList.size() > 0) {
									historyOrderList.clear();
								}
							}
							order_list.setRefreshSuccess();
						} else {
							// With pageIndex 3 failing, it goes back to 2, so the next load-more
							// asks for page 3 again.
							pageIndex--;
							order_list.setLoadMoreSuccess();
						}
						dismissDialog(dialog);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.current_order_lay:
			// The tab flag is set even when logged out; the colours and the reload change only for
			// a logged-in user.
			isCurrent = true;
			if (User.isLogin()) {
				currentOrder.setTextColor(getResources().getColor(R.color.green));
				historyOrder.setTextColor(getResources().getColor(R.color.tab_text_color));
				currentOrderLine.setBackgroundColor(getResources().getColor(R.color.green));
				historyOrderLine.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
				pageIndex = 1;
				loadDatas(true, false);
			} 
			break;
		case R.id.history_order_lay:
			isCurrent = false;
			if (User.isLogin()) {
				currentOrder.setTextColor(getResources().getColor(R.color.tab_text_color));
				historyOrder.setTextColor(getResources().getColor(R.color.green));
				currentOrderLine.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
				historyOrderLine.setBackgroundColor(getResources().getColor(R.color.green));
				pageIndex = 1;
				loadDatas(false, false);
			} 
			break;
		case R.id.no_datas:
			// Tapping the empty label opens login when logged out, otherwise it reloads the active
			// tab with the dialog.
			if (!User.isLogin()) {
				intent = new Intent(OrderActivity.this, LoginActivity.class);
				intent.putExtra("isOrder", true);
				startActivityForResult(intent, 2);
			} else {
				loadDatas(isCurrent, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 2 with RESULT_OK reloads page 1; a cancelled login leaves the screen as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				pageIndex = 1;
				loadDatas(isCurrent, false);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
