/*
 * Shows the stored search settings in a bottom sheet and writes them back when the button is
 * pressed. On view creation each control is loaded from PreferenceManagerUtils. The button saves
 * all five values at once, then either runs the callback or closes the sheet itself.
 */
package com.mad.videovk.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mad.videovk.databinding.DialogSettingSearchVideoBinding
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.view.RoundedBottomSheetDialogFragment

/**
 * The video search settings that SearchFragment sends with video.search: HD only, safe search, the
 * period (dateSpinner: any, day, week, month, year), the duration (durationSpinner: any, long,
 * short) and the order (sortSpinner: VK "sort" 0 date, 1 duration, 2 relevance). Each spinner
 * position is the stored value. The button saves them and calls the callback.
 */
class SearchSettingBottomSheetDialog : RoundedBottomSheetDialogFragment() {

    private var _binding: DialogSettingSearchVideoBinding? = null
    private val binding get() = _binding!!
    /**
     * Set by the caller before showing; it is not restored if the fragment is recreated.
     */
    private var callback: (() -> Unit)? = null

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogSettingSearchVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        binding.hdCheck.isChecked = PreferenceManagerUtils.isVideoHdSearch(context)
        binding.safeSearchCheck.isChecked = PreferenceManagerUtils.isVideoSafeSearch(context)
        // The spinner position is the stored number itself, so each spinner's entries must stay in
        // the order the numbers in PreferenceManagerUtils describe.
        binding.dateSpinner.setSelection(PreferenceManagerUtils.getVideoDateSearch(context))
        binding.durationSpinner.setSelection(PreferenceManagerUtils.getVideoDurationSearch(context))
        binding.sortSpinner.setSelection(PreferenceManagerUtils.getVideoSortSearch(context))
        binding.applyButton.setOnClickListener {
            PreferenceManagerUtils.setVideoHdSearch(context, binding.hdCheck.isChecked)
            PreferenceManagerUtils.setVideoSafeSearch(context, binding.safeSearchCheck.isChecked)
            PreferenceManagerUtils.setVideoDateSearch(context, binding.dateSpinner.selectedItemPosition)
            PreferenceManagerUtils.setVideoDurationSearch(context, binding.durationSpinner.selectedItemPosition)
            PreferenceManagerUtils.setVideoSortSearch(context, binding.sortSpinner.selectedItemPosition)
            // invoke returns Unit, which is never null, so dismiss runs only when no callback was
            // set; a caller that sets one has to close the sheet itself.
            callback?.invoke() ?: dismiss()
        }
    }
}
