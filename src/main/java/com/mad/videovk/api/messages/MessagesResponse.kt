/*
 * Wraps one parsed Response; the setter is private, so outside code can only read it.
 */
package com.mad.videovk.api.messages

class MessagesResponse{
    public lateinit var response: Response
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessagesResponse) return false

        if (response != other.response) return false

        return true
    }

    /**
     * Reads response, so it throws if called before response has been set.
     */
    override fun hashCode(): Int {
        return response.hashCode()
    }

    override fun toString(): String {
        return "MessagesResponse(response=$response)"
    }
}
