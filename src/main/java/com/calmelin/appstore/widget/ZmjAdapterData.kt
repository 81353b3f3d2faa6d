/*
 * Holds one selectable item with its display name, image file and selection state.
 */
package com.calmelin.appstore.widget

import java.io.File

class ZmjAdapterData<T>(val data: T, val showName: String, val imageFile: File, var isSelected: Boolean = false)
