/*
 * Response model holding a list of banners. Each banner has image and content URLs, a city code,
 * and start and end times kept as strings.
 */
package com.melvono.cook.network.entity;

import java.util.List;

public class BannerListEntity extends BaseResponseEntity {
	private static final long serialVersionUID = -7726748534910857343L;
	public List<BannerEntity> result;
	public class BannerEntity{
		public String bannerId;
		public String bannerName;
		public String bannerUrl;
		public String cityCode;
		public String contentUrl;
		public String expiredEndTime;
		public String expiredStartTime;
	}
}
