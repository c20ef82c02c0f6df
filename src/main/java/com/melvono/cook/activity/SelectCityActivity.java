/*
 * Sends a GET request for the city list through Sender as soon as the activity is created, with a
 * fixed city code in the query string; it sets no layout, and both response callbacks have empty
 * bodies.
 */
package com.melvono.cook.activity;

import android.os.Bundle;

import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;

public class SelectCityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 城市信息
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        request.setUrl("http://city.example/cook/api/v1/share/getCityList?cityCD=0010000");
        Sender sender = new Sender();
        sender.send(request, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, HttpBaseRequest httpRequest) {

            }

            @Override
            public void onError(HttpBaseRequest request, ResponseException e) {

            }
        });
    }
}
