package com.galrinor.colorfever.helper

import java.text.DateFormatSymbols
import java.util.Locale

object ColorFeverHelper {
    /**
     * The name of a calendar month counted from 1, e.g. 3 gives "March".
     */
    fun getMonthWord(month: Int): String {
        return DateFormatSymbols(Locale.US).months[month - 1]
    }
}
