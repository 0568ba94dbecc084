// Stands in for com.mikepenz:materialdrawer-iconics (not served): the iconics icon of a drawer item
// (materialdrawer 8.x Iconable + iconics-core 5.x IconicsDrawable). Only the members the app calls.
package com.mikepenz.materialdrawer.iconics

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.utils.padding
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.model.interfaces.Iconable

/** An ImageHolder whose picture is drawn from an iconics font icon. */
class IconicsImageHolder(val iicon: IIcon) : ImageHolder() {

    override fun applyTo(imageView: ImageView, tag: String?): Boolean {
        imageView.setImageDrawable(IconicsDrawable(imageView.context, iicon))
        return true
    }

    override fun decideIcon(ctx: Context, iconColor: ColorStateList, tint: Boolean, paddingDp: Int): Drawable? =
        IconicsDrawable(ctx, iicon).apply {
            colorList = iconColor
            padding = IconicsSize.dp(paddingDp)
        }
}

/** The drawer item's icon, given as an iconics icon. */
var <T : Iconable> T.iconicsIcon: IIcon?
    get() = (icon as? IconicsImageHolder)?.iicon
    set(value) {
        icon = value?.let { IconicsImageHolder(it) }
    }
