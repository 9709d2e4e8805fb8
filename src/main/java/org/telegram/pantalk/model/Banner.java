/*
 * Gson fills url and link from the JSON keys of the same names; each is null when its key is
 * absent.
 */
package org.telegram.pantalk.model;

public class Banner {

    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }
}
