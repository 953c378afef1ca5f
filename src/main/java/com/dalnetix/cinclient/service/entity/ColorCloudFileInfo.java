/*
 * Plain holder for a content file's name, suffix, size, update and upload times, and three URLs.
 * It is filled one field at a time through setters, with no validation and no defaults.
 */
package com.dalnetix.cinclient.service.entity;

public class ColorCloudFileInfo {

  private String contenteid;
  private String contentName;
  private String contentSuffix;
  /**
   * The size and time fields use boxed Long, so each starts null and its getter can return null.
   * Unboxing that result into a long throws NullPointerException.
   */
  private Long contentSize;
  private Long updateTime;
  private String thumbnailURL;
  private String bigthumbnailURL;
  private String presentURL;
  private Long   uploadTime;
  
  public String getBigthumbnailURL() {
    return bigthumbnailURL;
  }
  public String getContentName() {
    return contentName;
  }
  public Long getContentSize() {
    return contentSize;
  }
  public String getContentSuffix() {
    return contentSuffix;
  }
  public String getContenteid() {
    return contenteid;
  }
  public String getPresentURL() {
    return presentURL;
  }
  public String getThumbnailURL() {
    return thumbnailURL;
  }
  public Long getUpdateTime() {
    return updateTime;
  }
  public Long getUploadTime() {
    return uploadTime;
  }
  public void setBigthumbnailURL(String bigthumbnailURL) {
    this.bigthumbnailURL = bigthumbnailURL;
  }
  public void setContentName(String contentName) {
    this.contentName = contentName;
  }
  public void setContentSize(Long contentSize) {
    this.contentSize = contentSize;
  }
  public void setContentSuffix(String contentSuffix) {
    this.contentSuffix = contentSuffix;
  }
  public void setContenteid(String contenteid) {
    this.contenteid = contenteid;
  }
  public void setPresentURL(String presentURL) {
    this.presentURL = presentURL;
  }
  public void setThumbnailURL(String thumbnailURL) {
    this.thumbnailURL = thumbnailURL;
  }
  public void setUpdateTime(Long updateTime) {
    this.updateTime = updateTime;
  }
  public void setUploadTime(Long uploadTime) {
    this.uploadTime = uploadTime;
  }
  
  @Override
  public String toString() {
    // Fields that were never set print as null.
    return "ColorCloudFileInfo [contenteid=" + contenteid + ", contentName="
        + contentName + ", contentSuffix=" + contentSuffix + ", contentSize="
        + contentSize + ", updateTime=" + updateTime + ", thumbnailURL="
        + thumbnailURL + ", bigthumbnailURL=" + bigthumbnailURL
        + ", presentURL=" + presentURL + ", uploadTime=" + uploadTime + "]";
  }

}
