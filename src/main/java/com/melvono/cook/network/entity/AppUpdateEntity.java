/*
 * Response model for an app update check. Result wraps appVersion, which holds the version number,
 * download URL, channel, client OS, upgrade text and a forceUpgrade int.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;

public class AppUpdateEntity extends BaseResponseEntity{
	private static final long serialVersionUID = 6584448472118836036L;
	
	public AppVersionEntity result;
	
	/**
	 * Static nested class, so it can be created without an AppUpdateEntity instance.
	 */
	public static class AppVersionEntity implements Serializable{
		private static final long serialVersionUID = 897910636002962329L;
		public VersionEntiy appVersion;
	}
	
	public static class VersionEntiy implements Serializable{
		private static final long serialVersionUID = 4073086638741583827L;
		public String versionNumber;
		public String  channel;
		public String  createTime;
		public String appUrl;
		public int appId;
		public String upgradeDesc;
		public int forceUpgrade;
		public String clientOs;
	}
}
