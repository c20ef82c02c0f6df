/*
 * Response model whose result is a list of DishDetailCommentEntity items.
 */
package com.melvono.cook.network.entity;

import java.util.List;

public class DishDetailCommentList extends BaseResponseEntity {
	public List<DishDetailCommentEntity> result;

}
