package com.calmelin.appstore.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The system's part under Robolectric: an update for a provider reaches each of its placed widgets,
 * which Robolectric's AppWidgetManager leaves out.
 */
@Implements(AppWidgetManager::class)
class WidgetHost : ShadowAppWidgetManager() {
    @RealObject
    private lateinit var real: AppWidgetManager

    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) {
        real.updateAppWidget(real.getAppWidgetIds(provider), views)
    }
}
