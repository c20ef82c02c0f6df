/*
 * Holds a version-check answer: a download URL, remark text and two boolean flags. It is not
 * Serializable, unlike the other entities. Both flags stay false until set, so an answer without
 * them reads as false.
 */
package com.melvono.cook.domain;

/**
 * The app's newest version as the version check answers it.
 */
public class VersionEntity {
	private String downloadUrl;
	private String remark;
	private boolean upgrade;
	private boolean forceUpgrade;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}
}
