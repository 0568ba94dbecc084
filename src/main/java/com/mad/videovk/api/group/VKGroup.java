/*
 * Serializable group record with public fields; is_closed, is_admin, is_member and is_advertiser
 * are ints rather than booleans, and photo_50, photo_100 and photo_200 are separate strings.
 */
package com.mad.videovk.api.group;

import java.io.Serializable;

public class VKGroup implements Serializable {


        public String id;
        public String name;
        public String screen_name;
        public int is_closed;
        public String type;
        public int is_admin;
        public int is_member;
        public int is_advertiser;
        public String photo_50;
        public String photo_100;
        public String photo_200;

}
