/*
 * Describes one dish as a serializable bean. It holds the name, taste type, price, inventory,
 * intro, star and meal counts, pictures and labels. It also carries an optional FoodEntity flagged
 * by isFood and two counters, count and selectCounts, each with its own default. The accessors
 * only read or write single fields.
 */
package com.melvono.cook.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DishEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private FoodEntity food;
	private boolean isFood=false;
	/**
	 * The dish ID is a String here, while DishIDEntity stores it as an int.
	 */
	private String dishID;
	private String dishName;
	private String dishTasteTypeName;
	private int dishInventory;
	private String experience;
	private int dishPrice;
	private String dishIntro;
	private int starCount;
	private int mealCount;
	private boolean isStar=false;
	/**
	 * Pictures start as an empty list, but dishLabels below has no initialiser and stays null
	 * until setDishLabels is called, so callers must check it for null.
	 */
	private List<DishPictureEntity> dishPictures=new ArrayList<DishPictureEntity>();
	public List<DishLabelsEntity> getDishLabels() {
		return dishLabels;
	}

	public void setDishLabels(List<DishLabelsEntity> dishLabels) {
		this.dishLabels = dishLabels;
	}

	private List<DishLabelsEntity> dishLabels;
	public String getDishTasteTypeName() {
		return dishTasteTypeName;
	}

	public void setDishTasteTypeName(String dishTasteTypeName) {
		this.dishTasteTypeName = dishTasteTypeName;
	}

	public int getDishInventory() {
		return dishInventory;
	}

	public void setDishInventory(int dishInventory) {
		this.dishInventory = dishInventory;
	}

	/**
	 * copyDishName is a field separate from dishName; neither setter changes the other.
	 */
	public String getCopyDishName() {
		return copyDishName;
	}

	public boolean isStar() {
		return isStar;
	}

	public void setStar(boolean isStar) {
		this.isStar = isStar;
	}

	public void setCopyDishName(String copyDishName) {
		this.copyDishName = copyDishName;
	}

	private String copyDishName;
	/**
	 * selectCounts starts at 0 and count at 1, so a dish built without these values reads as none
	 * selected with a count of one.
	 */
	private int selectCounts = 0;
	private int count=1;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isFood() {
		return isFood;
	}

	/**
	 * Under JavaBeans naming this setter names a property isFood. The getter isFood() names a
	 * property food, which is the same name getFood() and setFood() use, so accessor-based tools
	 * see the flag and the FoodEntity under those names.
	 */
	public void setIsFood(boolean isFood) {
		this.isFood = isFood;
	}

	public FoodEntity getFood() {
		return food;
	}

	public void setFood(FoodEntity food) {
		this.food = food;
	}

	public String getDishID() {
		return dishID;
	}

	public void setDishID(String dishID) {
		this.dishID = dishID;
	}

	public List<DishPictureEntity> getDishPictures() {
		return dishPictures;
	}

	public void setDishPictures(List<DishPictureEntity> dishPictures) {
		this.dishPictures = dishPictures;
	}

	public int getSelectCounts() {
		return selectCounts;
	}

	public void setSelectCounts(int selectCounts) {
		this.selectCounts = selectCounts;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public int getDishPrice() {
		return dishPrice;
	}

	public void setDishPrice(int dishPrice) {
		this.dishPrice = dishPrice;
	}

	public String getDishIntro() {
		return dishIntro;
	}

	public void setDishIntro(String dishIntro) {
		this.dishIntro = dishIntro;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public int getMealCount() {
		return mealCount;
	}

	public void setMealCount(int mealCount) {
		this.mealCount = mealCount;
	}

}
