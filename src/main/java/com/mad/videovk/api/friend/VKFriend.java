/*
 * Serializable friend record with public fields; id is a string, and the two closed flags are
 * booleans.
 */
package com.mad.videovk.api.friend;

import java.io.Serializable;

public class VKFriend implements Serializable {

    public String id;
    public String first_name;
    public String photo_100;
    public String last_name;
    public boolean can_access_closed;
    public boolean is_closed;
}
