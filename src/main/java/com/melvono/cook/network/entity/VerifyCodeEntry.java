package com.melvono.cook.network.entity;

/**
 * 校验验证码返回对象
 *
 */
public class VerifyCodeEntry extends BaseResponseEntity {

}
