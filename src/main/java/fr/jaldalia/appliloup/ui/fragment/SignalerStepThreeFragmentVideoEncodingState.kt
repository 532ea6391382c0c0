package fr.jaldalia.appliloup.ui.fragment

import android.os.Parcelable
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.jvm.internal.Ref

/**
 * The state SignalerStepThreeFragmentVideoEncoder reads: the picked video's stream, the copy
 * buffer and byte count, the stream the bytes are written through and the buffer it fills.
 */
class SignalerStepThreeFragmentVideoEncodingState(
    val fis: Ref.ObjectRef<InputStream>,
    val buf: Ref.ObjectRef<ByteArray>,
    val n: Ref.IntRef,
    val test: Ref.ObjectRef<String>,
    val base64OutputStream: Ref.ObjectRef<OutputStream>,
    val baos: Ref.ObjectRef<ByteArrayOutputStream>,
    val fileName: String,
    val dataTarget: Parcelable?,
    val fragment: SignalerStepThreeFragment,
)
