// Stand-in for DiDi DoKit's kit interface (not served in the shrunk form the app calls): IKit.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public interface IKit {
    int getCategory();

    int getName();

    int getIcon();

    void onClick(Context context);

    void onAppInit(Context context);
}
