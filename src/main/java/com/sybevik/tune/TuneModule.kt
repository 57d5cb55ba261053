/*
 * Exposes native methods to React Native that turn JavaScript maps into Tune SDK calls for login,
 * registration, purchase, search and ticket-chosen events. Every tracking method fetches the Tune
 * singleton and does nothing when it is null. Each one copies customerId and customerEmail onto
 * Tune through setUserInfo. The journey events build one search string from the origin and
 * destination codes. Dates are parsed from a fixed pattern to the second, and parse failures are
 * logged instead of reaching the bridge.
 */
package com.sybevik.tune

import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tune.Tune
import com.tune.TuneEvent
import com.tune.TuneEventItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TuneModule(reactContext : ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val reactContext: ReactContext = reactContext

    companion object {
        /**
         * Attached only to the purchase and TicketChosen events; the search, login and
         * registration events carry no currency.
         */
        val CURRENCY_CODE: String = "GBP"
        private val TAG: String = "TuneAnalyticsModule"
    }

    /**
     * Puts origin before destination and lowercases with the device locale, e.g. KGX and EDB give
     * kgxedb; a null code is written as the text null.
     */
    private fun formatSearchString(originStationCode: String?, destinationStationCode: String?): String {
        return String.format("%s%s", originStationCode, destinationStationCode).lowercase(Locale.getDefault())
    }

    /**
     * Only keys present in the map are applied, so an absent key leads to no setter call on Tune.
     */
    private fun setUserInfo(contextData: ReadableMap) {
        val tune = Tune.getInstance()
        if (tune != null) {
            run {
                if (contextData.hasKey("customerId")) {
                    tune.setUserId(contextData.getString("customerId"))
                }
                if (contextData.hasKey("customerEmail")) {
                    tune.setUserEmail(contextData.getString("customerEmail"))
                }
            }
        }
    }

    /**
     * User details are applied before the fixed event name login is measured.
     */
    @ReactMethod
    fun trackLogin(eventName: String, contextData: ReadableMap) {
        val tune = Tune.getInstance()
        if (tune != null) {
            run {
                setUserInfo(contextData)
                tune.measureEvent("login")
            }
        }
    }

    @ReactMethod
    fun trackRegistration(eventName: String, contextData: ReadableMap) {
        val tune = Tune.getInstance()
        if (tune != null) {
            run {
                setUserInfo(contextData)
                tune.measureEvent("registration")
            }
        }
    }

    @ReactMethod
    fun trackSale(eventName: String, contextData: ReadableMap) {
        try {
            setUserInfo(contextData)
            val originStationCode = contextData.getString("selectionOriginCode")
            val destinationStationCode = contextData.getString("selectionDestinationCode")
            val revenueInPounds = contextData.getDouble("revenueInPounds")
            val passengers = contextData.getInt("passengers")
            val deliveryMethod = contextData.getString("deliveryMethod")
            val transactionId = contextData.getString("transactionId")
            // Dates must match this pattern to the second and carry no zone; a mismatch throws
            // ParseException, which is caught below, so no purchase is measured.
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val departureDateTime = dateFormatter.parse(contextData.getString("departureDateTime"))
            var returnDateTime: Date? = null
            // The return date is optional; without it Date2 is sent as null.
            if (contextData.hasKey("returnDateTime")) {
                returnDateTime = dateFormatter.parse(contextData.getString("returnDateTime"))
            }

            val searchString = formatSearchString(originStationCode, destinationStationCode)
            // Unit price is total revenue split evenly over passengers, e.g. 90.0 for 3 passengers
            // gives 30.0 each.
            val searchEventItem = TuneEventItem(searchString)
                .withUnitPrice(revenueInPounds / passengers)
                .withAttribute2(deliveryMethod)
                .withQuantity(passengers)
            val items: ArrayList<TuneEventItem> = ArrayList()
            items.add(searchEventItem)
            // The instance is checked only after every field has been read and parsed, so parse
            // errors are still logged when Tune is null.
            val tune = Tune.getInstance()
            if (tune == null) return
            tune.measureEvent(
                TuneEvent("purchase")
                    .withCurrencyCode(CURRENCY_CODE)
                    .withEventItems(items)
                    .withQuantity(passengers)
                    .withAdvertiserRefId(transactionId)
                    .withDate1(departureDateTime)
                    .withDate2(returnDateTime)
            )
        } catch (e: ParseException) {
            // Only ParseException is caught here, so other failures while reading the map are not
            // handled in this method.
            Log.e(TAG, "unable to track the Tune sale event " + e.message)
        }
    }

    @ReactMethod
    fun trackSearch(eventName: String, contextData: ReadableMap) {
        try {
            val tune = Tune.getInstance()
            if (tune == null) return

            setUserInfo(contextData)
            // Station codes sit nested under searchData; a missing level yields null through the
            // safe calls instead of throwing.
            val destinationStationCode = contextData.getMap("searchData")?.getMap("toStation")?.getString("Code")
            val originStationCode = contextData.getMap("searchData")?.getMap("fromStation")?.getString("Code")
            // The search string puts the origin code first, as the sale and ticket events do.
            val searchString = formatSearchString(originStationCode, destinationStationCode)
            val passengers = contextData.getInt("passengers")
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            // If outboundDateTime is absent, the chain turns into the text null, which fails
            // parsing and ends in the catch.
            val departureDateTime = dateFormatter.parse(contextData.getMap("searchData")?.getDynamic("outboundDateTime")?.asString().toString())
            // A missing journeyType compares as false, so such a search is treated as not a return
            // journey.
            val isReturnJourney = contextData.getMap("searchData")?.getString("journeyType").equals("RETURN", ignoreCase = true)
            var returnDateTime: Date? = null
            // The return date is read only for RETURN journeys, and Date2 is also forced to null
            // for the others at measure time.
            if (isReturnJourney) {
                returnDateTime = dateFormatter.parse(contextData.getMap("searchData")?.getString("returnDateTime"))
            }
            tune
                .measureEvent(
                    TuneEvent("search")
                        .withSearchString(searchString)
                        .withDate1(departureDateTime)
                        .withDate2(if (isReturnJourney) returnDateTime else null)
                        .withQuantity(passengers)
                        
                )
        } catch (error: ParseException) {
            Log.e(TAG, "unable to track the Tune search event " + error.message)
        }
    }

    @ReactMethod
    fun trackTicketChosen(eventName: String, contextData: ReadableMap) {
        try {
            // Unlike the sale and search methods, the catch below takes any Exception, so errors
            // from reading the map are logged too.
            setUserInfo(contextData)
            val originStationCode = contextData.getString("selectionOriginCode")
            val destinationStationCode = contextData.getString("selectionDestinationCode")
            val revenueInPounds = contextData.getDouble("revenueInPounds")
            val passengers = contextData.getInt("passengers")
            val searchString = formatSearchString(originStationCode, destinationStationCode)
            val searchEventItem = TuneEventItem(searchString)
                .withUnitPrice(revenueInPounds / passengers)
                .withQuantity(passengers)

            // The item is built before this check, so with no Tune instance the method returns
            // without measuring anything.
            val tune = Tune.getInstance()
            if (tune == null) return

            tune.measureEvent(
                TuneEvent("TicketChosen")
                    .withEventItems(listOf(searchEventItem))
                    .withCurrencyCode(CURRENCY_CODE)
            )
        } catch (e: Exception) {
            Log.e(TAG, "unable to track the Tune ticket chosen event " + e.message)
        }
    }

    /**
     * JavaScript looks the module up by this name, which is the same text as TAG.
     */
    override fun getName(): String {
        return "TuneAnalyticsModule"
    }
}
