/*
 * Response model listing favourite cooks, each with a favoriteId, cook id, name, avatar URL and
 * info text.
 */
package com.melvono.cook.network.entity;

import java.util.List;

public class KitchenCollectEntity extends BaseResponseEntity {
	public List<KitchenSCEntity> result;

	public class KitchenSCEntity {
		public int favoriteId;
		public int cookId;
		public String cookName;
		public String cookAvatorUrl;
		public String cookInfo;
	}
}
