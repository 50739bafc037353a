package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Represents an HLS master playlist.
 */
public final class HlsMasterPlaylist extends HlsPlaylist {

  /**
   * An empty playlist with no variants, renditions, tags or session data. Its muxed caption list
   * is an empty list, while hw passes null.
   */
  public static final HlsMasterPlaylist bvV =
      new HlsMasterPlaylist(
          "",
          Collections.emptyList(),
          Collections.emptyList(),
          Collections.emptyList(),
          Collections.emptyList(),
          Collections.emptyList(),
          Collections.emptyList(),
          /* muxedAudioFormat= */ null,
          Collections.emptyList(),
          /* hasIndependentSegments= */ false,
          Collections.emptyMap(),
          Collections.emptyList());

  /**
   * A rendition belonging to a {@link HlsMasterPlaylist}.
   */
  public static final class Rendition {

    /** The rendition URL, or null if unknown. */
    @Nullable
    public final Uri url;
    /** The format of the rendition. */
    public final Format format;
    /** The group to which the rendition belongs. */
    public final String groupId;
    /** The name of the rendition. */
    public final String name;

    public Rendition(@Nullable Uri url, Format format, String groupId, String name) {
      this.url = url;
      this.format = format;
      this.groupId = groupId;
      this.name = name;
    }

  }

  /** A variant belonging to a {@link HlsMasterPlaylist}. */
  public static final class Variant {

    /** The variant's url. */
    public final Uri url;
    /** The format of the variant. */
    public final Format format;
    /** The video rendition group referenced by this variant, or null. */
    @Nullable public final String videoGroupId;
    /** The audio rendition group referenced by this variant, or null. */
    @Nullable public final String audioGroupId;
    /** The subtitle rendition group referenced by this variant, or null. */
    @Nullable public final String subtitleGroupId;
    /** The caption rendition group referenced by this variant, or null. */
    @Nullable public final String captionGroupId;

    public Variant(
        Uri url,
        Format format,
        @Nullable String videoGroupId,
        @Nullable String audioGroupId,
        @Nullable String subtitleGroupId,
        @Nullable String captionGroupId) {
      this.url = url;
      this.format = format;
      this.videoGroupId = videoGroupId;
      this.audioGroupId = audioGroupId;
      this.subtitleGroupId = subtitleGroupId;
      this.captionGroupId = captionGroupId;
    }

    /** Creates a variant with the given url and a default format. */
    public static Variant C(Uri uri) {
      Format format =
          new Format.Builder()
              .gu("0")
              .gy("application/x-mpegURL")
              .build();
      // All group ids are null, so this variant refers to no renditions.
      return new Variant(
          uri,
          format,
          /* videoGroupId= */ null,
          /* audioGroupId= */ null,
          /* subtitleGroupId= */ null,
          /* captionGroupId= */ null);
    }

    /**
     * Returns a new variant with the same url and group ids but the given format. This variant is
     * left unchanged.
     */
    public Variant p(Format format) {
      return new Variant(url, format, videoGroupId, audioGroupId, subtitleGroupId, captionGroupId);
    }
  }

  public final List<Uri> bvW;
  public final List<Variant> bvX;
  public final List<Rendition> bvY;
  public final List<Rendition> bvZ;
  public final List<Rendition> aIU;
  public final List<Rendition> bwa;
  @Nullable public final Format buS;
  @Nullable public final List<Format> btL;
  public final Map<String, String> bwb;
  public final List<DrmInitData> bwc;

  public HlsMasterPlaylist(
      String baseUri,
      List<String> tags,
      List<Variant> variants,
      List<Rendition> videoRenditions,
      List<Rendition> audioRenditions,
      List<Rendition> subtitleRenditions,
      List<Rendition> captionRenditions,
      @Nullable Format muxedAudioFormat,
      @Nullable List<Format> muxedCaptionFormats,
      boolean hasIndependentSegments,
      Map<String, String> sessionData,
      List<DrmInitData> drmInitData) {
    super(baseUri, tags, hasIndependentSegments);
    // Each distinct URL appears once. Variant URLs come first in their given order, then video,
    // audio, subtitle and caption rendition URLs.
    this.bvW =
        Collections.unmodifiableList(
            a(variants, videoRenditions, audioRenditions, subtitleRenditions, captionRenditions));
    // The lists are wrapped, not copied, so later changes the caller makes to the passed lists
    // show through these fields.
    this.bvX = Collections.unmodifiableList(variants);
    this.bvY = Collections.unmodifiableList(videoRenditions);
    this.bvZ = Collections.unmodifiableList(audioRenditions);
    this.aIU = Collections.unmodifiableList(subtitleRenditions);
    this.bwa = Collections.unmodifiableList(captionRenditions);
    this.buS = muxedAudioFormat;
    // Null is kept as null, so callers must tell "no list" apart from an empty one.
    this.btL =
        muxedCaptionFormats != null
            ? Collections.unmodifiableList(muxedCaptionFormats)
            : null;
    this.bwb = Collections.unmodifiableMap(sessionData);
    this.bwc = Collections.unmodifiableList(drmInitData);
  }

  /**
   * The elements are treated as StreamKey. Any other element type throws ClassCastException when b
   * reads it.
   */
  @Override
  public Object copy(List streamKeys) {
    return ao(streamKeys);
  }

  /** Returns a copy of this playlist keeping only the tracks selected by the given stream keys. */
  public HlsMasterPlaylist ao(List<StreamKey> streamKeys) {
    // Video and caption renditions are always dropped. Variants, audio and subtitle renditions are
    // filtered with group indices 0, 1 and 2. The URL list is rebuilt from the kept lists, so it
    // shrinks too.
    return new HlsMasterPlaylist(
        baseUri,
        tags,
        b(bvX, 0, streamKeys),
        Collections.emptyList(),
        b(bvZ, 1, streamKeys),
        b(aIU, 2, streamKeys),
        Collections.emptyList(),
        buS,
        btL,
        hasIndependentSegments,
        bwb,
        bwc);
  }

  /** Creates a playlist with a single variant. */
  public static HlsMasterPlaylist hw(String url) {
    List<Variant> variants =
        Collections.singletonList(Variant.C(Uri.parse(url)));
    return new HlsMasterPlaylist(
        /* baseUri= */ "",
        /* tags= */ Collections.emptyList(),
        variants,
        /* videos= */ Collections.emptyList(),
        /* audios= */ Collections.emptyList(),
        /* subtitles= */ Collections.emptyList(),
        /* captions= */ Collections.emptyList(),
        /* muxedAudioFormat= */ null,
        /* muxedCaptionFormats= */ null,
        /* hasIndependentSegments= */ false,
        /* sessionData= */ Collections.emptyMap(),
        /* drmInitData= */ Collections.emptyList());
  }

  /**
   * Example: variants at A, B, A plus audio renditions at B and C give [A, B, C]. Each contains
   * check is linear, so the total cost is quadratic in the number of URLs.
   */
  private static List<Uri> a(
      List<Variant> variants,
      List<Rendition> videoRenditions,
      List<Rendition> audioRenditions,
      List<Rendition> subtitleRenditions,
      List<Rendition> captionRenditions) {
    ArrayList<Uri> urls = new ArrayList<>();
    for (int i = 0; i < variants.size(); i++) {
      Uri url = variants.get(i).url;
      if (!urls.contains(url)) {
        urls.add(url);
      }
    }
    d(videoRenditions, urls);
    d(audioRenditions, urls);
    d(subtitleRenditions, urls);
    d(captionRenditions, urls);
    return urls;
  }

  private static void d(List<Rendition> renditions, List<Uri> urls) {
    for (int i = 0; i < renditions.size(); i++) {
      Uri url = renditions.get(i).url;
      // Renditions without a URL are skipped. Variant URLs are added without a null check.
      if (url != null && !urls.contains(url)) {
        urls.add(url);
      }
    }
  }

  /**
   * Keeps element i when some key has groupIndex equal to trackType and trackIndex equal to i.
   * Order is preserved, and duplicate keys add an element only once. Example: keys (1,0) and (1,2)
   * with trackType 1 keep elements 0 and 2.
   */
  private static <T> List<T> b(List<T> list, int trackType, List<StreamKey> streamKeys) {
    List<T> filteredList = new ArrayList<>(streamKeys.size());
    for (int i = 0; i < list.size(); i++) {
      T element = list.get(i);
      for (int j = 0; j < streamKeys.size(); j++) {
        StreamKey streamKey = streamKeys.get(j);
        if (streamKey.groupIndex == trackType && streamKey.trackIndex == i) {
          filteredList.add(element);
          break;
        }
      }
    }
    return filteredList;
  }
}
