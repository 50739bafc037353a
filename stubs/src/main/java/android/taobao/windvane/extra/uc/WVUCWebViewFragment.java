// Stand-in for the WindVane hybrid SDK (not served): the fragment that holds one WVUCWebView, made on first
// use; it shows the web view, hands activity results to its plugins and destroys it with the fragment.
package android.taobao.windvane.extra.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class WVUCWebViewFragment extends Fragment {
    private WVUCWebView webView;

    /** The fragment's web view, made on the first call once the fragment is attached. */
    public WVUCWebView getWebView() {
        if (webView == null && getActivity() != null) {
            webView = new WVUCWebView(getActivity());
        }
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.coreDestroy();
            webView = null;
        }
    }
}
