/*
 * Collects the fields of a new comment or reply through setters. getParams turns them into the
 * string form parameters that the request posts, and it builds a fresh map on every call.
 */
package com.evnovio.beauty.comm.reqentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comment request. parentId 0 is a top-level comment and replyUserId -1 replies to nobody. The
 * picture paths are sent comma-joined, as ReqProduction sends its images.
 */
public class ReqComment implements ReqData {

    //评论内容
    private String content;
    //父评论ID
    private int parentId;
    //作品ID
    private int productId;
    //回复用户ID
    private int replyUserId;
    //用户ID
    private int userId;
    //用户类型
    private int userType;
    //头像
    private String iconUrl;
    //评论图片
    private List<String> commentImgs;

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCommentImgs(List<String> commentImgs) {
        this.commentImgs = commentImgs;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("content", content);
        // Int fields are sent as decimal text, so a field that was never set is sent as "0".
        params.put("parentId", parentId + "");
        params.put("productId", productId + "");
        params.put("replyUserId", replyUserId + "");
        params.put("userId", userId + "");
        params.put("userType", userType + "");
        // A null icon is sent as an empty string rather than as a null value.
        params.put("iconUrl", iconUrl == null ? "" : iconUrl);
        // For the list ["/a.jpg", "/b.jpg"] this sends "/a.jpg,/b.jpg". A null list sends "", and
        // an empty list also joins to "".
        params.put("commentImgs", commentImgs == null ? "" : String.join(",", commentImgs));

        return params;
    }
}
