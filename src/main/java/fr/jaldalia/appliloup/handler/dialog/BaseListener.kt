/*
 * Empty marker interface with no members, extended by the dialog listener interfaces.
 */
package fr.jaldalia.appliloup.handler.dialog

interface BaseListener
