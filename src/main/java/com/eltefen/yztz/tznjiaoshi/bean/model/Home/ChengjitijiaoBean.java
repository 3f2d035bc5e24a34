package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

/**
 * One child's row of an item's score submit (messageId 10211): the result when measured, else the
 * reason why not.
 */
public class ChengjitijiaoBean {
    private String studentid;
    private String reason;
    private String result;

    public ChengjitijiaoBean(String studentid, String reason, String result) {
        this.studentid = studentid;
        this.reason = reason;
        this.result = result;
    }

    public String getStudentid() {
        return studentid;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }
}
