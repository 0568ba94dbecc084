/*
 * Serializable set of strings with one field named after each Quality constant, plus
 * failover_host; a field stays null until given a value.
 */
package com.mad.videovk.api.video;

import java.io.Serializable;

public class Files implements Serializable {

    public String mp4_240;
    public String mp4_360;
    public String mp4_480;
    public String mp4_720;
    public String mp4_1080;
    public String mp4_1440;
    public String mp4_2160;
    public String external;
    public String failover_host;

}
