/*
 * Overlays a full-size state view (failure, empty or permission) on a container, fills its
 * subtitle from a VKError, and routes its buttons to a UiListener. The Builder collects type,
 * listener and error, and build() shows the view at once, so later setter calls only matter if
 * show() runs again. Every shown view gets id 228, which is how isShowing and hide find it.
 */
package com.mad.videovk.view

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mad.videovk.R
import com.mad.videovk.listeners.UiListener
import com.vk.sdk.api.VKError

@Suppress("deprecation")
class ViewResponseControl private constructor(private val container: ViewGroup) {

    private var view: View? = null
    private var listener: UiListener? = null
    /**
     * Defaults to EMPTY. Builder.error() switches it to FAIL, and a later responseType() call
     * overrides that.
     */
    private var responseType = ResponseType.EMPTY
    private var error: VKError? = null

    private fun inflateStateView(type: ResponseType): View {
        val stateLayoutRes = when (type) {
            ResponseType.FAIL -> R.layout.fail_view
            ResponseType.EMPTY -> R.layout.empty_view
            ResponseType.PERMISSION -> R.layout.permission_view
        }

        return View.inflate(container.context, stateLayoutRes, null)
    }

    fun show() {
        try {
            view = inflateStateView(responseType)
            view!!.id = 228

            if (responseType == ResponseType.FAIL) {
                view!!.findViewById<View>(R.id.refresh).setOnClickListener { handleFailClick(this, it) }
            } else if (responseType == ResponseType.PERMISSION) {
                val btnGrant = view?.findViewById<View>(R.id.btn_grant)
                btnGrant?.setOnClickListener { handlePermissionClick(this, it) }
            }

            // An error with an API part replaces the inflated view with the empty layout and shows
            // an access message for codes 15, 16 and 204, or the API message for any other code.
            // Other errors keep the layout and pick an SSL string or the error's own message by
            // code.
            if (error != null) {
                val textView = view!!.findViewById<TextView>(R.id.subtext_view)
                if (error?.apiError != null) {
                    view = inflateStateView(ResponseType.EMPTY)
                    view!!.id = 228
                    val labelView = view!!.findViewById<TextView>(R.id.subtext_view)
                    when (error!!.apiError!!.errorCode) {
                        15,
                        16,
                        204,
                        ->
                            labelView.setText(R.string.error_access)
                        else -> labelView.text = error!!.apiError!!.errorMessage
                    }
                } else {
                    when (error!!.errorCode) {
                        -105 -> textView.setText(R.string.error_ssl_failed)
                        -103, -102 -> textView.text = error!!.errorMessage
                        -101 -> textView.setText(R.string.error_ssl_untrusted)
                        else -> textView.text = error!!.errorMessage
                    }
                }
            }

            val layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Any exception while inflating or binding is printed and sent to Crashlytics, and
            // nothing is added.
            container.addView(view, layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    val isShowing: Boolean
        get() = container.findViewById<View?>(228) != null

    fun hide() {
        val oldView = container.findViewById<View?>(228)
        // Removes the first attached view with id 228 and does nothing when none is attached.
        if (isShowing) container.removeView(oldView)
    }

    fun setListener(listener: UiListener?) {
        this.listener = listener
    }

    fun setResponseType(responseType: ResponseType) {
        this.responseType = responseType
    }

    fun setError(error: VKError?) {
        this.error = error
    }

    enum class ResponseType {
        FAIL,
        EMPTY,
        PERMISSION,
    }

    class Builder(container: ViewGroup) {
        private val control: ViewResponseControl = ViewResponseControl(container)

        fun responseType(responseType: ResponseType): Builder {
            control.setResponseType(responseType)
            return this
        }

        fun listener(listener: UiListener?): Builder {
            control.setListener(listener)
            return this
        }

        /**
         * Also forces FAIL, so show() wires the refresh button.
         */
        fun error(error: VKError?): Builder {
            control.setError(error)
            control.setResponseType(ResponseType.FAIL)
            return this
        }

        fun build(): ViewResponseControl {
            control.show()
            return control
        }
    }

    companion object {
        /**
         * Both handlers hide the overlay before notifying: refresh calls onUpdate and the
         * permission button calls reset. With no listener, only the hide happens.
         */
        private fun handleFailClick(control: ViewResponseControl, view: View?) {
            control.hide()
            if (control.listener != null) {
                control.listener?.onUpdate()
            }
        }

        private fun handlePermissionClick(control: ViewResponseControl, view: View?) {
            control.hide()
            if (control.listener != null) {
                control.listener?.reset()
            }
        }
    }
}
