/*
 * Lets the user choose a delivery address and hands it back to the calling screen through
 * setResult with RESULT_OK. At start it runs a keyword search for an address passed in the intent,
 * or else locates the device. A location result recentres the map and starts a nearby search.
 * Search results refill the shared list that backs the ListView, and tapping a row returns that
 * row's address, name, latitude and longitude. Tapping the address field opens
 * ChangeAddressActivity for result instead, and its result is passed straight through. The
 * activity forwards its lifecycle and state callbacks to the MapView.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.melvono.cook.R;
import com.melvono.cook.adapter.DeliverAddressAdapter;
import com.melvono.cook.domain.AddrHistoryEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.MapSearch;
import com.melvono.cook.util.MyPoiOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖设置配送地址
 */
public class DeliverAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img_back;
	private ImageView img_location;
	private MapView map_view;
	private DeliverAddressAdapter adapter;
	private ListView address_list;
	private MapSearch mapSearch;
	/**
	 * Shared by the POI callback, the adapter and the row click handler. It is cleared and
	 * refilled in place rather than replaced, because the adapter keeps this same reference and
	 * only sees new rows through notifyDataSetChanged.
	 */
	private List<AddrHistoryEntity> list = new ArrayList<AddrHistoryEntity>();
	private TextView et_address;
	private TextView no_datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliver_address);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_location = (ImageView) findViewById(R.id.img_location);
		et_address = (TextView) findViewById(R.id.et_address);
		map_view = (MapView) findViewById(R.id.map_view);
		address_list = (ListView) findViewById(R.id.address_list);
		no_datas = (TextView) findViewById(R.id.no_datas);
		map_view.getController().setZoom(15);
		img_location.setOnClickListener(this);
		et_address.setOnClickListener(this);
		img_back.setOnClickListener(this);
		// Only the keyboard's search action starts a keyword search. Returning true consumes every
		// editor action, including ones that search nothing.
		et_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_SEARCH){ 
                    mapSearch.seachByKey(et_address.getText().toString(), getAddressName());
                    
                }
                return true;
            }
        });
		// Must exist before the searches started at the end of onCreate, which report back to the
		// listener registered just below.
		mapSearch = new MapSearch(this);
		mapSearch.registerResultListener(new MapSearch.ResultListener(){
			@Override
			public void getPoiList(MKPoiResult res, int error) {
				// A nonzero error or a null result shows an alert. A successful result with zero
				// POIs does nothing, so the previous rows stay on screen.
				if (error == 0 && res != null) {
                    if(res.getCurrentNumPois() > 0){
                     // Cleared rather than reassigned so the adapter, which holds this list, sees
                     // the new rows.
                     if(list != null && list.size() > 0){
                         list.clear();
                     }
                     for (MKPoiInfo mkPoiInfo : res.getAllPoi()) {
                         AddrHistoryEntity entity = new AddrHistoryEntity();
                         entity.setAddress(mkPoiInfo.address);
                         entity.setName(mkPoiInfo.name);
                         // Points are held as integer microdegrees; dividing by 1E6 gives degrees,
                         // so 39915000 becomes 39.915.
                         entity.setLatitude(mkPoiInfo.pt.getLatitudeE6()/ 1E6);
                         entity.setLongitude(mkPoiInfo.pt.getLongitudeE6()/ 1E6);
                         list.add(entity);
                     }
                     // Runs after the loop has copied coordinates into the list, so showPop
                     // overwriting the POI's pt does not change the stored latitude and longitude.
                     // Only the first POI is marked.
                     showPop(res.getAllPoi().get(0));
                     // The adapter is built on the first non-empty result; later results reuse it
                     // and only notify.
                     if(adapter == null){
                         adapter = new DeliverAddressAdapter(list, DeliverAddressActivity.this);
                         address_list.setAdapter(adapter);
                     }else{
                         adapter.notifyDataSetChanged();
                     }
                 }
				}else{
				    showAlert("未搜索到地址，请重新输入");
                }
			    
			}
			@Override
			public void getAddress(MKAddrInfo addrInfo, int error) {
				// On success it stops location updates, centres the map on the found point and
				// searches nearby with a fixed keyword. That result arrives in getPoiList above.
				if(error == 0 && addrInfo != null){
					mapSearch.releseLocation();
					map_view.getController().setCenter(addrInfo.geoPt);
					mapSearch.seachNearByGeoPoint("小区", addrInfo.geoPt);
				}else{
					showAlert(getString(R.string.my_location_null));
				}
			}
		});
		// The position indexes list directly, which lines up with the rows because the adapter was
		// built on the same list.
		address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("address", list.get(position).getAddress());
                intent.putExtra("name", list.get(position).getName());
                Log.e("","latitude4444444 : "+list.get(position).getLatitude());
                Log.e("","longitude444444 : "+list.get(position).getLongitude());
                intent.putExtra("latitude", list.get(position).getLatitude());
                intent.putExtra("longitude", list.get(position).getLongitude());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
		// Each touch event starts a nearby search around the current map centre. Returning false
		// leaves the gesture to the map, so panning still works.
		map_view.setOnTouchListener(new View.OnTouchListener(){
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               mapSearch.seachNearByGeoPoint("小区", map_view.getMapCenter());
               return false;
           }
        });
		// A non-empty address extra prefills the field and searches by keyword; otherwise the
		// current-location search leads into getAddress.
		if(!CommonUtil.isNull(getIntent().getStringExtra("address"))){
			et_address.setText(getIntent().getStringExtra("address"));
			mapSearch.seachByKey(getIntent().getStringExtra("address"), getAddressName());
		}else{
			mapSearch.seachByCurrentLocation();
		}
	}
	/**
	 * Replaces every overlay with a single marker for the given POI. Its pt is set to the current
	 * map centre first, so both the marker and the animation target the centre rather than the
	 * POI's own coordinates.
	 */
	private void showPop(MKPoiInfo mkPoi){
        MyPoiOverlay poiOverlay = new MyPoiOverlay(this, map_view, mapSearch.getMapSearch());
        ArrayList<MKPoiInfo> poiList = new ArrayList<MKPoiInfo>();
        mkPoi.pt = map_view.getMapCenter();
        poiList.add(mkPoi);
        poiOverlay.setData(poiList);
        map_view.getOverlays().clear();
        map_view.getOverlays().add(poiOverlay);
        // Refresh is needed so the map redraws after the overlay list changes.
        map_view.refresh();
        map_view.getController().animateTo(mkPoi.pt);
    }
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_location:
			mapSearch.seachByCurrentLocation();
			break;
		case R.id.et_address:
            Intent intent = new Intent(this, ChangeAddressActivity.class);
            intent.putExtra("isDeliver",true);
            // Request code 2 is the one onActivityResult checks for.
            startActivityForResult(intent, 2);
            break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		if(map_view != null){
			map_view.onPause();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		if(map_view != null){
			map_view.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are released before the search helper is destroyed, and then the map
		// view is destroyed.
		mapSearch.releseLocation();
		mapSearch.destory();
		if(map_view != null){
			map_view.destroy();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map_view.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		map_view.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request 2 with RESULT_OK is handled. Its four extras are copied, with missing
	    // coordinates defaulting to 0.0, and this screen finishes so the original caller gets the
	    // address directly. Cancelled results leave this screen open.
	    if(requestCode == 2 && resultCode == RESULT_OK){
	        Intent intent = new Intent();
            intent.putExtra("address", data.getStringExtra("address"));
            intent.putExtra("name", data.getStringExtra("name"));
            Log.e("","latitude55555 : "+data.getDoubleExtra("latitude", 0.0));
            Log.e("","longitude55555 : "+data.getDoubleExtra("longitude", 0.0));
            intent.putExtra("latitude", data.getDoubleExtra("latitude", 0.0));
            intent.putExtra("longitude", data.getDoubleExtra("longitude", 0.0));
            setResult(RESULT_OK, intent);
	        finish();
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

}
