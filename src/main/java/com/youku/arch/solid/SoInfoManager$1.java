/*
 * A Runnable whose run always throws a RuntimeException reporting that solid-info.json is missing.
 */
package com.youku.arch.solid;

class SoInfoManager$1 implements Runnable {
   public final SoInfoManager this$0;

   public SoInfoManager$1(SoInfoManager manager) {
      super();
      this.this$0 = manager;
   }

   @Override
   public void run() {
      throw new RuntimeException("lose solid-info.json");
   }
}
