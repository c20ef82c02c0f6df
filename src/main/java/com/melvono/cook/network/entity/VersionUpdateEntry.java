/*
 * Response entity whose result describes an app version: number, OS, channel, forced-upgrade flag,
 * description and download address.
 */
package com.melvono.cook.network.entity;

/**
 * 版本更新实体类
 *
 */
public class VersionUpdateEntry extends BaseResponseEntity {
    public VersionUpdate result;

    class VersionUpdate {
        public String versionNumber;
        public String clientOs;
        public String channel;
        public boolean forcedUpgrade;
        public String upgradeDesc;
        public String appUrl;
    }
}
