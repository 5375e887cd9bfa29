/*
 * Runs the photo album flow. jumpPhotoAlbum opens a PICK intent, a result for 1004 carries the
 * picked URI and opens ImageCropActivity, and tapping crop_confirm or crop_cancel ends the flow.
 * The game is answered on photoAlbumSuccess with the saved file's path or on photoAlbumError with
 * a message. picture writes a 640x480 PNG whose middle 480x480 square has no red and green from
 * 128 to 255, between 80-pixel red bands, so a saved crop's colours show where its frame sat.
 */
package com.braletor.imagecroplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import host.HostTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageCropTest extends HostTestBase {

    /** 640x480: red bands at the sides, a gradient in the middle 480x480. */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                // Green cycles from 128 to 255 every 128 rows and blue is x mod 256, so every
                // middle pixel has red 0 and green of at least 128.
                bitmap.setPixel(x, y, x < 80 || x >= 560 ? Color.RED : Color.rgb(0, 128 + y % 128, x % 256));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private String crop(String jump, String data) throws Exception {
        run("setPhotoAlbumListener");
        // Each call sets the listener again and checks both screen openings, so a test fails early
        // if the picker or the crop screen doesn't open.
        assertTrue(run(jump).get(0).startsWith("-- opened android.intent.action.PICK"));
        assertTrue(run("result 1004 -1 data=" + data).contains("-- opened ImageCropActivity"));
        return message(run("tap crop_confirm"), "photoAlbumSuccess");
    }

    @Test
    public void theFramesRegionIsSavedAtTheRequestedSizeAndQuality() throws Exception {
        String picked = "file://" + picture().getPath();
        // Only the fifth argument differs between this crop (80) and the coarse one (10); this one
        // is saved at 120x90.
        File fine = new File(crop("jumpPhotoAlbum 300 300 120 90 80 0", picked));
        Bitmap saved = BitmapFactory.decodeFile(fine.getPath());
        assertEquals(120, saved.getWidth());
        assertEquals(90, saved.getHeight());
        // The square frame holds the middle 480x480, without the red bands.
        for (int x : new int[] {0, 119}) {
            // Samples the left and right edges at mid-height: green above 100 with red below 60
            // means the red bands at x<80 and x>=560 were left out.
            assertTrue(Color.green(saved.getPixel(x, 45)) > 100 && Color.red(saved.getPixel(x, 45)) < 60);
        }
        File coarse = new File(crop("jumpPhotoAlbum 300 300 120 90 10 0", picked));
        // The lower setting must bring the file under three quarters of the first file's length;
        // integer division rounds that bound down.
        assertTrue(coarse.length() < fine.length() * 3 / 4);
    }

    @Test
    public void aCircleIsMaskedAndPickedContentIsCopied() throws Exception {
        Uri content = Uri.parse("content://media/external/images/media/31");
        // The content URI is backed by the same PNG, so the crop reads the picture through the
        // content resolver.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(content, new FileInputStream(picture()));
        Bitmap saved = BitmapFactory.decodeFile(crop("jumpPhotoAlbum true 50 100 100 90 0", content.toString()));
        assertEquals(100, saved.getWidth());
        // Corner (2,2) lies outside the circle and has alpha 0, while the centre (50,50) keeps
        // alpha 255.
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
        assertEquals(255, Color.alpha(saved.getPixel(50, 50)));
    }

    @Test
    public void noPictureOrACancelIsAnError() throws Exception {
        run("setPhotoAlbumListener");
        run("jumpPhotoAlbum");
        // A cancelled pick (code 0) and a pick of a file that doesn't exist both come back as "no
        // image picked".
        assertEquals("no image picked", message(run("result 1004 0"), "photoAlbumError"));
        run("jumpPhotoAlbum");
        assertEquals("no image picked", message(run("result 1004 -1 data=file:///no/such.png"), "photoAlbumError"));
        run("jumpPhotoAlbum");
        run("result 1004 -1 data=file://" + picture().getPath());
        assertEquals("crop cancelled", message(run("tap crop_cancel"), "photoAlbumError"));
    }
}
