package fr.jaldalia.appliloup.utils

import fr.jaldalia.appliloup.handler.FilterCallback

/**
 * Class to filter the current map
 *
 * @param dateSelector Specifies which DateSelector is selected by user
 * @param filterCallback To update UI Map
 */
class MapFilter(private val dateSelector: DateSelector, private val filterCallback: FilterCallback) {

    /**
     * Applies new filtering on current map and updates UI
     */
    fun switchDateSelector() {
        // Every branch makes the same callback, so the selector changes nothing here.
        when (dateSelector) {
            DateSelector.WEEKLY -> {
                filterCallback.updateMapUI()
            }
            DateSelector.MONTHLY -> {
                filterCallback.updateMapUI()
            }
            DateSelector.CURRENT_MONTH -> {
                filterCallback.updateMapUI()
            }
            DateSelector.LAST_MONTH -> {
                filterCallback.updateMapUI()
            }
            DateSelector.PICKER -> {
                filterCallback.updateMapUI()
            }
        }
    }

    // Singleton
    companion object Factory {

        /**
         * The last created instance is kept for the life of the process.
         */
        private var instance: MapFilter? = null

        fun createInstance(
            dateSelector: DateSelector,
            filterCallback: FilterCallback
        ): MapFilter {
            // Each call replaces the kept instance, so the newest selector and callback are used.
            instance = MapFilter(dateSelector, filterCallback)
            return instance!!
        }
    }

}
