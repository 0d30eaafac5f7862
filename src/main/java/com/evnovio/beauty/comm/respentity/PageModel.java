/*
 * A read-only page of results. PageRequest reads index and pageCount to track its position and to
 * decide when paging is over, and datas holds the items.
 */
package com.evnovio.beauty.comm.respentity;

import java.util.List;

/**
 * One page of a list. index starts at 1 and pageCount is the number of pages of the whole list.
 */
public class PageModel<T> {

    private int index;
    private int pageCount;
    private List<T> datas;

    public int getIndex() {
        return index;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<T> getDatas() {
        return datas;
    }
}
