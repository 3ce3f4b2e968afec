/*
 * Opens web pages in a Custom Tab and can bind the Chrome package's Custom Tabs service
 * beforehand. prepare binds the connection, and its callback stores the client in
 * mCustomTabsClient. launch builds and fires the intent on its own and never reads that client.
 */
package cz.jalmevel.et_kutils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.fragment.app.FragmentActivity
import cz.jalmevel.et_kutils.R

object ChromeTabUtils {
  /**
   * Set only by the connection callback, so it stays null until the service has connected.
   */
  var mCustomTabsClient: CustomTabsClient? = null
  var connection: CustomTabsServiceConnection = object : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
      mCustomTabsClient = client
    }

    override fun onServiceDisconnected(name: ComponentName) {}
  }

  /**
   * warmup(0L) is sent only when binding succeeded and mCustomTabsClient is already non-null at
   * that moment.
   */
  fun prepare(activity: FragmentActivity) {
    // Bound through the application, so the connection doesn't hold the activity.
    val ok = CustomTabsClient.bindCustomTabsService(activity.applicationContext, "com.android.chrome", connection)
    if (ok) mCustomTabsClient?.warmup(0L)
  }

  /**
   * builderInterceptor gets the builder with colour and animations already set, and the builder it
   * returns is the one built, so it can override those settings.
   */
  fun launch(url: String, toolbarColor: Int, context: Context = appContext, builderInterceptor: ((CustomTabsIntent.Builder) -> CustomTabsIntent.Builder)? = null) {
    // Urls without a scheme are opened over plain http
    val urlNew = if (!url.startsWith("http")) "http://$url" else url
    var b = CustomTabsIntent.Builder()
        .setToolbarColor(toolbarColor)
        .setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
        .setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right)
    if (builderInterceptor != null) {
      b = builderInterceptor(b)
   }
    val intent = b.build()

    // NEW_TASK lets launchUrl start the activity even when context is not an Activity.
    intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    intent.launchUrl(context, Uri.parse(urlNew))



  }
}
