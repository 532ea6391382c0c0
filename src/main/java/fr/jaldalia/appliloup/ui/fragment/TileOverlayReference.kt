/*
 * Exposes a bound reference to the fragment's tileOverlay property, not its current value.
 */
package fr.jaldalia.appliloup.ui.fragment

internal val MapFragment.tileOverlayReference get() = this::tileOverlay
