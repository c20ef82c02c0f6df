/*
 * Response model listing cities. Each city carries its code, name and a list of districts that
 * name their parent city code.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class CityListEntity extends BaseResponseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<CityEntity2> result;
	/**
	 * CityEntity2 declares no serialVersionUID, so Java derives one from the class structure, and
	 * any field change alters it.
	 */
	public class CityEntity2 implements Serializable{
		public String cityCode;
		public String cityName;
		public List<CityDistrictEntity> districts;
		public class CityDistrictEntity implements Serializable{
			private static final long serialVersionUID = 1L;
			public String cityCode;
			public String cityName;
			public String createTime;
			public String parentCityCode;
		}
	}
}
