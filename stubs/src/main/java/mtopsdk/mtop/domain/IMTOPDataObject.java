// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.domain;

import java.io.Serializable;

/** Marker for request/response data beans. */
public interface IMTOPDataObject extends Serializable {
}
