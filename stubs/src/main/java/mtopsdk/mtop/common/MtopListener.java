// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.common;

/** Base type of every listener given to MtopBuilder.addListener. */
public interface MtopListener {
}
