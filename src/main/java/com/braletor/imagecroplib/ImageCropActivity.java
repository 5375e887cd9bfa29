package com.braletor.imagecroplib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evlato.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture in extra "filePath" and returns the saved file as extra "resultPath".
 * The picture is shown covering the crop frame (width x height, or a circle of radius), so the
 * frame holds the largest centred region of its shape; confirm saves that region scaled to
 * save_width x save_height as a JPEG of save_quality, or as a PNG masked to the circle when
 * isShowCircle. A picture that can't be read or saved returns RESULT_OK without "resultPath", which
 * MainActivity reports as photoAlbumError; cancel (or Back) returns RESULT_CANCELED.
 */
public class ImageCropActivity extends Activity {
    private Bitmap picture;
    private int frameWidth;
    private int frameHeight;
    private boolean circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        picture = BitmapFactory.decodeFile(intent.getStringExtra("filePath"));
        if (picture == null) {
            fail();
            return;
        }
        circle = intent.getBooleanExtra("isShowCircle", false);
        int radius = intent.getIntExtra("radius", 400);
        frameWidth = Math.max(1, circle ? 2 * radius : intent.getIntExtra("width", 800));
        frameHeight = Math.max(1, circle ? 2 * radius : intent.getIntExtra("height", 800));
        setContentView(R.layout.jk_image_crop);

        ImageView image = findViewById(R.id.crop_image);
        image.setImageBitmap(picture);
        GradientDrawable border = new GradientDrawable();
        border.setShape(circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        border.setStroke(4, Color.WHITE);
        View frame = findViewById(R.id.crop_frame);
        frame.setBackground(border);
        for (View view : new View[] {image, frame}) {
            view.getLayoutParams().width = frameWidth;
            view.getLayoutParams().height = frameHeight;
        }
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void save() {
        Intent intent = getIntent();
        float scale = Math.max((float) frameWidth / picture.getWidth(), (float) frameHeight / picture.getHeight());
        int width = Math.max(1, Math.min(picture.getWidth(), Math.round(frameWidth / scale)));
        int height = Math.max(1, Math.min(picture.getHeight(), Math.round(frameHeight / scale)));
        Bitmap region = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);
        int saveWidth = intent.getIntExtra("save_width", 0);
        int saveHeight = intent.getIntExtra("save_height", 0);
        Bitmap result = Bitmap.createScaledBitmap(region, saveWidth > 0 ? saveWidth : frameWidth,
                saveHeight > 0 ? saveHeight : frameHeight, true);
        if (circle) {
            result = masked(result);
        }
        int quality = Math.max(0, Math.min(100, intent.getIntExtra("save_quality", 100)));
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!result.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("not encoded");
            }
        } catch (IOException e) {
            fail();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("resultPath", file.getPath()));
        finish();
    }

    /**
     * A copy with the pixels outside the inscribed ellipse cleared.
     */
    private static Bitmap masked(Bitmap source) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (2f * x + 1 - w) / w;
                float dy = (2f * y + 1 - h) / h;
                if (dx * dx + dy * dy > 1) {
                    pixels[y * w + x] = Color.TRANSPARENT;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private void fail() {
        setResult(RESULT_OK);
        finish();
    }
}
