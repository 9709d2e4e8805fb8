/*
 * Gson fills bannerList from the key of the same name: null when the key is missing, an empty list
 * for [].
 */
package org.telegram.pantalk.model;

import java.util.List;

public class BannerList {

    private List<Banner> bannerList;

    public List<Banner> getBannerList() {
        return bannerList;
    }
}
