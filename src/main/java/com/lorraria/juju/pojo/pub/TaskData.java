/*
 * Serializable page of SimpleTaskItem entries plus a flag that tells whether another page follows;
 * the flag defaults to false and the list to null.
 */
package com.lorraria.juju.pojo.pub;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表数据
 */
public class TaskData implements Serializable {
    private boolean hasNextPage;
    private List<SimpleTaskItem> pageList;

    /**
     * Accessor names give the bean property hashNextPage.
     */
    public boolean isHashNextPage() {
        return hasNextPage;
    }

    public List<SimpleTaskItem> getPageList() {
        return pageList;
    }

    public void setPageList(List<SimpleTaskItem> pageList) {
        this.pageList = pageList;
    }

    public void setHashNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
