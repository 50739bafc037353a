// Stand-in for the ML Kit and MediaPipe face engines (not served), shared part: a small deterministic detector
// that samples the bitmap on a grid of at most 64 cells a side, marks skin-tone cells (YCbCr rule) and
// returns each connected skin region covering at least 1% of the grid, largest first.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class SkinToneFaceFinder {
    private static final int GRID = 64;

    /** A skin region: its bounds in bitmap pixels and the tilt of its long axis from vertical (degrees). */
    public static final class Region {
        public final Rect bounds;
        public final float roll;
        final int cells;

        Region(Rect bounds, float roll, int cells) {
            this.bounds = bounds;
            this.roll = roll;
            this.cells = cells;
        }
    }

    private SkinToneFaceFinder() {
    }

    public static boolean isSkin(int argb) {
        int r = Color.red(argb), g = Color.green(argb), b = Color.blue(argb);
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return y > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    public static List<Region> find(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        List<Region> regions = new ArrayList<>();
        if (w <= 0 || h <= 0) {
            return regions;
        }
        int step = Math.max(1, (Math.max(w, h) + GRID - 1) / GRID);
        int gw = (w + step - 1) / step, gh = (h + step - 1) / step;
        boolean[] skin = new boolean[gw * gh];
        for (int j = 0; j < gh; j++) {
            for (int i = 0; i < gw; i++) {
                int x = Math.min(w - 1, i * step + step / 2), y = Math.min(h - 1, j * step + step / 2);
                skin[j * gw + i] = isSkin(bitmap.getPixel(x, y));
            }
        }
        int minCells = Math.max(4, gw * gh / 100);
        boolean[] seen = new boolean[gw * gh];
        int[] queue = new int[gw * gh];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int head = 0, tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            int minX = gw, minY = gh, maxX = -1, maxY = -1;
            double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
            while (head < tail) {
                int c = queue[head++];
                int cx = c % gw, cy = c / gw;
                minX = Math.min(minX, cx); maxX = Math.max(maxX, cx);
                minY = Math.min(minY, cy); maxY = Math.max(maxY, cy);
                sx += cx; sy += cy; sxx += (double) cx * cx; syy += (double) cy * cy; sxy += (double) cx * cy;
                int[] next = {cx > 0 ? c - 1 : -1, cx < gw - 1 ? c + 1 : -1, cy > 0 ? c - gw : -1, cy < gh - 1 ? c + gw : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue[tail++] = n;
                    }
                }
            }
            int n = tail;
            if (n < minCells) {
                continue;
            }
            double mx = sx / n, my = sy / n;
            double mu20 = sxx / n - mx * mx, mu02 = syy / n - my * my, mu11 = sxy / n - mx * my;
            // Major-axis angle from the x axis; an upright (taller than wide) region gives 90, so roll 0.
            double theta = Math.toDegrees(0.5 * Math.atan2(2 * mu11, mu20 - mu02));
            double roll = theta - 90;
            if (roll <= -90) {
                roll += 180;
            }
            // A nearly round region has no long axis: count it as upright.
            if (Math.hypot(mu20 - mu02, 2 * mu11) < 0.1 * (mu20 + mu02)) {
                roll = 0;
            }
            Rect bounds = new Rect(minX * step, minY * step, Math.min(w, (maxX + 1) * step), Math.min(h, (maxY + 1) * step));
            regions.add(new Region(bounds, (float) roll, n));
        }
        regions.sort((a, b) -> Integer.compare(b.cells, a.cells));
        return regions;
    }
}
