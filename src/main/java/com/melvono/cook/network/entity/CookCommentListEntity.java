/*
 * Response model whose result is a list of comments, each with user name, text, date string,
 * integer rating, avatar URL and id.
 */
package com.melvono.cook.network.entity;

import java.util.List;

public class CookCommentListEntity extends BaseResponseEntity {
	public List<CommentEntity> result;

	public class CommentEntity {
		public String userName;
		public String comment;
		public String commentDate;
		public int commentValue;
		public String userAvatorUrl;
		public int commentId;
	}
}
