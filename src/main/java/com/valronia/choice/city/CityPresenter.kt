/*
 * Loads the city list from ChoiceApi and pushes it into the CityView. requestCities enqueues the
 * call. On success it sorts the result with CityComparator, derives the side-bar letters, fills
 * the main and hot-city adapters and stores the full list for filtering. Both callbacks return
 * early once the view is detached.
 */
package com.valronia.choice.city

import android.text.TextUtils
import com.valronia.base.page.BasePresenter
import com.valronia.choice.ChoiceApi
import com.valronia.choice.widget.CityComparator
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import java.util.Collections

class CityPresenter : BasePresenter<CityView>() {

    private val pinyinComparator: CityComparator = CityComparator()

    fun requestCities() {
        ApiServiceFactory.create(ChoiceApi::class.java).loadCities().enqueue(object :
            HttpCallback<ArrayList<com.valronia.customer.api.bean.City>>(true, false) {
            override fun onSuccess(resp: ArrayList<com.valronia.customer.api.bean.City>?) {
                super.onSuccess(resp)
                // Checked after super, so the base callback handling still runs even when the
                // screen has gone.
                if (isViewDetached())
                    return
                val letters = ArrayList<String>()
                if (resp != null) {
                    // Sorting first makes the letters follow the comparator's order. Each first
                    // letter is kept once and empty ones are skipped, so first letters B, B, S
                    // give [B, S].
                    Collections.sort(resp, pinyinComparator)
                    resp.forEach {
                        val f = it.firstLetter
                        if (!TextUtils.isEmpty(f) && !letters.contains(f)) {
                            letters.add(f)
                        }
                    }
                }

                view?.showIndexLetters(letters)
                // The adapter receives resp even when it is null, while showCities runs only for a
                // non-null list.
                view?.getCityAdapter()?.setCities(resp)
                resp?.apply {
                    view?.showCities(resp)
                }
                val hotCities = ArrayList<com.valronia.customer.api.bean.City>()
                resp?.forEach{
                    // A city counts as hot only when hotCity is exactly "1"; when there are none,
                    // the hot section is hidden rather than left empty.
                    if ("1" == it.hotCity)
                        hotCities.add(it)
                }
                if (hotCities.size != 0)
                view?.getHotCityAdapter()?.setCities(hotCities)
                else
                view?.hideHotCities()
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                // Failure leaves the view untouched apart from what super.onFailure does.
                if (isViewDetached())
                    return

            }
        })
    }

}
