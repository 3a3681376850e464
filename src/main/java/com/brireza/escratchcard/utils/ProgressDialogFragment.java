package com.brireza.escratchcard.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brireza.escratchcard.R;

public class ProgressDialogFragment extends DialogFragment {
    private long startTime;
    private boolean dialogShown;
    private static String message;
    private ProgressBar progressBar;
    private long stopTime;
    private String tag;
    private FragmentManager fragmentManager;
    private Handler handler;

    public static ProgressDialogFragment newInstance(String text) {
        ProgressDialogFragment instance = new ProgressDialogFragment();
        message = text;
        return instance;
    }

    private void dismissAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                z1();
            }
        }, 450);
    }

    private void dismissWhenReady() {
        // If stopped soon after the dialog appeared, keep it visible 300 ms longer.
        long now = stopTime;
        long delay = 300;
        if (now < startTime + 450 + delay) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    z1();
                }
            }, delay);
        } else {
            // ASAP
            z1();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(j());
        Typeface tf = Typeface.createFromAsset(j().getAssets(),"LATO-REGULAR.TTF");

        @SuppressLint("InflateParams") View view = j().getLayoutInflater().inflate(R.layout.dialog_progress, null);
        TextView dialogText = view.findViewById(R.id.loadingText);
        dialogText.setTypeface(tf);
        dialogText.setText(message);
        builder.n(view);
        return builder.a();

    }

    @Override
    public void E0() {
        super.E0();
        progressBar = B1().findViewById(R.id.progress);

        if(B1().getWindow()!=null){
            int  px = (int) (200 * getResources().getDisplayMetrics().density);
            B1().getWindow().setLayout(px,px);
            B1().getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Override
    public void H1(FragmentManager manager, final String tag) {
        if(S()) return;

        fragmentManager = manager;
        this.tag = tag;

        startTime = System.currentTimeMillis();
        dialogShown = false;
        stopTime = Long.MAX_VALUE;
        handler = new Handler();
        // Only show the dialog if the work takes longer than 450 ms.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (stopTime > System.currentTimeMillis()) {
                    showDialog();
                }
            }
        }, 450);
    }

    public void dismissProgress() {
        if (handler == null) {
            // the dialog was never scheduled
            return;
        }
        stopTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        if (dialogShown) {
            if (progressBar != null){
                dismissWhenReady();
            } else {
                dismissAfterDelay();
            }
        } else {
            z1();
        }
    }

    private void showDialog() {
        dialogShown = true;

        // Remove a dialog already showing under the same tag, otherwise add this one.

        fragmentManager.V();
        DialogFragment prev = (DialogFragment) fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            FragmentTransaction ft = fragmentManager.j();
            ft.z(prev);
            ft.l();
        } else {
            FragmentTransaction ft = fragmentManager.j();
            ft.add(this, tag);
            ft.l();
        }
    }

    @Override
    public void z1() {
        FragmentTransaction ft = fragmentManager.j();
        ft.r(this);
        ft.l();
    }

}
