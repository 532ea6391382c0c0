package fr.jaldalia.appliloup.utils

/**
 * Enum to choose the date range used to filter the map
 */
enum class DateSelector {
    /**
     * MapFilter handles every value the same way, by refreshing the map.
     */
    WEEKLY, MONTHLY, CURRENT_MONTH, LAST_MONTH, PICKER
}
