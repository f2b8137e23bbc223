/*
 * Update-check response: server version, force flag, description and package URL, each with a
 * getter and setter. It also has a public shareDownloadUrl field that has no accessors. The
 * version is stored as a string.
 */
package com.syvafen.qingningfm.logic.model.response;

/**
 * 检查更新回复
 */
public class VersionUpdateResp extends CommonResp {
    /**
     * 服务器版本号
     */
    private String version;
    /**
     * 是否强制升级
     */
    private boolean isForce;
    /**
     * 升级说明
     */
    private String desc;
    /**
     * 安装包下载地址
     */
    private String downloadUrl;
    /**
     * 分享用的下载地址
     */
    public String shareDownloadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * Named setForce for the isForce field, matching the isForce getter.
     */
    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
