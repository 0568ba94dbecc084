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
 * period (spinner1: any, day, week, month, year), the duration (spinner2: any, long, short) and the
 * order (spinner3: VK "sort" 0 date, 1 duration, 2 relevance). Each spinner position is the stored
 * value. The button saves them and calls the callback.
 */
class SearchSettingBottomSheetDialog : RoundedBottomSheetDialogFragment() {

    private var _binding: DialogSettingSearchVideoBinding? = null
    private val binding get() = _binding!!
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
        binding.checkBox1.isChecked = PreferenceManagerUtils.isVideoHdSearch(context)
        binding.checkBox2.isChecked = PreferenceManagerUtils.isVideoSafeSearch(context)
        binding.spinner1.setSelection(PreferenceManagerUtils.getVideoDateSearch(context))
        binding.spinner2.setSelection(PreferenceManagerUtils.getVideoDurationSearch(context))
        binding.spinner3.setSelection(PreferenceManagerUtils.getVideoSortSearch(context))
        binding.materialButton.setOnClickListener {
            PreferenceManagerUtils.setVideoHdSearch(context, binding.checkBox1.isChecked)
            PreferenceManagerUtils.setVideoSafeSearch(context, binding.checkBox2.isChecked)
            PreferenceManagerUtils.setVideoDateSearch(context, binding.spinner1.selectedItemPosition)
            PreferenceManagerUtils.setVideoDurationSearch(context, binding.spinner2.selectedItemPosition)
            PreferenceManagerUtils.setVideoSortSearch(context, binding.spinner3.selectedItemPosition)
            callback?.invoke() ?: dismiss()
        }
    }
}
