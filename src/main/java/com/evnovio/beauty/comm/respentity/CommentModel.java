/*
 * A read-only comment that forms a two-level tree. A top-level comment carries its replies in
 * listCommentSecondLevel, and each reply is itself a CommentModel. The class has no setters, so
 * all values come from whatever deserialises it.
 */
package com.evnovio.beauty.comm.respentity;

import java.util.List;

/**
 * A comment on a work. parentId 0 marks a top-level comment, whose replies are in
 * listCommentSecondLevel.
 */
public class CommentModel {

    private int id;
    private int parentId;
    private int userId;
    private String userName;
    private String userImg;
    private String replyUserName;
    private String content;
    /**
     * Time text as received. Nothing here parses it.
     */
    private String timeMsg;
    /**
     * Paths of the pictures attached to the comment. Like any unset list field, this may be null.
     */
    private List<String> commentImgs;
    /**
     * Replies nest only one level. Reading this list from a reply is not expected to yield further
     * levels.
     */
    private List<CommentModel> listCommentSecondLevel;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getContent() {
        return content;
    }

    public String getTimeMsg() {
        return timeMsg;
    }

    public List<String> getCommentImgs() {
        return commentImgs;
    }

    public List<CommentModel> getListCommentSecondLevel() {
        return listCommentSecondLevel;
    }
}
