/*
 * Base for fragment delegates: setDelegatedContainer stores the fragment and subscribes the
 * delegate to its event bus, and the fragment-destroy event removes the subscription. The create,
 * resume, pause and view-created handlers are empty hooks.
 */
package com.eldedex.tcbasecommon.general;

import com.eldedex.tcbasecommon.pagearch.delegate.IDelegate;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;

/**
 * Base class of Fragment delegate: registers itself on the fragment's event bus
 * and unregisters when the fragment is destroyed.
 */
public class BaseFragmentDelegate implements IDelegate {
    public BaseFragment fragment;

    @Override
    public void setDelegatedContainer(Object container) {
        // The fragment is stored even when registration is skipped; a container that is not a
        // BaseFragment throws ClassCastException. Registering needs a host activity that is not
        // finishing, which BaseFragment.onAttach provides by calling this after super.onAttach.
        fragment = (BaseFragment) container;
        if (fragment != null && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()
                && fragment.eventBus != null
                && !fragment.eventBus.isRegistered(this)) {
            fragment.eventBus.register(this);
        }
    }

    @Subscribe(eventType = "kubus://fragment/notification/on_fragment_create")
    public void onPageCreate(Event event) {

    }

    @Subscribe(eventType = "kubus://fragment/notification/on_fragment_resume")
    public void onPageResume(Event event) {

    }

    @Subscribe(eventType = "kubus://fragment/notification/on_fragment_pause")
    public void onPagePause(Event event) {

    }

    @Subscribe(eventType = "kubus://fragment/notification/on_fragment_view_created")
    public void onViewCreated(Event event) {

    }

    @Subscribe(eventType = "kubus://fragment/notification/on_fragment_destroy")
    public void onPageDestroy(Event event) {
        // Guarded like BaseDelegate, so repeated destroy events or a delegate that never
        // registered do nothing.
        if (fragment != null && fragment.eventBus != null && fragment.eventBus.isRegistered(this)) {
            fragment.eventBus.unregister(this);
        }
    }

}
