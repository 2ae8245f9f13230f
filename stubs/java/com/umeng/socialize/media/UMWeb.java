/*
 * Stand-in for the Umeng share and sign-in SDK: a web page to share (link, title, text).
 */
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
