/*
 * Holds only a factory method, create, that returns a new instance.
 */
package com.valronia.main.home

class HomeFactory {

    companion object {
        fun create(): HomeFactory {
            return HomeFactory()
        }
    }
}
