/*
 * Gson model for one wall post whose accessors prefer the first reposted entry in copyHistory over
 * the post's own fields, so a caller gets the shared content of a repost. Both lists start empty,
 * so keys missing from the JSON leave them empty rather than null.
 */
package com.mad.videovk.api.wall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Item {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName(value = "from_id", alternate = "source_id")
    public int fromId;
    @Expose
    @SerializedName("owner_id")
    public int ownerId;
    @Expose
    @SerializedName("date")
    public long date;
    @Expose
    @SerializedName("post_type")
    public String postType;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("attachments")
    public List<Attachment> attachments = new ArrayList<>();
    @Expose
    @SerializedName("copy_history")
    public List<CopyHistory> copyHistory = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy: the post's own attachments if there are any,
     * otherwise those of copyHistory[0] when present, otherwise a new empty list.
     */
    public List<Attachment> getAllAttachments() {
        if (!attachments.isEmpty())
            return attachments;
        if (copyHistory != null && !copyHistory.isEmpty() && copyHistory.get(0).attachments != null)
            return copyHistory.get(0).attachments;
        return new ArrayList();
    }

    public int getSourceOwnerId() {
        if (hasCopyHistory()) {
            return (copyHistory.get(0).ownerId);
        } else {
            // With no repost, an ownerId of 0 falls back to fromId: ownerId 0 and fromId 5 gives
            // 5.
            if (ownerId == 0)
                return fromId;
            else
                return ownerId;
        }
    }

    public String getDisplayText() {
        return hasCopyHistory() ? copyHistory.get(0).text : text;
    }

    public boolean hasCopyHistory() {
        return !copyHistory.isEmpty();
    }
}
