// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): BaseFragment.
package tech.ralvevan.pandora.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the inspector's pages: the content is the layout getLayoutId() names, or getLayoutView() when that is 0.
 * launch(..) opens another page over this one, with its arguments, on the back stack.
 */
public class BaseFragment extends Fragment {
    public int getLayoutId() {
        return 0;
    }

    public View getLayoutView() {
        return null;
    }

    public boolean enableToolbar() {
        return true;
    }

    public boolean enableSwipeBack() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : getLayoutView();
    }

    public void launch(Class<? extends BaseFragment> target, Bundle extra) {
        BaseFragment fragment;
        try {
            fragment = target.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(target.getName(), e);
        }
        fragment.setArguments(extra);
        getParentFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
