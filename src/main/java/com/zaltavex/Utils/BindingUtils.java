/*
 * Static view helpers: one loads a drawable resource into an ImageView through Glide, the other
 * maps a font name to a typeface file in the app's assets and applies it to a TextView.
 */
package com.zaltavex.Utils;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class BindingUtils {


    public static void loadImage(ImageView imageView, int resourceId) {
        Glide.with(imageView.getContext()).load(resourceId).into(imageView);
    }

    public static void setFont(TextView textView, String font) {
        // Unrecognised names such as "roboto_light" fall to the default branch and get
        // roboto_regular.ttf. A null font throws NullPointerException, because switching on a null
        // String does.
        switch (font) {
            case "helveticaBold":
                // Each call builds a fresh Typeface from the asset file rather than reusing an
                // earlier one.
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "helvetica_bold.ttf"));
                break;
            case "helvetica":
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "helvetica_neue.ttf"));
                break;
            case "roboto_regular":
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "roboto_regular.ttf"));
                break;
            case "roboto_bold":
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "roboto_bold.ttf"));
                break;
            case "roboto_medium":
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "roboto_medium.ttf"));
                break;
            case "roboto_italic":
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "Roboto-Italic.ttf"));
                break;
            default:
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "roboto_regular.ttf"));
                break;
        }
    }
}
