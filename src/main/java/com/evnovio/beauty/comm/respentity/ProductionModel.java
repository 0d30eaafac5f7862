/*
 * A read-only summary of a work as shown in lists: id, name, picture paths and like count.
 */
package com.evnovio.beauty.comm.respentity;

import java.util.List;

/**
 * One work in a list. hasNewComment is set only in the list of commented works.
 */
public class ProductionModel {

    private int id;
    private String name;
    private List<String> images;
    private int agreeCount;
    /**
     * A boolean field defaults to false, so it stays false wherever the answer leaves it out.
     */
    private boolean hasNewComment;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getImages() {
        return images;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public boolean isHasNewComment() {
        return hasNewComment;
    }
}
