/*
 * Plain banner data; of these fields, BannerAdapter reads only imgUrl.
 */
package com.taldatec.montgomery.widget;

public class HomeBannerModel {
    public String imgUrl;
    public String linkUrl;
    public String title;
    public int type;
}
