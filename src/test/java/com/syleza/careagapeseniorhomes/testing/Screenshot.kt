package com.syleza.careagapeseniorhomes.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File

/** Draws [activity]'s window into a bitmap (GraphicsMode NATIVE) and writes it to [file] as a PNG. */
fun screenshot(activity: Activity, file: File): Bitmap {
    val view = activity.window.decorView
    // Bitmap.createBitmap throws when the width or height is 0, so the window must be laid out
    // before this is called.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    // Creates any missing folders so the stream below can open the file.
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return bitmap
}
