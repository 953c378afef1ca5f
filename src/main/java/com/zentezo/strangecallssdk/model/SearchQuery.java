/*
 * Describes a search over records by time range, keyword, status, types and paging, held as plain
 * mutable fields. Most fields are reached through getters and setters, and types are collected
 * through addType.
 */
package com.zentezo.strangecallssdk.model;

import java.util.HashSet;

public class SearchQuery
{
  private boolean enabled = true;
  private int pageIndex;
  private int pageSize;
  private boolean loaded = false;
  private long startTime;
  private int sortOrder = 1;
  private long endTime;
  private String name = "";
  private String keyword;
  private int status;
  private HashSet<Integer> typeSet;
  private int count = 1;

  public int getStatus() {
    return this.status; }

  public void setStatus(int status) {
    this.status = status; }

  public int getPageIndex() {
    return this.pageIndex; }

  public void setPageIndex(int paramInt) {
    this.pageIndex = paramInt; }

  public long getEndTime() {
    return this.endTime; }

  public void setEndTime(long paramLong) {
    this.endTime = paramLong; }

  public long getStartTime() {
    return this.startTime; }

  public void setStartTime(long paramLong) {
    this.startTime = paramLong; }

  public void setName(String paramString) {
    this.name = paramString; }

  public String getName() {
    return this.name; }

  public void setPageSize(int paramInt) {
    this.pageSize = paramInt;
  }

  public void setKeyword(String paramString) {
    this.keyword = paramString; }

  /**
   * The type set is created on the first call and stays null until then. Because it is a set,
   * adding the same type twice keeps a single entry.
   */
  public void addType(int paramInt) {
    if (this.typeSet == null) {
      this.typeSet = new HashSet<>();
    }
    this.typeSet.add(paramInt);
  }
}
