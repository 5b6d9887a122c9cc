/*
 * IMAGE_LOADER message pairing an AsyncImageLoader callback with the DrawableMeta it should get.
 * DefaultImageDrawableReceiver reads both when the bus delivers the message.
 */
package com.prinelix.relativity.message.receiver.image;

import android.graphics.drawable.Drawable;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.util.AsyncImageLoader;

public class ImageDrawableMessage extends RMessage {
  private Drawable drawable;
  private AsyncImageLoader.ImageCallback callback;
  private AsyncImageLoader.DrawableMeta drawableMeta;
  
  public ImageDrawableMessage(AsyncImageLoader.ImageCallback callback, AsyncImageLoader.DrawableMeta drawableMeta){
    super(RProtectedMessageType.IMAGE_LOADER_MESSSAGE);
    this.callback = callback;
    this.drawableMeta = drawableMeta;
    // The drawable is read once, here, and getDrawable returns this stored reference. A null
    // drawableMeta throws at this line.
    this.drawable = drawableMeta.getDrawable();
  }

  public AsyncImageLoader.ImageCallback getCallback() {
    return callback;
  }
  
  public AsyncImageLoader.DrawableMeta getDrawableMeta(){
    return drawableMeta;
  }

  public Drawable getDrawable() {
    return drawable;
  }
  
}
