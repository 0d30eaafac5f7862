/*
 * A single-field answer read through getOrderby. Nothing here checks its range.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * The default sort order of the designer list, 1-based like the sort names.
 */
public class DesignerSort {

    private int orderby;

    public int getOrderby() {
        return orderby;
    }
}
