/*
 * A read-only holder of a designer's id, name and icon path. It has only getters, and
 * getdesignerIconUrl keeps that exact spelling.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * A followed designer.
 */
public class CarefullModel {

    private int designerId;
    private String designerName;
    private String designerIconUrl;

    public int getDesignerId() {
        return designerId;
    }

    public String getDesignerName() {
        return designerName;
    }

    public String getdesignerIconUrl() {
        return designerIconUrl;
    }
}
