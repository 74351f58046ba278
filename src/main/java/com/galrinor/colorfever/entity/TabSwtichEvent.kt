package com.galrinor.colorfever.entity

/**
 * Asks the main screen to select the bottom tab at index type.
 */
class TabSwtichEvent(val type: Int)
