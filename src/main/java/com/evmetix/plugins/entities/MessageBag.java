/*
 * A mutable holder for one message: who sent it (userId, pdaid), its wkid and ckid, a bagCode with
 * its bagContent, a status and a sendTime, all kept as text. Each field has a plain getter and
 * setter with no checks.
 */
package com.evmetix.plugins.entities;

public class MessageBag {

    private String userId;
    private String pdaid;
    private String wkid;
    private String ckid;
    private String bagCode;
    private String bagContent;
    private String status;
    private String sendTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPdaid() {
        return pdaid;
    }

    public void setPdaid(String pdaid) {
        this.pdaid = pdaid;
    }

    public String getWkid() {
        return wkid;
    }

    public void setWkid(String wkid) {
        this.wkid = wkid;
    }

    public String getCkid() {
        return ckid;
    }

    public void setCkid(String ckid) {
        this.ckid = ckid;
    }

    public String getBagCode() {
        return bagCode;
    }

    public void setBagCode(String bagCode) {
        this.bagCode = bagCode;
    }

    public String getBagContent() {
        return bagContent;
    }

    public void setBagContent(String bagContent) {
        this.bagContent = bagContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Lists userId, pdaid, bagCode, status, sendTime and bagContent, in that order, and leaves out
     * wkid and ckid. Null fields print as "null".
     */
    @Override
    public String toString() {
        return "MessageBag{userId=" + userId + ", pdaid=" + pdaid + ", bagCode=" + bagCode + ", status=" + status
                + ", sendTime=" + sendTime + ", bagContent=" + bagContent + "}";
    }
}
