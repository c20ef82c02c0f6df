/*
 * Adds to BaseResponseEntity a public result list of strings, read and written directly with no
 * accessors.
 */
package com.melvono.cook.domain;

import com.melvono.cook.network.entity.BaseResponseEntity;

import java.util.List;

public class GetMealTimeResponse extends BaseResponseEntity {


    /**
     * 获取配送时间有这个类返回数据
     */
    private static final long serialVersionUID = -4395526143993932768L;
    public List<String> result;


}
