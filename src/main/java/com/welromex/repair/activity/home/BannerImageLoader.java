/*
 * Lets the banner widget create each page as a SimpleDraweeView inflated from item_banner, and
 * show an item by turning it into a string and parsing it as a URI; displayImage's cast relies on
 * views coming from createImageView.
 */
package com.welromex.repair.activity.home;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.welromex.repair.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

  private LayoutInflater layoutInflater;

  public BannerImageLoader(Context context) {
    layoutInflater = LayoutInflater.from(context);
  }

  @Override
  public void displayImage(Context context, Object o, ImageView imageView) {
    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
    simpleDraweeView.setImageURI(Uri.parse(String.valueOf(o)));
  }

  @Override
  public ImageView createImageView(Context context) {
    return (SimpleDraweeView) layoutInflater.inflate(R.layout.item_banner, null);
  }
}
