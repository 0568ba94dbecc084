/*
 * Declares nested marker classes used as event types; only UpdateMenuEvent carries data.
 */
package com.mad.videovk.event

class BusEvents {
    class NoFreeSpaceEvent()
    class UpdateMenuEvent(val count: String) {}
    class AllowPermission()
    class OpenOrDownload()
}
