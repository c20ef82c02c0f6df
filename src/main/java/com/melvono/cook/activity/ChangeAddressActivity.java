/*
 * Lets the user pick an address from saved history (AddressService), from a keyword search within
 * the current city through MapSearch, or from the device's current location. Search results
 * replace the history rows in the same list and adapter. Whichever row is tapped is saved to
 * history and returned to the caller as name, address, latitude and longitude before the screen
 * finishes. Resolving the current location follows the same save-and-return path without a tap.
 * mapSearch is released in onDestroy.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.melvono.cook.R;
import com.melvono.cook.adapter.ChangeAddressAdapter;
import com.melvono.cook.domain.AddrHistoryEntity;
import com.melvono.cook.sqlite.AddressService;
import com.melvono.cook.util.MapSearch;
import com.melvono.cook.weight.ProgressLayout;

import java.util.List;

public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_address;
    private ImageView iv_search;
    private MapSearch mapSearch;
    private RelativeLayout current_loaction_layout;
    private ListView address_list;//历史地址列表
    /**
     * Shared with the adapter: it first holds stored history and later search results, so item
     * clicks always read the rows currently shown.
     */
    private List<AddrHistoryEntity> list;
    private AddressService service;
    private ChangeAddressAdapter adapter;
    private ProgressLayout dialog;
    private RelativeLayout layout_clear_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_address);
        layout_clear_layout = (RelativeLayout) findViewById(R.id.layout_clear_layout);
        current_loaction_layout = (RelativeLayout) findViewById(R.id.current_loaction_layout);
        et_address = (EditText) this.findViewById(R.id.et_address);
        address_list = (ListView) this.findViewById(R.id.address_list);
        iv_search = (ImageView) this.findViewById(R.id.iv_1);
        // Callers that pass isDeliver=true get no current-location row, leaving only history and
        // search.
        if (getIntent().getBooleanExtra("isDeliver",false)){
            current_loaction_layout.setVisibility(View.GONE);
        }

        current_loaction_layout.setOnClickListener(this);
        layout_clear_layout.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        service = new AddressService(this);
        list = service.getAll();

        // The clear-history row appears only when some history exists.
        if (list != null && list.size() > 0) {
            adapter = new ChangeAddressAdapter(list, ChangeAddressActivity.this);
            address_list.setAdapter(adapter);
            layout_clear_layout.setVisibility(View.VISIBLE);
        } else {
            layout_clear_layout.setVisibility(View.GONE);
        }


        // Pressing the keyboard's search key starts the same keyword search as the search icon,
        // but without the empty-input check; returning true consumes every editor action.
        et_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dialog = showLoading();
                    dialog.show();
                    mapSearch.seachByKey(et_address.getText().toString(), getAddressName());
                }
                return true;
            }
        });
        // Created after the editor listener is attached but before any user action can reach it;
        // the result listener below receives both keyword and location results.
        mapSearch = new MapSearch(this);
        mapSearch.registerResultListener(new MapSearch.ResultListener() {

            @Override
            public void getPoiList(MKPoiResult res, int error) {
                // Only a zero error code with a result counts as success; a successful search with
                // no places leaves the list as it was, and in every case the loading layout is
                // dismissed.
                if (error == 0 && res != null) {
                    if (res.getCurrentNumPois() > 0) {
                        // History rows are dropped and replaced by the found places, and the clear
                        // row is hidden because the list no longer shows history.
                        list.clear();
                        for (MKPoiInfo mkPoiInfo : res.getAllPoi()) {
                            AddrHistoryEntity entity = new AddrHistoryEntity();
                            entity.setAddress(mkPoiInfo.address);
                            entity.setName(mkPoiInfo.name);
                            Log.e("", "latitude44444 : " + mkPoiInfo.pt.getLatitudeE6() / 1e6);
                            Log.e("", "longitude44444 : " + mkPoiInfo.pt.getLongitudeE6() / 1e6);
                            // Coordinates arrive in millionths of a degree, so 39915000 becomes
                            // 39.915 degrees.
                            entity.setLatitude(mkPoiInfo.pt.getLatitudeE6() / 1e6);
                            entity.setLongitude(mkPoiInfo.pt.getLongitudeE6() / 1e6);
                            list.add(entity);
                        }
                        if (adapter == null) {
                            adapter = new ChangeAddressAdapter(list, ChangeAddressActivity.this);
                            address_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        layout_clear_layout.setVisibility(View.GONE);
                    }
                } else {
                    showAlert("未搜索到地址，请重新输入");
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void getAddress(MKAddrInfo addrInfo, int error) {
                // Handles the current-location lookup: the found address fills the input, location
                // updates are released, and the address is saved and returned with its name and
                // address both set to the address string.
                if (error == 0 && addrInfo != null) {
                    et_address.setText(addrInfo.strAddr);
                    mapSearch.releseLocation();
                    AddrHistoryEntity entity = new AddrHistoryEntity();
                    entity.setName(addrInfo.strAddr);
                    entity.setAddress(addrInfo.strAddr);
                    entity.setLatitude(addrInfo.geoPt.getLatitudeE6() / 1e6);
                    entity.setLongitude(addrInfo.geoPt.getLongitudeE6() / 1e6);
                    service.save(entity);
                    Intent intent = new Intent();
                    intent.putExtra("name", addrInfo.strAddr);
                    intent.putExtra("address", addrInfo.strAddr);
                    Log.e("", "latitude44444 : " + addrInfo.geoPt.getLatitudeE6() / 1e6);
                    Log.e("", "longitude44444 : " + addrInfo.geoPt.getLongitudeE6() / 1e6);
                    intent.putExtra("latitude", addrInfo.geoPt.getLatitudeE6() / 1e6);
                    intent.putExtra("longitude", addrInfo.geoPt.getLongitudeE6() / 1e6);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showAlert(getString(R.string.my_location_null));
                }
            }
        });

        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Saving the tapped row records it in history, whether it came from history or
                // from a search.
                service.save(list.get(position));

                Intent intent = new Intent();
                Log.e("", "latitude3333333 : " + list.get(position).getLatitude());
                Log.e("", "longitude333333 : " + list.get(position).getLongitude());
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("address", list.get(position).getAddress());
                intent.putExtra("latitude", list.get(position).getLatitude());
                intent.putExtra("longitude", list.get(position).getLongitude());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_1:
                // An empty input only shows a toast; otherwise the loading layout is shown and
                // closed again by getPoiList.
                if (et_address.getText().toString() != null && et_address.getText().toString().length() > 0) {
                    dialog = showLoading();
                    dialog.show();
                    mapSearch.seachByKey(et_address.getText().toString(), getAddressName());
                } else {
                    Toast.makeText(mContext, "请输入要切换的地址", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.current_loaction_layout:
                mapSearch.seachByCurrentLocation();
                break;
            case R.id.layout_clear_layout:
                // Deletes stored history and empties the shown list in place, so the adapter
                // redraws with no rows.
                service.deleteAll();
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases location updates first and then the search object.
        mapSearch.releseLocation();
        mapSearch.destory();
    }
}
