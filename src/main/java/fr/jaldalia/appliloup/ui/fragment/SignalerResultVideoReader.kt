package fr.jaldalia.appliloup.ui.fragment

import android.os.Parcelable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Ref holders are passed into SignalerResultVideoReaderBody, so values it assigns to them are
 * visible through this object.
 */
class SignalerResultVideoReader(
    val fis: Ref.ObjectRef<Any?>,
    val buf: Ref.ObjectRef<Any?>,
    val n: Ref.IntRef,
    val test: Ref.ObjectRef<Any?>,
    val videoUriString: String,
    val base64OutputStream: Ref.ObjectRef<Any?>,
    val baos: Ref.ObjectRef<Any?>,
    val fileName: String,
    val dataTarget: Parcelable?,
    val fragment: SignalerStepThreeFragment,
) {
    suspend fun invoke() {
        // Moves the work off the main thread; invoke suspends until the inner block finishes.
        withContext(Dispatchers.IO) {
            SignalerResultVideoReaderBody(this@SignalerResultVideoReader).invoke()
        }
    }
}
