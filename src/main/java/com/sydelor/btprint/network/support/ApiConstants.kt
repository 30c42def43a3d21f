/*
 * Holds the candidate server base URLs. APP_BASE_URL is a var that starts as the production URL
 * and can be reassigned to switch servers.
 */
package com.sydelor.btprint.network.support

object ApiConstants{

    const val APP_BASE_URL_PRODUCTION = "https://api.service.example/"
    const val APP_BASE_URL_PRODUCTION_PRO = "https://api.service.example/"
    const val APP_BASE_URL_PRODUCTION2 = "http://203.0.113.10:8080/"
    const val APP_BASE_URL_PRODUCTION_TEST = "http://test.service.example:10012/"
    const val APP_BASE_URL_TEST = ""
    var APP_BASE_URL = APP_BASE_URL_PRODUCTION

}
