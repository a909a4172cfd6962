/*
 * Gson model of a partner JSON object. Each field is bound to the key in its SerializedName, so
 * "user_id" fills userId and "domain_short" fills domainShort, and plain getters and setters
 * expose them. The Expose annotations only take effect with a Gson configured to require them.
 * Values that look numeric, such as the buffer limits, are kept as Strings, and flags use Boolean,
 * so a missing key leaves null rather than false.
 */
package com.zaltavex.model.bridplaylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Partner {

    @SerializedName("urchin")
    @Expose
    private String urchin;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("brand")
    @Expose
    private Boolean brand;
    @SerializedName("override")
    @Expose
    private String override;
    /**
     * The JSON key must stay spelled "payed" as written for Gson to bind this field.
     */
    @SerializedName("payed")
    @Expose
    private Boolean payed;
    @SerializedName("domain_short")
    @Expose
    private String domainShort;
    @SerializedName("bridAdOffset")
    @Expose
    private String bridAdOffset;
    @SerializedName("bridAdPartner")
    @Expose
    private Boolean bridAdPartner;
    @SerializedName("upload")
    @Expose
    private Boolean upload;
    /**
     * Kept as the String found in JSON; a caller must parse it before using it as a number.
     */
    @SerializedName("maxBufferLength")
    @Expose
    private String maxBufferLength;
    @SerializedName("maxBufferSize")
    @Expose
    private String maxBufferSize;
    @SerializedName("br")
    @Expose
    private String br;

    public String getUrchin() {
        return urchin;
    }

    public void setUrchin(String urchin) {
        this.urchin = urchin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the Boolean wrapper, so unboxing it when the key was absent throws
     * NullPointerException.
     */
    public Boolean getBrand() {
        return brand;
    }

    public void setBrand(Boolean brand) {
        this.brand = brand;
    }

    public String getOverride() {
        return override;
    }

    public void setOverride(String override) {
        this.override = override;
    }

    public Boolean getPayed() {
        return payed;
    }

    public void setPayed(Boolean payed) {
        this.payed = payed;
    }

    public String getDomainShort() {
        return domainShort;
    }

    public void setDomainShort(String domainShort) {
        this.domainShort = domainShort;
    }

    public String getBridAdOffset() {
        return bridAdOffset;
    }

    public void setBridAdOffset(String bridAdOffset) {
        this.bridAdOffset = bridAdOffset;
    }

    public Boolean getBridAdPartner() {
        return bridAdPartner;
    }

    public void setBridAdPartner(Boolean bridAdPartner) {
        this.bridAdPartner = bridAdPartner;
    }

    public Boolean getUpload() {
        return upload;
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    public String getMaxBufferLength() {
        return maxBufferLength;
    }

    public void setMaxBufferLength(String maxBufferLength) {
        this.maxBufferLength = maxBufferLength;
    }

    public String getMaxBufferSize() {
        return maxBufferSize;
    }

    public void setMaxBufferSize(String maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }

    public String getBr() {
        return br;
    }

    public void setBr(String br) {
        this.br = br;
    }

}
