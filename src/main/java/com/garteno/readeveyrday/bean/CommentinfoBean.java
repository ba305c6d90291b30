/*
 * Holds one comment message together with the uid and name of two people and a reuserId, as a
 * Serializable bean with getters, setters and a debug string.
 */
package com.garteno.readeveyrday.bean;

import java.io.Serializable;

public class CommentinfoBean implements Serializable {
    /**
     * 第一人uid
     */
    private String firstuid;
    /**
     * 第一人名称
     */
    private String firstname;

    /**
     * 第二人uid
     */
    private String seconduid;
    /**
     * 第二人名称
     */
    private String secondname;
    /**
     * 中间词
     */
    private String reuserId="-1";
    /**
     * 评论内容
     */
    private String message;

    /**
     * Builds a one-line text of all six fields, each wrapped in single quotes; unset Strings print
     * as 'null', and reuserId prints '-1' until it is changed.
     */
    @Override
    public String toString() {
        return "CommentinfoBean{" +
                "firstuid='" + firstuid + '\'' +
                ", firstname='" + firstname + '\'' +
                ", seconduid='" + seconduid + '\'' +
                ", secondname='" + secondname + '\'' +
                ", reuserId='" + reuserId + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public String getFirstuid() {
        return firstuid;
    }

    public void setFirstuid(String firstuid) {
        this.firstuid = firstuid;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSeconduid() {
        return seconduid;
    }

    public void setSeconduid(String seconduid) {
        this.seconduid = seconduid;
    }

    public String getSecondname() {
        return secondname;
    }

    public void setSecondname(String secondname) {
        this.secondname = secondname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The other fields start as null, but this one starts as the string "-1", so it reads "-1"
     * until setReuserId is called.
     */
    public String getReuserId() {
        return reuserId;
    }

    /**
     * Stores any value, including null, and that value replaces the "-1" default for good.
     */
    public void setReuserId(String reuserId) {
        this.reuserId = reuserId;
    }
}
