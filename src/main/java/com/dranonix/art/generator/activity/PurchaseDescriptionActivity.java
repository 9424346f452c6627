/*
 * Shows a purchase description page. onCreate inflates the binding and sets it as content, fills
 * the message text from the billing catalog, and makes the back button close the activity. The
 * binding must exist before initText and initListeners run, because both read its views.
 */
package com.dranonix.art.generator.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.billing2.BillingCatalog;
import app.ui.binding.PurchaseDescriptionBinding;

public class PurchaseDescriptionActivity extends AppCompatActivity {

    PurchaseDescriptionBinding binding;

    private void initText(){
        binding.messageText.setText(BillingCatalog.getDescriptionText());
    }

    private void initListeners() {
        binding.backButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PurchaseDescriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initText();
        initListeners();
    }
}
