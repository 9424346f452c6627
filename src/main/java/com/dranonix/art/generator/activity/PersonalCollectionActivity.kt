/*
 * Screen with storage, camera and phone permission rows. Each row opens the system app details
 * page for this package, where the user manages permissions, and the back button closes the
 * screen. Every handler first asks ClickUtils.isFastClick and ignores the click when it returns
 * true.
 */
package com.dranonix.art.generator.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import app.ui.binding.PersonalCollectionBinding
import com.dranonix.art.generator.utils.ClickUtils

class PersonalCollectionActivity : BaseDialogActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PersonalCollectionActivity::class.java)
            context.startActivity(intent)
        }
    }

    //View
    private val binding by lazy { PersonalCollectionBinding.inflate(layoutInflater) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First access to the lazy binding inflates it here, after super.onCreate.
        setContentView(binding.root)
        bindClicks()
    }

    private fun bindClicks() {
        binding.back.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            onBackPressed()
        }

        binding.storageSpaceRow.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            openAppSettings()
        }

        binding.cameraPermissionRow.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            openAppSettings()
        }

        binding.phonePermissionRow.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            openAppSettings()
        }
    }

    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The "package" scheme with this app's package name points the settings screen at this
        // app.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }
}
