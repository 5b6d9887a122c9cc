/*
 * Handles IMAGE_LOADER messages. It stores the message's DrawableMeta in AsyncImageLoader's cache,
 * keyed by its URL, and then calls the message's callback with the drawable, the URL and the file
 * path.
 */
package com.prinelix.relativity.message.receiver.image;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.message.RReceiver;
import com.prinelix.relativity.util.AsyncImageLoader;

public class DefaultImageDrawableReceiver implements RReceiver{

  @Override
  public int getMessageType() {
    return RProtectedMessageType.IMAGE_LOADER_MESSSAGE;
  }

  @Override
  public void handler(RMessage msg) {
    ImageDrawableMessage imageMessage = (ImageDrawableMessage) msg;
    // The cache is filled before the callback runs, so code inside the callback already finds the
    // entry.
    AsyncImageLoader.putCache(imageMessage.getDrawableMeta().getUrl(), imageMessage.getDrawableMeta());
    imageMessage.getCallback().imageLoaded(imageMessage.getDrawableMeta().getDrawable(), imageMessage.getDrawableMeta().getUrl(), imageMessage.getDrawableMeta().getFilePath());
  }

}
