// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
