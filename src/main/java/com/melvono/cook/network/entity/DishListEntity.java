/*
 * Response model whose result holds homeStatus, inventoryType and freightStationId integers
 * alongside a list of DishListEntity2 dishes. The same three integers appear in CookListEntity's
 * result.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class DishListEntity extends BaseResponseEntity {

	private static final long serialVersionUID = -4154994120210881422L;
	
	public DishEntity result;
	
	public class DishEntity implements Serializable{
		private static final long serialVersionUID = -1811529443638745409L;
		public int homeStatus;
		public int inventoryType;
		public int freightStationId;
		public List<DishListEntity2> dishList;
	}
}
