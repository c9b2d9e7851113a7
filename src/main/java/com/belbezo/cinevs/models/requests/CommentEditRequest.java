/*
 * Body carrying only the new text of a comment, under the body key.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class CommentEditRequest {
    @SerializedName("body") public String body;

    public CommentEditRequest(String body) {
        this.body = body;
    }
}
