// Stand-in for the tag-view library's Tag (com.niceapp.lib.tagview): one tag of a TagListView.
package com.niceapp.lib.tagview.widget;

import java.io.Serializable;

public class Tag implements Serializable {

    private String id;
    private String title;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
