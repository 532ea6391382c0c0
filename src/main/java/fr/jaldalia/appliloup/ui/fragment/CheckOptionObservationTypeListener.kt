package fr.jaldalia.appliloup.ui.fragment

/**
 * CheckOptionObservationTypeListener is an interface that will be used to filter the observation type.
 */
interface CheckOptionObservationTypeListener {
    /**
     * filterArea is a method that will be used to filter the area.
     * @param itemCheckedList is a list of string that will be used to filter the area.
     * @param key is a string that will be used to filter the area.
     */
    fun filterArea(itemCheckedList: List<String>, key: String)
}
