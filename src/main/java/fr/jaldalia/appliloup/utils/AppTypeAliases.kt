package fr.jaldalia.appliloup.utils
