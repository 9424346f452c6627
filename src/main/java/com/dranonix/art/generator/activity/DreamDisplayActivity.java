/*
 * Shows a dream image from the app's assets and, on continue, clears the showSplash flag and opens
 * the VIP screen for a result. Only a successful result moves on to MainActivity.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.vip.NormalVipActivity;
import com.dranonix.art.generator.databinding.ActivityDreamDisplayBinding;
import app.files.KvStore;


public class DreamDisplayActivity extends AppCompatActivity {
    ActivityDreamDisplayBinding binding;
    private String imageRelativePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDreamDisplayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The path is resolved under image/dream in assets; an empty or missing extra leaves the
        // image view unloaded.
        imageRelativePath = getIntent().getStringExtra("INPUT_IMAGE_RELATIVE_PATH");
        if(!TextUtils.isEmpty(imageRelativePath)) {
            String fullImageResourceFile = new StringBuilder("file:///android_asset/image/dream/").append(imageRelativePath).toString();
            Glide.with(this).load(fullImageResourceFile).into(binding.ivDream);
        }

        binding.btnContinue.setOnClickListener(view -> {
            // showSplash is cleared before the VIP screen opens, so it stays stored whatever the
            // VIP result.
            KvStore.getInstance().putBoolean("showSplash", false);

            Intent vipIntent = new Intent(DreamDisplayActivity.this, NormalVipActivity.class);
            vipIntent.putExtra("INPUT_FROM_TYPE", 1);
            startActivityForResult(vipIntent, 100);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed VIP screen leaves the user here; only RESULT_OK for request 100
        // opens MainActivity and closes this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if(requestCode == 100) {
            Intent intent = new Intent(DreamDisplayActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
