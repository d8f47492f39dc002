/*
 * A mutable holder for a user's record: userId and obsId, names for display, login and department,
 * a numeric userType, a jwt and a password. Each field has a plain getter and setter. Nothing is
 * checked, so values are stored as given, and unset fields stay null, 0 or 0L.
 */
package com.evmetix.plugins.entities;

public class KdumUser {

    private String userId;
    private String userName;
    private int userType;
    /**
     * obsId is a long, while userId is text.
     */
    private long obsId;
    private String jwt;
    private String password;
    private String loginName;
    private String departmentName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getObsId() {
        return obsId;
    }

    public void setObsId(long obsId) {
        this.obsId = obsId;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
