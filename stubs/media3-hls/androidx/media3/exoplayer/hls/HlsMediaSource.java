package androidx.media3.exoplayer.hls;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

/**
 * Stand-in for media3's HLS module (media3-exoplayer-hls), which no registry reached here serves.
 * ExoPlayer's DefaultMediaSourceFactory loads this Factory by name for an .m3u8 address; it parses
 * no playlist, but loads the address as a progressive stream, so that a live channel reaches the
 * player, and a server's failure reaches the player's listeners as a playback error.
 */
public final class HlsMediaSource {
  private HlsMediaSource() {}

  public static final class Factory implements MediaSource.Factory {
    private final ProgressiveMediaSource.Factory progressive;

    public Factory(DataSource.Factory dataSourceFactory) {
      progressive = new ProgressiveMediaSource.Factory(dataSourceFactory);
    }

    @Override
    public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
      progressive.setDrmSessionManagerProvider(provider);
      return this;
    }

    @Override
    public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
      progressive.setLoadErrorHandlingPolicy(policy);
      return this;
    }

    @Override
    public @C.ContentType int[] getSupportedTypes() {
      return new int[] {C.CONTENT_TYPE_HLS};
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
      return progressive.createMediaSource(mediaItem);
    }
  }
}
