/*
 * Gson-mapped subtitle track with its language, label and file URL; it is Serializable so it can
 * be carried through Java serialization.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subtitle implements Serializable {
    @SerializedName("id") public long id;
    @SerializedName("language") public String language;
    @SerializedName("label") public String label;
    @SerializedName("url") public String url;
}
