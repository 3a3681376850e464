/*
 * Shows a loading dialog only when the work lasts longer than 450 ms, and once shown keeps it up
 * briefly so it does not flash. Callers call show to start the timer and dismissProgress when the
 * work is done. show records the FragmentManager and tag that showDialog and dismiss use later.
 * startTime, stopTime and dialogShown are shared between the delayed runnable and dismissProgress.
 */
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
    private ProgressBar progressBar;
    private long stopTime;
    private String tag;
    private FragmentManager fragmentManager;
    /**
     * Holds the pending show runnable so dismissProgress can cancel it. Null means show was never
     * called.
     */
    private Handler handler;

    public static ProgressDialogFragment newInstance(String text) {
        ProgressDialogFragment instance = new ProgressDialogFragment();
        // Kept in the arguments, so each dialog has its own text, also when recreated.
        Bundle args = new Bundle();
        args.putString("message", text);
        instance.setArguments(args);
        return instance;
    }

    private void dismissAfterDelay() {
        // Waits a fixed 450 ms before removing. dismissProgress takes this path when the progress
        // bar has not been found yet.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                dismiss();
            }
        }, 450);
    }

    private void dismissWhenReady() {
        // If stopped soon after the dialog appeared, keep it visible 300 ms longer.
        long delay = 300;
        // Example: start at 0 ms, dialog added at 450 ms, stop at 600 ms. Since 600 < 750, removal
        // waits 300 ms, until about 900 ms. A stop at 1000 ms removes the dialog at once.
        if (stopTime < startTime + 450 + delay) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    dismiss();
                }
            }, delay);
        } else {
            // ASAP
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Loads the font from assets each time the dialog is created. The file must exist, or
        // createFromAsset throws.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"LATO-REGULAR.TTF");

        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null);
        TextView dialogText = view.findViewById(R.id.loadingText);
        dialogText.setTypeface(tf);
        dialogText.setText(getArguments().getString("message"));
        builder.setView(view);
        return builder.create();

    }

    @Override
    public void onStart() {
        super.onStart();
        progressBar = getDialog().findViewById(R.id.progress);

        if(getDialog().getWindow()!=null){
            // Converts 200 dp to pixels so the square dialog has the same physical size at any
            // density. The transparent background leaves only the inflated layout visible.
            int  px = (int) (200 * getResources().getDisplayMetrics().density);
            getDialog().getWindow().setLayout(px,px);
            getDialog().getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Override
    public void show(FragmentManager manager, final String tag) {
        // Does nothing when the fragment is already added, so a repeated call does not restart the
        // timer.
        if(isAdded()) return;

        fragmentManager = manager;
        this.tag = tag;

        startTime = System.currentTimeMillis();
        dialogShown = false;
        // Long.MAX_VALUE marks the work as still running until dismissProgress records the real
        // stop time.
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
        // Cancels the pending show, so work that finishes within 450 ms never displays the dialog.
        handler.removeCallbacksAndMessages(null);
        if (dialogShown) {
            if (progressBar != null){
                dismissWhenReady();
            } else {
                dismissAfterDelay();
            }
        } else {
            // Not shown yet: the pending show was cancelled above, and dismiss removes the
            // fragment in case it was added.
            dismiss();
        }
    }

    private void showDialog() {
        dialogShown = true;

        // Remove a dialog already showing under the same tag, then add this one.

        fragmentManager.executePendingTransactions();
        // The executePendingTransactions call above makes an earlier add under this tag visible to
        // this lookup.
        DialogFragment prev = (DialogFragment) fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(prev);
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Removes the fragment through the manager saved in show, so show must have run first.
        // Allowing state loss lets the removal commit after the host has saved its state.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

}
