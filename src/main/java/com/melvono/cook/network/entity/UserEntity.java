/*
 * Response entity whose result holds one user's id, names, avatar address, mobile number and
 * device token.
 */
package com.melvono.cook.network.entity;

/**
 * 用户信息实体
 *
 */
public class UserEntity extends BaseResponseEntity {
    public User result;

    public class User {
        public int userId;
        public String userName; // 用户名称
        public String nickName; // 用户昵称
        public String avatorUrl; // 头像地址
        public String mobilePhone; // 手机号
        public String deviceToken; // 设备号
    }
}
