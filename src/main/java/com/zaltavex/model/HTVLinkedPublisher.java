package com.zaltavex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A rewards publisher account the user has linked, as listed in "linked_publisher_list".
 */
public class HTVLinkedPublisher extends HTVPublisherData {

    /**
     * Stays null when the entry has no image_path key.
     */
    @SerializedName("image_path")
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
