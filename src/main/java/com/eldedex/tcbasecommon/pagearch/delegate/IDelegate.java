/*
 * Lets a delegate be handed the container object it works for through a single setter.
 */
package com.eldedex.tcbasecommon.pagearch.delegate;

public interface IDelegate<Container> {

    void setDelegatedContainer(Container delegatedContainer);

}
