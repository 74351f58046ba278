package com.galrinor.colorfever.entity

/**
 * Sent when a subscription has been bought.
 */
class SubsBoughtEvent
