/*
 * Shows the restore-purchase layout. Two static starters open it, one plainly and one adding a
 * "message" string extra. onCreate only inflates the binding and sets it as content.
 */
package com.dranonix.art.generator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.ActivityRestorePurchaseBinding;

public class RestorePurchaseActivity extends AppCompatActivity {
    private ActivityRestorePurchaseBinding binding;



    public static void start(Context context) {
        Intent intent = new Intent(context, RestorePurchaseActivity.class);

        context.startActivity(intent);
    }

    /**
     * RateUsTeaseActivity calls this with the text from its other field when the seventh option is
     * selected.
     */
    public static void startWithMessage(Context context, String message) {
        Intent intent = new Intent(context, RestorePurchaseActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRestorePurchaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

    }
}
