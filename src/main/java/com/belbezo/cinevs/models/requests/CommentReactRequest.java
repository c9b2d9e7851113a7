/*
 * Reaction body whose type is fixed at construction. The like and dislike factories build the two
 * values noted on the field.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class CommentReactRequest {
    @SerializedName("type") public String type; // "like", "dislike"

    public CommentReactRequest(String type) {
        this.type = type;
    }

    /**
     * Factories keep the type string in one place, so callers don't retype the literal.
     */
    public static CommentReactRequest like() {
        return new CommentReactRequest("like");
    }

    public static CommentReactRequest dislike() {
        return new CommentReactRequest("dislike");
    }
}
