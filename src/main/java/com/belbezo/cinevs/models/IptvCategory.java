/*
 * Holds one channel category as Gson reads it, with its channels nested as a list of the inner
 * channel type. Each channel also carries iptvCategoryId, which refers back to a category id, so
 * channels can be grouped even when read apart from a category.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IptvCategory {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("slug")
    public String slug;

    @SerializedName("type")
    public String type;

    @SerializedName("icon")
    public String icon;

    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("sort_order")
    public int sortOrder;

    /**
     * Null when the response omits channels, so callers must check before iterating.
     */
    @SerializedName("channels")
    public List<IptvChannel> channels;

    public static class IptvChannel {
        @SerializedName("id")               public long id;
        @SerializedName("iptv_category_id") public long iptvCategoryId;
        @SerializedName("name")             public String name;
        @SerializedName("logo")             public String logo;
        @SerializedName("type")             public String type;
        @SerializedName("source")           public String source;
        @SerializedName("url")              public String url;
        /**
         * Kept as a string, unlike the numeric ids.
         */
        @SerializedName("stream_id")        public String streamId;
        @SerializedName("group_title")      public String groupTitle;
        @SerializedName("tvg_id")           public String tvgId;
        @SerializedName("tvg_name")         public String tvgName;
        @SerializedName("is_active")        public boolean isActive;
        @SerializedName("sort_order")       public int sortOrder;
    }
}
