package com.galrinor.colorfever.entity

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The date in a card's "daily_<date>" tag, e.g. daily_20240315.
 */
val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
