// Stand-in for the Phenix image-library event listener (not served).
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    /** Called with the event; the return value says whether the listener handled it. */
    boolean onHappen(T event);
}
