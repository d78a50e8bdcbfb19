package com.dorvidor.oshowisdom.Model;

/**
 * One comment of a story as CommentActivity reads it from the comment table. userStatus is the
 * stored comment status: "0" while the comment waits for approval, "1" once the server has it.
 */
public class CommentModel {

    private String comment;
    private String userName;
    private String comment_Date;
    private String comment_Time;
    private String userStatus;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment_Date() {
        return comment_Date;
    }

    public void setComment_Date(String comment_Date) {
        this.comment_Date = comment_Date;
    }

    public String getComment_Time() {
        return comment_Time;
    }

    public void setComment_Time(String comment_Time) {
        this.comment_Time = comment_Time;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
