/*
 * Names the material kinds and keeps one string per kind in a map. It also declares the callback
 * for readiness, errors and progress, and holds a single shared instance.
 */
package com.aliyun.android.libqueen;

import java.util.HashMap;
import java.util.Map;

public class QueenMaterial {
    public enum MaterialType {
            MODEL,
            STICKER,
            LUT,
            MAKEUP,
            BACKGROUND,
            FACE_EFFECTS
      };

      /**
       * A HashMap keyed by kind, so putting a kind again replaces its string.
       */
      public Map<MaterialType, String> a = new HashMap<MaterialType, String>();

      public static MaterialType a(QueenMaterial m, String requestAlg) {
        throw null;
      }

      /**
       * 素材准备回调
       */
      public interface OnMaterialCallback {
            public void onReady(MaterialType type);
            public void onError(MaterialType type);
            public void onProgress(MaterialType type, int taskIndex, int tasks, float progress);

      }

      public static class LAZY_HOLDER
      {
            /**
             * Created when LAZY_HOLDER is first used, through class initialization.
             */
            public static QueenMaterial INSTANCE = new QueenMaterial();
      }
}
