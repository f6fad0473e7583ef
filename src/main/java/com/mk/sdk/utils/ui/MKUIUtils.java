/*
 * Small UI helpers: a short toast, a slide-back transition, and saving a picture of the current
 * window as a PNG.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MKUIUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void backViewAnim(Activity activity) {
        // Only has effect right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void getandSaveCurrentImage(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The file is named by the current millisecond, so two saves in the same millisecond write
        // to one file. A folder that can't be made makes this open fail, and the error is only
        // printed.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mk_" + System.currentTimeMillis() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
