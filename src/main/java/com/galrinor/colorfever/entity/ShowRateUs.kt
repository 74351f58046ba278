package com.galrinor.colorfever.entity

/**
 * Asks the main screen to show the rate-us dialog.
 */
class ShowRateUs
