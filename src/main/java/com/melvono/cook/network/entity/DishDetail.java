/*
 * Serializable holder pairing one cook's id, avatar URL and name with a list of RiceDetailEntity
 * entries.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class DishDetail implements Serializable {
	private static final long serialVersionUID = 1773932207803493148L;
	public int cookId;
	public String cookAvatorUrl;
	public String cookName;
	public List<RiceDetailEntity> dishDetail;
}
