/*
 * Response model whose result holds two lists: categories, with codes, names, parent code and
 * orderBy, and sort options, with dictionary and data codes and names.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryAndSortEntity extends BaseResponseEntity {
	private static final long serialVersionUID = 8654126625989765666L;
	public CategorySortEntity result;
	/**
	 * CategorySortEntity and its two entry classes are inner classes. Each entry instance keeps a
	 * reference to its enclosing CategorySortEntity, which in turn refers to the
	 * CategoryAndSortEntity.
	 */
	public class CategorySortEntity implements Serializable{
		private static final long serialVersionUID = 3860859965736579193L;
		public List<CategoryEntity> category;;
		public List<SortEntity> sort;
		
		public class CategoryEntity implements Serializable{
			private static final long serialVersionUID = -3701293907791781110L;
			public String categoryCode;
			public String categoryName;
			public String createTime;
			public int createUser;
			public int id;
			public int orderBy;
			public String parentCategoryCode;
		}
		public class SortEntity implements Serializable{
			private static final long serialVersionUID = -7129898721105133212L;
			public String createTime ;
			public String dataCode ;
			public String dataName ;
			public String dictCode ;
			public int id;
		}
	}
}
