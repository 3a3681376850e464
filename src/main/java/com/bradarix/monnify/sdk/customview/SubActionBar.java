/*
 * Inflates a header layout in a ConstraintLayout and keeps references to its merchant name text,
 * email text and logo image. Each setter pushes one value into its view. setMerchantLogoUrl loads
 * the logo image through Picasso, sized to fit the view.
 */
package com.bradarix.monnify.sdk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bradarix.monnify.sdk.R;

import kotlin.jvm.internal.Intrinsics;

public final class SubActionBar extends ConstraintLayout {
    public AppCompatTextView merchantNameView;
    public AppCompatTextView emailView;
    public AppCompatImageView merchantLogoView;

    public SubActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Null attrs are rejected, so this view cannot be built from code with null attributes.
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        // The three view fields are set here and stay null if the layout lacks a matching id.
        initViews(context);
    }

    private final void initViews(Context context) {
        View.inflate(context, R.layout.sub_action_bar, this);
        merchantNameView =  findViewById(R.id.merchantNameTextView);
        emailView = findViewById(R.id.emailTextView);
        merchantLogoView = findViewById(R.id.merchantLogoView);
    }

    public final void setEmail(String email) {
        // Only the email is checked for null; setMerchantName accepts null.
        Intrinsics.checkParameterIsNotNull(email, "email");
        TextView view = this.emailView;
        if (view != null) {
            view.setText(email);
        }

    }

    public final void setMerchantLogoUrl(String logoUrl) {
        RequestCreator request = Picasso.get().load(logoUrl);
        // fit() makes Picasso wait until the view is measured and then scales the image to its
        // size.
        request.fit();
        request.into(merchantLogoView);
    }

    public final void setMerchantName(String name) {
        TextView view = this.merchantNameView;
        if (view != null) {
            view.setText(name);
        }

    }
}
