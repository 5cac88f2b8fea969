// Stand-in for the image-crop library's Cropper (com.solbetix.lib): pick() asks the system for an image
// (result to request REQUEST_PICK); crop(...).start() cuts the centre of the source to the aspect ratio,
// scales it to the output size and writes it to the destination at once (no crop screen), then the caller
// goes on as after REQUEST_CROP.
package com.solbetix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Cropper {

    public static final int REQUEST_PICK = 23001;
    public static final int REQUEST_CROP = 23002;

    private final Context mContext;
    private final Uri mSource;
    private final Uri mDestination;
    private int mOutputX, mOutputY;
    private int mAspectX, mAspectY;
    private boolean mScale;

    private Cropper(Context context, Uri source, Uri destination) {
        mContext = context;
        mSource = source;
        mDestination = destination;
    }

    public static void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public static Cropper crop(Context context, Uri source, Uri destination) {
        return new Cropper(context, source, destination);
    }

    public Cropper outputSize(int width, int height) {
        mOutputX = width;
        mOutputY = height;
        return this;
    }

    public Cropper aspectRatio(int x, int y) {
        mAspectX = x;
        mAspectY = y;
        return this;
    }

    /** Whether a smaller crop is scaled up to the output size. */
    public Cropper scale(boolean scale) {
        mScale = scale;
        return this;
    }

    public void start(Activity activity) {
        try {
            Bitmap source;
            InputStream in = mContext.getContentResolver().openInputStream(mSource);
            try {
                source = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (source == null) {
                throw new IOException("not an image: " + mSource);
            }
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            if (mAspectX > 0 && mAspectY > 0) {
                if ((long) rect.width() * mAspectY > (long) rect.height() * mAspectX) {
                    int w = rect.height() * mAspectX / mAspectY;
                    rect.left = (source.getWidth() - w) / 2;
                    rect.right = rect.left + w;
                } else {
                    int h = rect.width() * mAspectY / mAspectX;
                    rect.top = (source.getHeight() - h) / 2;
                    rect.bottom = rect.top + h;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
            if (mOutputX > 0 && mOutputY > 0 && (mScale || cropped.getWidth() > mOutputX)) {
                cropped = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
            }
            // a file: destination is written directly (the resolver's stream can't be closed under Java 17)
            OutputStream out = "file".equals(mDestination.getScheme()) ? new FileOutputStream(mDestination.getPath())
                    : mContext.getContentResolver().openOutputStream(mDestination);
            try {
                boolean png = mDestination.toString().toLowerCase().endsWith(".png");
                cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("crop failed: " + e.getMessage(), e);
        }
    }
}
