/*
 * A read-only detail of one work: its name, picture paths, the like state, and five option arrays
 * in the same flag form that AutoSizeGridView.getCheckItems produces.
 */
package com.evnovio.beauty.comm.respentity;

import java.util.List;

/**
 * A work's page. Each option array holds single-bit flags, one per checked position; agreen tells
 * whether the asking user liked the work.
 */
public class ProductionDetailModel {

    private String name;
    private int[] feature;
    private int[] fiveOrganStyle;
    private int[] hairQuality;
    private int[] hairVolume;
    private int[] naturalCurl;
    /**
     * The only field with a setter, so the like state can be changed on the object already held.
     */
    private boolean agreen;
    /**
     * Picture paths of the work, in the order received.
     */
    private List<String> image;

    public String getName() {
        return name;
    }

    public int[] getFeature() {
        return feature;
    }

    public int[] getFiveOrganStyle() {
        return fiveOrganStyle;
    }

    public int[] getHairQuality() {
        return hairQuality;
    }

    public int[] getHairVolume() {
        return hairVolume;
    }

    public int[] getNaturalCurl() {
        return naturalCurl;
    }

    public boolean isAgreen() {
        return agreen;
    }

    public void setAgreen(boolean agreen) {
        this.agreen = agreen;
    }

    public List<String> getImage() {
        return image;
    }
}
