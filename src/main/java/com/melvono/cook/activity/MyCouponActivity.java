/*
 * Shows the coupons of the signed-in phone number in two paged pull-to-refresh lists, one for
 * usable coupons and one for unusable ones, switched by two tabs. Each list has its own page
 * counter: refresh resets it to 1, load-more raises it, and the matching load method requests that
 * page. On page 1 the load method rebuilds the adapter; on later pages it appends to the backing
 * list. When the activity is started with the selectCoupon extra set to true, tapping a usable
 * coupon returns it to the caller as a CouponEntity result and closes the page.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.adapter.MyCouponAdapter;
import com.melvono.cook.adapter.adapter2_0.CouponUnAvailableAdapyer2_0;
import com.melvono.cook.domain.CouponEntity;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.CouponListEntity;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.listview.EasyListView;
import com.melvono.cook.weight.listview.EasyListView.OnStartListener;
import com.melvono.cook.weight.listview.SimpleFooter;
import com.melvono.cook.weight.listview.SimpleHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券页面
 */
public class MyCouponActivity extends BaseActivity{
	/**
	 * Tab label and underline views; onClick paints the active tab green and the other tab in the
	 * tab text colour.
	 */
	private TextView coupon_unAvailable_text;
	private TextView coupon_unAvailable_line;
	private TextView coupon_available;
	private TextView coupon_available_line;
	private EasyListView coupon_list;
	private MyCouponAdapter adapter;
	private CouponUnAvailableAdapyer2_0 unAdapter;
	private EasyListView unAvailable_coupon_list;
	private ProgressLayout dialog;
	/**
	 * Next page to request for the usable list, starting at 1. It is lowered again after a failed
	 * load-more, so a retry asks for the same page.
	 */
	private int pageIndex = 1;
	/**
	 * Page counter for the unusable list, kept apart so that paging one tab does not shift the
	 * other.
	 */
	private int invalidPageIndex =1;
	/**
	 * Page size sent with every request and the threshold for automatic load-more: a first page of
	 * 10 or more items starts loading page 2, while a first page of 7 items requests nothing more.
	 */
	private int pageSize = 10;
	/**
	 * The same list objects are kept for the activity's life and cleared and refilled in place.
	 * The item-click handler reads validList by the tapped position.
	 */
	List<CouponListEntity.CouponEntity.ValidCoupons> validList = new ArrayList<CouponListEntity.CouponEntity.ValidCoupons>();
	List<CouponListEntity.CouponEntity.InValidCoupons> invalidList = new ArrayList<CouponListEntity.CouponEntity.InValidCoupons>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);
		coupon_available = (TextView)findViewById(R.id.coupon_available);
		coupon_unAvailable_text = (TextView)findViewById(R.id.coupon_unAvailable_text);
		coupon_available_line = (TextView)findViewById(R.id.coupon_available_line);
		coupon_unAvailable_line = (TextView)findViewById(R.id.coupon_unAvailable_line);
		unAvailable_coupon_list = (EasyListView)findViewById(R.id.unAvailable_coupon_list);
		coupon_list = (EasyListView)findViewById(R.id.coupon_list);
		// The first usable page is requested here, so the usable tab has data with no user action.
		// The unusable list loads only from its tab or its own refresh and load-more listeners.
		loadValidDatas();
		initView();
	}
	
	private void initView(){
		// Both lists get identical header colours, footer and item animations; only their
		// listeners and load methods differ.
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		coupon_list.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		coupon_list.setFootable(footer);

		coupon_list.setItemAnimForTopIn(R.anim.topitem_in);
		coupon_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		coupon_list.setOnRefreshStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				// Pull-to-refresh restarts from page 1, which makes the success handler clear
				// validList and build a new adapter.
				pageIndex = 1;
				loadValidDatas();
			}
		});
		coupon_list.setOnLoadMoreStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				// Load-more asks for the next page. If that request fails, error() steps pageIndex
				// back, so 3 becomes 2 again.
				pageIndex ++;
				loadValidDatas();
			}
		});
		
		
		SimpleHeader header2 = new SimpleHeader(this);
		header2.setTextColor(0xff0066aa);
		header2.setCircleColor(0xff33bbee);
		unAvailable_coupon_list.setHeadable(header2);

		SimpleFooter footer2 = new SimpleFooter(this);
		footer2.setCircleColor(0xff33bbee);
		unAvailable_coupon_list.setFootable(footer2);

		unAvailable_coupon_list.setItemAnimForTopIn(R.anim.topitem_in);
		unAvailable_coupon_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		unAvailable_coupon_list.setOnRefreshStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				invalidPageIndex= 1;
				loadUnValidDatas();
			}
		});
		unAvailable_coupon_list.setOnLoadMoreStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				invalidPageIndex ++;
				loadUnValidDatas();
			}
		});
		// In selection mode, a tap copies the coupon's id, offset amount and name into a
		// CouponEntity and returns it under the couponEntity extra with RESULT_OK. Without the
		// extra, the usable list gets no item-click handler.
		if(getIntent().getBooleanExtra("selectCoupon", false)){ //选择抵用券
			coupon_list.setOnItemClickListener(new EasyListView.OnItemClickListener() {
				@Override
				public void onItemClick(EasyListView parent, View view, int position, long id) {
					CouponListEntity.CouponEntity.ValidCoupons coupon = validList.get(position);
					CouponEntity couponEntity = new CouponEntity();
					couponEntity.setCouponID(coupon.couponId);
					couponEntity.setOffsetAmount(coupon.offsetAmount);
					couponEntity.setCouponName(coupon.couponName);
					Intent intent = new Intent();
					intent.putExtra("couponEntity", couponEntity);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
	
	
	/**
	 * 加载有效的优惠券
	 */
	private void loadValidDatas(){
		// Every usable-list request, including refresh and load-more, shows a loading overlay, and
		// both callbacks dismiss it.
		dialog = showLoading();
		dialog.show();
		BaseHttpRequest request = new BaseHttpRequest(this);
		String mobile = getMobilePhone();
		// Sends the phone number, 0, the current page and the page size. The unusable request
		// passes 1 and its own counter instead, and this callback reads only result.validCoupons.
		HttpManager.getInstance().getCouponList(request, new HttpListener() {
			
			@Override
			public void success(String jsonResponse) {
				CouponListEntity entity = JSON.parseObject(jsonResponse, CouponListEntity.class);
				// A missing result or an empty validCoupons list skips all list changes, so the
				// items already shown stay on screen.
				List<CouponListEntity.CouponEntity.ValidCoupons> validCouponsList = entity.result != null ? entity.result.validCoupons : null;
				if(entity.result!=null&&validCouponsList!=null&&validCouponsList.size()>0){
					// Page 1 replaces the contents: the list is cleared, refilled and wrapped in a
					// new adapter marked available. Later pages append to validList and notify the
					// existing adapter.
					if(pageIndex ==1 ){
						coupon_list.setVisibility(View.VISIBLE);
						if(validList!=null&&validList.size()>0){
							validList.clear();
						}
						validList.addAll(validCouponsList);
						 adapter = new MyCouponAdapter(validList,MyCouponActivity.this);
						 adapter.setAvailable(true);
						 coupon_list.setAdapter(adapter);
						 // A full first page, with a size of at least pageSize, starts fetching
						 // the next page at once through the load-more listener.
						 if(validList.size()>=pageSize){
							 coupon_list.startLoadMore();
						 }
					}else{
						if(validCouponsList!=null&&validCouponsList.size()>0){
							validList.addAll(validCouponsList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				// The refresh and load-more indicators are both ended, whichever one started the
				// request, so neither stays running.
				dismissDialog(dialog);
				coupon_list.setRefreshSuccess();
				coupon_list.setLoadMoreSuccess();
			}
			
			@Override
			public void error(Exception e, String msg) {
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
				coupon_list.setRefreshSuccess();
				coupon_list.setLoadMoreSuccess();
				// Undoes the load-more increment so the failed page is requested again next time;
				// page 1 is never lowered.
				if(pageIndex > 1) pageIndex--;
			}
		}, mobile, 0, pageIndex, pageSize);
	}
	
	/**
	 * 加载无效的优惠券
	 */
	private void loadUnValidDatas(){
		// Unlike loadValidDatas, this method shows no loading overlay. Its progress shows only
		// through the list's own refresh and load-more indicators.
		BaseHttpRequest request = new BaseHttpRequest(this);
		String mobile = getMobilePhone();
		HttpManager.getInstance().getCouponList(request, new HttpListener() {
			
			@Override
			public void success(String jsonResponse) {
				CouponListEntity entity = JSON.parseObject(jsonResponse, CouponListEntity.class);
				List<CouponListEntity.CouponEntity.InValidCoupons>  invalidCouponsList= entity.result != null ? entity.result.inValidCoupons : null;
				if(entity.result!=null&&invalidCouponsList!=null&&invalidCouponsList.size()>0){
					// Same paging rule as the valid list, using invalidPageIndex; the invalid-coupon
					// adapter is built only on page 1, and later pages append into it.
					if(invalidPageIndex ==1 ){
						unAvailable_coupon_list.setVisibility(View.VISIBLE);
						if(invalidList!=null&&invalidList.size()>0){
							invalidList.clear();
						}
						invalidList.addAll(invalidCouponsList);
						unAdapter = new CouponUnAvailableAdapyer2_0(invalidList , MyCouponActivity.this);
						unAvailable_coupon_list.setAdapter(unAdapter);
						 if(invalidList.size()>=pageSize){
							 unAvailable_coupon_list.startLoadMore();
						 }
					}else{
						if(invalidCouponsList!=null&&invalidCouponsList.size()>0){
							invalidList.addAll(invalidCouponsList);
							unAdapter.notifyDataSetChanged();
						}
					}
				}
				// Both indicators are ended even when the reply had no unusable coupons.
				unAvailable_coupon_list.setRefreshSuccess();
				unAvailable_coupon_list.setLoadMoreSuccess();
				
			}
			
			@Override
			public void error(Exception e, String msg) {
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
				unAvailable_coupon_list.setRefreshSuccess();
				unAvailable_coupon_list.setLoadMoreSuccess();
				// Same rollback as for the usable list, applied to invalidPageIndex.
				if(invalidPageIndex > 1) invalidPageIndex--;
			}
		}, mobile, 1, invalidPageIndex, pageSize);
		
	}
	
	
	/**
	 * Each tab tap recolours the two labels and underlines, swaps which list is visible and
	 * reloads the tab from its first page.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.coupon_available_layout:
			coupon_unAvailable_text.setTextColor(getResources().getColor(R.color.tab_text_color));
			coupon_available.setTextColor(getResources().getColor(R.color.green));
			coupon_unAvailable_line.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
			coupon_available_line.setBackgroundColor(getResources().getColor(R.color.green));
			unAvailable_coupon_list.setVisibility(View.GONE);
			coupon_list.setVisibility(View.VISIBLE);
			// Switching to the usable tab always reloads from page 1, so a non-empty reply
			// replaces any pages appended before.
			pageIndex = 1;
			loadValidDatas();
			break;
		case R.id.coupon_unAvailable_layout:
			coupon_available.setTextColor(getResources().getColor(R.color.tab_text_color));
			coupon_unAvailable_text.setTextColor(getResources().getColor(R.color.green));
			coupon_available_line.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
			coupon_unAvailable_line.setBackgroundColor(getResources().getColor(R.color.green));
			unAvailable_coupon_list.setVisibility(View.VISIBLE);
			coupon_list.setVisibility(View.GONE);
			// Same reset for the unusable tab, which also makes it fetch its first page the first
			// time it is opened.
			invalidPageIndex = 1;
			loadUnValidDatas();
			break;
		}
	}
	
}
