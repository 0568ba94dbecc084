/*
 * Bottom sheet base fragment that builds its dialog with the BottomSheetStyle theme and, each time
 * the dialog is shown, sets the sheet to fully expanded.
 */
package com.mad.videovk.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mad.videovk.R

open class RoundedBottomSheetDialogFragment: BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            expandBottomSheet(dialog, dialogInterface)
        }
        return dialog
    }

    private fun expandBottomSheet(dialog: BottomSheetDialog, dialogInterface: DialogInterface) {
        // Expects the Material sheet container design_bottom_sheet as a FrameLayout. If it is
        // missing, the !! throws when the dialog is shown.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
        val behavior = BottomSheetBehavior.from(
            bottomSheet!!
        )
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetStyle
    }

}
