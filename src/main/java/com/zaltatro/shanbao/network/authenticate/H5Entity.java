package com.zaltatro.shanbao.network.authenticate;

/**
 * A web page to show: its url and title, and data of type T that goes with it.
 */
public class H5Entity<T> {
    private String url;
    private String title;
    public T data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
