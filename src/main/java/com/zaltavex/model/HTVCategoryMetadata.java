/*
 * Holds a serializable snapshot of a category's request setup (name, headers, base URL, sort order
 * and selection flag), with Gson names that fix the JSON keys used to store it.
 */
package com.zaltavex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class HTVCategoryMetadata implements Serializable{

    @SerializedName("name")
    String name;
    @SerializedName("title")
    String title;
    /**
     * Has no SerializedName, so Gson writes it under the key "sortId".
     */
    private int sortId;
    @SerializedName("selected")
    private boolean isSelected;
    @SerializedName("httpHeaders")
    private LinkedHashMap<String, String> httpHeaders;
    /**
     * Stored under the key "methodNames"; it has a setter but no getter.
     */
    @SerializedName("methodNames")
    private String methodName;
    @SerializedName("baseUrl")
    private String baseUrl;

    /**
     * Constructor
     *
     * @param category HTVCategory
     */
    public HTVCategoryMetadata(HTVCategory category) {
        // Copies the name, headers, base URL and sortId from the category and fixes the method to
        // GET; title and the selected flag are not copied, so isSelected starts false.
        setName(category.getName());
        setMethodName("GET");
        setHttpHeaders(category.getHttpHeaders());
        setBaseUrl(category.getBaseUrl());
        setSortId(category.getSortId());
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LinkedHashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(LinkedHashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

}
