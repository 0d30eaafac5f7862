/*
 * Pairs a numeric area id with its display name. toString returns only the name, so an
 * ArrayAdapter of these objects lists names while the id stays available to code that reads the
 * selection.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * A province, city or district. The area spinners and dialogs show it through toString.
 */
public class AreaModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
