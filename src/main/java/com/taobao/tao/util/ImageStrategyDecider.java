/*
 * Rewrites an image URL so that it asks for a size, quality and format that fit a display slot.
 * decideUrl resolves a config, derives a UI size from the width, the height or the larger of the
 * two, then drops anything after a '|' and removes all spaces. A URL on an OSS domain gets a
 * rebuilt '@' parameter block. Any other URL must match a CDN domain: its domain is converged, any
 * old size, quality and sharpen suffix is parsed and stripped, and a new "_WxH" suffix with
 * options is added. justConvergeAndWebP does only the domain convergence and a switch to a WebP
 * ending.
 */
package com.taobao.tao.util;

import common.StringUtils2;

import android.net.Uri;
import android.text.TextUtils;

import androidx.compose.foundation.b;

import app.utils.DigestCacheKeyUpdater;

import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.image.Logger;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageStrategyDecider {
  /**
   * Returns the rewritten URL. It returns the original url when the host is not a CDN domain and
   * null when url is null. An OSS URL that is fuzzy-excluded comes back only with its '|' tail and
   * spaces stripped, and a CDN URL whose old suffix carried co0 or a crop offset comes back with
   * its domain converged. width and height are unboxed, so a null value that the chosen limit type
   * reads throws NullPointerException.
   */
  public static String decideUrl(String url, Integer width, Integer height, Object strategyConfig) {
    String result = url;
    String decidedUrl = null;
    ImageStrategyConfig config;
    // Any argument that is not an ImageStrategyConfig, including null, falls back to a config
    // built from Builder("default", 0).
    if (strategyConfig instanceof ImageStrategyConfig) {
      config = (ImageStrategyConfig) strategyConfig;
    } else {
      ImageStrategyConfig.Builder builder = new ImageStrategyConfig.Builder("default", 0);
      config = new ImageStrategyConfig(builder, null);
    }

    // WIDTH_LIMIT sizes by width and HEIGHT_LIMIT by height. Any other type uses the larger of the
    // two, so 300x500 under ALL_LIMIT gives a uiSize of 500.
    ImageStrategyConfig.SizeLimitType limitType = config.sizeLimitType;
    int uiSize;
    if (limitType == ImageStrategyConfig.SizeLimitType.WIDTH_LIMIT) {
      uiSize = width;
    } else if (limitType == ImageStrategyConfig.SizeLimitType.HEIGHT_LIMIT) {
      uiSize = height;
    } else {
      uiSize = Math.max(width.intValue(), height.intValue());
    }

    if (uiSize > 0) {
      TaobaoImageUrlStrategy holderStrategy = TaobaoImageUrlStrategy.TImageUrlStrategyHolder.instance;
      // the density factor is fixed at 1.0
      uiSize = (int) (uiSize / 1.0F);
    }

    // The dump is built only when debug logging is on. Several entries are written as literal null
    // or false rather than read from the config.
    if (Logger.isLoggable('D')) {
      Object[] logArgs = new Object[4];
      logArgs[0] = url;
      logArgs[1] = width;
      logArgs[2] = height;
      StringBuilder builder = b.r(300, "ImageStrategyConfig@");
      builder.append(config.hashCode());
      builder.append("\n");
      builder.append("bizName:");
      StringUtils2.appendAll(builder, config.bizName, "\n", "bizId:");
      logArgs[3] = builder.append(config.bizId).append("\n").append("skipped:").append(false).append("\n")
          .append("finalWidth:").append(config.finalWidth).append("\n").append("finalHeight:").append(config.finalHeight)
          .append("\n").append("cutType:").append((Object) null).append("\n").append("enabledWebP:")
          .append((Object) null).append("\n").append("enabledQuality:").append((Object) null).append("\n")
          .append("enabledSharpen:").append((Object) null).append("\n").append("enabledMergeDomain:")
          .append((Object) null).append("\n").append("enabledLevelModel:").append((Object) null).append("\n")
          .append("finalImageQuality:").append((Object) null).append("\n").append("forcedWebPOn:")
          .append(false).append("\n").append("sizeLimitType:").append(config.sizeLimitType).toString();
      Logger.debug("STRATEGY.ALL", "ImageStrategyDecider decideUrl, url=%s, width=%d, height=%d, info=%s", logArgs);
    }

    TaobaoImageUrlStrategy strategy = TaobaoImageUrlStrategy.TImageUrlStrategyHolder.instance;
    if (url == null) {
      Logger.warn("STRATEGY.ALL", "origin url is null");
    } else {
      // The '|' tail is dropped only when '|' is not the first character: "a.jpg|x" becomes
      // "a.jpg", while "|x" is kept whole.
      int pipeIndex = url.indexOf('|');
      String baseUrl = pipeIndex > 0 ? url.substring(0, pipeIndex) : result;
      String separator = "";
      decidedUrl = baseUrl.replace(" ", "");
      TaobaoImageUrlStrategy.UriCDNInfo cdnInfo = new TaobaoImageUrlStrategy.UriCDNInfo(decidedUrl);
      if (OssImageUrlStrategy.getInstance().isOssDomain(cdnInfo.host)) {
        OssImageUrlStrategy ossStrategy = OssImageUrlStrategy.getInstance();
        if (!ossStrategy.isFuzzyExcluded(decidedUrl)) {
          ImageStrategyExtra.ImageUrlInfo urlInfo = ImageStrategyExtra.parseImageUrl(decidedUrl);
          String base = urlInfo.base;
          // The base is cut at the last '@', so the old processing parameters are replaced rather
          // than appended to.
          int atIndex = base.lastIndexOf('@');
          if (atIndex >= 0) {
            // The pattern is compiled on first use and cached on the shared OssImageUrlStrategy
            // instance. After '@' it repeatedly matches an optional '_' followed by one of: digits
            // plus 'w' (group 1 when followed by '_' or '.', group 2 at the end), digits plus 'h'
            // (group 3), digits plus Q or q (group 4), or any other token.
            if (ossStrategy.sizePattern == null) {
              ossStrategy.sizePattern = Pattern.compile(String.format("%s(?:(?:%s?(\\d+)w[%s\\.])|(?:%s?(\\d+)w$)|(?:%s?(\\d+)h)|(?:%s?(\\d+[Qq]))|(?:%s?[^%s.]+))+", '@', "_", "_", "_", "_", "_", "_", "_"));
            }

            Matcher matcher = ossStrategy.sizePattern.matcher(base);
            urlInfo.base = base.substring(0, atIndex);
            // Matching starts at the '@', so earlier text in the path cannot match. Repeated
            // groups keep their last capture. On a number overflow the error is logged, and any
            // fields already set keep their values.
            if (matcher.find(atIndex) && matcher.groupCount() >= 4) {
              try {
                String widthText = matcher.group(1);
                if (widthText == null) {
                  widthText = matcher.group(2);
                }

                String heightText = matcher.group(3);
                String qualityText = matcher.group(4);
                if (!TextUtils.isEmpty(widthText)) {
                  urlInfo.width = Integer.parseInt(widthText);
                }

                if (!TextUtils.isEmpty(heightText)) {
                  urlInfo.height = Integer.parseInt(heightText);
                }

                if (!TextUtils.isEmpty(qualityText)) {
                  urlInfo.quality = qualityText;
                }
              } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger.error("STRATEGY.ALL", "ImageStrategyExtra parseImageUrl convert number error:%s", e.getMessage());
              }
            }
          }

          StringBuilder builder = new StringBuilder(urlInfo.base.length() + 26);
          builder.append(urlInfo.base);
          builder.append('@');
          TaobaoImageUrlStrategy imageStrategy = TaobaoImageUrlStrategy.TImageUrlStrategyHolder.instance;
          imageStrategy.refresh();
          // When finalWidth and finalHeight are both positive, they override the parsed values.
          // Otherwise findBestSize replaces the dimensions, unless the type is ALL_LIMIT and the
          // URL already had both dimensions. For example, WIDTH_LIMIT with a best size of 400 sets
          // width 400 and height 0, so only "400w" is written.
          int targetSize = (int) (uiSize * 1.0F);
          int finalWidth = config.finalWidth;
          int finalHeight;
          if (finalWidth > 0 && (finalHeight = config.finalHeight) > 0) {
            urlInfo.width = finalWidth;
            urlInfo.height = finalHeight;
          } else if ((config.sizeLimitType != ImageStrategyConfig.SizeLimitType.ALL_LIMIT || urlInfo.width <= 0 || urlInfo.height <= 0)
              && targetSize >= 0) {
            int bestSize = imageStrategy.findBestSize(targetSize, true, true);
            switch (config.sizeLimitType) {
              case WIDTH_LIMIT:
                urlInfo.width = bestSize;
                urlInfo.height = 0;
                break;
              case HEIGHT_LIMIT:
                urlInfo.width = 0;
                urlInfo.height = bestSize;
                break;
              case ALL_LIMIT:
                urlInfo.height = bestSize;
                urlInfo.width = bestSize;
                break;
              default:
                break;
            }
          }

          // The separator starts empty, so the first token follows '@' directly and each later
          // token gets a '_' before it. Width 400 with height 300 gives "@400w_300h".
          if (urlInfo.width > 0) {
            builder.append(separator);
            builder.append(urlInfo.width);
            builder.append("w");
            separator = "_";
          }

          if (urlInfo.height > 0) {
            builder.append(separator);
            builder.append(urlInfo.height);
            builder.append("h");
            separator = "_";
          }

          // Whenever ImageQuality.non is non-null, the parsed quality is replaced by q90's OSS
          // quality string.
          if (TaobaoImageUrlStrategy.ImageQuality.non != null) {
            imageStrategy.refresh();
            urlInfo.quality = TaobaoImageUrlStrategy.ImageQuality.q90.getOssQuality();
          }

          if (!TextUtils.isEmpty(urlInfo.quality)) {
            builder.append(separator);
            builder.append(urlInfo.quality);
            separator = "_";
          }

          imageStrategy.refresh();
          // The "1l" token is written after the optional tokens in every OSS rewrite.
          builder.append(separator);
          builder.append("1l");
          // A .webp extension is cleared so the next step writes "_1wh.jpg" instead. An empty
          // extension gets the same ending, while .gif and other extensions are appended as they
          // are.
          if (!".gif".equals(urlInfo.extension)) {
            HashMap<String, String> settings = ImageInitBusinss.settings;
            if (".webp".equals(urlInfo.extension)) {
              urlInfo.extension = null;
            }
          }

          if (TextUtils.isEmpty(urlInfo.extension)) {
            StringUtils2.appendAll(builder, "_", "1wh", ".jpg");
          } else {
            builder.append(urlInfo.extension);
          }

          // The suffix split off by parseImageUrl is re-attached after the new ending.
          result = builder.append(urlInfo.suffix).substring(0);
          Logger.debug("STRATEGY.ALL", "[OSS] origin url=%s\ndecide url=%s", decidedUrl, result);
          return result;
        }

        // A fuzzy-excluded OSS URL falls through to the end and is returned only space- and
        // '|'-stripped.
        Logger.debug("STRATEGY.ALL", "[OSS] fuzzy exclude, url=%s", decidedUrl);
      } else {
        String host = cdnInfo.host;
        boolean isCdnUrl = false;
        // An excluded URL skips the domain scan and so counts as non-CDN. A null host is retried
        // through Uri.parse, and a host qualifies when it contains any cdnDomains entry as a
        // substring.
        if (!strategy.isExcluded(TaobaoImageUrlStrategy.cdnExcludes, decidedUrl, host)) {
          if (host == null) {
            Uri uri = Uri.parse(decidedUrl);
            if (uri != null) {
              host = uri.getHost();
            }
          }

          if (host != null) {
            for (int index = 0; index < TaobaoImageUrlStrategy.cdnDomains.length; ++index) {
              if (host.indexOf(TaobaoImageUrlStrategy.cdnDomains[index]) >= 0) {
                isCdnUrl = true;
                break;
              }
            }
          }
        }

        if (!isCdnUrl) {
          Logger.warn("STRATEGY.ALL", "origin not cdn url:%s", url);
          return result;
        }

        // Slot 0 of the convergeDomain result becomes the working URL for parsing.
        String[] converged = strategy.convergeDomain(TaobaoImageUrlStrategy.cdnDomains, TaobaoImageUrlStrategy.cdnConvergeTargets, cdnInfo.url, cdnInfo.host, false);
        decidedUrl = converged[0];
        String convergedExtra = converged[1];
        ImageStrategyExtra.ImageUrlInfo urlInfo = ImageStrategyExtra.parseImageUrl(decidedUrl);
        // Known trailing variants are trimmed by their length, 8 for "_sum.jpg" and 6 for "_m.jpg"
        // or "_b.jpg". For example, "a.jpg_sum.jpg" leaves "a.jpg".
        if (urlInfo.base.endsWith("_sum.jpg")) {
          urlInfo.base = DigestCacheKeyUpdater.substringToLengthMinus(urlInfo.base, 8, 0);
        } else if (urlInfo.base.endsWith("_m.jpg") || urlInfo.base.endsWith("_b.jpg")) {
          urlInfo.base = DigestCacheKeyUpdater.substringToLengthMinus(urlInfo.base, 6, 0);
        }

        String base = urlInfo.base;
        // The extension is taken from the last '.' of the base. The size suffix is parsed only
        // when such a dot exists.
        int dotIndex = base.lastIndexOf('.');
        if (dotIndex >= 0) {
          urlInfo.extension = base.substring(dotIndex);
          // The pattern is compiled once and cached on ImageStrategyExtra. It matches a trailing
          // '_' suffix of up to three parts: WxH with optional xz, co0 and cx/cy crop tokens
          // (groups 2 to 6), Q or q with two digits (group 7), or s with two or three digits
          // (group 8). These may be followed by an optional .jpg and a _.webp or _.heic ending. A
          // bare _.webp or _.heic also matches.
          if (ImageStrategyExtra.cdnSuffixPattern == null) {
            ImageStrategyExtra.cdnSuffixPattern = Pattern.compile("_(?:(?:(?:\\.webp)|(?:\\.heic))|((?:(?:(\\d+)x(\\d+)(xz)?(co0)?(c[xy]\\d+i\\d)?)|([Qq]\\d{2})|(s\\d{2,3})){1,3}(?:\\.jpg)?(?:_(?:(?:\\.webp)|(?:\\.heic)))?))(?:END_IMAGE_URL)?$");
          }

          Matcher matcher = ImageStrategyExtra.cdnSuffixPattern.matcher(base);
          int slashIndex = base.lastIndexOf('/');
          // The search starts at the last '/', so only the file name is examined. For example,
          // "a.jpg_400x400q90.jpg_.webp" yields width 400, height 400, quality "q90", and "a.jpg"
          // once the suffix is removed.
          if (matcher.find(slashIndex < 0 ? 0 : slashIndex) && matcher.groupCount() >= 6) {
            try {
              String widthText = matcher.group(2);
              String heightText = matcher.group(3);
              String cutTypeText = matcher.group(4);
              urlInfo.hasCo0 = !TextUtils.isEmpty(matcher.group(5));
              urlInfo.hasCropOffset = !TextUtils.isEmpty(matcher.group(6));
              String qualityText = matcher.group(7);
              String sharpenText = matcher.group(8);
              if (!TextUtils.isEmpty(widthText)) {
                urlInfo.width = Integer.parseInt(widthText);
              }

              if (!TextUtils.isEmpty(heightText)) {
                urlInfo.height = Integer.parseInt(heightText);
              }

              if (!TextUtils.isEmpty(cutTypeText)) {
                urlInfo.cutType = cutTypeText;
              }

              if (!TextUtils.isEmpty(qualityText)) {
                urlInfo.quality = qualityText;
              }

              if (!TextUtils.isEmpty(sharpenText)) {
                urlInfo.sharpen = sharpenText;
              }
            } catch (NumberFormatException e) {
              e.printStackTrace();
              Logger.error("STRATEGY.ALL", "ImageStrategyExtra parseImageUrl convert number error:%s", e.getMessage());
            }

            urlInfo.base = matcher.replaceFirst("");
          }
        }

        // When the old suffix carried co0 or a crop offset, the URL is not resized; control falls
        // to the end and returns the converged URL.
        if (!urlInfo.hasCo0 && !urlInfo.hasCropOffset) {
          StringBuffer buffer = new StringBuffer(urlInfo.base.length() + 27);
          buffer.append(urlInfo.base);
          String bizName = config.bizName;
          int finalWidth = config.finalWidth;
          int finalHeight = config.finalHeight;
          int targetSize;
          if (uiSize > 0) {
            strategy.refresh();
            targetSize = (int) (uiSize * 1.0);
          } else {
            targetSize = uiSize;
          }

          TaobaoImageUrlStrategy.ImageSize size;
          // A negative target keeps the parsed WxH if both are positive, and otherwise writes no
          // size part. Non-negative finalWidth and finalHeight go through computeImageSize with
          // the cut type turned off. Otherwise the parsed dimensions are fitted to the target.
          // With no usable dimensions a square best size is used, so a best size of 300 gives
          // "_300x300".
          if (targetSize < 0) {
            if (urlInfo.width > 0 && urlInfo.height > 0) {
              size = new TaobaoImageUrlStrategy.ImageSize(true, false, urlInfo.width, urlInfo.height);
            } else {
              size = null;
            }
          } else if (finalWidth >= 0 && finalHeight >= 0) {
            size = strategy.computeImageSize(finalWidth, finalHeight, targetSize, true);
            size.useCutType = false;
          } else if (urlInfo.width > 0 && urlInfo.height > 0) {
            size = strategy.computeImageSize(urlInfo.width, urlInfo.height, targetSize, true);
          } else {
            int bestSize = strategy.findBestSize((int) (targetSize * 1.0F), true, true);
            size = new TaobaoImageUrlStrategy.ImageSize(false, false, bestSize, bestSize);
          }

          boolean appended;
          if (size != null) {
            buffer.append('_');
            buffer.append(size.width);
            buffer.append('x');
            buffer.append(size.height);
            // The parsed cut type, such as xz, follows the dimensions only when the chosen size
            // has useCutType set.
            if (size.useCutType) {
              buffer.append(urlInfo.cutType);
            }

            appended = true;
          } else {
            appended = false;
          }

          String primaryQuality;
          String secondaryQuality;
          // A negative uiSize with a parsed quality reuses that quality for both arguments.
          // Otherwise the q75 and q90 strings are passed to appendOption along with whether a size
          // part precedes them. Its result is ORed into appended, so later steps know something
          // was written.
          if (uiSize < 0 && !TextUtils.isEmpty(urlInfo.quality)) {
            primaryQuality = urlInfo.quality;
            secondaryQuality = primaryQuality;
          } else {
            primaryQuality = TaobaoImageUrlStrategy.ImageQuality.q75.getImageQuality();
            secondaryQuality = TaobaoImageUrlStrategy.ImageQuality.q90.getImageQuality();
          }

          if (primaryQuality != null && secondaryQuality != null) {
            appended |= strategy.appendOption(appended, buffer, primaryQuality, secondaryQuality);
          }

          String primarySharpen;
          String secondarySharpen;
          // Sharpen follows the same rule as quality and defaults to the non sharpen value for
          // both arguments.
          if (uiSize < 0 && !TextUtils.isEmpty(urlInfo.sharpen)) {
            primarySharpen = urlInfo.sharpen;
            secondarySharpen = primarySharpen;
          } else {
            TaobaoImageUrlStrategy.ImageSharpen noSharpen = TaobaoImageUrlStrategy.ImageSharpen.non;
            primarySharpen = noSharpen.getImageSharpen();
            secondarySharpen = noSharpen.getImageSharpen();
          }

          if (primarySharpen != null && secondarySharpen != null) {
            appended |= strategy.appendOption(appended, buffer, primarySharpen, secondarySharpen);
          }

          if (!TextUtils.isEmpty("")) {
            buffer.append("");
            appended = true;
          }

          // ".jpg" closes the suffix only when some size, quality or sharpen part was written. For
          // example, "a.jpg_300x300" becomes "a.jpg_300x300.jpg".
          if (appended) {
            buffer.append(".jpg");
          }

          HashMap<String, String> settings = ImageInitBusinss.settings;
          urlInfo.suffix.contains("imgwebptag=0");
          result = buffer.append(urlInfo.suffix).toString();
          if (Logger.isLoggable('D')) {
            Logger.debug("STRATEGY.ALL", "Dip=%.1f UISize=%d Area=%s\nOriginUrl=%s\nDecideUrl=%s", 1.0F, uiSize, bizName, decidedUrl, result);
          }

          return result;
        }
      }
    }

    // Reached for a null url (which returns null), a fuzzy-excluded OSS URL, or a CDN URL carrying
    // co0 or a crop offset.
    result = decidedUrl;
    return result;
  }

  /**
   * Returns url unchanged when it is empty, excluded, or on no matching domain. An OSS URL whose
   * base has an '@' after its first character and a .jpg or .png extension has the last four
   * characters of the base dropped, "webp" added and the suffix re-attached.
   */
  public static String justConvergeAndWebP(String url) {
    String result;
    if (!TextUtils.isEmpty(url)) {
      TaobaoImageUrlStrategy.UriCDNInfo cdnInfo = new TaobaoImageUrlStrategy.UriCDNInfo(url);
      if (OssImageUrlStrategy.getInstance().isOssDomain(cdnInfo.host)) {
        if (!OssImageUrlStrategy.getInstance().isFuzzyExcluded(url)) {
          ImageStrategyExtra.ImageUrlInfo urlInfo = ImageStrategyExtra.parseImageUrl(url);
          String base = urlInfo.base;
          if (!TextUtils.isEmpty(base) && base.indexOf('@') > 0 && (".jpg".equals(urlInfo.extension) || ".png".equals(urlInfo.extension))) {
            result = base.substring(0, base.length() - 4) + ".webp" + urlInfo.suffix;
          } else {
            result = url;
          }
        } else {
          result = url;
        }
      } else {
        TaobaoImageUrlStrategy strategy = TaobaoImageUrlStrategy.TImageUrlStrategyHolder.instance;
        boolean isCdnUrl = false;
        // Exclusion or a null host skips the scan. The host matches when it contains any
        // webpDomains entry as a substring.
        if (!strategy.isExcluded(TaobaoImageUrlStrategy.webpExcludes, url, cdnInfo.host) && cdnInfo.host != null) {
          int index = 0;

          while (true) {
            if (index >= TaobaoImageUrlStrategy.webpDomains.length) {
              break;
            }

            if (cdnInfo.host.indexOf(TaobaoImageUrlStrategy.webpDomains[index]) >= 0) {
              isCdnUrl = true;
              break;
            }

            ++index;
          }
        }

        if (isCdnUrl) {
          String[] converged = TaobaoImageUrlStrategy.TImageUrlStrategyHolder.instance.convergeDomain(TaobaoImageUrlStrategy.webpDomains, TaobaoImageUrlStrategy.webpConvergeTargets, cdnInfo.url, cdnInfo.host, false);
          result = converged[0];
          ImageStrategyExtra.ImageUrlInfo urlInfo = ImageStrategyExtra.parseImageUrl(result);
          String base = urlInfo.base;
          // After convergence, "_.webp" is added to the base unless it already ends with it, and
          // the parsed suffix is re-attached after it.
          if (!TextUtils.isEmpty(base) && !base.endsWith("_.webp")) {
            result = StringUtils2.appendSuffix(base, "_.webp").append(urlInfo.suffix).toString();
          }
        } else {
          result = url;
        }
      }
    } else {
      result = url;
    }

    Logger.debug("STRATEGY.ALL", "ImageStrategyDecider justConvergeAndWebP, raw=%s, ret=%s", url, result);
    return result;
  }
}
