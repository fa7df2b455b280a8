/*
 * Bundles paging values and an optional filter name/value pair.
 */
package com.valronia.customer.api.event

class EventIndexed(
        private val pageSize: Int,
        val pageIndex: Int,
        private val filterName: String?,
        private val filterValue: String?
) {
    companion object factory {
        /**
         * Only pageIndex is public; pageSize and the two nullable filter strings cannot be read
         * from outside.
         */
        fun create(pageSize: Int, pageIndex: Int, filterName: String?, filterValue: String?): EventIndexed {
            return EventIndexed(pageSize, pageIndex, filterName, filterValue)
        }
    }
}
