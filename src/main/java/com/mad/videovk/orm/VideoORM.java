/*
 * ActiveAndroid model for one row of VideoTable. It holds a video's ids, metadata, quality and
 * local file path, and has no progress or status fields.
 */
package com.mad.videovk.orm;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.mad.videovk.api.Quality;

@Table(name = "VideoTable")
public class VideoORM extends Model {
    /**
     * Stored under column "ids"; queries by column must use that name.
     */
    @Column(name = "ids")
    public int id;

    @Column(name = "owner_id")
    public int owner_id;

    @Column(name = "duration")
    public int duration;

    @Column(name = "title")
    public String title;

    @Column(name = "description")
    public String description;

    @Column(name = "quality")
    public Quality quality;

    @Column(name = "file_path")
    public String file_path;

    /**
     * The column is "art_patch", which differs from the field name art_path.
     */
    @Column(name = "art_patch")
    public String art_path;

    /**
     * Prints id, title, quality and file_path only.
     */
    @Override
    public String toString() {
        return "VideoORM{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", quality=" + quality +
                ", file_path='" + file_path + '\'' +
                '}';
    }
}
