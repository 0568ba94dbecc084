/*
 * ActiveAndroid models that map one video download record to a row of the DownloadCache table.
 * Public fields are bound to columns by their annotations. Progress and status are kept next to
 * the video's metadata and file path.
 */
package com.mad.videovk.orm;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.mad.videovk.api.Quality;
import com.mad.videovk.api.StatusLoader;

@Table(name = "DownloadCache")
public class DownloadCacheORM extends Model {

    /**
     * Mapped to column "ids", not "id"; any query by column has to use "ids".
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

    @Column(name = "progress")
    public float progress;

    @Column(name = "status")
    public StatusLoader status;

    /**
     * The column is "art_patch" while the field is art_path; queries by column must use
     * "art_patch".
     */
    @Column(name = "art_patch")
    public String art_path;

    @Column(name = "url")
    public String url;

    /**
     * Only four fields are printed: id, owner_id, quality and title.
     */
    @Override
    public String toString() {
        return "DownloadCacheORM{" +
                "id=" + id +
                ", owner_id=" + owner_id +
                ", quality=" + quality +
                ", title='" + title + '\'' +
                '}';
    }
}
