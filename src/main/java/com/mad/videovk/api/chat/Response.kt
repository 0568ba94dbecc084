/*
 * Payload of ChatResponse holding the item, profile and group lists side by side.
 */
package com.mad.videovk.api.chat

data class Response (
	var items: List<Item>,
	var profiles: List<Profile>,
	var groups: List<Group>
)
