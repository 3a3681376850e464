package com.brireza.escratchcard;

public interface ActionCallback {
    public void onConfirm();
    public void onCancel();
}
