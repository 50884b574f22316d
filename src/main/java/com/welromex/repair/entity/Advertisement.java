/*
 * Holds one advertisement record parsed by Gson. The SerializedName annotations map the server's
 * capitalized JSON keys (SysNo, ImgPath, SortNum, AdHref) onto these fields, and the getters and
 * setters only read and write them.
 */
package com.welromex.repair.entity;

import com.google.gson.annotations.SerializedName;

public class Advertisement {
    @SerializedName("SysNo")
    private String sysNo; //系统编号

    @SerializedName("ImgPath")
    private String imgPath; // 广告图片地址

    /**
     * If the SortNum key is absent, the primitive keeps its default of 0 after Gson parsing.
     */
    @SerializedName("SortNum")
    private int sortNum; // 排列码

    @SerializedName("AdHref")
    private String adHref; // 广告链接地址

    public String getSysNo() {
        return sysNo;
    }

    public void setSysNo(String sysNo) {
        this.sysNo = sysNo;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getAdHref() {
        return adHref;
    }

    public void setAdHref(String adHref) {
        this.adHref = adHref;
    }
}
