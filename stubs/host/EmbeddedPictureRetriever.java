/*
 * getEmbeddedPicture returns the bytes put in pictures under the uri last given to setDataSource,
 * else null.
 */
package host;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pictures embedded in audio files, which Robolectric's MediaMetadataRetriever
 * never returns: a shadow that gives the picture put in for the file's uri.
 */
@Implements(MediaMetadataRetriever.class)
public class EmbeddedPictureRetriever extends ShadowMediaMetadataRetriever {

    public static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    private String source;

    @Override
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        super.setDataSource(context, uri);
        source = uri.toString();
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        return pictures.get(source);
    }
}
