/*
 * Filename filter accepting names that start with "solid-" except the held solidFile's own name;
 * for example, "solid-2.json" passes when solidFile is "solid-1.json".
 */
package com.youku.arch.solid;

import java.io.File;
import java.io.FilenameFilter;

class SoInfoManager$2 implements FilenameFilter {
   public final File val$solidFile;

   public SoInfoManager$2(SoInfoManager manager, File solidFile) {
      super();
      this.val$solidFile = solidFile;
   }

   @Override
   public boolean accept(File dir, String name) {
      return name.startsWith("solid-") && !name.equals(this.val$solidFile.getName());
   }
}
