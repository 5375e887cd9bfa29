package com.quanorix.android.game.sdk.css.imagepicker.style.custom;

/**
 * The customer-service look of the image picker's screens.
 */
public class CustomImgPickerPresenter {
}
