/*
 * Links a collection ID to the CookEntity it refers to; the accessors only read and write these
 * two fields.
 */
package com.melvono.cook.domain;

public class FavoriteEntity {
	private int collectionID;
	private CookEntity cook;
	public int getCollectionID() {
		return collectionID;
	}
	public void setCollectionID(int collectionID) {
		this.collectionID = collectionID;
	}
	public CookEntity getCook() {
		return cook;
	}
	public void setCook(CookEntity cook) {
		this.cook = cook;
	}
	
}
