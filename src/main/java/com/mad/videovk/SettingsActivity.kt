/*
 * Settings screen that shows each stored preference and writes any change straight back through
 * PreferenceManagerUtils. onCreate inflates the binding, fills every label and checkbox from
 * stored values, and attaches the handlers; checkboxes save on toggle, while the theme, quality,
 * folder and debug dialogs save from their callbacks and refresh the matching label. A choice that
 * other screens display also raises VideoVKApp's settings-changed flag. Choosing a download folder
 * depends on storage permission and premium status, and their outcomes return through
 * onRequestPermissionsResult and onActivityResult. Every handler relies on binding having been set
 * in onCreate first.
 */
package com.mad.videovk

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mad.videovk.databinding.ActivitySettingsBinding
import com.mad.videovk.service.CheckOutFileService
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.FileUtils
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.util.Utils
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import com.vk.sdk.api.methods.VKApiGroups
import java.io.File
import java.util.Locale

class SettingsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is attached, so every handler and dialog callback
     * below can write labels through it; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivitySettingsBinding

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onDownloadFolderClick(v: View) {
        showDownloadFolderDialog()
    }

    private fun onDebugLongClick(v: View): Boolean {
        // Indices 0 and 1 follow the order of items below, so the dialog opens with the currently
        // stored debug flags ticked.
        val selected = mutableListOf<Int>()
        if (PreferenceManagerUtils.isDebugView(this)) selected.add(0)
        if (PreferenceManagerUtils.isPlusFilename(this)) selected.add(1)
        val items = listOf("Debug view", "Replace file name")
        // With waitForPositiveButton false the callback runs on every tick change and rewrites
        // both flags from the whole current selection; the button labelled cancel only closes the
        // dialog, since the changes are already stored.
        MaterialDialog(this).title(text = "!!! DEBUG mode !!!").listItemsMultiChoice(
            items = items,
            initialSelection = selected.toIntArray(),
            waitForPositiveButton = false
        ) { _, indices: IntArray, _ ->
            PreferenceManagerUtils.setDebugView(
                this,
                indices.contains(0)
            )
            PreferenceManagerUtils.setPlusFilename(
                this,
                indices.contains(1)
            )
        }.positiveButton(R.string.cancel).show()
        // Returning true consumes the long press, so the click listener on versionText
        // (openPlayStore) does not also fire.
        return true
    }

    private fun onPrimaryStorageClick(v: View) {
        Utils.selectPrimaryStorage(this)
    }

    private fun onSecondaryStorageClick(v: View) {
        Utils.selectSecondaryStorage(this)
    }

    private fun showThemeDialog(v: View) {
        AnalyticUtils.trackEvent("change_theme", "click")
        // The rows come from R.array.themes while the selection is a position in Theme.values(),
        // so the array must list themes in enum order; if getTheme returns the third enum entry,
        // the third string is pre-selected.
        MaterialDialog(this).title(R.string.settings_theme_title).listItemsSingleChoice(
            items = resources.getTextArray(R.array.themes).toList(),
            initialSelection = PreferenceManagerUtils.Theme.values()
                .indexOf(PreferenceManagerUtils.getTheme(this)),
            selection = themeSelectedCallback(this)
        ).positiveButton(R.string.ok).show()
    }

    private fun onContinuePlayChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        PreferenceManagerUtils.setContinuePlay(this, isChecked)
    }

    private fun onContinueBrightnessChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        PreferenceManagerUtils.setContinueBrightness(this, isChecked)
    }

    private fun onPipPlayChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        PreferenceManagerUtils.setPipPlay(this, isChecked)
    }

    private fun onCloseServiceChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        PreferenceManagerUtils.setCloseService(this, isChecked)
    }

    private fun onOpenMxPlayerChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        PreferenceManagerUtils.setOpenMxPlayer(this, isChecked)
    }

    private fun onOneByOneLoadingChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        PreferenceManagerUtils.setOneByOneLoading(this, isChecked)
    }

    private fun showInfoDialog(v: View) {
        // The message inserts the stored user full name into R.string.dialog_info_message, and its
        // positive button leads on to sendReportEmail.
        MaterialDialog(this).title(R.string.dialog_info_title).message(
            text = getString(
                R.string.dialog_info_message,
                PreferenceManagerUtils.getUserFullName(this)
            )
        ).positiveButton(R.string.feedback_developers, click = infoDialogCallback(this))
            .negativeButton(R.string.close).show()
    }

    private fun sendReportEmail(v: View) {
        val i = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type narrows the chooser to apps that handle mail.
        i.type = "message/rfc822"
        i.putExtra(
            Intent.EXTRA_EMAIL, arrayOf(
                "feedback@mail.example"
            )
        )
        i.putExtra(Intent.EXTRA_SUBJECT, "VideoVKApp report")
        i.putExtra(Intent.EXTRA_TEXT, "")
        // If no app can take the intent, startActivity throws ActivityNotFoundException, which is
        // caught and shown as a short toast instead of ending the activity.
        try {
            startActivity(Intent.createChooser(i, "Отправка.."));
        } catch (ex: android.content.ActivityNotFoundException) {
            Toast.makeText(
                this,
                "Почтовые клиенты не установленные.",
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    private fun showConfirmDialog(v: View) {
        MaterialDialog(this).title(R.string.dialog_confirm_message)
            .positiveButton(R.string.feedback_developers, click = confirmCallback(this))
            .negativeButton(R.string.cancel).show()
    }

    private fun onVkGroupClick(v: View) {
        // The stored membership flag picks the action: members open the group page in a viewer,
        // others send a join request whose listener sets that flag on success.
        if (PreferenceManagerUtils.isOurGroup(this)) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://social.example/video_group")
                )
            )
        } else {
            VKApiGroups()
                .join(VKParameters.from("group_id", 112796285))
                .executeWithListener(vkGroupCallback(this))
        }
    }

    private fun showQualityDialog(v: View) {
        MaterialDialog(this).title(R.string.settings_quality)
            .listItemsSingleChoice(
                items = listOf(
                    getString(R.string.size),
                    getString(R.string.quality)
                ),
                initialSelection = if (PreferenceManagerUtils.getQualityType(this) == PreferenceManagerUtils.QualityType.NAME) {
                    0
                } else {
                    1
                },
                selection = qualityCallback(this)
            ).positiveButton(R.string.choose).show()
    }

    private fun openPlayStore(v: View) {
        // Built from packageName at run time, so the link points at whichever package is
        // installed.
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        startActivity(goToMarket)
    }

    private fun showDownloadFolderDialog() {
        AnalyticUtils.trackEvent("change_storage", "click")
        // Without storage permission the dialog is not shown; onRequestPermissionsResult calls
        // this method again once the permission is granted.
        if (!FileUtils.hasStoragePermission(this)) {
            FileUtils.requestStoragePermission(this)
            return
        }
        // The label list below is built in this list's order, so the click index i addresses the
        // same entry in storageIncludes.
        val storageIncludes = Utils.getStorageIncludes(this)
        val sdCard = storageIncludes.firstOrNull { it.type == Utils.StorageInclude.Type.SD_CARD }
        AnalyticUtils.setUserProperty("hasSdCard", sdCard != null)
        // When no storage of type SD_CARD is present, the method returns after recording the user
        // property and no dialog is shown.
        if (sdCard == null) return
        MaterialDialog(this).title(R.string.download_folder_title)
            .listItems(
                items = ArrayList<String>().also {
                    storageIncludes.forEach { st -> it.add(st.label + st.describe(this)) }
                }
            ) { materialDialog: MaterialDialog, i: Int, _: CharSequence ->
                val storageInclude = storageIncludes[i]
                AnalyticUtils.trackEvent(
                    "change_storage",
                    storageInclude.type.name.lowercase(Locale.US)
                )
                // Internal storage is open to every user: it is saved and the dialog closed at
                // once.
                if (storageInclude.type == Utils.StorageInclude.Type.INTERNAL) {
                    saveDownloadFolder(storageInclude.folder)
                    materialDialog.dismiss()
                } else if (!PreferenceManagerUtils.isPremium(this)) {
                    startProActivity()
                } else {
                    // From Build.VERSION_CODES.R on, the folder is saved directly; on older
                    // versions a warning dialog comes first and saving happens only on its OK
                    // button. In both cases the list dialog is dismissed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        saveDownloadFolder(storageInclude.folder)
                    } else {
                        MaterialDialog(this).title(R.string.warning_permission)
                            .message(R.string.sd_card_warning)
                            .positiveButton(R.string.ok) {
                                saveDownloadFolder(storageInclude.folder)
                            }.negativeButton(R.string.cancel).show()
                    }
                    materialDialog.dismiss()
                }
            }.negativeButton(R.string.cancel).show()
    }

    private fun startProActivity() {
        val i = Intent(this, ProActivity::class.java)
        // onActivityResult checks this same request code to tell that a purchase finished.
        startActivityForResult(i, 645)
    }

    private fun saveDownloadFolder(folder: File) {
        // The path is stored first, then CheckOutFileService work is queued, and the label is
        // refreshed from FileUtils.getAppDir, so it shows what that call returns after the store
        // rather than folder itself.
        PreferenceManagerUtils.setFileDirect(this, folder.absolutePath)
        val i = Intent(this, CheckOutFileService::class.java)
        CheckOutFileService.enqueueWork(this, i)
        binding.downloadFolderText.text = FileUtils.getAppDir(this).absolutePath
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticUtils.trackScreenView("SettingsActivity")
        binding.backButton.setOnClickListener(::onBackClick)
        binding.downloadFolderRow.setOnClickListener(::onDownloadFolderClick)
        // Each checkbox receives its stored value before its listener is attached, so restoring
        // state on start writes nothing back.
        binding.mxPlayerCheck.setChecked(PreferenceManagerUtils.isOpenMxPlayer(this))
        binding.mxPlayerCheck.setOnCheckedChangeListener { v, isChecked -> onOpenMxPlayerChanged(v, isChecked) }
        binding.oneByOneCheck.isChecked = PreferenceManagerUtils.isOneByOneLoading(this)
        binding.oneByOneCheck.setOnCheckedChangeListener { v, isChecked -> onOneByOneLoadingChanged(v, isChecked) }
        binding.infoRow.setOnClickListener(::showInfoDialog)
        binding.reportText.setOnClickListener(::sendReportEmail)
        binding.confirmText.setOnClickListener(::showConfirmDialog)
        // The label mirrors the stored group-membership flag; vkGroupCallback switches it to the
        // member text after a successful join.
        if (PreferenceManagerUtils.isOurGroup(this)) {
            binding.vkGroupText.setText(R.string.can_create_topic)
        } else {
            binding.vkGroupText.setText(R.string.join_vk_group)
        }
        binding.vkGroupText.setOnClickListener(::onVkGroupClick)
        binding.downloadFolderText.text = FileUtils.getAppDir(this).absolutePath
        binding.userNameText.text = PreferenceManagerUtils.getUserFullName(this)
        // Same NAME-or-other mapping as the quality dialog, so the label matches the row that
        // dialog pre-selects.
        binding.holderSize.text = if (PreferenceManagerUtils.getQualityType(this) == PreferenceManagerUtils.QualityType.NAME
        ) getString(R.string.size)
        else getString(R.string.quality)
        binding.qualityRow.setOnClickListener(::showQualityDialog)
        binding.versionText.text =
            getString(R.string.current_version, "8.1.1", "190")
        // A tap on versionText opens the store page and a long press opens the debug flags dialog.
        binding.versionText.setOnClickListener(::openPlayStore)
        binding.versionText.setOnLongClickListener(::onDebugLongClick)
        binding.primaryStorageText.setOnClickListener(::onPrimaryStorageClick)
        binding.secondaryStorageText.setOnClickListener(::onSecondaryStorageClick)
        // Looks up R.array.themes by the enum position of the stored theme, the same mapping the
        // theme dialog uses; the array needs an entry for every Theme value or this throws during
        // onCreate.
        binding.themeValueText.text = resources.getTextArray(R.array.themes)[
            PreferenceManagerUtils.Theme.values()
                .indexOf(PreferenceManagerUtils.getTheme(this))]
        binding.themeRow.setOnClickListener(::showThemeDialog)
        binding.continuePlayCheck.setChecked(PreferenceManagerUtils.isContinuePlay(this))
        binding.continuePlayCheck.setOnCheckedChangeListener { v, isChecked -> onContinuePlayChanged(v, isChecked) }
        binding.continueBrightnessCheck.setChecked(PreferenceManagerUtils.isContinueBrightness(this))
        binding.continueBrightnessCheck.setOnCheckedChangeListener { v, isChecked -> onContinueBrightnessChanged(v, isChecked) }
        binding.pipCheck.setChecked(PreferenceManagerUtils.isPipPlay(this))
        binding.pipCheck.setOnCheckedChangeListener { v, isChecked -> onPipPlayChanged(v, isChecked) }
        binding.closeServiceCheck.setChecked(PreferenceManagerUtils.isCloseService(this))
        binding.closeServiceCheck.setOnCheckedChangeListener { v, isChecked -> onCloseServiceChanged(v, isChecked) }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted permission opens the folder dialog again; a denial would ask once more,
        // and a permanent one would answer at once, over and over.
        if ((requestCode == 23
            || requestCode == 2296) && FileUtils.hasStoragePermission(this)
        )
            showDownloadFolderDialog()
    }

    /**
     * Request code 645 is the one startProActivity uses, so only a RESULT_OK from that launch sets
     * the flag; a cancelled purchase leaves it unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A purchase made from the SD card gate changes MainActivity too (no shop item, no ads).
        if (requestCode == 645 && resultCode == RESULT_OK) VideoVKApp.setSettingsChanged(true)
    }

    // Callbacks of the dialogs above. A change that MainActivity shows sets the settings-changed
    // flag, which MainActivity's onActivityResult (request 645) reads to recreate itself.

    private fun themeSelectedCallback(activity: SettingsActivity): (MaterialDialog, Int, CharSequence) -> Unit =
        { _, index, text ->
            PreferenceManagerUtils.setTheme(activity, PreferenceManagerUtils.Theme.values()[index])
            activity.binding.themeValueText.text = text
            VideoVKApp.setSettingsChanged(true)
        }

    /**
     * The chosen row's own text is copied into holderSize, so the label always matches the dialog
     * wording.
     */
    private fun qualityCallback(activity: SettingsActivity): (MaterialDialog, Int, CharSequence) -> Unit =
        { _, index, text ->
            // Index 0 is the size label (QualityType.NAME), as in showQualityDialog.
            PreferenceManagerUtils.setQualityType(activity, PreferenceManagerUtils.QualityType.values()[index])
            activity.binding.holderSize.text = text
            VideoVKApp.setSettingsChanged(true)
        }

    /**
     * Ignores the dialog and calls sendReportEmail; reportText only fills the view parameter,
     * which that method does not read.
     */
    private fun infoDialogCallback(activity: SettingsActivity): (MaterialDialog) -> Unit =
        { activity.sendReportEmail(activity.binding.reportText) }

    /**
     * Same mail flow as infoDialogCallback, reached from the confirm dialog's positive button.
     */
    private fun confirmCallback(activity: SettingsActivity): (MaterialDialog) -> Unit =
        { activity.sendReportEmail(activity.binding.reportText) }

    private fun vkGroupCallback(activity: SettingsActivity): VKRequest.VKRequestListener =
        object : VKRequest.VKRequestListener() {
            // On a successful join the flag is stored, the event tracked and the label switched,
            // so the next tap on vkGroupText opens the group page instead of joining again.
            override fun onComplete(response: VKResponse) {
                super.onComplete(response)
                PreferenceManagerUtils.setOurGroup(activity, true)
                AnalyticUtils.trackJoinGroup()
                activity.binding.vkGroupText.setText(R.string.can_create_topic)
            }

            // On failure nothing is stored, so the membership flag stays unset and the next tap on
            // vkGroupText sends the join request again.
            override fun onError(error: VKError) {
                super.onError(error)
                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
            }
        }
}
