/*
 * Serializable paging record read from the network; totalPage, hasPre and hasNext are plain fields
 * as sent, never computed from count or pageSize.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * 网络返回PAGE分页信息
 */
public class Page implements Serializable {

	private static final long serialVersionUID = -2237474440982045183L;

	/**
	 * 一页条数
	 */
	public int pageSize;
	/**
	 * 数据总条数
	 */
	public int count;
	/**
	 * 当前页数
	 */
	public int currentPage;
	/**
	 * 总共页数
	 */
	public int totalPage;
	/**
	 * 是否有上一页
	 */
	public boolean hasPre;
	/**
	 * 是否有下一页
	 */
	public boolean hasNext;
	
}
