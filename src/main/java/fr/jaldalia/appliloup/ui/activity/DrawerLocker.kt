package fr.jaldalia.appliloup.ui.activity

/**
 * The enabled flag decides whether the drawer is locked or unlocked.
 */
interface DrawerLocker {
    /**
     * This function will handle the lock/unlock state of the navigation drawer
     */
    fun setDrawerEnabled(enabled: Boolean)
}
