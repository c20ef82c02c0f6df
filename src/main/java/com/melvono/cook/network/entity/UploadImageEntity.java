/*
 * Response entity whose result is a list of strings returned for an image upload.
 */
package com.melvono.cook.network.entity;

import java.util.List;

/**
 * 上传图片实体
 *
 */
public class UploadImageEntity extends BaseResponseEntity {
    public List<String> result;
}
