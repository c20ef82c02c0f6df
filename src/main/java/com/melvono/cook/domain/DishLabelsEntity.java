/*
 * Wraps one label name in a Serializable bean with a getter and a setter.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * A label shown on a dish.
 */
public class DishLabelsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String labelName;

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
